/*
 * Builds a vertical stack of horizontally scrolling option rows for a filter header: a category
 * row, one row per filter group and an optional sort row, all made from a FilterUiState.
 * updateData compares the new state's tabs, filters and sorts with the last state it stored, and
 * calls rebuildViews when any of them differs. rebuildViews recreates only the rows whose own list
 * changed and attaches the rest again. The state's selections are then pushed into each row, and
 * currentData is stored last so the next call compares against it. Up and down keys move focus
 * between rows, landing on each row's selected option.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import app.videodetail.FilterGroup
import app.videodetail.FilterUiState
import java.util.Locale

class RetrievalFiltersHeaderView(context: Context) : LinearLayout(context) {
    // Packs the row number into the upper bits and the option number into the lower 20 bits of a view id.
    private fun packIds(x: Int, y: Int): Int {
        // Example: packIds(3, 5) gives 3 * 1048576 + 5 = 3145733, so each row's options get ids in
        // their own block.
        return (x shl 20) + y
    }

    /**
     * Rows built by rebuildViews; they stay null until the first updateData call and are kept
     * across rebuilds whose matching list did not change.
     */
    private var categoryRow: FilterRow? = null
    private var optionRows: MutableList<FilterRow>? = null
    private var sortRow: FilterRow? = null
    /**
     * State applied by the last updateData call; rebuildViews reads it before it is replaced, to
     * tell which lists changed.
     */
    private var currentData: FilterUiState? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Option views pass their focus searches up to here, so focused is an option; the loop finds
     * the row holding it, picks the neighbouring row and returns that row's selected option.
     * Example with three rows and focus in row 1: up gives row 0 and down gives row 2, while down
     * from the last row falls through to the default search, and up from outside the rows enters
     * the last row.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        if (direction != FOCUS_UP && direction != FOCUS_DOWN) {
            return super.focusSearch(focused, direction)
        }

        var index = -1
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is FilterRow && child.indexOfOption(focused) >= 0) {
                index = i
                break
            }
        }

        // Moving up from the first row stays on it; moving down from outside enters the first row.
        val targetIndex = when (direction) {
            FOCUS_UP -> {
                if (index < 0) {
                    childCount - 1
                } else if (index - 1 >= 0) {
                    index - 1
                } else {
                    0
                }
            }
            FOCUS_DOWN -> {
                if (index < 0) {
                    0
                } else if (index + 1 < childCount) {
                    index + 1
                } else {
                    -1
                }
            }
            else -> -1
        }
        if (targetIndex < 0) return super.focusSearch(focused, direction)

        // A target row with no selected option yields null, so focus finds no target in that
        // direction.
        val target = getChildAt(targetIndex) as? FilterRow
        return target?.getSelectedOption()
    }

    /**
     * Lists are compared with equals, so a new state with equal lists only changes selections and
     * restyles the existing options.
     */
    fun updateData(state: FilterUiState) {
        val previousTabs: List<String>? = currentData?.tabs
        if (previousTabs != state.tabs) {
            rebuildViews(state)
        } else {
            val previousFilters: List<FilterGroup>? = currentData?.filters
            if (previousFilters != state.filters) {
                rebuildViews(state)
            } else {
                val previousSorts: List<String>? = currentData?.sorts
                if (previousSorts != state.sorts) {
                    rebuildViews(state)
                }
            }
        }

        categoryRow?.setSelectedIndex(state.tabSelection)

        val filterRowsCount = optionRows?.size ?: 0
        for (groupIndex in 0 until filterRowsCount) {
            // Example: a selection of 2 for a group selects the option at index 3 of its row,
            // while a missing entry or -1 selects index 0.
            val selectedFilterIndex = state.filterSelections.getOrNull(groupIndex) ?: -1
            // The first option of each filter row is the "no filter" entry.
            optionRows?.getOrNull(groupIndex)?.setSelectedIndex(selectedFilterIndex + 1)
        }

        sortRow?.setSelectedIndex(state.sortSelection)
        currentData = state
    }

    /**
     * Runs while currentData still holds the previous state, so each row is recreated only when
     * its own list changed; unchanged rows are detached by removeAllViews and added back in the
     * same order: category, filters, sort.
     */
    private fun rebuildViews(state: FilterUiState) {
        removeAllViews()

        if (currentData?.tabs != state.tabs) {
            // On the first call currentData is null, so the comparison is true and the category
            // row gets built.
            categoryRow = FilterRow(context).apply {
                setTitle(context.getString(R.string.retrieval_filter_category))
                state.tabs.forEachIndexed { index, tab ->
                    addOption(packIds(1, index), tab) {
                        // Each click listener captures the state passed here and reports the
                        // option's index within its list.
                        state.tabClicked.invoke(index)
                    }
                }
            }
        }

        // The px108 inset is used on both sides of every row; only the category row takes the px67
        // top margin, and the other rows take px14.
        val padding = resources.getDimensionPixelSize(R.dimen.px108)
        addView(
            categoryRow,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                val inset = padding
                val topMargin = resources.getDimensionPixelSize(R.dimen.px67)
                leftMargin = inset
                this.topMargin = topMargin
                rightMargin = inset
            }
        )

        // Filter rows take ids from row 2 onward. The sort row takes the row after them.
        var rowIndex = 2
        if (currentData?.filters != state.filters) {
            val noFilter = resources.getString(R.string.retrieval_no_filter)
            optionRows = mutableListOf<FilterRow>().apply {
                state.filters.forEachIndexed { groupIndex, group ->
                    FilterRow(context).apply {
                        setTitle(group.title)
                        // Real options are shifted by one: option k gets id packIds(row, k + 1)
                        // and reports k, while the entry at index 0 reports -1.
                        addOption(packIds(rowIndex, 0), noFilter) {
                            state.filterClicked.invoke(groupIndex, -1)
                        }
                        group.options.forEachIndexed { optionIndex, option ->
                            addOption(packIds(rowIndex, optionIndex + 1), option) {
                                state.filterClicked.invoke(groupIndex, optionIndex)
                            }
                        }
                    }.also { row ->
                        add(row)
                    }
                    rowIndex++
                }
            }
        }

        val rowMarginTop = resources.getDimensionPixelSize(R.dimen.px14)
        optionRows?.forEach { row ->
            addView(
                row,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    val inset = padding
                    leftMargin = inset
                    topMargin = rowMarginTop
                    rightMargin = inset
                }
            )
        }

        if (currentData?.sorts != state.sorts) {
            sortRow = FilterRow(context).apply {
                setTitle(context.getString(R.string.retrieval_filter_sort))
                state.sorts.forEachIndexed { index, sort ->
                    addOption(packIds(2 + state.filters.size, index), sort) {
                        state.sortClicked.invoke(index)
                    }
                }
            }
        }

        // When sorts changed to an empty list, a row with no options is still built, but it is not
        // attached, so up and down navigation never reaches it.
        if (state.sorts.isNotEmpty()) {
            addView(
                sortRow,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    val inset = padding
                    leftMargin = inset
                    topMargin = rowMarginTop
                    rightMargin = inset
                }
            )
        }
    }

    /**
     * One labeled row: a fixed-size title on the left, then a HorizontalScrollView holding the
     * option TextViews. An option's selected state marks the current choice, drives its style and
     * is what the header uses to pick where focus enters the row.
     */
    private class FilterRow(context: Context) : LinearLayout(context) {
        private val scrollView: HorizontalScrollView = HorizontalScrollView(context)
        private val optionsContainer: LinearLayout = LinearLayout(context)
        private val titleView: TextView = createTitleView()
        /**
         * Measures labels at the px36 size that selected and focused options use, so each option's
         * width fits its larger text.
         */
        private val textPaint: Paint = Paint().apply {
            textSize = resources.getDimensionPixelSize(R.dimen.px36).toFloat()
        }

        init {
            orientation = HORIZONTAL
            addView(titleView)

            // isFillViewport stretches the options container to at least the scroll area's width
            // when the options are few.
            scrollView.isHorizontalScrollBarEnabled = false
            scrollView.isFillViewport = true
            addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            optionsContainer.orientation = HORIZONTAL
            optionsContainer.gravity = Gravity.CENTER_VERTICAL
            scrollView.addView(optionsContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        fun setTitle(value: String) {
            titleView.text = String.format(
                Locale.PRC,
                context.getString(R.string.retrieval_filter_name_format),
                value
            )
        }

        /**
         * Options are appended in call order, so their child index is the index used by
         * setSelectedIndex and indexOfOption.
         */
        fun addOption(id: Int, label: String, listener: OnClickListener) {
            val child = createOptionView(label).apply {
                this.id = id
                setOnClickListener(listener)
            }
            optionsContainer.addView(child)
            updateOptionStyle(child)
        }

        /**
         * Marks only the child at index as selected and restyles every option; an index outside 0
         * until childCount, such as -1, clears the selection so getSelectedOption returns null.
         */
        fun setSelectedIndex(index: Int) {
            for (i in 0 until optionsContainer.childCount) {
                val child = optionsContainer.getChildAt(i) as? TextView ?: continue
                child.isSelected = i == index
                updateOptionStyle(child)
            }
        }

        /**
         * Gives -1 when view is null or is not a direct option child, which is how the header
         * tells that focus is outside this row.
         */
        fun indexOfOption(view: View?): Int {
            return optionsContainer.indexOfChild(view)
        }

        /**
         * Returns the first selected option, or null when none is selected.
         */
        fun getSelectedOption(): View? {
            for (i in 0 until optionsContainer.childCount) {
                val child = optionsContainer.getChildAt(i)
                if (child.isSelected) return child
            }
            return null
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            // changed is true only when this row's bounds changed, so a selection change alone
            // does not scroll.
            if (!changed) return

            // Keep the selected option scrolled into view.
            val selected = getSelectedOption()
            if (selected != null && selected.width > 0) {
                // sTempRect is shared by every FilterRow; it is filled and used within this call
                // on the UI thread, in the selected option's own coordinates.
                val rect = sTempRect
                rect.set(0, 0, selected.width, selected.height)
                scrollView.requestChildRectangleOnScreen(selected, rect, true)
            }
        }

        /**
         * Left on the first option or right on the last returns null so focus stays put; other
         * moves use the default search, which passes up and down on to the header's focusSearch.
         */
        override fun focusSearch(focused: View?, direction: Int): View? {
            val index = optionsContainer.indexOfChild(focused)
            if (index >= 0) {
                val atStart = index <= 0
                val atEnd = index >= optionsContainer.childCount - 1
                if ((direction == FOCUS_LEFT && atStart) || (direction == FOCUS_RIGHT && atEnd)) {
                    return null
                }
            }
            return super.focusSearch(focused, direction)
        }

        /**
         * Entering a row vertically lands on its selected option and reports success whatever that
         * option's requestFocus returns; other directions, or a row with nothing selected, use the
         * default handling.
         */
        override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
            if (direction == FOCUS_UP || direction == FOCUS_DOWN) {
                val selected = getSelectedOption()
                if (selected != null) {
                    selected.requestFocus(direction, previouslyFocusedRect)
                    return true
                }
            }
            return super.requestFocus(direction, previouslyFocusedRect)
        }

        private fun createTitleView(): TextView {
            return TextView(context).apply {
                text = ""
                // The title is never a focus target.
                isFocusable = false
                isFocusableInTouchMode = false
                gravity = Gravity.CENTER
                layoutParams = LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.retrieval_header_filter_width),
                    resources.getDimensionPixelSize(R.dimen.retrieval_header_filter_height)
                )
                setBackgroundColor(Color.TRANSPARENT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.px30).toFloat())
                setTextColor(Color.parseColor("#fffeff"))
            }
        }

        private fun createOptionView(title: String): TextView {
            return TextView(context).apply {
                // Example: if a label measures 100 px and px30 resolves to 30 px, the option is
                // 100 + 30 * 2 = 160 px wide.
                val textWidth = textPaint.measureText(title).toInt() + resources.getDimensionPixelSize(R.dimen.px30) * 2
                val height = resources.getDimensionPixelSize(R.dimen.retrieval_header_filter_height)
                text = title
                isFocusable = true
                isFocusableInTouchMode = true
                isClickable = true
                gravity = Gravity.CENTER
                minWidth = resources.getDimensionPixelSize(R.dimen.retrieval_header_filter_width)
                layoutParams = LayoutParams(textWidth, height)
                setLines(1)
                setHorizontallyScrolling(false)
                // Restyling on focus change gives a focused option the same enlarged text as the
                // selected one.
                setOnFocusChangeListener { item, _ -> updateOptionStyle(item as TextView) }
                setBackgroundResource(R.drawable.retrieval_filter_header_item_bg)
            }
        }

        /**
         * Selected or focused options use px36 text and the first color; all others use px30 and
         * the second color.
         */
        private fun updateOptionStyle(view: TextView) {
            if (view.isSelected || view.isFocused) {
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.px36).toFloat()
                )
                view.setTextColor(Color.parseColor("#fffeff"))
            } else {
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.px30).toFloat()
                )
                view.setTextColor(Color.parseColor("#cbcbcb"))
            }
        }

        companion object {
            private val sTempRect = Rect()
        }
    }
}
