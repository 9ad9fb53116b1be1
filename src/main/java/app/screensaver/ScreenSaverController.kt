/*
 * Shows a countdown dialog on the host activity after a configured number of idle minutes, using a
 * task in the shared timer. Lifecycle events from the activity pause the task, restart it, or mark
 * it idle. A restart only schedules the task while ServiceSwitch.enabled is true and otherwise
 * marks it idle. When the task fires, ThrottleRunnable posts the dialog if the activity is
 * focused, not playing, and the screensaver activity is not on top; otherwise it resets the task.
 * postDelayedCheck routes user interaction through WeakHandler, which restarts the timer one
 * second after the last call.
 */
package app.screensaver

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.config.ConfigListener
import app.config.ConfigManager
import app.lifecycle.ActivityLifecycleDelegate
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.throttle.ui.CountDownDialog
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.TimerThread2
import java.lang.ref.WeakReference
import java.util.Observer

class ScreenSaverController(private val activity: AppCompatActivity) {
    /**
     * Registered with ActivityLifecycleDelegate when a dialog is posted and removed in
     * disableTimer.
     */
    private val observer = Observer { _, _ ->

    }
    private val handler = WeakHandler(this)
    /**
     * Every call to pause, reset, idle or add uses TIMER_TASK_ID on this shared timer, so all
     * controllers act on the same task id.
     */
    private val timer:TimerThread2 = GlobalContext.getInstance().timerThread
    private val timeoutTask: Runnable = ThrottleRunnable(this)

    private var saverListener: CountDownDialog.DefaultSaver? = object : CountDownDialog.DefaultSaver {
        override fun onDefaultSaverDismiss(dismissed: Boolean) {
            // Only a dismissal reported as true resets the timer; the dialog's own dismiss
            // listener also calls resetTimer.
            if (dismissed) {
                resetTimer()
            }
        }

        override fun onDefaultSaverShow() {
        }
    }

    private class ThrottleRunnable internal constructor(impl: ScreenSaverController) :
        Runnable {
        /**
         * Weak reference, so a pending timer task does not keep the controller and its activity
         * alive.
         */
        private var implRef =
            WeakReference(impl)

        override fun run() {
            if (implRef.get() == null) {
                LogUtils.debug("ScreenSaverTimer", "throttle action fail, activity is null.")
                return
            }
            implRef.get()?.let {
                // If the dialog is refused, resetTimer is called instead of posting it.
                if (it.canShowDialog()) {
                    it.postDialog()
                    it.registerObserver()
                } else {
                    LogUtils.error("ScreenSaverTimer", "throttle action not allow showdialog.")
                    it.resetTimer()
                }
            }

        }
    }

    interface PlaybackStateHost{
        fun isNotInPlaying():Boolean
    }

    init {
        // The local switch is read here only when the config switch is on;
        // refreshWhenConfigSwitchOff covers the off case.
        if (ConfigManager.getInstance().config.getConfigSwitch()) {
            ServiceSwitch.checkLocalSwitch()
            // configListenerAdded lives in the companion, so only the first controller created
            // registers the listener, which re-reads the shared switch on every config update.
            if (!configListenerAdded) {
                configListenerAdded = true
                ConfigManager.getInstance().addConfigListener(object : ConfigListener {
                    override fun configUpdated() {
                        LogUtils.debug(TAG, "config switch is on， update")
                        ServiceSwitch.checkLocalSwitch()
                    }
                })
            }
        }
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // ON_RESUME calls restartTimer, so the idle countdown starts over each time the
                // activity returns to the foreground.
                when(event) {
                    Lifecycle.Event.ON_DESTROY -> disableTimer()
                    Lifecycle.Event.ON_PAUSE -> pauseTimer()
                    Lifecycle.Event.ON_RESUME -> restartTimer()
                    else -> { }
                }
                LogUtils.debug(
                    TAG, "onStateChanged: event = $event")
            }
        })
    }

    /**
     * Process-wide switch state shared by every controller.
     */
    object ServiceSwitch {
        var enabled = false
            private set

        @JvmStatic
        fun refreshWhenConfigSwitchOff() {
            if (!ConfigManager.getInstance().config.getConfigSwitch()) {
                LogUtils.debug(TAG, "config switch is off")
                checkLocalSwitch()
            }
        }

        fun checkLocalSwitch() {
            // Any nonzero integer enables the service, for example "1" or "-3"; "0" disables it,
            // and an empty or non-numeric value throws and falls back to false.
            enabled = try {
                val ret = getServiceInt(SWITCH_SERVICE_CODE) != 0
                LogUtils.debug(TAG, "[checkLocalSwitch] ret=$ret")
                ret
            } catch (e: NumberFormatException) {
                "0" == "1"
            }
        }

        // 读取本地模块服务配置的整数值，为空或非数字时抛出NumberFormatException
        @Throws(NumberFormatException::class)
        fun getServiceInt(serviceCode: String): Int {
            val valueString = AuthenProxy.getInstance().getLocalModuleService(serviceCode)
            if (TextUtils.isEmpty(valueString)) {
                throw NumberFormatException("value is empty")
            }
            // toInt does not trim, so a value with surrounding spaces also throws
            // NumberFormatException.
            return valueString.toInt()
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * controller.
     */
    private class WeakHandler  internal constructor(obj: ScreenSaverController) : Handler() {
        var implRef: WeakReference<*>? = null
        init{
            implRef = WeakReference(obj)
        }
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_CHCEK_USER_INTRACTION) {
                val impl = implRef?.get()
                // The controller is held weakly, so a message delivered after it is collected does
                // nothing.
                if(impl != null && impl is ScreenSaverController){
                    (impl as ScreenSaverController).onUserInteraction()
                }
            }
            super.handleMessage(msg)
        }

    }

    /**
     * An activity that does not implement PlaybackStateHost never gets the dialog.
     */
    private fun canShowDialog(): Boolean {
        var canshow = false
        (activity as? PlaybackStateHost)?.let {
            val notInPlaying = it.isNotInPlaying()
            LogUtils.debug(TAG, "canShowDialog currentState=${activity.lifecycle.currentState}"+", haswindowfocus="+activity.hasWindowFocus()+", notInPlaying="+notInPlaying, )
            // 如果已经启动了ScreenSaverActivity,也不再显示dialog
            val screenSaverOnTop = isActivityTopRunning(activity, "com.lanvezo.ott.screensaver.view.ScreenSaverActivity")
            if (activity.hasWindowFocus() && notInPlaying && !screenSaverOnTop) {
                canshow = true
            }
        }
        return canshow
    }


    private fun onUserInteraction() {
        LogUtils.info(TAG, "delayUserIntraction!")
        restartTimer()
    }


    private fun registerObserver() {
        ActivityLifecycleDelegate.getInstance().addObserver(observer)
    }

    private fun unregisterObserver() {
        ActivityLifecycleDelegate.getInstance().deleteObserver(observer)
    }

    private fun getQuietWaitMinutes(): Int {
        return try {
            var value = ServiceSwitch.getServiceInt(SERVICE_CODE)
            // Zero, negative, empty or non-numeric values all become 5 minutes; "12" stays 12.
            if (value <= 0) {
                value = 5
            }
            value
        } catch (e: NumberFormatException) {
            5
        }
    }

    //判断指定activity是否在运行且在最前台
    fun isActivityTopRunning(context:Context?, cmdClassName:String?):Boolean {
        //如果参数不正确，返回false
        if (context == null || TextUtils.isEmpty(cmdClassName))
            return false
        try {
            val activityManager:ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the first returned task is checked against the class name.
            val taskList = activityManager.getRunningTasks(1)
            if (taskList != null && taskList.size > 0) {
                // A null top activity throws here; the catch below turns that into false.
                val className = taskList[0].topActivity!!
                if (cmdClassName == className.className) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun postDelayedCheck() {
        // Removing the pending message first means repeated calls within 1000 ms give a single
        // restart 1000 ms after the last call.
        handler.removeMessages(MSG_CHCEK_USER_INTRACTION)
        handler.sendEmptyMessageDelayed(MSG_CHCEK_USER_INTRACTION, DELAY_TIME.toLong())
    }

    private fun pauseTimer(){
        timer.pauseTask(TIMER_TASK_ID)
    }

    private fun disableTimer() {
        unregisterObserver()
        timer.setTimerIdle(TIMER_TASK_ID, true)
    }

    private fun resetTimer() {
        timer.resetTask(TIMER_TASK_ID)
    }

    private fun postDialog() {
        // Posting through the decor view builds and shows the dialog on the view's UI thread,
        // whichever thread the timer task fires on.
        this@ScreenSaverController.activity.window.decorView.post {
            val dialog = CountDownDialog(activity)
            dialog.setDefaultSaverListener(saverListener)
            dialog.setOnDismissListener {
                resetTimer()
                // The saver listener is cleared on dismissal, so the controller's listener is not
                // called after this dialog closes.
                dialog.setDefaultSaverListener(null)
            }
            dialog.tryShow()
        }
    }

    private fun restartTimer() {
        if (ServiceSwitch.enabled) {
            val timeout = getQuietWaitMinutes()
            // The task is reset before it is re-added, so a restart replaces the pending
            // countdown; with 5 minutes the delay is 60 × 1000 × 5 = 300000 ms.
            timer.resetTask(TIMER_TASK_ID)
            timer.addTask(TIMER_TASK_ID, 60 * 1000L * timeout, timeoutTask)
        } else {
            disableTimer()
        }
    }

    companion object {
        private const val TAG="Launcher_ScreenSaver"
        // The config listener only touches ServiceSwitch, so one shared registration is enough.
        private var configListenerAdded = false
        /**
         * Service code read for the idle wait in minutes.
         */
        private const val SERVICE_CODE = "TM_THROTTLE_QUIET_WAIT_IN_MIN"
        /**
         * Service code read for the on/off switch.
         */
        private const val SWITCH_SERVICE_CODE = "TM_LAUNCHER_QUIET_SCREENSAVER_SWITCH"
        private const val MSG_CHCEK_USER_INTRACTION = 0  // 判断是否有用户交互的Msg
        private const val TIMER_TASK_ID = 4
        /**
         * Delay in milliseconds before a user-interaction message restarts the timer.
         */
        private const val DELAY_TIME = 1000
    }
}
