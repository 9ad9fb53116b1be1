/*
 * Draws one line of white text centred in the view with a faint horizontal rule on each side at
 * mid-height, each rule stopping a fixed gap short of the text. Both constructors load the same
 * gap and text size from dimension resources and prepare the shared Paint. setText only stores the
 * string, and each onDraw pass measures it to place the text and both rules.
 */
package com.lanvezo.ott.uniform.valtaria.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.lanvezo.ott.baseservices.qcxj.R

class LineTextView : View {

    private var text = ""
    /**
     * Shared by the text and the rules; onDraw switches its colour between the two.
     */
    private val paint = Paint()
    private val textBounds = Rect()
    private var lineSpacing = 0
    private var textSize = 0F

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        lineSpacing = resources.getDimensionPixelOffset(R.dimen.px42)
        textSize = resources.getDimensionPixelSize(R.dimen.px36).toFloat()
        paint.apply {
            isAntiAlias = true
            strokeWidth = 1f
        }
    }

    constructor(context: Context) : super(context) {
        lineSpacing = resources.getDimensionPixelOffset(R.dimen.px42)
        textSize = resources.getDimensionPixelSize(R.dimen.px36).toFloat()
        paint.apply {
            isAntiAlias = true
            strokeWidth = 1f
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val cY = measuredHeight
        paint.color = Color.WHITE
        paint.textSize = textSize
        paint.getTextBounds(text, 0, text.length, textBounds)
        // Centres on the full measured width and ignores padding: a width of 400 and text 120 wide
        // give sX = 140.
        val sX = (measuredWidth - textBounds.width()) / 2f
        // The baseline (height - ascent - descent) / 2 centres the glyph box, because ascent is
        // negative: height 100, ascent -30 and descent 8 give 61.
        canvas?.drawText(
            text,
            sX,
            (measuredHeight - paint.ascent() - paint.descent())/2,
            paint
        )

        // Translucent white (alpha 0x3D) for the rules; padding bounds only their outer ends.
        paint.color = 0x3DFFFFFF
        //左侧横线
        canvas?.drawLine(
            paddingLeft.toFloat(),
            (cY.toFloat() - 1) / 2,
            sX - lineSpacing,
            (cY.toFloat() - 1) / 2,
            paint
        )
        //右侧横线
        canvas?.drawLine(
            sX + textBounds.width() + lineSpacing,
            (cY.toFloat() - 1) / 2,
            measuredWidth - paddingRight.toFloat() ,
            (cY.toFloat() - 1) / 2,
            paint
        )
    }

    fun setText(str: String) {
        this.text = str
    }
}
