/*
 * Hosts a video player inside a container view and layers loading, progress, content-tip,
 * order-cover, order-tip, clock and skip-header overlays on top of it. An authorised play request
 * arrives in onAuthResult, which picks a player view type, rebuilds the view and hands the URL,
 * try-see time and product codes to the PlayerMediator. Progress, seek, buffering, error, stop and
 * end callbacks then update the overlays or hand the current task back to the PlaybackController
 * presenter. Remote keys arrive through onKeyDown and onKeyUp as a pair, because onKeyUp ignores
 * releases whose press it did not see. playTask, showFrom, stopFlag and the PlayerHandler, which
 * debounces pending items and ticks the clock, are shared by these paths, and initVariables in
 * onCreateView must create the presenter, handler and mediator before any callback arrives.
 */
package com.lanvezo.ott.launcher.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.play.PlayController2;
import app.play.PlaybackController;
import app.settings.dialog.WatchTimeAlertDialog;
import app.countdown2.CpCodeUtils;
import app.helper.BitRateSource;
import app.helper.TimeFormatUtils;
import app.licence.LicenceCover;
import app.licence.Licences;
import app.error.ErrorObserver;
import app.error.LiveTrySeeUtils;
import app.launcher.content.SmartPlayListener;
import app.model.ProgramPageItem;
import app.order.OttDataManager;
import app.order.current.CloseableOrderView;
import app.order.current.CurrentOrderManager;
import app.player3.PlayerType;
import app.preview.ImageDownloadTask;
import app.preview.PreviewView;
import app.preview.ProgramPreviewWrapper;
import app.recommend2.ExtraDataSource;
import app.recommend2.ScheduleWrapper;
import app.util.TimeCounter;
import playerview.PlayerController;
import playerview.ReportCallback;
import player.view.PlayerView;
import player.view.PlayerViewFactory;
import episode.OnEpisodeItemClickListener;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.data.entity.licences.ProgramLicences;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.player.BitRateEntity;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPreview;
import com.lanvezo.ott.launcher.bean.ErrorBean;
import com.lanvezo.ott.launcher.presenter.MediaPlayerPresenterImpl;
import com.lanvezo.ott.launcher.presenter.RxResultHelper;
import com.lanvezo.ott.launcher.view.OrderCoverView;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.proxy.data.UpdateSchedule;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.HintUpdateToastViewV2;
import com.lanvezo.widget.SkipHeaderTipView;
import com.lanvezo.widget.menu.player.BitRateChooseMenuItemView;
import com.lanvezo.widget.menu.player.MediaPlayerOptionsMenu;
import com.lanvezo.widget.menu.player.PlayRatioItemView;
import com.lanvezo.widget.menu.player.PlayRatioMenuItemView;
import com.lanvezo.widget.menu.player.PlaySpeedMenuItemView;
import com.lanvezo.widget.menu.player.RelativeRecommendMenuItemView;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.player.VideoContentTipView;
import com.lanvezo.widget.player.VideoOrderTipView;
import com.lanvezo.widget.player.VideoProgressView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player callback, the smart-play listener and the callbacks of the order cover,
 * order tip and content tip, so one instance is registered with the mediator, the presenter and
 * those views.
 */
public class MediaPlayerFragment extends Fragment implements PlayerMediator.PlayerCallback, SmartPlayListener,
        OrderCoverView.OrderActionListener, VideoOrderTipView.OrderCallback, VideoContentTipView.TipCallback, PreviewView, CloseableOrderView {
    public static final String TAG = MediaPlayerFragment.class.getSimpleName() + "_WANCG";

    /**
     * Simple class name of the host activity. onCreateView sets it only at its end, so it is still
     * empty in onCreateView's own log line and in the log line of initVariables.
     */
    public String activityName = "";

    /**
     * Inflated layout root. onPosition and onPlayStop return early while it is null, and
     * onVisibility switches it between visible and invisible.
     */
    public View rootView;

    /**
     * 正在播放的任务
     */
    public PlayTask playTask;
    /**
     * 正在播放的多片列表
     */
    public List<PlayTask> playTaskList;
    /**
     * 是否已暂停
     */
    public boolean isPaused;
    /**
     * Set through setController. Its seekTo calls with (3, 1) and (3, 2) move the user elsewhere,
     * and init(activity, code) reports an error code.
     */
    public PlayerController fragmentNavigator;
    /**
     * Stored by setPresenter. initVariables passes it to the MediaPlayerPresenterImpl it creates,
     * so setPresenter has to run before onCreateView for the presenter to receive it.
     */
    public PlayController2 mediaPresenterView;
    /**
     * Created once in initVariables and set to null in onDestroy, which is why most callbacks
     * check it for null before use.
     */
    public PlaybackController playPresenter;
    /**
     * Drives the actual player. It is built in initVariables while playerView is still null, and
     * resetPlayerViewer attaches each new player view to it through setPlaySource.
     */
    public PlayerMediator playerHelper;
    /**
     * Created in initVariables on the thread running onCreateView and used for the delayed
     * pending-play and clock messages. onStop empties its queue, and onDestroy also drops the
     * reference.
     */
    public PlayerHandler handler;

    /**
     * Player type last chosen in onAuthResult; resetPlayerViewer builds playerView from it.
     */
    public PlayerType playerType;
    public PlayerView playerView;
    public FrameLayout playerContainer;
    public ImageView bigImageView;
    public HintUpdateToastViewV2 hintUpdateToastView;
    public LoadingCircleView loadingView;
    public VideoProgressView progressView;
    public VideoContentTipView tipView;
    public TextView timeTextView;
    public OrderCoverView orderCoverView;
    public VideoOrderTipView orderTipView;
    public SkipHeaderTipView skipHeaderTipView;
    /**
     * Seek position built up over repeated left/right key-downs. -1 means no seek is pending, and
     * onKeyUp commits it through seekEnd.
     */
    public int seekTarget;
    /**
     * Play errors since the last first frame. onFirstFrame resets it to 0, and onError stops
     * resetting the player once it reaches 5.
     */
    public int errorCount;

    /**
     * 试看时间是否已到
     */
    public boolean trySeeTimeReached = false;
    /**
     * Set by onKeyDown so that onKeyUp acts only on a release whose press this fragment saw;
     * onKeyUp clears it again.
     */
    public boolean keyPressed;
    /**
     * Makes the stop work in onPlayStop run once per play request. onAuthResult and initVariables
     * reset it to false.
     */
    public AtomicBoolean stopFlag = new AtomicBoolean(false);
    /**
     * True while an image requested by showBigImage is still loading. hideBigImage clears it, so a
     * late Glide result is no longer treated as current.
     */
    public AtomicBoolean loadingImageFlag = new AtomicBoolean(false);
    /**
     * Running download of seek-preview thumbnails. showPreview cancels and replaces it,
     * resetSeekPreview cancels it, and showImages clears it once the bitmaps arrive.
     */
    public ImageDownloadTask seekPreviewTask = null;
    /**
     * Source value from the last onChannelPlay, -1 before any call. With 1, tasks without a
     * channel code are invalid. With 2, up/down switching works in onKeyUp and the OK tip shows.
     * With -1 or 2, content names are passed as looping.
     */
    public int showFrom = -1;

    /**
     * Licence data from onLicencesLoaded, or null after resetLicences. updateLicencesView shows a
     * licence overlay only while it is non-null.
     */
    public Licences licences = null;

    /**
     * Installs the checker whose isReady() gates onAuthResult, onResume and the cover image in
     * showBigImage. Without a checker, onAuthResult and onResume treat playback as allowed, but
     * showBigImage never lets Glide place the loaded image.
     */
    public void setPlayableChecker(ReportCallback playableChecker) {
        this.playableChecker = playableChecker;
    }

    /**
     * Besides isReady, this checker receives onReport with the channel code, channel name and
     * programme title once updateVideoContentName has found a channel.
     */
    public ReportCallback playableChecker;

    /**
     * Set when an up/down switch in onKeyUp queues an item, and cleared when the pending-play
     * message runs. While it is set, OK in onKeyDown does not open the list through seekTo(3, 2).
     */
    public boolean orderTipPending = false;
    /**
     * Follows the content tip through onShow and onDismiss, and is also written by
     * showAutoHideOrderTip. onAuthResult skips the auto-hiding order tip while it is true.
     */
    public boolean recmdTipVisible = false;

    /**
     * 当前弹出的设置菜单
     */
    public WeakReference<MediaPlayerOptionsMenu> optionsMenuRef = null;

    /**
     * 视频的播放速度，默认1倍速(100%)
     */
    public int playSpeed = 100;

    /**
     * Ratio choices, loaded by resetPlayerViewer when no ratio change is carried over.
     * showOptionsMenu reads the list, so it assumes a player view has been set up first.
     */
    public List<PlayRatioItemView.RatioItemData> playRatios;
    /**
     * Index into playRatios of the starting ratio. resetPlayerViewer resets it to 0 when it falls
     * outside the list.
     */
    public int defaultRatioIndex;
    /**
     * Ratio picked in the options menu, or null for the default. resetPlayerViewer applies it
     * again only when ratioChanged is set; otherwise it resets it to null.
     */
    public PlayRatioItemView.RatioItemData selectedRatio;
    /**
     * 是否支持变速播放
     */
    public boolean speedSupported = false;

    /**
     * Dialog created by onLocked. It is dismissed and dropped on unlock and in onStop.
     */
    public WatchTimeAlertDialog parentLockDialog;
    /**
     * Set when a menu item changes playback, so that the menu's dismiss listener does not bring
     * the progress bar and clock back.
     */
    public boolean menuItemClicked = false;
    /**
     * Set before moving to another part (an episode click, or onEnd with a multi-part list). The
     * next resetPlayerViewer then keeps selectedRatio instead of reloading the defaults, and
     * clears this flag.
     */
    public boolean ratioChanged = false;

    /**
     * Inflates the layout, looks up and wires the overlays, then creates the presenter, handler
     * and mediator through initVariables. The activity name is read last, after the first log line
     * has already used the empty value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG + " | " + activityName, "[onCreateView]");

        rootView = inflater.inflate(R.layout.media_fragment, container, false);
        bindViews(rootView);
        initVariables();
        activityName = getActivity().getClass().getSimpleName();
        return rootView;
    }

    /**
     * Tears down in order: pending handler messages first, so no delayed play or clock tick can
     * fire, then the mediator's player, then presenter playback. Each reference is set to null, so
     * later callbacks find it null and skip their work.
     */
    @Override
    public void onDestroy() {
        LogUtils.debug(TAG + " | " + activityName, "[onDestroy]");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (playerHelper != null) {
            playerHelper.release();
            playerHelper = null;
        }
        if (playPresenter != null) {
            playPresenter.stopPlayback();
            playPresenter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(TAG + " | " + activityName, "[onDestroyView]");
        super.onDestroyView();
    }

    /**
     * Entry point for each authorised play request. It returns at once when there is no mediator,
     * the fragment is paused or the checker disallows playback. Otherwise it clears the overlays,
     * handles the two hand-back cases (no URL, negative try-see time), rebuilds the player view
     * for the content source, starts the mediator at normal speed and refreshes the titles and
     * tips.
     */
    @Override
    public void onAuthResult(AuthResult authResult, PlayTask task,
                             boolean taskReady, List<PlayTask> multiPlayList) {

        boolean backVideoCouldPlay = true;
        if (playableChecker != null) {
            backVideoCouldPlay = playableChecker.isReady();
        }
        LogUtils.debug(TAG + " | " + activityName, "[doPlay] " +
                "backVideoCouldPlay" + backVideoCouldPlay + ", authResult=" + (new Gson().toJson(authResult, AuthResult.class)));
        if (playerHelper == null || isPaused || !backVideoCouldPlay) {
            return;
        }

        hideViews(true);
        stopFlag.set(false);

        if (playerView != null) {
            playerView.getView().setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.show();
        }

        // 先检查播放地址
        String url = getPlayUrl(authResult);
        // The product codes are built before the URL check, so buildProductCodes also runs for
        // requests that end without a URL.
        String productCodes = buildProductCodes(authResult);
        // Without a URL nothing plays here. A try-see task is handed back through prepareTasks;
        // any other task is reported through playTaskAt with code 13 and a message.
        if (TextUtils.isEmpty(url)) {
            if (playPresenter != null) {
                if (task.isTrySee()) {
                    playPresenter.prepareTasks(task, multiPlayList);
                } else {
                    playPresenter.playTaskAt(task, multiPlayList, 13, "play url is null");
                }
            }
            return;
        }

        // hasReachedTrySeeTime later multiplies this value by 1000 and compares the result with
        // the player position.
        int trySeeTime = authResult.getTrySeeTime();
        LogUtils.debug(TAG + " | " + activityName, "[doPlay] trySeeTime " + trySeeTime);

        if (task.isTrySee() && trySeeTime < 0) {
            // 试看时长为负数时不播放
            setCoverDrawable(getActivity().getResources().getDrawable(R.drawable.detail_video_default_bg_layer_list));
            hideLoading();

            if (playPresenter != null) {
                // The tasks are stored but not started, so the default cover set just above stays
                // visible.
                playPresenter.setPlayTasks(task, multiPlayList);
            }
            return;
        }
        // Only requests that pass the checks above become the current task; the earlier returns
        // leave playTask and playTaskList unchanged.
        playTask = task;
        playTaskList = multiPlayList;

        CpCodeUtils.Impl cpCodeUtils = CpCodeUtils.Impl;
        // The three CpCodeUtils checks are tried in order and the first match picks its SDK player
        // type; if none matches, the system player is used. The player view is rebuilt for every
        // play request.
        resetPlayerViewer(cpCodeUtils.isYoukuWithIds(authResult.getCpCode(), authResult.getVid(), authResult.getFid())
                ? PlayerType.PLAYER_YOUKU_SDK
                : cpCodeUtils.isIqiyi(authResult.getCpCode()) ? PlayerType.PLAYER_IQIYI_SDK
                : cpCodeUtils.isTencent(authResult.getCpCode()) ? PlayerType.PLAYER_TENCENT_SDK
                : PlayerType.PLAYER_TYPE_SYSTEM);

        // Every new play starts at speed 100, and the mediator gets the same value, so the speed
        // menu and the player agree.
        playSpeed = 100;
        playerHelper.getPlayerOption(100);
        // 开始播放
        playerHelper.playWithAuth(authResult, trySeeTime, task, productCodes);

        LogUtils.debug(TAG + " | " + activityName, "[doPlay] " + task.getProgramTitle());
        LogUtils.debug(TAG + " | " + activityName, "[doPlay] bRecmdFragmentContentTipVisible" + recmdTipVisible);

        updatePlayTask(task);

        // A ready, valid task shows the content tip at once. Otherwise, when the presenter state
        // is 1, the item has isResumeFlag set and the content tip is not up, the auto-hiding order
        // tip is shown instead.
        if (taskReady && isPlayTaskValid(task)) {
            tipView.show();
        } else if (playPresenter.getPlayerState() == 1 && isPlayTaskValid(task) && playTask.mPlayItemBean.isResumeFlag && !recmdTipVisible) {
            LogUtils.debug(TAG, "showAutoHideOrderTipView");
            showAutoHideOrderTip(true);
        }

        // A non-empty programme code goes to the presenter's showMessage after the views have been
        // set up.
        String programCode = task.getProgramCode();
        if (!TextUtils.isEmpty(programCode)) {
            playPresenter.showMessage(programCode);
        }
    }

    /**
     * Replaces the current task with a new PlayTask for the new item, with no multi-part list, and
     * refreshes the titles. playTaskList keeps its previous value.
     */
    @Override
    public void onItemChanged(SmartPlayItemBean newPlayBean, SmartPlayItemBean oldPlayItem) {
        LogUtils.debug(TAG, "[onPlayContentChange]");
        LogUtils.debug(TAG
                , "[onPlayContentChange]" + "oldPlayItem="
                        + (oldPlayItem == null ? "" : oldPlayItem.myInfoStr())
                        + ", newPlayBean=" + (newPlayBean == null ? "" : newPlayBean.myInfoStr()));
        hideViews(true);
        playTask = new PlayTask(newPlayBean, null);
        updatePlayTask(playTask);
    }

    /**
     * Records that the try-see limit was hit, so hasReachedTrySeeTime reports it for live tasks,
     * and hands the current task back to the presenter. onFirstFrame clears the record.
     */
    @Override
    public void onTrySeeTimeReached() {
        LogUtils.debug(TAG + " | " + activityName, "[uiReachTrySeeTime] ");
        trySeeTimeReached = true;
        if (playPresenter != null) {
            playPresenter.prepareTasks(playTask, playTaskList);
        }
    }

    /**
     * Status 3 is ignored. For status 1 with seek error 2, the order tip is hidden and a visible
     * order cover switches to programme info without the programme view. Other combinations do
     * nothing. onTrialTime forwards its two values here.
     */
    @Override
    public void onUiPlayStatus(int lastPlayStatus, int lastSeekError) {
        if (lastPlayStatus == 3) {
            return;
        }
        if (lastPlayStatus == 1 && lastSeekError == 2) {
            if (orderTipView.isShown()) {
                orderTipView.hide();
            }
            if (orderCoverView.isShown()) {
                orderCoverView.showProgramInfo(playTask.mPlayItemBean.program, false);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * True only for a film or try-see task whose item is not a live channel. onPlayStop uses it to
     * decide whether to report the remaining time.
     */
    public final boolean isFilmOrTrySee() {
        if (playTask == null) {
            return false;
        }
        return playTask.isPlayFilmOrTrysee() && !playTask.mPlayItemBean.isLiveChannel();
    }

    /**
     * Clears every overlay, the order cover and loading circle included, then resets the
     * presenter's player.
     */
    @Override
    public void onPlayComplete() {
        LogUtils.debug(TAG + " | " + activityName, "[onFilmOrTryseePlayEnd]");
        hideViews(true);
        if (playPresenter != null) {
            playPresenter.resetPlayer();
        }
    }

    /**
     * Reports the mediator's playing state, or false once onDestroy has dropped the mediator.
     */
    @Override
    public boolean isActive() {
        return playerHelper == null ? false : playerHelper.isPlaying();
    }

    /**
     * Debounces item updates. Each call removes any queued pending-play message and stores the
     * newest item, so only the last item within 500 ms reaches startSmartPlay in PlayerHandler.
     * Example: updates at 0, 200 and 400 ms play only the third item, at 900 ms.
     */
    @Override
    public void onItemUpdate(SmartPlayItemBean playBean) {
        handler.removeMessages(PlayerHandler.HANDLER_PLAY_PENDING);
        handler.pendingItem = playBean;
        handler.sendEmptyMessageDelayed(PlayerHandler.HANDLER_PLAY_PENDING, 500);
    }

    /**
     * Shows channel and programme names for a live task. With the channel cached, the title comes
     * from its schedule straight away. Otherwise the task's own names are shown first, the channel
     * map is fetched for this one code and stored in ExtraDataSource, and the title is updated on
     * the main thread.
     */
    public final void loadChannelAndPlay(final PlayTask playTask, final boolean isLoop) {
        JxChannel jxChannel = ExtraDataSource.getInstance().findCachedChannel(playTask.getChannelCode());
        if (jxChannel == null) {
            List<String> channelCodeList = new ArrayList<>();
            tipView.setContentName(
                    playTask.getChannelName(), playTask.getProgramTitle(),
                    true, isLoop);
            channelCodeList.add(playTask.getChannelCode());
            OttDataManager.INSTANCE
                    .getJxChannelMap(channelCodeList, true)
                    .compose(RxResultHelper.<JxChannelMap>resultTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorObserver<JxChannelMap>() {
                        // A failed fetch leaves the task's own channel and programme names in the
                        // tip.
                        @Override
                        public void handleError(ErrorBean errorBean) {
                            tipView.setContentName(
                                    playTask.getChannelName(), playTask.getProgramTitle(),
                                    true, isLoop);
                        }

                        @Override
                        public void handleData(JxChannelMap jxChannelMap) {
                            // A null or empty map keeps the names that were shown before the
                            // request.
                            if (jxChannelMap == null || jxChannelMap.isEmpty()) {
                                return;
                            }
                            ExtraDataSource.getInstance().setChannelData(jxChannelMap);
                            JxChannel jxChannel = jxChannelMap.get(playTask.getChannelCode());
                            updateVideoContentName(playTask, isLoop, jxChannel);
                        }
                    });
        } else {
            updateVideoContentName(playTask, isLoop, jxChannel);
        }
    }

    /**
     * Takes the programme title from the channel's current schedule entry, or an empty title when
     * the channel or its schedule is missing. Both paths pass true as the third argument. The
     * checker receives onReport only when a channel was found.
     */
    public final void updateVideoContentName(PlayTask playTask, boolean isLoop, JxChannel jxChannel) {
        LogUtils.debug(TAG + " | " + activityName, "[updateVideoContentName]");
        String programTitle = "";
        if (jxChannel == null) {
            tipView.setContentName(playTask.getChannelName(), programTitle, true, isLoop);
            return;
        }
        ScheduleWrapper scheduleWrapper = ScheduleWrapper.fromChannel(jxChannel);
        if (scheduleWrapper != null && scheduleWrapper.schedule != null) {
            programTitle = scheduleWrapper.schedule.getName();
        }
        LogUtils.debug(TAG + " | " + activityName, "[updateVideoContentName]programTitle=" + programTitle);
        tipView.setContentName(playTask.getChannelName(), programTitle, true, isLoop);
        if (playableChecker != null) {
            playableChecker.onReport(playTask.mPlayItemBean.channelCode, playTask.getChannelName(), programTitle);
        }
    }

    /**
     * Starts downloading the thumbnail sheets used for seek previews, cancelling any earlier
     * download first so that only the latest one is tracked. The wrapper supplies the URLs, grid
     * columns and rows, total count and interval, and the task later returns bitmaps through
     * showImages.
     */
    @Override
    public void showPreview(ProgramPreview programPreview) {
        if (programPreview == null) {
            LogUtils.error(TAG, "[getPreviewImages], programPreview is null");
            return;
        }
        if (seekPreviewTask != null) {
            seekPreviewTask.cancel(true);
        }

        ProgramPreviewWrapper p = new ProgramPreviewWrapper(programPreview);
        seekPreviewTask = new ImageDownloadTask(this
                , p.getUrls()
                , p.getColumns()
                , p.getRows()
                , p.getTotal()
                , p.getInterval());
        seekPreviewTask.execute();
    }

    /**
     * Clears the progress bar's preview bitmaps, passing 10 as the interval, and cancels any
     * pending download. onPlayStop calls this on every stop.
     */
    @Override
    public void resetSeekPreview() {
        if (tipView != null) {
            progressView.setPreviewBitmaps(null, 0
                    , 0, 10, 0);
        }
        if (seekPreviewTask != null) {
            seekPreviewTask.cancel(true);
        }
    }

    /**
     * Handles remote key presses forwarded by the host. It returns true for back, left/right and
     * OK/enter even when it takes no action, so those keys are consumed; every other key returns
     * false. keyPressed is set for all keys, so onKeyUp can act on the matching release.
     */
    public boolean onKeyDown(View v, KeyEvent event) {
        int keyCode = event.getKeyCode();
        LogUtils.debug(TAG + " | " + activityName, "keyCode " + keyCode);
        keyPressed = true;
        switch (keyCode) {
            // Back closes one layer, checked in this order: the content tip, then the progress bar
            // (stopping a prepared player), then, in presenter state 3, it leaves through
            // seekTo(3, 1).
            case KeyEvent.KEYCODE_BACK: {
                if (tipView.isShown()) {
                    tipView.cancelAndHide();
                } else if (progressView.isShown() && playerHelper.isPrepared()) {
                    playerHelper.stopPlayer();
                } else if (playPresenter.getPlayerState() == 3) {
                    if (fragmentNavigator != null) {
                        fragmentNavigator.seekTo(3, 1);
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Seeking needs a prepared player, a non-live item and no order cover. The first
                // press while the progress bar is hidden only shows the bar at the current
                // position, without seeking.
                if (canSeekOrShow()) {
                    tipView.hideView();
                    if (!progressView.isShown()) {
                        LogUtils.debug(TAG + " | " + activityName, " onKeyDown seekEndAndPreview");
                        playerHelper.seekEnd(-1);
                        seekTarget = -1;
                        int position = playerHelper.getCurrentPosition();
                        int duration = playerHelper.getDuration();
                        progressView.seekEndAndPreview(position, duration);
                        return true;
                    }
                    // Tracking the event lets the framework report a long press for a key that is
                    // held down.
                    event.startTracking();

                    // The first flag is true while the repeat count is at most 1, and the second
                    // from a count of 5, that is the sixth auto-repeat. The last argument is true
                    // for right. The returned target is kept for seekEnd in onKeyUp.
                    seekTarget = playerHelper.seekTo(event.getRepeatCount() <= 1
                            , event.getRepeatCount() >= 5
                            , seekTarget
                            , (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode));
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                // OK toggles pause only while the progress bar is up. Otherwise a live-channel
                // task returns without action unless it has a channel code and showFrom is 2, and
                // the list opens through seekTo(3, 2) unless an up/down switch is still pending.
                if (progressView.isShown()) {
                    if (canSeekOrShow()) {
                        playerHelper.togglePause();
                    }
                } else {
                    if (!isLiveWithChannel() && isLiveChannelTask()) {
                        return true;
                    }
                    if (!orderTipPending) {
                        fragmentNavigator.seekTo(3, 2);
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    public final boolean isLiveChannelTask() {
        return playTask != null && playTask.mPlayItemBean != null && playTask.mPlayItemBean.isLiveChannel();
    }

    /**
     * True for a live-channel task that has a channel code and was shown from source 2.
     */
    public final boolean isLiveWithChannel() {
        boolean isLiveChannel = playTask != null && playTask.mPlayItemBean != null &&
                !TextUtils.isEmpty(playTask.mPlayItemBean.channelCode)
                && this.playTask.mPlayItemBean.isLiveChannel();
        return isLiveChannel && isFromTypeTwo();
    }

    /**
     * Precondition for seeking, pausing and the options menu: a prepared player, a non-live item
     * and no order cover. It expects the views and mediator to exist, that is after onCreateView
     * and before onDestroy.
     */
    public final boolean canSeekOrShow() {
        return playerHelper.isPrepared() && !isLiveChannelTask() && !orderCoverView.isShown();
    }

    /**
     * Forwards the code only while the fragment is visible, so an error raised by a hidden
     * fragment is dropped.
     */
    @Override
    public void showError(int errorCode) {
        if (fragmentNavigator != null && isVisible()) {
            fragmentNavigator.init(getActivity(), errorCode);
        }
    }

    /**
     * Acts only on releases whose press onKeyDown saw. With showFrom 2, up and down switch items
     * and mark the switch as pending; they prefer an item still waiting in the handler's 500 ms
     * debounce over the presenter's current item. Down on a seekable item with the progress bar up
     * opens the options menu instead. Left/right commit the seek.
     */
    public boolean onKeyUp(View v, KeyEvent event) {
        LogUtils.debug(TAG + " | " + activityName, "onKeyUp keyCode " + event.getKeyCode());
        if (!keyPressed) {
            return false;
        }
        keyPressed = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isFromTypeTwo()) {
                    hideViews(true);
                    playPresenter.updateSmartItem(handler.hasMessages(PlayerHandler.HANDLER_PLAY_PENDING)
                            ? handler.pendingItem : playPresenter.getSmartPlayItem(), false);
                    orderTipPending = true;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (canSeekOrShow() && progressView.isShown()) {
                    hideViews(true);
                    // The menu opens with the DPAD_DOWN key code, as single when the presenter has
                    // no item detail, and with focus type 1.
                    showOptionsMenu(KeyEvent.KEYCODE_DPAD_DOWN,
                            playPresenter.getItemDetail() != null ? playPresenter.getItemDetail().isSingle() : true,
                            1);
                } else if (isFromTypeTwo()) {
                    hideViews(true);
                    playPresenter.updateSmartItem(handler.hasMessages(PlayerHandler.HANDLER_PLAY_PENDING) ?
                            handler.pendingItem : playPresenter.getSmartPlayItem(), true);
                    orderTipPending = true;
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (canSeekOrShow()) {
                    // Commits the target built up in onKeyDown; it is -1 when the key press only
                    // opened the progress bar.
                    playerHelper.seekEnd(seekTarget);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The first rendered frame resets the error count and the try-see record, so a later failure
     * starts a fresh retry budget. It also clears the cover image and calls the presenter's
     * pausePlayback.
     */
    @Override
    public void onFirstFrame() {
        LogUtils.debug(TAG, "mBigImage uiPlayFirstFrame");
        LogUtils.debug(TAG + " | " + activityName, "[uiPlayFirstFrame] ");
        errorCount = 0;
        trySeeTimeReached = false;
        hideBigImage();
        if (playPresenter != null) {
            playPresenter.pausePlayback();
        }
    }

    /**
     * Wraps the loaded licences and redraws the overlay at once, since playback may already be
     * running.
     */
    @Override
    public void onLicencesLoaded(ProgramLicences licences) {
        this.licences = new Licences(licences);
        updateLicencesView();
    }

    /**
     * Redraws the licence overlay for the current position and hides the loading circle.
     */
    @Override
    public void onPlayBegin() {
        LogUtils.debug(TAG + " | " + activityName, "[uiStartPlay] ");
        updateLicencesView();
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Counts the error and chooses between a reset and a report. Type 16 is always reported. For
     * other types, while fewer than 5 errors have occurred and the presenter is not playing, the
     * overlays are cleared and the player is reset. An error during playback, or the fifth error,
     * is reported through the navigator when visible. Example: with errorCount at 4, the next
     * error makes it 5 and is reported.
     */
    @Override
    public void onError(int errorType, String error) {
        LogUtils.error(TAG + " | " + activityName, "[onPlayError] " + errorType + "|" + error + " " +
                "count:" + errorCount);
        errorCount++;
        if (errorType == 16) {
            if (fragmentNavigator != null && isVisible()) {
                fragmentNavigator.init(getActivity(), errorType);
            }
        } else {
            if (errorCount < 5) {
                if (!playPresenter.isPlaying()) {
                    hideViews(true);
                    if (playPresenter != null) {
                        playPresenter.resetPlayer();
                    }
                } else {
                    if (fragmentNavigator != null && isVisible()) {
                        fragmentNavigator.init(getActivity(), errorType);
                    }
                }
            } else {
                if (fragmentNavigator != null && isVisible()) {
                    fragmentNavigator.init(getActivity(), errorType);
                }
            }
        }
    }

    /**
     * Hides every overlay and returns whether the progress bar, content tip, clock or order cover
     * was actually visible; the order tip, skip-header tip and options menu are hidden too but do
     * not count. With hideOrderView false, the order cover stays and only its info part is hidden.
     * loadingInclude decides whether the loading circle is hidden too.
     */
    public final boolean hideAllViews(boolean hideOrderView, boolean loadingInclude) {
        LogUtils.debug(TAG, "hideAllViews");
        boolean needToHide = false;
        if (progressView.isShown()) {
            progressView.hide();
            // Hiding the progress bar also calls removePlayShow on the mediator.
            playerHelper.removePlayShow();
            needToHide = true;
        }
        if (tipView.isShown()) {
            tipView.hideView();
            needToHide = true;
        }
        if (timeTextView.isShown()) {
            hideTimeView();
            needToHide = true;
        }
        if (orderCoverView.isShown()) {
            LogUtils.debug(TAG, "mVideoOrderCoverView is shown");
            if (hideOrderView) {
                orderCoverView.hide();
            } else {
                orderCoverView.hideInfoView();
            }
            needToHide = true;
        }
        if (loadingInclude) {
            loadingView.hide();
        }
        orderTipView.hide();
        skipHeaderTipView.hide();
        dismissOptionsMenu();

        return needToHide;
    }

    /**
     * Removing the clock message ends the one-second updateClock loop, which otherwise keeps
     * scheduling itself again.
     */
    public final void hideTimeView() {
        timeTextView.setVisibility(View.GONE);
        handler.removeMessages(PlayerHandler.HANDLER_UPDATE_CLOCK);
    }

    /**
     * Shorthand for hideAllViews that always hides the loading circle as well.
     */
    public final boolean hideViews(boolean hideOrderView) {
        return hideAllViews(hideOrderView, true);
    }

    /**
     * Adjusts the overlays when the fragment moves to position `to`. For a live task with the
     * order cover up, everything is hidden (keeping the loading circle for 2) and the cover shows
     * programme info; otherwise the overlays are hidden and the order cover is kept. Then position
     * 2 hides a non-live cover's info part, 1 shows order info for a live task or hides the cover
     * and pauses a prepared player, and -1 releases the presenter's player.
     */
    @Override
    public void onPosition(int to) {
        LogUtils.debug(TAG + " | " + activityName, "[hide] to = " + to + " mRootView = " + rootView);
        if (rootView == null) {
            return;
        }
        boolean liveCoverHandled = false;
        if (playTask != null && playTask.isLive()) {
            LogUtils.debug(TAG);
            if (orderCoverView.isShown()) {
                if (to == 2) {
                    hideAllViews(true, false);
                } else {
                    hideViews(true);
                }
                orderCoverView.showProgramInfo(playTask.mPlayItemBean.program, false);
                liveCoverHandled = true;
            }
        }
        if (!liveCoverHandled) {
            if (to == 2) {
                hideAllViews(false, false);
            } else {
                hideViews(false);
            }
        }
        if (to == 2) {
            if (orderCoverView.isShown()) {
                LogUtils.debug(TAG, "VIDEO_STREAM_FRAGMENT");
                if (playTask != null && !playTask.isLive()) {
                    orderCoverView.hideInfoView();
                }
            }
        } else if (to == 1) {
            if (orderCoverView.isShown()) {
                if (playTask.isLive()) {
                    orderCoverView.showOrderInfo(playTask.mPlayItemBean.program);
                } else {
                    orderCoverView.hide();
                }
                if (playerHelper.isPrepared()) {
                    playerHelper.pause();
                }
            }
        } else if (to == -1) {
            if (playPresenter != null) {
                playPresenter.releasePlayer();
            }
        }
    }

    @Override
    public void hideProgressView() {
        progressView.hide();
    }

    @Override
    public void onBufferingDone() {
        loadingView.hide();
    }

    @Override
    public void onBuffering() {
        loadingView.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onFirstFramePlay() {

    }

    /**
     * The navigator must be set before key or error handling can route anywhere.
     */
    @Override
    public void setController(PlayerController controller) {
        fragmentNavigator = controller;
    }

    /**
     * Also makes this fragment the presenter's media player view. Call it before onCreateView so
     * that initVariables passes the presenter on.
     */
    public void setPresenter(PlayController2 presenter) {
        this.mediaPresenterView = presenter;
        if (presenter != null) {
            presenter.setMediaPlayerView(this);
        }
    }

    // --- PlayerMediator.PlayerCallback / PlayerView members with no body of their own above ---

    @Override
    public void onPlayerReadyChanged(boolean isBuffering) {
        // Maps the mediator's buffering flag onto the loading circle: true shows it, false hides
        // it.
        if (isBuffering) {
            onBuffering();
        } else {
            onBufferingDone();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /** The player did not start within its time limit: shown like a play error. */
    @Override
    public void onPlayTimeout() {
        onErrorMessage(getString(R.string.play_timeout_hint));
    }

    @Override
    public void showLoading() {
        loadingView.show();
    }

    @Override
    public void onSmartPlayIndexChanged(int index) {
        LogUtils.debug(TAG, "[onSmartPlayIndexChanged] index=" + index);
    }

    /** Smart (continuous) play runs while the fragment is shown and not paused. */
    @Override
    public boolean isSmartPlayEnabled() {
        return isAdded() && !isHidden() && isNotPaused();
    }

    /**
     * Each new smart-play item starts loading its channel image as the cover.
     */
    @Override
    public void onSmartPlayItemChanged(SmartPlayItemBean itemBean) {
        showBigImage(itemBean);
    }

    @Override
    public void onStatusChanged(boolean result) {
        onConnectivityChanged(result);
    }

    /**
     * A failed switch clears all overlays; a successful one leaves them as they are.
     */
    @Override
    public void onSwitchResult(boolean result) {
        if (!result) {
            hideViews(true);
        }
    }

    /**
     * Releases the mediator's player but keeps the reference, unlike onDestroy.
     */
    @Override
    public void release() {
        if (playerHelper != null) {
            playerHelper.release();
        }
    }

    /**
     * Reuses onUiPlayStatus, passing duration as the status and switchTime as the seek error.
     */
    @Override
    public void onTrialTime(int duration, int switchTime) {
        onUiPlayStatus(duration, switchTime);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the layout keeps its space.
     */
    @Override
    public void onVisibility(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onStart3() {
    }

    /** The content tip (programme name) became visible. */
    @Override
    public void onShow() {
        recmdTipVisible = true;
    }

    /** The content tip was hidden again. */
    @Override
    public void onDismiss() {
        recmdTipVisible = false;
    }

    /**
     * Leaves through seekTo(3, 1) one second later, posted on the handler; if onStop empties the
     * handler queue first, the posted exit is dropped.
     */
    @Override
    public void close() {
        LogUtils.debug(TAG, "debugkk - goBackAndQuitOrder run");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentNavigator.seekTo(3, 1);
            }
        }, 1000L);
    }

    @Override
    public boolean isNotPaused() {
        return !isPaused;
    }

    /**
     * Starts smart play with both flags false and 3 and 4 as the last arguments, while the
     * pending-play path in PlayerHandler passes 3 and 3.
     */
    @Override
    public void playSmartItem(SmartPlayItemBean smartItem) {
        if (playPresenter != null) {
            playPresenter.startSmartPlay(smartItem, false
                    , false
                    , 3
                    , 4);
        }
    }

    @Override
    public void onItemSelected(SmartPlayItemBean bean) {
        if (playPresenter != null) {
            playPresenter.playSmartItem(bean);
        }
    }

    /**
     * Dropping the licences makes updateLicencesView release the overlay.
     */
    @Override
    public void resetLicences() {
        LogUtils.debug(TAG, "[MediaPlayerFragment.resetLicencesInfo]");
        licences = null;
        updateLicencesView();
    }

    public void setPendingOrder(boolean isPending) {
        orderTipPending = isPending;
    }

    /**
     * Looks up all overlays and registers this fragment as the callback of the order cover, order
     * tip and content tip. The toast view is looked up through the rootView field, which
     * onCreateView assigns before calling this.
     */
    public final void bindViews(View rootView) {
        playerContainer = (FrameLayout) rootView.findViewById(R.id.player_view_container);

        bigImageView = (ImageView) rootView.findViewById(R.id.default_image_bg);
        loadingView = (LoadingCircleView) rootView.findViewById(R.id.mediaLoadingView);
        progressView = (VideoProgressView) rootView.findViewById(R.id.mediaProgressView);
        tipView = (VideoContentTipView) rootView.findViewById(R.id.mediaTipView);
        timeTextView = (TextView) rootView.findViewById(R.id.timeView);
        orderCoverView = (OrderCoverView) rootView.findViewById(R.id.videoCoverView);
        orderTipView = (VideoOrderTipView) rootView.findViewById(R.id.orderTipView);
        skipHeaderTipView = (SkipHeaderTipView) rootView.findViewById(R.id.skip_header_tip_view);
        orderCoverView.setCallback(this);
        orderTipView.setCallback(this);
        tipView.setCallback(this);
        hintUpdateToastView = (HintUpdateToastViewV2) this.rootView.findViewById(R.id.hint_update_toast_view);
    }

    /**
     * Builds a new player view of the given type, blocks focus on it and its children so it never
     * takes focus, swaps it into the container and binds it to the mediator. The ratio is then
     * either carried over, when ratioChanged is set, or reloaded from the settings.
     */
    public final void resetPlayerViewer(PlayerType viewType) {
        LogUtils.debug(TAG, "resetPlayViewer playerType=" + viewType);
        this.playerType = viewType;
        this.playerView = PlayerViewFactory.INSTANCE.createView(playerContainer.getContext(), this.playerType);

        if (this.playerView.getView() instanceof ViewGroup) {
            ((ViewGroup) (this.playerView.getView())).setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        this.playerView.getView().setFocusable(false);
        playerContainer.removeAllViews();
        playerContainer.addView(playerView.getView());
        if (playerHelper != null) {
            playerHelper.setPlaySource(playerView);
        }

        if (selectedRatio != null && this.ratioChanged) {
            this.ratioChanged = false;
            playerView.onTypeChanged(selectedRatio.getPlayerRatioType(), selectedRatio.isAimForWidth());
        } else {
            playRatios = PlayRatioMenuItemView.getRatioSetting();
            defaultRatioIndex = PlayRatioMenuItemView.getInitRatio();
            selectedRatio = null;

            int size = playRatios.size();
            if (size > 0) {
                // A stored default index outside the list falls back to the first entry; for
                // example, 3 ratios with a stored index of 5 use index 0.
                if (size <= defaultRatioIndex) {
                    defaultRatioIndex = 0;
                }
                PlayRatioItemView.RatioItemData initData = playRatios.get(defaultRatioIndex);
                if (initData != null) {
                    this.playerView.onTypeChanged(initData.getPlayerRatioType(), initData.isAimForWidth());
                }
            }
        }
    }

    /**
     * Tints the drawable and sets it as the cover background. setBackground needs API 16, so older
     * releases use the deprecated setter.
     */
    public final void setCoverDrawable(Drawable drawable) {
        Drawable coverDrawable = ImageUtils.tintDrawable(drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigImageView.setBackground(coverDrawable);
        } else {
            bigImageView.setBackgroundDrawable(coverDrawable);
        }
    }

    /**
     * Resets per-play state, then creates the presenter, handler and mediator only if they are
     * missing, so a second call keeps the existing objects. The mediator gets the activity's
     * application context, or the global context when no activity is attached, and then receives
     * the current playSpeed.
     */
    public final void initVariables() {
        LogUtils.debug(TAG + " | " + activityName, "[initVariables]");
        keyPressed = false;
        seekTarget = -1;
        errorCount = 0;
        trySeeTimeReached = false;
        stopFlag.set(false);

        if (playPresenter == null) {
            playPresenter = new MediaPlayerPresenterImpl(this, mediaPresenterView);
        }
        if (handler == null) {
            handler = new PlayerHandler(this);
        }
        if (playerHelper == null) {
            // On first creation playerView is still null here; the real view is attached later
            // through setPlaySource in resetPlayerViewer.
            playerHelper = new PlayerMediator(playerView, getActivity() == null ?
                    GlobalContext.getInstance().getContext() : getActivity().getApplicationContext(), this);
        }
        playerHelper.getPlayerOption(playSpeed);
    }

    /**
     * Returns null while the fragment is being removed or is detached.
     */
    @Override
    public Context getPreviewContext() {
        if (isRemoving() || isDetached()) {
            LogUtils.debug(TAG, "[getPreviewContext], fragment isRemoving or isDetached");
            return null;
        }
        return getActivity();
    }

    /**
     * Hands the downloaded preview bitmaps to the progress bar. A non-positive interval becomes
     * 10, and results that arrive while the fragment is being removed or is detached are
     * discarded. Clearing seekPreviewTask marks the download as finished, so a later reset does
     * not try to cancel it.
     */
    @Override
    public void showImages(List<Bitmap> bitmaps, int columns, int rows, int interval, int url_size) {
        LogUtils.debug(TAG, "[setSeekPreviewImages], interval: " + interval);
        if (interval <= 0) {
            interval = 10;
        }

        if (isRemoving() || isDetached()) {
            LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], fragment isRemoving or isDetached");
            return;
        }
        seekPreviewTask = null;
        progressView.setPreviewBitmaps(bitmaps, columns, rows, interval, url_size);
    }

    /**
     * Each progress tick refreshes the bitrate label, shows the playing state and hides the clock,
     * which also stops its update loop.
     */
    @Override
    public void onProgressChanged(int currentPosition, int totalTime) {
        LogUtils.debug(TAG + " | " + activityName, "[uiPlay] "
                + TimeFormatUtils.formatDuration(currentPosition, totalTime));
        updateBitRateText(true);
        progressView.showPlaying(currentPosition, totalTime);
        hideTimeView();
    }

    /**
     * Acts only while the progress bar is already visible; the clock appears with it and starts
     * its one-second ticks.
     */
    @Override
    public void onPausedAt(int currentPosition, int totalTime) {
        if (progressView.isShown()) {
            updateBitRateText(true);
            progressView.showPaused(currentPosition, totalTime);
            showTime();
        }
    }

    /**
     * At the end of an item the overlays are cleared and the tasks are handed back. With more than
     * one part, ratioChanged is set, so the user's ratio carries over to the next part's player
     * view.
     */
    @Override
    public void onEnd() {
        LogUtils.debug(TAG + " | " + activityName, "[uiPlayEnd] ");

        hideViews(true);
        if (playPresenter != null) {
            if (playTaskList != null && playTaskList.size() > 1) {
                ratioChanged = true;
            }
            playPresenter.setPlayTasks(playTask, playTaskList);
        }
    }

    @Override
    public void onItemPlay(SmartPlayItemBean newItem) {
        hideViews(true);
    }

    /**
     * Cover, preview and licences are cleared on every call, but stopFlag lets only the first call
     * after a play request go further. For a film or try-see task, the remaining time (the
     * seekable remainder for try-see, otherwise the remaining play time) is passed to
     * startPlayback. Then the player view is hidden, the mediator stopped, the container emptied
     * and all overlays hidden.
     */
    @Override
    public void onPlayStop() {
        if (rootView == null) {
            return;
        }
        LogUtils.debug(TAG, "mBigImage stopPlayer");
        hideBigImage();
        resetSeekPreview();
        resetLicences();
        if (!stopFlag.compareAndSet(false, true)) {
            LogUtils.debug(TAG + " | " + activityName, "[stopPlayer] mStopFlag true, not do stopPlayer "
                    + "again");
            return;
        }
        LogUtils.debug(TAG + " | " + activityName, "[stopPlayer]");
        if (playTask != null && playTask.mPlayItemBean != null && playPresenter != null && playerHelper != null && isFilmOrTrySee()) {
            int leftTime = playTask.isTrySee() ? playerHelper.getRemainingSeekable() : playerHelper.getRemainingTime();
            LogUtils.debug(TAG + " | " + activityName, "[stopPlayer] leftTime " + leftTime);
            // A negative remainder skips startPlayback; zero is still passed on.
            if (leftTime >= 0) {
                playPresenter.startPlayback(playTask.mPlayItemBean.channelCode
                        , playTask.mPlayItemBean.programPageIndex
                        , playTask.mPlayItemBean.programListIndexInPage
                        , playTask.mPlayItemBean.program.getCode()
                        , playTask.mPlayItemBean.playVideoClipCode
                        , leftTime
                        , playTask.mPlayItemBean.isMultiVodType()
                        , playTask.mPlayItemBean.playNextVideoClipCode);
            }
        }

        if (playerHelper != null) {
            if (playerView != null) {
                playerView.getView().setVisibility(View.INVISIBLE);
            }
            if (loadingView != null) {
                loadingView.hide();
            }

            playerHelper.stopPlayback();
        }

        // Emptying the container detaches the player view; onAuthResult builds a new one for the
        // next play.
        if (playerContainer != null) {
            playerContainer.removeAllViews();
        }

        hideViews(true);
    }

    /**
     * For live tasks, the limit counts as reached when LiveTrySeeUtils reports the channel's watch
     * limit or onTrySeeTimeReached has fired. Otherwise playTime is compared with the try-see time
     * times 1000, and a missing auth result counts as reached. Example: a try-see time of 300 is
     * reached at 300000 but not at 299999. Requires a current task.
     */
    public final boolean hasReachedTrySeeTime(int playTime) {
        LogUtils.debug(TAG + " | " + activityName, "[reachedTrySeeTime]");

        String channelCode = playTask.mPlayItemBean.channelCode;

        if (playTask.isLive()) {
            if (LiveTrySeeUtils.INSTANCE.isWatchLimitReached(channelCode) ||
                    trySeeTimeReached) {
                return true;
            }
        }

        AuthResult authResult = playTask.mPlayItemBean.authResult;

        if (authResult != null) {
            return playTime >= authResult.getTrySeeTime() * 1000;
        }
        return true;
    }

    /**
     * When a seek lands while the progress bar is up, seekEnd(-1) is called. The loading circle is
     * then hidden and the licence overlay is re-timed to the new position.
     */
    @Override
    public void onSeekCompleted(int position, int totalTime) {
        LogUtils.debug(TAG + " | " + activityName, "[uiSeekComplete] " + position
                + " | " + progressView.isShown());
        if (progressView.isShown()) {
            playerHelper.seekEnd(-1);
        }
        loadingView.hide();
        updateLicencesView();
    }

    @Override
    public void onSeeking(int position, int currentTime, boolean needPreview) {
        LogUtils.debug(TAG + " | " + activityName, "[uiSeeking] " + position + "|" + currentTime);
        updateBitRateText(true);
        progressView.showSeeking(position, currentTime, needPreview);
        progressView.seekEndAndPreview(position, currentTime);
    }

    /**
     * Clears every overlay first, so the cover is the only thing shown. Requires a current task
     * whose item has a program.
     */
    @Override
    public void showNotOrderCover(boolean bShowProgramView) {
        LogUtils.debug(TAG + " | " + activityName, "[showNotOrderCoverView] " + bShowProgramView);
        hideViews(true);
        orderCoverView.showProgramInfo(playTask.mPlayItemBean.program, bShowProgramView);
    }

    @Override
    public void showNotOrderCoverInfoOnly() {
        LogUtils.debug(TAG + " | " + activityName, "[showNotOrderCoverViewWithOnlyInfo] ");
        hideViews(true);
        orderCoverView.showOrderInfo(playTask.mPlayItemBean.program);
    }

    /**
     * Removes the player view and reports the current task to the presenter. A message containing
     * "|-6000" maps to code 16; any other message, or an empty one, maps to 13. onPlayTimeout also
     * ends up here with its hint string.
     */
    @Override
    public void onErrorMessage(String errorMsg) {
        playerContainer.removeAllViews();
        LogUtils.debug(TAG + " | " + activityName, "[uiPlayError] " + errorMsg);
        if (playPresenter != null) {
            playPresenter.playTaskAt(playTask, playTaskList,
                    !TextUtils.isEmpty(errorMsg) && errorMsg.contains("|-6000")
                            ? 16
                            : 13, errorMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelProgramePageUpdate(ProgramPageItem event) {
    }

    /**
     * Only live tasks react. An invalid task hides the content tip; a valid one reloads the
     * channel title, looping unless showFrom is 1.
     */
    @Override
    public void onChannelChange() {
        if (playTask == null) {
            return;
        }
        if (!playTask.isLive()) {
            return;
        }

        if (!isPlayTaskValid(playTask)) {
            LogUtils.debug(TAG, "playTask.mPlayItemBean =" + playTask.mPlayItemBean.myInfoStr());
            if (tipView.isShown()) {
                tipView.hideView();
            }
            return;
        }

        loadChannelAndPlay(playTask, showFrom != 1);
    }

    /**
     * Only a reconnect acts, by resuming the presenter; a lost connection is ignored here.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        LogUtils.debug(TAG + " | " + activityName, "onConnectivityChanged connected = " + connected);
        if (connected) {
            if (playPresenter != null) {
                playPresenter.resumePlay();
            }
        }
    }

    @Override
    public void onShowList() {
        LogUtils.debug(TAG + " | " + activityName, "[doShowList]");
        if (fragmentNavigator != null) {
            fragmentNavigator.seekTo(3, 2);
        }
    }

    /**
     * The mediator's getPlayUrl value is parsed as a number and turned into a bitrate name; an
     * empty value shows the auto label. The key-down hint follows show in both cases.
     */
    public final void updateBitRateText(boolean show) {
        if (playerHelper == null || progressView == null) {
            return;
        }
        if (show) {
            String bitRate = playerHelper.getPlayUrl();
            if (!TextUtils.isEmpty(bitRate)) {
                String bitRateName = BitRateSource.INSTANCE.convertBitRateNameByBitRate(Integer.parseInt(bitRate));
                progressView.setBitRateText(bitRateName);
            } else {
                progressView.setBitRateText(getActivity().getResources().getString(R.string.bitrate_auto));
            }
        }

        progressView.setKeyDownDescVisible(show);
    }

    public final void showTime() {
        timeTextView.setVisibility(View.VISIBLE);
        updateClock();
    }

    /**
     * Formats the current time as HH:mm and schedules itself again in 1000 ms unless a tick is
     * already queued, so repeated calls never stack messages. hideTimeView, or onStop emptying the
     * queue, ends the loop.
     */
    public final void updateClock() {
        long systemTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String timeText = sdf.format(new Date(systemTime));
        timeTextView.setText(timeText);
        if (handler != null && !handler.hasMessages(PlayerHandler.HANDLER_UPDATE_CLOCK)) {
            handler.sendEmptyMessageDelayed(PlayerHandler.HANDLER_UPDATE_CLOCK, 1000);
        }
    }

    /**
     * Order request from the cover. It goes ahead only when the current item has a program and an
     * auth result and the clicked program's code matches; otherwise error 17 is shown. The live
     * channel code or the programme code is ordered, with this fragment registered as the close
     * handler.
     */
    @Override
    public void onOrder(Program program) {
        LogUtils.debug(TAG + " | " + activityName, "[doOrder]");
        if (playTask.mPlayItemBean == null
                || playTask.mPlayItemBean.program == null
                || playTask.mPlayItemBean.authResult == null
                || program == null) {
            LogUtils.error(TAG + " | " + activityName, "[doOrder] program wrong param");
            showNotOrderError();
            return;
        }

        if (!TextUtils.equals(playTask.mPlayItemBean.program.getCode(), program.getCode()) || playPresenter == null) {
            LogUtils.error(TAG + " | " + activityName, "[doOrder] program change");
            showNotOrderError();
            return;
        }

        LogUtils.debug(TAG + " | " + activityName, "mPlayTask.mPlayItemBean=" + playTask.mPlayItemBean.myInfoStr());
        CurrentOrderManager.getInstance().setCloseMethod(this);
        String programCode = playTask.isLive()
                ? playTask.mPlayItemBean.channelCode
                : playTask.mPlayItemBean.program.getCode();
        playPresenter.placeOrder(programCode
                , buildOrderParamForTask(playTask, playTask.mPlayItemBean.authResult));
    }

    /**
     * Same flow as onOrder but without the programme match check, and a bad state is only logged.
     */
    @Override
    public void onOrderClick() {
        LogUtils.debug(TAG + " | " + activityName, "[doOrder2]");
        if (playTask.mPlayItemBean != null
                && playTask.mPlayItemBean.program != null
                && playTask.mPlayItemBean.authResult != null) {
            if (playPresenter != null) {
                CurrentOrderManager.getInstance().setCloseMethod(this);
                String programCode = playTask.isLive()
                        ? playTask.mPlayItemBean.channelCode
                        : playTask.mPlayItemBean.program.getCode();
                playPresenter.placeOrder(programCode
                        , buildOrderParamForTask(playTask, playTask.mPlayItemBean.authResult));
            }
        } else {
            LogUtils.error(TAG + " | " + activityName, "[doOrder] program wrong param");
        }
    }

    @Override
    public void showOrder(String code, OrderParam param) {
        if (playPresenter != null) {
            playPresenter.placeOrder(code, param);
        }
    }

    public final void showNotOrderError() {
        if (fragmentNavigator != null && isVisible()) {
            fragmentNavigator.init(getActivity(), 17);
        }
    }

    /**
     * Success removes the cover entirely; failure keeps the cover and hides only its info part.
     */
    @Override
    public void onOrderResult(boolean orderSuccess) {
        LogUtils.debug(TAG, "hideNotOrderCoverView hideBlackCover=" + orderSuccess);
        if (orderSuccess) {
            orderCoverView.hide();
        } else {
            orderCoverView.hideInfoView();
        }
    }

    /**
     * Showing resets recmdTipVisible, then displays the non-focusable timed order tip only for a
     * try-see task with no order cover and presenter state 1. Hiding marks the content tip as
     * visible and hides the order tip.
     */
    @Override
    public void showAutoHideOrderTip(boolean show) {
        LogUtils.debug(TAG + " | " + activityName, "[showAutoHideOrderTipView] bVisible=" + show);
        if (show) {
            recmdTipVisible = false;
            LogUtils.debug(TAG + " | " + activityName, "[showAutoHideOrderTipView] bRecmdFragmentContentTipVisible=false,"
                    + " mVideoOrderCoverView.isShown()="
                    + orderCoverView.isShown());
            if (playTask.isTrySee() && !orderCoverView.isShown()) {
                if (playPresenter.getPlayerState() == 1) {
                    int trySeeTime = playTask.mPlayItemBean.authResult.getTrySeeTime();
                    orderTipView.setFocusable(false);
                    orderTipView.showWithTime(trySeeTime);
                }
            }
        } else if (orderTipView != null) {
            LogUtils.debug(TAG + " | " + activityName, "[showAutoHideOrderTipView] bRecmdFragmentContentTipVisible=true,"
                    + " mVideoOrderTipView.isShown()="
                    + orderTipView.isShown());
            recmdTipVisible = true;
            orderTipView.hide();
        }
    }

    /**
     * Shows a focusable order tip with the try-see time for a try-see task, unless an order cover
     * is up and the tip is already focusable.
     */
    @Override
    public void showTrySeeTip() {
        if (playTask.isTrySee()
                && (!orderCoverView.isShown() || (orderCoverView.isShown() && !orderTipView.isFocusable()))) {
            int trySeeTime = playTask.mPlayItemBean.authResult.getTrySeeTime();
            orderTipView.setFocusable(true);
            orderTipView.showWithTime(trySeeTime);
        }
    }

    /**
     * Read when the options menu opens and again when a speed is picked.
     */
    @Override
    public void setSpeedSupported(boolean supported) {
        speedSupported = supported;
    }

    @Override
    public void showSkipHeaderTip(boolean show) {
        if (skipHeaderTipView != null) {
            if (show) {
                skipHeaderTipView.show();
            } else {
                skipHeaderTipView.hide();
            }
        }
    }

    /**
     * Passes both lists to the toast view and makes it visible; nothing here hides it again.
     */
    @Override
    public void onScheduleUpdated(List<UpdateSchedule> updateSchedules, List<LiveSchedule> liveSchedules) {
        if (hintUpdateToastView != null) {
            hintUpdateToastView.setUpdateSchedules(updateSchedules, liveSchedules);
            hintUpdateToastView.setVisibility(View.VISIBLE);
        }
    }

    public void showLiveSchedules(List list, Long time) {
        hintUpdateToastView.setLiveSchedules(list, time);
    }

    /**
     * Clearing loadingImageFlag first makes the listener in showBigImage reject any image that is
     * still loading.
     */
    public void hideBigImage() {
        LogUtils.debug(TAG, "mBigImage hideBigImage");
        loadingImageFlag.set(false);
        if (bigImageView != null) {
            bigImageView.setImageDrawable(null);
        }
    }

    /**
     * Loads the item's channel image into the cover; an empty URL just clears the cover. Glide's
     * listener returns false, letting Glide set the image, only for the first result since the
     * flag was raised, with the checker allowing playback and the presenter's current item still
     * having the same URL. Any other result returns true, so Glide leaves the view alone.
     */
    @Override
    public void showBigImage(SmartPlayItemBean bean) {
        String channelMainImage = bean != null ? bean.channelMainImage : null;
        LogUtils.debug(TAG, "mBigImage showBigImage url = " + channelMainImage);
        if (TextUtils.isEmpty(channelMainImage)) {
            bigImageView.setImageDrawable(null);
            return;
        }
        loadingImageFlag.set(true);
        final String targetUrl = channelMainImage;
        ImageUtils.loadImageWithCallback(channelMainImage, bigImageView, new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                SmartPlayItemBean currentBean = playPresenter.getSmartPlayItem();
                if (playableChecker == null) {
                    LogUtils.debug(TAG, "mBigImage onResourceReady targetUrl = " + targetUrl + " mLoadingImageFlag = "
                            + loadingImageFlag.get() + " isVideoCouldPlayInCurrentMode = null");
                } else {
                    LogUtils.debug(TAG, "mBigImage onResourceReady targetUrl = " + targetUrl + " mLoadingImageFlag = "
                            + loadingImageFlag.get() + " isVideoCouldPlayInCurrentMode = " + playableChecker.isReady());
                }
                // 视频可播放且图片仍是当前节目的图片时才显示
                if (loadingImageFlag.compareAndSet(true, false) && playableChecker != null && playableChecker.isReady()
                        && currentBean != null && TextUtils.equals(targetUrl, currentBean.channelMainImage)) {
                    LogUtils.debug(TAG, "mBigImage onResourceReady false currentUrl = " + currentBean.channelMainImage);
                    return false;
                }
                LogUtils.debug(TAG, "mBigImage onResourceReady true currentUrl = "
                        + (currentBean == null ? "null" : currentBean.channelMainImage));
                return true;
            }

            // Returning false leaves failure handling to Glide.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * Shows the parental-control dialog. If isEverydayTimeUp holds, the lock type is 1; otherwise
     * isOnceTimeUp must hold and the type stays 0. Nothing is shown when neither holds or the
     * activity is missing or finishing. Cancel leaves through seekTo(3, 1). Unlock dismisses the
     * dialog, resets the watched time for the unlocked type and unlocks the player.
     */
    @Override
    public void onLocked() {
        int lockType = 0;
        LogUtils.debug(TAG, "[MediaPlayerFragment.uiShowParentLock]");
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ParentControlManager manager = ParentControlManager.getInstance();
        if (manager.isEverydayTimeUp()) {
            lockType = 1;
        } else if (!manager.isOnceTimeUp()) {
            return;
        }
        parentLockDialog = manager.createAlertDialog(activity, new WatchTimeAlertDialog.AlertListener() {
            @Override
            public void onCancel() {
                if (fragmentNavigator != null) {
                    fragmentNavigator.seekTo(3, 1);
                }
            }

            @Override
            public void onUnlock(int type) {
                LogUtils.debug(TAG, "[MediaPlayerFragment.uiShowParentLock] unlock successful");
                if (parentLockDialog != null && parentLockDialog.isShowing()) {
                    parentLockDialog.dismiss();
                    parentLockDialog = null;
                }
                ParentControlManager parentControl = ParentControlManager.getInstance();
                if (type == 1) {
                    parentControl.resetEverydayRealWatchedTime();
                } else if (type == 0) {
                    parentControl.resetOnceRealWatchedTime();
                }
                if (playerHelper != null) {
                    playerHelper.unlockPlayer();
                }
            }
        }, lockType);
        parentLockDialog.show();
    }

    /**
     * Records the source and decides what to show. Source 1 with a task that has no channel code
     * clears the overlays and shows the try-see tip. A try-see task past its limit shows the order
     * cover with programme info. A try-see task whose auth result has no URL is handed back
     * through prepareTasks without a list. Otherwise the content tip appears, with its OK hint
     * only for source 2.
     */
    @Override
    public void onChannelPlay(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        showFrom = from;
        LogUtils.debug(TAG, "show from=" + from + "\uff0c showChannel=" + showChannel + ",playContentChanged="
                + playContentChanged + ",uri=" + uri + ",programCode=" + programCode);
        if (showFrom == 1 && playTask != null && playTask.mPlayItemBean != null
                && TextUtils.isEmpty(playTask.mPlayItemBean.channelCode)) {
            hideViews(true);
            showTrySeeTip();
            return;
        }
        if (playTask != null && playTask.isTrySee() && playerHelper != null
                && hasReachedTrySeeTime(playerHelper.getCurrentPosition())) {
            hideViews(true);
            orderCoverView.showProgramInfo(playTask.mPlayItemBean.program, true);
            return;
        }
        if (playTask != null && playTask.isTrySee() && playTask.mPlayItemBean != null
                && playTask.mPlayItemBean.authResult != null
                && TextUtils.isEmpty(getPlayUrl(playTask.mPlayItemBean.authResult))
                && playPresenter != null) {
            playPresenter.prepareTasks(playTask, null);
        } else {
            tipView.setOkTipVisible(showFrom == 2);
            tipView.show();
        }
    }

    /**
     * The remaining cover time is computed from the current position, or from -1 when the player
     * is not prepared. With licences present, the cover enabled and time left, the licence is set
     * on the player view; otherwise playerView.release() is called.
     */
    public final void updateLicencesView() {
        if (playerView == null) {
            return;
        }
        LicenceCover licenceCover = LicenceCover.INSTANCE;
        boolean isLicencesOn = licenceCover.isCoverEnabled();
        long duration = licenceCover.remainingCoverMillis(playerHelper != null && playerHelper.isPrepared()
                ? playerHelper.getCurrentPosition() : -1L);
        LogUtils.debug(TAG, "[MediaPlayerFragment.updateLicencesView] licences=" + licences
                + ", isLicencesOn=" + isLicencesOn + ", duration=" + duration);
        if (licences != null && isLicencesOn && duration > 0L) {
            playerView.setLicence(licences, duration);
        } else {
            playerView.release();
        }
    }

    /**
     * Prefers the first multi-CDN URL, and falls back to the single play URL when the list is
     * missing or empty or its first entry is empty; the result can still be null or empty.
     */
    public final String getPlayUrl(AuthResult authResult) {
        String playUrl = null;
        List<String> playURLMultyCDN = authResult.getPlayURLMultyCDN();
        if (playURLMultyCDN != null && playURLMultyCDN.size() > 0) {
            playUrl = playURLMultyCDN.get(0);
        }

        if (TextUtils.isEmpty(playUrl)) {
            playUrl = authResult.getPlayURL();
        }

        return playUrl;
    }

    /**
     * Builds codes only for charge type 1. Return code 0 joins the ordered products' codes, and
     * return code 1 or 2 joins the user orders' product codes, each followed by ";". Example:
     * codes A and B give "A;B;". Any other case gives an empty string.
     */
    public final String buildProductCodes(AuthResult authResult) {
        StringBuilder productCodes = new StringBuilder();
        if (authResult.getChargeType() == 1) {
            if (authResult.getReturnCode() == 0) {
                List<Product> orderProduct = authResult.getOrderProduct();
                for (Product p : orderProduct) {
                    productCodes.append(p.getCode());
                    productCodes.append(";");
                }
            } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
                List<UserOrder> orderList = authResult.getOrderList();
                for (UserOrder order : orderList) {
                    productCodes.append(order.getProductCode());
                    productCodes.append(";");
                }
            }
        }
        return productCodes.toString();
    }

    /**
     * A null task gives an empty OrderParam. A live task orders its channel with type 3, using the
     * channel code as both category and item code. Other tasks are built from the programme. Both
     * callers pass playTask itself, so reading the field's item gives the same data.
     */
    public final OrderParam buildOrderParamForTask(PlayTask task, AuthResult authResult) {
        if (task == null) {
            return new OrderParam();
        }

        if (task.isLive()) {
            OrderParam orderInfo = new OrderParam();
            orderInfo.setCategoryCode(task.mPlayItemBean.channelCode)
                    .setItemName(task.mPlayItemBean.channelName)
                    .setItemCode(task.mPlayItemBean.channelCode)
                    .setClipCode("")
                    .setType(3)
                    .setProductList(authResult.getOrderProduct())
                    .setActor("")
                    .setDirector("")
                    .setDesc("")
                    .setAuthOrigenalResult(playTask.mPlayItemBean.authOrigenalResultJson);
            return orderInfo;
        } else {
            SmartPlayItemBean smartPlayItemBean = playTask.mPlayItemBean;
            return buildOrderParam(smartPlayItemBean.program, authResult, smartPlayItemBean.authOrigenalResultJson);
        }
    }

    /**
     * Copies the programme's name, code, type, actor, director and description, leaves the
     * category and clip codes empty, and adds the ordered products and the raw auth result string.
     */
    public final OrderParam buildOrderParam(Program program, AuthResult authResult, String authResultStr) {
        OrderParam orderInfo = new OrderParam();
        orderInfo.setCategoryCode("")
                .setItemName(program.getName())
                .setItemCode(program.getCode())
                .setClipCode("")
                .setType(program.getType())
                .setProductList(authResult.getOrderProduct())
                .setActor(program.getActor())
                .setDirector(program.getDirector())
                .setDesc(program.getDesc())
                .setAuthOrigenalResult(authResultStr);
        return orderInfo;
    }

    /**
     * Replaces any open menu with a new one and wires each section: favourite state loaded on an
     * io thread, skip header, bitrates, episodes, recommendations, speed, ratio and a dismiss
     * listener. Handlers that change playback set menuItemClicked, so dismissing the menu does not
     * restore the progress bar. Returns the value of the menu's show call.
     */
    public final int showOptionsMenu(int keyCode, boolean isSingle, int focusType) {
        LogUtils.debug(TAG, "[showMediaPlayerOptionsMenu]");
        dismissOptionsMenu();
        final MediaPlayerOptionsMenu optionsMenu = new MediaPlayerOptionsMenu(getActivity());
        optionsMenuRef = new WeakReference<>(optionsMenu);
        menuItemClicked = false;
        // 在后台线程读取收藏状态
        Observable.create(emitter -> initFavoriteState(optionsMenu, emitter)).subscribeOn(Schedulers.io()).subscribe();
        // A favourite click sets looping through the presenter and redraws the button with the
        // returned value.
        optionsMenu.setOnFavoriteClickListener(view -> onFavoriteButtonClicked(view));
        optionsMenu.setSkipHeader(playPresenter.isPreviewing(), playPresenter.isLive());
        optionsMenu.setOnSkipHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean skipHeader = !playPresenter.isLive();
                LogUtils.debug(TAG, "[setOnSkipHeaderClickListener] set isSkipHeader=" + skipHeader);
                playPresenter.hideController();
                boolean hasSkipHeader = playPresenter.isPreviewing();
                boolean isSkipHeader = playPresenter.isLive();
                // The skip is applied only when isPreviewing and isLive both return true; the menu
                // then redraws its skip entry from the same two values.
                if (hasSkipHeader && isSkipHeader) {
                    playerHelper.skipHeader();
                }
                if (optionsMenuRef != null) {
                    MediaPlayerOptionsMenu menu = optionsMenuRef.get();
                    if (menu != null) {
                        menu.setSkipHeader(playPresenter.isPreviewing(), playPresenter.isLive());
                    }
                }
            }
        });
        optionsMenu.setBitRates(playerHelper.getBitRateData());
        optionsMenu.setOnBitrateItemClickListener(new BitRateChooseMenuItemView.OnBitrateItemClickListener() {
            @Override
            public void onItemClick(BitRateEntity entity) {
                LogUtils.debug(TAG, "[onBitrateItemClick], entity.bitRate: " + entity.bitRate);
                if (playerHelper != null) {
                    menuItemClicked = true;
                    // Picking a bitrate switches the mediator's data source to that entry's key.
                    playerHelper.setDataSource(entity.key);
                }
                optionsMenu.releaseResources();
            }
        });
        optionsMenu.setEpisodes(playPresenter.getItemDetail(), playPresenter.getTaskIndex(playTask));
        optionsMenu.setRecommendPrograms(playPresenter.getPrograms());
        optionsMenu.setEpisodeItemClickListener(new OnEpisodeItemClickListener() {
            @Override
            public void onEpisodeItemClick(int episodeNum) {
                LogUtils.debug(TAG, "[onEpisodeItemClick], episodeNum: " + episodeNum);
                if (playPresenter != null) {
                    menuItemClicked = true;
                    // An episode change sets ratioChanged, so the chosen ratio survives the player
                    // view rebuild for the next episode.
                    ratioChanged = true;
                    playPresenter.setPlayMode(episodeNum);
                }
                optionsMenu.releaseResources();
            }
        });
        optionsMenu.setSpeed(playSpeed);
        optionsMenu.setSpeedOptions(PlaySpeedMenuItemView.DEFAULT_SPEEDS);
        optionsMenu.setSpeedSupported(speedSupported);
        optionsMenu.setOnSpeedItemClickListener(new PlaySpeedMenuItemView.OnSpeedItemClickListener() {
            @Override
            public void onSpeedItemClick(int speed) {
                LogUtils.debug(TAG, "[onSpeedItemClick], speed: " + speed);
                // An unsupported speed shows a toast and leaves playSpeed unchanged;
                // menuItemClicked stays false, so dismissal restores the progress bar.
                if (speedSupported) {
                    menuItemClicked = true;
                    playSpeed = speed;
                    playerHelper.getPlayerOption(playSpeed);
                } else {
                    Toast.makeText(getActivity(),
                            R.string.media_view_set_playback_speed_no_support, Toast.LENGTH_SHORT).show();
                    menuItemClicked = false;
                }
                optionsMenu.releaseResources();
            }
        });
        optionsMenu.setOnRecommendProgramItemClickListener(new RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener() {
            @Override
            public void onProgramClick(Program program) {
                LogUtils.debug(TAG, "[onProgramItemClick], program: " + program);
                optionsMenu.releaseResources();
            }
        });
        optionsMenu.setRatios(playRatios);
        // The menu highlights the user's ratio, or failing that the default ratio when its index
        // is inside the list.
        if (selectedRatio != null) {
            optionsMenu.setSelectedRatio(selectedRatio.getPlayerRatioType(), selectedRatio.isAimForWidth());
        } else {
            int size = playRatios.size();
            int index = defaultRatioIndex;
            if (size > index) {
                PlayRatioItemView.RatioItemData initData = playRatios.get(index);
                if (initData != null) {
                    optionsMenu.setSelectedRatio(initData.getPlayerRatioType(), initData.isAimForWidth());
                }
            }
        }
        optionsMenu.setOnRatioItemClickListener(new PlayRatioMenuItemView.OnRatioItemClickListener() {
            @Override
            public void onRatioItemSelected(PlayRatioItemView.RatioItemData data) {
                // The pick is stored in selectedRatio and applied to the current view at once; it
                // reaches a new player view only when ratioChanged is also set.
                optionsMenu.releaseResources();
                selectedRatio = data;
                if (playerView != null) {
                    playerView.handleRequest(data.getPlayerRatioType(), data.isAimForWidth());
                }
            }
        });
        optionsMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.debug(TAG, "[setOnDismissListener], dialog: " + dialog);
                optionsMenu.clearListeners();
                // If no playback-changing item was picked, dismissal brings back the progress bar
                // and clock over a prepared player.
                if (playerHelper != null && playerHelper.isPrepared() && !menuItemClicked) {
                    progressView.show();
                    showTime();
                }
            }
        });
        return optionsMenu.show(keyCode, isSingle, focusType);
    }

    /**
     * An invalid task only hides the content tip; a valid one refreshes the names through
     * updateViewByTask.
     */
    public final void updatePlayTask(PlayTask task) {
        if (!isPlayTaskValid(task)) {
            LogUtils.debug(TAG, "playTask.mPlayItemBean =" + task.mPlayItemBean.myInfoStr());
            if (tipView.isShown()) {
                tipView.hideView();
            }
            return;
        }

        updateViewByTask(task);
    }

    /**
     * Only source 1 can reject a task: one whose item has an empty channel code. A null task or
     * item counts as valid.
     */
    public final boolean isPlayTaskValid(PlayTask task) {
        if (showFrom == 1) {
            if (task != null && task.mPlayItemBean != null && TextUtils.isEmpty(task.mPlayItemBean.channelCode)) {
                return false;
            }
        }

        return true;
    }

    public final boolean isFromTypeTwo() {
        return showFrom == 2;
    }

    /**
     * 更新视频信息界面
     */
    public final void updateViewByTask(PlayTask task) {
        // Looping is true for showFrom -1 or 2. Live tasks get their title through
        // loadChannelAndPlay; others show their own channel and programme title at once.
        LogUtils.debug(TAG + " | " + activityName, "[updateViewByTaskOrFilm]");
        if (task != null) {
            progressView.setContentName(task.getProgramTitle());
            boolean isLoop = showFrom == -1 || isFromTypeTwo();
            if (task.isLive()) {
                loadChannelAndPlay(task, isLoop);
            } else {
                tipView.setContentName(task.getChannelName(), task.getProgramTitle(), false, isLoop);
            }
        }
    }

    @Override
    public void onActivityRestart() {
        LogUtils.debug(TAG + " | " + activityName, "[onActivityRestart]");
    }

    /**
     * Registers only when not already registered, since EventBus throws on a second registration;
     * onStop unregisters.
     */
    @Override
    public void onStart() {
        LogUtils.debug(TAG + " | " + activityName, "[onStart]");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * Closes the lock dialog and empties the handler queue, dropping any pending smart play, clock
     * tick or delayed close, before unregistering from EventBus.
     */
    @Override
    public void onStop() {
        LogUtils.debug(TAG + " | " + activityName, "[onStop]");
        if (parentLockDialog != null && parentLockDialog.isShowing()) {
            parentLockDialog.dismiss();
            parentLockDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Marks the fragment paused, which makes onAuthResult ignore results and isSmartPlayEnabled
     * return false, then releases the player; TimeCounter records how long this takes.
     */
    @Override
    public void onPause() {
        TimeCounter.getInstance().logStep("MediaPlayerFragment onPause start");
        long now = TimeCounter.getInstance().now();
        LogUtils.debug(TAG + " | " + activityName, "[onPause]");

        isPaused = true;
        if (playPresenter != null) {
            playPresenter.releasePlayer();
        }
        super.onPause();

        TimeCounter.getInstance().logStepEnd("MediaPlayerFragment onPause cost", now);
        TimeCounter.getInstance().logStep("MediaPlayerFragment onPause end");
    }

    /**
     * Always clears the pause flag, but asks the presenter to clear its play state only when the
     * checker allows playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean backVideoCouldPlay = true;
        if (playableChecker != null) {
            LogUtils.debug(TAG + " | " + activityName
                    , "[onResume] isVideoCouldPlayInCurrentMode=" + playableChecker.isReady());
            backVideoCouldPlay = playableChecker.isReady();
        }
        LogUtils.debug(TAG + " | " + activityName, "[onResume] backVideoCouldPlay="
                + backVideoCouldPlay);
        isPaused = false;
        if (playPresenter != null && backVideoCouldPlay) {
            playPresenter.clearPlayState();
        }
    }

    /**
     * Holds the fragment through a weak reference so queued messages do not keep it alive; a
     * message is dropped once the fragment or its presenter is gone.
     */
    public static class PlayerHandler extends Handler {
        /**
         * onKeyUp also checks the pending-play code with hasMessages to see whether pendingItem is
         * still waiting.
         */
        static final int HANDLER_PLAY_PENDING = 50011;
        static final int HANDLER_UPDATE_CLOCK = 50012;

        public WeakReference<MediaPlayerFragment> fragmentRef;
        /**
         * Latest item from onItemUpdate. Each call overwrites it, and it is read when the delayed
         * message fires.
         */
        public SmartPlayItemBean pendingItem;

        public PlayerHandler(MediaPlayerFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.playPresenter == null) {
                return;
            }
            switch (msg.what) {
                // Starts the debounced item with 3 and 3 as the last arguments, then clears
                // orderTipPending so that OK opens the list again.
                case HANDLER_PLAY_PENDING: {
                    fragment.playPresenter.startSmartPlay(pendingItem, false, false
                            , 3
                            , 3);
                    fragment.setPendingOrder(false);
                    break;
                }

                case HANDLER_UPDATE_CLOCK:
                    fragment.updateClock();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Releases the menu if it is still reachable and forgets the reference, so listeners that
     * check optionsMenuRef later skip their redraws.
     */
    public void dismissOptionsMenu() {
        if (optionsMenuRef != null) {
            if (optionsMenuRef.get() != null) {
                optionsMenuRef.get().releaseResources();
            }
            optionsMenuRef = null;
        }
    }

    /**
     * Runs on an io thread from showOptionsMenu. It sets the favourite state from isAuthorized and
     * emits one item.
     */
    private void initFavoriteState(MediaPlayerOptionsMenu pMediaOptionsMenu, ObservableEmitter emitter) throws Exception {
        pMediaOptionsMenu.setFavorite2(playPresenter.isAuthorized());
        emitter.onNext("");
    }

    /**
     * Passes isAuthorized to setLooping and shows the returned value as the new favourite state.
     */
    private void onFavoriteButtonClicked(View view) {
        boolean isFavorite = playPresenter.isAuthorized();

        LogUtils.debug(TAG, "[onFavoriteButtonClicked] set favorite=" + isFavorite);
        boolean looping = playPresenter.setLooping(isFavorite);
        if (optionsMenuRef != null) {
            MediaPlayerOptionsMenu mediaOptionsMenu = optionsMenuRef.get();
            if (mediaOptionsMenu != null) {
                mediaOptionsMenu.setFavorite2(looping);
            }
        }
    }
}
