/*
 * Maps views inside a CenterFocusScrollView to tab indexes and back, so that a stored tab position
 * can be turned into focus. Tab order goes through the children in order and counts each focusable
 * direct child. It also counts each focusable child of a direct child that is a non-focusable
 * ViewGroup, but nothing deeper. getTabIndex walks that order to find a view's index, and
 * getFocusableChildAtTabIndex walks it to find the view at an index. requestFocus uses
 * getFocusableChildAtTabIndex with selectPosition to send focus to the stored tab.
 */
package com.lanvezo.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.lanvezo.ott.data.entity.stream.NavPageFlow
import com.lanvezo.ott.utils.LogUtils

class CenterFocusTabViewGroupV2 : CenterFocusScrollView {

    companion object {
        private const val TAG = "CenterFocusTabViewGroupV2"
    }

    val focusRect = Rect()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * True when child is the current focus or directly contains it, and the index passed in
     * differs from keyBlock. indexOfChild checks only direct children.
     */
    override fun isCurrentFocusBranch(child: View, currentFocusIndex: Int): Boolean {
        return (child === currentFocus
                || (child is ViewGroup && child.indexOfChild(currentFocus) >= 0))
                && currentFocusIndex != keyBlock
    }

    /**
     * Returns -1 when view is null, when findTargetView gives null, or when the target is not in
     * the tab order. For example, children A (focusable), G (a group holding focusable B and C)
     * and D (focusable) give A = 0, B = 1, C = 2 and D = 3.
     */
    override fun getTabIndex(view: View?): Int {
        var index = -1
        if (view != null) {
            var target = findTargetView(view)
            LogUtils.debug(TAG, "getTabIndex target view = $target view = $view")
            if (target != null) {
                var tabIndex = 0
                var viewGroupChildIndex = -1
                var childCount = childCount
                outer@ for (childIndex in 0 until childCount) {
                    val child = getChildAt(childIndex)
                    LogUtils.debug(TAG, "getTabIndex childIndex = $tabIndex childView = $child")
                    // A focusable direct child counts as one tab, even if it contains focusable
                    // children of its own.
                    if (child.isFocusable) {
                        if (child == target) {
                            LogUtils.verbose(TAG, "getTabIndex target found childIndex = $tabIndex view = $child")
                            viewGroupChildIndex = tabIndex
                            break@outer
                        }
                        tabIndex++
                    }
                    else if (child is ViewGroup) {
                        var viewGroupChildCount = child.childCount
                        for (innerChildIndex in 0 until viewGroupChildCount) {
                            val innerChildView = child.getChildAt(innerChildIndex)
                            if (innerChildView.isFocusable) {
                                if (innerChildView == target) {
                                    LogUtils.verbose(TAG, "getTabIndex target found in view group childIndex = $tabIndex view = $innerChildView")
                                    viewGroupChildIndex = tabIndex
                                    break
                                }
                                tabIndex++
                                LogUtils.debug(TAG, "getTabIndex not found childIndex = $tabIndex view = $innerChildView")
                            }
                        }
                        // Stops scanning further children once the target has been found inside
                        // this group.
                        if (viewGroupChildIndex != -1) {
                            break@outer
                        }
                    }
                }
                index = viewGroupChildIndex
            }
        }
        LogUtils.debug(TAG, "getTabIndex index = $index view = $view")
        return index
    }

    /**
     * Inverse of getTabIndex: returns the view holding the given tab index, or null when the index
     * is negative or past the last tab. With the children above, index 3 lets tabIndex reach 3
     * after A, B and C, so D, the next child, is returned.
     */
    fun getFocusableChildAtTabIndex(index: Int): View? {
        var result: View? = null
        var childCount = childCount
        var tabIndex = 0
        var childIndex = 0
        outer@ while (childIndex < childCount) {
            val childView = getChildAt(childIndex)
            LogUtils.debug(TAG, "getFocusableChildAtTabIndex index = $childIndex childView = $childView")
            // When a child is reached with tabIndex equal to index, that child is returned if it
            // is focusable; otherwise the first focusable view inside it is returned. A child that
            // is neither, or a group with no focusable children, is passed over without being
            // counted.
            if (tabIndex == index) {
                LogUtils.debug(TAG, "getFocusableChildAtTabIndex tabChildIndex = $tabIndex index found")
                if (childView.isFocusable) {
                    result = childView
                    LogUtils.debug(TAG, "getFocusableChildAtTabIndex childView found")
                    logTabFlow(result)
                    break@outer
                }
                else if (childView is ViewGroup){
                    if (childView.childCount > 0) {
                        for (secondChildIndex in 0 until childView.childCount) {
                            if (childView.getChildAt(secondChildIndex).isFocusable) {
                                // This is always true here, because tabIndex does not change
                                // inside this branch.
                                if (tabIndex == index) {
                                    LogUtils.debug(TAG,
                                            "getFocusableChildAtTabIndex tabChildIndex = $tabIndex index found in view group")
                                    result = childView.getChildAt(secondChildIndex)
                                    LogUtils.debug(TAG, "getFocusableChildAtTabIndex childView found")
                                    logTabFlow(result)
                                    break
                                }
                            }
                        }
                        if (result != null) {
                            break@outer
                        }
                    }
                }
            }
            else if (childView.isFocusable) {
                tabIndex++
                LogUtils.debug(TAG, "getFocusableChildAtTabIndex not found tabChildIndex = $tabIndex child = $childView")
                logTabFlow(childView)
            }
            else if (childView is ViewGroup) {
                // Counts the focusable children of a non-focusable group. If tabIndex reaches
                // index partway through, the next focusable child in the group is returned; for
                // example, index 2 gives C after A and B are counted.
                for (secondIndex in 0 until childView.childCount) {
                    val childViewGroup = childView.getChildAt(secondIndex)
                    LogUtils.debug(TAG, "getFocusableChildAtTabIndex secondChildIndex = $secondIndex secondChildView = $childViewGroup")
                    if (childViewGroup.isFocusable) {
                        if (tabIndex == index) {
                            LogUtils.debug(TAG, "getFocusableChildAtTabIndex tabChildIndex = $tabIndex index found in view group")
                            result = childViewGroup
                            LogUtils.debug(TAG, "getFocusableChildAtTabIndex childView found")
                            break
                        }
                        else {
                            tabIndex++
                            LogUtils.debug(TAG, "getFocusableChildAtTabIndex not found in view group tabChildIndex = $tabIndex")
                            logTabFlow(childViewGroup)
                        }
                    }
                }
                LogUtils.debug(TAG, "getFocusableChildAtTabIndex not found in view group tab index = $tabIndex")
                if (result != null) {
                    break
                }
            }
            childIndex++
        }
        LogUtils.debug(TAG, "getFocusableChildAtTabIndex index = $index targetView = $result")
        return result
    }

    /**
     * Logs the name and code of a NavPageFlow tag; other tags and null views are ignored.
     */
    fun logTabFlow(view: View?) {
        if (view != null) {
            val tag = view!!.tag
            if (tag is NavPageFlow) {
                LogUtils.debug(TAG, "getFocusableChildAtTabIndex tag = " + tag.name + " " + tag.code)
            }
        }
    }

    /**
     * Sends focus to the view at tab index selectPosition. If that view exists, its own
     * requestFocus result is returned with no fallback. If it doesn't exist, or selectPosition is
     * negative, the inherited search runs.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug(TAG, "requestFocus selectPosition = $selectPosition")
        if (selectPosition >= 0) {
            val childView = getFocusableChildAtTabIndex(selectPosition)
            return if (childView != null) {
                childView!!.requestFocus()
            } else {
                super.requestFocus(direction, previouslyFocusedRect)
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }
}
