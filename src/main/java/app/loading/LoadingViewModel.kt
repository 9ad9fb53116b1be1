/*
 * Drives the startup loading screen through three phases: the guide flow run by GuideManager, a
 * slideshow of locally stored power-on images, and one boot advertisement with a countdown. It
 * ends by calling listener.onLoadingCompleted. The screen observes the MutableLiveData fields for
 * every visual change. Timing runs through mainHandler and an Rx interval on the main thread. The
 * private state field, holding one of the LOADSATE_* constants, decides which callbacks still act.
 * The expected order is onLoadingCreate first; GuideCallback.onError then leads into
 * doAfterUserLogin, which starts the images, and those hand over to displayMobileAdvertising.
 * onUserExited cancels pending timers and posted work.
 */
package app.loading

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.lanvezo.ott.annotation.GuideAnnotation
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.kit.loadingbg.UpgradeResTask
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.err.WelteNixInfo
import com.lanvezo.ott.ui.utils.ErrorCodeUtils
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.AppUtils
import com.lanvezo.ott.utils.EpgErrorCode
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.NetworkUtils
import com.lanvezo.ott.utils.OemUtils
import com.lanvezo.ott.utils.uiutils

import ad.tools.AdTools
import app.advert.AdReporter
import app.advert.AdvertisingConfig
import app.advert.AdvertisingRepository
import app.advert.CalteTorStrategy
import admodel.AdItem
import app.weltenix.ErrorMappingProxy
import app.guide.GuideManager
import launcher.config.LauncherConfig
import app.countdown2.IcpCertificateUtils
import app.countdown2.UIManagerHolder
import loadingmodel.ErrorDialogInfo
import loadingmodel.GuideDialogInfo
import loadingmodel.GuideDialogState
import loadingmodel.JumpButtonInfo
import app.media.Tracer
import app.player2.PlayerListener
import state.LaunchState

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The repository supplies the boot advertisement list, and the reporter records display and close
 * events for the single AdItem kept in calteTor.
 */
class LoadingViewModel(private val calteTorRepository: AdvertisingRepository, private val calteTorReporter: AdReporter) {

    /**
     * Holds one LOADSATE_* value. Most entry points check it first, so a callback that arrives
     * late in the wrong phase does nothing.
     */
    private var state = LOADSATE_NONE
    var listener: LoadingCompletedListener? = null
    private var guideListener: GuideCallback? = null
    /**
     * Blocks startGuide from starting a second guide run. It is cleared only by GuideCallback,
     * through posts to mainHandler.
     */
    private var isGuideWorking = false
    /**
     * Stays null until the background directory scan delivers its list. If the image phase starts
     * before then, it sees size 0 and ends at once.
     */
    private var powerOnResources: List<String>? = null
    /**
     * Set when onLoadingCreate finds no network. A later connected callback then retries the
     * advertisement fetch once.
     */
    private var networkDisconnected = false

    /**
     * Holds the first item of the latest fetch, or null. displayMobileAdvertising reads it, and
     * onUserExited reports it.
     */
    private var calteTor: AdItem? = null
    /**
     * The running countdown subscription. It is null while the timer is stopped.
     */
    private var advertisingTimer: Disposable? = null

    val networkError = MutableLiveData<Boolean>() //是否有网络错误
    val guideDialog = MutableLiveData<GuideDialogState>() //引导对话框
    val guideStepText = MutableLiveData<CharSequence>() //引导步骤
    val skipLabel = MutableLiveData<CharSequence>() //开机广告按钮文字
    val skipEnabled = MutableLiveData<Boolean>() //开机广告跳过按钮是否可用
    val countDown = MutableLiveData<Int>() //开机广告倒计时
    val backgroundDrawable = MutableLiveData<Drawable>() //开机图片资源
    val jumpButtonInfo = MutableLiveData<JumpButtonInfo>() //跳转按钮信息
    /**
     * Set to true only in notifyLoadingCompleted, when ICP certificate info exists, before the
     * delayed completion call.
     */
    val advertisingVisible = MutableLiveData<Boolean>(false)

    /**
     * Every delayed step is posted here: image cycling, the wait timeout and the ICP delay. This
     * lets onUserExited drop them all with one removeCallbacksAndMessages call.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Milliseconds each decoded power-on image stays on screen. loadPowerOnResources replaces it
     * with the "interval" preference.
     */
    private var interval = 2000L
    /**
     * Position in powerOnResources. The value -1 keeps displayPowerOnResources from showing
     * anything until doAfterUserLogin resets it to 0.
     */
    private var index = -1
    private var displayDuration = -1L // 毫秒
    /**
     * Display time used up before the current timer run. stopAdvertisingTimer adds to it, so pause
     * and resume continue the count instead of restarting it.
     */
    private var elapsedAccumulator = -1L // 毫秒
    /**
     * Seconds after which the skip button becomes usable. Values of 0 or less turn off the
     * per-tick update of skipEnabled.
     */
    private var hideSeconds = -1L // 秒
    private var startTime = -1L // 毫秒

    private val adSwitch = createAdSwitch()

    //等待OTT广告超时后结束加载
    private val completedRunnable = Runnable {
        LogUtils.debug(LoadingViewModel.TAG, "[notifyCompletedRunnable] wait advertising timeout, loadState=$state")
        // The timeout only completes loading if the fetch result has not already moved the state
        // out of WAITING.
        if (state == LOADSATE_WAITING) {
            notifyLoadingCompleted()
        }
    }

    //引导登录成功后回调
    fun doAfterUserLogin(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[doAfterUserLogin]")
        notifyOttStarted(context)
        ImageUtils.initGrayMode {}
        // RUNNING must be set before displayPowerOnResources, because that method ends the image
        // phase for any other state.
        state = LOADSATE_RUNNING
        index = 0
        displayPowerOnResources(context)
    }

    //广告开关
    private fun createAdSwitch(): CalteTorStrategy {
        return CalteTorStrategy(AdvertisingConfig())
    }

    //加载默认背景图片
    private fun loadCommonBackground(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[loadCommonBg]")
        // The path comes from UpgradeResTask. An empty path or a decode error leaves bitmap null,
        // and a null drawable is posted.
        val bitmap = UpgradeResTask.getInstance().loadingBgUrl?.let {
            if (it.isNotEmpty()) {
                try {
                    BitmapFactory.decodeFile(it)
                } catch (e: Throwable) {
                    LogUtils.warn(LoadingViewModel.TAG, "[loadCommonBg] decode tms power on bitmap failed")
                    null
                }
            } else {
                null
            }
        }

        val resources = context.resources
        if (bitmap != null) {
            backgroundDrawable.postValue(BitmapDrawable(resources, bitmap))
        } else {
            backgroundDrawable.postValue(null)
        }
    }

    //上一次拉取广告信息是否存在
    fun wasLastMobileAdvertisingExisted(): Boolean {
        // Written by setLastMobileAdvertisingExisted after each fetch. It tells
        // displayMobileAdvertising whether a briefly late fetch is worth waiting for.
        return uiutils.getPreferenceKeyBooleanValue(LoadingViewModel.KEY_LAST_ADVERTISING_EXISTED, false)
    }

    //加载图片路径
    private fun loadPowerOnResources(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[loadPowerOnResources]")
        // Reads the preference and scans the directory on the io scheduler. The list is stored
        // back on the main thread, where displayPowerOnResources reads it.
        Observable.create<List<String>> {
            val info = context.getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE)
            // This assignment runs on the io thread before the list is emitted.
            interval = info.getLong("interval", 2000L)
            val dir = File(PowerOnAdsUtils.FILE_SAVE_PATH)

            // File.list returns names in no guaranteed order, so the slideshow order is whatever
            // the file system returns.
            val list = if (dir.exists() && dir.isDirectory) {
                val imageList = dir.list()?.let {
                    val arrayList = ArrayList<String>()
                    for (path in it) {
                        val absolutePath = File(dir, path).absolutePath
                        if (absolutePath != null) {
                            arrayList.add(absolutePath)
                        }
                    }
                    arrayList
                }
                imageList
            } else {
                null
            }

            // A missing directory, or a null from list(), becomes an empty list. The image phase
            // then goes straight to the advertisement step.
            it.onNext(list ?: emptyList<String>())
            it.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
            LogUtils.debug(LoadingViewModel.TAG, "[loadPowerOnResources] resources=$it")
            powerOnResources = it
        }, {
            LogUtils.warn(LoadingViewModel.TAG, "[loadPowerOnResources] e=" + Log.getStackTraceString(it))
            powerOnResources = null
        })
    }

    //通知加载完成
    private fun notifyLoadingCompleted() {
        LogUtils.debug(LoadingViewModel.TAG, "[notifyLoadingCompleted]")
        // The dialog is cleared on every call, even a repeated one. Only the work after the END
        // check is limited to one run.
        guideDialog.postValue(GuideDialogState(null, null))
        if (state == LOADSATE_END) {
            return
        }

        state = LOADSATE_END
        val hasIcp: Boolean = IcpCertificateUtils.hasIcpCertificateInfo()
        // With ICP info present, advertisingVisible is raised and the listener is called 2500 ms
        // later. The call goes through mainHandler, so onUserExited can still cancel it.
        if (true == hasIcp) {
            advertisingVisible.postValue(true)
            mainHandler.postDelayed({
                listener?.onLoadingCompleted()
            }, 2500)
        } else {
            listener?.onLoadingCompleted()
        }
    }

    //OTT广告显示完成
    private fun onAdvertisingDisplayFinished(ad: AdItem?) {
        LogUtils.debug(LoadingViewModel.TAG, "[onAdvertisingDisplayFinished]")
        // This guard stops a timer tick or skip press that arrives after loading ended from
        // reporting a close a second time.
        if (state != LOADSATE_DISPLAYING) {
            return
        }

        if (ad != null) {
            calteTorReporter.reportAdClosedAuto(ad.reportInfo)
        }

        // The timer must stop before completion, or further ticks would call this method again.
        stopAdvertisingTimer()
        notifyLoadingCompleted()
    }

    //上报OTT广告展示
    private fun onDisplayAdvertising(ad: AdItem) {
        LogUtils.debug(LoadingViewModel.TAG, "[onDisplayAdvertising]")
        calteTorReporter.reportDisplayAd(ad.reportInfo)
    }

    //引导失败后取消启动
    private fun onGuideFailedAndCanceled(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[onGuideFailedAndCanceled]")
        guideDialog.postValue(GuideDialogState(null, null))
        uiutils.sendInternalBroadcast(context, Intent("bestv.ott.action.insideopenfail"))

        val activity = context as? Activity
        activity?.finish()
        AppUtils.cleanCurrentApp(context)
        // Ends the process right after the activity is finished and the app state is cleaned.
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    //布局创建
    fun onLoadingCreate(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[onLoadingCreate]")
        // Both loads start before the guide, so the images and the advertisement can be ready by
        // the time the guide finishes.
        loadCommonBackground(context)
        loadPowerOnResources(context)

        // Without a network the fetch is skipped. GuideCallback.onMediaChanged retries it when
        // connectivity returns.
        if (NetworkUtils.isNetworkConnected(context)) {
            startLoadMobileAdvertising(context)
        } else {
            networkDisconnected = true
        }

        startGuide(context)
    }

    //OTT闪屏结束
    fun onPowerOnResourcesEnd(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[onPowerOnResourcesEnd]")
        // Called when the image index runs out or the state has left RUNNING. It always moves on
        // to the advertisement decision.
        displayMobileAdvertising(context)
    }

    //用户退出
    fun onUserExited() {
        LogUtils.debug(LoadingViewModel.TAG, "[onUserExited]")
        // A user close is reported only while an advertisement is actually on screen.
        if (state == LOADSATE_DISPLAYING && calteTor != null) {
            calteTorReporter.reportAdClosedByUser(calteTor!!.reportInfo)
        }

        state = LOADSATE_NONE
        stopAdvertisingTimer()
        GuideManager.getInstance().removeGuideListener(guideListener)
        // Removes the image cycling, the WAITING timeout and the ICP-delayed completion. It does
        // not remove posts made through other Handler instances.
        mainHandler.removeCallbacksAndMessages(null)
    }

    //暂停计时器
    fun pauseAdvertisingTimer() {
        // Paired with resumeAdvertisingTimer. Outside DISPLAYING both do nothing, so a lifecycle
        // pause during other phases leaves the timer alone.
        if (state == LOADSATE_DISPLAYING) {
            stopAdvertisingTimer()
        }
    }

    //重启计时器
    fun resumeAdvertisingTimer() {
        if (state == LOADSATE_DISPLAYING) {
            startAdvertisingTimer()
        }
    }

    //用户点击跳过开机广告按钮
    fun onSkipButtonClicked() {
        LogUtils.debug(LoadingViewModel.TAG, "[onUserSkipButtonClicked] loadState=$state")
        if (state != LOADSATE_DISPLAYING) {
            return
        }

        stopAdvertisingTimer()
        notifyLoadingCompleted()
    }

    //广播ott已启动
    @GuideAnnotation
    private fun notifyOttStarted(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[ottStarted]")
        val i = Intent("bestv.ott.action.OTT_STARTED")
        uiutils.sendInternalBroadcast(context.applicationContext, i)
    }

    //重启引导
    private fun restartGuide(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[restartGuide]")
        guideDialog.postValue(GuideDialogState(null, null))
        startGuide(context)
    }

    //保存上一次拉取广告信息是否存在
    private fun setLastMobileAdvertisingExisted(existed: Boolean) {
        uiutils.setPreferenceKeyBooleanValue(LoadingViewModel.KEY_LAST_ADVERTISING_EXISTED, existed)
    }

    fun setAdListener(ll: LoadingCompletedListener?) {
        listener = ll
    }

    //启动计时
    private fun startAdvertisingTimer() {
        LogUtils.debug(LoadingViewModel.TAG, "[startAdvertisingTimer] duration=$displayDuration, acc=$elapsedAccumulator")
        // Marks the start of this run. Each tick adds the time since startTime to
        // elapsedAccumulator.
        startTime = SystemClock.elapsedRealtime()
        // Any earlier subscription is disposed first, so two intervals never tick at once.
        advertisingTimer?.dispose()
        advertisingTimer = Observable.interval(200, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
            updateAdvertisingCountDown()
        })
    }

    //逻辑引导
    fun startGuide(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[startGuide] isGuideWorking=$isGuideWorking")
        // A second call while a guide run is active returns at once. restartGuide therefore only
        // starts a new run after isGuideWorking has been cleared.
        if (isGuideWorking) {
            return
        }

        isGuideWorking = true
        val manager = GuideManager.getInstance()
        // The callback is created once and reused for every guide run, and onUserExited removes
        // this same instance.
        if (guideListener == null) {
            guideListener = GuideCallback(context, this)
        }

        manager.doGuide(guideListener)
    }

    //加载手机端拉取的广告信息
    fun startLoadMobileAdvertising(context: Context) {
        LogUtils.debug(LoadingViewModel.TAG, "[startLoadMobileAdvertising]")
        // With the switch off, calteTor is left unchanged and no fetch starts.
        // displayMobileAdvertising checks the same switch and completes loading.
        if (!adSwitch.shouldDisplayBootAdvertising()) {
            LogUtils.debug(LoadingViewModel.TAG, "[startLoadMobileAdvertising] switch off")
            return
        }

        // Cleared before the fetch, so a display decision made while the fetch runs sees no
        // advertisement.
        calteTor = null
        Observable.create<List<AdItem>> {
            val advertisings = calteTorRepository.getBootAdvertising(context)

            it.onNext(advertisings)
            it.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
            // This is read before calteTor changes. The fetch result only re-enters
            // displayMobileAdvertising if the power-on images already ended and started the wait.
            val waitForAdvertising: Boolean = state == LOADSATE_WAITING
            LogUtils.debug(LoadingViewModel.TAG, "[getBootAdvertising] advertising=$it, waitForAdvertising=$waitForAdvertising")
            // Only the first returned item is used. A null or empty list leaves calteTor null.
            calteTor = it?.let {
                it.getOrNull(0)
            }
            // Stored for the next launch. If the fetch fails, the flag keeps its previous value.
            val existed = it?.let { it.isNotEmpty() } ?: false
            setLastMobileAdvertisingExisted(existed)

            if (waitForAdvertising) {
                // The 500 ms timeout is cancelled before re-entering, so loading cannot complete
                // twice through both paths.
                mainHandler.removeCallbacks(completedRunnable)
                displayMobileAdvertising(context)
            }
        }, {
            LogUtils.warn(LoadingViewModel.TAG, "[getBootAdvertising] e=" + Log.getStackTraceString(it))
            calteTor = null
        })
    }

    //启动推荐页的设置页
    public fun startSettingPage() {
        LogUtils.debug(LoadingViewModel.TAG, "[startSettingPage]")
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startSettingPage()
    }

    //暂停计时
    private fun stopAdvertisingTimer() {
        LogUtils.debug(LoadingViewModel.TAG, "[stopAdvertisingTimer]")
        // For example, with startTime 10000 and the clock at 12500, 2500 ms is added. Then
        // startTime becomes -1.
        elapsedAccumulator += Math.max(0, SystemClock.elapsedRealtime() - startTime)
        startTime = -1L

        advertisingTimer?.dispose()
        advertisingTimer = null
    }

    //刷新计时UI
    private fun updateAdvertisingCountDown() {
        // For example, with displayDuration 5000, an accumulator of 2500 and 1200 ms since
        // startTime, elapsed is 3700 and the remaining time is 1300.
        val elapsed = elapsedAccumulator + Math.max(0, SystemClock.elapsedRealtime() - startTime)
        val remainTime = displayDuration - elapsed
        LogUtils.debug(LoadingViewModel.TAG, "[updateAdvertisingCountDown] remainTime=$remainTime")
        // At exactly 0 ms remaining the tick still posts a countdown of 0. The finish happens on
        // the next tick, about 200 ms later.
        if (remainTime < 0) {
            LogUtils.debug(LoadingViewModel.TAG, "[updateAdvertisingCountDown] reach displayDuration")
            onAdvertisingDisplayFinished(calteTor)
            return
        }

        // Rounds up to whole seconds. A remaining time of 1300 ms shows 2, and 3800 ms shows 4.
        countDown.postValue(ceil(remainTime / 1000F).toInt())
        if (hideSeconds > 0) {
            // For example, with hideSeconds 3, skip turns on once elapsed reaches 3000 ms, but
            // only if the current skipLabel value is not empty.
            val show = elapsed >= TimeUnit.SECONDS.toMillis(hideSeconds) && (skipLabel.value?.let { it.isNotEmpty() } ?: false)
            skipEnabled.postValue(show)
        }
    }

    //生成错误提示框文字
    private fun buildErrorDialog(context: Context, guideState: LaunchState, result: BesTVResult): GuideDialogInfo {
        // Any stage other than OPEN or LOGIN gets an empty title.
        val tip = when (guideState) {
            LaunchState.OPEN -> context.getString(R.string.open_error)
            LaunchState.LOGIN -> context.getString(R.string.login_error)
            else -> ""
        }

        val retCode = result.retCode
        val resultMsg = result.resultMsg
        val resultCode = result.resultCode
        val errorMsg = EpgErrorCode.convertErrorMsg(resultCode, resultMsg)
        // Pads the absolute return code to six digits. A retCode of -1234 becomes "001234", which
        // is the key for both the mapping lookup and the QR bitmap.
        val resultCodeString = String.format(Locale.getDefault(), "%06d", Math.abs(retCode))
        val errorInfo = ErrorMappingProxy.getInstance().getWelteNixInfo2(resultCodeString)
        val uiManagerHolder = UIManagerHolder.getUIManager()
        val qrCodeImage = uiManagerHolder.loadBitmap(resultCodeString)
        val cacheDir = uiManagerHolder.getCacheDir()
        var content = context.getString(R.string.err_msg_content)
        // The mapped code and message are used only when the mapping exists and has both fields.
        // Otherwise the six-digit code and the converted EPG message are used.
        if (null != errorInfo && null != errorInfo.MappingCode && null != errorInfo.Message) {
            content = content + errorInfo.MappingCode + "\n" + errorInfo.Message
        } else {
            content = content + resultCodeString + "\n" + errorMsg
        }

        val settingBtn = context.getString(R.string.guide_setting)
        val retryBtn = context.getString(R.string.dialog_return_try)
        // True when the app is not home, and passed through to the dialog unchanged.
        val isOpening = !AppUtils.isHome(context.applicationContext)

        // The three callbacks are, in order: open the settings page, restart the guide, and cancel
        // the launch by ending the process.
        return GuideDialogInfo(
                tip, content, settingBtn, retryBtn, qrCodeImage, cacheDir, isOpening,
                this::startSettingPage, {
            restartGuide(context)
        },
                {
                    onGuideFailedAndCanceled(context)
                })
    }

    //创建跳转按钮
    private fun buildJumpButtonInfo(ad: AdItem): JumpButtonInfo {
        val jumpContent = ad.jumpUrl

        // A null or whitespace-only jumpUrl gives an empty string, which hides the button.
        val url = (jumpContent ?: "").trim().toString()
        var visible: Boolean
        if (url.length > 0) {
            visible = true
        } else {
            visible = false
        }

        // The click passes the callback's argument together with the trimmed url to AdTools.
        return JumpButtonInfo(visible, onClick = {
            LogUtils.debug(LoadingViewModel.TAG, "[onJumpButtonClicked] url=$url")
            AdTools.gotoAdvertisingUrl(it, url)
        })
    }

    //显示OTT广告
    private fun displayMobileAdvertising(context: Context) {
        // The switch is checked again here because this is also reached from the image phase when
        // no fetch was started.
        val switch = adSwitch.shouldDisplayBootAdvertising()
        val ad = calteTor
        LogUtils.debug(LoadingViewModel.TAG, "[displayMobileAdvertising] switch=$switch, ad=$ad")
        if (!switch) {
            notifyLoadingCompleted()
            return
        }

        // With no advertisement, loading waits 500 ms only if the last fetch found one and no wait
        // is already running. A second null result while WAITING completes at once.
        if (ad == null) {
            val lastAdExisted = wasLastMobileAdvertisingExisted()
            LogUtils.debug(LoadingViewModel.TAG, "[displayMobileAdvertising] lastExisted=$lastAdExisted, loadState=$state")
            if (lastAdExisted && state != LOADSATE_WAITING) {
                state = LOADSATE_WAITING
                mainHandler.postDelayed(completedRunnable, 500)
            } else {
                notifyLoadingCompleted()
            }
            return
        }

        // DISPLAYING is set before the timer starts, so the tick, pause, resume and skip paths
        // accept events from here on.
        state = LOADSATE_DISPLAYING
        val hideSeconds = adSwitch.getBootAdvertisingPromptDelayInSec()
        val skipLabelValue = adSwitch.getBootAdvertisingPrompt().let {
            if (it == null || it.length == 0) {
                context.getString(R.string.boot_advertising_default_skip_label)
            } else {
                it
            }
        }

        // For example, with displaySeconds 5 the duration is 5000 ms and the first countdown
        // posted is 5.
        displayDuration = TimeUnit.SECONDS.toMillis(ad.displaySeconds.toLong())
        elapsedAccumulator = 0L
        this.hideSeconds = hideSeconds.toLong()
        LogUtils.debug(LoadingViewModel.TAG, "[displayMobileAdvertising] duration=$displayDuration, accumulator=$elapsedAccumulator, hideSec=$hideSeconds")

        countDown.postValue(ceil(displayDuration / 1000F).toInt())
        // With no hide delay, skip is usable at once. The tick loop never changes it in that case.
        skipEnabled.postValue(hideSeconds == 0)
        skipLabel.postValue(skipLabelValue)

        val jumpInfo = buildJumpButtonInfo(ad)
        jumpButtonInfo.postValue(jumpInfo)

        // An empty image path or a decode failure leaves the current background in place. The
        // display is then not reported, but the countdown still runs.
        val bitmap: Bitmap? = ad.imagePath.let {
            if (it.isNotEmpty()) {
                try {
                    BitmapFactory.decodeFile(it)
                } catch (e: Throwable) {
                    LogUtils.warn(LoadingViewModel.TAG, "[displayMobileAdvertising] decode mobile advertising failed")
                    null
                }
            } else {
                null
            }
        }

        if (bitmap != null) {
            onDisplayAdvertising(ad)
            val resources = context.resources
            backgroundDrawable.postValue(BitmapDrawable(resources, bitmap))
        }

        // The timer starts even when no image was decoded, so the advertisement phase still ends
        // after displayDuration.
        startAdvertisingTimer()
    }

    //显示当前开机图片
    private fun displayPowerOnResources(context: Context) {
        // When the launcher config asks to skip, loading completes directly, bypassing both the
        // slideshow and the advertisement.
        var skipLauncherOpenAd = LauncherConfig.getInstance().shouldSkipLauncherOpenAd();
        LogUtils.debug(LoadingViewModel.TAG, "speed up displayPowerOnResources skipAd = " + skipLauncherOpenAd)
        // 配置要求跳过开机图片时直接结束加载
        if (skipLauncherOpenAd) {
            notifyLoadingCompleted();
            return;
        }
        // A null list counts as size 0.
        val size = powerOnResources?.size ?: 0
        LogUtils.debug(LoadingViewModel.TAG, "[displayPowerOnResources] size=$size, index=$index")
        // The slideshow ends when the index is past the list, or when the state has left RUNNING.
        if (state != LOADSATE_RUNNING || index < 0 || index >= size) {
            onPowerOnResourcesEnd(context)
            return
        }

        val resourcePath = powerOnResources?.let {
            it.getOrNull(index)
        } ?: null

        val powerOnBitmap: Bitmap? = resourcePath?.let {
            if (it.isNotEmpty()) {
                try {
                    BitmapFactory.decodeFile(it)
                } catch (e: Throwable) {
                    LogUtils.warn(LoadingViewModel.TAG, "[displayPowerOnResources] decode power on bitmap failed")
                    null
                }
            } else {
                null
            }
        }

        if (powerOnBitmap != null) {
            val resources = context.resources
            backgroundDrawable.postValue(BitmapDrawable(resources, powerOnBitmap))
        }

        // An image that fails to decode gets zero delay, so the next index is tried at once rather
        // than after interval. For example, 3 valid images with interval 2000 give about 6 seconds
        // before the advertisement step.
        val delay = if (powerOnBitmap != null) interval else 0L
        mainHandler.postDelayed({
            ++index
            displayPowerOnResources(context)
        }, delay)
    }

    /**
     * Receives guide events from GuideManager through the PlayerListener methods. Each method
     * interprets the Tracer stage and BesTVResult and writes back into the view model's LiveData
     * and flags.
     */
    class GuideCallback(private val context: Context, private val viewModel: LoadingViewModel): PlayerListener{
        override fun onMediaChanged(t: Tracer<*, *>?, isConnected: Boolean) {
            val state = t?.stage
            val result = t?.result as? BesTVResult
            LogUtils.warn(TAG, "[onGuideInternetStatusChanged] state=$state, result=$result, isConnected=$isConnected")

            // With isConnected true, the network error is cleared and the guide restarts. The
            // fetch is retried only if it was skipped at create time.
            if (isConnected) {
                viewModel.networkError.postValue(false)
                // This runnable goes through a new main-looper Handler rather than mainHandler, so
                // onUserExited does not remove it.
                Handler(Looper.getMainLooper()).post {
                    viewModel.restartGuide(context)

                    if (viewModel.networkDisconnected) {
                        viewModel.networkDisconnected = false
                        viewModel.startLoadMobileAdvertising(context)
                    }
                }
            } else {
                // The flag is cleared on the main thread, so a later restartGuide there can start
                // a new run.
                viewModel.mainHandler.post {
                    viewModel.isGuideWorking = false
                }

                viewModel.networkError.postValue(true)
                // Without both a stage and a BesTVResult, the posted state carries a null dialog.
                val dialog = if (state != null && result != null) {
                    viewModel.buildErrorDialog(context, state, result)
                } else {
                    null
                }
                val dialogState = GuideDialogState(dialog, null)
                viewModel.guideDialog.postValue(dialogState)
            }
        }

        /**
         * Handles a failed guide step, with three outcomes in turn: a DNS-type error dialog, a
         * mapped error dialog when OemUtils.isLnyd() is true, or the generic guide dialog from
         * buildErrorDialog.
         */
        override fun onMediaStarted(t: Tracer<*, *>?) {
            val state = t?.stage
            val result = t?.result as? BesTVResult
            LogUtils.warn(TAG, "[onGuideError] state=$state, result=$result")
            viewModel.mainHandler.post {
                viewModel.isGuideWorking = false
            }

            // A missing stage or result shows nothing; only the isGuideWorking reset happens.
            if (state == null || result == null) {
                return
            }

            val retCode = result.retCode
            val resultCode = result.resultCode
            val resultMsg = result.resultMsg
            LogUtils.warn(TAG, "[onGuideError] retCode=$retCode, resultCode=$resultCode, resultMsg=$resultMsg")
            val convertErrorMsg: String = EpgErrorCode.convertErrorMsg(resultCode, resultMsg)
            val errorCode = EpgErrorCode.getErrorCode(convertErrorMsg)
            val errorCodeRet = Math.abs(-89)
            // When the converted error code matches this value, the dialog is built from
            // ErrorType.ERROR_TYPE_DNS_ERROR with a retry that restarts the guide.
            if (errorCode == errorCodeRet) {
                val errorType: ErrorCodeUtils.ErrorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_DNS_ERROR
                val errInfo: WelteNixInfo = ErrorCodeUtils.getErrorInfoWithArg(context.applicationContext, errorType, 0, null)
                val errorDialog = ErrorDialogInfo(errInfo, convertErrorMsg, retry = {
                    viewModel.restartGuide(context)
                })
                viewModel.guideDialog.postValue(GuideDialogState(null, errorDialog))
                return
            }

            // Reuses the six-digit code format of buildErrorDialog. Without a mapping it falls
            // through to the generic dialog.
            if (OemUtils.isLnyd()) {
                val resultCodeString = String.format(Locale.getDefault(), "%06d", Math.abs(retCode))
                val errorInfo = ErrorMappingProxy.getInstance().getWelteNixInfo2(resultCodeString)
                if (errorInfo != null) {
                    val errorDialog = ErrorDialogInfo(errorInfo, convertErrorMsg, retry = {
                            viewModel.restartGuide(context)
                        })
                    viewModel.guideDialog.postValue(GuideDialogState(null, errorDialog))
                    return
                }
            }

            // The GuideDialogInfo goes in the first slot of GuideDialogState, while
            // ErrorDialogInfo goes in the second.
            val errorDialog = viewModel.buildErrorDialog(context, state, result)
            viewModel.guideDialog.postValue(GuideDialogState(errorDialog, null))
        }

        override fun onMediaPrepared(t: Tracer<*, *>?) {

        }

        /**
         * Marks the guide as finished and runs doAfterUserLogin on the main thread. That starts
         * the power-on image phase.
         */
        override fun onError() {
            LogUtils.debug(TAG, "[onGuideFinished]")
            viewModel.mainHandler.post {
                viewModel.isGuideWorking = false
                viewModel.state = LOADSATE_GUIDE_FINISHED
                viewModel.doAfterUserLogin(context)
            }
        }

        /**
         * Maps the current guide stage to a step text.
         */
        override fun onMediaFinished(t: Tracer<*, *>?) {
            val constant = t?.stage
            LogUtils.debug(TAG, "[onGuideUiChanged] stateConstant=$constant")
            var stepText: String? = null
            when (constant) {

                LaunchState.INIT -> {
                    stepText = context.getString(R.string.init_step)
                }

                // For OPEN stages the text is shown only while AuthenProxy reports the service as
                // not yet opened. Otherwise it stays null.
                LaunchState.OPEN, LaunchState.OPER_OPEN -> {
                    if (!AuthenProxy.getInstance().isOssOpened) {
                        stepText = context.getString(R.string.open_step)
                    }
                }

                LaunchState.LOGIN, LaunchState.OPER_LOGIN -> {
                    stepText = context.getString(R.string.login_step)
                }

                LaunchState.UPGRADE -> {
                    stepText = context.getString(R.string.sys_load_step)
                }

                else -> {

                }
            }

            // A null text is posted for unlisted stages, which clears any previous step text.
            viewModel.guideStepText.postValue(stepText)
        }
    }

    companion object {
        private const val TAG = "LoadingViewModel"
        private const val KEY_LAST_ADVERTISING_EXISTED = "last_mobile_advertising_existed"

        /**
         * The phases advance in increasing value order, from NONE through RUNNING, WAITING and
         * DISPLAYING to END. onUserExited resets the state to NONE.
         */
        private const val LOADSATE_NONE = 0 //初始状态
        private const val LOADSATE_GUIDE_FINISHED = 1 //引导结束
        private const val LOADSATE_RUNNING = 2 //开机图片阶段
        private const val LOADSATE_WAITING = 3 //等待OTT广告
        private const val LOADSATE_DISPLAYING = 4 //OTT开机广告
        private const val LOADSATE_END = 5 //启动结束
    }
}
