/*
 * A GridLayout where moving focus left from the first column wraps to the last cell of the
 * previous row. Focus entering from the left prefers a remembered view, else the last cell of the
 * first row. insertView adds cells without requesting a new layout pass.
 */
package com.lanvezo.search.high.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import com.lanvezo.ott.utils.LogUtils

class SearchGridLayout : GridLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    var savedFocusView: View? = null

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (direction == View.FOCUS_LEFT) {
            savedFocusView?.let { view ->
                val result = view.requestFocus()
                LogUtils.debug("SearchGridLayout", "===requestFocus result=$result")
                if (result) return true
            } ?: let {
                // columnCount - 1 is the last cell of the first row; with 4 columns that is child
                // 3.
                getChildAt(columnCount - 1)?.let { child ->
                    if (child.requestFocus()) return true
                }
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    fun insertView(v: View, index: Int, lp: ViewGroup.LayoutParams?) {
        addViewInLayout(v, index, lp)

    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (direction == View.FOCUS_LEFT && focused != null) {
            // The index comes from the focused view's parent, so focus is expected inside a direct
            // child cell; if the parent is not a child, indexOfChild gives -1 and the default
            // search runs.
            val position = focused.parent.let {
                indexOfChild(it as View)
            }
            // Moving left from the first column jumps to the last cell of the previous row
            if (position <=0 || position % columnCount != 0) {
                return super.focusSearch(focused, direction)
            } else {
                // With 4 columns and focus in child 8, which starts row 2, this returns child 7.
                // The cell itself is returned, not a focusable view inside it.
                return getChildAt(position - 1)
            }
        } else {
            return super.focusSearch(focused, direction)
        }

    }

}
