/*
 * Provides a RecyclerView for TV focus navigation with a layout manager that scrolls the focused
 * child toward the middle of the list. When normal focus search finds no next view in some
 * direction, focusSearch converts that direction to a D-pad key code and passes the focused view
 * and code to ShakeFocusUtil. The nested CenterFocusLayoutManager replaces the default minimal
 * scroll with one computed by computeScrollOffsets, using instant or animated scrolling as the
 * caller requests.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.countdown2.ShakeFocusUtil

class ActorDetailTvRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        // Children and their focus effects may draw past this view's bounds and into its padding
        // instead of being cut off.
        clipChildren = false
        clipToPadding = false
        overScrollMode = OVER_SCROLL_NEVER
        isClickable = false

        // Tells RecyclerView that adapter content changes never change this view's own size, so it
        // can skip a full relayout.
        setHasFixedSize(true)
    }


    // No further focus target: hand the matching D-pad key code to ShakeFocusUtil.
    fun dispatchDirectionKey(focusView: View, direction: Int) {
        val layoutManager = layoutManager
        // FOCUS_BACKWARD and FOCUS_FORWARD are relative directions, so they become left or right
        // for a horizontal list and up or down otherwise; any other direction returns without
        // calling ShakeFocusUtil.
        val realKeyCode: Int = when (direction) {
            FOCUS_BACKWARD -> if (layoutManager?.canScrollHorizontally() == true) {
                KeyEvent.KEYCODE_DPAD_LEFT
            } else {
                KeyEvent.KEYCODE_DPAD_UP
            }
            FOCUS_FORWARD -> if (layoutManager?.canScrollHorizontally() == true) {
                KeyEvent.KEYCODE_DPAD_RIGHT
            } else {
                KeyEvent.KEYCODE_DPAD_DOWN
            }
            FOCUS_LEFT -> KeyEvent.KEYCODE_DPAD_LEFT
            FOCUS_UP -> KeyEvent.KEYCODE_DPAD_UP
            FOCUS_RIGHT -> KeyEvent.KEYCODE_DPAD_RIGHT
            FOCUS_DOWN -> KeyEvent.KEYCODE_DPAD_DOWN
            else -> return
        }
        ShakeFocusUtil.shakeFocus(focusView, realKeyCode)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val next = super.focusSearch(focused, direction)
        // The null result is still returned, so focus stays where it is; the key is only passed on
        // when there was a focused view and nothing to move to.
        if (focused != null && next == null) {
            dispatchDirectionKey(focused, direction)
        }
        return next
    }

    class CenterFocusLayoutManager(context: Context) : LinearLayoutManager(context) {

        override fun requestChildRectangleOnScreen(
            parent: RecyclerView,
            child: View,
            rect: Rect,
            immediate: Boolean,
            focusedChildVisible: Boolean
        ): Boolean {
            // Returning false when both offsets are zero reports that no scroll happened.
            val offset = computeScrollOffsets(child, rect)
            val dx = offset[0]
            val dy = offset[1]

            return if (dx == 0 && dy == 0) {
                false
            } else {
                if (immediate) {
                    parent.scrollBy(dx, dy)
                } else {
                    parent.smoothScrollBy(dx, dy)
                }
                true
            }
        }

        /**
         * Returns {dx, dy}; an axis the layout manager cannot scroll keeps 0.
         */
        fun computeScrollOffsets(child: View, rect: Rect): IntArray {
            val ret = IntArray(2)
            ret.fill(0)
            if (canScrollHorizontally()) {
                val parentLeft = paddingLeft
                val parentRight = width - paddingRight
                val childLeft = child.left + rect.left - child.scrollX
                val childRight = childLeft + rect.width()
                // Left edge the rect would have if centered. For example, width 1000, no padding,
                // rect width 200 gives center 400.
                val center: Int = parentLeft + (parentRight - parentLeft) / 2 - rect.width() / 2
                val childRightExpected = center + rect.width()

                // Try to center the focused view, but make sure we don't move out of bounds.
                val dx: Int = minOf(0, childLeft - center).let {
                    if (it == 0) {
                        maxOf(0, childRight - childRightExpected)
                    } else {
                        it
                    }
                }
                ret[0] = dx
            }

            if (canScrollVertically()) {
                val parentTop = paddingTop
                val parentBottom = height - paddingBottom
                val childTop = child.top + rect.top - child.scrollY
                val childBottom = childTop + rect.height()
                val center = parentTop + (parentBottom - parentTop) / 2 - rect.height() / 2
                val childBottomExpected = center + rect.height()

                // Try to center the focused view, but make sure we don't move out of bounds.
                val dy = minOf(0, childTop - center).let {
                    if (it == 0) {
                        maxOf(0, childBottom - childBottomExpected)
                    } else {
                        it
                    }
                }
                ret[1] = dy
            }
            return ret
        }
    }
}
