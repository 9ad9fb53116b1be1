package admodel

/**
 * A boot ad: the image to show, where it leads, and how long it stays.
 */
data class AdItem(
    val reportInfo: String,
    val imagePath: String,
    val jumpUrl: String?,
    val displaySeconds: Int
)
