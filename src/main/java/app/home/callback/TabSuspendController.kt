/*
 * Shows a floating copy of a tab: a tinted frame holding a bitmap snapshot of whosShadow, plus a
 * WaveView centred in a margin range. show() schedules a delayed runnable. That runnable reveals
 * the frame only when a global mode flag allows it and the callback reports the tab visible.
 * hide() cancels that runnable, drops the snapshot and hides the frame. The snapshot is taken once
 * and reused until hide() clears it.
 */
package app.home.callback

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.widget.StatusBarView
import com.lanvezo.widget.view.WaveView
import kotlin.Pair

class TabSuspendController(context: Context, whosShadow: View, iTabShow: TabShowCallback) {

    /**
     * Root view, invisible at first. Child order matters: index 0 must stay the snapshot
     * ImageView, because hide() and the runnable fetch it by position.
     */
    val container: ViewGroup = FrameLayout(context)
    private var showRunnable: Runnable

    private var waveView: WaveView
    private var marginParams: ViewGroup.MarginLayoutParams

    init {
        val shadowDrawable = R.drawable.shadow_bg
        ImageUtils.setTintedResource(shadowDrawable, container)
        (container as FrameLayout).visibility = View.INVISIBLE

        run {
            val imageView = ImageView(context)
            val frameLayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            frameLayoutParams.topMargin = 20
            val frameParam = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
            frameParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE)
            container!!.addView(imageView, frameLayoutParams)

            // These parameters are meant for a RelativeLayout parent and pin the frame to that
            // parent's top.
            container!!.layoutParams = frameParam
        }
        waveView = WaveView(context, null)
        marginParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(waveView, marginParams)
        waveView!!.visibility = View.INVISIBLE

        showRunnable = TabShowRunnable(iTabShow, this, whosShadow)
    }

    fun hide() {
        // Cancels a pending reveal, then clears the snapshot so the next reveal captures a fresh
        // one.
        container!!.removeCallbacks(showRunnable)
        (container!!.getChildAt(0) as ImageView).setImageDrawable(null)
        container!!.visibility = View.INVISIBLE
    }

    fun show() {
        container!!.removeCallbacks(showRunnable)
        // Cancelling first debounces repeated calls, so only the last show() within 100 ms runs
        // the check.
        container!!.postDelayed(showRunnable, 100)
    }

    interface TabShowCallback {
        val isTabVisible: Boolean

        val marginRange: Pair<Int, Int>?

        fun canShowShadow(): Boolean
    }

    private class TabShowRunnable(private val callback: TabShowCallback, private val controller: TabSuspendController, private val whosShadow: View) : Runnable {
        override fun run() {
            if (!StatusBarView.isModeShow("TM_TAB_SUSPEND_ALLOW_VISIBLE", "0")) {
                return
            }

            // When the tab is not visible nothing changes, and the frame keeps whatever visibility
            // it had.
            if (callback.isTabVisible) {
                controller.container!!.removeCallbacks(this)
                controller.container!!.visibility = View.VISIBLE
                // A snapshot is taken only when no drawable is set, so the image is reused across
                // show() calls until hide().
                if ((controller.container!!.getChildAt(0) as ImageView).drawable == null) {
                    (controller.container!!.getChildAt(0) as ImageView).setImageDrawable(BitmapDrawable(
                            controller.container!!.resources, ImageUtils.captureViewBitmap(whosShadow)))
                }
                controller.waveView!!.visibility = if (callback.canShowShadow()) View.VISIBLE else View.INVISIBLE
                val min = callback.marginRange?.first ?: 0
                val max = callback.marginRange?.second ?: 0

                // center the wave between the two margins
                val layoutParams: ViewGroup.MarginLayoutParams = controller.waveView!!.layoutParams as ViewGroup.MarginLayoutParams
                // A missing range counts as 0. For example, min 100 and max 301 give 100 + 201/2 =
                // 200, with integer division dropping the half.
                layoutParams.leftMargin = min + (max - min) / 2
                controller.waveView!!.requestLayout()
            }
        }
    }

}
