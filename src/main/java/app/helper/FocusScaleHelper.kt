/*
 * Animates a view's scale between 1 and a device-dependent factor, for focus gain and loss. Two
 * 300 ms animators map progress 0..1 to scale 1..scaleFactor: zoom-in uses an overshoot curve and
 * zoom-out a linear one. Each zoom call first cancels the opposite animator. The view is held
 * weakly, so updates stop once it has been collected. scaleFactor is fixed once per process from a
 * device blocklist, and when it is 1 both zoom methods do nothing.
 */
package app.helper

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import app.config.ConfigManager
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference

class FocusScaleHelper {
    /**
     * Weak, so a running animation does not keep a detached view alive; once it is cleared, update
     * frames are skipped.
     */
    private val targetRef: WeakReference<View>
    private val zoomInAnimator: ValueAnimator
    private val zoomOutAnimator: ValueAnimator

    constructor(targetView: View) : this(targetView, null)

    constructor(targetView: View, listener: OnScaleChangeListener?) {
        targetRef = WeakReference(targetView)
        zoomInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        zoomOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)

        zoomInAnimator.duration = 300
        zoomInAnimator.interpolator = OvershootInterpolator()
        zoomInAnimator.addUpdateListener { animation ->
            val view = targetRef.get() ?: return@addUpdateListener
            val currentProgress = animation.animatedValue as Float
            // With factor 1.1, progress 0.5 gives scale 1.05; the overshoot curve can push
            // progress slightly above 1, so the scale briefly exceeds 1.1.
            view.scaleX = 1 + (scaleFactor - 1) * currentProgress
            view.scaleY = 1 + (scaleFactor - 1) * currentProgress
            if (listener != null) {
                // The listener receives the animation progress, not the resulting view scale.
                listener.onScaleChanged(currentProgress)
            }
        }

        zoomOutAnimator.duration = 300
        zoomOutAnimator.interpolator = LinearInterpolator()
        zoomOutAnimator.addUpdateListener { animation ->
            val view = targetRef.get() ?: return@addUpdateListener
            val currentProgress = animation.animatedValue as Float
            view.scaleX = 1 + (scaleFactor - 1) * currentProgress
            view.scaleY = 1 + (scaleFactor - 1) * currentProgress
            if (listener != null) {
                listener.onScaleChanged(currentProgress)
            }
        }
    }

    fun zoomIn() {
        if (scaleFactor == 1.0f) {
            return
        }

        // Zoom-in always restarts from progress 0, that is scale 1, wherever the cancelled
        // zoom-out stopped.
        if (zoomOutAnimator.isRunning) {
            zoomOutAnimator.cancel()
        }

        // A zoom-in that is already running is left to finish rather than restarted.
        if (!zoomInAnimator.isRunning) {
            zoomInAnimator.start()
        }
    }

    fun zoomOut() {
        if (scaleFactor == 1.0f) {
            return
        }

        if (zoomInAnimator.isRunning) {
            zoomInAnimator.cancel()
        }

        if (!zoomOutAnimator.isRunning) {
            zoomOutAnimator.start()
        }
    }

    interface OnScaleChangeListener {
        fun onScaleChanged(scale: Float)
    }

    companion object {
        private const val TAG = "FocusScaleHelper"

        val scaleFactor: Float

        init {
            // Computed once when the companion is initialised; a listed model gets 1.0, which
            // turns zoomIn and zoomOut into no-ops.
            scaleFactor = if (isDeviceSupported) 1.1f else 1.0f
        }

        val isDeviceSupported: Boolean
            /**
             * 列在 TM_NOT_SUPPORT_DEVICES 中的机型不做焦点缩放
             */
            get() {
                // A missing model name counts as supported.
                val device = ConfigManager.getInstance().config.productModel
                if (TextUtils.isEmpty(device)) {
                    return true
                }

                LogUtils.debug(TAG, "checkDeviceValid device = $device")

                val str = AuthenProxy.getInstance().getLocalModuleService("TM_NOT_SUPPORT_DEVICES")
                return if (str != null) {
                    // Entries are split on commas and compared exactly, without trimming; with
                    // "X1,X2", model X2 is excluded.
                    !str.split(",").contains(device)
                } else {
                    true
                }
            }
    }
}
