package app.helper

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.view.View

/**
 * Makes the shine effects of the focus frame: a light band sweeping over the background of the
 * focused item, or along its frame. Each sweep takes SWEEP_MILLIS and is followed by a pause of
 * PAUSE_MILLIS; "frameWidthKey" in the params gives the frame's stroke width.
 */
object ShineEffectFactory {

    enum class ShineType {
        SHINE_BACKGROUND,
        SHINE_FRAME
    }

    private const val SWEEP_MILLIS = 1200L
    private const val PAUSE_MILLIS = 1800L
    private const val SHINE_COLOR = 0x66FFFFFF
    private const val CLEAR_COLOR = 0x00FFFFFF

    fun getShineEffect(type: ShineType): ShineEffect = SweepShine(type == ShineType.SHINE_FRAME)

    private class SweepShine(private val frame: Boolean) : ShineEffect {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var startTime = -1L
        private var frameWidth = 4f

        override fun applyParams(params: MutableMap<String, Any>?) {
            val width = params?.get("frameWidthKey")
            if (width is Number) {
                frameWidth = width.toFloat()
            }
        }

        override fun prepare(rect: RectF) {
            if (startTime < 0) {
                startTime = SystemClock.uptimeMillis()
            }
            // The band runs from left of the rect to right of it, one band width wide.
            val elapsed = (SystemClock.uptimeMillis() - startTime) % (SWEEP_MILLIS + PAUSE_MILLIS)
            val band = rect.width() / 3
            val progress = if (elapsed < SWEEP_MILLIS) elapsed.toFloat() / SWEEP_MILLIS else 1f
            val x = rect.left - band + (rect.width() + 2 * band) * progress
            paint.shader = LinearGradient(x - band / 2, rect.top, x + band / 2, rect.bottom,
                intArrayOf(CLEAR_COLOR, SHINE_COLOR, CLEAR_COLOR), null, Shader.TileMode.CLAMP)
            if (frame) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = frameWidth
            } else {
                paint.style = Paint.Style.FILL
            }
        }

        override fun draw(canvas: Canvas, rect: RectF) {
            canvas.drawRect(rect, paint)
        }

        override fun invalidate(host: View) {
            host.postInvalidateOnAnimation()
        }

        override fun reset() {
            startTime = -1L
        }
    }
}
