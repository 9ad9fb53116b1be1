/*
 * Holds the tab, filter-group and sort lists with their selected indexes and click callbacks;
 * selections default to -1 and callbacks do nothing.
 */
package app.videodetail

data class FilterUiState(
    val tabs: List<String> = emptyList(),
    val tabSelection: Int = -1,
    val tabClicked: (Int) -> Unit = {},

    val filters: List<FilterGroup> = emptyList(),
    val filterSelections: List<Int> = emptyList(),
    val filterClicked: (Int, Int) -> Unit = { groupIndex, itemIndex -> },

    val sorts: List<String> = emptyList(),
    val sortSelection: Int = -1,
    val sortClicked: (Int) -> Unit = {}
)
