/*
 * Draws the stroke as a round rect whose corner radius is capped at half the shorter side of rect,
 * and lets callers change stroke color and edge offsets, redrawing only when a value really
 * changes.
 */
package ui.drawable

import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import kotlin.math.min

open class SimpleRoundDrawable : RoundDrawable() {
    override fun draw(canvas: Canvas) {
        val radius = min(cornerRadius, min(rect.width(), rect.height()) * 0.5f)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    fun setExtraBound(extraBound: Rect) {
        Log.d("SimpleRoundDrawable", "setExtraBound ${extraBound.toShortString()}")
        if (this.extraBound != extraBound) {
            // The values are copied into the existing field, which updateRect then reads.
            this.extraBound.set(extraBound)
            updateRect()
            invalidateSelf()
        }
    }

    fun setPaintColor(color: Int) {
        if (color != paint.color) {
            paint.color = color
            invalidateSelf()
        }
    }
}
