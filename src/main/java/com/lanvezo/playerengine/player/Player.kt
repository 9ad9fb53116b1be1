/*
 * Wraps a PlayerEngine behind a facade: Player forwards playback calls to the engine and hands out
 * a controller, a query object and a statistics object that share that same engine. start first
 * releases any other Player still recorded as current, records itself in a static weak reference,
 * asks the audio focus policy for focus and then starts the engine. release clears callbacks,
 * releases the engine, drops the current-player record if it points at this instance and abandons
 * focus. Audio focus changes flow back into the engine through DefaultAudioFocusPolicy, which
 * pauses or stops on a lasting loss and restarts on a gain unless that gain follows a transient
 * loss.
 */
package com.lanvezo.playerengine.player

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.lanvezo.ott.annotation.hw.HWAudioFocusAnno
import app.player3.PlayerStatus
import app.player3.PlayerType
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.playerengine.player.Events.PlayerEventListener
import player.api.PlayerOptions
import player.api.PlayerStateListener
import player.PlayerEngine
import player.timer.PlayTimeTracker
import datasource.UrlPlayerOptions
import player.view.PlayerView
import android.media.AudioManager
import java.lang.ref.WeakReference

/**
 * Kotlin initializes properties in declaration order, so engine must stay above the focus policy
 * and helper objects that capture it.
 */
class Player private constructor(context: Context, playerType: PlayerType) {

    companion object {
        private const val TAG = "PlayerEngine"

        /**
         * Holds the Player that last called start, weakly, so a newer start can release it without
         * this companion keeping it alive.
         */
        private var currentPlayer : WeakReference<Player>? = null
    }

    class Builder(val context: Context, val type: PlayerType) {

        /**
         * Each call builds a new Player with its own engine; no instance is reused.
         */
        fun build(): Player {
            LogUtils.debug("PlayerEngine", "[Player.Builder.build]")
            val player = Player(context, type)
            LogUtils.debug("PlayerEngine", "[Player.build] create new player, " +
                    "type=$type, hashCode=${player.hashCode()}")
            return player
        }
    }

    /**
     * 播放器控制对象，提供回调管理及缓冲信息查询等接口
     */
    class PlaybackController internal constructor(private val engine: PlayerEngine) {

        /**
         * Callbacks are registered and unregistered directly on the engine.
         */
        fun addCallback(callback: PlayerStateListener) {
            engine.registerCallback(callback)
        }

        /**
         * Calls the engine's finishPlayback; release runs this before engine.release.
         */
        fun clearCallbacks() {
            engine.finishPlayback()
        }

        fun removeCallback(callback: PlayerStateListener) {
            engine.unregisterCallback(callback)
        }

        fun clearSurface() {
            engine.flushPlayer()
        }

        /**
         * getBufferDuration returns the engine's buffered position, while getBufferPosition
         * returns its played position.
         */
        fun getBufferDuration(): Long {
            return engine.getBufferedPosition()
        }

        fun getBufferPosition(): Long {
            return engine.getPlayedPosition()
        }

        fun getExtras(): Bundle? {
            return engine.getExtras()
        }

        /**
         * Returns the engine's isAdapterReady result.
         */
        fun isLooping(): Boolean {
            return engine.isAdapterReady()
        }
    }

    /**
     * 播放器查询对象，目前提供多分辨率查询和切换相关接口
     */
    class PlayerQuery internal constructor(private val engine: PlayerEngine) {

        /**
         * getUrl returns the engine's current definition, getTrackInfo the engine's Bundles keyed
         * by String, and selectTrack switches the engine to the given definition.
         */
        fun getUrl() : String? {
            return engine.getCurrentDefinition()
        }

        fun getTrackInfo() : Map<String, Bundle?>? {
            return engine.getDefinitionBundles()
        }

        fun selectTrack(definition : String) {
            engine.setDefinition(definition)
        }
    }

    /**
     * 播放器统计对象，目前提供查询缓冲速率和下载速率相关接口
     */
    class PlayerStatistics internal constructor(private val engine: PlayerEngine) {

        /**
         * One tracker is built per statistics object, and getBufferSpeed returns its getPlayTime
         * value.
         */
        private val speedMonitor = PlayTimeTracker(engine)

        fun getPlayUrl() : String? {
            return engine.getDataSourceUrl()
        }

        fun getBufferSpeed() : Long {
            return speedMonitor.getPlayTime()
        }

        fun getDownloadSpeed() : Long {
            return 0
        }
    }

    /**
     * Player calls requestAudioFocus in start, handleStop in pause and abandonAudioFocus in
     * release.
     */
    private interface AudioFocusPolicy {
        fun requestAudioFocus() : Boolean
        fun abandonAudioFocus()
        fun handleStop()
    }

    private class DefaultAudioFocusPolicy(private val engine: PlayerEngine): AudioFocusPolicy {

        companion object {
            private const val TAG = "PlayerEngine_Audio"
        }

        private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
        private var audioManager: AudioManager? = null
        // -2 marks a transient focus loss; the next focus gain only clears it
        private var pauseState = 0

        /**
         * Abandons any earlier request and drops the old listener first, so only one listener is
         * registered at a time, then requests lasting focus on the music stream with a new
         * listener. The system's answer is only logged, and true is returned regardless, so
         * Player.start goes on to engine.start.
         */
        override fun requestAudioFocus() : Boolean {
            LogUtils.debug(TAG, "checkAudio")
            if (audioManager != null) {
                audioManager!!.abandonAudioFocus(focusListener)
                focusListener = null
                audioManager = null
            }
            focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
                LogUtils.debug(TAG, "OnAudioFocusChangeListener - [$focusChange]")
                // Only GAIN, LOSS and LOSS_TRANSIENT are handled; any other change, such as
                // LOSS_TRANSIENT_CAN_DUCK, matches no branch and is ignored.
                when (focusChange) {

                    AudioManager.AUDIOFOCUS_GAIN -> {
                        //获取音频焦点
                        resumeProgramAudio()
                    }

                    AudioManager.AUDIOFOCUS_LOSS -> {
                        //失去音频焦点定义:如果是另一个应用程序长时间使用音频焦点，会收到此通知。
                        stopProgramAudio()
                    }

                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        //失去短暂音频焦点判定:暂时失去音频焦点，可以在短时间内获得回来。比如来电，闹钟等。
                        pauseProgramAudio()
                    }
                    //其他音频焦点变化类型，本案例暂不支持
                }
            }
            // Focus is requested through the app-wide context from GlobalContext, not the context
            // the Player was built with.
            val context = GlobalContext.getInstance().context
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val result = audioManager?.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            LogUtils.debug(TAG, "checkAudio - [$result]")
            return true
        }

        override fun handleStop() {}

        /**
         * Does nothing until a request has been made; the listener and manager are kept, and the
         * next requestAudioFocus abandons once more before requesting again.
         */
        override fun abandonAudioFocus() {
            if (audioManager != null && focusListener != null) {
                audioManager!!.abandonAudioFocus(focusListener)
            }
        }

        /**
         * Trace: LOSS_TRANSIENT sets pauseState to -2 without touching the engine, so the next
         * GAIN only resets it to 0 and returns without restarting; a GAIN while pauseState is 0,
         * such as after a lasting loss, calls engine.start.
         */
        private fun resumeProgramAudio() {
            LogUtils.debug(TAG, "resumeProgramAudio do unpause " + pauseState)
            if (pauseState == -2) {
                pauseState = 0
                return
            }
            engine.start()
        }

        private fun stopProgramAudio() {
            LogUtils.debug(TAG, "stopProgramAudio do pause")

            // Pauses when playing and stops when still preparing or preloading; in any other
            // status the loss has no effect.
            if (engine.getPlayerStatus() == PlayerStatus.STATUS_PLAYING) {
                engine.pause()
            } else if (engine.getPlayerStatus() == PlayerStatus.STATUS_PREPARING ||
                    engine.getPlayerStatus() == PlayerStatus.STATUS_PRELOAD) {
                engine.stop()
            }
        }

        private fun pauseProgramAudio() {
            LogUtils.debug(TAG, "pauseProgramAudio")
            pauseState = -2
        }

    }

    private val engine = PlayerEngine(context, playerType)

    private val audioFocusPolicy = initCustomAudioManager(engine)

    private val playerQuery = PlayerQuery(engine)

    private val playbackController = PlaybackController(engine)

    private val statistics = PlayerStatistics(engine)

    /**
     * Called once during construction with the engine created just above, and it always returns
     * the default policy.
     */
    @HWAudioFocusAnno
    private fun initCustomAudioManager(engine: PlayerEngine): AudioFocusPolicy {
        return DefaultAudioFocusPolicy(engine)
    }

    fun getCurrentTime(): Long {
        return engine.getCurrentTime()
    }

    fun getPlayerQuery() : PlayerQuery {
        return playerQuery
    }

    fun getPlaybackController() : PlaybackController {
        return playbackController
    }

    fun getPlayerStatus(): PlayerStatus {
        return engine.getPlayerStatus()
    }

    fun getStatistics(): PlayerStatistics {
        return statistics
    }

    fun getDuration(): Long {
        return engine.getDuration()
    }

    /**
     * isPlayable returns the engine's isPlaying, and isStopped returns the engine's isSeeking,
     * while isPaused and isPlaying compare the engine status.
     */
    fun isPlayable(): Boolean {
        return engine.isPlaying()
    }

    fun isPaused(): Boolean {
        return getPlayerStatus() == PlayerStatus.STATUS_PAUSED
    }

    fun isPlaying(): Boolean {
        return getPlayerStatus() == PlayerStatus.STATUS_PLAYING
    }

    fun isStopped(): Boolean {
        return engine.isSeeking()
    }

    fun isInProgress(): Boolean {
        val status = getPlayerStatus()
        // Any PlayerStatus value other than these five gives false.
        return status == PlayerStatus.STATUS_PREPARING
                || status == PlayerStatus.STATUS_PRELOAD
                || status == PlayerStatus.STATUS_PLAYING
                || status == PlayerStatus.STATUS_PAUSED
                || status == PlayerStatus.STATUS_STOPPED
    }

    fun pause() {
        LogUtils.debug(TAG, "[Player.pause]")
        // The policy is told before the engine pauses; the default policy's handleStop does
        // nothing, so focus stays held while paused.
        audioFocusPolicy.handleStop()
        engine.pause()
    }

    fun release() {
        LogUtils.debug(TAG, "[Player.release]")
        // Callbacks are cleared and the engine released before focus is abandoned.
        playbackController.clearCallbacks()
        engine.release()
        LogUtils.debug(TAG, "[Player.release] player released, hashCode=${hashCode()}")
        // The record is cleared only when it points at this instance, so releasing an older player
        // does not forget a newer current one.
        if (currentPlayer?.get() == this) {
            currentPlayer = null
        }

        audioFocusPolicy.abandonAudioFocus()
    }

    fun removeEventListener(listener: PlayerEventListener?) {
        LogUtils.debug(TAG, "[Player.removeEventListener] listener=" + listener)
        // A null listener is ignored.
        listener?.let { engine.removeEventListener(it) }
    }

    fun reset() {
        LogUtils.debug(TAG, "[Player.reset]")
        engine.reset()
    }

    fun seekTo(position: Long) {
        LogUtils.debug(TAG, "[Player.seekTo] position=$position")
        engine.seekTo(position)
    }

    fun invokeEngine(code: Int, vararg params: Any?) : Any? {
        // The params are spread into the engine's vararg call, and its result comes back
        // unchanged.
        return engine.invokeAdapter(code, *params)
    }

    /**
     * JvmOverloads gives Java callers a one-argument form with params null; the uri is wrapped in
     * UrlPlayerOptions.
     */
    @JvmOverloads
    fun setUriWithParams(uri: String, params: Bundle? = null) {
        setDataSource(UrlPlayerOptions(uri), params)
    }

    fun setDataSource(dataSource: PlayerOptions, params: Bundle?) {
        LogUtils.debug(TAG, "[Player.setDataSource] dataSource=$dataSource, params=$params")
        engine.setDataSource(dataSource, params)
    }

    fun setEventListener(listener: PlayerEventListener) {
        LogUtils.debug(TAG, "[Player.setEventListener] listener=$listener")
        engine.setEventListener(listener)
    }

    fun setPlayerView(view: PlayerView) {
        LogUtils.debug(TAG, "[Player.setPlayerView] view=$view")
        engine.setPlayerView(view)
    }

    fun start() {
        LogUtils.debug(TAG, "[Player.start]")
        // Example: if player A has started and player B starts while A is not yet released, B logs
        // an error and releases A before taking the current slot; starting the same player again
        // does not release it.
        val previousPlayer = currentPlayer?.get()
        if (previousPlayer != this && previousPlayer != null) {
            LogUtils.error(TAG, "[Player.start] find player=$previousPlayer not released yet!!")
            previousPlayer.release()
        }
        // The record is set before focus is requested, so this player counts as current even if
        // the engine is not started.
        currentPlayer = WeakReference(this)
        if (audioFocusPolicy.requestAudioFocus()) {
            engine.start()
        } else {
            Toast.makeText(GlobalContext.getInstance().context, "音频焦点被占用！", Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Does not abandon audio focus; only release does that.
     */
    fun stop() {
        LogUtils.debug(TAG, "[Player.stop]")
        engine.stop()
    }

}
