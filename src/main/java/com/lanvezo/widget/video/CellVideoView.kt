/*
 * Shows one grid cell's video and decides when it may play. Changes to attachment, visibility,
 * suspension, the child-mode mask or the PlayRequest all funnel into refreshPlayState. That method
 * either asks the shared EventManager for permission with event 1003 or releases the player. A
 * matching 1001 event leads to startPlayer, which builds the player, its view, its listeners and
 * its 500 ms timers, and releasePlayer undoes all of these; many release paths then send event
 * 1004. VideoAutoJumpHelper runs its own countdown after the first frame, shows a hint toast or
 * requests a dialog, and reports when the countdown is reached.
 */
package com.lanvezo.widget.video

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.advert.AdProxy
import admodel.AdType
import com.lanvezo.ott.annotation.youku.YoukuGuideSmallViewSetAnnotation
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.parentcenter.ParentControlManager
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.playerengine.player.Events
import com.lanvezo.playerengine.player.Player
import app.settings.dialog.ParentValidatorDialog
import app.event.EventManager
import app.event.EventTarget
import app.helper.JxParamUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import app.licence.LicenceCover
import app.licence.Licences
import app.mode.ModeProxy
import player.api.PlayerStateListener
import app.player3.PlayerType
import player.view.PlayerView
import player.view.PlayerViewFactory
import app.qos.log.ShowMaskEvnoRio
import evnorio.QosLogger
import stream.AdvertExposureTracker
import stream.Counter
import stream.PlayRequest
import app.util.time.TimeUtils.roundToMinutes

/**
 * 宫格中的视频画面
 */
open class CellVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), EventTarget {


    /** 组件id, 自动生成 */
    private val viewId = Counter.next()

    /** 视频优先级, 取值 1~100 */
    private var videoPriority = 1

    /** 视频广告剩余秒数 */
    var advertisingCountDown = -1
        private set

    /**
     * 数据和事件通知中心
     */
    private var eventManager: EventManager? = null

    /**
     * UI回调
     */
    private var callback: CellVideoViewCallback? = null

    /** 上一次View visual信息的更新时间，SystemClock.elapsedRealTime() */
    private var lastUpdateTime = 0L

    /**
     * 播放器及容器
     */
    private var player: Player? = null
    /**
     * Holds the player view; startPlayer adds it to this layout, and releasePlayer removes it
     * together with all its children.
     */
    private var playerContainer: FrameLayout? = null

    /**
     * Licences播放视图
     */
    private var licencesView: PlayerView? = null

    /**
     * 是否已添加到窗口
     */
    private var attached = false

    /**
     * 是否被 suspend
     */
    private var suspended = false

    /**
     * 是否对用户可见
     */
    private var visibleToUser = false

    /**
     * 是否可播放
     */
    private var playable = false

    /**
     * 宫格视频数据
     */

    private var videoData: PlayRequest? = null

    /**
     * 授权信息
     */
    private var licences: Licences? = null

    /**
     * Ticks every 500 ms while a player exists to refresh the advert countdown. It is null when
     * stopped, which startCountDownTimer uses to avoid a second subscription.
     */
    private var countDownTimer: Disposable? = null
    /**
     * Created only when an EventManager is set and dropped on release, so exposure reports stop
     * with the player.
     */
    private var advertReporter: AdvertExposureTracker? = null
    
    /**
     * 儿童模式锁定遮罩
     */
    private var maskView: GuideVideoMaskView? = null
    /**
     * Turns on the parent-control mask and watch-time tracking. When false, refreshGuideMask does
     * nothing and startPlayer skips ParentControlManager.
     */
    private var childModeSupport = false
    /**
     * True while the mask is attached; it makes isPlayable false, so a masked cell releases its
     * player on the next refresh.
     */
    private var maskShowing = false
    /**
     * Set by the player's onError and cleared by startPlayer and reset. While true,
     * updateThrottled ignores 1005 refresh broadcasts.
     */
    private var errorOccurred = false
    /**
     * Polls checkTrySeeTime every 500 ms while a try-see video plays.
     */
    private var trySeeTimer: Disposable? = null
    /**
     * elapsedRealtime of the first rendered frame, or 0 when there is no player. checkTrySeeTime
     * hides the try-see tip once more than 5000 ms have passed since this value.
     */
    private var firstFrameTime = 0L

    /**
     * Null unless setVideoAutoJump(true) was called; every auto-jump call made through it is
     * skipped otherwise.
     */
    private var autoJumpHelper: VideoAutoJumpHelper? = null
    /**
     * Held weakly, so the UI callback must be kept strongly elsewhere, or auto-jump hints and the
     * reached notice are silently dropped.
     */
    private var autoJumpUiRef: WeakReference<AutoJumpUiCallback?>? = null

    init {
        setBackgroundResource(android.R.color.black)
    }

    /**
     * 获得可见性权重
     * 权重越大，视图越靠近期望位置
     */
    fun getVisibilityWeight(): Int { // 获取视图的可见区域，不可见时权重为 0
        // visibleRect is shared by all instances and is overwritten by this call.
        if (!getGlobalVisibleRect(visibleRect)) {
            return 0
        }

        // 获得屏幕分辨率
        val metrics = resources.displayMetrics
        val x = metrics.widthPixels
        val y = metrics.heightPixels

        // 计算期望 Y 值
        val expectedY = y / 2
        // Distance in pixels between the vertical centre of the visible rect and the vertical
        // centre of the screen.
        var stepY = abs(expectedY - visibleRect.top - (visibleRect.height()) / 2)
        if (stepY == 0) { // 避免 "/ 0" 的情况
            stepY = 1
        }

        // 计算权重值，越大优先级越高
        return (y * 10000.0f / stepY).toInt() + (x / 2 - visibleRect.left)
    }



    /**
     * These read-only values fall back to -1 or false when there is no player or no data.
     */
    val currentPlayTime: Long
        get() = player?.getCurrentTime() ?: -1

    val totalPlayTime: Long
        get() = player?.getDuration() ?: -1

    val trySeeTime: Long
        get() = videoData?.trySeeTime ?: (-1L)

    val isMaskShowing
        get() = maskShowing

    val isPlaying: Boolean
        get() = player?.isInProgress() ?: false

    val hasPlayer: Boolean
        get() = player != null

    /**
     * Only the view state counts here. The video data and the try-see limit are checked separately
     * by refreshPlayState and onPlayPermissionGranted.
     */
    open val isPlayable
        get() = !suspended && visibleToUser && attached && !maskShowing

    /**
     * 显示锁屏提示
     */
    private fun showGuideMask() {
        // A first showing is recorded in newView. A mask already present is removed and rebuilt so
        // its text reflects the current watch times, but the lock log and onGuideMaskLocked fire
        // only on the first showing.
        var newView = false
        if (maskView == null) {
            newView = true
        }
        if (!newView) {
            this.removeView(maskView)
        }
        var type: Int
        var time: Int
        val parentManager = ParentControlManager.getInstance()
        // Type 1 means the daily limit is reached and shows the daily watched time. Otherwise type
        // 0 shows the single-session time; both are rounded to minutes.
        if (parentManager.isEverydayTimeUp) {
            type = 1
            time = roundToMinutes(parentManager.everydayRealWatchedTime)
        } else {
            type = 0
            time = roundToMinutes(parentManager.onceRealWatchedTime)
        }
        val maskView = GuideVideoMaskView(context).apply {
            updateAlertText(type, time)
        }
        this.addView(maskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.maskView = maskView
        this.maskShowing = true
        callback?.onGuideMaskShown()
        if (newView) {
            setLockType(type)
            callback?.onGuideMaskLocked()
        }
    }

    /**
     * 事件: 设置更改
     */
    fun onEventRefresh() {
        this.refreshPlayState()
    }

    /**
     * 事件: 儿童模式引导页面已关闭
     */
    fun onGuideDismissed() {
        // Ignored unless a mask is showing; after the mask is hidden, the refresh may request
        // playback again.
        if (childModeSupport && maskShowing) {
            hideGuideMask()
            refreshPlayState()
        }
    }

    /**
     * 事件: 获得播放权限
     */
    fun onPlayPermissionGranted() {
        // Re-checks the same conditions as refreshPlayState, because state can change between the
        // request and the grant. A grant that cannot be used still reports the state change with
        // 1004.
        val isPlayable = this.isPlayable
        val videoData = this.videoData
        val reachSeeCount = videoData?.reachTrySeeCount ?: false
        if (isPlayable && videoData != null && !reachSeeCount) {
            startPlayer(videoData)
        } else {
            // 通知播放状态变化
            eventManager?.dispatch(1004, viewId)
        }
    }

    /**
     * 事件: 儿童模式设置更改完成
     */
    fun onChildModeRefresh() {
        this.refreshPlayState()
    }


    /**
     * 参数: 布局改变，300ms内刷新完成则不刷新第二次
     */
    fun updateThrottled() {
        // After a playback error the throttled refresh is skipped entirely, so 1005 broadcasts do
        // not restart the failed video. Direct refreshes still run.
        if(errorOccurred){
            return
        }
        val currentUpdateTime = SystemClock.elapsedRealtime()
        // Example: calls at 1000 ms and 1250 ms refresh only once. A call at 1350 ms refreshes
        // again, because 350 ms have passed since the last recorded refresh.
        if (currentUpdateTime - lastUpdateTime < 300) {
            return
        }
        lastUpdateTime = currentUpdateTime
        this.refreshPlayState()
    }

    /**
     * Polled by trySeeTimer. It does nothing for looping playback, without a player, or when
     * trySeeTime is negative.
     */
    fun checkTrySeeTime(){
        val player = this.player
        val trySeeTime = videoData?.trySeeTime ?: (-1L)

        // Looping playback is treated as an advert here and is excluded from try-see checks.
        val isVideoAdvertisement = player?.getPlaybackController()?.isLooping() ?: false
        val currentTime = SystemClock.elapsedRealtime()
        val timePassFirstFrame = currentTime - firstFrameTime
        val bufferSpeed = player?.getStatistics()?.getBufferSpeed() ?: 0L
        // The position compared below is the request's stored playTime plus the reported buffer
        // speed.
        val currentPlayTime = videoData?.playTime ?: 0L


        if(!isVideoAdvertisement && player != null && trySeeTime >= 0){
            if(timePassFirstFrame > 5000){
                callback?.showTrySeeTip(false, 0)
            }
            // Example: playTime 55000 plus buffer speed 5000 equals a trySeeTime of 60000. The
            // player is then released, 1004 is sent and onAutoJumpReached fires.
            if(currentPlayTime + bufferSpeed >= trySeeTime){
                // Video playback reach try see time
                this.releasePlayer()
                // Dispatch event after released player
                eventManager?.dispatch(1004, viewId)
                callback?.onAutoJumpReached()
            }
        }

    }

    /**
     * 事件: 播放终止
     */
    fun onPlaybackStop() {
        releasePlayer()
    }



    /**
     * 设置用户可见性
     */
    fun setVisibleToUser(visibleToUser: Boolean) {
        if (this.visibleToUser != visibleToUser) { // 仅当状态改变时重置
            this.visibleToUser = visibleToUser
            this.refreshPlayState()
        }
    }

    /**
     * Routes EventManager broadcasts. Events 1001 and 1002 act only when their first argument is
     * this view's Int viewId. Events 1010 and 1011 act only when their first argument equals the
     * current PlayRequest and this view is playing.
     */
    override fun dispatch(eventType: Int, vararg objects: Any?) {
        when (eventType) {
            // 刷新播放状态广播
            1005 -> {
                this.updateThrottled()
            }
            // 儿童模式引导关闭
            6001 -> {
                this.onGuideDismissed()
            }
            6002 -> {
                this.refreshPlayState()
            }
            // 设置更改
            3004 -> {
                this.onEventRefresh()
            }
            // 儿童模式设置更改
            3005 -> {
                this.onChildModeRefresh()
            }
            // 获得播放权限
            1001 -> {
                val grantedId: Any? = objects.getOrNull(0)
                if (grantedId !is Int || viewId != grantedId) { // 分发给自己
                    return
                }
                this.onPlayPermissionGranted()
            }
            // 强制停止播放
            1002 -> {
                val forceId: Any? = objects.getOrNull(0)
                if (forceId !is Int || viewId != forceId) {
                    return
                }
                this.onPlaybackStop()
            }

            // 自动跳转倒计时到达
            1010 ->{
                LogUtils.debug("CellVideoView", "receive confirm event video = " + videoData + " object = " + objects)
                val targetData = objects.getOrNull(0) as? PlayRequest
                if(videoData == targetData) {
                    if (this.isPlaying) {
                        autoJumpHelper?.onCountDownReached()
                    }
                }
            }

            // 自动跳转倒计时取消
            1011 ->{
                LogUtils.debug("CellVideoView", "receive cancel event video = " + videoData + " object = " + objects)
                val targetData = objects.getOrNull(0) as? PlayRequest
                if(videoData == targetData) {
                    if (this.isPlaying) {
                        autoJumpHelper?.release()
                    }
                }
            }
        }
    }

    /**
     * 开始播放
     */
    fun startPlayer(playRequest: PlayRequest) {
        // 停止已有视频播放
        if (hasPlayer) {
            // Any previous player is fully torn down first, including its timers and listeners, so
            // a cell holds one player at a time.
            releasePlayer()
        }
        // Clearing the error flag lets throttled refreshes resume for the new video.
        errorOccurred = false

        // 生成播放容器
        playerContainer = FrameLayout(context)
        this.addView(playerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // 创建播放视图
        val playerView = PlayerViewFactory.createViewWithGroup(context, playRequest.playerType)
        // The factory result and its view must both be non-null. The result is kept as
        // licencesView so updateLicencesView can draw the licence cover on it.
        licencesView = playerView
        val view = playerView!!.getView()!!
        playerContainer?.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if(playRequest.playerType == PlayerType.PLAYER_YOUKU_SDK){
            setYoukuPlayerViewSmall(playerView)
        }
        // Blocking descendant focus and making the surface unfocusable keep key focus off the
        // video.
        if (view is ViewGroup) {
            view.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        view.isFocusable = false
        // The advert reporter and the countdown timer start only when an EventManager has been
        // set.
        eventManager?.let { eventManager ->
            this.advertReporter = AdvertExposureTracker(eventManager, videoData?.indexes)
            this.startCountDownTimer()
        }
        // The try-see timer runs only for a request that has not used up its try-see count and has
        // a non-negative trySeeTime.
        if (!playRequest.reachTrySeeCount) {
            if(playRequest.trySeeTime >= 0){
                this.startTrySeeTimer()
            }
        }
        // 创建播放器
        player = Player.Builder(context, playRequest.playerType).build()
        // 添加事件监听
        player?.setEventListener(playerEvents)
        // 设置广告回调监听
        player?.getPlaybackController()?.addCallback(advertListener)
        // Both listeners are attached before the view and data source are set and before start, so
        // events raised during preparation reach playerEvents and advertListener.
        player?.setPlayerView(playerView)
        player?.setDataSource(playRequest.dataSource, playRequest.params)

        // 如果是儿童模式，则添加监听
        if (childModeSupport && ModeProxy.isChildMode()) {
            // In child mode the parent-control timer tracks this player, and childModeListener
            // releases it and shows the mask when a limit runs out. releasePlayer undoes these
            // three steps.
            val parentManager = ParentControlManager.getInstance()
            parentManager.addWatchTimeCountDownCallback(childModeListener)
            parentManager.startTimer()
            parentManager.bindPlayer(player)
        }

        // 开始播放
        player?.start()
        // onAutoJumpStart fires only if the player reports progress immediately after start.
        if(player?.isInProgress() == true){
            callback?.onAutoJumpStart()
        }
    }

    /**
     * 停止播放器
     */
    private fun releasePlayer() {
        LogUtils.debug("CellVideoView", "releasePlayer")
        // Returns at once when there is no player, so repeated release calls do nothing.
        if (!hasPlayer) {
            return
        }

        // 如果支持儿童模式，则去掉监听
        if (childModeSupport) {
            // Runs whenever child mode support is on, whether or not startPlayer bound the player
            // in child mode.
            ParentControlManager.getInstance().apply {
                unbindPlayer(player)
                stopTimer()
                removeWatchTimeCountDownCallback(childModeListener)
            }
        }

        // The player is released before its container is detached. The container and licence view
        // references are then cleared so startPlayer builds new ones.
        player?.release()
        player = null
        this.removeView(playerContainer)
        playerContainer?.removeAllViews()
        playerContainer = null
        licencesView = null

        // Timers, the advert reporter and the first-frame time are reset, and the UI is told to
        // clear the countdown and the try-see tip. The auto-jump countdown and its toast are
        // cancelled last.
        this.stopCountDownTimer()
        this.stopTrySeeTimer()
        advertReporter = null
        firstFrameTime = 0L
        callback?.setCountDownValue(-1)
        callback?.showTrySeeTip(false, 0)
        callback?.onPlayerReleased()
        autoJumpHelper?.release()
    }

    /**
     * 事件: 焦点变化
     */
    fun onFocusRefresh() {
        this.refreshPlayState()
    }

    /**
     * 发起播放权限申请
     */
    fun requestPlayPermission() {
        val weight = getVisibilityWeight()
        if (weight <= 0) { // 完全不可见，不申请播放
            return
        }

        // 发布播放申请事件
        LogUtils.debug(LOG_TAG, "[requestPlayVideoPermission] hashCode=" +
                this.hashCode().toString(16) +
                ", viewId=" + viewId +
                ", priority=" + videoPriority +
                ", weight=" + weight)
        // Event 1003 carries the viewId, the priority from 1 to 100 and the visibility weight. A
        // later 1001 event with the same viewId grants playback.
        eventManager?.dispatch(1003, viewId, videoPriority, weight)
    }

    /**
     * 重置所有数据
     */
    fun reset() {
        // Clears the view state, the data and the mask. The licence view is refreshed with null
        // licences so it is released, and any existing player is released with a 1004 notice.
        suspended = false
        visibleToUser = false
        playable = false
        videoData = null
        licences = null
        if (this.isMaskShowing) {
            hideGuideMask()
            maskShowing = false
        }
        this.updateLicencesView()
        advertisingCountDown = -1
        callback?.setCountDownValue(-1)
        errorOccurred = false

        // 检查待播放器
        if (this.hasPlayer) {
            releasePlayer()
            eventManager?.dispatch(1004, viewId)
        }

    }

    /**
     * 设置是否挂起
     */
    fun setSuspended(suspended: Boolean) {
        if (this.suspended != suspended) { // 仅当状态改变时重置
            this.suspended = suspended
            this.refreshPlayState()
        }
    }

    /**
     * 设置视频数据
     *
     * @param videoData 视频数据，null 则代表禁用播放
     */

    fun setVideoData(videoData:PlayRequest?){
        // A null request disables playback, so refreshPlayState releases any player. Licences are
        // rebuilt from the request's raw licences, or set to null.
        LogUtils.debug(LOG_TAG, "[setVideoData], data=$videoData")
        this.videoData = videoData
        licences = videoData?.licences?.let{ Licences(it) }
        this.refreshPlayState()
        this.updateLicencesView()
    }

    /**
     * 设置视频优先级，取值 1~100
     */
    fun setVideoPriority(priority: Int) {
        if (priority < 1 || priority > 100) { // 检测参数合法性
            return
        }
        this.videoPriority = priority
    }

    /**
     * 更新 Licences 显示
     */
    private fun updateLicencesView() {
        // Nothing to do without a player view, which exists only between startPlayer and
        // releasePlayer.
        val licencesView = this.licencesView ?: return
        val licences = this.licences
        val player = this.player
        val isLicencesOn = LicenceCover.isCoverEnabled()
        // The remaining cover time is computed from the current position only while playing;
        // otherwise -1 is passed to LicenceCover.remainingCoverMillis.
        val duration = LicenceCover.remainingCoverMillis(if (player != null && player.isPlaying()) player.getCurrentTime() else -1)
        val isAdvert = player?.getPlaybackController()?.isLooping() ?: false
        LogUtils.debug(LOG_TAG, "[updateLicencesView] hashCode=" +
                this.hashCode().toString(16) +
                ", licences=" +
                licences +
                ", isLicencesOn=" +
                isLicencesOn +
                ", duration=" +
                duration +
                ", isAdvert=" +
                isAdvert)

        // The licence cover is shown only with licences, cover enabled, positive remaining time
        // and non-looping playback; in every other case it is released.
        if (licences != null && isLicencesOn && duration > 0 && !isAdvert) {
            licencesView.setLicence(licences, duration)
        } else {
            licencesView.release()
        }
    }



    /**
     * 重置状态
     */
    private fun refreshPlayState() { // 刷新锁屏状态
        // The mask is refreshed first because isPlayable depends on maskShowing.
        this.refreshGuideMask()

        // 检测可播放性
        val isPlayable = this.isPlayable
        // playable holds the last reported value, so onPlayableChanged fires only on a change.
        if (playable != isPlayable) {
            playable = isPlayable
            callback?.onPlayableChanged(isPlayable)
        }

        // 播放模式
        val videoData = this.videoData
        // A request whose try-see count is reached is treated like having no data, so it releases
        // instead of requesting.
        val reachSeeCount = videoData?.reachTrySeeCount ?: false

        if (isPlayable && videoData != null && !reachSeeCount) { // 申请播放 Video
            this.requestPlayPermission()
        } else if (this.hasPlayer) { // 清空已有播放
            releasePlayer()
            eventManager?.dispatch(1004, viewId)
        }
    }
    
    /**
     * 开始计时器
     */
    private fun startCountDownTimer() {
        // Returns if a timer is already running, so onEnded can call this repeatedly without
        // stacking subscriptions.
        if (countDownTimer != null) {
            return
        }

        countDownTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    // Both values are whole seconds taken from the playback controller's
                    // getBufferDuration and getBufferPosition.
                    val playedTime = ((player?.getPlaybackController()?.getBufferDuration() ?: 0L) / 1000).toInt()
                    val totalTime = ((player?.getPlaybackController()?.getBufferPosition() ?: 0L) / 1000).toInt()
                    val remainTime = totalTime - playedTime
                    // Example: a position of 15000 and a duration of 5000 give 15 - 5 = 10, shown
                    // as 10. A result of 0 or below is reported as -1.
                    val countDown = Math.max(remainTime, 0)
                    advertisingCountDown = if(countDown <= 0) -1 else countDown
                    // UI下需要 -1 表示空,所以countDown需要矫正
                    callback?.setCountDownValue(if(countDown <= 0) -1 else countDown)

                    // Each tick also reports the seconds played, the advert ext code from the
                    // controller's extras (empty if absent) and the play URL.
                    val id = player?.getPlaybackController()?.getExtras()?.getString(KEY_AD_EXT_CODE) ?: ""
                    advertReporter?.reportDismissed(playedTime, id, videoData?.playUrl ?: "")
                }
    }

    /** 开始试看计时器 */
    private fun startTrySeeTimer(){
        // Returns if the timer is already running; releasePlayer disposes it.
        if(trySeeTimer != null){
            return
        }

        LogUtils.debug("CellVideoView","[startTrySeeTimer] hashCode=" + this.hashCode().toString(16))

        trySeeTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                this.checkTrySeeTime()
            }
    }

    /**
     * 关闭计时器
     */
    private fun stopCountDownTimer() {
        countDownTimer?.dispose()
        countDownTimer = null
    }

    private fun stopTrySeeTimer(){
        LogUtils.debug("CellVideoView", "[stopTrySeeTimer] hashCode=" + this.hashCode().toString(16))
        trySeeTimer?.dispose()
        trySeeTimer = null
    }

    /**
     * 播放器事件监听
     */
    private val playerEvents = object : Events.EventListenerAdapter() {
        override fun onBufferEnd() {
            callback?.onBufferEnd2()
        }

        override fun onBuffering() {
            callback?.onBuffering2()
        }

        // Completion and error both release the player and send 1004 before notifying the
        // callback.
        override fun onCompleted() {
            releasePlayer()
            eventManager?.dispatch(1004, viewId)
            callback?.onVideoCompleted()
        }

        override fun onError(what: Int, extra: Int, bundle: Bundle?) {
            // The flag is set before release so throttled refreshes stop retrying this video.
            errorOccurred = true
            releasePlayer()
            eventManager?.dispatch(1004, viewId)
            callback?.onPlayError()
        }

        override fun onFirstFramePlay() {
            val videoData = this@CellVideoView.videoData
            // The try-see tip is shown only for non-looping playback of a request with a
            // non-negative trySeeTime.
            val isAdvert = player?.getPlaybackController()?.isLooping() ?: false
            if (!isAdvert && videoData != null && videoData.trySeeTime >= 0) {
                LogUtils.debug("CellVideoView", "[onFirstFramePlay], try see video, display tip view")
                callback?.showTrySeeTip(true, videoData.trySeeTime)
            }
            // The recorded time lets checkTrySeeTime hide the tip after 5000 ms, and the auto-jump
            // helper then decides whether to start its countdown.
            firstFrameTime = SystemClock.elapsedRealtime()
            callback?.onFirstFrame()
            autoJumpHelper?.onFirstFrame(videoData)
        }

        override fun onPlayed() {
            updateLicencesView()
        }

        override fun onPrepared() {
            // After preparation, playback resumes from the request's stored playTime, which seekTo
            // keeps up to date.
            super.onPrepared()
            // 从已记录的播放位置继续
            videoData?.playTime?.let { playTime ->
                player?.seekTo(playTime)
            }
        }
    }

    /**
     * 儿童模式相关监听
     */
    private val childModeListener = object : ParentControlManager.WatchTimeCountDownCallback {
        override fun onEverydayTimeFinish(everydayWatchTotalTime: Int, lockType: Int) {
            // Only lockType == 1 stops playback and shows the mask; other values are ignored.
            if (lockType != 1) {
                return
            }
            // 每日总时长已超过限制
            releasePlayer()
            eventManager?.dispatch(1004, viewId)
            showGuideMask()
        }

        // Same handling for the single-session limit: any lockType other than 1 is ignored.
        override fun onOnceTimeFinish(onceWatchTotalTime: Int, lockType: Int) {
            if (lockType != 1) {
                return
            }
            // 每次观看时长已超过限制
            releasePlayer()
            eventManager?.dispatch(1004, viewId)
            showGuideMask()
        }
    }

    /**
     * 隐藏锁屏提示
     */
    private fun hideGuideMask() {
        // The flag and reference are cleared even when no mask exists, but onGuideMaskHidden fires
        // only when a view was actually removed.
        val view = maskView
        maskShowing = false
        maskView = null
        if (view != null) {
            this.removeView(view)
            callback?.onGuideMaskHidden()
        }
    }

    /**
     * 广告播放回调
     */
    private val advertListener = object: PlayerStateListener {
        // Reports a display using the advert ext code from the controller extras and the play URL.
        // It also reports the end of a desktop video advert to AdProxy.
        override fun onLoadingChanged(isLoading: Boolean) {
            val id = player?.getPlaybackController()?.getExtras()?.getString(KEY_AD_EXT_CODE) ?: ""
            val url = videoData?.playUrl ?: ""
            advertReporter?.reportDisplayed(id, url)
            AdProxy.reportAdPlayEnd(AdType.DESKTOP_VIDEO, id)
        }

        // Reports the advert as hidden, using the same id and URL.
        override fun onReady() {
            val id = player?.getPlaybackController()?.getExtras()?.getString(KEY_AD_EXT_CODE) ?: ""
            val url = videoData?.playUrl ?: ""
            advertReporter?.reportHidden(id, url)

        }

        // 结束倒计时
        override fun onMuteChanged(isMute: Boolean) {
            // The timer stays stopped until onEnded starts it again.
            this@CellVideoView.stopCountDownTimer()
            advertisingCountDown = -1
            callback?.setCountDownValue(advertisingCountDown)
        }

        // 显示剩余倒计时
        override fun onEnded() {
            val length = player?.getPlaybackController()?.getBufferPosition()
            // Example: a buffer position of 12000 gives 12; without a controller the countdown
            // becomes -1.
            val currentSecond = length?.div(1000)?.toInt() ?: -1
            advertisingCountDown = currentSecond
            callback?.setCountDownValue(advertisingCountDown)
            // Has no effect if the timer is already running.
            this@CellVideoView.startCountDownTimer()
        }
    }

    /**
     * 取消儿童模式禁止观看
     *
     * @return 是否已拦截
     */
    fun showChildModeDialog(): Boolean {
        // Returns false without a dialog when neither limit is reached. The daily limit is checked
        // first and takes precedence.
        val parentManager = ParentControlManager.getInstance()
        val isEveryday = parentManager.isEverydayTimeUp

        val type: Int
    
        if (isEveryday) {
            type = 1
        } else if (parentManager.isOnceTimeUp) {
            type = 0
        } else {
            return false
        }
        
        val dialog = ParentValidatorDialog(context)
        dialog.setCallback(object : ParentValidatorDialog.ValidationCallback {
            // A failed validation leaves the dialog open.
            override fun onFailed() {
            }

            // Resets only the watched time for the limit that was hit, then sends 6001, which
            // dispatch maps to onGuideDismissed.
            override fun onSuccess() {
                when (type) {
                    0 -> {
                        parentManager.resetOnceRealWatchedTime()
                    }
                    1 -> {
                        parentManager.resetEverydayRealWatchedTime()
                    }
                }
                eventManager?.dispatch(6001)
                dialog.dismiss()
            }
        })
        dialog.show()
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        this.refreshPlayState()
    }

    override fun onDetachedFromWindow() {
        // The flag is cleared and the state refreshed before super, so the player is released
        // while the view is still attached.
        attached = false
        this.refreshPlayState()
        super.onDetachedFromWindow()
    }

    fun seekTo(curTime:Long){
        // Storing the position in the request lets a later onPrepared resume from it.
        videoData?.playTime = curTime
        player?.seekTo(curTime)
    }

    interface AutoJumpUiCallback {
        fun showHintToast(countDownToastTime: Int)
        fun onCountDownReached()
    }

    /**
     * Implements only the toast; subclasses supply onCountDownReached. The TextView is held
     * weakly, so calls made after it is collected are dropped.
     */
    abstract class CountDownHintToast(countDownHintToastText: TextView) : AutoJumpUiCallback {
        private val toastViewRef = WeakReference(countDownHintToastText)

        override fun showHintToast(countDownToastTime: Int) {
            LogUtils.debug(LOG_TAG, "VideoAutoJumpHelper showHintToast countDownToastTime = $countDownToastTime")
            toastViewRef.get()?.let { toastView ->
                if (countDownToastTime >= 0) {
                    toastView.visibility = View.VISIBLE
                    // Example: 3000 ms becomes "3", length 1, so the first character of the
                    // formatted text gets the colour and size spans. 10000 ms styles the first two
                    // characters.
                    val countDownToastSec = countDownToastTime / 1000
                    val countDownToastSecStrLen = countDownToastSec.toString().length
                    val text = toastView.resources.getText(R.string.going_to_enter_fullscreen_after_seconds_toast).toString()
                    val toastString = String.format(text, countDownToastSec)
                    val toastStr = SpannableString(toastString)
                    LogUtils.debug(LOG_TAG, "VideoAutoJumpHelper showHintToast text = $toastStr")
                    toastStr.setSpan(ForegroundColorSpan(Color.parseColor("#ff9000")), 0, countDownToastSecStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val textSize = toastView.resources.getDimensionPixelSize(R.dimen.px36)
                    toastStr.setSpan(AbsoluteSizeSpan(textSize), 0, countDownToastSecStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    toastView.setText(toastStr)
                } else {
                    // A negative time hides the toast and clears its text.
                    toastView.visibility = View.GONE
                    toastView.text = ""
                }
            }
        }
    }

    /**
     * One helper per cell, holding its view weakly. Timing and limits come from companion fields
     * that every helper shares and that initParamsAsync fills.
     */
    class VideoAutoJumpHelper {

        private var countDownTimer: Disposable? = null
        private var viewRef: WeakReference<CellVideoView>? = null
        private var elapsedMillis = 0

        private var videoData: PlayRequest? = null

        fun attachView(cellVideoView: CellVideoView) {
            viewRef = WeakReference(cellVideoView)
        }

        /**
         * Hides the toast by sending -1, then cancels the countdown.
         */
        fun release() {
            viewRef?.get()?.let {
                val countDownHintToastView = it.autoJumpUiRef?.get()
                countDownHintToastView?.showHintToast(-1)
            }
            countDownTimer?.dispose()
            countDownTimer = null
        }

        fun onFirstFrame(playRequest: PlayRequest?) {
            LogUtils.debug(TAG, "onFirstFramePlay ${hintCounter.get()}")
            // Starts only when enabled, while the shared hint counter is below retryTimes, and for
            // a qualifying request. With the default retryTimes of -1 it never starts. The counter
            // counts starts across all helpers until resetCounter is called.
            if (enabled && hintCounter.get() < retryTimes && shouldTriggerCountDown(playRequest)) {
                hintCounter.addAndGet(1)
                videoData = playRequest
                startCountDown()
            }
        }

        private fun shouldTriggerCountDown(playRequest: PlayRequest?): Boolean {
            playRequest ?: return false

            val recommend = playRequest.recommend
            val showType = recommend.showType

            // Only the first recommend item is examined.
            val linkType = recommend.items[0].linkType
            val linkUri = recommend.items[0].uri
            LogUtils.debug(TAG, "checkIfVideoDataCouldTriggerCountDown showType = $showType " + "linkType = $linkType " + "uri = $linkUri")

            // Requires one of the listed showType values and either linkType 16 or a URI accepted
            // by isLinkUriValid.
            return (
                    (
                            showType == 4
                                    || showType == 5
                                    || showType == 9
                                    || showType == 10
                                    || showType == 13
                                    || showType == 14
                                    || showType == 23
                            ) && (
                            linkType == 16
                                    || isLinkUriValid(linkUri)
                            )
                    )
        }

        private fun isLinkUriValid(uri: String?): Boolean {
            // Only the text before the first "|" is matched, so "abc|def" checks "abc"; a null URI
            // checks the empty string.
            val umai = uri?.split("|")?.firstOrNull().orEmpty()
            return JxParamUtils.matchesUmai(umai)
        }

        private fun startCountDown() {
            // The settings are copied once, so a later initParams run does not change a countdown
            // already running.
            val countDown = countDownTime
            val countDownHintToast = hintTime
            val manualSwitch = manualSwitch
            val manualDialogFocus = manualDialogFocus
            val manualDialogText = manualDialogText

            // A countdown of zero or less disables auto-jump.
            if (countDown <= 0) {
                return
            }
            elapsedMillis = 0
            countDownTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each 500 ms tick checks the hint and the reach condition before advancing
                    // elapsedMillis. Example: a countdown of 10000 and a hint of 3000 show the
                    // hint from tick 15 (elapsed 7000). The countdown is reached at tick 22, where
                    // elapsed is 10500, the first value above 10000.
                    tryShowHint(countDown, countDownHintToast, manualSwitch, manualDialogFocus, manualDialogText)
                    tryCheckReachCountDown(countDown, countDownHintToast)
                    elapsedMillis += 500
                }
        }

        private fun tryCheckReachCountDown(countDown: Int, countDownHintToast: Int) {
            LogUtils.debug(TAG, "tryCheckIfReachCountDownTime $elapsedMillis")
            if (elapsedMillis > countDownTime) {
                onCountDownReached()
            }
        }

        private fun tryShowHint(countDown: Int, countDownHintToast: Int, manualSwitch: Boolean, manualDialogFocus: Boolean, manualDialogText: String) {
            LogUtils.debug(TAG, "tryCheckIfShouldShowHintToast ${countDown - elapsedMillis} $countDownHintToast $manualSwitch")
            // Once the remaining time is inside the hint window, the hint runs on every tick.
            // Manual mode opens a dialog instead of a toast.
            if (countDown - elapsedMillis <= countDownHintToast) {
                if (manualSwitch) {
                    showHintDialog(countDown, countDownHintToast, manualDialogFocus, manualDialogText)
                } else {
                    showHintToast(countDown, countDownHintToast)
                }
            }
        }

        /** 当前播放时间达到倒计时时间点了 */
        fun onCountDownReached() {
            // Also called from dispatch on event 1010. The countdown stops and the UI callback is
            // told.
            countDownTimer?.dispose()
            countDownTimer = null
            viewRef?.get()?.let {
                LogUtils.debug(TAG, "onReachAutoCountDownTime")
                it.autoJumpUiRef?.get()?.onCountDownReached()
            }
        }

        private fun showHintDialog(countDown: Int, countDownHintToast: Int, manualDialogFocus: Boolean, manualDialogText: String) {
            viewRef?.get()?.let { cellVideoView ->
                val videoData = cellVideoView.videoData
                LogUtils.debug(TAG, "showHintDialog ${countDown} - $elapsedMillis == ${countDownHintToast}")
                // Acts only while the view is playing the same request the countdown started for.
                if (cellVideoView.isPlaying && this.videoData == videoData && videoData != null) {
                    // Exact equality means the dialog request is dispatched at most once, on the
                    // tick where the remaining time equals the hint window. The countdown then
                    // stops, so only a 1010 event through dispatch calls onCountDownReached
                    // afterwards.
                    if (countDown - elapsedMillis == countDownHintToast) {
                        countDownTimer?.dispose()
                        countDownTimer = null

                        // 显示手动跳转对话框
                        cellVideoView.eventManager?.dispatch(
                            1009,
                            countDown - elapsedMillis,
                            manualDialogText,
                            videoData,
                            manualDialogFocus
                        )
                    }
                }
            }
        }

        private fun showHintToast(countDown: Int, countDownHintToast: Int) {
            viewRef?.get()?.let {
                if (it.isPlaying && videoData == it.videoData) {
                    val countDownHintToastView = it.autoJumpUiRef?.get()
                    // Remaining milliseconds, floored at -1. Example: 10000 - 7000 = 3000, which
                    // shows 3 seconds.
                    countDownHintToastView?.showHintToast((countDownTime - elapsedMillis).coerceAtLeast(-1))
                }
            }
        }

        companion object Companion {
            private const val TAG = "VideoAutoJumpHelper"

            /**
             * Shared by every helper: it counts countdown starts, is compared against retryTimes
             * and is cleared by resetCounter.
             */
            private val hintCounter = AtomicInteger()

            /**
             * These defaults keep auto-jump off until initParams has run.
             */
            private var enabled = false
            private var retryTimes = -1
            private var countDownTime = -1
            private var hintTime = -1
            private var manualSwitch = false
            private var manualDialogFocus = true
            private var manualDialogText = ""

            fun initParamsAsync() {
                LogUtils.debug(TAG, "initParams")
                // Reads the settings on the io scheduler; the emitted value is ignored and nothing
                // observes it.
                Observable.create<Int> { emitter -> initParams(emitter) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe()
            }

            private fun initParams(emitter: ObservableEmitter<Int>) {
                val switch = AuthenProxy.getInstance().getLocalModuleService("TM_LIVE_VIDEO_AUTO_JUMP_SWITCH")
                val retryTimesValue = AuthenProxy.getInstance().getLocalModuleService("TM_LIVE_VIDEO_AUTO_JUMP_RETRY_TIME")
                val timeValue = AuthenProxy.getInstance().getLocalModuleService("TM_LIVE_VIDEO_AUTO_JUMP_TIME")
                val hintTimeValue = AuthenProxy.getInstance().getLocalModuleService("TM_LIVE_VIDEO_AUTO_JUMP_SHOW_HINT_TIME")

                val manualSwitchValue = AuthenProxy.getInstance().getLocalModuleService("TM_LIVE_VIDEO_AUTO_JUMP_MANUAL_SWITCH")
                val manualDialogFocusValue = AuthenProxy.getInstance().getLocalModuleService("TM_LIVE_VIDEO_AUTO_JUMP_MANUAL_DIALOG_FOCUS_SWITCH")
                val manualDialogValue = AuthenProxy.getInstance().getLocalModuleService("TM_LIVE_VIDEO_AUTO_JUMP_MANUAL_DIALOG_TEXT")
                LogUtils.debug(
                    TAG, "initParams $switch $retryTimesValue $timeValue $hintTimeValue $manualSwitchValue $manualDialogFocusValue $manualDialogValue"
                )
                enabled = TextUtils.equals(switch, "1")
                retryTimes = StringUtils.stringToInt(retryTimesValue)
                // Settings are given in seconds and stored in milliseconds. The hint window is
                // capped at the countdown, so a 5 s countdown with an 8 s hint gives 5000 and
                // 5000.
                countDownTime = StringUtils.stringToInt(timeValue) * 1000
                hintTime = (StringUtils.stringToInt(hintTimeValue) * 1000).coerceAtMost(countDownTime)
                manualSwitch = TextUtils.equals(manualSwitchValue, "1")

                // Dialog focus is on only when the setting is "0".
                manualDialogFocus = TextUtils.equals(manualDialogFocusValue, "0")
                // An empty setting falls back to the built-in dialog text.
                manualDialogText = if (TextUtils.isEmpty(manualDialogValue)) {
                    "即将进入全屏看电视"
                } else {
                    manualDialogValue
                }

                emitter.onNext(0)
                emitter.onComplete()
            }

            fun resetCounter() {
                autoJumpCounter.set(0)
            }


            /**
             * Exposes the same counter that onFirstFrame checks.
             */
            val autoJumpCounter: AtomicInteger
                get() {
                    return hintCounter
                }


            fun isAutoJumpEnabled(): Boolean {
                return enabled
            }
        }
    }


    /**
     * Every method except onPlayableChanged has an empty default, so implementers override only
     * what they need.
     */
    interface CellVideoViewCallback {

        /** 可播放状态变化 */
        fun onPlayableChanged(playable: Boolean)

        /** 播放器已释放 */
        fun onPlayerReleased() {}

        /** 播放错误 */
        fun onPlayError() {}

        /** 播放完成 */
        fun onVideoCompleted() {}

        /** 开始缓冲 */
        fun onBuffering2() {}

        /** 缓冲结束 */
        fun onBufferEnd2() {}

        /** 第一帧 */
        fun onFirstFrame() {}

        /** 锁屏界面显示 */
        fun onGuideMaskShown() {}

        /** 解除锁屏 */
        fun onGuideMaskHidden() {}

        /** 锁屏 */
        fun onGuideMaskLocked() {}

        /** 广告倒计时变化 */
        fun setCountDownValue(countDown: Int) {}


        /**
         * Called with true and the request's trySeeTime on the first non-advert frame. Called with
         * false on release, or once more than 5000 ms have passed since firstFrameTime.
         */
        fun showTrySeeTip(show: Boolean, trySeeTime: Long){}

        fun onAutoJumpReached(){}

        fun onAutoJumpStart(){}
    }

    companion object {

        private const val LOG_TAG = "CellVideoView"
        /**
         * Key in the controller's extras bundle that holds the advert ext code used in reports.
         */
        private const val KEY_AD_EXT_CODE: String = "advert_ext_code"
        /**
         * Reused by every instance in getVisibilityWeight.
         */
        private val visibleRect = Rect()
    }

    override fun setEventManager(eventManager: EventManager?) {
        this.eventManager = eventManager
    }

    fun setCallback(callback: CellVideoViewCallback?) {
        this.callback = callback
    }

    fun setAutoJumpUiCallback(callback: AutoJumpUiCallback?) {
        autoJumpUiRef = WeakReference(callback)
    }

    @YoukuGuideSmallViewSetAnnotation
    private fun setYoukuPlayerViewSmall(playerView: PlayerView) {
    }

    fun setChildModeSupport(childModeSupport: Boolean) {
        this.childModeSupport = childModeSupport
    }

    fun setVideoAutoJump(makeVideoAutoJumpWork: Boolean) {
        LogUtils.debug(LOG_TAG, "VideoAutoJumpHelper makeVideoAutoJumpWork = $makeVideoAutoJumpWork")
        // Each true call creates a new helper bound to this view; false drops the helper
        // reference.
        autoJumpHelper = if (makeVideoAutoJumpWork) {
            VideoAutoJumpHelper().apply {
                attachView(this@CellVideoView)
            }
         } else {
             null
        }
    }

    fun getPlayer(): Player? = player

    /**
     * Only swaps the reference; the listeners, timers and views that startPlayer sets up are not
     * created.
     */
    fun setPlayer(player: Player?) {
        this.player = player
    }

    fun setLockType(type: Int) {
        // Builds a lock-mask QoS log with the given type and installs it as QosLogger's listener
        // after load.
        val log = ShowMaskEvnoRio()
        log.setLockType(type)
        QosLogger.getInstance().apply {
            load()
            setListener(log)
        }
    }

    /**
     * 根据儿童模式状态显示或隐藏锁屏提示
     */

    fun refreshGuideMask() {
        // Without child mode support the mask is left as it is.
        if (!childModeSupport) {
            return
        }
        val childMode = ModeProxy.isChildMode()
        val parentControl = ParentControlManager.getInstance()
        val timeUp = parentControl.isTimeUp()
        // The mask is shown only in child mode with a reached limit; otherwise any mask is hidden.
        // Because showGuideMask rebuilds an existing mask, each refresh in that state replaces it.
        if (childMode && timeUp) {
            showGuideMask()
        } else {
            hideGuideMask()
        }
    }
}
