/*
 * Makes focus entering this RelativeLayout while moving up go to its first child.
 * onRequestFocusInDescendants tries focusFirstChild for FOCUS_UP and uses RelativeLayout's default
 * search for every other direction or when that child cannot take focus.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lanvezo.ott.utils.LogUtils

class FocusRelativeLayout : RelativeLayout {

    companion object {
        private const val TAG = "FocusRelativeLayout"
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, cfgId: Int) : super(context, attrs, cfgId)

    /**
     * Only the child at index 0 is tried; true means it was visible and accepted focus.
     */
    fun focusFirstChild(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (childCount > 0) {
            val child = getChildAt(0)
            LogUtils.debug(TAG, "getChildAt index= 0 child=$child")
            if (child != null && child.visibility == View.VISIBLE && child.requestFocus(direction, previouslyFocusedRect)) {
                LogUtils.debug(TAG, "requestFocus child=$child")
                return true
            }
        }
        return false
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug(TAG, "onRequestFocusInDescendants direction=$direction, previouslyFocusedRect=$previouslyFocusedRect")
        if (direction == View.FOCUS_UP && focusFirstChild(direction, previouslyFocusedRect)) {
            // up -> first child
            return true
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

}
