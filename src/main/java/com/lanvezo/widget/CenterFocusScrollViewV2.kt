/*
 * Draws a CenterFocusScrollView with its own content and its children clipped to the area
 * currently shown. Each draw pass clips the canvas to the measured size, offset by the scroll
 * position. Drawing is skipped entirely while either measured dimension is zero.
 */
package com.lanvezo.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

/**
 * Advanced enhancements from V1 version:
 * 1. Clip all drawables to its bounds.
 */
class CenterFocusScrollViewV2 : CenterFocusScrollView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {

    }

    override fun onDraw(canvas: Canvas) {
        val width = measuredWidth
        val height = measuredHeight
        if (width != 0 && height != 0) {
            canvas.save()
            // Offsetting by scrollX and scrollY keeps the clip on the visible window after
            // scrolling, and save and restore undo the clip for later drawing.
            canvas.clipRect(scrollX, scrollY, scrollX + width, scrollY + height)
            super.onDraw(canvas)
            canvas.restore()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val width = measuredWidth
        val height = measuredHeight
        if (width != 0 && height != 0) {
            canvas.save()
            canvas.clipRect(scrollX, scrollY, scrollX + width, scrollY + height)
            super.dispatchDraw(canvas)
            canvas.restore()
        }
    }
}
