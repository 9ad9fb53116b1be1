package app.videodetail

/**
 * One filter row of the retrieval page: its title and the names of its options, in order.
 */
data class FilterGroup(
    val title: String,
    val options: List<String>
)
