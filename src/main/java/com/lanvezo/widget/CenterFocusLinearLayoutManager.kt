/*
 * Keeps the item being scrolled to centered in a RecyclerView instead of just bringing it into
 * view. A non-immediate rectangle request from a child becomes a smooth scroll to that child's
 * adapter position. That scroll runs through CenterFocusSmoothScroller, whose distance puts the
 * target's middle on the middle of the visible box. Immediate requests keep the base
 * LinearLayoutManager behavior.
 */
package com.lanvezo.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.utils.LogUtils

class CenterFocusLinearLayoutManager : LinearLayoutManager {

    companion object {
        private const val TAG = "CenterFocusLinearLayoutManager"
    }

    /**
     * Reports no focused child, so any base layout logic that looks up the focused child finds
     * none.
     */
    override fun getFocusedChild(): View? {
        return null
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        LogUtils.debug(TAG, "smoothScrollToPosition")
        // Throws if recyclerView is null, because the scroller needs its context.
        val smoothScroller = CenterFocusSmoothScroller(recyclerView!!.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
        LogUtils.debug(TAG, "requestChildRectangleOnScreen immediate = $immediate")
        return if (immediate) {
            super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
        } else {
            // Returns true at once, and the scroll itself finishes later through the smooth
            // scroller.
            parent.smoothScrollToPosition(parent.getChildAdapterPosition(child))
            true
        }
    }

    inner class CenterFocusSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_ANY
        }

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // snapPreference is not used, so every target is centered. For box [0, 1000] and child
            // [700, 900], dt = 0 + (1000 - 200) / 2 - 700 = -300, which moves the child to [400,
            // 600].
            val dt = boxStart + (boxEnd - boxStart - (viewEnd - viewStart)) / 2 - viewStart
            LogUtils.debug(TAG, "calculateDtToFit box = [$boxStart $boxEnd] child = [$viewStart $viewEnd] $dt")
            return dt
        }
    }

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context?) : this(context, RecyclerView.VERTICAL, false)
}
