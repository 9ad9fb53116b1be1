/*
 * Answers voice commands for a video detail screen by acting on the activity and media view that
 * the holder reaches through two references whose get() may return null. Each handler calls
 * isReady first, then checks the view's full-screen, buffering or trial state before it pauses,
 * resumes, seeks, switches screen mode or opens the episode menu. Each one returns a VoiceResult
 * carrying a string resource or the spoken command with a feedback string. The forward, backward
 * and absolute seek commands all go through seekBy. isVoicePrepared reports loading until the
 * activity says playback has started.
 */
package app.voice2

import android.content.Intent
import app.voice.command.VoiceEpisodeListener
import app.voice.command.VoicePlaybackListener
import app.voice.command.VoicePreparedProvider
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils
import timeutil.TimeFormatter
import voice.VoiceResult

/**
 * holder is a public mutable field, so callers can swap it or set it to null; once it is null,
 * isReady is false and the handlers return their fallback results without touching the UI.
 */
internal class VideoDetailVoiceListeners(@JvmField var holder: VideoDetailController?) :
    VoicePreparedProvider, VoicePlaybackListener, VoiceEpisodeListener {
    /**
     * Returns true only when holder, activityRef, the activity, mediaPlayViewRef and the view are
     * all non-null; the !! chains in the handlers rely on this check having passed just before
     * them.
     */
    fun isReady(): Boolean {
        val h = holder ?: return false
        // The safe call covers both a missing reference and one whose target is gone.
        if (h.activityRef?.get() == null) return false
        val viewRef = h.mediaPlayViewRef ?: return false
        if (viewRef.get() == null) return false
        return true
    }

    /**
     * The result is built from the command text first, and `also` then fills in its feedback; each
     * `return result` inside the lambda returns that same object from onVoiceAdClose. When not
     * ready, the result is returned with no feedback set.
     */
    fun onVoiceAdClose(command: String?, extra: Intent?): VoiceResult {
        LogUtils.showLog(TAG, "onAdClose command:$command")
        return VoiceResult.ofText(true, command).also { result ->
            val activity = holder?.activityRef?.get()
            if (!isReady() || activity == null) return result
            val view = holder?.mediaPlayViewRef?.get()
            // A player that is not playing gets the close-error feedback, checked before the ad
            // state, so a paused view never reaches the no-ad message.
            if (view == null || !view.isPlayerPlaying()) {
                result.feedback = activity.getString(
                    R.string.voice_command_ad_close_error_feedback
                )
                return result
            }
            if (!view.isPauseAdShown) {
                result.feedback = activity.getString(
                    R.string.voice_command_no_ad_close_feedback
                )
                return result
            }
            // Only reached when the player is playing and the pause ad is shown.
            view.pauseAdvertisingVisible = false
            result.feedback = activity.getString(R.string.voice_command_ad_close_feedback)
        }
    }

    /**
     * Not-ready and not-full-screen both return the same seek-not-supported message with the
     * success flag true; otherwise seekBy runs with op -1.
     */
    override fun onVoiceBackward(step: Int): VoiceResult {
        if (!isReady()) {
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }

        val view = holder!!.mediaPlayViewRef!!.get()!!
        if (!view.isFullScreen) { // 非全屏
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }

        // seekBy is declared nullable; the !! turns a null result into an exception here.
        return seekBy(step, -1)!!
    }

    /**
     * The index is passed to the presenter unchecked; a null presenter gives the
     * full-play-not-supported message, the same as not-ready.
     */
    override fun onVoiceEpisodeIndex(index: Int): VoiceResult {
        LogUtils.debug(
            TAG, "onVoiceEpisodeIndex"
        )
        if (!isReady()) {
            return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        }
        val presenter = holder!!.activityRef!!.get()!!.presenter
            ?: return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        return presenter.getPlaybackInfo(index)
    }

    /**
     * Unlike the seek commands, the episode commands do not check full-screen state.
     */
    override fun onVoiceEpisodeNext(): VoiceResult {
        LogUtils.debug(
            TAG, "onVoiceEpisodeNext"
        )
        if (!isReady()) {
            return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        }
        val presenter = holder!!.activityRef!!.get()!!.presenter
            ?: return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        // The result comes straight from the presenter's voiceResult property.
        return presenter.voiceResult
    }

    override fun onVoiceEpisodePrev(): VoiceResult {
        LogUtils.debug(
            TAG, "onVoiceEpisodePrev"
        )
        if (!isReady()) {
            return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        }
        val presenter = holder!!.activityRef!!.get()!!.presenter
            ?: return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        // The result comes straight from the presenter's nextInfo property.
        return presenter.nextInfo
    }

    /**
     * Not full screen returns the success flag false, while most other not-supported branches in
     * this class return true.
     */
    override fun onVoiceExit(): VoiceResult {
        if (!isReady()) {
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }
        val activity = holder!!.activityRef!!.get()
        val view = holder!!.mediaPlayViewRef!!.get()!!

        if (!view.isFullScreen) { // 非全屏
            return VoiceResult.ofResId(
                false, R.string.voice_command_exit_full_not_support_fs
            )
        }
        // Playback is toggled off only when the view is not buffering; the screen switch below
        // runs either way.
        if (!view.isBuffering) {
            view.togglePlayPause(false)
        }
        // The order is: leave full screen, refresh the rows, then show the exit dialog.
        activity!!.switchFullScreenPlay(false)
        activity.refreshRowsIfNeeded()
        activity.showExitMarketDialog()
        return VoiceResult.ofResId(
            true, R.string.voice_command_exit_full_play_feedback
        )
    }

    override fun onVoiceForward(step: Int): VoiceResult {
        if (!isReady()) {
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }

        val view = holder!!.mediaPlayViewRef!!.get()!!
        if (!view.isFullScreen) { // 非全屏
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }
        return seekBy(step, 1)!!
    }

    /**
     * When not ready, the command text is returned with no feedback; the view is read again
     * through get() and checked for null before use.
     */
    fun onVoiceFullMenu(command: String?, extra: Intent?): VoiceResult {
        LogUtils.showLog(TAG, "onFullMenu command:$command")
        if (!isReady()) {
            return VoiceResult.ofText(true, command)
        }
        val view = holder!!.mediaPlayViewRef!!.get()
        if (view == null) {
            return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        }
        return VoiceResult.ofText(true, command).also { result ->
            view.requestEpisodeSelect()
            // Feedback is read from the application context of the activity.
            result.feedback = holder!!.activityRef!!.get()!!.applicationContext.getString(
                R.string.voice_command_menu_ui_feedback
            )
        }
    }

    /**
     * Same flow as onVoiceFullMenu, except the episode menu opens at pos, which is passed on
     * unchecked.
     */
    fun onVoiceFullMenuFocused(
        command: String?, extra: Intent?, pos: Int
    ): VoiceResult {
        LogUtils.showLog(TAG, "onFullMenuFocused command:$command")
        if (!isReady()) {
            return VoiceResult.ofText(true, command)
        }
        val view = holder!!.mediaPlayViewRef!!.get()
        if (view == null) {
            return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        }
        return VoiceResult.ofText(true, command).also { result ->
            view.requestEpisodeSelectAt(pos)
            result.feedback = holder!!.activityRef!!.get()!!.applicationContext.getString(
                R.string.voice_command_menu_ui_feedback
            )
        }
    }

    /**
     * Trial mode is checked before limited-free auth, so a view in both states takes the order
     * path; anything else gets the order-error feedback.
     */
    fun onVoiceOrder(command: String?, extra: Intent?): VoiceResult {
        LogUtils.showLog(TAG, "onOrder command:$command")
        return VoiceResult.ofText(true, command).also { result ->
            if (!isReady()) {
                return result
            }
            val view = holder!!.mediaPlayViewRef!!.get()!!
            if (view.isTrySeeMode()) {
                // The activity is asked to start ordering before the feedback is set.
                holder!!.activityRef!!.get()!!.onRequestOrder()
                result.feedback = holder!!.activityRef!!.get()!!.applicationContext.getString(
                    R.string.voice_command_order_feedback
                )
                return result
            }
            if (view.isLimitedFreeAuth()) {
                result.feedback = holder!!.activityRef!!.get()!!.applicationContext.getString(
                    R.string.voice_command_order_limit_free_feedback
                )
                return result
            }
            result.feedback = holder!!.activityRef!!.get()!!.applicationContext.getString(
                R.string.voice_command_order_error_feedback
            )
        }
    }

    /**
     * When not ready, the pause feedback is still returned, without any action.
     */
    override fun onVoicePause(): VoiceResult {
        if (!isReady()) {
            return VoiceResult.ofResId(true, R.string.voice_command_pause_feedback)
        }

        val view = holder!!.mediaPlayViewRef!!.get()!!

        if (!view.isFullScreen) { // 非全屏
            return VoiceResult.ofResId(true, R.string.voice_command_seek_not_support_fs)
        }

        // Trial mode is refused only after the full-screen check has passed.
        if (view.isTrySeeMode()) {
            return VoiceResult.ofResId(true, R.string.voice_command_trysee_not_support_fs)
        }

        // resetPlayback is called only while buffering; the pause feedback below is returned in
        // both cases.
        if (view.isBuffering) {
            view.resetPlayback()
        }

        return VoiceResult.ofResId(true, R.string.voice_command_pause_feedback)
    }

    /**
     * Outside full screen, the command switches to full screen only if playback has started and
     * the activity is in small-screen mode; it does not resume playback on that path.
     */
    override fun onVoicePlay(): VoiceResult {
        if (!isReady()) {
            return VoiceResult.ofResId(true, R.string.voice_command_play_feedback)
        }

        val activity = holder!!.activityRef!!.get()
        val view = holder!!.mediaPlayViewRef!!.get()!!

        if (!view.isFullScreen) { // 非全屏
            if (!activity!!.isPlayStarted()) { // 未开始播放状态
                return VoiceResult.ofResId(true, R.string.voice_command_seek_not_support_fs)
            }

            if (!activity.isSmallScreenMode()) {
                return VoiceResult.ofResId(
                    true, R.string.voice_command_seek_not_support_fs
                )
            }
            activity.switchFullScreenPlay(true) // 直接切换全屏
            return VoiceResult.ofResId(true, R.string.voice_command_play_feedback)
        }

        // In full screen, playback resumes only when not buffering; the play feedback is returned
        // either way.
        if (!view.isBuffering) {
            view.resumePlayback()
        }

        return VoiceResult.ofResId(true, R.string.voice_command_play_feedback)
    }

    /**
     * In full screen, resetForNewEpisode is called on the view and the restart feedback is
     * returned.
     */
    override fun onVoiceRestart(): VoiceResult {
        if (!isReady()) {
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }

        val view = holder!!.mediaPlayViewRef!!.get()!!

        if (!view.isFullScreen) { // 非全屏
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }

        view.resetForNewEpisode()

        return VoiceResult.ofResId(
            true, R.string.voice_command_restart_feedback
        )
    }

    /**
     * An absolute seek: time is passed to seekBy with op 0 and used as the target as is.
     */
    override fun onVoiceSeek(time: Int): VoiceResult? {
        if (!isReady()) {
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }

        val view = holder!!.mediaPlayViewRef!!.get()!!

        if (!view.isFullScreen) { // 非全屏
            return VoiceResult.ofResId(
                true, R.string.voice_command_seek_not_support_fs
            )
        }

        return seekBy(time, 0)
    }

    /**
     * Opens the episode menu without checking full-screen state, and returns the menu feedback as
     * a resource id rather than command text.
     */
    override fun onVoiceShowEpisodeUi(): VoiceResult {
        LogUtils.debug(
            TAG, "onVoiceShowEpisodeUi"
        )
        if (!isReady()) {
            return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        }
        val view = holder!!.mediaPlayViewRef!!.get()
            ?: return VoiceResult.ofResId(
                true,
                R.string.voice_command_full_play_not_support_fs
            )
        view.requestEpisodeSelect()
        return VoiceResult.ofResId(
            true,
            R.string.voice_command_menu_ui_feedback
        )
    }

    /**
     * Follows the same steps as onVoiceExit except the exit dialog, and here not full screen
     * returns the success flag true with an error message.
     */
    override fun onVoiceSmallScreenPlay(): VoiceResult {
        if (!isReady()) {
            return VoiceResult.ofResId(
                true, R.string.voice_command_splay_error_feedback
            )
        }

        val activity = holder!!.activityRef!!.get()
        val view = holder!!.mediaPlayViewRef!!.get()!!

        if (!view.isFullScreen) { // 非全屏
            return VoiceResult.ofResId(
                true, R.string.voice_command_splay_error_feedback
            )
        }

        if (!view.isBuffering) {
            view.togglePlayPause(false)
        }

        activity!!.switchFullScreenPlay(false)
        activity.refreshRowsIfNeeded()

        return VoiceResult.ofResId(
            true, R.string.voice_command_splay_feedback
        )
    }

    override fun onVoiceFullScreenPlay(): VoiceResult {
        if (!isReady()) {
            return VoiceResult.ofResId(
                true, R.string.voice_command_fplay_error_feedback
            )
        }

        val activity = holder!!.activityRef!!.get()
        val view = holder!!.mediaPlayViewRef!!.get()!!

        // Already being full screen is answered with the error feedback rather than treated as
        // done.
        if (view.isFullScreen) { // 全屏
            return VoiceResult.ofResId(
                true, R.string.voice_command_fplay_error_feedback
            )
        }

        activity!!.switchFullScreenPlay(true)

        return VoiceResult.ofResId(
            true, R.string.voice_command_fplay_feedback
        )
    }

    /**
     * Returns false with the loading message until the listener is ready and the activity reports
     * that playback has started; after that it returns true with empty text.
     */
    override fun isVoicePrepared(): VoiceResult {
        LogUtils.debug(TAG, "isVoicePrepared")
        if (!isReady()) {
            return VoiceResult.ofResId(
                false,
                R.string.voice_is_loading
            )
        }
        val activity = holder!!.activityRef!!.get()!!
        if (!activity.isPlayStarted()) {
            return VoiceResult.ofResId(
                false,
                R.string.voice_is_loading
            )
        }
        return VoiceResult.ofText(true, "")
    }

    /** op：0 跳转到指定时间，1 快进，-1 快退 */
    fun seekBy(seek: Int, op: Int): VoiceResult? {
        // op 0 seeks to seek as an absolute time, 1 seeks forward by seek, and -1 seeks backward
        // by seek.
        if (!isReady()) {
            return VoiceResult.ofResId(
                true, R.string.voice_command_splay_error_feedback
            )
        }

        val activity = holder!!.activityRef!!.get()
        val view = holder!!.mediaPlayViewRef!!.get()
            ?: return VoiceResult.notSupported()

        // For any non-zero op the target is currentTime + seek * op, e.g. currentTime 120, seek
        // 15: op -1 gives 105, op 1 gives 135. No bounds are applied here, so currentTime 10, seek
        // 30, op -1 passes -20 to seekToTime.
        val seekTime = when (op) {
            0 -> seek
            else -> {
                val time = view.currentTime + seek * op
                time
            }
        }

        view.seekToTime(seekTime)
        // Runs after every seek, once seekToTime has been called.
        view.resetSkipFlags()
        // The feedback formats seek itself, i.e. the step for forward or backward and the target
        // for an absolute seek, not the resulting position; any op other than -1 or 1 uses the
        // seek prefix.
        return VoiceResult.ofText(true,
            when (op) {
                -1 -> {
                    activity!!.getString(
                        R.string.voice_command_backward_feedback_prefix
                    ) + TimeFormatter.format(seek)
                }

                1 -> {
                    activity!!.getString(
                        R.string.voice_command_forward_feedback_prefix
                    ) + TimeFormatter.format(seek)
                }

                else -> {
                    activity!!.getString(
                        R.string.voice_command_seek_feedback_prefix
                    ) + TimeFormatter.format(seek)
                }
            }
        )
    }

    companion object {
        /**
         * Log tag used by the showLog and debug calls in this class.
         */
        private const val TAG = "VideoDetailVoiceListenersImpl-WANCG1"
    }
}
