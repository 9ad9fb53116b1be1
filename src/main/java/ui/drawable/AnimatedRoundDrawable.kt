/*
 * Base for stroked round drawables driven by a ValueAnimator: the subclass builds the animator,
 * each frame applies its value and redraws, and visibility changes start or stop it.
 */
package ui.drawable

import android.animation.ValueAnimator

abstract class AnimatedRoundDrawable : SimpleRoundDrawable() {
    /**
     * createAnimator runs while this base is still being constructed, before subclass property
     * initializers have run.
     */
    val animator = createAnimator().apply {
        addUpdateListener { animation ->
            applyAnimation(animation)
            invalidateSelf()
        }
    }

    abstract fun createAnimator(): ValueAnimator

    abstract fun applyAnimation(animation: ValueAnimator)

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        if (visible) {
            start()
        } else {
            stop()
        }
        return super.setVisible(visible, restart)
    }

    open fun start() {
        // Cancelling first means start always plays the animator from its beginning.
        stop()
        if (!animator.isRunning) {
            animator.start()
        }
    }

    open fun stop() {
        if (animator.isRunning) {
            animator.cancel()
        }
    }
}
