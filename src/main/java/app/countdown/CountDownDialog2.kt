/*
 * A dialog that counts down a given time, shows the remaining whole seconds and clicks its own
 * confirm button when the count ends while it is still showing. setCountDownTime must run before
 * show, because show does nothing while no timer exists. Callers attach the button actions through
 * the listener setters, and setConfirmFocused picks which button gets focus when the dialog opens.
 */
package app.countdown

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils

class CountDownDialog2(context: Context) : Dialog(context, R.style.countdowndialog) {
    private val titleView: TextView
    private val timeView: TextView
    private val confirmButton: View
    private val cancelButton: View

    /**
     * Picks the button focused on show: confirm when true, cancel otherwise, which is the default.
     */
    private var confirmFocused: Boolean = false
    private var countDownTimer: CountDownTimer? = null

    init {
        setContentView(R.layout.count_down_of_auto_jump)
        titleView = findViewById(R.id.auto_jump_dialog_title) as TextView
        timeView = findViewById(R.id.auto_jump_dialog_time) as TextView
        confirmButton = findViewById(R.id.confirm_button) as View
        cancelButton = findViewById(R.id.cancel_button) as View
        // A view holds one click listener, so setCancelListener replaces this one.
        cancelButton.setOnClickListener { onButtonClick(it) }
    }

    fun setCountDownTime(time: Int) {
        LogUtils.debug("CountDownDialogV2", "setCountDownTime $time")
        // Cancelling the earlier timer keeps two countdowns from writing the same text and
        // clicking confirm twice.
        if (null != countDownTimer) {
            countDownTimer!!.cancel()
        }

        // The timer runs 1000 ms longer than the given time. Each tick shows millisUntilFinished
        // divided by 1000 with the remainder dropped, so 3500 ms left shows 3.
        countDownTimer = object : CountDownTimer(time + 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeView.text = "${(millisUntilFinished / 1000)}"
            }

            override fun onFinish() {
                LogUtils.debug("CountDownDialogV2", "VideoAutoJumpHelper countDownTimer onFinish")
                if (isShowing)
                    confirmButton.performClick()
                // Clearing the timer turns a later show() into a no-op until setCountDownTime is
                // called again.
                countDownTimer = null
            }
        }
    }

    fun setConfirmFocused(confirmFocused: Boolean) {
        this.confirmFocused = confirmFocused
    }

    fun setTitleText(title: CharSequence?) {
        titleView.text = title
    }

    fun setCancelListener(cancelListener: View.OnClickListener) {
        cancelButton.setOnClickListener(cancelListener)
    }

    fun setConfirmListener(confirmListener: View.OnClickListener) {
        confirmButton.setOnClickListener(confirmListener)
    }

    override fun show() {
        LogUtils.debug("CountDownDialogV2", "show $countDownTimer")
        // With no timer set, the dialog is not shown at all.
        if (null != countDownTimer) {
            super.show()
            countDownTimer?.start()
            if (confirmFocused)
                confirmButton.requestFocus()
            else
                cancelButton.requestFocus()
        }
    }

    private fun onButtonClick(v: View) {

    }
}
