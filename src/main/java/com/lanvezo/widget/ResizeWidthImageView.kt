package com.lanvezo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView for tab corner images: the height comes from the layout, and the width follows the
 * drawable's aspect ratio at that height (a 40x20 image shown 30 px high is 60 px wide).
 * Without a drawable, or without an exact height, it measures like a plain ImageView.
 */
open class ResizeWidthImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (d == null || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0
            || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY || height <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        var width = height * d.intrinsicWidth / d.intrinsicHeight
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = minOf(width, MeasureSpec.getSize(widthMeasureSpec))
        }
        setMeasuredDimension(width, height)
    }
}
