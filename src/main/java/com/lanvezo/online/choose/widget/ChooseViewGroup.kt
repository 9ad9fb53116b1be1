/*
 * A vertical stack of ChooseRowGroup rows, one per choice type, that moves focus up and down
 * between rows and keeps each row's horizontal offset. Rows come from putChooseList or
 * setChooseData and all share the callback from setTypeChangeListener. That callback is lateinit
 * and read as each row is built, so it must be set first. setInitSelect applies saved selections
 * to the rows, while focusSearch, requestFocus and the two restore methods decide which row gains
 * focus and at what offset.
 */
package com.lanvezo.online.choose.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.rows.RowItem
import callback.ChooseDataListener
import callback.ChooseResultCallback
import callback.Selectable
import com.lanvezo.ott.utils.LogUtils

class ChooseViewGroup(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs), ChooseDataListener {

    private lateinit var listener: ChooseResultCallback

    fun setTypeChangeListener(listener: ChooseResultCallback) {
        this.listener = listener
    }

    override fun putChooseList(type: String, items: List<RowItem>) {
        val rowGroup = ChooseRowGroup(type, getContext())
        rowGroup.setItemData(items)
        rowGroup.setTypeChangeListener(listener)
        addView(rowGroup)
    }

    /**
     * A null map removes every row. Otherwise one row is appended per key in HashMap iteration
     * order, existing rows are kept, and a null list yields an empty row.
     */
    override fun setChooseData(map: HashMap<String, List<RowItem>>?) {
        if (map == null) {
            removeAllViews()
            return
        }
        for (key in map.keys) {
            LogUtils.debug("cdd", "setChooseData==========" + key)
            val rowGroup = ChooseRowGroup(key, getContext())
            val list = map[key] ?: emptyList<RowItem>()
            rowGroup.setItemData(list)
            rowGroup.setTypeChangeListener(listener)
            addView(rowGroup)
        }
    }

    /**
     * For each row with an entry, selects the matching item and replaces the entry with a RowItem
     * built from the returned value and the original code. Every child must be a ChooseRowGroup,
     * or the cast throws.
     */
    fun setInitSelect(collection: MutableMap<String, RowItem>) {
        for (i in 0 until childCount) {
            val row = getChildAt(i) as ChooseRowGroup
            val rowEntity: RowItem? = collection.get(row.type)
            if (rowEntity != null) {
                val type = row.selectRow(rowEntity)
                collection.put(row.type, RowItem(type, rowEntity.code))
            }
        }
    }

    /**
     * 若当前行的首项获得焦点，则恢复该行记录的水平滚动位置
     */
    fun tryRestoreScroll(): Boolean {
        if (focusedChild != null) {
            if ((focusedChild as Selectable).isFirstChildFocused()) {
                (focusedChild as Selectable).select()
                return true
            }
        }
        return false
    }

    /**
     * Returns true when the first row holds focus, after restoring that row's saved offset.
     */
    fun resetFirstRowScroll(): Boolean {
        val firstRow = indexOfChild(focusedChild) == 0
        if (firstRow) {
            if (focusedChild != null) {
                (focusedChild as Selectable).select()
            }
        }
        return firstRow
    }

    /**
     * Moving up or down saves the target row's current offset and restores the offset of the row
     * being left. Moving down from the last row restores that row and falls through to the default
     * search. Other directions leave the index unchanged and return the focused row.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        if (hasFocus()) {
            var currentSelection = indexOfChild(focusedChild)
            if (direction == FOCUS_UP) {
                currentSelection--
            } else if (direction == FOCUS_DOWN) {
                currentSelection++
            }
            if (0 <= currentSelection && currentSelection < childCount) {
                val currentView = getChildAt(currentSelection)
                val previousView = focusedChild
                if (currentView is Selectable && previousView is Selectable
                ) {
                    (currentView as Selectable).unselect()
                    (previousView as Selectable).select()
                }
                return getChildAt(currentSelection)
            } else if (currentSelection == childCount) {
                if (focusedChild is Selectable
                ) {
                    (focusedChild as Selectable).select()
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    /**
     * Entering from below reaches the last row, and entering rightward or downward reaches the
     * first. true is returned even when there are no rows.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return when (direction) {
            FOCUS_UP -> {
                getChildAt(childCount - 1)?.requestFocus()
                true
            }
            FOCUS_RIGHT -> {
                getChildAt(0)?.requestFocus()
                true
            }
            FOCUS_DOWN -> {
                getChildAt(0)?.requestFocus()
                true
            }
            else -> super.requestFocus(direction, previouslyFocusedRect)
        }
    }
}
