/*
 * Holds the paint and geometry shared by stroked round drawables: rect, the rectangle the stroke
 * is centred on, is kept inset from the bounds by half the stroke width and shifted by extraBound,
 * and is recomputed whenever bounds, stroke width or extraBound change. Setters for stroke width,
 * alpha, color filter and corner radius redraw only on a real change; drawing itself is left to
 * subclasses.
 */
package ui.drawable

import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import kotlin.math.ceil

abstract class RoundDrawable : Drawable() {
    val rect = RectF()
    /**
     * Each value is added to the matching edge of rect, so positive left or top move those edges
     * inward while positive right or bottom move theirs outward.
     */
    val extraBound = Rect()

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    /**
     * Subclasses clamp this to half the shorter side of rect when drawing, so large values give a
     * pill shape.
     */
    var cornerRadius = 0f
        set(value) {
            if (value == field) {
                return
            }
            field = value
            invalidateSelf()
        }


    fun setStrokeWidth(width: Float) {
        if (width != paint.strokeWidth) {
            paint.strokeWidth = width
            // rect depends on the stroke width, so it is recomputed before redrawing.
            updateRect()
            invalidateSelf()
        }
    }

    /**
     * Always translucent, because only a stroke outline is drawn and most of the bounds stay
     * untouched.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        if (alpha != paint.alpha) {
            paint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (colorFilter != paint.colorFilter) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }
    }

    /**
     * Both setBounds overloads recompute rect, the four-int one through onBoundsChange.
     */
    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        updateRect()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateRect()
    }

    open fun updateRect() {
        val bounds = bounds
        Log.d("RoundDrawable", "ensureValidRect bounds = ${bounds.toShortString()}")
        // The inset is half the stroke rounded up so the whole stroke fits inside the bounds: a 5
        // px stroke gives 3, and bounds 0,0,100,50 with no extraBound give rect 3,3,97,47.
        val extra = paint?.run {
            ceil(strokeWidth * .5f).toInt().also {
                Log.d("RoundDrawable", "ensureValidRect strokeWidth = ${strokeWidth}")
            }
        } ?: 0
        rect.set(
            bounds.left.toFloat() + 0f + extra + extraBound.left,
            bounds.top.toFloat() + 0f + extra + extraBound.top,
            bounds.right.toFloat() - 0f - extra + extraBound.right,
            bounds.bottom.toFloat() - 0f - extra + extraBound.bottom
        )
        Log.d("RoundDrawable", "ensureValidRect mRect = ${rect.toShortString()}")
    }
}
