/*
 * Records logcat output to a timestamped file and then hands it to LogUploadService. A record
 * intent stops any running logcat, clears the log directory on a worker thread, starts a
 * clear-and-record logcat, writes device and user details into the log, and arms a timer; a finish
 * intent, or the timer running out, stops logcat and leads to upload. isRecordNewLog selects the
 * mode: a long recording clears the buffer first and asks the user before uploading, while a short
 * capture stops after 500 ms and uploads at once. The process handles, timer subscription, mode
 * flag and extraParam are fields shared between the main thread, the worker and the timer
 * callback.
 */
package com.lanvezo.ott.diagnosistool.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.IBinder
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.AppUtils
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import app.config.ConfigManager
import app.countdown.ConfirmDialog
import io.reactivex.Observable
import io.reactivex.Observer
import app.diagnosis.DiagnosisApplication
import io.reactivex.disposables.Disposable
import androidx.appcompat.content.res.AppCompatResources
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 客户端日志录制
 */
class LogRecordService : Service() {

    /**
     * Volatile because startLogcatProcess writes it on the doAsync worker, while
     * stopLogcatProcesses clears it from the main thread or the timer thread.
     */
    @Volatile
    private var recordProcess: Process? = null
    @Volatile
    private var clearProcess: Process? = null
    /**
     * Holds only the long-mode timer subscription (see scheduleTimer), so disposing it cancels the
     * automatic stop; the short timer is never stored here.
     */
    private var disposable: Disposable? = null
    /**
     * Set by each record intent and read later by scheduleTimer and onTick, so a new intent
     * changes the behaviour of a timer that is already pending.
     */
    private var isRecordNewLog = true // 是否是录制新的日志文件
    /**
     * Passed unchanged to LogUploadService in both upload paths.
     */
    private var extraParam: Serializable? = null

    override fun onCreate() {
        super.onCreate()
        // The diagnosis application supplies the log directory used by deleteLogDir and
        // buildLogFilePath.
        DiagnosisApplication.getInstance().init(application)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLogcatProcesses()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        LogUtils.debug(TAG, "bestv.ott.action.LogRecordService" + intent.action)
        // Actions are compared case-insensitively; any other action does nothing but still returns
        // START_NOT_STICKY.
        if (LOG_RECORD_FINISH_SERVICE.equals(intent.action, ignoreCase = true)) {
            //完成日志录制，开始准备上传到服务器
            disposable?.dispose()
            stopLogcatProcesses()
            // 显示上传日志提示框
            showUploadLogConfirmDialog(uploadListener)
        } else if (LOG_RECORD_SERVICE.equals(intent.action, ignoreCase = true)) {
            // 开始录制日志
            isRecordNewLog = intent.getBooleanExtra("isRecordNewLog", true)
            extraParam = intent.getSerializableExtra("EXTRA_PARAM")
            // Cancels a pending long timer from an earlier recording so it cannot stop the new
            // one.
            disposable?.dispose()
            // 开始录制日志文件
            startLogProcess(isRecordNewLog)
            // 显示长时间录制日志提示
            if (isRecordNewLog) {
                showRecordWarningDialog()
            }
        }
        return Service.START_NOT_STICKY
    }

    fun startLogProcess(isRecordNewLog: Boolean) {
        LogUtils.debug(TAG, "startLogProcess...")

        // startLogcatProcess returns early while recordProcess is set, so the old processes must
        // be stopped before a new recording can start.
        stopLogcatProcesses()

        // 删除旧的日志文件后开始录制
        doAsync {
            // Runs before buildLogFilePath, which recreates the directory if it was removed.
            deleteLogDir()
            startLogcatProcess(isRecordNewLog)
            logBaseInfo()
            // 短时录制在录制进程启动后再开始计时
            if (!isRecordNewLog) {
                // In long mode the timer is started only when the user presses cancel on the
                // warning dialog.
                scheduleTimer()
            }
        }
    }

    fun startLogcatProcess(isRecordNewLog: Boolean) {
        val savedFilePath = buildLogFilePath(applicationContext, isRecordNewLog)
        LogUtils.debug("savedFilePath : $savedFilePath")
        val clearCommand = mutableListOf(
            "logcat",
            "-c"
        )
        val recordCommand = mutableListOf(
            "logcat",
            "-v",
            "time",
            "-f",
            savedFilePath
        )
        try {
            // Guard against starting a second recorder on top of a running one.
            if (recordProcess != null) {
                return
            }

            if (isRecordNewLog) {
                clearProcess =
                    Runtime.getRuntime().exec(clearCommand.toTypedArray()) // 清空 logcat 缓冲区
                // 等待清空完成，以免随后记录的基础信息被清掉
                clearProcess?.waitFor()
            }
            // logcat keeps writing lines prefixed with their time to the file until the process is
            // destroyed.
            recordProcess = Runtime.getRuntime().exec(recordCommand.toTypedArray())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun showRecordWarningDialog() {
        try {
            val topActivity = AppUtils.getTopActivity()
            ConfirmDialog(topActivity, 0).let {
                it.setBackgroundRes(com.lanvezo.ott.baseservices.qcxj.R.drawable.bestv_ui_dialog_bg_new)
                it.setTitle("温馨提示")
                it.setIcon(
                    AppCompatResources.getDrawable(
                        topActivity,
                        com.lanvezo.ott.baseservices.qcxj.R.drawable.diagnosis_warn
                    )
                )
                it.setCancelText(topActivity.getString(com.lanvezo.ott.baseservices.qcxj.R.string.dialog_return_try))
                it.setConfirmText(topActivity.getString(com.lanvezo.ott.baseservices.qcxj.R.string.dialog_ok))
                // Confirm ends the recording without upload: stopSelf leads to onDestroy, which
                // kills logcat.
                it.setOnConfirm {
                    it.dismissDialog()
                    disposable?.dispose()
                    stopSelf()
                }
                it.setOnCancel {
                    it.dismissDialog()
                    // Cancel keeps recording and arms the 3-minute automatic stop.
                    scheduleTimer()
                }
                it.show()
                it.getContentView().text = buildRecordingMessage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showUploadLogConfirmDialog(listener: ConfirmDialog.DialogCallback) {
        try {
            val topActivity = AppUtils.getTopActivity()
            // If PKG is not in the foreground, no dialog appears, and this method neither uploads
            // nor stops the service.
            if (!AppUtils.isForeground(topActivity, PKG)) {
                return
            }

            ConfirmDialog(topActivity, 0).let {
                it.setBackgroundRes(com.lanvezo.ott.baseservices.qcxj.R.drawable.bestv_ui_dialog_bg_new)
                it.setTitle(topActivity.getString(com.lanvezo.ott.baseservices.qcxj.R.string.dialog_finish_title))
                it.setIcon(
                    AppCompatResources.getDrawable(
                        topActivity,
                        com.lanvezo.ott.baseservices.qcxj.R.drawable.diagnosis_warn
                    )
                )
                it.setMessage("请点击【提交反馈】完成日志上传")
                // The cancel button is the one that starts the upload, through uploadListener.
                it.setOnCancel(listener)
                it.setCancelText(topActivity.getString(com.lanvezo.ott.baseservices.qcxj.R.string.dialog_return_try))
                it.setOnConfirm {
                    it.dismissDialog()
                    stopSelf()
                }
                it.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used for the long recording, so the upload service is started with needTestFunction true.
     */
    private val uploadListener = ConfirmDialog.DialogCallback {
        it.dismissDialog()
        startService(Intent(applicationContext, LogUploadService::class.java).apply {
            putExtra("EXTRA_PARAM", extraParam)
            putExtra("needTestFunction", true)
        })
        stopSelf()
    }

    fun logBaseInfo() {
        // These lines go through LogUtils into the logcat buffer, which is why startLogProcess
        // calls this after the clear has finished and the recorder is running.
        LogUtils.debug("baseInfo", "sn = ${ConfigManager.getInstance().getConfig().sn}")
        LogUtils.debug("baseInfo", "mac = ${ConfigManager.getInstance().getConfig().mac}")
        LogUtils.debug("baseInfo", "userid = ${AuthenProxy.getInstance().getUserProfile().userID}")
        LogUtils.debug("baseInfo", "usergroup = ${AuthenProxy.getInstance().getUserProfile().userGroup}")
        LogUtils.debug("baseInfo", "androidversion = ${Build.VERSION.RELEASE}")
        LogUtils.debug("baseInfo", "deviceModule = ${Build.MODEL}")
        LogUtils.debug("baseInfo", "softwareVersion = ${getVersionName(applicationContext)}")
    }

    fun buildRecordingMessage(): SpannableStringBuilder {
        val content = String.format(
            resources.getString(com.lanvezo.ott.baseservices.qcxj.R.string.recording_msg1),
            resources.getString(com.lanvezo.ott.baseservices.qcxj.R.string.recording_msg_notion_one),
            resources.getString(com.lanvezo.ott.baseservices.qcxj.R.string.recording_msg_notion_two)
        )
        val spannableStringBuilder = SpannableStringBuilder(content)

        // The bold ranges are fixed character offsets into the formatted text and do not follow
        // the inserted arguments, so changing the string resources means updating them; offsets
        // past the end throw, and showRecordWarningDialog catches that.
        spannableStringBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            16,
            22,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            25,
            28,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableStringBuilder
    }

    fun scheduleTimer() {
        // Long mode waits 3 × 60 × 1000 = 180000 ms; short mode waits 500 ms.
        var interval = if (isRecordNewLog) {
            3 * 60 * 1000L
        } else {
            500L
        }
        // RxJava's timer emits once, on its computation scheduler by default, so onTick runs off
        // the main thread.
        Observable.timer(interval, TimeUnit.MILLISECONDS).subscribe(object : Observer<Long> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                // Only the long timer can be cancelled through disposable.
                if (isRecordNewLog) {
                    disposable = d
                }
            }

            override fun onNext(value: Long) {
                onTick()
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    fun onTick() {
        if (isRecordNewLog) {
            LogUtils.debug("over timer...")
            stopLogcatProcesses()
            // The dialog has to be built on the main thread, because onTick arrives on the timer
            // thread.
            runOnUiThread {
                showUploadLogConfirmDialog(uploadListener)
            }
        } else {
            LogUtils.debug("over short timer...")
            stopLogcatProcesses()
            // stopSelf triggers onDestroy, whose second stopLogcatProcesses call does nothing,
            // because the fields are already null.
            stopSelf()
            startService(Intent(applicationContext, LogUploadService::class.java).apply {
                putExtra("EXTRA_PARAM", extraParam)
                putExtra("needTestFunction", false)
            })
        }
    }

    /**
     * Destroying and nulling makes this idempotent and reopens the guard in startLogcatProcess.
     */
    fun stopLogcatProcesses() {
        clearProcess?.destroy()
        clearProcess = null
        recordProcess?.destroy()
        recordProcess = null
    }

    fun deleteLogDir() {
        FileUtils.deleteDir(
            DiagnosisApplication.getInstance().getLogDir(applicationContext),
            false
        )
    }

    fun buildLogFilePath(
        context: Context,
        isRecordNewLog: Boolean
    ): String {
        // Produces a 14-digit local timestamp, giving names like adb_log-<14 digits>.log or
        // err_bestv-<versionName>-<14 digits>.log.
        val df = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

        val logDirPath = DiagnosisApplication.getInstance().getLogDir(context)
        LogUtils.debug(TAG, "logDirPath : $logDirPath")

        if (!File(logDirPath).exists()) {
            File(logDirPath).mkdirs()
        }
        return if (isRecordNewLog) {
            logDirPath + File.separator + "adb_log-" + df.format(Date()) + ".log"
        } else {
            logDirPath + File.separator + "err_bestv" + "-" + getVersionName(applicationContext) + "-" + df.format(
                Date()
            ) + ".log"
        }
    }

    /**
     * Returns an empty string if the lookup fails; a null versionName also ends there, because
     * assigning the platform value to the non-null var throws inside the try.
     */
    fun getVersionName(context: Context): String {
        var versionName: String
        versionName = ""
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return versionName
    }

    companion object {
        /**
         * The package that must be in the foreground before the upload dialog is shown.
         */
        private const val PKG = "com.lanvezo.ott.baseservices.qcxj"
        private const val TAG = "LogRecordService"
        private const val LOG_RECORD_SERVICE = "bestv.ott.action.LogRecordService"
        private const val LOG_RECORD_FINISH_SERVICE = "bestv.ott.action.LogRecordFinishService"
    }
}
