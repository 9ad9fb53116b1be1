/*
 * Runs the playback lifecycle for one selected item. startPlayProcess stamps flags on a fresh item
 * bean, stops the current player, stores the bean in playManager and tells the player view. Unless
 * the bean is throttled, poster-only or invalid, it then queues the bean on PlayHandler, which
 * hands it to mediaPlayerView after 300 ms. Auth, order and try-see callbacks call
 * checkPlayBeanNotChanged first, so a result for an item that is no longer current is ignored.
 * resumePlay rebuilds the current item and re-enters startPlayProcess. Views and presenter come in
 * through setters; release clears them and drops every pending message.
 */
package app.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.ChPlayRecord;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import app.order.current.CloseableOrderView;
import app.order.current.CurrentOrderManager;
import playerview.AuthPlayListener;
import playerview.ChannelListView;
import playerview.PlayerCallback;
import playerview.PlayerController;
import playerview.PlayerView;
import playerview.ScreenToggleListener;
import playerview.SmartPlayControl;
import playerview.ViewProvider;
import app.countdown2.PlayRecordManager;
import throttle.ThrottleUiManager;

public class PlayController2 implements ViewProvider, SmartPlayControl, CloseableOrderView {

    public static final String TAG = PlayController2.class.getSimpleName() + "_WANCG";
    // 当前播放管理类
    public PlayRecordManager playManager = new PlayRecordManager();
    // 当前播放器
    public PlayerView mediaPlayerView;
    // 视频流播放控件
    public AuthPlayListener videoStreamView;
    // 播放页面UI控制器
    public PlayerController presenter;

    /**
     * The handler keeps only a weak reference, so a queued delayed message does not hold the
     * controller. The no-argument Handler constructor binds to the creating thread's Looper, so
     * this class must be built on a thread that has one.
     */
    public final PlayHandler handler = new PlayHandler(this);

    public static final class PlayHandler extends Handler {

        public final WeakReference<PlayController2> controllerRef;

        public PlayHandler(PlayController2 controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        /**
         * Any message whose obj is a SmartPlayItemBean is shown, whatever its what code, but only
         * while the controller is alive. super.dispatchMessage still runs afterwards, which is how
         * Runnables posted by close execute; their obj is null, so they skip the bean branch.
         */
        @Override
        public void dispatchMessage(Message msg) {
            PlayController2 controller = controllerRef.get();
            if (controller != null) {
                Object obj = msg.obj;
                if (obj instanceof SmartPlayItemBean) {
                    controller.showPlayBean((SmartPlayItemBean) obj);
                }
            }
            super.dispatchMessage(msg);
        }

    }

    public static String getTag() {
        return TAG;
    }

    public static PlayerController getPresenter(PlayController2 ins) {
        return ins.presenter;
    }

    public void refreshPlayView(SmartPlayItemBean playItemBean, boolean isPortrait) {
        if (videoStreamView != null) {
            videoStreamView.showPlayItem(playItemBean, isPortrait);
        }
    }

    /**
     * checkSource false makes the skip-spot and play-from-0 flags part of the match. A result for
     * a live channel is dropped even when it matches.
     */
    public void onFilmAuthSuccess(SmartPlayItemBean playItemBean, AuthResult result, String url) {
        LogUtils.debug(TAG, "[onFilmAuthSuccess] mainThrad " + isMainThread(), new Object[0]);
        if (checkPlayBeanNotChanged(playItemBean, false)) {
            if (!playItemBean.isLiveChannel() && videoStreamView != null) {
                videoStreamView.onItemAuthResult(playItemBean, result, url);
            }
        } else {
            LogUtils.error(TAG, "[onFilmAuthSuccess] checkPlayBeanNotChangeAndThrot wrong", new Object[0]);
        }
    }

    public void stopPlayView() {
        PlayerCallback presenterCallback = presenter != null ? presenter.getCallback() : null;
        if (presenterCallback != null) {
            presenterCallback.onStart3();
        }
    }

    /**
     * resumeCurrentPlay resumes with the presenter's current state as the start action. With no
     * current item there is nothing to resume.
     */
    public void onOrderFail() {
        LogUtils.debug(TAG, "==> onOrderFail: ", new Object[0]);
        if (playManager.getSmartPlayItem() != null) {
            resumeCurrentPlay();
        }
    }

    /**
     * The auth result goes to the stream view with an empty url. The resume that follows passes
     * true, which reaches startPlayProcess as isPlayFrom0.
     */
    public void onOrderSuccess2(SmartPlayItemBean playItemBean, AuthResult authResult) {
        LogUtils.debug(TAG, "==> onOrderSuccess() called with:playItemBean = [" + playItemBean.toString() + "], authResult = [" + authResult + "]", new Object[0]);
        if (videoStreamView != null) {
            videoStreamView.onItemAuthResult(playItemBean, authResult, "");
        }
        resumePlayCurrent(true);
    }

    public void onFirstFrame() {
        PlayerCallback presenterCallback = presenter != null ? presenter.getCallback() : null;
        if (presenterCallback != null) {
            presenterCallback.onFirstFramePlay();
        }
    }

    /**
     * 试看到期，复原状态
     */
    public void onReachTrySeeTime(PlayTask task, List<PlayTask> playList) {
        LogUtils.debug(TAG, "[onReachTrySeeTime] " + isMainThread(), new Object[0]);
        // With checkSource true, only the channel code, the stopped stage and, for non-live items,
        // the program code are compared. The skip-spot and play-from-0 flags are ignored.
        if (task != null && checkPlayBeanNotChanged(task.mPlayItemBean, true)) {
            LogUtils.debug(TAG, "[onReachTrySeeTime] not change", new Object[0]);
            PlayerCallback presenterCallback = presenter != null ? presenter.getCallback() : null;
            if (task.isTrySee() && presenterCallback != null) {
                // The first matching instanceof wins, so a callback that implements several of
                // these types takes only the ChannelListView branch. A live item there shows only
                // the cover info; a non-live one stops playback and restarts the callback.
                if (presenterCallback instanceof ChannelListView) {
                    if (task.isLive()) {
                        mediaPlayerView.showNotOrderCoverInfoOnly();
                    } else {
                        reset();
                        presenterCallback.onStart3();
                    }
                } else if (presenterCallback instanceof AuthPlayListener) {
                    // AuthPlayListener callbacks get the cover with false and PlayerView callbacks
                    // with true. Both need mediaPlayerView to be set.
                    if (mediaPlayerView != null) {
                        this.mediaPlayerView.showNotOrderCover(false);
                    }
                } else if (presenterCallback instanceof PlayerView) {
                    if (mediaPlayerView != null) {
                        this.mediaPlayerView.showNotOrderCover(true);
                    }
                }
            }
        } else {
            LogUtils.debug(TAG, "[onReachTrySeeTime] change", new Object[0]);
        }
    }

    public void order(String from, OrderParam params) {

        LogUtils.debug(TAG, "[order]", new Object[0]);
        // Playback stops first. This controller is then registered with CurrentOrderManager, which
        // may later call close() to leave the order screen.
        reset();
        CurrentOrderManager.getInstance().setCloseMethod(PlayController2.this);
        if (mediaPlayerView != null) {
            mediaPlayerView.showOrder(from, params);
        }
    }

    public void resumeCurrentPlay() {
        if (presenter != null) {
            resumePlay(presenter.getState(), false);
        }
    }

    public void resumePlayAt(int startPlayAction) {
        if (presenter != null) {
            resumePlay(startPlayAction, false);
        }
    }

    /**
     * A call while isPlaying() is true does nothing. Otherwise the stage is set to stopped before
     * the current bean is read and rebuilt.
     */
    public void resumePlay(int startPlayAction, boolean isOrderSuccess) {
        LogUtils.debug(TAG, "[resumePlay] mainThrad " + isMainThread(), new Object[0]);

        if (isPlaying()) {
            LogUtils.debug(TAG, "[resumePlay] already play not resume", new Object[0]);
            return;
        }
        playManager.setStageStopped();
        SmartPlayItemBean oldPlayBean = playManager.getSmartPlayItem();
        if (oldPlayBean == null) {
            return;
        }
        SmartPlayItemBean newPlayBean = SmartPlayItemBean.getStateSmartPlayItemBean(oldPlayBean);
        // Arguments map positionally: isResumeFlag true, isSkipSpotFlag false, isPlayFrom0 =
        // isOrderSuccess, destinationStage = the caller's startPlayAction, startPlayAction = 3. A
        // presenter state of 3 therefore makes a resume visible, and it mutes when the channel
        // changed.
        startPlayProcess(newPlayBean, true, false, isOrderSuccess, startPlayAction, 3);
    }

    public void resumePlayCurrent(boolean isOrderSuccess) {
        if (presenter != null) {
            resumePlay(presenter.getState(), isOrderSuccess);
        }
    }

    public void setPresenter(PlayerController presenter) {
        this.presenter = presenter;
    }

    public void setMediaPlayerView(PlayerView mediaPlayerView) {
        this.mediaPlayerView = mediaPlayerView;
        LogUtils.debug(TAG, "setInitView mMediaPlayerView=" + mediaPlayerView, new Object[0]);
    }

    public void setVideoStreamView(AuthPlayListener videoStreamView) {
        this.videoStreamView = videoStreamView;
        LogUtils.debug(TAG, "setInitView mVideoStreamView=" + videoStreamView, new Object[0]);
    }

    public void showPlayBean(SmartPlayItemBean playItemBean) {
        if (mediaPlayerView != null) {
            mediaPlayerView.onItemSelected(playItemBean);
        }
    }

    public final void startPlayProcess(SmartPlayItemBean targetPlayItemBean,
                                  boolean isResumeFlag,
                                  boolean isSkipSpotFlag,
                                  boolean isPlayFrom0,
                                  int destinationStage,
                                  int startPlayAction) {

        LogUtils.debug(TAG, "[startPlayProcess] mainThrad " + isMainThread() + " | " + destinationStage + "|" + startPlayAction, new Object[0]);
        // While throttled, nothing changes: the old item stays current and no view is notified.
        if (ThrottleUiManager.getInstance().isThrottling()) {
            LogUtils.debug(TAG, "[startPlayProcess] isThrottling", new Object[0]);
            return;
        }

        SmartPlayItemBean oldPlayBean = playManager.getSmartPlayItem();
        SmartPlayItemBean newPlayBean = SmartPlayItemBean.getCopySmartPlayItemBean(targetPlayItemBean);
        if (oldPlayBean != null) {
            LogUtils.debug(TAG, "oldPlayBean " + oldPlayBean.myInfoStr(), new Object[0]);
        }
        if (newPlayBean != null) {
            newPlayBean.isSkipSpotFlag = isSkipSpotFlag;
            newPlayBean.isResumeFlag = isResumeFlag;
            newPlayBean.isPlayFrom0 = isPlayFrom0;
            newPlayBean.startPlayAction = startPlayAction;
            // Stage 24 is one of the two values isPlaying() treats as not playing. The new item
            // reads as idle until changePlayState moves it on.
            newPlayBean.mPlayStage = 24;
            Program program = newPlayBean.program;
            newPlayBean.programTitle = program == null ? "" : program.getName();
            LogUtils.debug(TAG, "newPlayBean " + newPlayBean.myInfoStr(), new Object[0]);
        }

        // reset runs while the old item is still stored in playManager. The new bean is stored
        // only afterwards.
        reset();
        playManager.setSmartPlayItem(newPlayBean);

        if (mediaPlayerView != null) {
            // The old bean is null on the first play. Stage 1 also shows the big image at once,
            // even if the bean later fails validation.
            mediaPlayerView.onItemChanged(newPlayBean, oldPlayBean);
            if (destinationStage == 1) {
                mediaPlayerView.showBigImage(newPlayBean);
            }
        }

        if (newPlayBean != null) {
            LogUtils.debug(TAG, "startPlayProcess isForceShowPoster = " + newPlayBean.isForceShowPoster(), new Object[0]);
            // A poster-only item stays current and visible but is never queued for play, and
            // presenter mute and visibility are left as they were.
            if (newPlayBean.isForceShowPoster()) {
                return;
            }
        }

        if (presenter instanceof ScreenToggleListener) {
            // Only stage 3 can mute, and only when the channel changed. Example: with an old bean
            // on channel A and a new one on B at stage 3, mute and visible are both true; at stage
            // 1 both are false.
            boolean mute = destinationStage == 3 ?
                    checkChannelSwitched(oldPlayBean, newPlayBean) :
                    false;
            ((ScreenToggleListener) presenter).setMuted(mute);
            ((ScreenToggleListener) presenter).setVisible(destinationStage == 3);
        }
        // 检查参数是否合法
        int check = checkParams(targetPlayItemBean);
        if (check != 0) {
            LogUtils.error(TAG, "[play] wrong params,error type is:" + check, new Object[0]);
            notifyPlayError(newPlayBean, 11, "wrong params");
            return;
        }
        LogUtils.debug(TAG, "[startPlayProcess] newPlayBean " + newPlayBean.myInfoStr(), new Object[0]);
        delayPlay(newPlayBean);
    }

    /**
     * After 1000 ms the presenter moves from the stage read at run time to stage 1. Until it runs,
     * the posted Runnable holds this controller strongly; release removes it.
     */
    @Override
    public void close() {
        LogUtils.debug(TAG, "debugkk - goBackAndQuitOrder from[" + getPresenterStage() + "] to [1]", new Object[0]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(PlayController2.getTag(), "debugkk - goBackAndQuitOrder run", new Object[0]);
                getPresenter(PlayController2.this).seekTo(getPresenterStage(), 1);
            }
        }, 1000);
    }

    /**
     * Marks the stage closed in playManager and stops the player view.
     */
    @Override
    public void reset() {
        LogUtils.debug(TAG, "[stopPlayer]", new Object[0]);
        playManager.setStageClosed();
        if (mediaPlayerView != null) {
            mediaPlayerView.onPlayStop();
        }
    }

    /**
     * Stage 2 maps to the stream view and stage 3 to the player view; any other stage yields null.
     */
    @Override
    public PlayerCallback getCallback(int stage) {//返回播放相关控件
        switch (stage) {
            case 2:
                return videoStreamView;
            case 3:
                return mediaPlayerView;
        }
        return null;
    }

    /**
     * Writes two records: a channel record keyed by chCode that leaves out clipName, and a clip
     * record that maps playUrl to clipName for getPlayRecordField.
     */
    public void addPlayRecord(String chCode, int mRetType, int concurrentControlFrom, String playUrl,
                              String clipName, int playPosition, boolean isStop, String assetId) {
        LogUtils.debug(TAG, "[addPlayRecord] chCode=" + chCode, new Object[0]);
        playManager.addChPlayRecord(chCode, mRetType, concurrentControlFrom, playUrl, playPosition, isStop, assetId);
        playManager.addClipPlayRecord(playUrl, clipName);
    }

    /**
     * The stage is always stored. The stream view hears of it only when the value changes on a
     * non-live item; setting 24 over 24 triggers no callback.
     */
    public void changePlayState(int newState) {
        LogUtils.debug(TAG, "[changePlaySate] " + newState, new Object[0]);
        SmartPlayItemBean playItem = playManager.getSmartPlayItem();
        if (playItem == null) {
            return;
        }
        int oldState = playItem.mPlayStage;
        playItem.mPlayStage = newState;
        if (oldState != newState && !playItem.isLiveChannel() && videoStreamView != null) {
            videoStreamView.onLiveItemAction(playItem, newState);
        }
    }

    //检测用户是否切换频道
    public final boolean checkChannelSwitched(SmartPlayItemBean oldBean, SmartPlayItemBean newBean) {
        boolean isSwitched = false;
        if (oldBean != null || newBean != null) {
            if (oldBean != null && newBean != null) {
                isSwitched = !TextUtils.equals(oldBean.channelCode, newBean.channelCode);
            } else {
                isSwitched = true;
            }
        }
        LogUtils.debug(TAG, "[checkChannelSwitchedInPlayView] " + isSwitched, new Object[0]);
        return isSwitched;
    }

    /**
     * Throttling counts as changed, so callers drop the result. Two null beans count as unchanged,
     * and one null counts as changed.
     */
    public boolean checkPlayBeanNotChanged(SmartPlayItemBean playItemBean, boolean checkSource) {
        if (ThrottleUiManager.getInstance().isThrottling()) {
            LogUtils.debug(TAG, "[startPlayProcess] isThrottling", new Object[0]);
            return false;
        }
        SmartPlayItemBean oldPlayBean = playManager.getSmartPlayItem();
        if (playItemBean == null && oldPlayBean == null) {
            return true;
        }
        if (playItemBean == null || oldPlayBean == null) {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] " + playItemBean + " | " + oldPlayBean, new Object[0]);
            return false;
        }

        LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] " + oldPlayBean.myInfoStr() + "  ||  " + playItemBean.myInfoStr(), new Object[0]);
        boolean isSameChannelStart = true;
        if (!checkSource) {
            isSameChannelStart = oldPlayBean.isSkipSpotFlag == playItemBean.isSkipSpotFlag
                    && oldPlayBean.isPlayFrom0 == playItemBean.isPlayFrom0;
        }
        boolean success = TextUtils.equals(oldPlayBean.channelCode, playItemBean.channelCode) && isSameChannelStart
                && !oldPlayBean.isStageStop();
        // A live item on either side is matched without program codes. Two non-live items must
        // also share the program code.
        if (playItemBean.isLiveChannel() || oldPlayBean.isLiveChannel()) {
            return success;
        } else {
            return success && TextUtils.equals(oldPlayBean.program.getCode(), playItemBean.program.getCode());
        }
    }

    // 检验参数是否合法
    public final int checkParams(SmartPlayItemBean targetPlayItemBean) {
        if (targetPlayItemBean == null) {
            return -1010;
        }
        return targetPlayItemBean.checkParamsValid();
    }

    //延迟300ms播放
    public final void delayPlay(SmartPlayItemBean playItemBean) {
        LogUtils.debug(TAG, "play delayToDoRealPlay", new Object[0]);
        handler.removeMessages(1);
        Message message = handler.obtainMessage(1);
        message.obj = playItemBean;
        handler.sendMessageDelayed(message, 300);
    }

    public ChPlayRecord getPlayRecord(String chCode) {
        return playManager.getChPlayRecord(chCode);
    }

    /**
     * Reads the presenter directly, so the presenter must be set.
     */
    public int getPresenterStage() {
        return presenter.getState();
    }

    public String getPlayRecordField(String url) {//获取片段名称
        return playManager.getClipRecord(url);
    }

    /**
     * True only when the presenter's callback is a PlayerView.
     */
    public boolean isPlayingInPlayView() {
        PlayerCallback presenterCallback = presenter != null ? presenter.getCallback() : null;
        return presenterCallback instanceof PlayerView;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * The big image is shown only when the presenter is at stage 1. Loading is hidden, then the
     * callback receives the code and message.
     */
    public void notifyPlayError(SmartPlayItemBean playItem, int errorCode, String errorMsg) {
        LogUtils.error(TAG, "[notifyPlayError] " + errorMsg, new Object[0]);
        if (presenter != null) {
            if (getPresenterStage() == 1) {
                mediaPlayerView.showBigImage(playItem);
            }
            mediaPlayerView.hideLoading();
            PlayerCallback presenterCallback = presenter != null ? presenter.getCallback() : null;
            if (presenterCallback != null) {
                presenterCallback.onError(errorCode, errorMsg);
            }
        }
    }

    /**
     * Forwards trial-time progress to the player view, so mediaPlayerView must be set.
     */
    public void updateProgress(int duration, int position) {
        mediaPlayerView.onTrialTime(duration, position);
    }

    /**
     * With no view or no item this returns false. Stages 24 and 28 also give false, and any other
     * stage defers to the view's active state.
     */
    @Override
    public boolean isPlaying() {
        SmartPlayItemBean playItemBean = playManager.getSmartPlayItem();
        if (mediaPlayerView != null && playItemBean != null) {
            int state = playItemBean.mPlayStage;
            if (state != 24
                    && state != 28) {
                return mediaPlayerView.isActive();
            }
        }
        return false;
    }

    @Override
    public void playItem(SmartPlayItemBean bean,
                         boolean isSkipSpotFlag,
                         boolean isPlayFrom0,
                         int presenterStage,
                         int startPlayAction) {

        LogUtils.debug(TAG, "[play] mainThrad " + isMainThread() + " skipSpot " + isSkipSpotFlag + "  " + presenterStage + " startPlayAction " + startPlayAction, new Object[0]);
        if (presenter == null) {
            LogUtils.error(TAG, "[play] mPresenter == null", new Object[0]);
            return;
        }
        // A stage outside -1..3 falls back to the presenter's state; for example, 7 becomes
        // getState(). Unlike resumePlay, the resume flag is false here.
        if (presenterStage < -1
                || presenterStage > 3) {
            presenterStage = getPresenterStage();
        }
        startPlayProcess(bean, false, isSkipSpotFlag, isPlayFrom0, presenterStage, startPlayAction);
    }

    @Override
    public void setPosition(int presenterStage, boolean isVisible) {
        LogUtils.debug(TAG, "autoShowOrderTips from=" + presenterStage + ", bVisible=" + isVisible, new Object[0]);
        // Only stage 1 toggles the auto-hide order tip; other stages are ignored.
        if (presenterStage == 1) {
            if (mediaPlayerView != null) {
                mediaPlayerView.showAutoHideOrderTip(isVisible);
            }
        }
    }

    @Override
    public SmartPlayItemBean getCurrentItem() {
        return playManager.getSmartPlayItem();
    }

    /**
     * The presenter is cleared first, so later playItem calls return early. Removing callbacks and
     * messages with a null token drops both queued beans and close's delayed seek. Views are
     * detached before their fields are nulled.
     */
    public void release() {
        setPresenter(null);
        handler.removeCallbacksAndMessages(null);
        LogUtils.debug(TAG, "[onDestroy]", new Object[0]);
        if (mediaPlayerView != null) {
            mediaPlayerView.setController(null);
            mediaPlayerView = null;
        }
        if (videoStreamView != null) {
            videoStreamView.setController(null);
            videoStreamView = null;
        }
        playManager.resetStartTime();
    }

}
