/*
 * Shows an original price, a promotion price and a countdown to the promotion's cutoff.
 * showPromotionTips validates a three-item list and starts the runnable. The runnable calls
 * countDown and reposts itself every second while remainingSeconds is positive. When the count
 * reaches zero, the listener is told, the callbacks are removed and the view is hidden.
 * remainingSeconds is the only state the runnable and countDown share.
 */
package com.lanvezo.online.view

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import app.countdown2.WeakHandler

class PromotionTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    /**
     * Assigned in initView, which init runs at construction, so the fields are set before any
     * other call.
     */
    lateinit var mOriginalCostTextView: TextView
    lateinit var mPromotionCostTextView: TextView
    lateinit var mPromotionCutoffTimeTextView: TextView
    var remainingSeconds: Int = 0
    var listener: CutOffListener? = null
    var countDownHandler: ViewHandler? = null
    lateinit var runnable: Runnable

    interface CutOffListener {
        fun onCountdownFinished()
    }

    init {
        initView(context)
    }

    fun updateCutOffText(remainSeconds: Int) {
        if (remainSeconds < 0) {
            return
        }
        var cutOffTip = ""
        // From one day up, days are rounded up. For example, 90000 s gives (90000 + 86399) / 86400
        // = 2.
        if (remainSeconds >= 86400) {
            val day = (remainSeconds + 86400 - 1) / 86400
            cutOffTip = context.resources.getString(R.string.promotion_tip_day_format, day)
        } else {
            // Below a day the time is split into hours, minutes and seconds. For example, 3725
            // gives 1, 2 and 5.
            val hour = remainSeconds / 3600
            val min = (remainSeconds % 3600) / 60
            val sec = ((remainSeconds % 3600) % 60)
            cutOffTip = context.resources.getString(R.string.promotion_tip_second_format, hour, min, sec)
        }
        mPromotionCutoffTimeTextView.text = cutOffTip
    }

    /**
     * Shows the value before decrementing, so a start of 3 displays 3, 2 and 1 and finishes on the
     * third tick. A start of 0 shows 0, is clamped back to 0 and finishes at once.
     */
    fun countDown() {
        updateCutOffText(remainingSeconds)
        remainingSeconds--
        if (remainingSeconds <= 0) {
            remainingSeconds = 0
            // 倒计时结束后的回调
            listener?.onCountdownFinished()
            countDownHandler?.removeCallbacks(runnable)
            // 倒计时结束后隐藏控件
            visibility = View.GONE
        }
    }

    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.promotion_tips, this, true)
        isFocusable = false
        isFocusableInTouchMode = false
        isClickable = false
        orientation = LinearLayout.HORIZONTAL
        mOriginalCostTextView = findViewById(R.id.tv_original_cost)
        mPromotionCostTextView = findViewById(R.id.tv_promotion_cost)
        mPromotionCutoffTimeTextView = findViewById(R.id.tv_promotion_cut_off_time)
        countDownHandler = ViewHandler(this)
        // Reposting happens only after countDown, so the chain stops on the tick that reaches
        // zero.
        runnable = Runnable {
            countDown()
            // 倒计时未结束时，一秒后再次执行
            if (remainingSeconds > 0) {
                countDownHandler!!.postDelayed(runnable, 1000)
            }
        }
    }

    /**
     * Expects tips as original price, promotion price and remaining seconds. An invalid list
     * leaves visibility and the text unchanged.
     */
    fun showPromotionTips(tips: ArrayList<String>?, listener: CutOffListener?) {
        if (!isValidTips(tips)) {
            return
        }
        visibility = View.VISIBLE
        val originalCost = tips!![0]
        val promotionCost = tips[1]
        mOriginalCostTextView.text = context.resources.getString(R.string.promotion_tip_origin_cost_format, originalCost)
        mPromotionCostTextView.text = context.resources.getString(R.string.promotion_tip_promotion_cost_format, promotionCost) + "  "
        this.listener = listener
        try {
            remainingSeconds = tips[2].toInt()
            val msg = Message.obtain()
            msg.what = 1
            msg.arg1 = remainingSeconds
            // Any running chain is removed first, so repeated calls restart a single countdown
            // instead of running two in parallel.
            countDownHandler?.removeCallbacks(runnable)
            countDownHandler?.post(runnable)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }


    /**
     * get() may return null once the view is gone, and the message is then ignored. what 1 shows
     * arg1 as the cutoff time, and what 2 notifies the listener.
     */
    class ViewHandler(view: PromotionTipsView) : WeakHandler<PromotionTipsView>(view) {

        override fun handleMessage(msg: Message) {
            val view = get()
            when (msg.what) {
                1 -> if (view != null) {
                    view.updateCutOffText(msg.arg1)
                }
                2 -> if (view != null) {
                    val listener = view.listener
                    listener?.onCountdownFinished()
                }
            }
        }
    }

    companion object {

        /**
         * Valid only with at least three entries whose first three are non-empty and whose third
         * parses as an Int. Further entries are ignored, so ["99", "49", "abc"] is rejected.
         */
        fun isValidTips(promotionTips: ArrayList<String>?): Boolean {
            val minSize = 3
            if (promotionTips == null || promotionTips.size < minSize) {
                return false
            }
            val originalCost = promotionTips[0]
            val promotionCost = promotionTips[1]
            val remainSeconds = promotionTips[2]
            if (TextUtils.isEmpty(originalCost) || TextUtils.isEmpty(promotionCost) || TextUtils.isEmpty(remainSeconds)) {
                return false
            }

            try {
                remainSeconds.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return false
            }

            return true
        }

    }
}
