package admodel

/**
 * One ad as the player plays it: the stored file, its length in seconds and the seconds to report.
 */
data class AdContent(
    val id: String,
    val storedPath: String,
    val duration: Int,
    val platform: String,
    val trackSeconds: MutableList<Int>,
    val clickUrl: String?,
    val title: String = "",
    val url: String = clickUrl ?: ""
)
