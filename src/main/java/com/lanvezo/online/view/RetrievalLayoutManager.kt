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
    private var isNearTop = false

    override fun T0(focused: View, direction: Int): View? {
        if (direction == View.FOCUS_UP) {
            val itemView = C(focused)
            // Moving up from the third item jumps back to the first one.
            if (itemView != null && i0(itemView) == 2) {
                return D(0)
            }
        } else if (direction == View.FOCUS_DOWN) {
            val itemView = C(focused)
            // At or past Z() - 1, down shakes the focused view and returns null, so focus does not
            // move.
            if (itemView != null && i0(itemView) >= Z() - 1) {
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN)
                return null
            }
        }
        return super.T0(focused, direction)
    }

    /**
     * isNearTop follows whether i0 of the child is below 3. The listener is told only when that
     * state flips.
     */
    override fun e1(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        val childPosition = i0(child)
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
        return super.e1(parent, state, child, focused)
    }

    fun onTopOffsetChanged(offset: Int) {
        // No-op.
    }

    override fun v1(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildInvisible: Boolean): Boolean {
        val relativeSelectPosition = i0(child)
        // For i0 below 3, only parent.u1(0) is called and the request counts as handled.
        if (relativeSelectPosition < 3) {
            parent.u1(0)
            return true
        }

        val scrollVal = computeScrollOffset(child, rect)
        // A zero offset means the rect is already centered, so no scroll happens and false is
        // returned.
        if (scrollVal == 0) {
            return false
        }
        if (immediate) {
            parent.scrollBy(0, scrollVal)
        } else {
            parent.q1(0, scrollVal)
        }
        return true
    }

    // Offset needed to move the rect into the vertical center of the list area.
    fun computeScrollOffset(view: View, rect: Rect): Int {
        // Example: h0() = 100, X() - e0() = 1000, rect height 200 gives space 900, baseTop 450 and
        // baseBottom 650. A rect at top 300 yields -150. A rect at top 800 yields 1000 - 650 =
        // 350.
        val baseTopPadding = h0()
        val baseBottomPadding = X() - e0()
        val childRectTop = view.top + rect.top - view.scrollY

        val childRectHeight = rect.height()
        val actualTop = childRectTop
        val actualBottom = childRectTop + childRectHeight
        val baseSpaceHeight = baseBottomPadding - baseTopPadding
        val baseTop = baseTopPadding + baseSpaceHeight / 2 - childRectHeight / 2
        val baseBottom = baseTop + childRectHeight
        val offsetToTop = min(actualTop - baseTop, 0)
        val offsetToBottom = max(actualBottom - baseBottom, 0)
        // When a move is needed in both directions, the upward one wins.
        val offset = if (offsetToTop != 0) offsetToTop else offsetToBottom
        return offset
    }

    fun setScrollListener(listener: EdgeListener) {
        scrollListener = listener
    }
}
