/*
 * Turns the stroke into a ring whose colour sweeps around its centre: a sweep gradient going from
 * highlight to base and back is rebuilt on each geometry change and rotated once every 5 s by the
 * base animator, on top of the inherited shimmer band.
 */
package ui.drawable

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Shader
import android.graphics.SweepGradient
import android.view.animation.LinearInterpolator

class SweepRingDrawable : ShimmerDrawable() {

    private val highlightColor = Color.parseColor("#eeffffff")
    private val baseColor = Color.parseColor("#77999999")

    private val gradientColors: IntArray = intArrayOf(highlightColor, baseColor, highlightColor)

    private val gradientStops: FloatArray = floatArrayOf(0f, 0.5f, 1f)

    private val rotationMatrix = Matrix()

    init {
        animator.apply {
            duration = 5000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    override fun updateRect() {
        super.updateRect()
        // Rebuilt here because the gradient centre follows rect.
        paint.setShader(
            SweepGradient(rect.centerX(), rect.centerY(), gradientColors, gradientStops)
        )
    }

    override fun applyAnimation(animation: ValueAnimator) {
        val shader: Shader? = paint.getShader()
        if (shader != null) {
            val fraction = animation.animatedValue as Float
            // A fraction of 0.25 rotates the gradient 90 degrees about the centre of rect.
            val angle = 360f * fraction
            rotationMatrix.reset()
            rotationMatrix.setRotate(angle, rect.centerX(), rect.centerY())
            shader.setLocalMatrix(rotationMatrix)
        }
        // Moves the inherited shimmer band from the same fraction.
        super.applyAnimation(animation)
    }
}
