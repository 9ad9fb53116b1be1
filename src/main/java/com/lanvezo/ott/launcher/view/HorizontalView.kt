/*
 * Lays out children in a single left-to-right row and steers D-pad focus among them. Measuring
 * adds up each non-GONE child's width and margins, a divider gap before every child after index 0,
 * and the horizontal padding. Layout then places each VISIBLE child at a running left edge using
 * the same gaps. Every added child gets this view as its focus listener, and FocusTabItemView
 * children also get it as their selection listener. Each selection change recomputes whether any
 * child is selected and calls the abstract onChildFocusChanged only when that overall state flips.
 * Focus search moves to adjacent focusable siblings and otherwise defers to the ViewGroup search.
 */
package com.lanvezo.ott.launcher.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.lanvezo.ott.utils.LogUtils
import focus.FocusSearchHost

abstract class HorizontalView : ViewGroup, FocusSearchHost, View.OnFocusChangeListener, FocusTabItemView.OnSelectChangeListener {

    /**
     * Horizontal gap inserted before every child except the one at index 0, in both measure and
     * layout; set through setDividerSize and read on the next measure or layout pass.
     */
    var mDividerWidth: Int = 0
    /**
     * Last overall selection state seen by updateChildFocusState; it is compared with the freshly
     * computed state so onChildFocusChanged fires only on a change from false to true or from true
     * to false.
     */
    var childIsSelected: Boolean = false

    /**
     * Lets the children take focus before this view does.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : super(context, attrs, defStyle) {
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    /**
     *  Override this method to realize the search for the next component that needs to obtain focus.
     */
    override fun searchNextFocus(direction: Int, focused: View): View? {
        // Example with three children: focused index 2 and RIGHT gives null, while LEFT gives
        // child 1 if it is focusable. A view that is not a direct child (index -1), or any
        // direction other than LEFT and RIGHT, goes to the ViewGroup's focusSearch.
        val index = indexOfChild(focused)
        logDebug("focusSearch " + index + " " + direction + " " + focused)
        var result: View?
        if (index >= 0) {
            when (direction) {
                View.FOCUS_LEFT -> {
                    result = null
                    if (index != 0) {
                        if (getChildAt(index - 1).isFocusable()) {
                            result = getChildAt(index - 1)
                        }
                    }
                    return result
                }
                View.FOCUS_RIGHT -> {
                    result = null
                    if (index != childCount - 1) {
                        if (getChildAt(index + 1).isFocusable()) {
                            result = getChildAt(index + 1)
                        }
                    }
                    return result
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    /**
     *  Add the child View to the current control, set the focus listener for the child View,
     *  and set the selection listener for FocusTabItemView children.
     * @param child Add the child View.
     * @param index The location index of the child View to join
     * @param params Join the status parameters of the child View
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Set before the child is attached; because a View holds a single focus listener, this
        // replaces any listener the child already had.
        child?.onFocusChangeListener = this
        if (child is FocusTabItemView) {
            child.setOnSelectChangeListener(this)
        }
        super.addView(child, index, params)
    }

    /**
     *  Focus changes of the child Views are not handled here.
     * @param legacy The child View whose focus changed
     * @param hasFocus true gained, false lost
     */
    override fun onFocusChange(legacy: View?, hasFocus: Boolean) {
    }

    /**
     * Called when the selection state of a child View changes.
     * @param view
     * @param isSelected
     */
    override fun onSelectChanged(view: View, isSelected: Boolean) {
        updateChildFocusState()
    }

    /**
     * Update the status of the focus of the child View.
     */
    fun updateChildFocusState() {
        // Ends true when at least one child reports isSelected; for example, children [false,
        // true, false] give true. With no children the loop does not run and the value stays
        // false.
        var lastIsSelected: Boolean

        lastIsSelected = false
        run {
            var i = 0
            val count = childCount - 1
            while (i <= count) {
                val childAt = getChildAt(i)
                if (childAt.isSelected) {
                    lastIsSelected = childAt.isSelected
                }
                if (i == count) {
                    return@run
                }
                i++
            }
        }
        logDebug("checkAllChildFocusChange last state = $childIsSelected current state = $lastIsSelected")
        // Example: previous false and now true calls onChildFocusChanged(true); previous true and
        // now true makes no call.
        if (lastIsSelected && !childIsSelected) {
            logDebug("some one in view children gain focus")
            onChildFocusChanged(true)
        } else if (!lastIsSelected && childIsSelected) {
            logDebug("all view children loss focus")
            onChildFocusChanged(false)
        }
        childIsSelected = lastIsSelected
    }

    /**
     * Callback for specifying the focus of the child View
     * @param isFocus true gain focus, false loss focus
     */
    abstract fun onChildFocusChanged(isFocus: Boolean)

    /**
     * Compares the index only, so the divider is added by position even when earlier children are
     * GONE or invisible.
     */
    fun isNotFirstChild(childView: View): Boolean {
        return indexOfChild(childView) != 0
    }

    /**
     * Treats INVISIBLE children as present; measure uses this check, while layout uses isVisible,
     * which requires VISIBLE.
     */
    open fun isNotGone(childView: View?): Boolean {
        return childView != null && childView.visibility != View.GONE
    }

    open fun isVisible(childView: View?): Boolean {
        return childView != null && childView.visibility == View.VISIBLE
    }

    /**
     *  Obtain the View that needs focus.
     * @return The specified View that requires focus
     */
    override fun findFocus(): View? {
        // Prefers the child that actually holds focus, then the first selected child by index, so
        // a row with no focused child still reports its selected tab; the ViewGroup lookup runs
        // only when neither exists.
        logDebug("findFocus focused child = $focusedChild")
        if (focusedChild != null) {
            return focusedChild
        }
        val count = childCount
        for (i in 0..count - 1) {
            val childAt = getChildAt(i)
            if (childAt.isSelected()) {
                logDebug("findFocus selected child " + focusedChild)
                return childAt
            }
        }

        return super.findFocus()
    }

    /**
     * Get the specified view of the specified direction query.
     * @param focusDirection
     * @return The specified View of the specified direction
     */
    override fun focusSearch(focusDirection: Int): View? {
        // LEFT scans from the last index down and picks the rightmost focusable child, falling
        // back to child 0 when none is focusable; RIGHT picks child 0 without checking whether it
        // is focusable.
        logDebug("focusSearch $focusDirection")
        when (focusDirection) {
            View.FOCUS_LEFT -> {
                var i = childCount - 1
                while (-1 < i) {
                    if (getChildAt(i).isFocusable) {
                        return getChildAt(i)
                    }
                    i--
                }
                return getChildAt(0)
            }
            View.FOCUS_RIGHT -> {
                return getChildAt(0)
            }
            else -> return super.focusSearch(focusDirection)
        }
    }

    /**
     * Children added without params get WRAP_CONTENT width and MATCH_PARENT height as
     * HorizontalView.LayoutParams, the type that measure and layout cast every child's params to.
     */
    public override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return LayoutParams()
    }

    /**
     * Width from the last measureHorizontal pass, including dividers, margins and padding; it is
     * reset at the start of each pass.
     */
    var mTotalLength: Int = 0

    class LayoutParams : ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) {
        var weight: Int = 0
        var gravity: Int = android.view.Gravity.NO_GRAVITY
    }

    /**
     * The frame arguments are not read: positions start at paddingLeft and each child's top is its
     * topMargin. Example with paddingLeft 10, divider 8 and two visible 100- and 120-wide children
     * without margins: the first left is 10 and the second is 10 + 100 + 8 = 118.
     */
    open fun layoutHorizontal(left: Int, top: Int, right: Int, bottom: Int) {
        var childLeft = paddingLeft
        var i = 0
        val count = childCount
        while (i < count) {
            var gap = 0
            val childView = getChildAt(i)
            if (!isVisible(childView)) {
                // gap is still 0 here, so a non-VISIBLE child takes no horizontal space in layout.
                childLeft += gap
            } else {
                val childWidth = childView.measuredWidth
                val childHeight = childView.measuredHeight
                val layoutParams = childView.layoutParams as LayoutParams
                val childTop = layoutParams.topMargin
                if (isNotFirstChild(childView)) {
                    gap = mDividerWidth
                }
                val left = childLeft + gap + layoutParams.leftMargin
                childView.layout(left, childTop, left + childWidth, childTop + childHeight)
                logDebug("layoutHorizontal [" + left + " - " + (left + childWidth) +
                        "] childView = " + childView)
                childLeft += gap + layoutParams.leftMargin + childWidth + layoutParams.rightMargin
            }
            i++
        }
        logDebug("layoutHorizontal right = " + (childLeft + paddingRight)
        )
    }

    /**
     * Logs only when there are at least two children.
     */
    open fun logDebug(msg: String) {
        if (childCount > 1) {
            LogUtils.debug("HorizontalView", msg)
        }
    }

    /**
     * Example with padding 10 on each side, divider 8 and children 100 and 120 wide without
     * margins: 100 + 8 + 120 + 20 = 248. Height is the tallest child plus its vertical margins and
     * padding.
     */
    open fun measureHorizontal(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mTotalLength = 0
        var maxHeight = 0
        var i = 0
        val count = childCount
        while (i < count) {
            val childView = getChildAt(i)
            if (!isNotGone(childView)) {
                mTotalLength += 0
            } else {
                if (isNotFirstChild(childView)) {
                    mTotalLength += mDividerWidth
                }
                val layoutParams = childView.layoutParams as LayoutParams
                // Passing mTotalLength as the width already used shrinks the room offered to each
                // later child by everything placed before it, including this child's divider.
                measureChildWithMargins(childView, widthMeasureSpec, mTotalLength, heightMeasureSpec, 0)
                logDebug("measure index = " + i + " child width = " + childView.measuredWidth)

                mTotalLength += childView.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
                maxHeight = Math.max(maxHeight, childView.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin)
            }
            i++
        }
        mTotalLength += paddingLeft + paddingRight
        logDebug("measure mTotalLength = $mTotalLength")
        // Width is the summed length whatever widthMeasureSpec says; the height goes through
        // getDefaultSize, so an EXACTLY or AT_MOST spec size replaces the computed height.
        setMeasuredDimension(mTotalLength, View.getDefaultSize(maxHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutHorizontal(l, t, r, b)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureHorizontal(widthMeasureSpec, heightMeasureSpec)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val builder = StringBuilder()
        // Logs through LogUtils directly rather than logDebug, so this also fires with a single
        // child.
        builder.append("requestFocus direction = ").append(direction).append(" rect = ").append(previouslyFocusedRect?.toShortString())
        LogUtils.debug("HorizontalView", builder.toString())
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * 设置控件左右间隔距离
     *
     * @param size
     */
    fun setDividerSize(size: Int) {
        // Takes effect on the next measure and layout; it does not request a layout itself.
        mDividerWidth = size
    }
}
