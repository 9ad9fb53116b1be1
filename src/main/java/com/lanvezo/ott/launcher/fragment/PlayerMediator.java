/*
 * Wraps one PlaybackController for a player screen, turning an auth result and a play task into a
 * play request, starting it, and relaying the controller's listener events to a PlayerCallback. A
 * PlayRunnable on the main-looper handler pushes progress to the callback once a second and then
 * reports a timeout; postPlayShow arms it and removePlayShow cancels it. A PauseAwareReporter,
 * made anew in each playWithAuth call, receives play, pause, unpause, buffering and bitrate
 * events. The locked flag, raised when child-mode time runs out, makes later bitrate events pause
 * again until unlockPlayer clears it. release cancels the runnable and nulls handler, player and
 * callback, after which the methods that check player do nothing.
 */
package com.lanvezo.ott.launcher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.launcher.player.PlaybackController;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;
import app.countdown2.CpCodeUtils;
import app.mode.ModeProxy;
import app.player3.PlayerType;
import player.view.PlayerView;
import app.playback.qos.PauseAwareReporter;
import app.error.LiveTrySeeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放控制器
 */
public class PlayerMediator implements PlaybackController.PlaybackListener {

    /**
     * Receiver of the UI events: onProgressChanged comes from postPlayShow and each PlayRunnable
     * tick, seeking and pause events from this class's own methods, and the rest from the
     * PlaybackListener methods below.
     */
    public interface PlayerCallback {
        //加锁
        void onLocked();
        //视频播放信息回调
        void onProgressChanged(int current, int duration);

        void onPlayBegin();

        void onEnd();

        void onPausedAt(int current, int duration);

        void onSeeking(int time, int duration, boolean isRight);

        void onSeekCompleted(int newTime, int duration);

        void onPlayerReadyChanged(boolean isBuffering);

        void onFirstFrame();

        void onLoadingChanged(boolean isLoading);

        void onBuffering();

        void onBufferingDone();

        void onTrySeeTimeReached();

        void onPlayTimeout();

        void onErrorMessage(String errorMessage);   //视频播放出错
    }

    public static final String TAG = PlayerMediator.class.getSimpleName() + "_WANCG";

    /**
     * Set to null by release; each method that touches it checks it first, and the getters then
     * return 0, -1, false, an empty string or an empty BitRateData.
     */
    public PlaybackController player;

    public Handler handler;

    public PlayerView playerView;
    public PlayerMediator.PlayerCallback callback;

    public PlayTask playTask;
    public Map<String, String> playerParams;

    /**
     * Set by onStarted or onVideoSizeChanged when child-mode time is up, and cleared only by
     * unlockPlayer; while it is true, onBitRateChanged pauses whenever the controller is not in
     * its buffering state.
     */
    public boolean locked;

    public PlayRunnable playRunnable;

    /**
     * Null until the first playWithAuth, so every use checks it; each new play replaces it.
     */
    public PauseAwareReporter reporter;

    /**
     * Holds the mediator weakly, so a post still pending on the main looper does not keep it
     * alive.
     */
    public static class PlayRunnable implements Runnable {
        public WeakReference<PlayerMediator> playerRef;
        /**
         * Ticks left before the timeout; withCountdown rewrites it before each post.
         */
        public int remaining = 3;

        public PlayRunnable(PlayerMediator player) {
            this.playerRef = new WeakReference<>(player);
        }

        /**
         * Changes and returns this same instance, so every repost reuses one runnable and a single
         * removeCallbacks(playRunnable) cancels whichever tick is pending.
         */
        public PlayRunnable withCountdown(int countDown) {
            this.remaining = countDown;
            return this;
        }

        @Override
        public void run() {
            LogUtils.error(TAG, "PlayRunnable [run] " + remaining, new Object[0]);
            PlayerMediator player = this.playerRef.get();
            if (player == null) {
                return;
            }
            // Trace from postPlayShow, which posts with 3: the runs at 3, 2 and 1 each send
            // progress and repost with one less, and the run at 0 sends onPlayTimeout, about four
            // seconds after arming, unless removePlayShow cancels it first.
            if (remaining <= 0) { //不播了
                if (player.callback != null) {
                    player.callback.onPlayTimeout();
                }
            } else { //正常的三秒
                if (player.callback != null && player.player != null) {
                    player.callback.onProgressChanged(player.player.getCurrentPosition(), player.player.getDuration());
                }
                if (player.handler != null && player.playRunnable != null) {
                    player.handler.postDelayed(player.playRunnable.withCountdown(remaining - 1), 1000);
                }
            }
        }

    }

    /**
     * The view is both the display and the controller's callback, and the handler is bound to the
     * main looper so ticks and onSkipped reach the callback on the UI thread.
     */
    public PlayerMediator(PlayerView playerView, Context context, PlayerCallback callback) {
        LogUtils.debug(TAG, "[PlayerMediator] " + playerView + " | " + callback, new Object[0]);
        new AtomicInteger(0);
        this.player = new PlaybackController(context);
        this.player.addListener(this);
        this.playerView = playerView;
        this.player.setCallback(playerView);
        this.handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        this.playRunnable = new PlayRunnable(this);
        this.locked = false;
        // Must run before any play request, because buildPlayRequest copies playerParams into each
        // PlayInfo.
        initCdnTokenParams();
    }

    /**
     * Builds a new parameter map each call: the token file path under the configured cache path,
     * or the fixed path when reading the config throws, plus the token mode value.
     */
    public final void initCdnTokenParams() {
        String mTokenFile;
        try {
            // Get mTokenFile by Config
            mTokenFile = ConfigManager.getInstance().getConfig().getCachePath() + "/CDNToken.txt";

            LogUtils.showLog("PlayEngine", "setPlayerCdnTokenFile,cdnTokenFile=" + mTokenFile, new Object[0]);
        } catch (Exception e) {
            LogUtils.showLog("PlayEngine", "get cndtoken file by ConfigProxy Fail.......", new Object[0]);
            mTokenFile = "/rs_data/bestv/CDNToken.txt";
        }

        playerParams = new HashMap<String, String>();
        playerParams.put("BesTV_CDNTokenFile", mTokenFile);
        playerParams.put("BesTV_TokenMod", "1");
    }

    public void removePlayShow() {
        if (this.handler != null)
            this.handler.removeCallbacks(this.playRunnable);
    }

    /**
     * The controller's buffering state is what this class treats as paused (isPaused reports it
     * too), so only then is playback restarted; in any other state the ticker is cancelled and the
     * callback gets a timeout.
     */
    public void resumePlayback() {
        if (this.player == null) {
            return;
        }
        if (this.player.isBuffering()) {
            startPlayback();
        } else {
            removePlayShow();
            if (callback != null) {
                callback.onPlayTimeout();
            }
        }
    }

    public boolean isPrepared() {
        if (this.player == null) {
            return false;
        }
        return this.player.isPrepared();
    }

    public boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        return this.player.isPlaying();
    }

    public boolean isPaused() {
        if (this.player == null) {
            return false;
        }
        return this.player.isBuffering();
    }


    public boolean isFinished() {
        if (this.player == null) {
            return false;
        }
        return this.player.isCompleted();
    }

    /**
     * The ticker is cancelled first so no progress tick can reach the callback after onPausedAt.
     */
    public void pause() {
    	LogUtils.debug(TAG, "[pause]", new Object[0]);

        removePlayShow();

        if (this.player != null) {
            this.player.pause();
            if (callback != null) {
                callback.onPausedAt(player.getCurrentPosition(), player.getDuration());
            }
        }

        if (reporter != null) {
            reporter.onDoPause();
        }
    }

    /**
     * Calls the controller's start directly, with no callback, ticker or reporter event.
     */
    public void suspend() {
        if (this.player != null) {
            this.player.start();
        }
    }



    /**
     * A null auth result does nothing. The task is stored through resetPlayTask before the request
     * is built, and the request itself is built from the task passed in.
     */
    public void playWithAuth(AuthResult authResult, int seekTo, PlayTask playTask, String watchFocusId) {
        if (authResult == null) {
            return;
        }
        LogUtils.info(TAG, "[play] " + playTask.getProgramCode() + " | " + playTask.getProgramTitle() + " | " + seekTo + "|" + authResult.getPlayURL(), new Object[0]);
        resetPlayTask(authResult, playTask);
        PlaybackController.PlayInfo info = buildPlayRequest(playTask, authResult, seekTo);

        reporter = new PauseAwareReporter();
        // Pay action is 1 for any task that is not free; only then does the reporter get the pay
        // flag and the product code, and otherwise empty strings.
        int payAction = !playTask.isOrderTypeFree() ? 1 : 0;
        reporter.onDoPlay(playTask.getPlayStartAction(), playTask.getProgramCode(),
                playTask.getChannelCode(), authResult.getPlayURL(), playTask.getPlayType(),
                playTask.getVideoType(), payAction, payAction == 1 ? String.valueOf(playTask.isPay()) : "",
                PlayerMediator.class.getCanonicalName(), playTask.isLive() ? playTask.getChannelName() : playTask.getProgramTitle(),
                playTask.getVideoClipCode(), playTask.isOrderTypeFree() ? "" : playTask.getProductCode(), "", "ChannelPackage_ChannelPageV2",
                playTask.isLive()? playTask.getChannelCode(): "", "", "", "", "", "");
        // The reporter is created before startPlay so the listener callbacks that follow, such as
        // onPrepared, find it.
        if (player != null) {
            player.startPlay(info);
        }

    }

    public void setDataSource(String lanage) {
        if (this.player != null) {
            this.player.play(lanage);
        }
    }

    /**
     * Releases the controller but keeps the reference, unlike release, so later calls still reach
     * the released controller.
     */
    public void stopPlayback() {
        if (this.player == null) {
            return;
        }
        this.player.release();
    }

    public void stopPlayer() {
        if (this.player != null) {
            this.player.restartPlay();
        }
    }

    /**
     * Cancels any pending tick before posting a new one with a fresh count of 3, so repeated calls
     * restart the window instead of stacking runnables; the first progress report goes out at
     * once.
     */
    public void postPlayShow() {
        LogUtils.debug(TAG, "[runPlayShowTask]", new Object[0]);
        removePlayShow();
        if (callback != null && player != null)
            callback.onProgressChanged(player.getCurrentPosition(), player.getDuration());
        LogUtils.error(TAG, "[runPlayShowTask] 1", new Object[0]);
        if (handler != null && playRunnable != null) {
            LogUtils.error(TAG, "[runPlayShowTask] 2", new Object[0]);
            handler.postDelayed(playRunnable.withCountdown(3), 1000);
        }
    }

    /**
     * The resume branch goes through startPlayback, which also re-arms the ticker and unpauses the
     * reporter.
     */
    public void togglePause() {
        LogUtils.debug(TAG, "[pauseOrUnpause] " + (player != null && player.isPlaying()), new Object[0]);
        if (this.player == null) {
            return;
        }
        if (this.player.isPlaying()) {
            pause();
        } else {
            startPlayback();
        }
    }


    /**
     * A null view is ignored and the current view and callback are kept.
     */
    public void setPlaySource(PlayerView playerView) {

        if(playerView == null) return;

        this.playerView = playerView;
        player.setCallback(playerView);

    }



    /**
     * Performs the real seek; seekTo only computes and reports the target, so callers pass its
     * result here. Negative times are ignored.
     */
    public void seekEnd(int time) {
        LogUtils.debug(TAG, "[seekEnd]", new Object[0]);
        if (this.player != null && time >= 0) {
            player.seekTo(time);
        }
    }

    /**
     * Returns the clamped target without moving playback. With silent set, the given time is
     * ignored and the step is applied to the current position. Example: duration 600000, relative
     * step 6000, current 598000 forward gives 604000, clamped to 600000.
     */
    public int seekTo(boolean silent, boolean isRelative, int time, boolean forward) {
        LogUtils.debug(TAG, "[seeking]", new Object[0]);
        removePlayShow(); //快快进快快退过程中，需要禁止内部播放进度条刷新
        if (this.player == null) {
            return 0;
        }

        int duration = player.getDuration();
        time = clampSeekPosition(silent ? player.getCurrentPosition() : time, duration, forward, isRelative);

        // Caps the target at the try-see point: with 360000 allowed, a target of 400000 becomes
        // 360000. A try-see time of 0 or less disables the cap.
        if ((player.getTrySeeTimeMsec() > 0) && (time >= player.getTrySeeTimeMsec())) {
            time = player.getTrySeeTimeMsec(); // 直接拖动到试看点之后时，缓冲到试看点
        }

        if (callback != null) {
            callback.onSeeking(time, duration, forward);
        }

        if (player != null && player.isBuffering()) {
            if (reporter != null) {
                reporter.onDoUnpause();
            }
        }


        return time;
    }


    /**
     * Passes the argument to the controller's setVolume and returns its result, or null once
     * released.
     */
    public Object getPlayerOption(int seekMode) {
        Object object = null;
        if (this.player != null) {
            object = this.player.setVolume(seekMode);
        }
        return object;
    }

    /**
     * The step is 10 seconds, or 1% of the duration when relative: duration 3600000 gives 36000.
     * Raw 5000 stepped backward gives -31000, clamped to 0, and results at or past the duration
     * become the duration.
     */
    public final int clampSeekPosition(int rawPosition, int duration, boolean forward, boolean isRelative) {
        int deltaValue = 1000 * 10; //10秒的快进快退
        if (isRelative) {
            deltaValue = (int) (duration * 0.01f); //按总时长的百分之一快进快退
        }
        int position = rawPosition + (forward ? deltaValue : -deltaValue);
        if (position <= 0) { //不能小于开始喔～～～
            position = 0;
        } else if (position >= duration) { //不能大于结束喔～～～
            position = duration;
        }
        return position;
    }

    /**
     * The common resume path for togglePause, resumePlayback and unlockPlayer: it calls the
     * controller's stop, re-arms the ticker and tells the reporter playback is unpaused.
     */
    public void startPlayback(){
        LogUtils.info(TAG, "[play]", new Object[0]);
        if (this.player == null) {
            return;
        }
        this.player.stop();
        postPlayShow();
        if (reporter != null) {
            reporter.onDoUnpause();
        }
    }

    /**
     * The basic item info is copied and the auth result attached to it; an existing PlayTask is
     * re-initialised in place rather than replaced, and countTrySee later reads this stored task.
     */
    public final void resetPlayTask(AuthResult authResult, PlayTask newPlayTask) {
        SmartPlayItemBean carryMessage = SmartPlayItemBean.getBasicSmartPlayItemBean(newPlayTask.mPlayItemBean);//返回原始基础信息源
        carryMessage.authResult = authResult; //挂载后端授权成功信息
        if (playTask == null) {
            playTask = new PlayTask(carryMessage, newPlayTask.mSpotLight);
        } else {
            playTask.initTask(carryMessage, newPlayTask.mSpotLight);
        }
    }

    /**
     * Live needs a film or try-see task that is also live. The DRM flag is set for any other kind
     * of task, for play-from-start items and for try-see. The checks for the player type run in
     * order and the first match wins; any other code keeps the system player.
     */
    public final PlaybackController.PlayInfo buildPlayRequest(PlayTask playTask, AuthResult authorizeResult, int seekTo) {
        boolean isLive = playTask.isPlayFilmOrTrysee() && playTask.isLive(); //看看是不是直播～～～
        boolean isDRM = !playTask.isPlayFilmOrTrysee() || playTask.mPlayItemBean.isPlayFrom0 || playTask.isTrySee();
        PlayerType playerType = PlayerType.PLAYER_TYPE_SYSTEM; //默认使用系统播放器，兜底使用～～～
        Bundle params = null;
        String url = authorizeResult.getPlayURL();
        String vid = authorizeResult.getVid();
        String fid = authorizeResult.getFid();
        CpCodeUtils.Impl cpUtils = CpCodeUtils.Impl;
        if (cpUtils.isYoukuWithIds(authorizeResult.getCpCode(), vid, fid)) {
            playerType = PlayerType.PLAYER_YOUKU_SDK;
            params = buildYoukuParams(authorizeResult);
        } else if (cpUtils.isIqiyi(authorizeResult.getCpCode())) {
            playerType = PlayerType.PLAYER_IQIYI_SDK;
            params = buildIqiyiParams(authorizeResult);
        } else if (cpUtils.isTencent(authorizeResult.getCpCode())) {
            playerType = PlayerType.PLAYER_TENCENT_SDK;
            params = buildTencentParams(authorizeResult);
        }
        // The play-statistics bundle is built only for the Youku SDK player and is null for the
        // others.
        Bundle headers = playerType == PlayerType.PLAYER_YOUKU_SDK ? buildPlayStatsBundle(playTask, authorizeResult): null;
        PlaybackController.PlayInfo info = new PlaybackController.PlayInfo(url, isLive, isDRM, playerType, params, headers);
        info.headers = playerParams;
        // For try-see the seekTo argument is used as the try-see time, not as a start position.
        if (playTask.isTrySee()) {
            LogUtils.debug(TAG, "[getPlayInfo] isTrySee", new Object[0]);
            info.setTrySeeTime(seekTo);
            info.setTrySee(true);
        }

        // The first clip whose code equals the task's video code gives the skip times, converted
        // from seconds to ms: a head time of 90 becomes 90000. Without a match no skip times are
        // set.
        SmartPlayItemBean item = playTask.mPlayItemBean;
        if(item != null && item.programDetail != null) {
            String videoCode = playTask.getVideoClipCode(); //获取videoCode
            List<VideoClip> videoClips = playTask.mPlayItemBean.programDetail.getVideoClips();
            for(int i = 0 ; i < videoClips.size(); ++i){
                if (TextUtils.equals(videoCode, videoClips.get(i).getVideoCode())){
                    info.setSkipHeaderTime(videoClips.get(i).getHeadTime() * 1000L);
                    info.setSkipTrailerTime(videoClips.get(i).getTailTime() * 1000L);
                    break;
                }
            }
        }
        return info;
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * getBitRate is called twice when logging; once released a new empty BitRateData is returned.
     */
    public BitRateData getBitRateData(){

        LogUtils.debug(TAG,"getBitRateData", new Object[0]);
        if(player != null){
            LogUtils.debug(TAG,"getBitRateData="+player.getBitRate().toString(), new Object[0]);
            return player.getBitRate();
        }
        return  new BitRateData();
    }

    public String getPlayUrl() {
        return player != null ? player.getCurrentUrl() : "";
    }

    public int getDuration() {
        // -1 marks the released state, unlike the other getters, which return 0.
        return player == null ? -1 : player.getDuration();
    }

    public int getRemainingTime() {
        return player == null ? 0 : player.getDuration() - player.getCurrentPosition();
    }

    /**
     * Clamps at 0 once the position is past the try-see point: with 300000 allowed and 320000
     * played, the result is 0.
     */
    public int getRemainingSeekable(){
        if (player == null) {
            return 0;
        }
        int remaining = player.getTrySeeTimeMsec() - player.getCurrentPosition();
        return remaining >= 0 ? remaining : 0;
    }

    /**
     * A null auth result gives null; otherwise the Tencent bundle comes from CpCodeUtils, and the
     * iQIYI one below is built the same way.
     */
    public final Bundle buildTencentParams(AuthResult authorizeResult) {
    if (authorizeResult == null) {
        return null;
    }
    CpCodeUtils.Impl cpUtils = CpCodeUtils.Impl;
    return cpUtils.buildTencentParams(authorizeResult);
}
    public final Bundle buildIqiyiParams(AuthResult authorizeResult) {
        if (authorizeResult == null) {
            return null;
        }
        CpCodeUtils.Impl cpUtils = CpCodeUtils.Impl;
        return cpUtils.buildIqiyiParams(authorizeResult);
    }

    /**
     * Youku needs only the vid and fid from the auth result.
     */
    public final Bundle buildYoukuParams(AuthResult authorizeResult) {
        if (authorizeResult == null) {
            return null;
        }
        Bundle params = new Bundle();
        params.putString("vid", authorizeResult.getVid());
        params.putString("fid", authorizeResult.getFid());
        return params;
    }

    /**
     * Passed as the extra bundle of a Youku play request, carrying the ids and the programme's
     * title, codes and types.
     */
    public final Bundle buildPlayStatsBundle(PlayTask playTask, AuthResult authorizeResult) {
        if(playTask == null || authorizeResult == null){
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("fid", authorizeResult.getFid());
        bundle.putString("vid", authorizeResult.getVid());

        bundle.putString("title", playTask.getProgramTitle());
        bundle.putString("itemCode", playTask.getProgramCode());
        bundle.putString("categoryCode", playTask.getChannelCode());
        bundle.putInt("videoType", playTask.getVideoType());
        bundle.putInt("playType", playTask.getPlayType());

        return bundle;
    }

    /**
     * Jumps over the programme header at once (skip-header switched on while the item plays); does
     * nothing for live items or once the position is past the header.
     */
    public void skipHeader() {
        if (player == null || player.player == null) {
            return;
        }
        PlaybackController.PlayInfo info = player.player.getMovieInfo();
        // With no PlayInfo the end is 0 and no seek happens. Example: header end 90000 at position
        // 12000 seeks to 90000; at position 95000 nothing happens.
        long headerEnd = info == null ? 0L : info.getSkipHeaderTime();
        if (headerEnd > 0 && !info.isLive() && player.getCurrentPosition() < headerEnd) {
            player.seekTo((int) headerEnd);
        }
    }

    /**
     * Playback resumes only when the controller is in its buffering (paused) state; otherwise only
     * the flag is cleared.
     */
    public void unlockPlayer(){
        LogUtils.debug(TAG, "[PlayerMediator.unlockPlayer]", new Object[0]);
        this.locked = false;
        if(player != null && player.isBuffering()){
            startPlayback();
        }
    }

    /************************播放状态监听实现*************************/

    @Override
    public void onStarted() {
        // onPlayBegin is sent before the child-mode check, so the callback sees the start and then
        // onLocked when the time is already up.
        LogUtils.debug(TAG, "[onStartPlay]", new Object[0]);
        if (this.callback != null) {
            this.callback.onPlayBegin();
        }

        //处理开始播放时遇到的儿童锁逻辑
        if(ModeProxy.INSTANCE.isChildMode() && ParentControlManager.getInstance().isTimeUp()){
            LogUtils.debug(TAG, "[PlayerMediator.uiPlayFirstFrame] time is up, do lock", new Object[0]);
            locked = true;
            pause();
            if(this.callback != null){
                this.callback.onLocked();
            }
        }
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        if (this.callback != null) {
            this.callback.onPlayerReadyChanged(isBuffering);
        }
    }

    /**
     * The controller's seeking state is reported to the callback as loading.
     */
    @Override
    public void onSeekingChanged(boolean isSeeking) {
        if (this.callback != null) {
            this.callback.onLoadingChanged(isSeeking);
        }
    }

    @Override
    public void onPrepared() {
        if (reporter != null){
            reporter.onPrepared();
        }
    }

    /**
     * Buffering is reported to the reporter as a seek: the end here and the start in
     * onBufferStart.
     */
    @Override
    public void onBufferEnd() {
        LogUtils.debug(TAG, "[onBufferingEnd]", new Object[0]);
        if (this.callback != null) {
            this.callback.onBufferingDone();
        }
        if (reporter != null) {
            reporter.onSeekEnd();
        }
    }

    @Override
    public void onBufferStart() {
        LogUtils.debug(TAG, "[onBufferingStart]", new Object[0]);
        if (this.callback != null) {
            this.callback.onBuffering();
        }
        if (reporter != null) {
            reporter.onSeekStart();
        }
    }

    @Override
    public void onCompletion() {
        LogUtils.debug(TAG, "[onEnd]", new Object[0]);
        if (this.callback != null) {
            this.callback.onEnd();
        }
    }

    @Override
    public void onSeekComplete() {
        LogUtils.info(TAG, "[onSeekComplete]", new Object[0]);
        if (this.callback != null && player != null) {
            this.callback.onSeekCompleted(player.getCurrentPosition(), player.getDuration());
        }
    }

    /**
     * Each call sends onFirstFrame and runs countTrySee, so the live try-see count grows by one
     * with every call.
     */
    @Override
    public void onProgress(final int progress) {
        LogUtils.debug(TAG, "[onPlayFirstFrame]", new Object[0]);
        if (this.callback != null) {
            this.callback.onFirstFrame();
        }
        countTrySee();
    }

    @Override
    public void onBitRateChanged(int selected_audio_index, int selected_video_index, int selected_video_data_rate, int bitrate, boolean is_keyframe, int current_bufflen, ArrayList extradata) {
        if (reporter != null){
            reporter.onProgressUpdate(selected_audio_index, selected_video_index, selected_video_data_rate, bitrate, is_keyframe, current_bufflen, extradata);
        }

        // Keeps a locked player paused: if playback is running again while locked, the next
        // bitrate event pauses it.
        if(locked && player != null && !player.isBuffering()){
            pause();
        }
    }

    @Override
    public void onVideoSizeChanged(int what, int extra, int infoType) {
        // infoType 为 1 表示家长控制时间已到
        if(ModeProxy.INSTANCE.isChildMode() && infoType == 1){
            // Returns early when already locked, so onLocked is not sent twice for the same
            // timeout.
            if(locked){
                return; //已经锁定就不再执行了
            }
            LogUtils.debug(TAG, "[PlayerMediator.onParentTimeFinished] time is up, direct lock", new Object[0]);
            locked = true;
            pause();
            if(this.callback != null){
                this.callback.onLocked();
            }

        }
    }

    @Override
    public void onError(int errorType, int errorCode) {
        LogUtils.error(TAG, "[onError] " + errorType + "| " + errorCode, new Object[0]);
        if (this.callback != null) {
            // The message is the type and code joined by a bar, for example "2|1004".
            this.callback.onErrorMessage(errorType + "|" + errorCode);
        }
    }

    @Override
    public void onSkipped() {
        //onReachTrySeeTime
        LogUtils.debug(TAG, "[onReachTrySeeTime]", new Object[0]);
        // Posted to the main-looper handler so onTrySeeTimeReached reaches the callback on the UI
        // thread, also when countTrySee calls this from a listener method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onTrySeeTimeReached();
                }
            }
        });
    }


    //统计部分
    public final void countTrySee() {
        LogUtils.debug(TAG, "countLiveTrySee", new Object[0]);
        if (playTask != null && playTask.mPlayItemBean != null) {

            String channelCode = playTask.mPlayItemBean.channelCode;
            if (TextUtils.isEmpty(channelCode)) {
                return;
            }
            boolean isLive = playTask.isPlayFilmOrTrysee() && playTask.isLive(); //看看是不是直播
            if (!isLive) {
                return;
            }
            if(playTask.isTrySee()){
                LogUtils.debug(TAG, "countLiveTrySee isTrySee", new Object[0]);
                LogUtils.debug(TAG, "countLiveTrySee add channelCode=" + channelCode, new Object[0]);
                LiveTrySeeUtils utils = LiveTrySeeUtils.INSTANCE;
                utils.tryWatch(channelCode);

                if(utils.isWatchLimitReached(channelCode)){ //试看到时间了
                    LogUtils.debug(TAG, "countLiveTrySee onReachTrySeeTime channelCode=" + channelCode, new Object[0]);
                    onSkipped();
                }
            } else {
                LogUtils.debug(TAG, "countLiveTrySee reset channelCode=" + channelCode, new Object[0]);
                LiveTrySeeUtils.INSTANCE.resetWatchCount(channelCode);
            }

        }
    }

    /**
     * The pending tick is removed before the handler is dropped so it cannot run afterwards; the
     * reporter and play task stay set.
     */
    public void release() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.playRunnable);
            this.handler = null;
        }

        if(player != null) {
            this.player.release();
        }
        this.player = null;
        this.callback = null;
    }

}
