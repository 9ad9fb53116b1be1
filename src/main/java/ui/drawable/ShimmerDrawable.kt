/*
 * Draws the stroke outline and, while active, overlays a filled round rect painted with a diagonal
 * linear gradient band that slides across the shape. updateRect rebuilds the gradient from rect
 * and updateShader moves it through a local matrix; the base animator and shimmerAnimator both
 * feed updateShader, and shimmerAnimator starts only through restartIfActive. isActive gates both
 * the overlay and that restart.
 */
package ui.drawable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.view.animation.LinearInterpolator
import kotlin.math.max
import kotlin.math.min

open class ShimmerDrawable : AnimatedRoundDrawable() {
    private val colors = intArrayOf(0x00ffffff, 0x4cffffff, 0x66e9e9d8, 0x4cffffff, 0x00ffffff)
    private val positions = floatArrayOf(0.0f, 0.25f, 0.5f, 0.75f, 1.0f)
    private val matrix = Matrix()

    private val shaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#ffffffff")
    }
    private var enabled = true
    private var disabled = false
    private val shimmerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
    /**
     * Lower bound for the sweep distance in updateShader, in pixels.
     */
    private var maxWidth = 1920f

    init {
        shimmerAnimator.addUpdateListener {
            updateShader(it)
            invalidateSelf()
        }
        shimmerAnimator.duration = 5000
        shimmerAnimator.repeatCount = ValueAnimator.INFINITE
        shimmerAnimator.interpolator = LinearInterpolator()

    }


    /**
     * Gives the base animator a plain 0..1 fraction, which applyAnimation turns into a band
     * position.
     */
    override fun createAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0.0f, 1.0f)
    }

    override fun applyAnimation(animation: ValueAnimator) {
        updateShader(animation)
    }

    /**
     * Cancels the shimmer animator too, since the base stop only knows its own animator.
     */
    override fun stop() {
        super.stop()
        if (shimmerAnimator.isRunning) {
            shimmerAnimator.cancel()
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        if (!isActive()) {
            return
        }

        // Capping the radius at half the shorter side keeps opposite corners from overlapping.
        val radius = min(cornerRadius, min(rect.width(), rect.height()) * 0.5f)
        canvas.drawRoundRect(rect, radius, radius, shaderPaint)
    }

    fun isActive(): Boolean {
        return !disabled && enabled
    }

    override fun updateRect() {
        super.updateRect()
        val width = Math.min(rect.width(), rect.height())
        // The band is at most 60 px across and runs from (left-size, top) to (left, top+size), so
        // at rest it sits just left of the shape; a 200x40 rect gives size 40.
        val size = Math.min(width, 60f)
        shaderPaint.shader =
            LinearGradient(
                rect.left - size,
                rect.top,
                rect.left,
                rect.top + size,
                colors,
                positions,
                Shader.TileMode.CLAMP
            )
    }

    fun setMaxWidth(maxWidth: Float) {
        this.maxWidth = maxWidth
    }

    /**
     * Ignored while disabled; it only changes whether the overlay is drawn and does not start or
     * stop animators.
     */
    fun setEnabled(enabled: Boolean) {
        if (!disabled && this.enabled != enabled) {
            this.enabled = enabled
            invalidateSelf()
        }
    }

    protected fun updateShader(animation: ValueAnimator) {
        // Nothing happens until updateRect has created the shader.
        shaderPaint.shader?.let { shader ->

            val fraction = animation.animatedValue as Float
            matrix.reset()
            // With the default maxWidth and a narrower rect, fraction 0.5 moves the band 0.5 ×
            // 1920 × 1.5 = 1440 px along both axes.
            val transformWidth = fraction * max(rect.width(), maxWidth) * 1.5f
            matrix.setTranslate(transformWidth, transformWidth)
            shader.setLocalMatrix(matrix)
        }
    }

    fun restartIfActive() {
        if (isActive() && !shimmerAnimator.isRunning) {
            shimmerAnimator.start()
        }
    }
}
