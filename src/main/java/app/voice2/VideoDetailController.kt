/*
 * Answers voice commands on the video detail screen through three paths: the view getter offers
 * the player as the voice target only while it is full screen, sessionBag wires a click listener
 * that routes playback, episode and menu commands to handler objects, and resultBag builds a tag
 * of page-level commands whose executor runs onPersonalVoiceCommand. voiceRegBag lists the same
 * keys that onVoiceClickCommand routes. The activity and player are held only through weak
 * references, and the getters return null or an empty tag once the activity is gone. The player
 * reference is refreshed by the view getter, so try-see checks elsewhere see the player found on
 * the last read of view. sessionBag must be read before any click command arrives, because the
 * handlers it creates are dereferenced with !!.
 */
package app.voice2

import android.content.Intent
import android.view.View
import com.lanvezo.online.activity.VideoDetailActivity
import com.lanvezo.online.view.MediaPlayView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import voice.VoiceExecutor
import voice.VoiceRegBag
import voice.VoiceResult
import voice.VoiceTag2
import app.voice.VoiceCommandBuilder
import app.ui.focus.OnVoiceClickListener
import app.voice.command.VoiceEpisodeHandler
import app.voice.command.VoicePlaybackHandler

//功效：关于VideoDetail的语音相应命令。
//负责确定什么情况下，处理哪些命令，为播放器注册listener。具体逻辑由Listener实现。
class VideoDetailController : VideoDetailVoiceHost {
    /**
     * Held weakly, so the controller does not keep the activity reachable; every path re-reads it
     * with get() on each use.
     */
    private var mActivityRef: WeakReference<VideoDetailActivity>? = null
    /**
     * Replaced on every read of view with a fresh reference to the activity's playView, and read
     * by resultBag and the order and play branches for try-see and limited-free state.
     */
    internal var mediaPlayViewRef: WeakReference<MediaPlayView>? = null
    /**
     * Created once by sessionBag; onVoiceClickCommand gives it the playback command group.
     */
    private var voiceClickListener: VoicePlaybackHandler? = null
    /**
     * Created once by sessionBag; handles episode commands, including the last-episode ones that
     * onVoiceClickCommand rewrites into an index intent.
     */
    private var voiceListener: VoiceEpisodeHandler? = null
    /**
     * One listener object passed as both arguments to the two handlers above, and called directly
     * for order, ad close and full-screen menu commands.
     */
    private var voiceHandler: VideoDetailVoiceListeners? = null

    /**
     * Both setters ignore null, so these calls leave the fields null and nothing is answered until
     * setActivityRef gets a live reference.
     */
    constructor() {
        setActivityRef(null)
        setMediaPlayViewRef(null)
    }

    /**
     * A null activity leaves mActivityRef null, the same as the no-argument constructor.
     */
    constructor(activity: VideoDetailActivity?) {
        if (activity != null) {
            setActivityRef(WeakReference(activity))
        }
    }

    /**
     * Returns the player only while it is full screen, otherwise null. Each read first replaces
     * mediaPlayViewRef, even with a reference to null when the activity or its playView is gone,
     * so later try-see checks use the player found here. Any tag stored under
     * voice_listener_tag_id is cleared on each read where the player exists.
     */
    override val view: View?
        get() {
            val activity = mActivityRef?.get()
            setMediaPlayViewRef(WeakReference(activity?.playView))
            val playView = if (mediaPlayViewRef != null) mediaPlayViewRef!!.get() else null
            if (playView != null) {
                if (playView.getTag(R.id.voice_listener_tag_id) != null) {
                    playView.setTag(R.id.voice_listener_tag_id, null)
                }
                return if (playView.isFullScreen) playView else null
            }
            return null
        }

    /**
     * Returns null once the activity is collected. On the first live read it creates voiceHandler
     * and both handlers, which are then kept for the life of this controller; each read still
     * returns a new lambda that forwards to onVoiceClickCommand.
     */
    override val sessionBag: OnVoiceClickListener? get() {
        if (mActivityRef != null && mActivityRef!!.get() != null) {
            if (voiceHandler == null) {
                voiceHandler = VideoDetailVoiceListeners(this)
            }
            if (voiceClickListener == null) {
                val playbackVoiceListener = voiceHandler
                voiceClickListener = VoicePlaybackHandler(playbackVoiceListener, playbackVoiceListener)
            }
            if (voiceListener == null) {
                val playbackVoiceListener = voiceHandler
                voiceListener = VoiceEpisodeHandler(playbackVoiceListener, playbackVoiceListener)
            }
            return OnVoiceClickListener { view, command, intent -> onVoiceClickCommand(view, command, intent) }
        }
        return null
    }

    /**
     * Builds a fresh tag on each read. Without a live activity the tag has no executor and no
     * commands. Program-specific phrases are filled with activity.contentName through formatAll,
     * and the set of commands depends on state at the time of the read: order only while the
     * player is not playing, and unorder-play instead of free-play while the player is in try-see
     * mode.
     */
    override val resultBag: VoiceTag2 get() {
        val playerVoiceTag = VoiceTag2()
        LogUtils.debug(TAG, "getPersonalVoiceTag")
        val voiceBag = VoiceRegBag()
        val context = mActivityRef?.get()?.applicationContext ?: return playerVoiceTag
        val exitCommand = context.getString(R.string.voice_command_exit)
        voiceBag.put(exitCommand, listOf(*context.resources.getStringArray(R.array.voices_exit)))
        val voiceIndexPlay = context.getString(R.string.voice_command_episode)
        val voiceLastIndex = context.getString(R.string.voice_command_episode_last_self)
        val voicePrevSelf = context.getString(R.string.voice_command_episode_prev_self)
        val voiceNextSelf = context.getString(R.string.voice_command_episode_next_self)
        voiceBag.put(voiceIndexPlay, listOf(*context.resources.getStringArray(R.array.voices_episode)))
        val favWithProgram = context.getString(R.string.voice_command_favorite_with_program)
        val favCancelWithProgram = context.getString(R.string.voice_command_cancel_favorite_with_program)
        // The last, prev and next episode commands and both favorite commands are registered only
        // if the activity is still reachable here.
        val activity = mActivityRef!!.get()
        if (activity != null) {
            voiceBag.put(voiceLastIndex, VoiceRegBag.formatAll(context.resources.getStringArray(R.array.voices_episode_last_self), activity.contentName))
            voiceBag.put(voicePrevSelf, listOf(*context.resources.getStringArray(R.array.voices_episode_prev_self)))
            voiceBag.put(voiceNextSelf, listOf(*context.resources.getStringArray(R.array.voices_episode_next_self)))
            voiceBag.put(favWithProgram, VoiceRegBag.formatAll(context.resources.getStringArray(R.array.voices_fav_with_program), activity.contentName))
            voiceBag.put(favCancelWithProgram, VoiceRegBag.formatAll(context.resources.getStringArray(R.array.voices_fav_cancel_with_program), activity.contentName))
        }
        val voiceFullPlay = context.getString(R.string.voice_command_fplay)
        voiceBag.put(voiceFullPlay, listOf(*context.resources.getStringArray(R.array.voices_fplay)))
        val voiceOrder = context.getString(R.string.voice_command_order)
        // Order is registered only when the player is not playing at the moment resultBag is read.
        if (!mActivityRef!!.get()!!.isPlayerPlaying) {
            voiceBag.put(voiceOrder, listOf(*context.resources.getStringArray(R.array.voices_order)))
        }
        // Holds whichever play key is registered below, so the executor compares commands against
        // that same key.
        val voicePlay = Ref.ObjectRef<String>()
        voicePlay.element = ""
        // 仅在试看模式下注册"购买后播放"命令，否则注册免费播放命令
        val playView = mediaPlayViewRef?.get()?.takeIf { it.isTrySeeMode }
        // mediaPlayViewRef is the one set by the last read of view; if view was never read it is
        // null, and free play is registered.
        if (playView != null) {
            voicePlay.element = context.getString(R.string.voice_command_unorder_play)
            voiceBag.put(voicePlay.element, listOf(*context.resources.getStringArray(R.array.voices_unorder_play)))
        }
        if (playView == null) {
            voicePlay.element = context.getString(R.string.voice_command_free_play)
            voiceBag.put(voicePlay.element, listOf(*context.resources.getStringArray(R.array.voices_free_play)))
        }
        // The executor captures the keys from this read, so commands are matched against these
        // strings until a new tag is built.
        playerVoiceTag.setExecutor(VoiceExecutor { command, intent -> onPersonalVoiceCommand(voiceIndexPlay, voiceLastIndex, voicePrevSelf, voiceNextSelf, exitCommand, voiceOrder, voicePlay, voiceFullPlay, favWithProgram, favCancelWithProgram, command, intent) })
        playerVoiceTag.setRegBag(voiceBag)
        return playerVoiceTag
    }

    //汇总详情页注册的语音命令。
    override val voiceRegBag: VoiceRegBag?
        get() {
            // Returns null without a live activity. Each entry added here has a matching branch in
            // onVoiceClickCommand: the playback, episode and last-self groups go to the handlers,
            // and the six single commands go to voiceHandler.
            val activity = mActivityRef?.get()
            if (activity != null) {
                val voiceBag = VoiceCommandBuilder.getInstance().buildPlaybackCommands(activity.applicationContext, true)
                voiceBag.putAllRaw(VoiceCommandBuilder.getInstance().buildEpisodeCommands(activity.applicationContext).commands)
                voiceBag.putAllRaw(VoiceCommandBuilder.getInstance().buildEpisodeLastSelfCommands(activity.applicationContext).commands)
                voiceBag.put(activity.applicationContext.getString(R.string.voice_command_order), listOf(*activity.applicationContext.resources.getStringArray(R.array.voices_order)))
                voiceBag.put(activity.applicationContext.getString(R.string.voice_command_ad_close), listOf(*activity.applicationContext.resources.getStringArray(R.array.voices_ad_close)))
                voiceBag.put(activity.applicationContext.getString(R.string.voice_command_full_bitrate), listOf(*activity.applicationContext.resources.getStringArray(R.array.voices_full_bitrate)))
                voiceBag.put(activity.applicationContext.getString(R.string.voice_command_full_speed), listOf(*activity.applicationContext.resources.getStringArray(R.array.voices_full_speed)))
                voiceBag.put(activity.applicationContext.getString(R.string.voice_command_full_recommend), listOf(*activity.applicationContext.resources.getStringArray(R.array.voices_full_recommend)))
                voiceBag.put(activity.applicationContext.getString(R.string.voice_command_full_menu), listOf(*activity.applicationContext.resources.getStringArray(R.array.voices_full_menu)))
                return voiceBag
            }
            return null
        }

    //与Intent相关的消息放到这里来进行过滤。
    fun handleIntentVoiceAction(command: String?, intent: Intent?, voiceExecuteResult: VoiceResult): VoiceResult {
        // Passes voiceExecuteResult through unchanged when the activity is gone, the page is
        // single, the presenter is null or the action extra matches none of the three actions.
        // Otherwise the next action returns the presenter's voiceResult, the prev action its
        // nextInfo, and the index action the playback info for the index extra, which is 0 when
        // the extra is absent. The intent must be non-null once a presenter exists.
        val activity = mActivityRef?.get()
        if (activity != null) {
            if (activity.isSingle) {
                return voiceExecuteResult
            }
            val detailPresenter = activity.getPresenter()
            if (detailPresenter != null) {
                val action = intent!!.getStringExtra(VoiceCommandBuilder.getInstance().actionKey)
                LogUtils.debug(TAG, "getPersonalVoiceTag onVoice action=$action")
                if (action == VoiceCommandBuilder.getInstance().nextAction) {
                    return detailPresenter.voiceResult
                } else if (action == VoiceCommandBuilder.getInstance().prevAction) {
                    return detailPresenter.nextInfo
                } else if (action == VoiceCommandBuilder.getInstance().indexAction) {
                    return detailPresenter.getPlaybackInfo(intent.getIntExtra(VoiceCommandBuilder.getInstance().indexName, 0))
                }
            }
        }
        return voiceExecuteResult
    }

    /**
     * Null is ignored, so this setter can replace the reference but never clear it.
     */
    fun setActivityRef(activityRef: WeakReference<VideoDetailActivity>?) {
        if (activityRef != null) {
            this.mActivityRef = activityRef
        }
    }

    fun getActivityRef(): WeakReference<VideoDetailActivity>? {
        return mActivityRef
    }

    /**
     * Same reference that getActivityRef returns, exposed as a module-internal property.
     */
    internal val activityRef: WeakReference<VideoDetailActivity>? get() = mActivityRef

    /**
     * Null is ignored here too; the view getter overwrites whatever is set here on its next read.
     */
    fun setMediaPlayViewRef(mediaPlayViewRef: WeakReference<MediaPlayView>?) {
        if (mediaPlayViewRef != null) {
            this.mediaPlayViewRef = mediaPlayViewRef
        }
    }

    fun getMediaPlayViewRef(): WeakReference<MediaPlayView>? {
        return mediaPlayViewRef
    }

    //处理详情页注册的个性化语音命令。
    private fun onPersonalVoiceCommand(voiceIndexPlay: String, voiceLastIndex: String, voicePrevSelf: String, voiceNextSelf: String, exitCommand: String, voiceOrder: String, voicePlay: Ref.ObjectRef<String>, voiceFullPlay: String, favWithProgram: String, favCancelWithProgram: String, command: String?, intent: Intent?): VoiceResult? {
        // Called by the resultBag executor with the keys from that read. Starts from a
        // not-supported result marked executed, which is returned as is when no key matches or
        // when a branch finds the activity gone. Keys are compared in the order below, so the
        // first equal key wins.
        LogUtils.debug(TAG, "getPersonalVoiceTag onVoice command=$command")
        val VoiceResultfeedback = VoiceResult.notSupported()
        VoiceResultfeedback.executed = true
        if (voiceIndexPlay == command) {
            // Episode-by-number goes through handleIntentVoiceAction, whose fallback is this
            // not-supported result.
            return handleIntentVoiceAction(command, intent, VoiceResultfeedback)
        } else if (voiceLastIndex == command) {
            val activity = mActivityRef?.get()
            if (activity != null) {
                // Index -1 is also the value onVoiceClickCommand sends for last-self commands; a
                // null presenter makes this return null.
                return activity.getPresenter()?.getPlaybackInfo(-1)
            }
        } else if (voicePrevSelf == command) {
            val activity = mActivityRef?.get()
            if (activity != null) {
                // The prev command is answered with nextInfo and the next command below with
                // voiceResult, the same pairing handleIntentVoiceAction uses for its prev and next
                // actions.
                return activity.getPresenter()?.nextInfo
            }
        } else if (voiceNextSelf == command) {
            val activity = mActivityRef?.get()
            if (activity != null) {
                return activity.getPresenter()?.voiceResult
            }
        } else if (exitCommand == command) {
            val activity = mActivityRef?.get()
            if (activity != null) {
                // Feedback is emptied only when the page was finished; with no activity the
                // default feedback is kept.
                activity.finish()
                VoiceResultfeedback.feedback = ""
            }
            return VoiceResultfeedback
        } else if (command == voiceOrder) {
            // The result is marked executed with the command text, and then its feedback is
            // chosen: in try-see mode the activity starts an order request; a limited-free player
            // gets its own message; any other case, including no player, gets the error text and
            // no request.
            val orderResult = VoiceResult.ofText(true, command)
            val orderView = mediaPlayViewRef?.get()
            if (orderView != null && orderView.isTrySeeMode) {
                mActivityRef!!.get()!!.onRequestOrder()
                orderResult.feedback = mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_order_feedback)
            } else {
                if (orderView != null && orderView.isLimitedFreeAuth) {
                    orderResult.feedback = mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_order_limit_free_feedback)
                } else {
                    orderResult.feedback = mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_order_error_feedback)
                }
            }
            return orderResult
        } else if (voicePlay.element == command) {
            // Trace: not playing and not in try-see gives fplay_feedback and a full-screen switch;
            // while playing, the error text is set and executed=false with no switch. In try-see
            // mode with a trial left, the unorder_play texts replace these. With isNoTrySee, the
            // unplay text is used, the switch is skipped and executed stays true if not playing. A
            // limited-free player gets the limited_free_play texts.
            var feedbackCode = R.string.voice_command_fplay_feedback
            val activity = mActivityRef?.get()
            if (activity != null) {
                val isPlaying = activity.isPlayerPlaying
                if (isPlaying) {
                    feedbackCode = R.string.voice_command_fplay_error_feedback
                }
                val playView = mediaPlayViewRef?.get()
                if (playView != null && playView.isTrySeeMode) {
                    if (!playView.isNoTrySee) {
                        feedbackCode = if (isPlaying) R.string.voice_command_unorder_play_error_feedback else R.string.voice_command_unorder_play_feedback
                    } else {
                        feedbackCode = R.string.voice_command_unplay_feedback
                    }
                } else if (playView != null && playView.isLimitedFreeAuth) {
                    feedbackCode = if (isPlaying) R.string.voice_command_limited_free_play_error_feedback else R.string.voice_command_limited_free_play_feedback
                }
                if (!isPlaying) {
                    LogUtils.debug(TAG, "getPersonalVoiceTag onVoice command=" + command + " switchFullScreenPlay")
                    if (playView?.isNoTrySee != true) {
                        mActivityRef!!.get()!!.switchFullScreenPlay(true)
                    }
                } else {
                    VoiceResultfeedback.executed = false
                }
                VoiceResultfeedback.setFeedbackFromRes(feedbackCode)
            }
            return VoiceResultfeedback
        } else if (voiceFullPlay == command) {
            // Same as the play branch without the try-see and limited-free cases: the switch runs
            // only when not playing, and otherwise executed is false.
            val activity = mActivityRef?.get()
            if (activity != null) {
                if (!activity.isPlayerPlaying) {
                    LogUtils.debug(TAG, "getPersonalVoiceTag onVoice command=" + command + " switchFullScreenPlay")
                    mActivityRef!!.get()!!.switchFullScreenPlay(true)
                    VoiceResultfeedback.setFeedbackFromRes(R.string.voice_command_fplay_feedback)
                } else {
                    VoiceResultfeedback.executed = false
                    VoiceResultfeedback.setFeedbackFromRes(R.string.voice_command_fplay_error_feedback)
                }
            }
            return VoiceResultfeedback
        } else if (favWithProgram == command) {
            val activity = mActivityRef?.get()
            if (activity != null) {
                // Favorite pauses playback only when the presenter is not buffering; the favorite
                // feedback text is set either way, and executed tells whether the pause ran.
                val uiPresenter = activity.getPresenter()
                if (uiPresenter != null) {
                    if (!uiPresenter.isBuffering) {
                        uiPresenter.pausePlayback()
                        VoiceResultfeedback.executed = true
                        VoiceResultfeedback.setFeedbackFromRes(R.string.voice_command_voices_fav_feedback)
                    } else {
                        VoiceResultfeedback.executed = false
                        VoiceResultfeedback.setFeedbackFromRes(R.string.voice_command_voices_fav_feedback)
                    }
                }
            }
            return VoiceResultfeedback
        } else if (favCancelWithProgram == command) {
            val activity = mActivityRef?.get()
            if (activity != null) {
                // The condition is the reverse of the favorite branch: pausePlayback runs only
                // while the presenter is buffering.
                val uiPresenter = activity.getPresenter()
                if (uiPresenter != null) {
                    if (uiPresenter.isBuffering) {
                        uiPresenter.pausePlayback()
                        VoiceResultfeedback.executed = true
                        VoiceResultfeedback.setFeedbackFromRes(R.string.voice_command_voices_cancel_fav_feedback)
                    } else {
                        VoiceResultfeedback.executed = false
                        VoiceResultfeedback.setFeedbackFromRes(R.string.voice_command_voices_cancel_fav_feedback)
                    }
                }
            }
            return VoiceResultfeedback
        }
        return VoiceResultfeedback
    }

    /**
     * Entry point of the sessionBag listener. Each call rebuilds the playback, episode and
     * last-self groups and checks membership in that order, then compares against the six single
     * commands. It needs a live activity and the handlers created by sessionBag, since both are
     * dereferenced with !!. Unmatched commands return a text result that is not executed.
     */
    private fun onVoiceClickCommand(view: View?, command: String?, intent: Intent?): VoiceResult? {
        LogUtils.showLog(TAG, "setVoiceClickListener command:$command")
        if (VoiceCommandBuilder.getInstance().buildPlaybackCommands(mActivityRef!!.get()!!.applicationContext, true).commands.containsKey(command)) {
            return voiceClickListener!!.onVoice(command, intent)
        }
        if (VoiceCommandBuilder.getInstance().buildEpisodeCommands(mActivityRef!!.get()!!.applicationContext).commands.containsKey(command)) {
            return voiceListener!!.onVoice(command, intent)
        }
        if (VoiceCommandBuilder.getInstance().buildEpisodeLastSelfCommands(mActivityRef!!.get()!!.applicationContext).commands.containsKey(command)) {
            // Last-self commands reuse the episode handler through a new intent built as an index
            // action with index -1, and the caller's intent is not passed on.
            val action = Intent()
            action.putExtra(VoiceCommandBuilder.getInstance().actionKey, VoiceCommandBuilder.getInstance().indexAction)
            action.putExtra(VoiceCommandBuilder.getInstance().indexName, -1)
            return voiceListener!!.onVoice(command, action)
        }
        if (command == mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_order)) {
            return voiceHandler!!.onVoiceOrder(command, intent)
        } else if (command == mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_ad_close)) {
            return voiceHandler!!.onVoiceAdClose(command, intent)
        } else if (command == mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_full_bitrate)) {
            // The third argument passed here is 0 for bitrate, 2 for speed and 3 for recommend;
            // the plain menu command uses onVoiceFullMenu instead.
            return voiceHandler!!.onVoiceFullMenuFocused(command, intent, 0)
        } else if (command == mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_full_speed)) {
            return voiceHandler!!.onVoiceFullMenuFocused(command, intent, 2)
        } else if (command == mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_full_recommend)) {
            return voiceHandler!!.onVoiceFullMenuFocused(command, intent, 3)
        } else if (command == mActivityRef!!.get()!!.applicationContext.getString(R.string.voice_command_full_menu)) {
            return voiceHandler!!.onVoiceFullMenu(command, intent)
        }
        return VoiceResult.ofText(false, command)
    }

    companion object {
        private const val TAG = "VideoDetailVoice-WANCG1"
    }
}
