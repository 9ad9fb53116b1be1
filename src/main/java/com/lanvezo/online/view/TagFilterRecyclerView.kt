/*
 * A RecyclerView that lets children draw outside their bounds, never shows overscroll, and shakes
 * the focused view when a D-pad move finds no target. focusSearch defers to the superclass; only
 * when that returns null does handleDpadFocus turn the direction into a key code for
 * ShakeFocusUtil. The nested CenterFocusLayoutManager replaces the usual minimal scroll on focus
 * with one that centers the child's rectangle in the list.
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

class TagFilterRecyclerView : RecyclerView {

    /**
     * All three constructors repeat this setup, so a change to one must be copied to the others;
     * setHasFixedSize(true) promises that adapter changes never resize the list itself.
     */
    constructor(context: Context) : super(context) {
        clipChildren = false
        clipToPadding = false
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        isClickable = false
        setHasFixedSize(true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clipChildren = false
        clipToPadding = false
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        isClickable = false
        setHasFixedSize(true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        clipChildren = false
        clipToPadding = false
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        isClickable = false
        setHasFixedSize(true)
    }

    // Maps the direction in which focus could not move to a D-pad key and shakes the focused view
    fun handleDpadFocus(focused: View, direction: Int) {
        val keyCode = when (direction) {
            // Forward and backward have no screen direction, so they follow orientation: left or
            // right for a horizontal layout manager, otherwise, including when none is set, up or
            // down.
            View.FOCUS_BACKWARD ->
                if (layoutManager?.canScrollHorizontally() == true) KeyEvent.KEYCODE_DPAD_LEFT else KeyEvent.KEYCODE_DPAD_UP
            View.FOCUS_FORWARD ->
                if (layoutManager?.canScrollHorizontally() == true) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_DOWN
            View.FOCUS_LEFT -> KeyEvent.KEYCODE_DPAD_LEFT
            View.FOCUS_UP -> KeyEvent.KEYCODE_DPAD_UP
            View.FOCUS_RIGHT -> KeyEvent.KEYCODE_DPAD_RIGHT
            View.FOCUS_DOWN -> KeyEvent.KEYCODE_DPAD_DOWN
            else -> return
        }
        ShakeFocusUtil.shakeFocus(focused, keyCode)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val result = super.focusSearch(focused, direction)
        // Shakes only when there is a focused view and no target; the null is still returned, so
        // focus stays where it is.
        if (focused != null && result == null) {
            handleDpadFocus(focused, direction)
        }
        return result
    }

    class CenterFocusLayoutManager(context: Context) : LinearLayoutManager(context) {
        /**
         * Returns false when the child is already centered, so the parent does not scroll.
         */
        override fun requestChildRectangleOnScreen(
            parent: RecyclerView,
            child: View,
            rect: Rect,
            immediate: Boolean,
            focusedChildVisible: Boolean
        ): Boolean {
            val offsets = computeCenterOffset(child, rect)
            val dx = offsets[0]
            val dy = offsets[1]
            if (dx == 0 && dy == 0) {
                return false
            }
            // An immediate request jumps to the position; otherwise the scroll is animated.
            if (immediate) {
                parent.scrollBy(dx, dy)
            } else {
                parent.smoothScrollBy(dx, dy)
            }
            return true
        }

        // Scroll offsets that bring the child rectangle to the center of the parent
        fun computeCenterOffset(child: View, rect: Rect): IntArray {
            val result = intArrayOf(0, 0)
            result.fill(0)
            if (canScrollHorizontally()) {
                val parentLeft = paddingLeft
                val parentRight = width - paddingRight
                // Child rectangle in parent coordinates: the child's left plus the rect offset,
                // minus the child's own scroll.
                val childLeft = child.left + rect.left - child.scrollX
                val childRight = childLeft + rect.width()

                // Worked example: width 1000 with no padding gives center 500; a 200-wide rect
                // targets 400 to 600. A child at 700 to 900 gives dxLeft min(0,300)=0 and dxRight
                // max(0,300)=300, so the list scrolls 300; a child at 100 gives dxLeft -300.
                val parentCenter = parentLeft + (parentRight - parentLeft) / 2
                val childHalf = rect.width() / 2
                val left = parentCenter - childHalf
                val right = left + rect.width()

                val dxLeft = Math.min(0, childLeft - left)
                val dxRight = Math.max(0, childRight - right)
                // A non-zero dxLeft means the child sits left of the target; otherwise dxRight
                // applies, which is 0 when already centered.
                result[0] = if (dxLeft != 0) dxLeft else dxRight
            }

            // The same calculation on the vertical axis; each axis is filled only if the layout
            // manager scrolls that way.
            if (canScrollVertically()) {
                val parentTop = paddingTop
                val parentBottom = height - paddingBottom
                val childTop = child.top + rect.top - child.scrollY
                val childBottom = childTop + rect.height()

                val parentCenter = parentTop + (parentBottom - parentTop) / 2
                val childHalf = rect.height() / 2
                val top = parentCenter - childHalf
                val bottom = top + rect.height()

                val dyTop = Math.min(0, childTop - top)
                val dyBottom = Math.max(0, childBottom - bottom)
                result[1] = if (dyTop != 0) dyTop else dyBottom
            }

            return result
        }
    }
}
