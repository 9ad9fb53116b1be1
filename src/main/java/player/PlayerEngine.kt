/*
 * Drives one video player adapter through a stage machine and reports coarse status and playback
 * events to listeners. Public calls such as start, pause, seekTo and reset must run on the main
 * thread; they update the stage held in stageState and then command the adapter. The adapter
 * answers through playerCallback, whose handlers check the current stage before moving it on, so
 * callbacks that arrive in an unexpected stage are dropped. doWork is the step function both sides
 * share: start calls it, and onPlayerInfo, onError and onCompleted call it again after reopening
 * the data source.
 */
package player

import android.content.Context
import android.os.Bundle
import android.os.Looper
import app.player.SysPlayerAdapterImpl
import app.player3.PlayerStatus
import app.player3.PlayerType
import app.player3.PrepareTimeoutWatchDog
import com.lanvezo.online.aop.iqiyi.IqiyiPlaySeekAspect
import com.lanvezo.ott.data.annotation.EngineAnnotation
import com.lanvezo.ott.data.annotation.PlayDataSource
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.playerengine.player.Events
import com.lanvezo.playerengine.player.PlayerState
import player.api.PlayerEventListener
import player.api.PlayerOptions
import player.api.PlayerStateListener
import player.api.VideoPlayer
import player.view.PlayerView

/**
 * The adapter is built once from playerType and held in a val, so it is only ever released, never
 * replaced, for the life of this engine.
 */
internal class PlayerEngine(context: Context, private val playerType: PlayerType) {

    private val adapter: VideoPlayer = createPlayerAdapter(context, playerType)
    private val events = Events()
    /**
     * Holds the current PlayerState plus the preload, buffering and seeking flags that the
     * handlers below read and set.
     */
    private val stageState = StageState()
    @PlayDataSource
    private var dataSource: PlayerOptions? = null
    private var params: Bundle? = null
    private var playerView: PlayerView? = null
    /**
     * Null unless setupPrepareTimeout found a positive configured value, which is why release and
     * reset check it before use.
     */
    private var prepareTimeout: PrepareTimeoutWatchDog? = null

    /**
     * Listeners hear only changes of the mapped PlayerStatus, not every stage step: INITIALIZING
     * to INITIALIZED to PREPARING all map to STATUS_PREPARING, so that sequence sends no
     * onStatusChanged at all.
     */
    private fun changeStageTo(stage: PlayerState) {
        val oldStatus = getPlayerStatus()
        stageState.setStage(stage)
        val newStatus = getPlayerStatus()
        LogUtils.debug(TAG, "[Engine.changeStageTo] stage=$stage, player status $oldStatus -> $newStatus")
        if (oldStatus == newStatus) {
            return
        }
        events.onStatusChanged(newStatus)
    }

    fun setupPrepareTimeout() {
        val service = AuthenProxy.getInstance()?.getLocalModuleService("TM_SYS_PLAYER_PREPARE_FORCE_TIME_OUT")
        // A missing proxy, missing service value or non-numeric text all fall back to 0, which
        // leaves the watchdog unset.
        val timeout = service?.toLongOrNull() ?: 0L
        if (timeout > 0) {
            prepareTimeout = PrepareTimeoutWatchDog(events) { onPreparingTimeout() }
        }
    }

    private fun onPreparingTimeout() {
        val curStage = stageState.stage()
        // Acts only while still PREPARING; the error is routed through playerCallback.onError so a
        // data source that handles errors gets its reopen path.
        if (curStage == PlayerState.PREPARING) {

            LogUtils.warn(TAG, "[Engine.onPreparingTimeout] adapter=$adapter, " +
                "stage=$curStage" + ", prepare timeout")
            adapter.release()
            playerCallback.onError(0, 0, null)
        }
    }

    fun isPlaying(): Boolean {
        // A PLAYING stage that is buffering counts as not playing.
        return stageState.stage() == PlayerState.PLAYING && !stageState.isBuffering()
    }

    fun isSeeking(): Boolean {
        return stageState.isSeeking()
    }

    @EngineAnnotation(type = EngineAnnotation.Type.PAUSE)
    fun pause() {
        checkMainThread()
        LogUtils.debug(TAG, "[Engine.pause] adapter=$adapter, stage=${stageState.stage()}")
        // Only PLAYING can be paused; the stage is switched before the adapter call so the status
        // change is sent first.
        if (stageState.stage() == PlayerState.PLAYING) {
            changeStageTo(PlayerState.PAUSED)
            adapter.pause()
        }
    }

    @EngineAnnotation(type = EngineAnnotation.Type.UNPAUSE)
    fun unpause() {
        // No work of its own; the call is only reported through its annotation.
    }

    @EngineAnnotation(type = EngineAnnotation.Type.RELEASE)
    fun release() {
        checkMainThread()
        LogUtils.debug(TAG, "[Engine.release] adapter=$adapter, stage=${stageState.stage()}")
        // The IDLE status is sent before clearListeners, so listeners still receive it; after
        // release no listener remains attached.
        changeStageTo(PlayerState.IDLE)
        stageState.reset()
        events.clearListeners()
        adapter.release()
        if (prepareTimeout != null) {
            prepareTimeout!!.release()
        }
    }

    fun setPlayerView(playerView: PlayerView) {
        LogUtils.debug(TAG, "[Engine.setPlayerView] adapter=$adapter, stage=${stageState.stage()}, view=$playerView")
        // Only stored; it reaches the adapter on the next start.
        this.playerView = playerView
    }

    fun setEventListener(listener: Events.PlayerEventListener) {
        LogUtils.debug(TAG, "[Engine.setEventListener] adapter=$adapter, stage=${stageState.stage()}, listener=$listener")
        events.addListener(listener)
    }

    fun removeEventListener(listener: Events.PlayerEventListener) {
        LogUtils.debug(TAG, "[Engine.removeEventListener] adapter=$adapter, stage=${stageState.stage()}, listener=$listener")
        events.removeListener(listener)
    }

    fun registerCallback(callback: PlayerStateListener) {
        // Does nothing when the adapter has no controller.
        adapter.getController()?.addListener(callback)
    }

    fun unregisterCallback(callback: PlayerStateListener) {
        adapter.getController()?.removeListener(callback)
    }

    /** Ends the ad part: the ad playlist controller skips to the programme. */
    fun flushPlayer() {
        adapter.getController()?.pause()
    }

    /** Drops the ad callbacks registered through registerCallback. */
    fun finishPlayback() {
        adapter.getController()?.reset()
    }

    fun showController() {
        adapter.getController()?.show()
    }

    fun closeController() {
        adapter.getController()?.close()
    }

    fun setDataSource(dataSource: PlayerOptions, params: Bundle?) {
        LogUtils.debug(TAG, "[Engine.setDataSource] adapter=$adapter, stage=${stageState.stage()}, dataSource=$dataSource, params=$params")
        // Nothing is opened here; the adapter opens these values once it reports initialization to
        // onPlayerInfo.
        this.dataSource = dataSource
        this.params = params
    }

    fun start() {
        checkMainThread()
        LogUtils.debug(TAG, "[Engine.start] adapter=$adapter, stage=${stageState.stage()}, view=$playerView")
        // Clearing preload mode makes the INITIALIZED and PAUSED branches of doWork call
        // adapter.start rather than adapter.prepare.
        stageState.setPreloadMode(false)
        playerView?.also {
            adapter.setDisplay(it)
        }
        doWork()
    }

    fun stop() {
        checkMainThread()
        LogUtils.debug(TAG, "[Engine.stop] adapter=$adapter, stage=${stageState.stage()}")
        // Only PLAYING can be stopped; calls in any other stage are ignored.
        if (stageState.stage() == PlayerState.PLAYING) {
            changeStageTo(PlayerState.STOPPED)
            adapter.stop()
        }
    }

    fun reset() {
        checkMainThread()
        LogUtils.debug(TAG, "[Engine.reset] adapter=$adapter, stage=${stageState.stage()}")
        // Unlike release, reset keeps the listeners and only stops the watchdog, so the engine can
        // be started again from IDLE.
        changeStageTo(PlayerState.IDLE)
        stageState.reset()
        adapter.unbindView()
        if (prepareTimeout != null) {
            prepareTimeout!!.stop()
        }
    }

    @EngineAnnotation(type = EngineAnnotation.Type.GET_CURRENT_TIME)
    fun getCurrentTime(): Long {
        return adapter.getCurrentPosition()
    }

    @EngineAnnotation(type = EngineAnnotation.Type.GET_DURATION)
    fun getDuration(): Long {
        return adapter.getDuration()
    }

    fun getBufferedPosition(): Long {
        return adapter.getController()?.duration ?: 0
    }

    fun getPlayedPosition(): Long {
        return adapter.getController()?.position ?: 0
    }

    fun seekTo(position: Long) {
        // Seeks are refused while initializing, stopped, completed, in error or idle.
        if (stageState.stage() == PlayerState.PREPARING ||
            stageState.stage() == PlayerState.PRELOAD ||
            stageState.stage() == PlayerState.PLAYING ||
            stageState.stage() == PlayerState.PAUSED) {
            // The seeking flag is set only when the adapter accepts the seek, and onSeekCompleted
            // clears it.
            if (adapter.seekTo(position)) {
                stageState.setSeeking(true)
            }
        }
    }

    fun setDefinition(definition: String) {
        // Does nothing when the adapter exposes no source.
        adapter.getSource()?.setUrl(definition)
    }

    fun getCurrentDefinition(): String? {
        return adapter.getSource()?.getSourceUrl()
    }

    fun getDefinitionBundles(): Map<String, Bundle>? {
        return adapter.getSource()?.getTrackInfos()
    }

    fun getExtras(): Bundle? {
        return adapter.getController()?.extras
    }

    fun invokeAdapter(what: Int, vararg params: Any?): Any? {
        // The spread passes each vararg element to the adapter as a separate argument.
        return adapter.callExtra(what, *params)
    }

    fun getDataSourceUrl(): String? {
        return dataSource?.url
    }

    fun getPlayerStatus(): PlayerStatus {
        // Used as a returned expression without else, so every PlayerState needs a branch here; a
        // new stage will not compile until one is added.
        return when (stageState.stage()) {
            PlayerState.IDLE -> PlayerStatus.STATUS_IDLE
            PlayerState.INITIALIZING,
            PlayerState.INITIALIZED,
            PlayerState.PREPARING -> PlayerStatus.STATUS_PREPARING
            PlayerState.PAUSED -> PlayerStatus.STATUS_PAUSED
            PlayerState.PRELOAD -> PlayerStatus.STATUS_PRELOAD
            PlayerState.STOPPED -> PlayerStatus.STATUS_STOPPED
            PlayerState.PLAYING -> PlayerStatus.STATUS_PLAYING
            PlayerState.ERROR -> PlayerStatus.STATUS_ERROR
            PlayerState.COMPLETED -> PlayerStatus.STATUS_COMPLETED
        }
    }

    fun isAdapterReady(): Boolean {
        return adapter.getController()?.isPlaying() ?: false
    }

    private fun checkMainThread() {
        // myLooper returns null on threads without a looper, which also fails this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("Can only be called from the main thread")
        }
    }

    private fun doWork() {
        checkMainThread()
        LogUtils.debug(TAG, "[Engine.doWork] adapter=$adapter, stage=${stageState.stage()}, preloadMode=${stageState.isPreloadMode()}")
        // Each call advances at most one step: from IDLE it only resets the adapter and waits for
        // onPlayerInfo, which reopens and calls doWork again. INITIALIZING, PREPARING, PLAYING,
        // ERROR and COMPLETED do nothing, so start in those stages is a no-op.
        when(stageState.stage()) {
            PlayerState.IDLE -> {
                changeStageTo(PlayerState.INITIALIZING)
                adapter.reset()
            }
            // In preload mode the adapter only prepares, and onPrepared then parks the stage in
            // PRELOAD; otherwise it starts playback directly.
            PlayerState.INITIALIZED -> {
                changeStageTo(PlayerState.PREPARING)
                events.notifyPreparing()
                if (stageState.isPreloadMode()) {
                    adapter.prepare()
                } else {
                    adapter.start()
                }
            }
            // The stage stays PAUSED here; it becomes PLAYING only when the adapter's onStopped
            // callback arrives.
            PlayerState.PAUSED -> {
                unpause()
                if (!stageState.isPreloadMode()) {
                    adapter.start()
                }
            }
            // Resuming from PRELOAD or STOPPED likewise waits for onStopped to set PLAYING.
            PlayerState.PRELOAD,
            PlayerState.STOPPED -> {
                if (!stageState.isPreloadMode()) {
                    adapter.start()
                }
            }
            else -> {}
        }
    }

    /**
     * Runs during construction, before playerCallback exists; both branches build the same adapter
     * type.
     */
    fun createPlayerAdapter(context: Context, playerType: PlayerType): VideoPlayer {
        LogUtils.debug(TAG, "[Engine.createPlayerAdapter] playerType=$playerType")
        return when (playerType) {
            PlayerType.PLAYER_TYPE_SYSTEM -> SysPlayerAdapterImpl(context)
            else -> SysPlayerAdapterImpl(context)
        }
    }

    /**
     * Declared before the init block, so it is already set when init hands it to the adapter.
     */
    private val playerCallback = object : PlayerEventListener {
        override fun onPlayerInfo(success: Boolean, what: Int, extra: Int, other: Bundle?) {
            checkMainThread()
            LogUtils.debug(TAG, "[Engine.onInitialized] adapter=$adapter, stage=${stageState.stage()}, success=$success, what=$what, extra=$extra, other=$other")
            // Any reply outside INITIALIZING, such as a duplicate, is ignored.
            if (stageState.stage() != PlayerState.INITIALIZING) {
                return
            }
            val ds: PlayerOptions? = dataSource
            // Opening moves the stage to INITIALIZED, and the second doWork call then moves it to
            // PREPARING.
            if (success && ds != null) {
                adapter.open(ds, params)
                changeStageTo(PlayerState.INITIALIZED)
                doWork()
            } else {
                changeStageTo(PlayerState.ERROR)
                events.notifyError(what, extra, other)
            }
        }

        override fun onPrepared() {
            try {
                checkMainThread()
                LogUtils.debug(TAG, "[Engine.onPrepared] adapter=$adapter, stage=${stageState.stage()}")
                // Without preload mode the stage stays PREPARING until onStopped moves it to
                // PLAYING.
                if (stageState.stage() == PlayerState.PREPARING) {
                    if (stageState.isPreloadMode()) {
                        changeStageTo(PlayerState.PRELOAD)
                    }
                    events.notifyPrepared()
                }
            } finally {
                // The finally block makes this call run even when the stage check is skipped or
                // checkMainThread throws.
                IqiyiPlaySeekAspect.aspectOf().doOnPrepared()
            }
        }

        override fun onStopped() {
            checkMainThread()
            LogUtils.debug(TAG, "[Engine.onStartPlay] adapter=$adapter, stage=${stageState.stage()}")
            // Moves to PLAYING from any stage that doWork or a resume can leave waiting, and
            // notifies listeners that playback started.
            if (stageState.stage() == PlayerState.PREPARING ||
                stageState.stage() == PlayerState.PRELOAD ||
                stageState.stage() == PlayerState.PAUSED ||
                stageState.stage() == PlayerState.STOPPED) {
                changeStageTo(PlayerState.PLAYING)
                events.notifyPlayed()
            }
        }

        override fun onFirstFramePlay() {
            checkMainThread()
            LogUtils.debug(TAG, "[Engine.onFirstFramePlay] adapter=$adapter, stage=${stageState.stage()}")
            // A first frame is passed on in these stages only; PAUSED is not among them.
            if (stageState.stage() == PlayerState.PREPARING ||
                stageState.stage() == PlayerState.PRELOAD ||
                stageState.stage() == PlayerState.STOPPED ||
                stageState.stage() == PlayerState.PLAYING) {
                events.notifyFirstFramePlay()
            }
        }

        override fun onBuffering() {
            checkMainThread()
            LogUtils.debug(TAG, "[Engine.onBuffering] adapter=$adapter, stage=${stageState.stage()}, isBuffering=${stageState.isBuffering()}")
            // Buffering is tracked only while PLAYING, and while it is set isPlaying returns
            // false.
            if (stageState.stage() == PlayerState.PLAYING) {
                stageState.setBuffering(true)
                events.notifyBuffering()
            }
        }

        override fun onBufferEnd() {
            checkMainThread()
            LogUtils.debug(TAG, "[Engine.onBufferEnd] adapter=$adapter, stage=${stageState.stage()}, isBuffering=${stageState.isBuffering()}")
            if (stageState.stage() == PlayerState.PLAYING) {
                stageState.setBuffering(false)
                events.notifyBufferEnd()
            }
        }

        override fun onSeekCompleted() {
            checkMainThread()
            LogUtils.debug(TAG, "[Engine.onSeekCompleted] adapter=$adapter, stage=${stageState.stage()}, isSeeking=${stageState.isSeeking()}")
            // Completions without a pending seek from seekTo are dropped.
            if (stageState.isSeeking()) {
                stageState.setSeeking(false)
                events.notifySeekCompleted()
            }
        }

        override fun onError(what: Int, extra: Int, other: Bundle?): Boolean {
            checkMainThread()
            LogUtils.warn(TAG, "[Engine.onError] adapter=$adapter, stage=${stageState.stage()}, what=$what, extra=$extra, other=$other")
            val ds: PlayerOptions? = dataSource
            // The data source may take over the error: stage flags are cleared, the same source
            // and params are reopened, and doWork goes straight to PREPARING, skipping the IDLE
            // and INITIALIZING steps.
            if (ds != null && ds.handlesError()) {
                LogUtils.warn(TAG, "INFO_DATA_SOURCE_HANDLED_ERROR")
                events.notifyPlayerInfo(playerType, "data_source_handled_error", null)
                stageState.reset()
                changeStageTo(PlayerState.INITIALIZED)
                adapter.unbindView()
                adapter.open(ds, params)
                doWork()
                return true
            }
            // A second error while already in ERROR is not reported again.
            if (stageState.stage() != PlayerState.ERROR) {
                changeStageTo(PlayerState.ERROR)
                events.notifyError(what, extra, other)
            }
            // Both paths return true.
            return true
        }

        override fun onCompleted() {
            checkMainThread()
            LogUtils.debug(TAG, "[Engine.onCompleted] adapter=$adapter, stage=${stageState.stage()}")
            val ds: PlayerOptions? = dataSource
            // Same reopen path as onError, letting the data source continue playback instead of
            // finishing.
            if (ds != null && ds.handlesCompletion()) {
                events.notifyPlayerInfo(playerType, "data_source_handled_completion", null)
                stageState.reset()
                changeStageTo(PlayerState.INITIALIZED)
                adapter.unbindView()
                adapter.open(ds, params)
                doWork()
                return
            }
            changeStageTo(PlayerState.COMPLETED)
            events.notifyCompleted()
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below playerCallback, or the adapter would receive an unset listener.
     */
    init {
        adapter.setListener(playerCallback)
        setupPrepareTimeout()
    }

    companion object {
        private const val TAG = "PlayerEngine"
    }
}
