/*
 * Runs one smart-play item from loading through authorization, optional spotlight clips and
 * episode-to-episode continuation. Actual playback goes to a PlayController2, and results go to a
 * weakly held SmartPlayListener view. A VOD item goes through requestDetailThenPlay,
 * onDetailDataGetten and updateClipAndTitleBeforeAuth before OttDataManager.playItem authorizes it
 * with an AuthEpgCallback; a live item is authorized directly. The auth, detail and play-end
 * callbacks first ask playController.checkPlayBeanNotChanged, so results for an item the user
 * already left are dropped. generateAndExePlayTask builds an ordered PlayTask queue that
 * popAndDoNextInTodoList consumes head first. RxJava results are observed on the Android main
 * thread before they reach the view.
 */
package com.lanvezo.ott.launcher.presenter;

import android.os.Looper;
import android.text.TextUtils;

import app.error.ErrorCodeHolder;
import app.error.ErrorObserver;
import app.order.OttDataManager;
import app.play.AuthEpgCallback;
import app.play.AuthEpgListener;
import app.play.OrderEpgListener;
import app.play.OrderEpgCallback;
import app.play.PlayController2;
import app.play.PlaybackController;
import app.preview.PreviewView;
import app.preview.ProgramPreviewEpgCallback;
import app.launcher.content.SmartPlayListener;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.annotation.PlayActionAnnotation;
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation;
import com.lanvezo.ott.data.annotation.PlaySceneType;
import com.lanvezo.ott.data.annotation.SetPlayData;
import com.lanvezo.ott.data.entity.licences.ProgramLicences;
import com.lanvezo.ott.data.entity.licences.RecmdLicencesHelper;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.launcher.bean.ErrorBean;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.ValtaRiaStatus;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.LauncherPrefs;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import io.reactivex.functions.Consumer;

/**
 * Keeps no play item of its own: each method reads the current item from playController through
 * getSmartPlayItem, so it always sees the item the controller is on now.
 */
@PlayActionTypeAnnotation("NewSmartPresenter")
public class MediaPlayerPresenterImpl implements PlaybackController, AuthEpgListener, OrderEpgListener {
    public static final String TAG = MediaPlayerPresenterImpl.class.getSimpleName()+"_WANCG";

    /**
     * Weak so the presenter does not keep the screen reachable; every viewRef.get() below runs
     * only after isViewInvalid() returned false.
     */
    public WeakReference<SmartPlayListener> viewRef;
    /**
     * Gives the current item and receives all state changes, play errors and record writes; set in
     * the constructor from the caller's controller.
     */
    public PlayController2 playController = null;
    /**
     * Built over the same controller, it returns RxJava streams of the next item for auto-play and
     * for channel up or down.
     */
    public PlaybackNavigator dataSource;

    public MediaPlayerPresenterImpl(SmartPlayListener view, PlayController2 pc) {
        new ArrayList<>();
        new ErrorCodeHolder(2);
        viewRef = new WeakReference<>(view);
        this.playController = pc;
        dataSource = new PlaybackNavigator(pc);
    }

    @Override
    public void startSmartPlay(SmartPlayItemBean smartPlayItemBean, boolean z, boolean isForm, int playType, int playStatus) {
        if (playController != null) {
            playController.playItem(smartPlayItemBean, z, isForm, playType, playStatus);
        }
    }

    @Override
    public void startPlayback(String videoCode, int playedPosition, int totalPos, String path, String customConfig, int updateType, boolean async, String title) {
        if (playController != null) {
            playController.addPlayRecord(videoCode, playedPosition, totalPos, path, customConfig, updateType, async, title);
        }
    }

    @Override
    public void pausePlayback() {
        SmartPlayItemBean tPlayItemBean = getSmartPlayItem();
        LogUtils.debug(TAG, "[onPlayFirstFrame] tPlayItemBean = " + tPlayItemBean);
        if (tPlayItemBean == null || tPlayItemBean.isStageStop()) {
            LogUtils.debug(TAG, "[onPlayFirstFrame] change");
            releasePlayer();
        } else {
            LogUtils.debug(TAG, "[onPlayFirstFrame] not change");
            if (!isViewInvalid()) {
                viewRef.get().onFirstFramePlay();
            }
            loadPreviewImages(tPlayItemBean);
        }
        if (playController != null) {
            playController.onFirstFrame();
        }
    }

    @Override
    public void resumePlay() {
        if (playController != null) {
            playController.resumeCurrentPlay();
        }
    }

    @Override
    public boolean isPreviewing() {
        if("1".equals(AuthenProxy.getInstance().getLocalModuleService("TM_SKIP_HEADER_SWITCH"))){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public ItemDetail getItemDetail() {
        SmartPlayItemBean smartPlayItemBean = getSmartPlayItem();
        LogUtils.debug(TAG, "getItemDetail smartPlayItemBean="+smartPlayItemBean.myInfoStr());
        if(smartPlayItemBean.programDetail == null)return null;
        return smartPlayItemBean.formatItemDetail();
    }

    @Override
    public void setPlayMode(int playModeCode) {
        LogUtils.debug(TAG, "playEpisodeIndex episodeIndex=" + playModeCode);
        SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
        if (tCrtPlayItemBean != null && tCrtPlayItemBean.programDetail != null) {
            List<VideoClip> videoClipList = tCrtPlayItemBean.programDetail.getVideoClips();
            LogUtils.debug(TAG, "playEpisodeIndex videoClips size=" + videoClipList.size());
            if (playModeCode >= 0) {
                String matchingVideoClip = "";
                String nextMatchVideoClip = "";

                for (int episodeIndex = 0; episodeIndex < videoClipList.size(); episodeIndex++) {
                    VideoClip videoClip = videoClipList.get(episodeIndex);
                    if (videoClip != null && videoClip.getEpisodeIndex() == playModeCode) {
                        matchingVideoClip = videoClip.getVideoCode();
                        // The next code is the following list entry, not episode index + 1, so
                        // gaps in the numbering are skipped.
                        if (episodeIndex + 1 < videoClipList.size()) {
                            nextMatchVideoClip = videoClipList.get(episodeIndex + 1).getVideoCode();
                        }
                        break;
                    }
                }

                if (TextUtils.isEmpty(matchingVideoClip)) {
                    return;
                }

                // A fresh item is derived from the current one; the clip codes and the already
                // loaded detail are copied onto it so its clip list does not need reloading.
                SmartPlayItemBean nextSmartPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(tCrtPlayItemBean);
                if (nextSmartPlayItemBean != null) {
                    if (nextSmartPlayItemBean.program != null) {
                        LogUtils.debug(TAG, "==> playEpisodeIndex: " + nextSmartPlayItemBean.program.getName());
                    }
                    nextSmartPlayItemBean.playVideoClipCode = matchingVideoClip;
                    nextSmartPlayItemBean.playNextVideoClipCode = nextMatchVideoClip;
                    nextSmartPlayItemBean.programDetail = tCrtPlayItemBean.programDetail;
                    startSmartPlay(nextSmartPlayItemBean, false, true, 3, 3);
                }
            }
        }
    }

    @Override
    public int getPlayerState() {
        return playController.getPresenterStage();
    }

    @Override
    public boolean isLive() {
        // Reads the stored skip-video-header preference; hideController flips this same value.
        return LauncherPrefs.isSkipVideoHeader();
    }

    @Override
    public void hideController() {
        // Each call inverts the stored flag, so two calls restore it.
        LauncherPrefs.setSkipVideoHeader(!isLive());
    }

    @Override
    public void prepareTasks(PlayTask playTask, List<PlayTask> playTaskList) {
        if (playController != null) {
            // Forwards the current task and queue to the controller's try-see limit handler.
            playController.onReachTrySeeTime(playTask, playTaskList);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports whether the current item is a live channel; a current item must exist.
        return getSmartPlayItem().isLiveChannel();
    }

    @Override
    public int getTaskIndex(PlayTask playTask) {
        int tPlayIndex = 0;
        SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
        if (tCrtPlayItemBean != null && playTask != null && tCrtPlayItemBean.programDetail != null) {
            String tNextVideoClip = playTask.getVideoClipCode();
            List<VideoClip> tVideoClipList = tCrtPlayItemBean.programDetail.getVideoClips();
            if (TextUtils.isEmpty(tNextVideoClip)) {
                tPlayIndex = 0;
            } else {
                for (int i = 0; i < tVideoClipList.size(); i++) {
                    if (tNextVideoClip.equals(tVideoClipList.get(i).getVideoCode())) {
                        tPlayIndex = tVideoClipList.get(i).getEpisodeIndex();
                        break;
                    }
                }
            }
        }
        return tPlayIndex;
    }

    @Override
    public void setPlayTasks(PlayTask playTask, List<PlayTask> playTaskList) {
        LogUtils.debug(TAG, "handlePlayEnd");
        if (playTask != null && playController.checkPlayBeanNotChanged(playTask.mPlayItemBean, true)) {
            SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
            if (playTask.isPlayFilmOrTrysee()) {
                if (tCrtPlayItemBean.isMultiVodType()) {
                    //最后一集直接停播
                    if (tCrtPlayItemBean.isPlayingLastEp()) {
                        if (playController != null) {
                            playController.stopPlayView();
                        }
                    } else {
                        popAndDoNextInTodoList(playTaskList);
                    }
                } else {
                    if (playController != null) {
                        playController.stopPlayView();
                    }
                }
            } else {
                if (!isViewInvalid()) {
                    // The view learns the spotlight ended before the queue is popped and the next
                    // task starts.
                    viewRef.get().onItemPlay(tCrtPlayItemBean);
                }
                popAndDoNextInTodoList(playTaskList);
            }
        }
    }

    @Override
    public void playTaskAt(PlayTask playTask, List<PlayTask> playTaskList, int toastPlayErrorTypeNetError, String errorMsg) {
        LogUtils.debug(TAG, "[handlePlayError] mainThrad " + isOnMainThread());
        if (playController != null && playTask != null && playController.checkPlayBeanNotChanged(playTask.mPlayItemBean, true)) {
            if (playTask.isPlayFilmOrTrysee()) {
                playController.notifyPlayError(getSmartPlayItem(), toastPlayErrorTypeNetError, errorMsg);
            } else {
                popAndDoNextInTodoList(playTaskList);
            }
        }
    }

    @Override
    public void clearPlayState() {
        if (getSmartPlayItem() != null) {
            int tState = 1;
            int state = playController.getPresenterStage();
            if (state == 1) {
                tState = 1;
            } else {
                tState = 3;
            }
            if (playController != null) {
                playController.resumePlayAt(tState);
            }
        } else {
            LogUtils.error(TAG, "[handleOnResumePlay] crtPlayItemBean == null");
        }
    }

    @Override
    public void resetPlayer() {
        SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
        dataSource.getAutoPlayNextPlayItem(tCrtPlayItemBean)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SmartPlayItemBean>() {
                    @Override
                    public void accept(SmartPlayItemBean nextPlayItemBean) {
                        if (!isViewInvalid()) {
                            viewRef.get().onItemUpdate(nextPlayItemBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.error(TAG, "[getDataOnAutoPlayNext] " + throwable.getMessage());

                        if (!isViewInvalid()) {
                            SmartPlayListener tSmartPlayListener = viewRef.get();
                            tSmartPlayListener.showError(18);
                            tSmartPlayListener.onItemUpdate(tCrtPlayItemBean);
                        }
                    }
                });
    }

    @Override
    public boolean isAuthorized() {
        SmartPlayItemBean smartPlayItemBean = getSmartPlayItem();
        if (smartPlayItemBean != null && smartPlayItemBean.program != null) {
            Program program = smartPlayItemBean.program;
            ValtaRiaStatus tValtaRiaStatus = queryValtaRiaStatus(program);
            if (tValtaRiaStatus == null) {
                return false;

            }
            return tValtaRiaStatus.isFavorite();
        }
        return false;
    }

    @Override
    public boolean setLooping(boolean isFavorite) {
        SmartPlayItemBean smartPlayItemBean = getSmartPlayItem();
        if (smartPlayItemBean != null && smartPlayItemBean.program != null) {
            Program program = smartPlayItemBean.program;
            if (isFavorite) {
                DataProxy.getInstance().deleteFavorite(program.getCode(), program.getType());
            } else {
                Favorite favorite = new Favorite();
                favorite.setCategoryCode(program.getCategoryCode());
                favorite.setItemCode(program.getCode());
                favorite.setUri(program.onlineUri());
                favorite.setItemTitle(program.getName());
                favorite.setBigIcon(ImageUtils.toFullUrl(program.getPoster()));
                favorite.setType(program.getType());
                favorite.setContentType(program.getContentType());
                DataProxy.getInstance().insertFavorite(favorite);
            }
            // Flipped after the write so both the return value and the view refresh carry the
            // state after the change.
            isFavorite = !isFavorite;
            notifyFavoriteChanged(smartPlayItemBean, isFavorite);
        }
        return isFavorite;
    }

    @Override
    public SmartPlayItemBean getSmartPlayItem() {
        if(playController == null)return null;
        return playController.getCurrentItem();
    }

    @Override
    public void updateSmartItem(SmartPlayItemBean smartPlayItemBean, boolean b) {
        String smartPlayItemBeanStr = smartPlayItemBean != null ? smartPlayItemBean.myInfoStr() : null;
        LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] + crtPlayItemBean " + smartPlayItemBeanStr);
        if (b) {
            dataSource.getSwitchChannelDownPlayItem(smartPlayItemBean)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SmartPlayItemBean>() {
                        @Override
                        public void accept(SmartPlayItemBean nextPlayItemBean) {
                            if (!isViewInvalid()) {
                                LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] down into onSwitchCannelDataGet");
                                viewRef.get().onItemSelected(nextPlayItemBean);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogUtils.error(TAG, "[getDataOnSwitchUpOrDownChannel] down " + throwable.getMessage());
                            if (!isViewInvalid()) {
                                LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] down into onSwitchCannelDataGet");
                                SmartPlayListener tSmartPlayListener = viewRef.get();
                                tSmartPlayListener.showError(18);
                                tSmartPlayListener.onItemSelected(smartPlayItemBean);
                            }
                        }
                    });
        } else {
            dataSource.getSwitchChannelUpPlayItem(smartPlayItemBean)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SmartPlayItemBean>() {
                        @Override
                        public void accept(SmartPlayItemBean nextPlayItemBean) {
                            if (!isViewInvalid()) {
                                viewRef.get().onItemSelected(nextPlayItemBean);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogUtils.error(TAG, "[getDataOnSwitchUpOrDownChannel] up " + throwable.getMessage());
                            if (!isViewInvalid()) {
                                LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] up into onSwitchCannelDataGet");
                                SmartPlayListener tSmartPlayListener = viewRef.get();
                                tSmartPlayListener.showError(18);
                                tSmartPlayListener.onItemSelected(smartPlayItemBean);
                            }
                        }
                    });
        }
    }

    @Override
    public void releasePlayer() {
        if (playController != null) {
            playController.reset();
        }
    }

    @Override
    public void stopPlayback() {
        if (playController != null) {
            playController.release();
        }
    }

    @Override
    public void onSmartAuthError(SmartPlayItemBean smartPlayItemBean, String errorMsg) {
        LogUtils.debug(TAG, "[onFilmAuthFail] mainThrad " + isOnMainThread());
        if (playController.checkPlayBeanNotChanged(smartPlayItemBean, false)) {
            playController.notifyPlayError(smartPlayItemBean, !TextUtils.isEmpty(errorMsg) && errorMsg.contains("DNS") ? 16 : 12, errorMsg);
        }
    }

    @Override
    public void onAuthSuccess(SmartPlayItemBean smartPlayItemBean, AuthResult authResult, String originalResultJson) {
        LogUtils.debug(TAG, "[onFilmAuthSuccess] mainThrad " + isOnMainThread());
        if (!playController.checkPlayBeanNotChanged(smartPlayItemBean, false)) {
            LogUtils.error(TAG, "[onFilmAuthSuccess] checkPlayBeanNotChangeAndThrot wrong");
        } else {
            SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
            tCrtPlayItemBean.authResult = authResult;
            tCrtPlayItemBean.authOrigenalResultJson = originalResultJson;
            playController.onFilmAuthSuccess(tCrtPlayItemBean, authResult, originalResultJson);
            generateAndExePlayTask(tCrtPlayItemBean, authResult);
        }
    }

    @Override
    public void onPlayAuthorized(PlayTask playTask, AuthResult authResult, List<PlayTask> playTaskList, String originalResultJson) {
        LogUtils.debug(TAG, "[onPlayTaskAuthSuccess] mainThrad " + isOnMainThread() + " " + playTask.getProgramTitle());
        if (!playController.checkPlayBeanNotChanged(playTask.mPlayItemBean, false)) {
            return;
        }
        SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
        if (playTask.mPlayItemBean.isStageSpot()) {
            tCrtPlayItemBean.mPlaySpotLight = playTask.mSpotLight;
        } else if (playTask.mPlayItemBean.isStageFilmOrTrySee()) {
            tCrtPlayItemBean.authResult = authResult;
            tCrtPlayItemBean.authOrigenalResultJson = originalResultJson;
        }
        if (!isViewInvalid()) {
            viewRef.get().onAuthResult(authResult, playTask, playController.isPlayingInPlayView(), playTaskList);
        }
    }

    @Override
    public void onAuthError(String errorMsg, PlayTask playTask, List<PlayTask> playTaskNextList) {
        LogUtils.debug(TAG, "[onPlayTaskAuthFail] mainThrad " + isOnMainThread());
        if (playTask != null && playController.checkPlayBeanNotChanged(playTask.mPlayItemBean, true)) {
            if (playTask.isPlayFilmOrTrysee()) {
                LogUtils.error(TAG, "[onPlayTaskAuthFail] TOAST_PLAY_ERROR_TYPE_AUTH_ERROR");
                playController.notifyPlayError(playTask.mPlayItemBean, !TextUtils.isEmpty(errorMsg) && errorMsg.contains("DNS") ? 16 : 12, errorMsg);
            } else {
                popAndDoNextInTodoList(playTaskNextList);
            }
        }
    }

    /**
     * Builds the play queue after the item's auth. Spotlights are used only for a non-live item
     * without the skip flag whose program has a non-empty spotlight list. A first play queues
     * every spotlight. A resume starts at the last played spotlight, matched by category path and
     * code, and keeps the ones after it. Example: S1, S2, S3 with S2 last played gives S2, S3,
     * film. Without a recorded or found spotlight, the film starts directly.
     */
    public final void generateAndExePlayTask(SmartPlayItemBean tPlayItemBean, AuthResult authResult) {
        boolean tSkipSpot = tPlayItemBean.isSkipSpotFlag;
        boolean isResumePlay = tPlayItemBean.isResumeFlag;
        LogUtils.debug(TAG, "[generateAndExePlayTask] tSkipSpot " + tSkipSpot + " isResumePlay " + isResumePlay + " " + tPlayItemBean.mPlaySpotLight);
        if (!tPlayItemBean.isLiveChannel() && !tSkipSpot && tPlayItemBean.program != null
                && tPlayItemBean.program.getSpotlights() != null
                && tPlayItemBean.program.getSpotlights().size() != 0) {
            List<PlayTask> playTasks = new ArrayList<>();
            SpotLight tSpotLight;
            if (isResumePlay) {
                if (tPlayItemBean.mPlaySpotLight == null || tPlayItemBean.program == null) {
                    //启动了花絮，并且没有走过花絮，直接播放正片
                    PlayTask tPlayTask = new PlayTask(tPlayItemBean, null);
                    startPlayFilmOrTrySee(authResult, tPlayTask, null);
                    return;
                }
                //启动了花絮，并且走过花絮
                List<SpotLight> tSpotLightList = tPlayItemBean.program.getSpotlights();
                boolean isSpotLightFound = false;
                for (Iterator iterator = tSpotLightList.iterator(); iterator.hasNext(); ) {
                    tSpotLight = (SpotLight) iterator.next();
                    // Once the match is seen the flag stays true, so the matched spotlight and
                    // every later one are queued in list order.
                    if (isSpotLightFound || (TextUtils.equals(tSpotLight.getCategoryPath(), tPlayItemBean.mPlaySpotLight.getCategoryPath()) && TextUtils.equals(tSpotLight.getCode(), tPlayItemBean.mPlaySpotLight.getCode()))) {
                        PlayTask tPlayTask = new PlayTask(tPlayItemBean, tSpotLight);
                        playTasks.add(tPlayTask);
                        isSpotLightFound = true;
                    }
                }

                //如果没有在剧头的花絮中找到历史节目则跳过花絮直接播放正片
                if (!isSpotLightFound) {
                    PlayTask tPlayTask = new PlayTask(tPlayItemBean, null);
                    startPlayFilmOrTrySee(authResult, tPlayTask, null);
                    return;
                }
            } else {
                //首次播放节目
                Program mProgram = tPlayItemBean.program;
                if (mProgram != null) {
                    List<SpotLight> tSpotLightList = mProgram.getSpotlights();
                    for (Iterator iterator = tSpotLightList.iterator(); iterator.hasNext(); ) {
                        tSpotLight = (SpotLight) iterator.next();
                        PlayTask tPlayTask = new PlayTask(tPlayItemBean, tSpotLight);
                        playTasks.add(tPlayTask);
                    }
                }
            }
            // The film task is always last, so popAndDoNextInTodoList finds it as the single
            // remaining entry.
            PlayTask tPlayTask = new PlayTask(tPlayItemBean, null);
            playTasks.add(tPlayTask);
            playController.changePlayState(25);
            // Both branches leave at least one spotlight before the film, so the head is always a
            // spotlight and is authorized through startPlaySpotAspect.
            tPlayTask = playTasks.get(0);
            startPlaySpotAspect(playTasks, tPlayTask);
        } else {
            //直接播放正片
            PlayTask tPlayTask = new PlayTask(tPlayItemBean, null);
            startPlayFilmOrTrySee(authResult, tPlayTask, null);
        }
    }

    @Override
    public void showMessage(String errorMsg) {
        new RecmdLicencesHelper().queryLicencesObservable(errorMsg)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProgramLicences>() {
                    @Override
                    public void accept(ProgramLicences tProgramLicences) {
                        if (!isViewInvalid()) {
                            viewRef.get().onLicencesLoaded(tProgramLicences);
                        }
                    }
                });
    }

    @Override
    public void onOrderSuccess(String orderId, AuthResult result) {
        if (isViewInvalid()) {
            LogUtils.debug(TAG, "onOrderSuccess isInvalidMediaPlayerView");
            return;
        }
        SmartPlayItemBean tPlayItemBean = getSmartPlayItem();
        if (tPlayItemBean == null || !TextUtils.equals(orderId, tPlayItemBean.program.getCode())) {
            return;
        }
        if (!isViewInvalid()) {
            viewRef.get().onOrderResult(true);
        }
        tPlayItemBean.authResult = result;
        if (tPlayItemBean.isStageTrySee()) {
            playController.changePlayState(27);
        }
        playController.onOrderSuccess2(tPlayItemBean, result);
    }

    @Override
    public void onOrderError(int errorCode, String errorMsg) {
        if (isViewInvalid()) {
            LogUtils.debug(TAG, "onOrderFail isInvalidMediaPlayerView");
            return;
        }
        playController.onOrderFail();
    }

    @Override
    public void placeOrder(String itemCode, OrderParam orderParam) {
        if ((itemCode == null || itemCode.isEmpty()) || orderParam == null) {
            return;
        }
        OttDataManager.INSTANCE.order(orderParam, new OrderEpgCallback(this, itemCode));
    }

    /**
     * Looks up the stored status by category code, code and type; null for a null program.
     */
    public final ValtaRiaStatus queryValtaRiaStatus(Program program) {
        ValtaRiaStatus tValtaRiaStatus = null;
        if (program != null) {
            tValtaRiaStatus = DataProxy.getInstance()
                    .queryStatus(
                            program.getCategoryCode(),
                            program.getCode(),
                            program.getType());
        }
        return tValtaRiaStatus;
    }

    /**
     * True when there is no reference, the view has been collected, or the view reports
     * isNotPaused() as false; callbacks use it to skip view updates.
     */
    public final boolean isViewInvalid() {
        return viewRef == null || viewRef.get() == null || !viewRef.get().isNotPaused();
    }

    /**
     * Compares the main looper with the calling thread's looper; used only in log lines.
     */
    public final boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public List<Program> getPrograms() {
        return null;
    }

    /**
     * action is the favorite state after the change, as computed in setLooping.
     */
    public void notifyFavoriteChanged(SmartPlayItemBean playItemBean, boolean action) {
        if (playController != null) {
            playController.refreshPlayView(playItemBean, action);
        }
    }

    /**
     * Handles loaded detail, ignored if the item changed. The detail is stored on the current item
     * and a null detail ends with error 15. Otherwise clip codes and title are resolved and the
     * chosen clip is authorized with its episode string through an AuthEpgCallback built for the
     * item, not a task.
     */
    @SetPlayData(dataIndex = 1, sceneType = PlaySceneType.SMART)
    private void onDetailDataGetten(SmartPlayItemBean smartPlayItemBean, ProgramDetail programDetail) {
        LogUtils.debug(TAG, "[onDetailDataGetten] mainThrad " + isOnMainThread());
        if (playController.checkPlayBeanNotChanged(smartPlayItemBean, false)) {
            LogUtils.debug(TAG, "[onDetailDataGetten] mainThrad not change");
            SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
            // Assigned before the null check, so a null result also replaces any earlier detail on
            // the item.
            tCrtPlayItemBean.programDetail = programDetail;
            if (programDetail != null) {
                LogUtils.debug(TAG, "[onDetailDataGetten] " + tCrtPlayItemBean.programDetail + " | " + tCrtPlayItemBean.programDetail.getVideoClips().size());
            }
            if (tCrtPlayItemBean.programDetail == null) {
                playController.notifyPlayError(smartPlayItemBean, 15, "PROGRAM_PLAY_TYPE_VOD_MULTI detail is null");
                return;
            }
            String episode = updateClipAndTitleBeforeAuth();
            LogUtils.debug(TAG, "start auth onDetailDataGetten");
            OttDataManager.INSTANCE.playItem(tCrtPlayItemBean.channelCode, tCrtPlayItemBean.program.getCode(), tCrtPlayItemBean.playVideoClipCode, "", tCrtPlayItemBean.program.getType(), episode, null, new AuthEpgCallback(this, tCrtPlayItemBean));
        }
    }

    /**
     * Sets state 26 when the auth return code is 0, otherwise 27; authResult must not be null
     * since it is read first. Clearing mPlaySpotLight makes a later resume skip spotlights and
     * play the film directly. The view receives the auth result and the queue to start playback.
     */
    @SetPlayData(dataIndex = 1, sceneType = PlaySceneType.SMART)
    private void startPlayFilmOrTrySee(AuthResult authResult, PlayTask playTask, List<PlayTask> playTaskNextList) {
        LogUtils.debug(TAG, "[startPlayFilmOrTrySee]");
        playController.changePlayState(authResult.getReturnCode() == 0 ? 26 : 27);

        SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
        if (tCrtPlayItemBean == null) {
            playController.notifyPlayError(null, 15, "tCrtPlayItemBean is null in startPlayFilmOrTrySee");
            return;
        }
        tCrtPlayItemBean.mPlaySpotLight = null;

        if (!isViewInvalid()) {
            viewRef.get().onAuthResult(authResult, playTask, playController.isPlayingInPlayView(), playTaskNextList);
        }
    }

    @SetPlayData(dataIndex = 1, sceneType = PlaySceneType.SMART)
    private void startPlaySpotAspect(List<PlayTask> playTaskList, PlayTask playTask) {
        LogUtils.debug(TAG, "start auth generateAndExePlayTask");
        OttDataManager.INSTANCE.playItem(playTask.getChannelCode(), playTask.getProgramCode(), "", "", 0, "", null, new AuthEpgCallback(this, playTask, playTaskList));
    }

    @SetPlayData(dataIndex = 1, sceneType = PlaySceneType.SMART)
    private void startPlayNextAspect(List<PlayTask> playTaskList, PlayTask playTask) {
        LogUtils.debug(TAG, "start auth tPlayTask");
        OttDataManager.INSTANCE.playItem(playTask.getChannelCode(), playTask.getProgramCode(), playTask.getVideoClipCode(), "", playTask.getProgramType(), "", null, new AuthEpgCallback(this, playTask, playTaskList));
    }

    /**
     * Returns the format string that updateClipAndTitleBeforeAuth fills with the episode number
     * for untitled clips.
     */
    public final String getEpisodeTitleFormat() {
        return GlobalContext.getInstance().getContext().getResources().getString(R.string.launcher_ep_video_title);
    }

    /**
     * Returns the clip matching the code plus the clip after it, so one or two entries. With no
     * match it returns only the first clip. Example: A, B, C searched for B gives [B, C]; C gives
     * [C]; X gives [A]. The clip list must be non-empty, which updateClipAndTitleBeforeAuth checks
     * before calling.
     */
    public final List<VideoClip> findClipsFromDetail(String hisVideClipCode, ProgramDetail programDetail) {
        List<VideoClip> videoClipList = new ArrayList<>();
        int hisHitIndex = -1;
        for (int i = 0; i < programDetail.getVideoClips().size(); i++) {
            VideoClip videoClip = programDetail.getVideoClips().get(i);
            if (TextUtils.equals(videoClip.getVideoCode(), hisVideClipCode)) {
                //历史记录点 剧集代码 匹配正确
                hisHitIndex = i;
                videoClipList.add(videoClip);
                int nextIndex = hisHitIndex + 1;
                if (nextIndex < programDetail.getVideoClips().size()) {
                    videoClipList.add(programDetail.getVideoClips().get(nextIndex));
                }
                break;
            }
        }

        if (hisHitIndex == -1) {
            LogUtils.error(TAG, "[getVideoClipFromDetail] do not find matched programCode");
            videoClipList.add(programDetail.getVideoClips().get(0));
            if (programDetail.getVideoClips().size() > 1) {
                programDetail.getVideoClips().get(1);
            }
        }
        return videoClipList;
    }

    /**
     * Uses the play record stored for the program code. Without one it picks a random clip and the
     * one after it; otherwise it finds the recorded clip in the detail.
     */
    public final List<VideoClip> getVideoClipsFromRecord(SmartPlayItemBean tPlayItemBean) {
        List<VideoClip> videoClipList = new ArrayList<>();
        String hisVideClipCode = playController.getPlayRecordField(tPlayItemBean.program.getCode());
        LogUtils.debug(TAG, "[getVideoClipFromRecord] " + hisVideClipCode);
        if (TextUtils.isEmpty(hisVideClipCode)) {
            //找不到播放记录，随机选中一集进行播放
            List<VideoClip> clipList = tPlayItemBean.programDetail.getVideoClips();
            int randIndex = 0;
            if (clipList.size() > 1) {
                Random rand = new Random();
                // nextInt(size - 1) yields 0 to size - 2, e.g. 4 clips give 0 to 2, so the index +
                // 1 clip always exists and is added as next.
                randIndex = rand.nextInt(clipList.size() - 1);
            }
            videoClipList.add(clipList.get(randIndex));
            if (clipList.size() - 1 > randIndex) {
                videoClipList.add(clipList.get(randIndex + 1));
            }
        } else {
            videoClipList = findClipsFromDetail(hisVideClipCode, tPlayItemBean.programDetail);
        }
        return videoClipList;
    }

    /**
     * Works out which clip plays, which comes next and the title, writes them onto the current
     * item and returns the episode as a string, "1" by default. Multi-episode items with clips use
     * the explicit clip code, or else the play record or a random pick. A single item with clips
     * plays its first clip with no next.
     */
    public final String updateClipAndTitleBeforeAuth() {
        String episode = "1";
        SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
        if (tCrtPlayItemBean != null && tCrtPlayItemBean.program != null) {
            //重新试着给playVideoCode和playNextVideoCode赋值
            //多集连播时重新确认播放的对象是的哪一集，以及该集播放完成以后下一集的ID
            String videoCode = "";
            String nextVideoCode = "";
            String videoTitle = "";
            List<VideoClip> tVideoClipList;
            if (tCrtPlayItemBean.isMultiVodType()) {
                LogUtils.debug(TAG, "[updateClipAndTitleBeforeAuth] isMultiVodType " + tCrtPlayItemBean.myInfoStr());
                if (tCrtPlayItemBean.programDetail != null
                        && tCrtPlayItemBean.programDetail.getVideoClips() != null
                        && tCrtPlayItemBean.programDetail.getVideoClips().size() > 0) {
                    if (TextUtils.isEmpty(tCrtPlayItemBean.playVideoClipCode)) {
                        //播放代码为空时从播放记录中取
                        tVideoClipList = getVideoClipsFromRecord(tCrtPlayItemBean);
                    } else {
                        tVideoClipList = findClipsFromDetail(tCrtPlayItemBean.playVideoClipCode, tCrtPlayItemBean.programDetail);
                    }

                    // Both helpers return a non-null list with at least one clip here, so get(0)
                    // holds the clip to play.
                    if (tVideoClipList != null) {
                        videoCode = tVideoClipList.get(0).getVideoCode();
                        if (tVideoClipList.size() > 1) {
                            nextVideoCode = tVideoClipList.get(1).getVideoCode();
                        } else {
                            nextVideoCode = "";
                        }

                        // The episode string is built from an int, so loadPreviewImages can parse
                        // it back.
                        episode = "" + tVideoClipList.get(0).getEpisodeIndex();
                        if (TextUtils.isEmpty(tVideoClipList.get(0).getVideoTitle())) {
                            // Example: program "News", untitled clip with episode 3 gives "News "
                            // followed by the format string filled with "3".
                            videoTitle = tCrtPlayItemBean.program.getName() + " " + String.format(getEpisodeTitleFormat(), episode);
                        } else {
                            videoTitle = tCrtPlayItemBean.program.getName() + " " + tVideoClipList.get(0).getVideoTitle();
                        }
                        LogUtils.debug(TAG, "[updateClipAndTitleBeforeAuth] title" + videoTitle);
                    } else {
                        LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] tVideoClipList == null");
                    }
                } else {
                    // Without detail the codes already on the item are kept and the title is the
                    // plain program name.
                    videoCode = tCrtPlayItemBean.playVideoClipCode;
                    nextVideoCode = tCrtPlayItemBean.playNextVideoClipCode;
                    videoTitle = tCrtPlayItemBean.program.getName();
                    LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] isMultiVodType but detail is null");
                }
            } else {
                if (tCrtPlayItemBean.programDetail != null
                        && tCrtPlayItemBean.programDetail.getVideoClips() != null
                        && tCrtPlayItemBean.programDetail.getVideoClips().size() > 0) {
                    videoCode = tCrtPlayItemBean.programDetail.getVideoClips().get(0).getVideoCode();
                    videoTitle = tCrtPlayItemBean.program.getName();
                } else {
                    videoCode = tCrtPlayItemBean.playVideoClipCode;
                    nextVideoCode = tCrtPlayItemBean.playNextVideoClipCode;
                    videoTitle = tCrtPlayItemBean.program.getName();
                }
            }
            // Written even when empty, so a single-clip item with detail ends with
            // playNextVideoClipCode "".
            tCrtPlayItemBean.playVideoClipCode = videoCode;
            tCrtPlayItemBean.playNextVideoClipCode = nextVideoCode;
            tCrtPlayItemBean.programTitle = videoTitle;
        } else {
            LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] tCrtPlayItemBean program null");
        }
        return episode;
    }

    /**
     * Reports a failed detail load with code 16 when the message contains "DNS", otherwise 14;
     * dropped if the item changed.
     */
    public final void reportDetailFailure(SmartPlayItemBean smartPlayItemBean, String errorMsg) {
        LogUtils.debug(TAG, "[onDetailDataFailed] mainThrad " + isOnMainThread());
        if (!playController.checkPlayBeanNotChanged(smartPlayItemBean, false)) {
            return;
        }

        playController.notifyPlayError(smartPlayItemBean, !TextUtils.isEmpty(errorMsg) && errorMsg.contains("DNS") ? 16 : 14, errorMsg);
    }

    /**
     * Fetches detail only when the item has none; otherwise it goes straight to onDetailDataGetten
     * with the existing detail.
     */
    public final void requestDetailThenPlay(SmartPlayItemBean tCrtPlayItemBean) {
        if (tCrtPlayItemBean.programDetail == null) {
            OttDataManager.INSTANCE
                    .getProgramByPath(tCrtPlayItemBean.program.getCategoryCode(), tCrtPlayItemBean.program.getCode())
                    .compose(RxResultHelper.<ProgramDetail>resultTransformer())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ErrorObserver<ProgramDetail>() {
                        @Override
                        public void handleError(ErrorBean errorBean) {
                            if (errorBean == null) {
                                return;
                            }

                            String errorMsg = errorBean.getHintMsg();
                            // An unknown host or error code -89 gets a "DNS" prefix so
                            // reportDetailFailure picks code 16; a null error bean is ignored.
                            if (errorBean.getThrowble() instanceof UnknownHostException || errorBean.getErrorCode() == -89) {
                                errorMsg = "DNS" + errorMsg;
                            }

                            reportDetailFailure(tCrtPlayItemBean, errorMsg);
                        }

                        @Override
                        public void handleData(ProgramDetail programDetail) {
                            onDetailDataGetten(tCrtPlayItemBean, programDetail);
                            LogUtils.debug(TAG, "");
                        }
                    });
        } else {
            onDetailDataGetten(tCrtPlayItemBean, tCrtPlayItemBean.programDetail);
        }
    }

    @Override
    public void playSmartItem(SmartPlayItemBean playItemBean) {
        LogUtils.debug(TAG, "play doRealPlayBean");
        if (playItemBean.isLiveChannel()) {
            LogUtils.debug(TAG, "start auth isLiveChannel");
            OttDataManager.INSTANCE.playItem("", playItemBean.channelCode, "", "", getPlayTypeCode(playItemBean), "", null, new AuthEpgCallback(this, playItemBean));
        } else {
            LogUtils.debug(TAG, "start auth getDetailInfo");
            requestDetailThenPlay(playItemBean);
        }
    }

    /**
     * Maps playType 1 to the program's type, or 0 without a program; 2 to 3; 3 to 2. Any other
     * value and a null item give 0.
     */
    public final int getPlayTypeCode(SmartPlayItemBean tPlayItemBean) {
        if (tPlayItemBean == null) {
            return 0;
        }
        int playTypeCode = 0; //默认为0
        switch (tPlayItemBean.playType) {
            case 1:
                playTypeCode = tPlayItemBean.program != null ? tPlayItemBean.program.getType() : 0;
                break;
            case 2:
                playTypeCode = 3;
                break;
            case 3:
                playTypeCode = 2;
                break;
            default:
                break;
        }

        return playTypeCode;
    }

    /**
     * Advances the queue after a task ends or is skipped, telling the view first. The head is the
     * finished task and is removed. An empty queue tries the next episode and reports error 15
     * when that fails. One left means the film: it starts with the auth result stored on its item.
     * More than one means the next spotlight is authorized. Example: [S1, S2, film] after S1
     * becomes [S2, film] and S2 is authorized.
     */
    public final void popAndDoNextInTodoList(List<PlayTask> playTaskNextList) {
        if (!isViewInvalid()) {
            viewRef.get().onPlayComplete();
        }
        //移除当前任务
        if (playTaskNextList != null && playTaskNextList.size() > 0) {
            playTaskNextList.remove(0);
        }
        if (playTaskNextList == null || playTaskNextList.size() == 0) {
            SmartPlayItemBean tCrtPlayItemBean = getSmartPlayItem();
            if (tCrtPlayItemBean != null && tCrtPlayItemBean.switchToNextEp()) {
                // Clip codes and title are resolved for the new episode before the auth request
                // reads them through the new task.
                String episode = updateClipAndTitleBeforeAuth();
                PlayTask tPlayTask = new PlayTask(tCrtPlayItemBean, null);
                LogUtils.debug(TAG, "start auth switchToNextEp");
                OttDataManager.INSTANCE.playItem(tPlayTask.getChannelCode(), tPlayTask.getProgramCode(), tPlayTask.getVideoClipCode(), "", tPlayTask.getProgramType(), episode, null, new AuthEpgCallback(this, tPlayTask, playTaskNextList));
                setPlayActionAnnotation(tPlayTask.getProgramCode(), tPlayTask.getVideoClipCode());
            } else {
                LogUtils.error(TAG, "[popAndDoNextInTodoList] impossible path, lack of film");
                playController.notifyPlayError(tCrtPlayItemBean, 15, "illegal path or switchEp failed");
            }
        } else if (playTaskNextList.size() == 1){
            PlayTask tPlayTask = playTaskNextList.get(0);
            setPlayActionAnnotation(tPlayTask.getProgramCode(), tPlayTask.getProgramCode());
            startPlayFilmOrTrySee(tPlayTask.mPlayItemBean.authResult, tPlayTask, playTaskNextList);
        }else{
            PlayTask tPlayTask = playTaskNextList.get(0);
            startPlayNextAspect(playTaskNextList, tPlayTask);
            setPlayActionAnnotation(tPlayTask.getProgramCode(), tPlayTask.getVideoClipCode());
        }
    }

    /**
     * Skipped for a null or live item. It resolves the episode, which also rewrites the item's
     * clip fields, and requests program status for previews only when the view implements
     * PreviewView.
     */
    public final void loadPreviewImages(SmartPlayItemBean curPlayItemBean) {
        if (curPlayItemBean == null || curPlayItemBean.isLiveChannel()) {
            LogUtils.error(TAG, "[loadProgramPreviewImages], curPlayItemBean is null or play live program");
            return;
        }
        String programCode = curPlayItemBean.program.getCode();
        String episode = updateClipAndTitleBeforeAuth();
        // The episode string comes from an int or the default "1", so parsing it yields that
        // number.
        int episodeNum = Integer.parseInt(episode);
        LogUtils.debug(TAG, "[loadProgramPreviewImages], programCode: " + programCode + ", episodeNum: " + episodeNum);
        if (!isViewInvalid() && viewRef.get() instanceof PreviewView) {
            final PreviewView view = (PreviewView) viewRef.get();
            OttDataManager.INSTANCE.getProgramStatus(programCode, episodeNum, new ProgramPreviewEpgCallback(view));
        }
    }

    @PlayActionAnnotation(value = "MediaPlayerPresenterImpl", startAction = 4)
    private void setPlayActionAnnotation(String programCode, String videoCode) {
        // 由PlayLogAspectJ切面处理
    }
}
