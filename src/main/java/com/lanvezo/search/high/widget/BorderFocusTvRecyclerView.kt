/*
 * Controls how d-pad focus enters this recycler list. Per-direction border flags let a focus
 * request from that side report success without moving focus when isAtFocusEdge agrees. Otherwise
 * focus is refused while the list is empty, hidden or shows only the loading view. holdFocus,
 * blockFocus and resumeFocus work as a sequence: before an adapter swap the focused child's focus
 * is parked on the list itself, losing that focus blocks all focus, and resumeFocus later hands
 * focus to a chosen position.
 */
package com.lanvezo.search.high.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterRecyclerView

class BorderFocusTvRecyclerView : CenterRecyclerView {

    /**
     * When one of these four flags is true, a request from its direction returns true without
     * focusing anything, but only if isAtFocusEdge(direction) also holds.
     */
    var rightBorderFocusEnd = false
    var topBorderFocusEnd = false
    var bottomBorderFocusEnd = false
    var leftBorderFocusEnd = false
    /**
     * When true and the list cannot scroll up, a FOCUS_RIGHT request goes to the view at
     * getFirstVisiblePosition() instead of the default descendant search.
     */
    var needRightDefaultFocus = false

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug("SearchBorderFocusTvRv", "===requestFocus ")
        // The border checks run before the empty and visibility test, so a flagged edge reports
        // success even when the list has no children.
        if (direction == View.FOCUS_LEFT && leftBorderFocusEnd && isAtFocusEdge(direction)) {
            return true
        }
        if (direction == View.FOCUS_RIGHT && rightBorderFocusEnd && isAtFocusEdge(direction)) {
            return true
        }
        if (direction == View.FOCUS_UP && topBorderFocusEnd && isAtFocusEdge(direction)) {
            return true
        }
        if (direction == View.FOCUS_DOWN && bottomBorderFocusEnd && isAtFocusEdge(direction)) {
            return true
        }
        // Returning false lets the framework pick another target; a list whose only child is the
        // loading view counts as unfocusable.
        if (childCount <= 0 || visibility != View.VISIBLE || isLoadingViewOnly) {
            LogUtils.debug("SearchBorderFocusTvRv", "can not focus.")
            return false
        } else if (direction == View.FOCUS_RIGHT && needRightDefaultFocus && !canScrollVertically(-1) /* can not scroll up */) {
                LogUtils.debug("SearchBorderFocusTvRv", "childcount=" + childCount + ", request default focus when right direction.")
                // If no view is laid out at that position, the result is false and focus goes
                // elsewhere.
                val view = layoutManager?.findViewByPosition(getFirstVisiblePosition())
                return view?.requestFocus(direction) == true
        } else {
                return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Runs before the old children are removed, so a focused child's focus moves onto the list
        // rather than being dropped.
        holdFocus()
        super.setAdapter(adapter)
    }

    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        super.setLayoutManager(layout)
        if (layout is LinearLayoutManager) {
            layout.requestLayout()
        }
    }

    fun holdFocus() {
        LogUtils.debug("SearchBorderFocusTvRv",
                "focused child=$focusedChild, rv.visibility=$visibility, rv.enable=$isEnabled, rv.isFocusable=$isFocusable")
        // Nothing happens when no child has focus, and in that case no listener is installed.
        if (this.focusedChild != null) {
            isFocusable = true
            this.focusedChild.clearFocus()
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            // With FOCUS_AFTER_DESCENDANTS, requestFocus first offers focus to descendants through
            // onRequestFocusInDescendants and then to the list itself, which is why isFocusable is
            // set first.
            LogUtils.debug("SearchBorderFocusTvRv", "holdFocus rv.request focus=" + requestFocus() + ", " + isFocused)
            // Replaces any existing listener; once the parked focus leaves, blockFocus stops both
            // the children and the list from taking focus.
            onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    blockFocus()
                }
            }
        }
    }

    val isLoadingViewOnly: Boolean
        get() = if (childCount == 1) {
            getChildAt(0).id == R.id.search_loading_view
        } else false

    fun blockFocus() {
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        isFocusable = false
    }

    fun resumeFocus(position: Int) {
        LogUtils.debug("SearchBorderFocusTvRv", "resumeFocus=" + hasFocus() + ", isFocused=" + isFocused)
        // Acts only while the list itself holds focus, as after holdFocus; a negative position or
        // a missing layout manager skips the child request.
        if (isFocused) {
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            if (position >= 0 && layoutManager != null) {
                val child = layoutManager!!.findViewByPosition(position)
                LogUtils.debug("SearchBorderFocusTvRv", "resumeFocus child request focus=" + child?.requestFocus())
            }

            // Runs whether or not the child accepted focus.
            isFocusable = false
        }
    }
}
