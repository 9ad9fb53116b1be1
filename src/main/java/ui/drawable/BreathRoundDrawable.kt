/*
 * Makes the stroke breathe by animating its alpha: the base animator runs from 0.8 to 0.2 every 5
 * s, repeating forever, while a custom interpolator reshapes time into a rise-then-fall curve.
 * Because applyAnimation is replaced here, the inherited shimmer band moves only through its own
 * animator, which start also launches when active.
 */
package ui.drawable

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.util.Log
import kotlin.math.pow
import kotlin.math.sin

/**
 * 呼吸灯
 */
class BreathRoundDrawable : ShimmerDrawable() {

    /**
     * Maps input 0..1 onto a 6-unit cycle: the first third rises along half a sine (t=0 gives 0,
     * t=1 gives 0.5), the last two thirds fall along a squared sine (t=2 gives 1, t=4 gives 0.25,
     * t=6 gives 0), and input 1 itself gives 0.
     */
    val interpolator = TimeInterpolator { input ->
        Log.d("BreathRoundDrawable", "time input ${input}")
        val cycle = 6
        val inhaleExhaleRatio = 0.33333334f // 吸气占比
        val exhaleRatio = 1 - inhaleExhaleRatio // 呼气占比
        val startTime = 0f
        val newTime = input * cycle
        val lightness: Float
        if (newTime >= startTime && newTime < (1 - exhaleRatio) * cycle) { // 吸气时间
            val childCycle = cycle * inhaleExhaleRatio
            lightness = (sin(Math.PI / childCycle * (newTime - childCycle / 2 - startTime)) * 0.5 + 0.5).toFloat()
        } else if (newTime >= (1 - exhaleRatio) * cycle && newTime < cycle) { // 呼气时间
            val childCycle = exhaleRatio * cycle
            lightness = (sin(Math.PI / childCycle * (newTime - (3 - inhaleExhaleRatio) * cycle / 2 - startTime)) * 0.5 + 0.5)
                .pow(2.0)
                .toFloat()
        } else { // 时间点超出 cycle
            lightness = 0.0f
        }
        Log.d("BreathRoundDrawable", "time output ${lightness}")
        lightness
    }

    init {
        animator.apply {
            duration = 5000
            repeatCount = ValueAnimator.INFINITE
            /**
             * 呼吸曲线
             */
            setInterpolator(this@BreathRoundDrawable.interpolator)
        }
    }

    override fun createAnimator(): ValueAnimator {
        // Curve output 0 maps to 0.8 and output 1 to 0.2, so the alpha swings between 204 and 51.
        return ValueAnimator.ofFloat(0.8f, 0.2f)
    }

    override fun applyAnimation(animation: ValueAnimator) {
        paint.alpha = (255 * (animation.animatedValue as Float)).toInt()
    }

    override fun start() {
        super.start()
        // Also starts the shimmer sweep, which the base start leaves untouched.
        restartIfActive()
    }
}
