/*
 * Shows a recommendation tip inside a weakly held parent layout and hides it again five seconds
 * after the latest show call. show inflates the tip only on its first call and adds it to the
 * parent with fixed size and margins. Each call then sets the text, marks the tip shown, reports
 * visibility and reschedules message 0. TipHandler, which also holds the controller weakly, hides
 * the view and calls setVisible(false) when that message arrives. The listener passed to show
 * hears visibility changes only while shown is true, which dismiss clears.
 */
package app.menu

import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.widget.function.RecmdTipView
import java.lang.ref.WeakReference

class RecmdTipController internal constructor(parent: WeakReference<ViewGroup>) {
    private val parentRef: WeakReference<ViewGroup> = parent
    /**
     * The handler keeps only a weak reference back, so a pending delayed message does not keep the
     * controller reachable.
     */
    private val handler: Handler = TipHandler(WeakReference(this))
    private var tipView: RecmdTipView? = null

    private var visible = false
    private var shown = false
    private var listener: TipVisibilityListener? = null

    /**
     * Pixel sizes are read once at construction from the global context, and every show reuses
     * them.
     */
    val tipWidth: Int = GlobalContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.tip_width)
    val tipHeight: Int = GlobalContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.tip_height)
    val tipLeft: Int = GlobalContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.tip_left)
    val tipTop: Int = GlobalContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.tip_top)

    fun isVisible(): Boolean {
        return visible
    }

    /**
     * Only stops listener notifications; the tip view and any pending hide message are left as
     * they are.
     */
    fun dismiss() {
        shown = false
    }

    // Hides the tip once the delayed message arrives
    class TipHandler(controller: WeakReference<RecmdTipController>) : Handler() {
        private val controllerRef: WeakReference<RecmdTipController> = controller

        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                val controller = controllerRef.get()
                if (controller != null) {
                    val tipView = controller.tipView
                    if (tipView != null) {
                        tipView.hideTip()
                    }
                }
                val controller1: RecmdTipController? = controllerRef.get()
                if (controller1 != null) {
                    controller1.setVisible(false)
                }
            }
            super.handleMessage(msg)
        }
    }

    fun setVisible(value: Boolean) {
        this.visible = value
        // With shown false the flag still changes, but no callback runs.
        if (this.shown) {
            val callback = listener
            callback?.onVisibilityChanged(value)
        }
    }

    fun show(channelName: String, programName: String, listener: TipVisibilityListener?) {
        if (tipView == null) {
            val parent = parentRef.get()
            val inflater = LayoutInflater.from(parent?.context)
            tipView = inflater.inflate(R.layout.recommend_tip, null) as RecmdTipView

            // The layout-params type has to match the parent class: a RelativeLayout parent gets
            // RelativeLayout params, and any other parent gets FrameLayout params.
            if (parentRef.get() is RelativeLayout) {
                val params =
                    RelativeLayout.LayoutParams(tipWidth, tipHeight)
                params.leftMargin = tipLeft
                params.topMargin = tipTop
                parentRef.get()?.addView(tipView, params)
            } else {
                val params =
                    FrameLayout.LayoutParams(tipWidth, tipHeight)
                params.leftMargin = tipLeft
                params.topMargin = tipTop
                parentRef.get()?.addView(tipView, params)
            }
        }

        this.listener = listener
        val tipView = tipView!!
        tipView.setTipText(channelName, programName)
        if (!tipView.isTipVisible) {
            tipView.showTip()
        }
        shown = true
        setVisible(true)
        tipView.invalidate()
        // Removing the pending message first restarts the five-second window, so a second show 3 s
        // after the first hides the tip 5 s after that call, not 2 s later.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 5000L)
    }
}
