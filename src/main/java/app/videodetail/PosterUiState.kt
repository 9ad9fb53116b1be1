/*
 * Describes one poster card and its click target strings, with a callback that receives the card
 * itself.
 */
package app.videodetail

data class PosterUiState(
    val poster: String,
    val markPosition: Int,
    val markUrl: String,
    val score: String,
    val name: String,
    val updateHint: String,
    val clickUri: String,
    val clickIntent: String,
    val clickAction: (PosterUiState) -> Unit
)
