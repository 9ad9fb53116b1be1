/*
 * RecyclerView that remembers a selected adapter position and keeps the selected item in the
 * middle of the list. Both jumps and smooth scrolls record selectedPosition. Smooth scrolls use
 * CenterRecyclerSmoothScroller, while jumps center the item through the layout manager after the
 * next layout. The nested grid and linear layout managers handle child rectangle requests by
 * recording that child's position on the list and scrolling it to the center. They can also let an
 * ItemViewCreator choose the next focus. When focus enters the list, it returns to the item at
 * selectedPosition.
 */
package com.lanvezo.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.shine.view.ItemViewCreator
import com.lanvezo.ott.utils.LogUtils

open class CenterRecyclerView : RecyclerView {

    /**
     * Adapter position that focus returns to. It is written by scrolls and by the nested layout
     * managers whenever a child asks to be shown.
     */
    var selectedPosition: Int = 0

    /**
     * Is 0 when no adapter is set.
     */
    private val itemCount: Int
        get() {
            var count = 0
            if (adapter != null) {
                count = adapter!!.itemCount
            }
            return count
        }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Clearing the item animator turns off item change animations.
        itemAnimator = null
    }

    fun setCenterFocus(enable: Boolean) {

    }

    /**
     * Requires the context to be an Activity, whose current focus is the starting point. Returns
     * true only while this list holds focus and no further focusable view lies in the given
     * direction inside it.
     */
    fun isAtFocusEdge(direction: Int): Boolean {
        val focusedView = (context as Activity).currentFocus
        val result = (hasFocus() && FocusFinder.getInstance().findNextFocus(this, focusedView, direction)
                == null)
        return result
    }

    /**
     * Adapter position of the first attached child, or 0 when there are no children. It can be
     * negative if that child has no adapter position.
     */
    fun getFirstVisiblePosition(): Int {
        var position = 0
        val count = childCount
        if (count != 0) {
            position = getChildAdapterPosition(getChildAt(0))
        }
        return position
    }

    fun getLastVisiblePosition(): Int {
        var position = 0
        val count = childCount
        if (count != 0) {
            position = getChildAdapterPosition(getChildAt(count - 1))
        }
        return position
    }

    override fun scrollToPosition(position: Int) {
        selectedPosition = position
        super.scrollToPosition(position)

        // Once laid out, bring the selected item back to the center.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val view = layoutManager?.findViewByPosition(selectedPosition)
                if (view != null) {
                    requestChildRectangleOnScreen(view, Rect(0, 0, view.width, view.height), true)
                }
                // Removed after the first layout, so later layouts don't center on
                // selectedPosition again, and removed even when the item was not found.
                removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * The child index is selectedPosition minus the first attached position: with first 10 and
     * selectedPosition 13, child 3 gets focus. The range check uses itemCount rather than
     * childCount, so getChildAt can return null. A null child falls back to the default search, as
     * does a failed requestFocus.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        var result = false
        var firstVisiblePosition = getFirstVisiblePosition()
        if (firstVisiblePosition < 0) {
            firstVisiblePosition = 0
        }
        if ((selectedPosition >= firstVisiblePosition) && (selectedPosition < firstVisiblePosition + itemCount)) {
            val childView = getChildAt(selectedPosition - firstVisiblePosition)
            LogUtils.debug("CenterRecyclerView", "requestFocus: childView = $childView selectedPosition = $selectedPosition getFirstVisiblePosition() = $firstVisiblePosition")
            if (childView != null) {
                if (!childView.isFocused) {
                    result = childView.requestFocus()
                }
                else {
                    result = true
                }
                if (!result) {
                    result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
                }
            }
            else {
                result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
            }
        }
        else {
            result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
        return result
    }

    /**
     * Sends every request to the layout manager, and returns false when there is none, meaning no
     * scroll happened.
     */
    override fun requestChildRectangleOnScreen(child: View, rect: Rect, immediate: Boolean): Boolean {
        return if (layoutManager != null) {
            layoutManager!!.requestChildRectangleOnScreen(this, child, rect, immediate)
        }
        else false
    }

    /**
     * selectedPosition is updated even when no layout manager is set and nothing scrolls.
     */
    override fun smoothScrollToPosition(position: Int) {
        selectedPosition = position
        val smoothScroller = CenterRecyclerSmoothScroller(context)
        smoothScroller.targetPosition = position
        if (layoutManager != null) {
            layoutManager!!.startSmoothScroll(smoothScroller)
        }
    }

    class CenterRecyclerSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_ANY
        }

        /**
         * Ignores snapPreference and centers the target. Box [100, 500] with child [-50, 50] gives
         * dt = 100 + (400 - 100) / 2 + 50 = 300, which moves the child to [250, 350]. Integer
         * division rounds odd slack toward zero.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            val dt = boxStart + (boxEnd - boxStart - (viewEnd - viewStart)) / 2 - viewStart
            LogUtils.debug("CenterRecyclerView", "calculateDtToFit box = [$boxStart $boxEnd] child = [$viewStart $viewEnd] $dt")
            return dt
        }
    }

    class CenterGridLayoutManager : GridLayoutManager {

        /**
         * When set, it may supply the next focus view for a focus search; a null answer falls back
         * to the default search.
         */
        var focusInterceptor: ItemViewCreator? = null

        constructor(context: Context?, spanCount: Int) : super(context, spanCount)

        override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
            if (focusInterceptor != null) {
                val view = focusInterceptor!!.createView(this, focused, direction)
                if (view != null) {
                    return view
                }
            }
            return super.onInterceptFocusSearch(focused, direction)
        }

        /**
         * Resolves a view nested inside an item to that item's position, so focus on an inner view
         * maps to its item.
         */
        override fun getPosition(view: View): Int {
            val itemView = findItemViewAncestor(view)
            if (itemView != null) {
                return super.getPosition(itemView)
            }
            return super.getPosition(view)
        }

        /**
         * Records the child's adapter position as the list's selectedPosition, which requires
         * parent to be a CenterRecyclerView, then centers the child. focusedChildVisible is not
         * used.
         */
        override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
            val position = parent.getChildAdapterPosition(child)
            if (position >= 0) {
                (parent as CenterRecyclerView).selectedPosition = position
            }
            return scrollChildToCenter(parent, child, rect, immediate)
        }

        /**
         * Returns false when the child is already centered and nothing scrolls. The immediate flag
         * chooses scrollBy over smoothScrollBy.
         */
        fun scrollChildToCenter(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean): Boolean {
            val offsets = calculateOffsetToCenter(child, rect)
            val dx = offsets[0]
            val dy = offsets[1]
            if (dx == 0 && dy == 0) {
                return false
            }
            if (immediate) {
                parent.scrollBy(dx, dy)
            } else {
                parent.smoothScrollBy(dx, dy)
            }
            return true
        }

        /**
         * Returns dx and dy that move rect, given in the child's coordinates, to the middle of the
         * padded area; any axis the layout manager can't scroll stays 0. The target slot starts at
         * the area's midpoint minus half the rect. Example: width 1000, no padding, and a 200-wide
         * rect at childLeft 700 give a slot from 400 to 600. Then dx1 = min(0, 300) = 0 and dx2 =
         * max(0, 900 - 600) = 300, so dx = 300.
         */
        fun calculateOffsetToCenter(view: View, rect: Rect): IntArray {
            val out = IntArray(2)
            out.fill(0)
            if (canScrollHorizontally()) {
                val layoutListStart = paddingLeft
                val layoutListEnd = width - paddingRight
                val childLeft = view.left + rect.left - view.scrollX
                val childRight = childLeft + rect.width()
                val childCenter = layoutListStart + (layoutListEnd - layoutListStart) / 2 - rect.width() / 2
                val childCenterEnd = childCenter + rect.width()
                val dx1 = Math.min(0, childLeft - childCenter)
                val dx2 = Math.max(0, childRight - childCenterEnd)
                out[0] = if (dx1 != 0) dx1 else dx2
            }
            // The vertical axis works the same way. Height 1080 with 40 padding on each side and a
            // 200-tall rect at childTop 100 give a slot starting at 40 + 500 - 100 = 440. Then dy1
            // = 100 - 440 = -340, so the child moves down to 440.
            if (canScrollVertically()) {
                val layoutListStart = paddingTop
                val layoutListEnd = height - paddingBottom
                val childTop = view.top + rect.top - view.scrollY
                val childBottom = childTop + rect.height()
                val childCenter = layoutListStart + (layoutListEnd - layoutListStart) / 2 - rect.height() / 2
                val childCenterEnd = childCenter + rect.height()
                val dy1 = Math.min(0, childTop - childCenter)
                val dy2 = Math.max(0, childBottom - childCenterEnd)
                out[1] = if (dy1 != 0) dy1 else dy2
            }
            return out
        }

        /**
         * Climbs through parents until it meets a view with RecyclerView.LayoutParams, which marks
         * an item of the list. It expects the view to lie inside an item.
         */
        fun findItemViewAncestor(view: View?): View? {
            if (view == null) {
                return null
            }

            val params = view.layoutParams
            if (params is RecyclerView.LayoutParams) {
                return view
            }
            else {
                val parent = view.parent
                return findItemViewAncestor(parent as View)
            }
        }
    }

    /**
     * Linear counterpart of CenterGridLayoutManager, with the same focus interception, position
     * lookup and centering. It defaults to a vertical, non-reversed list.
     */
    class CenterLinearLayoutManager : LinearLayoutManager {

        var focusInterceptor: ItemViewCreator? = null

        constructor(context: Context) : this(context, RecyclerView.VERTICAL, false)

        constructor(context: Context, orientation: Int, reverseLayout: Boolean
        ) : super(context, orientation, reverseLayout)

        override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
            if (focusInterceptor != null) {
                val view = focusInterceptor!!.createView(this, focused, direction)
                if (view != null) {
                    return view
                }
            }
            return super.onInterceptFocusSearch(focused, direction)
        }

        override fun getPosition(view: View): Int {
            val itemView = findItemViewAncestor(view)
            if (itemView != null) {
                return super.getPosition(itemView)
            }
            return super.getPosition(view)
        }

        /**
         * As in the grid version, stores the child's position on the CenterRecyclerView parent
         * before centering the child.
         */
        override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
            val position = parent.getChildAdapterPosition(child)
            if (position >= 0) {
                (parent as CenterRecyclerView).selectedPosition = position
            }
            return scrollChildToCenter(parent, child, rect, immediate)
        }

        fun scrollChildToCenter(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean): Boolean {
            val offsets = calculateOffsetToCenter(child, rect)
            val dx = offsets[0]
            val dy = offsets[1]
            if (dx == 0 && dy == 0) {
                return false
            }
            if (immediate) {
                parent.scrollBy(dx, dy)
            } else {
                parent.smoothScrollBy(dx, dy)
            }
            return true
        }

        /**
         * Uses the same math as the grid version. Because rect keeps its size, the start and end
         * differences are equal, so each result is the child's offset from the centered slot.
         */
        fun calculateOffsetToCenter(view: View, rect: Rect): IntArray {
            val out = IntArray(2)
            out.fill(0)
            if (canScrollHorizontally()) {
                val layoutListStart = paddingLeft
                val layoutListEnd = width - paddingRight
                val childLeft = view.left + rect.left - view.scrollX
                val childRight = childLeft + rect.width()
                val childCenter = layoutListStart + (layoutListEnd - layoutListStart) / 2 - rect.width() / 2
                val childCenterEnd = childCenter + rect.width()
                val dx1 = Math.min(0, childLeft - childCenter)
                val dx2 = Math.max(0, childRight - childCenterEnd)
                out[0] = if (dx1 != 0) dx1 else dx2
            }
            if (canScrollVertically()) {
                val layoutListStart = paddingTop
                val layoutListEnd = height - paddingBottom
                val childTop = view.top + rect.top - view.scrollY
                val childBottom = childTop + rect.height()
                val childCenter = layoutListStart + (layoutListEnd - layoutListStart) / 2 - rect.height() / 2
                val childCenterEnd = childCenter + rect.height()
                val dy1 = Math.min(0, childTop - childCenter)
                val dy2 = Math.max(0, childBottom - childCenterEnd)
                out[1] = if (dy1 != 0) dy1 else dy2
            }
            return out
        }

        fun findItemViewAncestor(view: View?): View? {
            if (view == null) {
                return null
            }

            val params = view.layoutParams
            if (params is RecyclerView.LayoutParams) {
                return view
            }
            else {
                val parent = view.parent
                return findItemViewAncestor(parent as View)
            }
        }
    }
}
