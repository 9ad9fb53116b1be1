/*
 * Screen state with a loading flag, an optional error, the filter UI, the poster cards and a total
 * count.
 */
package app.videodetail

data class RetrievalUiState(
    val isLoading: Boolean = false,
    val error: ErrorState? = null,
    val filter: FilterUiState = FilterUiState(),
    val posters: List<PosterUiState> = listOf(),
    val totalCount: Int = 0
)
