/*
 * Draws a white border of a dimension-set width around this layout while it or one of its
 * descendants holds focus. The constructor builds the stroke-only GradientDrawable and the outset
 * rect once, and onDraw sets the drawable's bounds to the drawing rect grown by the stroke width
 * on every side before drawing it.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils

class MediaFakeFocusView : RelativeLayout {
    companion object {
        private const val TAG = "MediaFakeFocusView_JDOE"
    }


    private var stroke: Int = -1
    private var mStrokeDrawable: GradientDrawable? = null
    private val mRect = Rect()

    private var mOuterDrawablePaddingRect = Rect()

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mStrokeDrawable = GradientDrawable()
        // Layouts skip onDraw by default; without this the border would never be drawn.
        setWillNotDraw(false)
        stroke = resources.getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)
        mStrokeDrawable!!.setStroke(stroke, Color.WHITE)

        // Each side is pushed out by the full stroke width, so the border is drawn outside the
        // content area instead of over it.
        mOuterDrawablePaddingRect.set(stroke, stroke, stroke, stroke)
    }

    override fun onDraw(canvas: Canvas) {
        if (hasFocus()) {
            // The drawing rect includes the scroll offset, so the border follows scrolled content.
            super.getDrawingRect(mRect)
            LogUtils.debug(TAG, "mOuterDrawablePaddingRect =$mOuterDrawablePaddingRect, mRect=$mRect")
            if (mStrokeDrawable != null) {
                mStrokeDrawable!!.setBounds(mRect.left - mOuterDrawablePaddingRect.left,
                        mRect.top - mOuterDrawablePaddingRect.top,
                        mRect.right + mOuterDrawablePaddingRect.right,
                        mRect.bottom + mOuterDrawablePaddingRect.bottom)
            }
            mStrokeDrawable?.draw(canvas)
        }
        // The border is drawn first, so this view's own drawing goes on top of it.
        super.onDraw(canvas)
    }
}
