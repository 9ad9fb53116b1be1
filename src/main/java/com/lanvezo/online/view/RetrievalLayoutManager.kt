/*
 * A vertical LinearLayoutManager that shapes D-pad focus and scrolling for a RecyclerView. It
 * intercepts focus searches, so up from position 2 goes to position 0 and down from the last item
 * shakes the focused view. On each child focus it tells the EdgeListener set by setScrollListener
 * when focus enters or leaves the first three positions, and isNearTop remembers the last report
 * so each change is sent once. Scroll requests for those three positions go back to the top, and
 * other items are scrolled to the vertical middle.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.countdown2.ShakeFocusUtil
import kotlin.math.max
import kotlin.math.min

class RetrievalLayoutManager(context: Context) : LinearLayoutManager(context) {
    interface EdgeListener {
        fun onEdgeChanged(top: Boolean)
    }

    private var scrollListener: EdgeListener? = null
    /**
     * Starts false, so the first focus on positions 0 to 2 reports true.
     */
    private var isNearTop = false

    /**
     * A null result makes RecyclerView run its usual focus search; this also happens when the
     * focused view is not inside an item or position 0 has no attached view.
     */
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        if (direction == View.FOCUS_UP) {
            val itemView = findContainingItemView(focused)
            // Moving up from the third item jumps back to the first one.
            if (itemView != null && getPosition(itemView) == 2) {
                return findViewByPosition(0)
            }
        } else if (direction == View.FOCUS_DOWN) {
            val itemView = findContainingItemView(focused)
            // At or past itemCount - 1, down shakes the focused view and returns null, so focus does not
            // move.
            if (itemView != null && getPosition(itemView) >= itemCount - 1) {
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN)
                return null
            }
        }
        return super.onInterceptFocusSearch(focused, direction)
    }

    /**
     * Example: focus moving from position 4 to 2 reports true once; moving on to 1 reports
     * nothing, and moving to 3 reports false.
     */
    override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        val childPosition = getPosition(child)
        if (childPosition < 3) {
            if (!isNearTop) {
                isNearTop = true
                scrollListener?.onEdgeChanged(true)
            }
        } else {
            if (isNearTop) {
                isNearTop = false
                scrollListener?.onEdgeChanged(false)
            }
        }
        return super.onRequestChildFocus(parent, state, child, focused)
    }

    fun onTopOffsetChanged(offset: Int) {
        // No-op.
    }

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildInvisible: Boolean): Boolean {
        val relativeSelectPosition = getPosition(child)
        // For i0 below 3, only parent.smoothScrollToPosition(0) is called and the request counts as handled.
        if (relativeSelectPosition < 3) {
            parent.smoothScrollToPosition(0)
            return true
        }

        // A zero offset means the rect is already centered, and returning false tells the caller
        // that nothing scrolled.
        val scrollVal = computeScrollOffset(child, rect)
        if (scrollVal == 0) {
            return false
        }
        if (immediate) {
            parent.scrollBy(0, scrollVal)
        } else {
            parent.smoothScrollBy(0, scrollVal)
        }
        return true
    }

    // Offset needed to move the rect into the vertical center of the list area.
    fun computeScrollOffset(view: View, rect: Rect): Int {
        // Example: a height of 1000 with no padding and a 200 px rect gives baseTop 400; a rect
        // top of 700 yields 300, which scrolls the content up, and a rect top of 100 yields -300.
        val baseTopPadding = paddingTop
        val baseBottomPadding = height - paddingBottom
        // The rect is in the child's coordinates, so adding view.top puts it in list coordinates.
        val childRectTop = view.top + rect.top - view.scrollY

        val childRectHeight = rect.height()
        val actualTop = childRectTop
        val actualBottom = childRectTop + childRectHeight
        val baseSpaceHeight = baseBottomPadding - baseTopPadding
        val baseTop = baseTopPadding + baseSpaceHeight / 2 - childRectHeight / 2
        val baseBottom = baseTop + childRectHeight
        val offsetToTop = min(actualTop - baseTop, 0)
        val offsetToBottom = max(actualBottom - baseBottom, 0)
        return if (offsetToTop != 0) offsetToTop else offsetToBottom
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    fun setScrollListener(listener: EdgeListener) {
        scrollListener = listener
    }
}
