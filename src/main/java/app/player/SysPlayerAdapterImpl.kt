/*
 * Wraps Android's MediaPlayer behind the VideoPlayer and MediaSource interfaces and turns its
 * callbacks into PlayerEventListener events. A caller stores the source with open, creates or
 * resets the MediaPlayer with unbindView or reset, then calls start or prepare. prepare checks the
 * URL and picks a definition on an IO thread, then sets the data source and calls prepareAsync on
 * the main thread. onPrepared then applies any saved seek and starts playback if start asked for
 * it. PlayerStateMachine gates each call, and callbacks from any MediaPlayer other than the
 * current one are ignored. release drops the player, so unbindView must run before the next
 * prepare.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import android.view.View
import datasource.UrlDataSource
import app.player3.PlayerWorkarounds
import com.lanvezo.ott.annotation.constant.CustomProvince
import com.lanvezo.ott.annotation.log.LogReportDependData
import com.lanvezo.ott.annotation.log.LogReportPointCut
import com.lanvezo.ott.annotation.log.LogReportScene
import com.lanvezo.ott.utils.LogUtils
import player.api.MediaSource
import player.api.PlayerController
import player.api.PlayerEventListener
import player.api.PlayerOptions
import player.api.VideoPlayer
import player.view.PlayerView
import java.net.InetAddress
import java.net.URI

/** Adapter for [android.media.MediaPlayer]. */
internal class SysPlayerAdapterImpl(
    private val context: Context
) : VideoPlayer,
    MediaSource,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener {

    /**
     * Created lazily by unbindView and set to null by releasePlayer; while it is null, prepare's
     * main-thread step returns without doing anything.
     */
    private var mediaPlayer: MediaPlayer? = null

    private var playView: PlayerView? = null
    private var playerCallback: PlayerEventListener? = null

    /**
     * Created only when open receives enable_definition; otherwise it stays null and URLs are
     * played as given.
     */
    private var definitionStore: SubM3u8Definition? = null
    @LogReportDependData
    private var dataSourceUrl: String? = null
    private var headers: Map<String, String>? = null

    /**
     * Definition requested in open's params; prepare applies it once and then clears it, so later
     * prepares keep the current selection.
     */
    private var definition: String? = null
    /**
     * Set by setUrl when it re-prepares during playback, so that onPrepared can send the matching
     * onBufferEnd.
     */
    private var bufferingPending = false      // buffering event pending
    /**
     * Checked in onPrepared to decide whether to start right away. start sets it before preparing,
     * so a start during preparation is not lost.
     */
    private var playWhenReady = false  // want to play after prepared
    private var prepareDisposable: io.reactivex.disposables.Disposable? = null
    private val playbackControl = AdPlaylistController(this)
    private val playerState = PlayerStateMachine()

    /**
     * Position in milliseconds to seek to after the next prepare; -1 means there is none.
     */
    private var pendingSeekPosition = -1L
    /**
     * Kept even when no player exists; it is pushed again after each seek, and after a start
     * whenever it is not 100.
     */
    private var playbackSpeed = 100

    private val playViewListener = object : PlayerView.Listener {
        override fun onSizeChanged(width: Int, height: Int) {}

        // If DeviceAdSupport reports blocked while playback is running, the whole player is
        // released instead of just detaching the surface.
        override fun onViewRemoved(view: View?) {
            if (DeviceAdSupport.isBlocked() && playerState.isPlaying()) {
                release()
                return
            }
            try {
                mediaPlayer?.setDisplay(null)
            } catch (exp: Exception) {
                LogUtils.warn(
                    Tag,
                    "[SysPlayerAdapterImpl.onPlayViewAvailable]",
                    Log.getStackTraceString(exp)
                )
                // A failure to detach is reported through the normal error path with what and
                // extra both 0.
                onError(mediaPlayer, 0, 0)
            }
        }

        override fun onViewAdded(view: View?) {
            // Only a SurfaceView with a valid surface gets attached; any other view type is
            // skipped without error.
            val surfaceView = view as? SurfaceView
            val surface = surfaceView?.holder?.surface
            LogUtils.debug(Tag, "[SysPlayerAdapterImpl.onPlayViewAvailable] view=$view, surface=$surface")
            if (surface != null) {
                try {
                    if (surface.isValid) {
                        mediaPlayer?.setDisplay(surfaceView.holder)
                        // 设置播放时打开屏幕
                        mediaPlayer?.setScreenOnWhilePlaying(true)
                    }
                } catch (exp: Exception) {
                    LogUtils.warn(Tag, "[SysPlayerAdapterImpl.onPlayViewAvailable]", Log.getStackTraceString(exp))
                    onError(mediaPlayer, 0, 0)
                }
            }
        }
    }
    private var bufferMonitor: AdTimeoutWatcher? = null

    init {
        if (isBufferingEnabled()) {
            bufferMonitor = AdTimeoutWatcher(this).apply {
                onResume = {
                    playerCallback?.onBuffering()
                }
                onTimeout = {
                    playerCallback?.onBufferEnd()
                }
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // VideoPlayer
    /////////////////////////////////////////////////////////////////////////

    override fun setDisplay(view: PlayerView) {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.setPlayerView] view=$view")
        this.playView = view
        // Registers the listener so that surfaces added or removed later are attached to or
        // detached from the current MediaPlayer.
        view?.setListener(playViewListener)
    }

    override fun open(dataSource: PlayerOptions, params: Bundle?) {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.setDataSource] player=$mediaPlayer, datsSource=$dataSource, params=$params")

        if (dataSource is UrlDataSource) {
            playbackControl.setDataSource(dataSource)
        }
        // The URL is only stored here; nothing is loaded until prepare runs.
        this.dataSourceUrl = dataSource.url
        // Copies the headers bundle into a map and skips empty keys. A value that is not a String
        // becomes an empty string, so {"Referer": 5} gives {"Referer": ""}.
        this.headers = params?.getBundle("headers")?.let { bundle ->
            mutableMapOf<String, String>().also { map ->
                bundle.keySet()?.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        map[it] = (bundle.get(it) as? String).orEmpty()
                    }
                }
            }
        }
        if (params?.getBoolean("enable_definition") == true) {
            definitionStore = SubM3u8Definition()
        }
        definition = params?.getString("definition")
    }

    override fun reset() {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.initPlayer]")
        // Creates or resets the MediaPlayer and puts the state back to its start, then reports
        // player info with true and zeros.
        unbindView()
        playerCallback?.onPlayerInfo(true, 0, 0, null)
    }

    override fun setUrl(url: String) {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.setDefinition] definition=$url")
        // The selection is recorded even when the player is not ready, so the next prepare plays
        // the chosen definition.
        definitionStore?.selectDefinition(url)
        if (!playerState.isReady()) return

        // Resumes only if both the state machine and MediaPlayer say playback is running; a paused
        // player stays paused after the switch.
        playWhenReady = playerState.isPlaying() && mediaPlayer?.isPlaying == true
        // Saves where playback was, for example 42000. onPrepared then seeks to 42000 and resumes,
        // so switching definition keeps the playback position.
        pendingSeekPosition = getCurrentPosition()

        if (playWhenReady) {
            bufferingPending = true
            playerCallback?.onBuffering()
        }
        // Resets the same MediaPlayer instead of releasing it, then prepares again with the newly
        // selected URL.
        unbindView()
        prepare()
    }

    override fun getCurrentPosition(): Long {
        // Returns 0 before preparation and when MediaPlayer throws, for example in an illegal
        // state, so callers never see an exception.
        if (!playerState.isReady()) return 0L
        return try {
            mediaPlayer?.currentPosition?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    override fun setListener(callback: PlayerEventListener) {
        this.playerCallback = callback
    }

    override fun getTrackInfos(): Map<String, Bundle> {
        return definitionStore?.bundleMap ?: emptyMap()
    }

    override fun detachView() {
        // Tears down the player before reporting completion, so listeners see a player that is
        // already released.
        release()
        if (playbackControl.isPlaying()) {
            playbackControl.notifyAdStart(false)
        }
        playerCallback?.onCompleted()
    }

    /**
     * Null when definitions are disabled, even though a URL may be playing.
     */
    override fun getSourceUrl(): String? = definitionStore?.selectedUrl

    override fun getDuration(): Long {
        if (!playerState.isReady()) return 0L
        return try {
            mediaPlayer?.duration?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    override fun callExtra(what: Int, vararg extras: Any?): Any? {
        return when (what) {
            // Sets the speed from the first extra when it is an Int and returns setPlaybackSpeed's
            // code. If that extra is missing or not an Int, it returns false.
            4097 -> {
                (extras.getOrNull(0) as? Int)?.let { setPlaybackSpeed(it) } ?: false
            }
            // Returns the stored speed even if it was never applied to a player.
            4098 -> playbackSpeed
            else -> super<VideoPlayer>.callExtra(what, *extras)
        }
    }

    override fun getController(): PlayerController {
        return playbackControl
    }

    /////////////////////////////////////////////////////////////////////////
    // MediaPlayer.OnCompletionListener
    /////////////////////////////////////////////////////////////////////////
    override fun onCompletion(mp: MediaPlayer?) {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.onCompleted] mp=$mp, player=$mediaPlayer, state=${playerState.describeState()}")
        // Ignores late callbacks from a MediaPlayer that has already been replaced or released.
        if (mp != mediaPlayer) return
        // If the state machine rejects the completion, listeners are not notified.
        if (!playerState.markCompleted()) {
            LogUtils.warn(Tag, "[SysPlayerAdapterImpl.onCompletion] state error")
            return
        }

        if (playbackControl.isPlaying()) {
            playbackControl.notifyAdStart(false)
        }
        playerCallback?.onCompleted()
    }

    /////////////////////////////////////////////////////////////////////////
    // MediaPlayer.OnErrorListener
    /////////////////////////////////////////////////////////////////////////

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        LogUtils.warn(Tag, "[SysPlayerAdapterImpl.onError] mp=$mp, player=$mediaPlayer, state=${playerState.describeState()}, what=$what, extra=$extra")
        // Compares identity with the current player, so a call with null gets through whenever no
        // player exists, as happens with prepare's empty-URL check after release.
        if (mp != mediaPlayer) return false
        if (playerState.markError()) {
            if (playbackControl.isPlaying()) {
                playbackControl.notifyAdStart(true)
            }
            // When the listener returns false or is absent, MediaPlayer treats the error as
            // unhandled and then calls onCompletion.
            return playerCallback?.onError(what, extra, null) ?: false
        }
        LogUtils.warn(Tag, "[SysPlayerAdapterImpl.onError] state error")
        // An error the state machine rejects is still reported to MediaPlayer as handled, which
        // stops it from calling onCompletion.
        return true
    }

    /////////////////////////////////////////////////////////////////////////
    // MediaPlayer.OnInfoListener
    /////////////////////////////////////////////////////////////////////////

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.onInfo]what:$what,extra:$extra")
        if (mp != mediaPlayer) return false
        return when (what) {
            // Only the two buffering codes are handled and return true; all other info codes
            // return false.
            MEDIA_INFO_BUFFERING_START -> {
                playerCallback?.onBuffering()
                true
            }
            MEDIA_INFO_BUFFERING_END -> {
                playerCallback?.onBufferEnd()
                true
            }
            else -> false
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // MediaPlayer.OnPreparedListener
    /////////////////////////////////////////////////////////////////////////

    override fun onPrepared(mp: MediaPlayer?) {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.onPrepared] mp=$mp, player=$mediaPlayer, state=${playerState.describeState()}, playWhenReady=$playWhenReady")
        if (mp != mediaPlayer) return
        // The video size goes to the view before the state check, so the view resizes even if the
        // prepare is then rejected.
        playView?.setVideoSize(mp?.videoWidth ?: 0, mp?.videoHeight ?: 0)
        if (!playerState.markPrepared()) {
            LogUtils.warn(Tag, "[SysPlayerAdapterImpl.onPrepared] state error")
            return
        }
        playerCallback?.onPrepared()
        // Closes the buffering state that setUrl opened before it re-prepared.
        if (bufferingPending) {
            bufferingPending = false
            playerCallback?.onBufferEnd()
        }
        // Seeks before starting, so playback resumes at the saved position rather than at the
        // beginning.
        if (pendingSeekPosition >= 0) {
            seekTo(pendingSeekPosition)
            pendingSeekPosition = -1L
        }
        if (playWhenReady) {
            startPlayerInner()
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // MediaPlayer.OnSeekCompleteListener
    /////////////////////////////////////////////////////////////////////////

    override fun onSeekComplete(mp: MediaPlayer?) {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.onSeekCompleted] mp=$mp, player=$mediaPlayer")
        if (mp != mediaPlayer) return
        playerCallback?.onSeekCompleted()

        // Pushes the stored speed again after each completed seek, provided it lies in 1..200.
        if (playbackSpeed in 1..200) {
            mediaPlayer?.let { MediaPlayerExtensions.setPlaybackSpeed(it, playbackSpeed) }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // MediaPlayer Controller
    /////////////////////////////////////////////////////////////////////////

    override fun pause() {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.pause]")
        // Pausing before playback has begun does nothing.
        if (!playerState.isPlaying()) return
        mediaPlayer?.pause()
        bufferMonitor?.stop()
    }

    override fun stop() {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.stop]")
        if (!playerState.isReady()) return
        mediaPlayer?.stop()
        bufferMonitor?.stop()
    }

    override fun prepare() {
        val player = mediaPlayer
        val url = dataSourceUrl
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.prepare] player=$player, state=${playerState.describeState()}")
        // An empty or null URL is reported as an error at once and the state is not changed.
        if (url.isNullOrEmpty()) {
            onError(player, 0, 0)
            return
        }
        // Refuses to prepare again while the state machine rejects the move to preparing, for
        // example while already preparing.
        if (!playerState.startPreparing()) {
            LogUtils.warn(Tag, "[SysPlayerAdapterImpl.prepare] state error")
            return
        }

        // Cancels any earlier URL check that is still running, so only the latest prepare sets a
        // data source.
        prepareDisposable?.dispose()
        prepareDisposable = io.reactivex.Observable.create<String> { subscriber ->
            if (!checkUrl(url)) {
                subscriber.onError(IllegalStateException("invalid url"))
            } else {
                val storedDefinition = definitionStore
                storedDefinition?.parseDefinitions(url)
                definition?.let {
                    storedDefinition?.selectDefinition(it)
                    definition = null
                }
                // Emits the definition's play URL when one is found and otherwise the original
                // URL.
                subscriber.onNext(storedDefinition?.findPlayUrl() ?: url)
                subscriber.onComplete()
            }
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ playUrl ->
                val currentPlayer = mediaPlayer ?: return@subscribe
                currentPlayer.setDataSource(context, Uri.parse(playUrl), headers)
                currentPlayer.prepareAsync()
            }, {
                // Any failure in the chain is reported through onError with 0, 0 against whichever
                // player is current.
                onError(mediaPlayer, 0, 0)
            })
    }

    override fun release() {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.release]")
        releasePlayer()
        // The state is reset after the player is freed, so any callbacks that arrive later fail
        // the identity check in the listener methods.
        playerState.reset()
        bufferingPending = false
        pendingSeekPosition = -1L
        definition = null
        playWhenReady = false

        bufferMonitor?.stop()
        prepareDisposable?.dispose()
        prepareDisposable = null
    }

    override fun seekTo(position: Long): Boolean {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.seekTo] position=$position")
        if (!playerState.isReady()) {
            LogUtils.warn("[SysPlayerAdapterImpl.seekTo] player do not prepared")
            return false
        }
        val player = mediaPlayer ?: return false

        return try {
            // MediaPlayer.seekTo takes an Int of milliseconds, so the Long position is narrowed
            // here.
            player.seekTo(position.toInt())
            true
        } catch (exp: IllegalStateException) {
            false
        }
    }

    override fun start() {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.start] state=${playerState.describeState()}")

        // Set first, so that if preparation is already under way, onPrepared starts playback when
        // it finishes.
        playWhenReady = true
        if (!playerState.isReady()) {
            if (playerState.isPreparing()) {
                LogUtils.debug(Tag, "[SysPlayerAdapterImpl.start] preparing and waiting for ready, state=${playerState.describeState()}")
                return
            }
            // Starting from idle prepares first; playback then begins in onPrepared because
            // playWhenReady is set.
            prepare()
        } else {
            startPlayerInner()
        }
    }

    override fun unbindView() {
        // Reuses the existing MediaPlayer through reset when there is one; a new instance is made
        // only after release or on first use.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        } else {
            mediaPlayer?.reset()
        }
        bufferMonitor?.stop()
        playerState.reset()
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.reset] player=$mediaPlayer")
        // Listeners are registered again each time, so a newly created player also reports to this
        // adapter.
        mediaPlayer?.apply {
            setOnPreparedListener(this@SysPlayerAdapterImpl)
            setOnSeekCompleteListener(this@SysPlayerAdapterImpl)
            setOnCompletionListener(this@SysPlayerAdapterImpl)
            setOnErrorListener(this@SysPlayerAdapterImpl)
            setOnInfoListener(this@SysPlayerAdapterImpl)
        }
    }

    override fun getSource(): MediaSource {
        return this
    }

    private fun checkUrl(playUrl: String?): Boolean {
        if (playUrl == null) {
            return false
        }
        // Only http and https URLs are checked. Any other scheme, such as file, passes without a
        // lookup.
        if (playUrl.startsWith("http") || playUrl.startsWith("https")) {
            try {
                val host = URI(playUrl).host ?: return false
                // Hosts written as plain digits and dots skip DNS; any other host must resolve, or
                // the URL is rejected.
                if (!host.matches(Regex("^[0-9.]+$"))) {
                    val hostAddress = InetAddress.getByName(host).hostAddress
                    LogUtils.debug(Tag, "[SysPlayerAdapterImpl.checkUrl] resolve host $host=$hostAddress")
                }
            } catch (e: Throwable) {
                LogUtils.warn(Tag, "[SysPlayerAdapterImpl.checkUrl] resolve host failed, e=${Log.getStackTraceString(e)}")
                return false
            }
        }
        return true
    }

    private fun isBufferingEnabled(): Boolean {
        return false
    }

    private fun releasePlayer() {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.releasePlayer] player=$mediaPlayer, state=${playerState.describeState()}")
        val player = mediaPlayer ?: return
        try {
            // stop can throw when the player has not been prepared; this is ignored so that
            // release still runs.
            player.stop()
        } catch (e: Exception) {
            // Do nothing
        }
        try {
            player.release()
        } catch (e: Exception) {
            LogUtils.debug(Tag, "[SysPlayerAdapterImpl.releasePlayer] e=${Log.getStackTraceString(e)}")
        }
        PlayerWorkarounds.apply(player)
        // Cleared last, so callbacks from the freed instance no longer match and are ignored.
        mediaPlayer = null
    }

    fun setPlaybackSpeed(speed: Int): Int {
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.setPlaybackSpeed] player=$mediaPlayer, state=${playerState.describeState()}, speed=$speed")
        // Returns 0 without changing anything while playbackControl is playing. A speed in 1..200
        // is stored and returns 0 if applied, -2 if the extension returns false, and -1 if there
        // is no player. For example, 150 with no player returns -1 but is still stored. Any speed
        // outside the range, such as 0 or 250, returns -1.
        return when {
            playbackControl.isPlaying() -> 0
            speed in 1..200 -> {
                playbackSpeed = speed
                mediaPlayer?.let { MediaPlayerExtensions.setPlaybackSpeed(it, speed) }?.also {
                    LogUtils.debug(Tag, "[SysPlayerAdapterImpl.setPlaybackSpeed] playback=$it")
                }?.let {
                    if (it) 0 else -2
                } ?: -1
            }
            else -> {
                -1
            }
        }
    }

    @LogReportPointCut(provinces = [CustomProvince.JSYDFF], scene = LogReportScene.VIDEO_START_PLAY)
    private fun startPlayerInner() {
        // Read before startPlayback changes the state, so it reflects whether this is the first
        // start.
        val firstPlay = playerState.isFirstPlay()
        val holder = playView?.getHolder()
        val surface = holder?.surface
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.startPlayerInner] state=${playerState.describeState()}, firstPlay=$firstPlay, surface=$surface")
        // If the state machine rejects the start, nothing is done and no events are sent.
        if (!playerState.startPlayback()) {
            LogUtils.warn(Tag, "[SysPlayerAdapterImpl.startPlayerInner] state error")
            return
        }
        try {
            // Re-attach the surface before starting playback
            if (surface != null && surface.isValid) {
                // The surface is attached again before start, because reset cleared the display
                // the view had set.
                mediaPlayer?.setDisplay(holder)
                mediaPlayer?.setScreenOnWhilePlaying(true)
            }
            mediaPlayer?.start()
        } catch (exp: Exception) {
            LogUtils.warn(Tag, "[SysPlayerAdapterImpl.startPlayerInner]", Log.getStackTraceString(exp))
            // If start fails, the error is reported and no started or first-frame events are sent.
            onError(mediaPlayer, 0, 0)
            return
        }
        bufferMonitor?.start()
        playerCallback?.onStopped()
        // The ad-end notice and onFirstFramePlay are sent only on the first start, not when
        // resuming after a pause or a definition switch.
        if (firstPlay) {
            if (playbackControl.isPlaying()) {
                playbackControl.notifyAdEnd()
            }
            playerCallback?.onFirstFramePlay()
        }

        // Puts back a non-default speed that was stored before this player existed or before it
        // was reset.
        if (playbackSpeed != 100) {
            setPlaybackSpeed(playbackSpeed)
        }
        LogUtils.debug(Tag, "[SysPlayerAdapterImpl.startPlayerInner] player started")
    }

    companion object {
        /**
         * These values match MediaPlayer's MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END
         * info codes.
         */
        private const val MEDIA_INFO_BUFFERING_START = 701
        private const val MEDIA_INFO_BUFFERING_END = 702
    }
}

/**
 * Tag shared by every log call in this adapter.
 */
private const val Tag = "PlayerEngine"
