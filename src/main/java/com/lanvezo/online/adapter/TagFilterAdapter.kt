/*
 * Turns blocks of posters into a flat list of rows and shows them in a RecyclerView with two row
 * kinds: one title row per block, followed by rows of up to six posters. setBlocks runs buildItems
 * on each block, swaps in the whole list and rebinds everything. Every poster row reuses a
 * horizontal layout that always holds six poster views, and binding hides the ones a short row
 * does not fill. ProgramsLayout changes up and down focus moves so that focus lands on the visible
 * poster nearest the previous focus rectangle.
 */
package com.lanvezo.online.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.online.model.TagFilterPosterUiState
import com.lanvezo.online.view.TagFilterPosterView
import com.lanvezo.online.view.VideoDetailTitleView
import com.lanvezo.ott.baseservices.qcxj.R

class TagFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Posters per row; it also fixes how many child views every ProgramsLayout is built with.
         */
        private const val COUNT_ITEM_LIST = 6

        /**
         * Row view types; ListItem subclasses carry them, so getItemViewType needs no lookup.
         */
        private const val VIEWTYPE_LIST = 1
        private const val VIEWTYPE_PROGRAMS = 2
    }

    data class PosterBlockUiState(
        val title: String = "",
        val posterList: List<TagFilterPosterUiState> = listOf()
    )

    /**
     * Flattened rows; positions index straight into this list.
     */
    private var items: List<ListItem> = listOf()

    /**
     * A null list or an empty list leaves no rows, which clears the adapter.
     */
    fun setBlocks(blocks: List<PosterBlockUiState>?) {
        val list = mutableListOf<ListItem>()
        blocks?.forEach {
            list.addAll(buildItems(it))
        }

        /**
         * Copied into a read-only list so later edits to the builder do not change what the
         * adapter shows.
         */
        items = list.toList()
        /**
         * Rebinds every row without diffing, so any scroll-related view state in the rows is
         * rebuilt.
         */
        notifyDataSetChanged()
    }

    /**
     * Example: 14 posters give a title row plus rows for indices [0,6), [6,12) and [12,14), four
     * items in all; an empty posterList gives only the title row.
     */
    fun buildItems(block: PosterBlockUiState): List<ListItem> {
        val list = mutableListOf<ListItem>()
        list.add(TitleItem(block.title))

        var index = 0
        val length = block.posterList.size
        while (index < length) {
            // This is min(length, index + 6), so only the last row can be short.
            val endIndex = if (length < index + COUNT_ITEM_LIST) length else index + COUNT_ITEM_LIST
            // subList is a view of the block's list, not a copy, so each row reads from the
            // block's own poster list.
            list.add(ProgramsItem(block.posterList.subList(index, endIndex)))
            index = endIndex
        }
        return list
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEWTYPE_LIST -> TitleViewHolder(createTitleView(parent.context))
            // Any other type throws, because ListItem is open but only these two subclasses are
            // mapped.
            VIEWTYPE_PROGRAMS -> ProgramsViewHolder(createProgramsLayout(parent.context))
            else -> throw RuntimeException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type picks the holder class that onCreateViewHolder made, which keeps both
        // casts valid.
        when (getItemViewType(position)) {
            VIEWTYPE_LIST -> (holder as TitleViewHolder).bind(items[position] as TitleItem)
            VIEWTYPE_PROGRAMS -> (holder as ProgramsViewHolder).bind(items[position] as ProgramsItem)
            else -> throw RuntimeException("Unknown viewType ${getItemViewType(position)}")
        }
    }

    fun createTitleView(context: Context): VideoDetailTitleView {
        val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = context.resources.getDimensionPixelSize(R.dimen.px30)
            bottomMargin = context.resources.getDimensionPixelSize(R.dimen.px24)
        }
        return VideoDetailTitleView(context).apply {
            layoutParams = lp
        }
    }

    fun createProgramsLayout(context: Context): ProgramsLayout {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ProgramsLayout(context).apply {
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
            orientation = LinearLayout.HORIZONTAL
            setLayoutParams(layoutParams)

            // Six children are always built, whatever the row's poster count, so one holder can be
            // recycled for a row of any length from one to six.
            repeat(COUNT_ITEM_LIST) {
                val width = context.resources.getDimensionPixelSize(R.dimen.px255)
                val height = context.resources.getDimensionPixelSize(R.dimen.px332)
                val lp = LinearLayout.LayoutParams(width, height).apply {
                    rightMargin = context.resources.getDimensionPixelSize(R.dimen.px30)
                    bottomMargin = context.resources.getDimensionPixelSize(R.dimen.px30)
                }
                addView(TagFilterPosterView(context).apply {
                    this.layoutParams = lp
                })
            }
        }
    }

    /**
     * type doubles as the RecyclerView view type.
     */
    open class ListItem(
        val type: Int
    )

    class TitleItem(
        val title: String
    ) : ListItem(VIEWTYPE_LIST)

    class ProgramsItem(
        val posters: List<TagFilterPosterUiState>
    ) : ListItem(VIEWTYPE_PROGRAMS)

    class TitleViewHolder(titleView: VideoDetailTitleView) : RecyclerView.ViewHolder(titleView) {
        fun bind(item: TitleItem) {
            (itemView as VideoDetailTitleView).setData(item.title)
        }
    }

    class ProgramsViewHolder(layout: ProgramsLayout) : RecyclerView.ViewHolder(layout) {
        fun bind(item: ProgramsItem) {
            val layout = itemView as ProgramsLayout
            // Visibility is reset before binding, so a recycled row that showed six posters hides
            // its unused children when it now shows fewer.
            updateVisibility(layout, item.posters.size)
            item.posters.forEachIndexed { index, tagFilterPosterUiState ->
                (layout.getChildAt(index) as TagFilterPosterView).apply {
                    // The view id is the column number 0 to 5, so the same ids repeat in every
                    // row.
                    id = index
                    bind(tagFilterPosterUiState)
                }
            }
        }

        /**
         * Assumes exactly COUNT_ITEM_LIST children, as createProgramsLayout builds. With count 4,
         * children 0 to 3 are VISIBLE and 4 and 5 are GONE, so they take no space.
         */
        fun updateVisibility(layout: ProgramsLayout, count: Int) {
            repeat(COUNT_ITEM_LIST) {
                layout.getChildAt(it).run { visibility = if (it < count) View.VISIBLE else View.GONE }
            }
        }
    }

    class ProgramsLayout(context: Context) : LinearLayout(context) {
        init {
            orientation = HORIZONTAL
            isFocusable = false
            isFocusableInTouchMode = false
        }

        // On vertical moves, keep focus on the focused child or pick the child closest to the previous focus rect
        override fun onRequestFocusInDescendants(direction: Int, rect: Rect?): Boolean {
            var result = false
            // Left and right moves, and a row with no children, go to the default LinearLayout
            // search.
            if (childCount > 0 && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
                // The custom search needs a previous focus rect or a child already holding focus;
                // if it has neither, it falls through to the default search.
                if (rect != null || hasFocus()) {
                    var bestScore = Int.MAX_VALUE
                    val count = childCount
                    var bestIndex = -1
                    var index = 0

                    while (index < count) {
                        val v = getChildAt(index)
                        // Hidden children of a recycled row are never candidates.
                        if (v.visibility != VISIBLE) {
                            ++index
                            continue
                        }
                        // A child that already has focus wins at once and ends the scan.
                        if (v.isFocused) {
                            bestIndex = index
                            break
                        }
                        if (rect != null) {
                            var dx: Int
                            var dy: Int
                            // Moving up, only children whose top lies above the rect's top count;
                            // moving down, only those whose bottom lies below the rect's bottom.
                            if (direction == View.FOCUS_UP && v.top < rect.top) {
                                dx = v.left + v.width / 2 - rect.centerX()
                                dy = v.top + v.height / 2 - rect.centerY()
                            } else {
                                if (direction != View.FOCUS_DOWN || v.bottom <= rect.bottom) {
                                    ++index
                                    continue
                                }

                                dx = v.left + v.width / 2 - rect.centerX()
                                dy = v.top + v.height / 2 - rect.centerY()
                            }

                            // Squared distance between centres. Example: rect centre (400,100) and
                            // child centre (527,500) give 127² + 400² = 176129; the smallest score
                            // wins.
                            val score = dx * dx + dy * dy
                            if (score < bestScore) {
                                bestScore = score
                                bestIndex = index
                            }
                        }
                        ++index
                    }

                    // bestIndex stays -1 when no visible child lies in the move's direction; the
                    // method then returns false.
                    if (bestIndex >= 0) {
                        val v = getChildAt(bestIndex)
                        // If the best child refuses focus, the result is false, with no fallback
                        // to the default search.
                        if (v.visibility == VISIBLE && v.requestFocus(direction, rect)) {
                            result = true
                        }
                    }

                    return result
                }

                // Reached only for vertical moves that have no rect and no focused child.
                result = super.onRequestFocusInDescendants(direction, rect)
            } else {
                result = super.onRequestFocusInDescendants(direction, rect)
            }

            return result
        }
    }
}
