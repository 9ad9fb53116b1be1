/*
 * A FrameLayout that remembers which child last held focus and, when focus enters it moving left,
 * gives focus back to that child, or else to the selected child, or else to the first child. The
 * record is written only when outside code calls updateFocusedChild, and removeAllViews clears it
 * so a cleared layout does not try to restore a removed view.
 */
package com.lanvezo.widget.floor.child

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.lanvezo.ott.utils.LogUtils

class AudioFrameLayout : FrameLayout {
    /**
     * Written by updateFocusedChild and cleared by removeAllViews. requestFocus reads it for
     * leftward entry.
     */
    var lastFocusedChild: View?=null


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )


    /**
     * Scans children in index order and returns the first one whose selected flag is set. With
     * none selected it falls back to child 0, and it returns null for an empty layout.
     */
    val selectedOrFirstChild: View?
        get() {
            for (i in 0 until getChildCount()) {
                var view = getChildAt(i)
                if (view.isSelected) {
                    return view
                }
            }

            if (getChildCount() > 0) {
                return getChildAt(0)
            }

            return null
        }

    /**
     * If several children report focus, the last one in index order wins. If none has focus, the
     * old value is kept, so call this while focus is still inside the layout.
     */
    fun updateFocusedChild() {
        for (i in 0 until getChildCount()) {
            var view = getChildAt(i)
            if (view.hasFocus()) {
                lastFocusedChild=view
            }
        }
    }

    override fun focusSearch(direction: Int): View? {
        LogUtils.debug("cdd", "AudioFrameLayout focusSearch---direction=" + direction)
        return super.focusSearch(direction)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug("cdd", "AudioFrameLayout onRequestFocusInDescendants---direction=" + direction)
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    override fun removeAllViews() {
        lastFocusedChild=null
        super.removeAllViews()
    }

    /**
     * Only FOCUS_LEFT is redirected. A remembered child's requestFocus result is returned as is,
     * even when false, with no fall back to the selected child. Other directions, and an empty
     * layout, use normal FrameLayout handling.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug("cdd", "AudioFrameLayout requestFocus---direction=" + direction)
        if (direction == FOCUS_LEFT) {
            if (lastFocusedChild != null) {
                return lastFocusedChild!!.requestFocus()
            }
            var child = selectedOrFirstChild
            if (child != null) {
                return child.requestFocus()
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }








}
