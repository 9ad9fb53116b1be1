/*
 * Shrinks a TextView's measured height by the unused gap under its last shown line. After the
 * normal measure pass, onMeasure subtracts getLastLinePadding, which compares the measured height
 * against two expected heights built from line bounds and font metrics.
 */
package com.lanvezo.ott.ui.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import kotlin.math.min

class LastLineNoSpaceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val prevLineBounds = Rect()
    private val lastLineBounds = Rect()

    // Extra space below the last visible line that should be trimmed from the measured height.
    fun getLastLinePadding(): Int {
        // With no lines there is nothing to trim, and below Jelly Bean the max-lines value is
        // never read.
        if (0 >= lineCount) return 0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return 0

        val lastlineTop = lineCount - 1
        // Index of the last shown line: 5 lines with maxLines 3 gives 2, while 2 lines with a
        // higher limit gives 1, the same line as lastlineTop.
        val prevBottomIndex = min(TextViewCompat.getMaxLines(this), lineCount) - 1
        if (0 <= prevBottomIndex) {
            val prevBottom = getLineBounds(prevBottomIndex, prevLineBounds)
            getLineBounds(lastlineTop, lastLineBounds)

            // getLineBounds returned the baseline. lastlinePadding is the space between that
            // line's descent and its bounds bottom, and it is trimmed when the height equals the
            // layout height minus the lines past the limit.
            val rangePadding = layout.paint.fontMetricsInt.bottom + prevBottom
            val lastlinePadding = prevLineBounds.bottom - (prevBottom + layout.paint.fontMetricsInt.descent)
            return when (measuredHeight) {
                layout.height - (lastLineBounds.bottom - prevLineBounds.bottom) -> lastlinePadding
                rangePadding -> layout.paint.fontMetricsInt.bottom - layout.paint.fontMetricsInt.descent
                else -> 0
            }
        }
        return 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight - getLastLinePadding())
    }
}
