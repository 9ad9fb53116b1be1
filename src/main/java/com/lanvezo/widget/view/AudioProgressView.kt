/*
 * Draws a horizontal bar whose height comes from theme attributes and whose filled width follows
 * percent. The constructor reads two colors and two heights once. onMeasure fixes the height to
 * barHeight plus vertical padding. onDraw paints a thinner inset track with progressColor, then a
 * full-height rectangle from the left edge with backgroundColor.
 */
package com.lanvezo.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lanvezo.ott.baseservices.qcxj.R

class AudioProgressView(context : Context, attrs : AttributeSet) : View(context, attrs) {

    private var backgroundColor : Int = Color.WHITE
    private var progressColor : Int = Color.WHITE

    private var barHeight : Int = 0
    private var progressHeight : Int = 0

    private val paint : Paint = Paint()

    /**
     * Fraction of the content width to fill, not clamped, so values outside 0..1 draw past either
     * end; with 200 px of content, 0.5 fills 100 px.
     */
    var percent : Float = 0f
    set(value) {
        field = value
        invalidate()
    }

    var title : String = ""

    init {
        // The getters below read by position in this array, not by attribute name, and a null
        // theme leaves every value at its default.
        val typedArray = context.theme?.obtainStyledAttributes(attrs,
                intArrayOf(R.attr.progressBarColor, R.attr.progressBarHeight, R.attr.progressColor, R.attr.progressHeight),0,0)
        backgroundColor = typedArray?.getColor(0 , Color.WHITE) ?: Color.WHITE
        progressColor = typedArray?.getColor(2, Color.WHITE) ?: Color.WHITE
        barHeight = typedArray?.getDimensionPixelOffset(1, 0) ?: 0
        progressHeight = typedArray?.getDimensionPixelOffset(3, 0) ?: 0
        typedArray?.recycle()

        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        val rect = RectF()
        val progressRect = RectF()
        val bottom = measuredHeight - paddingBottom.toFloat()
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val progressWidth = (measuredWidth - paddingLeft - paddingRight) * percent
        // Example: barHeight 20 and progressHeight 8 give 6, so the track is 8 px tall in the
        // middle of the 20 px band while the filled part uses the whole band.
        val barHeightOffset = (barHeight - progressHeight) / 2f
        rect.left = left
        rect.top = top + barHeightOffset
        rect.right = measuredWidth.toFloat() - paddingRight.toFloat()
        rect.bottom = bottom - barHeightOffset

        paint.style = Paint.Style.FILL
        paint.color = progressColor
        canvas?.drawRect(rect, paint)

        progressRect.left = left
        progressRect.top = top
        progressRect.right = left + progressWidth
        progressRect.bottom = bottom

        paint.color = backgroundColor
        canvas?.drawRect(progressRect, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(widthSize, barHeight + paddingTop + paddingBottom)
    }
}
