/*
 * Runs a TV video detail screen. The presenter built in onCreate loads the item and calls back
 * into this activity through VideoDetailCallback and the other interfaces, and the activity pushes
 * each result into views reached through viewHelper, the row adapter and mediaPlayView. Playback
 * enters through onAuthResult. It initialises the play view lazily, then either plays at once via
 * startEpisodePlayback or only primes player info. switchFullScreenPlay moves between the small
 * window and full screen. Three market dialogs, a parent-lock dialog and a player options menu are
 * built, shown and torn down from lifecycle, key and presenter callbacks, while parent-lock and
 * advert messages pass through UiHandler. Most methods use presenter, uiHandler and viewHelper
 * without a null check, so they must run after onCreate.
 */
package com.lanvezo.online.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ClickUtils;
import app.action.TextBindingAdapter;
import app.action.VideoDetailFocusFinder;
import app.action.WDPullWrapper;
import admodel.AdContent;
import admodel.AdType;
import app.retrieval.VideoDetailFloorAdapter;
import app.advert.AdvertisingConfig;
import app.advert.PreVideoAdvertisingStrategy;
import app.cache.MarketDataCache;
import kotlin.Pair;
import video.detail.PlayerView;
import video.detail.VideoDetailCallback;
import app.settings.dialog.WatchTimeAlertDialog;
import episode.OnEpisodeItemClickListener;
import app.event.EventManager;
import app.event.EventProcessor;
import app.helper.FocusScaleUtils;
import app.countdown2.ShakeFocusUtil;
import app.countdown2.WeakHandler;
import app.licence.Licences;
import app.market.MarketDialog;
import app.mode.ModeProxy;
import app.order.current.CloseableOrderView;
import content.ProgramProvider;
import cell.PageVisibilityInterface;
import program.ProgramEvent;
import app.preview.ImageDownloadTask;
import app.preview.PreviewView;
import app.preview.ProgramPreviewEpgCallback;
import app.preview.ProgramPreviewWrapper;
import app.error.RecommendClickUtils;
import app.batch.ScheduleProgramCustomer;
import stream.VideoStreamViewData;
import ui.image.VideoDetailUIProxy;
import app.util.TimeCounter;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.aop.InitVoice;
import com.lanvezo.online.aop.PersonalVoiceTag;
import com.lanvezo.online.model.ProductInfo;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailInputParam;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.presenter.VideoDetailPresenter;
import com.lanvezo.online.view.MediaPlayView;
import com.lanvezo.online.view.MoreView;
import com.lanvezo.online.view.MovieDetailButton;
import com.lanvezo.online.view.PromotionTipsView;
import com.lanvezo.online.view.ScrollRowView;
import com.lanvezo.online.view.ScrollableTagView;
import com.lanvezo.online.view.SelectableTagView;
import com.lanvezo.online.view.VideoDetailSpotlightView;
import com.lanvezo.online.view.VideoDetailTvRecycleView;
import com.lanvezo.ott.annotation.constant.CustomProvince;
import com.lanvezo.ott.annotation.hbyd.HbydKillBgProcessAnnotation;
import com.lanvezo.ott.annotation.log.LogReportPointCut;
import com.lanvezo.ott.annotation.log.LogReportScene;
import com.lanvezo.ott.annotation.screensaver.SysScreenSaverOnPauseAnnotation;
import com.lanvezo.ott.annotation.screensaver.SysScreenSaverOnResumeAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.floor.FloorCollection;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.onlinevideo.Rank;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;
import com.lanvezo.ott.data.entity.player.BitRateEntity;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPreview;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.OrderTextUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SurfaceViewUtils;
import com.lanvezo.ott.utils.uiutils;
import voice.VoiceTag2;
import com.lanvezo.widget.episode.DetailIndexChooseView;
import com.lanvezo.widget.menu.player.BitRateChooseMenuItemView;
import com.lanvezo.widget.menu.player.MediaPlayerOptionsMenu;
import com.lanvezo.widget.menu.player.PlayRatioItemView;
import com.lanvezo.widget.menu.player.PlayRatioMenuItemView;
import com.lanvezo.widget.menu.player.PlaySpeedMenuItemView;
import com.lanvezo.widget.menu.player.RelativeRecommendMenuItemView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

// 点播详情页：承载推荐列表、播放器和各种弹窗，统一协调presenter与view层。
public class VideoDetailActivity extends OnlineVideoBaseActivity
    implements VideoDetailCallback, MediaPlayView.MediaPlayViewListener, OnEpisodeItemClickListener,
    ProgramProvider, PageVisibilityInterface, PreviewView, CloseableOrderView, PromotionTipsView.CutOffListener {

    private static final String TAG = "VideoDetailActivity";

    /**
     * Sentinel meaning no lock is needed, used by checkParentControlOnResume and checkParentLock.
     * The other statuses are 1 when the every-day allowance is used up and 0 when the
     * single-session allowance is used up. The same 0 and 1 are passed as lockType to
     * showParentLockDialog.
     */
    private static final int CHECK_LOCK_TYPE = -1;

    /**
     * What-codes for uiHandler. A parent-lock message carries the lock status in arg1, and
     * UiHandler.handleMessage switches on these two values.
     */
    private static final int MSG_SHOW_PARENT_LOCK = 1;
    /**
     * An advert message carries an AdContent in obj and is routed to forwardToPlayView.
     */
    private static final int MSG_SHOW_AD = 2;

    /**
     * Filled only on the first loadPlayRatios call, from onResume, and kept after that.
     */
    public List<PlayRatioItemView.RatioItemData> playRatios;
    /**
     * The default ratio picked in loadPlayRatios. initMediaPlayView applies it to the play view,
     * and the options menu falls back to it when the player reports no ratio of its own.
     */
    public PlayRatioItemView.RatioItemData selectedPlayRatio;
    // 播放前广告策略
    public PreVideoAdvertisingStrategy adStrategy;
    /**
     * These three views are assigned in initViews from the new binding and stay null until
     * onCodeReceived has run, which is why many callbacks null-check mediaPlayView.
     */
    public MediaPlayView mediaPlayView;
    public DetailIndexChooseView episodeChooseView;
    /**
     * Created in onCreate and set to null in onDestroy after dispose. Most methods dereference it
     * directly, so they must run inside that window.
     */
    public PlayerView presenter;
    public TextView feeDescView;
    // 当前播放的剧集索引，同时驱动EpisodeChoose选中态和播放内容。
    public int currentEpisodeIndex;
    /**
     * parentLockShown is set before the dialog is built in showParentLockDialog, so a second lock
     * request while one is up does nothing. exitOnParentLock and dismissParentLock clear it, and
     * canShowDialog refuses while it is set.
     */
    public WatchTimeAlertDialog parentLockDialog;
    public boolean parentLockShown;
    // 整体卡片列表的数据适配器，供recyclerView显示不同Row。
    public final VideoDetailFloorAdapter rowAdapter = new VideoDetailFloorAdapter();
    /**
     * One dialog slot per market rule type. onMarketRule fills type 17 into startMarketDialog,
     * type 3 into pauseMarketDialog and type 4 into exitMarketDialog, and onSizeChanged empties
     * the same slots by the same type numbers.
     */
    public MarketDialog startMarketDialog = null;
    public MarketDialog pauseMarketDialog = null;
    public MarketDialog exitMarketDialog = null;
    /**
     * Points to the options menu that is currently open. showMediaPlayerOptionsMenu replaces it,
     * and dismissPlayerMenu closes that menu and sets the reference to null.
     */
    public WeakReference<MediaPlayerOptionsMenu> playerMenuRef = null;
    /**
     * Armed by exitFullPlay when the exit dialog passes isMarketDialogShouldShow. onKeyUp for BACK
     * then shows the dialog and clears the flag, so the dialog appears once per exit.
     */
    public boolean showExitDialog = false;
    /**
     * Makes initMediaPlayView run at most once. Both initMediaPlayViewIfReady and
     * initMediaPlayViewForPlay test it and set it.
     */
    public boolean mediaPlayViewInited = false;
    /**
     * Limits the start market dialog to one showing per playback. checkMarketStartDialog sets it,
     * and onPlayStart resets it.
     */
    public boolean marketStartDialogShown = false;
    /**
     * Set by an episode click in the chooser. startEpisodePlayback always clears it, and a play
     * error on the current episode clears it too. While it is set, startEpisodePlayback goes full
     * screen and BACK in full screen or in layout type 1 is consumed without leaving.
     */
    public boolean playFromEpisodeClick = false;
    /**
     * Set in onPause and cleared in onResume. While it is true, onKeyDown passes keys to the
     * default handling, and onAuthResult only primes the player instead of playing.
     */
    public boolean paused = false;
    // 处理家长锁弹窗和广告内容消息的handler。
    public UiHandler uiHandler = null;
    /**
     * Set by onCancel and cleared by every episode click. onAuthResult hands it to
     * mediaPlayView.setPlayByAuto.
     */
    public boolean autoPlayPending = false;
    /**
     * Becomes true once onAuthResult reaches playback and is read through isPlayStarted.
     */
    public boolean playStarted = false;
    // 当前播放速度以及是否支持调速。
    public int playSpeed = 100;
    /**
     * Mirrors the last onPlaybackStateChanged value. The speed menu item changes playSpeed only
     * while this is true and shows a toast otherwise. playSpeed starts at 100 and is applied in
     * initMediaPlayView.
     */
    public boolean speedEnabled = false;
    /**
     * Created by initWDPullInfo. onStart registers it and onStop unregisters it, but only if it
     * exists by then.
     */
    public WDPullWrapper wdPullHelper = null;
    /**
     * Flips to true on the first onFloorsLoaded. Until then onMediaProxyClicked ignores clicks.
     */
    public boolean uiInited = false;
    /**
     * onPause saves the fake-focus view's background here before swapping in a placeholder, and
     * onResume puts it back. onDestroy drops the reference.
     */
    public Drawable savedBackground = null;
    /**
     * Owns the layout binding and every view lookup. It is created and initialised in onCreate,
     * locked and released in onDestroy.
     */
    public VideoDetailUIProxy<VideoDetailActivity> viewHelper = null;

    /**
     * Carries numbered events both ways. dispatch turns some codes into presenter calls. process
     * relays any code and its extras to rowAdapter on the recycler view's thread; this activity
     * sends 2002, 3003, 3004 and 5002 that way.
     */
    public final EventProcessor eventListener = new EventProcessor() {
        @Override
        public void dispatch(int code, Object... extra) {
            // Codes 2001 and 3007 act only when the first extra is a Recommend and are silently
            // ignored otherwise. Code 5001 needs exactly one extra, which is cast to a raw List
            // without a check. Every other code is dropped.
            switch (code) {
                case 2001:
                    if (extra.length > 0 && extra[0] instanceof Recommend) {
                        Recommend recommendData = (Recommend) extra[0];
                        getPresenter().playRecommend(recommendData, VideoDetailActivity.this);
                    }
                    break;
                case 3007:
                    if (extra.length > 0 && extra[0] instanceof Recommend) {
                        Recommend recommended = (Recommend) extra[0];
                        getPresenter().showRecommend(recommended, VideoDetailActivity.this);
                    }
                    break;
                case 5001:
                    // With zero or two extras the method returns without calling the presenter.
                    if (extra.length != 1) {
                        return;
                    }
                    getPresenter().showRecommendList((List) extra[0], VideoDetailActivity.this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void process(final int code, final Object... extra) {
            // The event is dropped before initViews has created the recycler view, and also while
            // the activity is finishing.
            View v = viewHelper != null ? viewHelper.getRecyclerView() : null;
            if (v == null || isFinishing())
                return;

            // View.post queues the adapter dispatch on the view's main thread behind pending work,
            // so process can be called from any thread. The code and extras are captured as
            // finals.
            v.post(new Runnable() {
                @Override
                public void run() {
                    rowAdapter.dispatch(code, extra);
                }
            });
        }
    };
    /**
     * Built around eventListener and handed to rowAdapter in setupRowAdapter.
     */
    public final EventManager eventManager = new EventManager(eventListener);
    /**
     * Set from ItemDetail.getName in onDescriptionReady, even when the layout is not ready yet.
     */
    public String contentName = "";
    /**
     * Click handler for items in the recommendation floors. A repeat click on the same view within
     * ClickUtils.DEFAULT_INTERVAL is ignored; otherwise RecommendClickUtils handles the click with
     * the shared jump instance.
     */
    public final View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtils.isFastClick(v, ClickUtils.DEFAULT_INTERVAL)) {
                return;
            }
            RecommendClickUtils.onNormalFloorItemClick(v, RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance(), "ViedoDetail");
        }
    };

    // 家长控制回调，观看时长用完时直接弹出锁屏提醒。
    public final ParentControlManager.WatchTimeCountDownCallback parentControlListener = new ParentControlManager.WatchTimeCountDownCallback() {
        @Override
        public void onOnceTimeFinish(int oneTimeUnLockTime, int lockStatus) {
            // Reacts only when lockStatus is 1. The single-session timer shows lock type 0 and the
            // every-day timer lock type 1, the same values checkParentLock derives.
            if (lockStatus == 1) {
                LogUtils.debug("Child:" + TAG + "_WANCG1", "[onOnceTimeFinish], lock direct");
                showParentLockDialog(0);
            }
        }

        @Override
        public void onEverydayTimeFinish(int everydayUnLockTime, int lockStatus) {
            if (lockStatus == 1) {
                LogUtils.debug("Child:" + TAG + "_WANCG1", "[onEverydayTimeFinish], lock direct");
                showParentLockDialog(1);
            }
        }
    };

    /**
     * Configures the play view: advert strategy, listener, small-window mode, auto play (on unless
     * window play is switched off) and the current speed. Reached only through
     * initMediaPlayViewIfReady and initMediaPlayViewForPlay, which guard it with
     * mediaPlayViewInited. It does nothing unless viewHelper and its binding exist.
     */
    @InitVoice(activityName = "VideoDetailActivity")
    private void initMediaPlayView() {
        if (isViewHelperReady()) {
            mediaPlayView.setPreVideoAdvertisingStrategy(adStrategy);
            mediaPlayView.setMediaPlayViewListener(this);
            mediaPlayView.setFullScreenPlay(false);
            mediaPlayView.setPlayByAuto(!viewHelper.isWindowPlaySwitchOff());
            mediaPlayView.setPlaySpeed(this.playSpeed);
            // Posted so viewHelper records the play view's top after layout has run. Read at once,
            // the view would not have its final position yet.
            mediaPlayView.post(new Runnable() {
                @Override
                public void run() {
                    viewHelper.updateMediaPlayTop();
                    LogUtils.debug(TAG + "_WANCG1",
                        "==>initMediaPlayView. mMediaPlayTop = " + viewHelper.getMediaPlayTop());
                }
            });
            // With window play switched off the small player stays hidden, and playback happens
            // only in full screen.
            if (viewHelper.isWindowPlaySwitchOff()) {
                mediaPlayView.setVisibility(View.GONE);
            }
            viewHelper.initMediaPlayFocus();
            // Clicking the small window switches to full-screen play, which also checks the start
            // market dialog.
            mediaPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailActivity.this.switchFullScreenPlay(true);
                }
            });
            // If onResume has not yet run loadPlayRatios, selectedPlayRatio is null and the player
            // keeps its own ratio.
            if (mediaPlayView != null && selectedPlayRatio != null) {
                mediaPlayView.applyRatioType(selectedPlayRatio.getPlayerRatioType(), selectedPlayRatio.isAimForWidth());
            }
        }
    }

    /**
     * Checks the three tag rows in a fixed order: region, then year, then the scrollable genre
     * row. It returns the first visible one or null. That is the rightmost visible row in the
     * chain linkTagFocusChain builds, and onKeyDown swallows DPAD_RIGHT on it.
     */
    public final View getVisibleTagView() {
        if (viewHelper.getSelectableTagViewV() != null
            && viewHelper.getSelectableTagViewV().getVisibility() == View.VISIBLE)
            return viewHelper.getSelectableTagViewV();
        if (viewHelper.getSelectableTagView2() != null
            && viewHelper.getSelectableTagView2().getVisibility() == View.VISIBLE)
            return viewHelper.getSelectableTagView2();
        if (viewHelper.getScrollableTagView() != null
            && viewHelper.getScrollableTagView().getVisibility() == View.VISIBLE)
            return viewHelper.getScrollableTagView();
        return null;
    }

    /**
     * Resets the player's state and re-arms the start market dialog, so checkMarketStartDialog may
     * show it again for this playback.
     */
    @Override
    public void onPlayStart() {
        mediaPlayView.resetPlayerState();
        LogUtils.debug(TAG + "_WANCG1", "reset isShownMarketStartDialog");
        marketStartDialogShown = false;
    }

    public MediaPlayView getPlayView() {
        return mediaPlayView;
    }

    /**
     * Marks the next onAuthResult as an automatic start. Episode clicks clear the flag again.
     */
    @Override
    public void onCancel() {
        autoPlayPending = true;
    }

    public PlayerView getPresenter() {
        return presenter;
    }

    /**
     * On every state change the chooser mode is refreshed and any open options menu closed. On
     * error, playFromEpisodeClick is cleared only when the failing index equals
     * currentEpisodeIndex (a negative index skips this), and presenter.prepare runs. When the page
     * was in display type 3, the player is hidden and the page switches to display type 2.
     */
    @Override
    public void onAdPlayStateChanged(boolean isError, int episodeIndex) {
        LogUtils.debug(TAG + "_WANCG1",
            "onPlayError error = " + isError + " curDisplayType = " + viewHelper.getDisplayType());

        updateEpisodeChooserVisibility();
        dismissPlayerMenu();

        if (isError) {
            if (episodeIndex >= 0) {
                if (episodeIndex == currentEpisodeIndex) {
                    playFromEpisodeClick = false;
                }
            }
            LogUtils.debug(TAG + "_WANCG1",
                "onPlayError mIsPlayFromDetailEpisodeClick = " + playFromEpisodeClick);
            if (presenter != null) {
                presenter.prepare();
            }
            // 播放出错且当前为播放显示态时，切回描述显示态
            if (viewHelper.getDisplayType() == 3) {
                mediaPlayView.setVisibility(View.GONE);
                viewHelper.updateFocusLinks(true);
                viewHelper.setDisplayType(2);
            }
        }
    }

    public boolean isPlayStarted() {
        return playStarted;
    }

    @Override
    public void resetFakeFocusBackground() {
        if (isContentReady() && viewHelper.getFakeFocusView() != null) {
            viewHelper.getFakeFocusView().setBackgroundResource(R.drawable.online_video_background);
        }
    }

    public String getContentName() {
        return contentName;
    }

    /**
     * Shows the pause market dialog when isMarketDialogShouldShow passes. Otherwise it asks the
     * presenter for VIDEO_PAUSE content instead, so the two never appear together.
     */
    @Override
    public void onResetPlayback() {
        if (isMarketDialogShouldShow(pauseMarketDialog)) {
            showMarketDialog(pauseMarketDialog);
        } else {
            presenter.setContentRef(AdType.VIDEO_PAUSE);
        }
    }

    /**
     * Packs the current item for another screen. itemCode is always present. When the detail is
     * loaded, the name is added together with itemType 1 and episodeCode for multi-episode items,
     * or itemType 0 otherwise. For example, 12 episodes with currentEpisodeIndex 3 give
     * episodeCode "3" and itemType 1. curPlayTime reads mediaPlayView without a check.
     */
    public Bundle buildPlayBundle() {
        Bundle args = new Bundle();
        ItemDetail detail = presenter.getDetail();
        args.putString("itemCode", presenter.getCurrentId());
        if (null != detail) {
            args.putString("itemName", detail.getName());
            if (detail.getEpisodeNum() > 1) {
                args.putString("episodeCode", String.valueOf(currentEpisodeIndex));
                args.putInt("itemType", 1);
            } else {
                args.putInt("itemType", 0);
            }
        }
        args.putInt("curPlayTime", mediaPlayView.getCurrentTime());
        return args;
    }

    /**
     * A null preview is logged and ignored. Otherwise the wrapper's image urls, grid size, total
     * count and interval feed an ImageDownloadTask built with this activity.
     */
    @Override
    public void showPreview(ProgramPreview programPreview) {
        if (programPreview == null) {
            LogUtils.error(TAG + "_WANCG1", "[getPreviewImages], programPreview is null");
            return;
        }

        ProgramPreviewWrapper programPreviewWrapper = new ProgramPreviewWrapper(programPreview);

        new ImageDownloadTask(this, programPreviewWrapper.getUrls(), programPreviewWrapper.getColumns(),
            programPreviewWrapper.getRows(), programPreviewWrapper.getTotal(), programPreviewWrapper.getInterval())
            .execute();
    }

    /**
     * Maps the button type wired in updateMovieDetailButton to an action. Type 1 requests an
     * order. Types 2 and 3 pause or stop through the presenter. Type 4 releases when playing and
     * goes full screen otherwise. Type 5 opens the chooser layout. Type 6 opens the spotlight.
     * Other types do nothing.
     */
    public final void onControlButtonClick(int eventType, View view) {
        switch (eventType) {
            case 1:
                onRequestOrder();
                break;
            case 2:
                presenter.pausePlayback();
                break;
            case 3:
                presenter.stopPlayback();
                break;
            case 4:
                if (presenter.isPlaying()) {
                    presenter.release();
                } else {
                    switchFullScreenPlay(true);
                }
                break;
            case 5:
                // Only in the blockbuster layout: hides the row list, sets layout type 1 and
                // re-runs onDetailLoaded to show the chooser and focus the current episode. The
                // BACK handling for layout type 1 in onKeyDown undoes this.
                if (viewHelper.isBlockbusterType()) {
                    viewHelper.setViewVisibility(viewHelper.getRecyclerView(), View.GONE);
                    viewHelper.setLayoutType(1);
                    onDetailLoaded(presenter.getDetail(), currentEpisodeIndex);
                }
                break;
            case 6:
                showSpotlight(presenter.getCurrentUrl(), presenter.getVideoDetailRow());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the page for the style the presenter chose. Inflating and looking up views happens
     * first, then the adapter is emptied before setupRowAdapter re-adds the header, so rows from
     * an earlier layout do not survive.
     */
    @Override
    public void onCodeReceived(int layoutStyle) {
        if (isAlive()) {
            initViews(layoutStyle);
            rowAdapter.clearAll();
            setupRowAdapter();
        }
    }

    /**
     * Leaves full screen, then arms showExitDialog when the exit dialog is ready. The dialog then
     * appears on the BACK key-up rather than here. Finally the row list scrolls back to the first
     * floor if it had moved.
     */
    public final void exitFullPlay() {
        LogUtils.debug(TAG + "_WANCG1", "handleExitFullPlay");
        if (mediaPlayView != null && mediaPlayView.isPlayerPlaying()) {
            mediaPlayView.startPlayer();
        }
        switchFullScreenPlay(false);

        if (isMarketDialogShouldShow(exitMarketDialog)) {
            showExitDialog = true;
        }

        refreshRowsIfNeeded();
    }

    /**
     * Called from onStop. It stops the parent-control timer and removes the callback that onResume
     * added, sends event 3003 to the rows, stops the chooser's playing icon, cancels every market
     * dialog that is showing and closes the options menu. The dialog objects survive for reuse;
     * onDestroy or a replacement in onMarketRule destroys them.
     */
    public final void dismissAllDialogs() {
        ParentControlManager pm = ParentControlManager.getInstance();
        pm.stopTimer();
        pm.removeWatchTimeCountDownCallback(parentControlListener);
        eventListener.process(3003);
        if (episodeChooseView != null && episodeChooseView.getVisibility() == View.VISIBLE) {
            episodeChooseView.stopPlayingIcon();
        }
        if (pauseMarketDialog != null && pauseMarketDialog.isShowing()) {
            pauseMarketDialog.cancel();
        }
        if (exitMarketDialog != null && exitMarketDialog.isShowing()) {
            exitMarketDialog.cancel();
        }
        if (startMarketDialog != null && startMarketDialog.isShowing()) {
            startMarketDialog.cancel();
        }
        dismissPlayerMenu();
    }

    @Override
    public void onProductsLoaded(List<ProductInfo> productInfoList) {
        if (!isViewHelperReady()) {
            return;
        }
        viewHelper.getProductLayer().bindData(productInfoList);
    }

    @Override
    public void onAdLoaded(Licences licences) {
        if (mediaPlayView != null) {
            mediaPlayView.setLicencesInfo(licences);
        }
    }

    /**
     * The cover becomes the page background. onPause2 swaps it back to the default drawable.
     */
    @Override
    public void onCoverLoaded(Bitmap coverBitmap) {
        if (!isViewHelperReady()) {
            return;
        }
        viewHelper.getMainBinding().getBackgroundView()
            .setBackgroundDrawable(new BitmapDrawable(getResources(), coverBitmap));
    }

    /**
     * Focus moves to the more view before the panel is hidden, so focus does not stay on a view
     * that is gone.
     */
    public void hideDetailPanel() {
        if (isLayoutReady() && viewHelper.getDesFullView() != null) {
            viewHelper.getMoreView().requestFocus();
            viewHelper.getDesFullView().setFocusable(false);
            viewHelper.getDesFullView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        LogUtils.debug(TAG + "_WANCG1", "==> showPageByUri: uri = " + title);
        if (this.isAlive()) {
            uiutils.uriForward(this, title);
        }
    }

    /**
     * Records the lock flag on the presenter. While the presenter reports playing, full screen is
     * left, and with window play off an order is requested.
     */
    @Override
    public void onNoTrySeeChanged(boolean isNoTry) {
        if (presenter == null || mediaPlayView == null) {
            return;
        }

        presenter.setLocked(isNoTry);
        if (presenter.isPlaying()) {
            if (mediaPlayView.isFullScreen()) {
                switchFullScreenPlay(false);
            }
            if (viewHelper.isWindowPlaySwitchOff()) {
                onRequestOrder();
            }
        }
    }

    /**
     * Adds the header, sets the handlers and listeners, and attaches the adapter. The recycled
     * pool, focus links and scroll listener are set after that. It reads episodeChooseView without
     * a check, so initViews must have run.
     */
    public final void setupRowAdapter() {
        rowAdapter.addHeaderView(viewHelper.getRowConfig());
        rowAdapter.setFloorHandler(this).setEventHandler(this);
        rowAdapter.setOnItemClickListener(recommendClickListener);
        rowAdapter.setEventManager(eventManager);
        RecyclerView rv = viewHelper.getRecyclerView();
        if (rv != null) {
            rv.setAdapter(rowAdapter);
        }
        viewHelper.initRecycledPool();
        viewHelper.updateFocusLinks(false);
        episodeChooseView.setPlayingMode(!viewHelper.isWindowPlaySwitchOff());
        viewHelper.addScrollListener();
    }

    /**
     * Runs only while playRatios is null. A saved index at or beyond the list size falls back to
     * 0: with 3 ratios and a saved index of 5, the first ratio is used. An empty list leaves
     * selectedPlayRatio null.
     */
    public final void loadPlayRatios() {
        if (playRatios == null) {
            playRatios = PlayRatioMenuItemView.getRatioSetting();
            int defaultFocusIndex = PlayRatioMenuItemView.getInitRatio();
            int ratioSize = playRatios.size();
            if (ratioSize > 0) {
                if (ratioSize <= defaultFocusIndex) {
                    defaultFocusIndex = 0;
                }
                selectedPlayRatio = playRatios.get(defaultFocusIndex);
            }
        }
    }

    /**
     * Opens RetrievalActivity filtered by the clicked tag. fieldType 0 adds genre, 1 adds year and
     * 2 adds region, the same tag types onDescriptionReady binds. Any other fieldType opens it
     * with only the content type.
     */
    @Override
    public void onSwitchSource(String contentType, String subContentType, int fieldType) {
        Intent intent = new Intent(this, RetrievalActivity.class);
        intent.putExtra("contentTypeName", contentType);
        if (fieldType == 0) {
            intent.putExtra("genre", subContentType);
        } else if (fieldType == 1) {
            try {
                // The default-locale NumberFormat parses a leading number and ignores what
                // follows, so "2019年" yields 2019. A result of zero or less adds no year, and
                // unparsable text is only printed, so the screen opens without a year filter.
                int t = NumberFormat.getInstance().parse(subContentType).intValue();
                if (t > 0) {
                    intent.putExtra("year", String.format("%d", t));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (fieldType == 2) {
            intent.putExtra("region", subContentType);
        }
        uiutils.startActivitySafely(this, intent);
    }

    public final void refreshPlayView() {
        if (mediaPlayView != null) {
            mediaPlayView.refresh();
        }
    }

    @Override
    public void onPause2() {
        if (isViewHelperReady()) {
            viewHelper.getMainBinding().getBackgroundView()
                .setBackgroundDrawable(getResources().getDrawable(R.drawable.online_video_background));
        }
    }

    /**
     * Skipped for the blockbuster layout. Links right and left focus by resource id from genre to
     * year when both rows are visible, and on to region when region is visible as well. It reads
     * visibility, so it must run after the tags are bound.
     */
    public final void linkTagFocusChain() {
        if (viewHelper.isBlockbusterType()) {
            return;
        }

        if (viewHelper.getScrollableTagView() != null && viewHelper.getScrollableTagView().getVisibility() == View.VISIBLE
            && viewHelper.getSelectableTagView2() != null && viewHelper.getSelectableTagView2().getVisibility() == View.VISIBLE) {
            viewHelper.getScrollableTagView().setNextFocusRightId(R.id.selectable_year_tag_view);
            viewHelper.getSelectableTagView2().setNextFocusLeftId(R.id.selectable_tag_view);
            if (viewHelper.getSelectableTagViewV() != null && viewHelper.getSelectableTagViewV().getVisibility() == View.VISIBLE) {
                viewHelper.getSelectableTagView2().setNextFocusRightId(R.id.selectable_area_tag_view);
                viewHelper.getSelectableTagViewV().setNextFocusLeftId(R.id.selectable_year_tag_view);
            }
        }
    }

    /**
     * Queues the advert content on uiHandler rather than calling the play view directly, so it
     * runs after pending work on the handler's thread. handleMessage passes it to
     * forwardToPlayView.
     */
    @Override
    public void onContentSelected(AdContent pair) {
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_AD;
        msg.obj = pair;
        uiHandler.sendMessage(msg);
    }

    /**
     * Returns whether the row is shown. A null view is left untouched and gives false. A null or
     * empty list hides the view and gives false. Otherwise the view is shown, a click sends the
     * tag text with tagType to presenter.setSource, the tags are set and the text size is fixed.
     */
    public final boolean bindSelectableTags(SelectableTagView selectableTagView, List<String> tagList, final int tagType) {
        boolean isAssertValid = false;
        if (null == selectableTagView) {
            return isAssertValid;
        }
        if (tagList == null || tagList.size() <= 0) {
            selectableTagView.setVisibility(View.GONE);
            return isAssertValid;
        } else {
            selectableTagView.setVisibility(View.VISIBLE);
            isAssertValid = true;
        }
        selectableTagView.setOnTagClickedListener(new SelectableTagView.OnTagClickedListener() {
            @Override
            public void onTagClicked(int position, String tagText) {
                getPresenter().setSource(tagText, tagType);
            }
        });

        selectableTagView.setTags(tagList);
        selectableTagView.setTextSize(getResources().getDimensionPixelSize(R.dimen.px28));
        return isAssertValid;
    }

    /**
     * Same contract as bindSelectableTags, for the scrollable genre row. It uses
     * SelectableTagView's listener type.
     */
    public final boolean bindScrollableTags(ScrollableTagView selectableTagView2, List<String> tagList,
                                            final int tagType) {
        boolean isVisible = false;
        if (null == selectableTagView2) {
            return isVisible;
        }
        if (tagList == null || tagList.size() <= 0) {
            selectableTagView2.setVisibility(View.GONE);
            return isVisible;
        } else {
            selectableTagView2.setVisibility(View.VISIBLE);
            isVisible = true;
        }
        selectableTagView2.setOnTagClickedListener(new SelectableTagView.OnTagClickedListener() {
            @Override
            public void onTagClicked(int position, String tagText) {
                getPresenter().setSource(tagText, tagType);
            }
        });

        selectableTagView2.setTags(tagList);
        selectableTagView2.setTextSize(getResources().getDimensionPixelSize(R.dimen.px28));
        return isVisible;
    }

    /**
     * 按布局样式初始化详情页视图和播放器。
     *
     * @param layoutStyle
     */
    public final void initViews(int layoutStyle) {
        // The style is set before setContentViewBinding inflates the layout. The field lookups
        // that follow read the binding it created.
        viewHelper.setLayoutStyle(layoutStyle);

        TimeCounter.getInstance().logStep("initView setContentView start");
        viewHelper.setContentViewBinding();
        mediaPlayView = viewHelper.getMediaPlayView();
        episodeChooseView = viewHelper.getIndexChooseView();
        feeDescView = viewHelper.getTextView4();

        // Hides the small player when presenter.isLive() is true, the same flag other methods use
        // to force full-screen play.
        viewHelper.setPlayerHidden(presenter.isLive());
        viewHelper.initFakeFocus();
        TimeCounter.getInstance().logStep("initView setContentView end");

        TimeCounter.getInstance().logStep("initView initMediaPlayView start");
        // Initialises the play view only when the media preload exists. Otherwise onAuthResult
        // does it later through initMediaPlayViewForPlay.
        initMediaPlayViewIfReady();
        TimeCounter.getInstance().logStep("initView initMediaPlayView end");

        viewHelper.resetMediaPlay();
        initWDPullInfo();
        // Sends event 3004 to the rows once the layout exists; onResume sends the same code.
        eventListener.process(3004);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Gives the first button focus unless the header is missing or the play view is in full
     * screen.
     */
    @Override
    public void onReset() {
        LogUtils.debug(TAG + "_WANCG1", "==> firstBtnRequestFocus: ");
        if (!isLayoutReady() || isPlayerPlaying()) {
            return;
        }
        viewHelper.requestFirstButtonFocus();
    }

    /**
     * Builds a new wrapper on each call, and onStart registers whichever instance exists at that
     * time.
     */
    public final void initWDPullInfo() {
        if (!isViewHelperReady()) {
            return;
        }
        LogUtils.debug(TAG + "_WANCG1", "==>initWDPullInfo");
        wdPullHelper = new WDPullWrapper();
        wdPullHelper.initWDPullInfo(this, viewHelper.getActionListener());
    }

    /**
     * The placeholder depends on the layout: the page background in the blockbuster layout and a
     * small default picture otherwise.
     */
    @Override
    public void onTextChanged(String url) {
        if (isContentReady() && viewHelper.getMediaPosterView() != null) {
            LogUtils.debug(TAG + "_WANCG1", "reFreshMediaPoster showPosterImg");
            ImageUtils.loadImageWithPlaceholder(url, viewHelper.getMediaPosterView(), null,
                viewHelper.isBlockbusterType() ? R.drawable.online_video_background : R.drawable.default_picture_small);
        }
    }

    public final void forwardToPlayView(AdContent pair) {
        if (mediaPlayView != null) {
            mediaPlayView.showAdContent(pair);
        }
    }

    @Override
    public void onCountdownFinished() {
        if (feeDescView != null) {
            feeDescView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Readiness checks build on each other. isAlive is not finishing. isViewHelperReady adds
     * viewHelper and its binding. isContentReady adds the content view. isLayoutReady adds the
     * detail header. Each callback picks the level it needs.
     */
    public boolean isLayoutReady() {
        return isContentReady() && viewHelper.getDetailHeaderView() != null;
    }

    /**
     * requestCode and actionType are passed on as the button's normal and focused icon resource
     * ids.
     */
    @Override
    public void onPlayerEvent(int eventType, boolean bStart, String eventName, int requestCode,
                              int actionType) {
        if (!isLayoutReady())
            return;
        updateMovieDetailButton(eventType, bStart, eventName, requestCode, actionType);
    }

    public final boolean isContentReady() {
        return isViewHelperReady() && viewHelper.getContentView() != null;
    }

    public final boolean isViewHelperReady() {
        if (isAlive()) {
            if (viewHelper != null && viewHelper.getMainBinding() != null) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAlive() {
        return !isFinishing();
    }

    @Override
    public Handler getHandler() {
        return uiHandler;
    }

    /**
     * Shows the chooser for this detail. In the normal layout the fake-focus view's next-down
     * target becomes the chooser. In the blockbuster layout the index container is shown and the
     * current episode focused. Button type 5 calls this too.
     */
    @Override
    public void onDetailLoaded(ItemDetail detail, int currentEpisodeIndex) {
        if (episodeChooseView != null) {
            episodeChooseView.show(detail, currentEpisodeIndex, VideoDetailActivity.this);
            if (!viewHelper.isBlockbusterType()) {
                viewHelper.setNextFocusDown(viewHelper.getFakeFocusView(), R.id.detail_index_choose);
            } else {
                viewHelper.setViewVisibility(viewHelper.getIndexContainer(), View.VISIBLE);
                episodeChooseView.requestFocusEpisodeIndex(currentEpisodeIndex);
            }
        }
    }

    /**
     * Reports the play view's full-screen state rather than whether media is running, so every
     * check below that calls it is about full screen.
     */
    public boolean isPlayerPlaying() {
        return mediaPlayView != null && mediaPlayView.isFullScreen();
    }

    @Override
    public void onPosterLoaded(Bitmap bitmap) {
        if (isContentReady() && viewHelper.getFakeFocusView() != null) {
            LogUtils.debug(TAG + "_WANCG1", "reFreshMediaPoster showPosterBlurBg");
            viewHelper.showPosterBlurBackground(bitmap);
        }
    }

    /**
     * A null position hides the poster. Otherwise the poster loads and its click and focus
     * listeners are rebound, replacing the previous ones. A click, outside the fast-click window,
     * saves the position before jumping to its uri.
     */
    @Override
    public void onPositionChanged(final LitePosition position) {
        if (!isLayoutReady())
            return;
        final ImageView imageView = viewHelper.getPosterView();
        if (position != null) {
            ImageUtils.loadImageWithListener(position.getPoster(), imageView,
                null, null, R.drawable.default_picture_small, null);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick(v, ClickUtils.DEFAULT_INTERVAL)) {
                        return;
                    }
                    getPresenter().savePosition(position, "OTT_DETAIL_CLOUD_YYBP");

                    RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(position.getUri());
                }
            });
            imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    // The poster grows to 1.05 times its size while focused and returns to normal
                    // when focus leaves.
                    FocusScaleUtils.applyFocusScale(v, 1.05F, hasFocus);
                }
            });
            viewHelper.setViewVisibility(imageView, View.VISIBLE);
        } else {
            viewHelper.setViewVisibility(imageView, View.GONE);
        }
    }

    public final boolean isViewVisible(View v) {
        return (v != null && v.getVisibility() == View.VISIBLE);
    }

    /**
     * presenter.getDetail() is dereferenced directly, so the detail must already be loaded.
     */
    public boolean isSingle() {
        return presenter != null ? presenter.getDetail().isSingle() : false;
    }

    /**
     * The start market dialog is checked on the first frame only in full screen and outside
     * adverts. presenter.prepare runs either way.
     */
    @Override
    public void onStartPlay() {
        LogUtils.debug(TAG + "_WANCG1", "onPlayFirstFrame checkMarketStartDialog");
        if (isPlayerPlaying() && mediaPlayView != null && !mediaPlayView.isPlayingAd()) {
            checkMarketStartDialog();
        }
        if (presenter != null) {
            presenter.prepare();
        }
    }

    /**
     * Ignored until the first onFloorsLoaded sets uiInited. After that it releases when playing
     * and goes full screen otherwise.
     */
    public void onMediaProxyClicked() {
        LogUtils.debug(TAG + "_WANCG1", "onClickMediaProxyView mUIInited=" + uiInited);
        if (!uiInited) {
            return;
        }
        if (presenter.isPlaying()) {
            presenter.release();
        } else {
            switchFullScreenPlay(true);
        }
    }

    /**
     * In child mode the parent-control manager decides; outside it throttling is always allowed.
     */
    @Override
    public boolean allowThrottle() {
        if (ModeProxy.INSTANCE.isChildMode()) {
            return ParentControlManager.getInstance().shouldShowThrottle();
        }
        return true;
    }

    /**
     * Clicking the episode that is already current does not restart it. If the presenter is
     * playing, an order is requested. If the view is in try-see or window play is off, it goes
     * full screen. Any other index sets playFromEpisodeClick, restarts the timing log and calls
     * playNewEpisode.
     */
    @Override
    public void onEpisodeItemClick(int position) {
        autoPlayPending = false;

        if (viewHelper.isBlockbusterType()) {
            viewHelper.setViewVisibility(viewHelper.getIndexContainer(), View.GONE);
        }

        if (position == currentEpisodeIndex) {
            if (presenter.isPlaying()) {
                onRequestOrder();
            } else if (mediaPlayView != null && mediaPlayView.isInTrySee()
                || viewHelper.isWindowPlaySwitchOff()) {
                // Because && binds tighter than ||, this branch runs when the play view exists and
                // is in try-see, or when window play is off.
                switchFullScreenPlay(true);
            }
            return;
        }
        playFromEpisodeClick = true;
        TimeCounter.getInstance().reset();
        TimeCounter.getInstance().logStep("======>onEpisodeIndexClick statistics start");
        playNewEpisode(position);
    }

    /**
     * Cancel on the parent-lock dialog. In full screen with window play off, it only drops back
     * from full screen; in every other case the activity finishes.
     */
    public final void exitOnParentLock() {
        parentLockShown = false;
        if (parentLockDialog != null) {
            if (parentLockDialog.isShowing()) {
                parentLockDialog.dismiss();
                parentLockDialog = null;
            }
        }

        if (isPlayerPlaying() && viewHelper.isWindowPlaySwitchOff()) {
            switchFullScreenPlay(false);
        } else {
            finish();
        }
    }

    /**
     * Refuses before the view helper is ready, while the parent lock is up, or with window play
     * off outside full screen. Otherwise it allows a dialog only when there is no play view or the
     * play view does not report isPlayerPlaying.
     */
    @Override
    public boolean canShowDialog() {
        if (!isViewHelperReady())
            return false;
        if (!isPlayerPlaying() && viewHelper.isWindowPlaySwitchOff() || parentLockShown) {
            return false;
        }
        return mediaPlayView == null || !mediaPlayView.isPlayerPlaying();
    }

    /**
     * Unlock path: clears the lock state and dismisses a showing dialog, then asks the play view
     * to check and resume playback.
     */
    public final void dismissParentLock() {
        parentLockShown = false;
        if (parentLockDialog != null) {
            if (parentLockDialog.isShowing()) {
                parentLockDialog.dismiss();
                parentLockDialog = null;
            }
        }
        if (mediaPlayView != null) {
            mediaPlayView.checkAndPlay();
        }
    }

    /**
     * The speed menu reads this flag when a speed item is clicked.
     */
    @Override
    public void onPlaybackStateChanged(boolean isPlaying) {
        speedEnabled = isPlaying;
    }

    @Override
    public void onIntentReceived(Intent intent) {
        uiutils.startActivitySafely(getApplicationContext(), intent);
    }

    /**
     * Called from onAuthResult. An episode click or the presenter's full-screen flag enters full
     * screen first unless the presenter is playing. With the presenter playing and a full-screen
     * condition true, it only primes player info, leaves full screen, resets the rows for a click
     * or full-screen start, and requests an order. Otherwise it plays the episode with its auth
     * and adverts.
     */
    public void startEpisodePlayback(int episodeIndex, AuthResult authResult,
                                     List<AdContent> advertisingContents, int initialPosition) {
        LogUtils.debug(TAG + "_WANCG1", "play episodeIndex=" + episodeIndex + " recordTime=" + initialPosition);
        if (playFromEpisodeClick || presenter.isFullscreen()) {
            if (!presenter.isPlaying()) {
                switchFullScreenPlay(true);
            }
        }
        if (mediaPlayView != null) {
            if (mediaPlayView.getVisibility() != View.VISIBLE) {
                mediaPlayView.setVisibility(View.VISIBLE);
            }
            // currentEpisodeIndex changes here only when the play view exists; the chooser still
            // gets the index at the end.
            currentEpisodeIndex = episodeIndex;

            if (getPresenter().isPlaying() && (mediaPlayView.isFullScreen() || playFromEpisodeClick || presenter.isFullscreen())) {
                mediaPlayView.initPlayerInfo(episodeIndex, authResult, advertisingContents, initialPosition);
                switchFullScreenPlay(false);
                if (playFromEpisodeClick || presenter.isFullscreen()) {
                    viewHelper.resetToFirstFloor();
                }

                onRequestOrder();
            } else {
                // An exception from playWithAuth is printed and swallowed, so the flag reset and
                // chooser update below still run.
                try {
                    mediaPlayView.playWithAuth(episodeIndex, authResult, advertisingContents, initialPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        playFromEpisodeClick = false;
        // Unmutes when the presenter reports its full-screen flag.
        if (getPresenter().isFullscreen()) {
            getPresenter().setMuted(false);
        }
        episodeChooseView.updatePlayingEpisodeIndex(episodeIndex);
    }

    @Override
    public void onItemClick(String itemCode, String itemType) {
        presenter.updateTitle(itemCode, itemType);
    }

    /**
     * Shows the fee text or hides it when empty. When the presenter's history id list passes
     * PromotionTipsView's validity check, the fee text is hidden and the promotion tips are shown
     * with this activity as cut-off listener. Otherwise the tips view is hidden and the fee text
     * stays.
     */
    @Override
    public void onWarning(String desc) {
        if (!isLayoutReady()) {
            return;
        }
        LogUtils.debug(TAG + "_WANCG1", "showFeeDesc");
        TextBindingAdapter.setTextOrGone(feeDescView, desc);
        final PromotionTipsView promotionTipsView = viewHelper.getPromotionTipsView();
        if (promotionTipsView == null) {
            LogUtils.debug(TAG + "_WANCG1", "showFeeDesc promotionTipsView is null");
            return;
        }
        ArrayList<String> promotionInfoList = presenter.getHistoryIds();
        if (promotionInfoList != null && PromotionTipsView.Companion.isValidTips(promotionInfoList)) {
            LogUtils.debug(TAG + "_WANCG1", "showFeeDesc promotionTipsView.setTips");
            feeDescView.setVisibility(View.GONE);
            promotionTipsView.showPromotionTips(promotionInfoList, this);
        } else {
            LogUtils.debug(TAG + "_WANCG1", "showFeeDesc promotionInfoList is null or isTipsValid is false");
            promotionTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * The chooser and currentEpisodeIndex are updated before availability is checked.
     * presenter.setSpeed(episodeIndex) runs only for an available episode.
     */
    public final void playNewEpisode(int episodeIndex) {
        LogUtils.debug(TAG + "_WANCG1", "playNewEpisode episodeIndex=" + episodeIndex);
        episodeChooseView.updatePlayingEpisodeIndex(episodeIndex);
        currentEpisodeIndex = episodeIndex;
        if (presenter.isEpisodeAvailable(episodeIndex)) {
            presenter.setSpeed(episodeIndex);
        }
    }

    /**
     * Shows the progress dialog; onStart2 dismisses it.
     */
    @Override
    public void onRefresh() {
        if (isAlive()) {
            DialogFacade.getInstance().showProgress(this);
        }
    }

    /**
     * Returns -1 when the menu is disabled, otherwise the result of the menu's focusMenuItem.
     */
    @Override
    public int onShowOptionsMenu(int keyCode, boolean bStartPlay, int seekTimeMs) {
        LogUtils.debug(TAG + "_WANCG1", "[onShowOptionsMenu], keyCode: " + keyCode);

        return showMediaPlayerOptionsMenu(keyCode, bStartPlay, seekTimeMs);
    }

    @Override
    public void onPlayStateUpdate(boolean playing) {
        if (isAlive()) {
            if (mediaPlayView != null) {
                mediaPlayView.updatePlayState(playing);
            }
        }
    }

    /**
     * Closes the menu if it is still reachable and always drops the reference, so a second call
     * does nothing.
     */
    public void dismissPlayerMenu() {
        if (null != playerMenuRef) {
            if (null != playerMenuRef.get()) {
                playerMenuRef.get().closeMenu();
            }
            playerMenuRef = null;
        }
    }

    /**
     * The key's value is read with "300" as the default.
     */
    @Override
    public int getThrottleIntervalMin() {
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
    }

    @Override
    public void onPlayUrlChanged(String url) {
        LogUtils.showLog(TAG + "_WANCG1", "onAdPlayStart,contentCode=" + url);
        presenter.showWarning(url);
    }

    /**
     * Chooses the chooser's playing mode. With window play on, it is true when the play view has
     * neither no-try-see nor an error, or full screen is active, or the chooser is not shown.
     * Every other case, including window play off, sets it false.
     */
    public void updateEpisodeChooserVisibility() {
        if (!viewHelper.isWindowPlaySwitchOff()
            && (!mediaPlayView.isNoTrySee() && !mediaPlayView.isErrorState() || isPlayerPlaying()
            || !episodeChooseView.isViewShown())) {
            if (!viewHelper.isWindowPlaySwitchOff()) {
                episodeChooseView.applyPlayingMode(true);
            }
        } else {
            episodeChooseView.applyPlayingMode(false);
        }
    }

    /**
     * Passes the current progress seconds to presenter.setVolume before release. Without a play
     * view only the release runs.
     */
    @Override
    public void onRequestOrder() {
        if (!isAlive()) {
            return;
        }
        if (mediaPlayView != null) {
            LogUtils.debug(TAG + "_WANCG1",
                "onRequestOrder mMediaPlayView.getVideoProgessSecs:" + mediaPlayView.getVideoProgessSecs());
            presenter.setVolume(mediaPlayView.getVideoProgessSecs());
        }
        presenter.release();
    }

    /**
     * Scrolls to the first floor only when rows exist and the list is not already at the top.
     * getAdapter() is used without a check, so setupRowAdapter must have attached one.
     */
    public void refreshRowsIfNeeded() {
        RecyclerView detailRv = viewHelper.getRecyclerView();
        if (detailRv != null && detailRv.getAdapter().getItemCount() > 0 && !viewHelper.isRecyclerAtTop()) {
            viewHelper.resetToFirstFloor();
        }
    }

    @Override
    public void onBookmarkUpdate(int position, int total, boolean isEpisodeFinished) {
        LogUtils.debug(TAG + "_WANCG1", "onUpdateBookMark crtPlayTime: " + position + " totalTime: " + total
            + " allFinished: " + isEpisodeFinished);
        if (presenter != null) {
            presenter.setProgress(position, total, isEpisodeFinished);
        }
    }

    /**
     * Starts ActorDetailActivity with the integer turned into a string.
     */
    @Override
    public void onProgress(int percent) {
        if (isAlive()) {
            ActorDetailActivity.Companion.start(this, "" + percent);
        }
    }

    /**
     * Puts detail rows and recommendation floors into the adapter and reports them as inserted
     * after the header at position 0. For example, 2 detail rows and 5 floors insert 7 items from
     * position 1. When both are null or empty nothing is notified and the layout style is not made
     * visible.
     */
    @Override
    @LogReportPointCut(provinces = CustomProvince.JSYDFF, scene = LogReportScene.VIDEO_DETAIL_SHOW_PROGRAM_EXT)
    public void onFloorsLoaded(String retEpg, List<VideoDetailRowBean> showRows, String appendRet,
                               List<FloorCollection> floorCollection) {
        if (!isAlive())
            return;
        // The first call unlocks onMediaProxyClicked.
        if (!uiInited) {
            uiInited = true;
        }
        int rowCount = 0;
        // 详情信息行
        if (showRows != null) {
            rowCount += showRows.size();
            rowAdapter.setDetailRows(showRows);
        }

        // 推荐楼层
        if (floorCollection != null) {
            rowCount += floorCollection.size();
            rowAdapter.setFloors(floorCollection);
        }

        if (rowCount > 0) {
            viewHelper.setLayoutStyleVisible(true);
            rowAdapter.notifyItemRangeInserted(1, rowCount);
        }
    }

    /**
     * Saves progress only when both played time and total are positive; a pair such as 0 and 1800
     * is skipped. onEpisodePlayEnd and onPause pass false, and onNetworkChanged passes true.
     */
    public final void saveBookMark(final boolean allFinished) {
        if (mediaPlayView == null) {
            return;
        }

        Pair<Integer, Integer> playTime = mediaPlayView.loadEpisodePlayTime();
        LogUtils.debug(TAG + "_WANCG1",
            "saveBookMark playTime.getFirst()=" + playTime.getFirst() + " playTime.getSecond()="
                + playTime.getSecond());
        if (presenter != null && playTime.getFirst() > 0 && playTime.getSecond() > 0) {
            presenter.setProgress(playTime.getFirst(), playTime.getSecond(), allFinished);
        }
    }

    @Override
    public void onAdvertisingEvent(AdType adType, String url, boolean playImmediately) {
        presenter.playContent(adType, url, playImmediately);
    }

    /**
     * A null rule is ignored. For types 3, 4 and 17 the dialog already in that slot is dismissed
     * and its web view destroyed before a new dialog is built and starts loading its page.
     * isMarketDialogShouldShow refuses until that load has finished. Any other type is ignored.
     */
    @Override
    public void onMarketRule(int type, MarketRule marketRule, String liveID, String channelNum) {
        if (marketRule == null) {
            return;
        }
        LogUtils.debug(TAG + "_WANCG1", "==> updateMarketRule. rule = " + marketRule);
        if (type == 3) {
            releaseMarketDialog(pauseMarketDialog);
            pauseMarketDialog = new MarketDialog(this);
            pauseMarketDialog.setMarketRule(marketRule);
            pauseMarketDialog.setCategoryCode(liveID);
            pauseMarketDialog.setItemCode(channelNum);
            pauseMarketDialog.loadMarketUrl();
        } else if (type == 4) {
            releaseMarketDialog(exitMarketDialog);
            exitMarketDialog = new MarketDialog(this);
            exitMarketDialog.setMarketRule(marketRule);
            exitMarketDialog.setCategoryCode(liveID);
            exitMarketDialog.setItemCode(channelNum);
            exitMarketDialog.loadMarketUrl();
        } else if (type == 17) {
            releaseMarketDialog(startMarketDialog);
            startMarketDialog = new MarketDialog(this);
            startMarketDialog.setMarketRule(marketRule);
            startMarketDialog.setCategoryCode(liveID);
            startMarketDialog.setItemCode(channelNum);
            startMarketDialog.loadMarketUrl();
        }
    }

    /**
     * In full screen an order is requested. With window play on, playback restarts from second 0
     * and the parent-control check runs again, which may lock instead of playing.
     */
    @Override
    public void onReplay() {
        if (isPlayerPlaying()) {
            onRequestOrder();
        } else if (!viewHelper.isWindowPlaySwitchOff()) {
            if (mediaPlayView != null) {
                mediaPlayView.setMLastPlaySec(0);
                mediaPlayView.replay();
            }
            checkParentControlOnResume();
        }
    }

    /**
     * Every condition must hold: dialog and rule exist, the dialog is not showing, its page has
     * finished loading, its own shouldShow is true, and MarketDataCache.shouldShowMarkRule accepts
     * the rule. A null dialog gives false.
     */
    public final boolean isMarketDialogShouldShow(MarketDialog dialog) {
        LogUtils.debug(TAG + "_WANCG1",
            "shouldShowMarketDialog dialog=" + dialog + " dialog.getMarketRule()="
                + (dialog != null ? dialog.getMarketRule() : null) + " dialog.isShowing()="
                + (dialog != null && dialog.isShowing()) + " dialog.isPageLoadFinished="
                + (dialog != null && dialog.isPageLoadFinished()) + " dialog.shouldShow="
                + (dialog != null && dialog.shouldShow()));
        return dialog != null && dialog.getMarketRule() != null && !dialog.isShowing()
            && dialog.isPageLoadFinished() && dialog.shouldShow()
            && MarketDataCache.INSTANCE.shouldShowMarkRule(dialog.getMarketRule());
    }

    @Override
    public void onInputReady(VideoDetailInputParam inputParam, ItemDetail itemDetail) {
        if (isLayoutReady() && itemDetail != null) {
            if (mediaPlayView != null) {
                mediaPlayView.setDetailInfo(inputParam, itemDetail);
            }
        }
    }

    /**
     * Shows, fills and focuses the full description. While it is visible, BACK hides it through
     * hideDetailPanel and every other key except the volume keys is swallowed.
     */
    public void showDescDialog(VideoDetailDescBean desc) {
        if (this.isViewHelperReady() && viewHelper.getDesFullView() != null) {
            viewHelper.setViewVisibility(viewHelper.getDesFullView(), View.VISIBLE);
            viewHelper.getDesFullView().bind(desc);
            viewHelper.getDesFullView().setFocusable(true);
            viewHelper.getDesFullView().requestFocus();
        }
    }

    /**
     * Saves progress as not finished before asking the presenter for the next episode.
     */
    @Override
    public void onEpisodePlayEnd() {
        LogUtils.debug(TAG + "_WANCG1", "onEpisodePlayEnd");
        saveBookMark(false);
        presenter.nextEpisode();
    }

    /**
     * Full screen stays only when the item is live and already full screen; in every other case
     * full screen is left.
     */
    @Override
    public void onAdDetailOpened() {
        boolean isAutoFullScreenPlay = presenter != null ? presenter.isLive() : false;
        LogUtils.debug(TAG + "_WANCG1",
            String.format("==> onJumpToAdvertisingDetail:isAutoFullScreenPlay=%s", isAutoFullScreenPlay));

        if (isAutoFullScreenPlay && mediaPlayView.isFullScreen()) {
            return;
        }
        switchFullScreenPlay(false);
    }

    public void showExitMarketDialog() {
        if (isMarketDialogShouldShow(exitMarketDialog)) {
            showMarketDialog(exitMarketDialog);
        }
    }

    /**
     * Passes both lists to the rows as event 5002.
     */
    @Override
    public void onRecommendsLoaded(List<Recommend> recommendList, List<VideoStreamViewData> viewDataList) {
        LogUtils.debug(TAG + "_WANCG1", "[bindListVideoStreamViewData] recommends=" + recommendList + ", dataList=" + viewDataList);
        eventListener.process(5002, recommendList, viewDataList);
    }

    /**
     * Saves progress with the all-finished flag. When full screen is active, it leaves it and
     * shows the exit dialog if it is ready.
     */
    @Override
    public void onNetworkChanged() {
        LogUtils.debug(TAG + "_WANCG1", "==> allEpisodePlayEnd");
        saveBookMark(true);
        if (this.isAlive() && mediaPlayView.isFullScreen()) {
            switchFullScreenPlay(false);
            if (isMarketDialogShouldShow(exitMarketDialog)) {
                showMarketDialog(exitMarketDialog);
            }
        }
    }

    /**
     * Callers check isMarketDialogShouldShow first. The show is then recorded in MarketDataCache
     * for the rule.
     */
    public final void showMarketDialog(MarketDialog dialog) {
        dialog.show();
        MarketDataCache.INSTANCE.notifyShowMarketRule(dialog.getMarketRule());
    }

    /**
     * Dismisses the dialog if it is showing and destroys its web view. The field still points to
     * the old object, so onMarketRule overwrites it right away.
     */
    private void releaseMarketDialog(MarketDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.destroyWebView();
        }
    }

    /**
     * Empties the slot for types 3, 4 and 17 without dismissing or destroying the dialog. Other
     * types are ignored.
     */
    @Override
    public void onSizeChanged(int type, int extra) {
        if (type == 3) {
            pauseMarketDialog = null;
        } else if (type == 4) {
            exitMarketDialog = null;
        } else if (type == 17) {
            startMarketDialog = null;
        }
    }

    /**
     * Builds a new menu on each call, closing any previous one first, and returns the menu's
     * focusMenuItem result for the key. The item listeners close the menu before acting, and the
     * favourite and skip-header listeners reach it through playerMenuRef so they tolerate it
     * having been dropped.
     */
    public final int showMediaPlayerOptionsMenu(int keyCode, boolean bStartPlay, int seekTimeMs) {
        LogUtils.debug(TAG + "_WANCG1", "[showMediaPlayerOptionsMenu]");

        if (isMenuDisabled()) {
            return -1;
        }
        final MediaPlayerOptionsMenu menu = new MediaPlayerOptionsMenu(this);
        dismissPlayerMenu();
        playerMenuRef = new WeakReference<MediaPlayerOptionsMenu>(menu);
        // The favourite state shows presenter.isBuffering(). After a click the value is read
        // again, so the menu follows the presenter's new state.
        menu.setFavorite2(presenter.isBuffering());
        menu.setOnFavoriteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG + "_WANCG1",
                    "[onFavoriteButtonClicked] set favorite=" + !presenter.isBuffering());
                presenter.pausePlayback();
                boolean isFavorited = presenter.isBuffering();
                if (playerMenuRef != null) {
                    MediaPlayerOptionsMenu menu = playerMenuRef.get();
                    if (menu != null) {
                        menu.setFavorite2(isFavorited);
                    }
                }
            }
        });
        menu.setFavoriteState(presenter.isFinished(), presenter.isPreview());
        // After presenter.showPlayer both flags are read again. When both are true the play view
        // skips the header and plays, and the menu's state is refreshed either way.
        menu.setOnSkipHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG + "_WANCG1",
                    "[setOnSkipHeaderClickListener] set isSkipHeader=" + !presenter.isPreview());
                presenter.showPlayer();
                boolean finished = presenter.isFinished();
                boolean isSkipHeader = presenter.isPreview();
                if (finished && isSkipHeader) {
                    mediaPlayView.skipHeaderAndPlay();
                }

                if (playerMenuRef != null) {
                    MediaPlayerOptionsMenu menu = playerMenuRef.get();
                    if (menu != null) {
                        menu.setFavoriteState(presenter.isFinished(), presenter.isPreview());
                    }
                }
            }
        });
        menu.setBitRateData(mediaPlayView.getBitRateData());
        menu.setItemDetail(presenter.getDetail(), currentEpisodeIndex);
        menu.setRecommendPrograms(presenter.getProgramList());

        menu.setOnBitrateItemClickListener(new BitRateChooseMenuItemView.OnBitrateItemClickListener() {
            @Override
            public void onItemClick(BitRateEntity bitRate) {
                LogUtils.debug(TAG + "_WANCG1",
                    "[onBitrateItemClick], entity.bitRate: " + bitRate.bitRate);
                menu.closeMenu();
                mediaPlayView.selectBitRate(bitRate.key);
            }
        });
        menu.setEpisodeItemClickListener(new OnEpisodeItemClickListener() {
            @Override
            public void onEpisodeItemClick(int episodeNum) {
                autoPlayPending = false;
                LogUtils.debug(TAG + "_WANCG1",
                    "[onEpisodeItemClick], episodeNum: " + episodeNum);
                menu.closeMenu();
                TimeCounter.getInstance().reset();
                TimeCounter.getInstance().logStep("======>OnEpisodeItemClick statistics start");
                playNewEpisode(episodeNum);
            }
        });
        // Speed items are always listed; whether a click applies depends on speedEnabled at that
        // moment.
        menu.setPlayingSpeed(this.playSpeed);
        menu.setPlaybackSpeedList(PlaySpeedMenuItemView.DEFAULT_SPEEDS);
        menu.setSpeedEnabled(speedEnabled);

        menu.setRatioData(playRatios);
        // The player's current ratio wins, and the loadPlayRatios default is used only when the
        // player has none.
        if (mediaPlayView.getRatioType() != null) {
            menu.setPlayer(mediaPlayView.getRatioType(), mediaPlayView.getUseWidthForAim());
        } else if (selectedPlayRatio != null) {
            menu.setPlayer(selectedPlayRatio.getPlayerRatioType(), selectedPlayRatio.isAimForWidth());
        }
        menu.setOnRatioItemClickListener(new PlayRatioMenuItemView.OnRatioItemClickListener() {
            @Override
            public void onRatioItemSelected(PlayRatioItemView.RatioItemData selected) {
                menu.closeMenu();
                mediaPlayView.applyRatioType(selected.getPlayerRatioType(), selected.isAimForWidth());
            }
        });
        menu.setOnSpeedItemClickListener(new PlaySpeedMenuItemView.OnSpeedItemClickListener() {
            @Override
            public void onSpeedItemClick(int speed) {
                LogUtils.debug(TAG + "_WANCG1", "[onSpeedItemClick], speed: " + speed);
                menu.closeMenu();
                if (VideoDetailActivity.this.speedEnabled) {
                    playSpeed = speed;
                    mediaPlayView.setPlaySpeed(playSpeed);
                } else {
                    Toast.makeText(GlobalContext.getInstance().getContext(),
                        R.string.media_view_set_playback_speed_no_support, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Switches to small-screen mode before the presenter plays the chosen program.
        menu.setOnRecommendProgramItemClickListener(
            new RelativeRecommendMenuItemView.OnRecommendProgramItemClickListener() {
                @Override
                public void onProgramClick(Program recommend) {
                    LogUtils.debug(TAG + "_WANCG1", "[onProgramItemClick], program: " + recommend);
                    menu.closeMenu();
                    if (mediaPlayView.isPlayerPlaying()) {
                        mediaPlayView.startPlayer();
                    }
                    switchSmallScreenAndPause();

                    presenter.playProgram(recommend);
                }
            });
        // Frees the menu's resources. Depending on isClosing, it either calls onPlaybackStart or
        // resets the paused progress.
        menu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                menu.releaseResources();
                if (menu.isClosing()) {
                    mediaPlayView.onPlaybackStart();
                } else {
                    mediaPlayView.resetProgressOnPause();
                }
            }
        });

        return menu.focusMenuItem(keyCode, bStartPlay, seekTimeMs);
    }

    /**
     * Creates the presenter, uiHandler, viewHelper and the advert strategy that nearly every other
     * method uses. The start time goes to presenter.seekTo, as it does in onNewIntent. The layout
     * is built later, in onCodeReceived.
     */
    @Override
    public void onCreate(Bundle bundle) {
        TimeCounter.getInstance().logStep("onCreate Start A");
        super.onCreate(bundle);
        TimeCounter.getInstance().logStep("onCreate Start B");
        long currentTimeMillis = System.currentTimeMillis();
        presenter = new VideoDetailPresenter(this, getApplicationContext(), getIntent());
        presenter.seekTo(currentTimeMillis);
        uiHandler = new UiHandler(this);
        viewHelper = new VideoDetailUIProxy<>(this);
        viewHelper.init();
        adStrategy = new PreVideoAdvertisingStrategy(new AdvertisingConfig());
        TimeCounter.getInstance().logStep("onCreate End");
    }

    /**
     * Locks the poster first, so neither init path for the play view runs afterwards. It then
     * disposes the presenter, drops queued handler messages, dismisses each market dialog and
     * destroys its web view, dismisses a showing parent lock, resets the surface state and
     * releases the views.
     */
    @Override
    public void onDestroy() {
        if (viewHelper != null) {
            viewHelper.setPosterLocked(true);
        }
        super.onDestroy();
        LogUtils.debug(TAG + "_WANCG1", "onDestroy");
        presenter.dispose();
        presenter = null;
        savedBackground = null;
        uiHandler.removeCallbacksAndMessages(null);

        if (pauseMarketDialog != null) {
            if (pauseMarketDialog.isShowing()) {
                pauseMarketDialog.dismiss();
            }
            pauseMarketDialog.destroyWebView();
        }
        if (exitMarketDialog != null) {
            if (exitMarketDialog.isShowing()) {
                exitMarketDialog.dismiss();
            }
            exitMarketDialog.destroyWebView();
        }
        if (startMarketDialog != null) {
            if (startMarketDialog.isShowing()) {
                startMarketDialog.dismiss();
            }
            startMarketDialog.destroyWebView();
        }

        if (parentLockDialog != null && parentLockDialog.isShowing()) {
            parentLockDialog.dismiss();
            parentLockDialog = null;
        }
        SurfaceViewUtils.resetSurfaceContext();
        if (viewHelper != null) {
            viewHelper.releaseViews();
        }
    }

    /**
     * While paused or before the view helper is ready, keys go straight to the default handling.
     * BACK is tried in order: live item, full screen, description panel, layout type 1, layout
     * type 2, and finally scrolling back to the first floor. Whatever is not consumed reaches
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG + "_WANCG1",
            "==> onKeyDown: keycode = " + keyCode + "\uff0c mIsPlayFromDetailEpisodeClick=" + playFromEpisodeClick);
        if (paused || !isViewHelperReady()) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.debug(TAG + "_WANCG1", "==> onKeyDown: KeyEvent.KEYCODE_BACK");

            if (!isViewHelperReady()) {
                return super.onKeyDown(keyCode, event);
            }
            LogUtils.debug(TAG + "_WANCG1", "==> onKeyDown: isDataBindValid");

            // A live item leaves the page on BACK at once.
            boolean isAutoFullScreenPlay = presenter.isLive();
            LogUtils.debug(TAG + "_WANCG1", String.format("==> isAutoFullScreenPlay:%s", isAutoFullScreenPlay));

            if (isAutoFullScreenPlay) {
                onBackPressed();
                return true;
            } else if (mediaPlayView != null && mediaPlayView.isFullScreen()) {
                // BACK in full screen is always consumed, but it exits full screen only when play
                // was not started by an episode click.
                if (!playFromEpisodeClick) {
                    exitFullPlay();
                }
                return true;
            } else if (isViewVisible(viewHelper.getDesFullView())) {
                hideDetailPanel();
                return true;
            }
            // Layout type 1 is the chooser view opened by button type 5. Unless play came from an
            // episode click, BACK hides the chooser, restores the row list and focuses the VIP
            // button.
            if (viewHelper.getLayoutType() == 1
                && !isViewVisible(viewHelper.getRecyclerView())) {
                if (!playFromEpisodeClick) {
                    viewHelper.setViewVisibility(viewHelper.getIndexContainer(), View.GONE);
                    viewHelper.setViewVisibility(viewHelper.getIndexChooseView(), View.GONE);
                    viewHelper.setLayoutType(0);
                    viewHelper.setViewVisibility(viewHelper.getRecyclerView(), View.VISIBLE);
                    TextView vipBtn = viewHelper.getVipButton();
                    if (vipBtn != null) {
                        vipBtn.requestFocus();
                    }
                }
                return true;
            } else if (viewHelper.getLayoutType() == 2
                && !isViewVisible(viewHelper.getRecyclerView())) {
                // Layout type 2 is the spotlight set by showSpotlight. BACK hides it, restores the
                // row list and focuses the buy button.
                viewHelper.setViewVisibility(viewHelper.getIndexContainer(), View.GONE);
                viewHelper.setViewVisibility(viewHelper.getSpotlightView(), View.GONE);
                viewHelper.setLayoutType(0);
                viewHelper.setViewVisibility(viewHelper.getRecyclerView(), View.VISIBLE);
                if (viewHelper.getBuyButton() != null) {
                    viewHelper.getBuyButton().requestFocus();
                }
                return true;
            } else {
                // BACK scrolls back instead of leaving only when rows exist, one of them has focus
                // and the list is away from the top.
                VideoDetailTvRecycleView recyclerView = viewHelper.getRecyclerView();
                if (recyclerView != null && recyclerView.getAdapter() != null
                    && recyclerView.getAdapter().getItemCount() > 0 && recyclerView.getFocusedChild() != null
                    && !viewHelper.isRecyclerAtTop()) {
                    viewHelper.resetToFirstFloor();
                    return true;
                }
            }
        } else {
            // 描述全屏可见时，除音量键外的按键都被拦截
            if (isViewHelperReady() && isViewVisible(viewHelper.getDesFullView())) {
                // KEYCODE_VOLUME_MUTE, VOLUME_UP and VOLUME_DOWN return false, so
                // they reach the default handling. Every other key is consumed here.
                return KeyEvent.KEYCODE_VOLUME_MUTE != keyCode && KeyEvent.KEYCODE_VOLUME_UP != keyCode && KeyEvent.KEYCODE_VOLUME_DOWN != keyCode;
            }

            // Keys on the small play view or on the fake-focus view reach the default handling.
            // For the play view, dealMediaViewNextFocus may first start a scroll and a later focus
            // move down into the rows.
            if (getCurrentFocus() != null && getCurrentFocus() == mediaPlayView
                && !mediaPlayView.isFullScreen()) {
                View focused = viewHelper.getFakeFocusView();
                if (dealMediaViewNextFocus(focused, keyCode)) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else if (getCurrentFocus() != null && getCurrentFocus() == viewHelper.getFakeFocusView()) {
                return super.onKeyDown(keyCode, event);
            }

            // Tag rows swallow DPAD_UP. The blockbuster layout swallows LEFT on the scrollable tag
            // row, and the rightmost visible tag row swallows RIGHT.
            if ((getCurrentFocus() == viewHelper.getScrollableTagView()
                || getCurrentFocus() == viewHelper.getSelectableTagView2()
                || getCurrentFocus() == viewHelper.getSelectableTagViewV())
                && (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
                return true;
            } else if (getCurrentFocus() == viewHelper.getScrollableTagView()
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && viewHelper.isBlockbusterType()) {
                return true;
            } else if (getCurrentFocus() == getVisibleTagView()
                && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return true;
            }

            // At either end of the list, a vertical key is consumed when
            // ShakeFocusUtil.tryShakeFocus returns true.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if ((viewHelper.isRecyclerAtBottom() || viewHelper.isRecyclerAtTop())
                    && ShakeFocusUtil.tryShakeFocus(getCurrentFocus(), keyCode)) {
                    return true;
                }
            } else if (getCurrentFocus() != null && getCurrentFocus().getParent() != null
                && getCurrentFocus().getParent() instanceof ScrollRowView &&
                (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                // Inside a ScrollRowView at its edge, a horizontal key is shaken and always
                // consumed; away from the edge it goes to the default handling.
                if (((ScrollRowView) getCurrentFocus().getParent()).isAtEdge()) {
                    ShakeFocusUtil.tryShakeFocus(getCurrentFocus(), keyCode);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } else if (ShakeFocusUtil.tryShakeFocus(getCurrentFocus(), keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the exit dialog armed by exitFullPlay on the BACK key-up, after the key-down has
     * already left full screen, then disarms it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG + "_WANCG1",
            "onKeyUp keyCode=" + keyCode + " mShowExitDialog=" + showExitDialog);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showExitDialog && isMarketDialogShouldShow(exitMarketDialog)) {
                showMarketDialog(exitMarketDialog);
                showExitDialog = false;
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reuses this activity for a new item: a fresh start time first, then the presenter handles
     * the intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.seekTo(System.currentTimeMillis());
        presenter.launchIntent(intent);
    }

    /**
     * Pauses the play view and swaps the fake-focus background for a placeholder, keeping the old
     * one for onResume. When there is no play view it calls saveBookMark instead.
     */
    @Override
    @SysScreenSaverOnPauseAnnotation
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG + "_WANCG1", "==> onPause.");
        paused = true;
        viewHelper.setKeepFocus(true);

        if (mediaPlayView != null) {
            mediaPlayView.onActivityPause();
            View v = viewHelper.getFakeFocusView();
            if (v != null) {
                savedBackground = v.getBackground();
                v.setBackgroundResource(R.drawable.detail_video_default_bg_layer_list);
            }
        } else {
            saveBookMark(false);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        killSomeBackgroundProcess(getApplicationContext());
    }

    /**
     * Returns null while there is no presenter.
     */
    @Override
    @PersonalVoiceTag(activityName = "VideoDetailActivity")
    public VoiceTag2 onRegisterPersonalTags() {
        PlayerView currentPresenter = presenter;
        if (currentPresenter != null) {
            return currentPresenter.getVoiceTag();
        }
        return null;
    }

    /**
     * Ratios load before presenter.start. The parent-control callback and timer are registered
     * before the readiness check, so they run even before the layout is built; dismissAllDialogs
     * in onStop undoes both. When presenter.start did not resume playback, resumePlay runs the
     * parent-control check. The saved fake-focus background is restored last.
     */
    @Override
    @SysScreenSaverOnResumeAnnotation
    public void onResume() {
        TimeCounter.getInstance().logStep("onResume start");
        super.onResume();
        loadPlayRatios();
        viewHelper.resetFlags();
        boolean bResumePlay = false;
        if (presenter != null) {
            bResumePlay = presenter.start();
        }
        paused = false;

        ParentControlManager parentControlManager = ParentControlManager.getInstance();
        parentControlManager.addWatchTimeCountDownCallback(parentControlListener);
        parentControlManager.startTimer();

        if (!isViewHelperReady()) {
            TimeCounter.getInstance().logStep("onResume end");
            return;
        }
        eventListener.process(3004);

        LogUtils.debug(TAG + "_WANCG1", "onResume after notifyEvent bResumePlay=" + bResumePlay);
        if (!bResumePlay) {
            resumePlay();
        }

        if (episodeChooseView != null && episodeChooseView.getVisibility() == View.VISIBLE) {
            episodeChooseView.startPlayingIcon();
        }
        View v = viewHelper.getFakeFocusView();
        if (v != null) {
            Drawable drawable = savedBackground;
            if (drawable != null) {
                v.setBackgroundDrawable(drawable);
            }
        }

        TimeCounter.getInstance().logStep("onResume end");
    }

    /**
     * presenter.resumePlayback runs before super.onStart. The pull wrapper is registered only if
     * initWDPullInfo has already made one.
     */
    @Override
    public void onStart() {
        TimeCounter.getInstance().logStep("onStart Start");
        presenter.resumePlayback();
        if (wdPullHelper != null) {
            wdPullHelper.registerWDPull();
        }
        super.onStart();
        TimeCounter.getInstance().logStep("onStart end");
    }

    /**
     * Undoes onResume and onStart: closes dialogs and the parent timer, pauses the play view,
     * hides the presenter's loading state and unregisters the pull wrapper.
     */
    @Override
    public void onStop() {
        LogUtils.debug(TAG + "_WANCG1", "==> onStop.");
        dismissAllDialogs();
        if (mediaPlayView != null) {
            mediaPlayView.onActivityPause();
        }
        presenter.hideLoading();
        if (wdPullHelper != null) {
            LogUtils.debug(TAG + "_WANCG1", "==>onStop unregisterWDPull");
            wdPullHelper.unregisterWDPull();
        }

        super.onStop();
    }

    /**
     * Passes the pair to the rows as event 2002.
     */
    @Override
    public void onRecommendSelected(Recommend recommend, VideoStreamViewData data) {
        LogUtils.debug(TAG + "_WANCG1", "[bindVideoStreamViewData] recommend=" + recommend + ", data=" + data);
        eventListener.process(2002, recommend, data);
    }

    /**
     * A rank counts as valid only with non-empty title, param and link. Only then is a click
     * listener built, and it jumps to the link outside the fast-click window. showRank always
     * receives the validity flag, with a null listener when the rank is invalid.
     */
    public final void showRankTag(Rank rank) {
        if (isAlive() && viewHelper != null) {
            boolean valid = true;
            if (rank == null || TextUtils.isEmpty(rank.getTitle()) || TextUtils.isEmpty(rank.getParam())
                || TextUtils.isEmpty(rank.getLink())) {
                valid = false;
            }
            View.OnClickListener rankClickListener = null;
            if (valid) {
                final String link = rank.getLink();
                rankClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick(v, ClickUtils.DEFAULT_INTERVAL)) {
                            return;
                        }
                        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(link);
                    }
                };
            }
            viewHelper.showRank(rank, valid, rankClickListener);
        }
    }

    /**
     * Acts only in the blockbuster layout. The row list is hidden first. When the spotlight view,
     * url and row all exist, the spotlight and index container are shown, the row bound, and
     * layout type 2 set for onKeyDown's BACK handling.
     */
    public final void showSpotlight(String url, VideoDetailRowBean rowBean) {
        if (viewHelper.isBlockbusterType()) {
            viewHelper.setViewVisibility(viewHelper.getRecyclerView(), View.GONE);
            VideoDetailSpotlightView spotlightView = viewHelper.getSpotlightView();
            if (spotlightView != null && url != null && rowBean != null) {
                viewHelper.setViewVisibility(viewHelper.getIndexContainer(), View.VISIBLE);
                viewHelper.setViewVisibility(spotlightView, View.VISIBLE);
                spotlightView.bindRow(url, rowBean);
                viewHelper.setLayoutType(2);
            }
        }
    }

    /**
     * Keeps focus and leaves full screen, only when the view helper is ready.
     */
    public void switchSmallScreenAndPause() {
        LogUtils.debug(TAG + "_WANCG1", "==> switchSmallScreenAndPause: ");
        if (isViewHelperReady()) {
            viewHelper.setKeepFocus(true);
            viewHelper.setFullScreenPlay(false);
        }
    }

    /**
     * The parent-control check runs only when the play view can play and viewHelper says parent
     * control is needed.
     */
    @Override
    public void resumePlay() {
        if (mediaPlayView != null && mediaPlayView.canPlay()) {
            LogUtils.debug(TAG + "_WANCG1", "onResume mMediaPlayView.canPlay()");
            if (viewHelper.needParentControl()) {
                LogUtils.debug(TAG + "_WANCG1", "onResume mActivityUtils.needParentControl()");
                checkParentControlOnResume();
            }
        }
    }

    @Override
    public void onStart2() {
        if (isAlive()) {
            DialogFacade.getInstance().dismiss();
        }
    }

    /**
     * Unlike initMediaPlayViewIfReady, this calls prepareMediaPlay first and does not need
     * hasMediaPreload. Neither path runs once the poster is locked (onDestroy).
     */
    public final void initMediaPlayViewForPlay() {
        // prepareMediaPlay runs even when the poster is locked; only the init itself is skipped
        // then.
        if (isViewHelperReady() && !mediaPlayViewInited) {
            viewHelper.prepareMediaPlay();
            if (!viewHelper.isPosterLocked()) {
                initMediaPlayView();
                mediaPlayViewInited = true;
            }
        }
    }

    /**
     * 根据类型更新详情页按钮的显示、文字和图标。
     *
     * @param eventType   按钮类型
     * @param visible     是否显示
     * @param text        按钮文字
     * @param resid       按钮图标资源id
     * @param resFocusRid 获取焦点后按钮图标资源id
     */
    public final void updateMovieDetailButton(final int eventType, final boolean visible, String text,
                                              int resid, int resFocusRid) {
        if (!isLayoutReady())
            return;

        LogUtils.debug(TAG + "_WANCG1", "updateMovieDetailButton type=" + eventType + ", show=" + visible
            + ", title=" + text);
        // The type is set on every call. Only a visible button gets new text, icons and a
        // listener, so a hidden button keeps whatever it had.
        MovieDetailButton movieDetailButton = viewHelper.getDetailBtnByType(eventType);
        if (movieDetailButton != null) {
            movieDetailButton.setType(eventType);
            if (visible) {
                movieDetailButton.setVisibility(View.VISIBLE);
                movieDetailButton.setText(text);
                movieDetailButton.setImageResId(resid);
                movieDetailButton.setFocusResId(resFocusRid);
                // eventType is captured so the click goes back through onControlButtonClick.
                movieDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onControlButtonClick(eventType, view);
                    }
                });
            } else {
                movieDetailButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void sendPageVisitedEvnoRio() {
        presenter.showControls();
    }

    /**
     * Entering full screen also checks the start market dialog, which appears at most once per
     * playback; leaving full screen does not.
     */
    @InitVoice(activityName = "VideoDetailActivity")
    public void switchFullScreenPlay(boolean goToFullPlay) {
        LogUtils.debug(TAG + "_WANCG1", "==> switchFullScreenPlay: goToFullPlay=" + goToFullPlay);
        if (isViewHelperReady()) {
            viewHelper.setFullScreenPlay(goToFullPlay);
        }
        if (goToFullPlay) {
            checkMarketStartDialog();
        }
    }

    @Override
    public void showImages(List<Bitmap> previewImages, int rows, int columns, int interval, int totalTimeInMillis) {
        LogUtils.debug(TAG + "_WANCG1", "[setSeekPreviewImages], interval: " + interval);
        // 间隔无效时使用默认值，防止崩溃
        int previewInterval = interval <= 0 ? 10 : interval;
        mediaPlayView.setSeekPreviewImages(previewImages, rows, columns, previewInterval,
            totalTimeInMillis);
    }

    /**
     * Called from initViews. The init is skipped until the media preload exists, and after the poster
     * is locked (onDestroy); startVideoPlay retries it later.
     */
    public final void initMediaPlayViewIfReady() {
        if (isViewHelperReady() && !mediaPlayViewInited && viewHelper.hasMediaPreload() && !viewHelper.isPosterLocked()) {
            initMediaPlayView();
            mediaPlayViewInited = true;
        }
    }

    /**
     * Tells MarketDataCache that play was entered for the start dialog's rule, whether or not the
     * dialog is ever shown.
     */
    public final void updatePlayStartPlayTimes() {
        LogUtils.debug(TAG + "_WANCG1", "updatePlayStartPlayTimes");
        if (startMarketDialog != null) {
            MarketRule marketRule = startMarketDialog.getMarketRule();
            if (marketRule != null) {
                LogUtils.debug(TAG + "_WANCG1", "execute notifyEnterPlayMarketRule");
                MarketDataCache.INSTANCE.notifyEnterPlayMarketRule(marketRule);
            }
        }
    }

    /**
     * Three gates apply: not yet shown in this playback, the play view's isBuffering() is true
     * (held locally as isPlaying), and no advert is playing. The usual isMarketDialogShouldShow
     * test comes last. mediaPlayView is read without a check.
     */
    public final void checkMarketStartDialog() {
        LogUtils.debug(TAG + "_WANCG1", "==> checkMarketStartDialog isShown:" + marketStartDialogShown);
        if (marketStartDialogShown) {
            return;
        }
        boolean isPlaying = mediaPlayView.isBuffering();
        LogUtils.debug(TAG + "_WANCG1", "==> checkMarketStartDialog isPlaying:" + isPlaying);
        if (!isPlaying) {
            return;
        }
        boolean isAdPlaying = mediaPlayView.isPlayingAd();
        LogUtils.debug(TAG + "_WANCG1", "==> checkMarketStartDialog isAdPlaying:" + isAdPlaying);
        if (!isAdPlaying && isMarketDialogShouldShow(startMarketDialog)) {
            showMarketDialog(startMarketDialog);
            marketStartDialogShown = true;
        }
    }

    /**
     * keepScreen true starts the activity plainly; false starts it for a result with the given
     * code.
     */
    @Override
    public void onNavigate(Intent intent, int code, boolean keepScreen) {
        if (!isAlive())
            return;
        if (keepScreen) {
            uiutils.startActivitySafely(this, intent);
        } else {
            uiutils.startActivityForResultSafely(this, intent, code);
        }
    }

    /**
     * Returns early when window play is off outside full screen. In child mode the every-day limit
     * outranks the single-session one, 1 before 0. A lock posts MSG_SHOW_PARENT_LOCK and stops
     * there. Only without a lock does the play view check and play, and a live item not yet in
     * full screen is switched to it.
     */
    public void checkParentControlOnResume() {
        if (!isPlayerPlaying() && viewHelper.isWindowPlaySwitchOff()) {
            return;
        }

        int lockStatus = CHECK_LOCK_TYPE;
        if (ModeProxy.INSTANCE.isChildMode()) {
            ParentControlManager parentControlManager = ParentControlManager.getInstance();
            if (parentControlManager.isEverydayTimeUp()) {
                lockStatus = 1;
            } else if (parentControlManager.isOnceTimeUp()) {
                lockStatus = 0;
            }
        }

        if (lockStatus != CHECK_LOCK_TYPE) {
            Message message = Message.obtain();
            message.what = MSG_SHOW_PARENT_LOCK;
            message.arg1 = lockStatus;
            uiHandler.sendMessage(message);
            return;
        }
        if (mediaPlayView != null) {
            mediaPlayView.checkAndPlay();
        }
        boolean isAutoFullScreenPlay = presenter != null ? presenter.isLive() : false;
        LogUtils.debug(TAG + "_WANCG1", String.format("==> onResume:isAutoFullScreenPlay=%s", isAutoFullScreenPlay));
        if (isAutoFullScreenPlay && !isPlayerPlaying()) {
            switchFullScreenPlay(true);
        }
    }

    /**
     * Main playback entry. The play view is initialised if needed. It then plays now through
     * startEpisodePlayback (not paused, and window play on, full screen or an episode click) or
     * only primes player info and the chooser. The parent lock is checked only after playing in
     * the detail or for a live item, which also forces full screen. Finally it refreshes the view,
     * requests preview images for this episode and reports the start rule.
     */
    @Override
    public void onAuthResult(int episodeIndex, AuthResult authResult, List<AdContent> advertisingContents,
                               int recordTime) {
        if (!isAlive()) {
            return;
        }
        LogUtils.debug(TAG + "_WANCG1", "startVideoPlay episodeIndex=" + episodeIndex + " recordTime=" + recordTime
            + " autoPlay=" + presenter.isLive());
        playStarted = true;
        initMediaPlayViewForPlay();
        mediaPlayView.setPlayByAuto(autoPlayPending);
        mediaPlayView.setNoTrySeeByErrorCode(false);
        boolean playedInDetail;
        if (!paused && (!viewHelper.isWindowPlaySwitchOff() || isPlayerPlaying() || playFromEpisodeClick)) {
            startEpisodePlayback(episodeIndex, authResult, advertisingContents, recordTime);
            playedInDetail = true;
        } else {
            if (viewHelper.isWindowPlaySwitchOff()) {
                if (presenter != null) {
                    presenter.prepare();
                }
            }
            mediaPlayView.initPlayerInfo(episodeIndex, authResult, advertisingContents, recordTime);
            currentEpisodeIndex = episodeIndex;
            episodeChooseView.updatePlayingEpisodeIndex(episodeIndex);
            playedInDetail = false;
        }
        if (presenter.isFullscreen()) {
            presenter.setMuted(false);
            episodeChooseView.updatePlayingEpisodeIndex(currentEpisodeIndex);
        }
        updateEpisodeChooserVisibility();
        // For example, a paused activity with a non-live item only primes and skips the lock
        // check, while a live item forces full screen and checks regardless.
        boolean needCheckParentLock = playedInDetail;
        if (presenter.isLive()) {
            switchFullScreenPlay(true);
            needCheckParentLock = true;
        }
        if (needCheckParentLock) {
            checkParentLock();
        }
        refreshPlayView();
        presenter.loadProgramPreview(presenter.getCurrentId(), episodeIndex, new ProgramPreviewEpgCallback(this));
        updatePlayStartPlayTimes();
    }

    @Override
    public void onHide() {
        if (episodeChooseView != null) {
            episodeChooseView.hideView();
            if (viewHelper.isBlockbusterType()) {
                viewHelper.setViewVisibility(viewHelper.getIndexContainer(), View.GONE);
            }
            // -1 clears the next-down target that onDetailLoaded set on the fake-focus view.
            viewHelper.setNextFocusDown(viewHelper.getFakeFocusView(), -1);
        }
    }

    /**
     * Like checkParentControlOnResume, but it never resumes playback when no lock applies, and
     * outside child mode it does nothing.
     */
    public final void checkParentLock() {
        if (!isPlayerPlaying() && viewHelper.isWindowPlaySwitchOff()) {
            return;
        }
        if (ModeProxy.INSTANCE.isChildMode()) {
            ParentControlManager parentControlManager = ParentControlManager.getInstance();
            int lockStatus;
            if (parentControlManager.isEverydayTimeUp()) {
                lockStatus = 1;
            } else if (parentControlManager.isOnceTimeUp()) {
                lockStatus = 0;
            } else {
                lockStatus = CHECK_LOCK_TYPE;
            }
            if (lockStatus != CHECK_LOCK_TYPE) {
                Message message = Message.obtain();
                message.what = MSG_SHOW_PARENT_LOCK;
                message.arg1 = lockStatus;
                uiHandler.sendMessage(message);
            }
        }
    }

    /**
     * Pauses a buffering play view before showing the error dialog. cpCode is passed as the trace
     * id and expData as the error url.
     */
    @Override
    public void onPlayOptionSelected(final ErrorCodeUtils.ErrorType type, final int errorCode, final String errorMsg,
                                     final String cpCode,
                                     final String expData) {
        if (this.isAlive()) {
            if (mediaPlayView != null && mediaPlayView.isBuffering()) {
                mediaPlayView.pausePlay(true);
            }
            ErrorDlgConfig config = new ErrorDlgConfig.Builder(this)
                .setErrorType(type)
                .setErrorCode(errorCode)
                .setErrorMsg(errorMsg)
                .setTraceId(cpCode)
                .setErrorUrl(expData)
                .build();
            DialogFacade.getInstance()
                .showErrorDialogByConfig(config);
        }
    }

    /**
     * For index 1, it leaves full screen for one particular player source. It then re-checks
     * parent control only with window play on, outside try-see and while not paused. Any other
     * index re-checks without conditions.
     */
    @Override
    public void onIndexChanged(int selectedIndex) {
        if (!isAlive()) {
            return;
        }

        if (selectedIndex == 1) {
            if (mediaPlayView != null) {
                if (mediaPlayView.isIqiyi() && mediaPlayView.isFullScreen()) {
                    switchFullScreenPlay(false);
                }

                if (!viewHelper.isWindowPlaySwitchOff() && !mediaPlayView.isInTrySee() && !paused) {
                    checkParentControlOnResume();
                }
            }
        } else {
            checkParentControlOnResume();
        }
    }

    /**
     * The direction values are View.FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT and
     * FOCUS_RIGHT, and any other key maps to right. Only DOWN does anything, and only while
     * the episode chooser is not shown. It then searches the row list for a target, scrolls to it
     * and returns true. The default key handling still runs in onKeyDown either way.
     */
    public final boolean dealMediaViewNextFocus(View focused, int keyCode) {
        LogUtils.debug(TAG + "_WANCG1", "==> dealMediaViewNextFocus: focused = " + focused);
        if (isViewHelperReady() && focused != null) {
            int direction = View.FOCUS_RIGHT;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = View.FOCUS_DOWN;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = View.FOCUS_LEFT;
                    break;
                default:
                    direction = View.FOCUS_RIGHT;
                    break;
            }
            final VideoDetailTvRecycleView root = viewHelper.getRecyclerView();
            final ViewGroup group = root;

            final Rect rectFoused = new Rect();
            focused.getFocusedRect(rectFoused);
            LogUtils.debug(TAG + "_WANCG1", " root instanceof VerticalGridView focusedRect:" + rectFoused);
            if (!episodeChooseView.isViewShown() && direction == View.FOCUS_DOWN) {
                // Only a downward move while the chooser is hidden searches the rows. On a hit the
                // list scrolls to the found position and the method returns true.
                final VideoDetailFocusFinder.FocusResult result = VideoDetailFocusFinder.INSTANCE.focusSearch(
                    (VerticalGridView) (Object) root, direction, null, 1);
                if (result != null && result.view != null) {
                    root.smoothScrollToPosition(result.position);
                    // 滚动布局完成后再把焦点给到目标view
                    root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                                   int oldTop, int oldRight, int oldBottom) {
                            result.view.requestFocus();
                            // The listener removes itself after the first layout change, so later
                            // layouts do not move focus again.
                            group.removeOnLayoutChangeListener(this);
                        }
                    });
                    return true;
                }
                LogUtils.debug(TAG + "_WANCG1", " isHasNextFocus:" + false);
            }
        }
        return false;
    }

    /**
     * Shows at most one dialog, because the flag is set before the dialog is built. Playback
     * pauses first. Cancel goes to exitOnParentLock and unlock to dismissParentLock. Nothing
     * happens while the activity is finishing.
     */
    public final void showParentLockDialog(int lockType) {
        if (!parentLockShown && !isFinishing()) {
            parentLockShown = true;
            if (mediaPlayView != null) {
                mediaPlayView.pausePlay(true);
            }
            parentLockDialog = ParentControlManager.getInstance().createAlertDialog(this,
                new WatchTimeAlertDialog.AlertListener() {
                    @Override
                    public void onCancel() {
                        exitOnParentLock();
                    }

                    @Override
                    public void onUnlock(int unLockRes) {
                        dismissParentLock();
                    }
                }, lockType);
            parentLockDialog.show();
        }
    }

    /**
     * contentName is kept even when the layout is not ready; everything after the isLayoutReady
     * check needs the header. It binds the description, poster or title, rating, tags and their
     * focus chain, credits, rank, the description teaser and the source line.
     */
    @Override
    public void onDescriptionReady(VideoDetailInputParam itemInputParam, ItemDetail itemDetail,
                                   final VideoDetailDescBean result) {
        if (itemDetail != null) {
            contentName = itemDetail.getName();
        }
        if (!isLayoutReady()) {
            return;
        }
        viewHelper.bindDescBean(result);
        viewHelper.updatePosterOrText(result.getVideoImageName(), result.getVideoName());

        // The rating line is shown only for non-empty text.
        if (viewHelper.getTextView3() != null) {
            CharSequence ratingString = result.getRatingLevelChars();
            viewHelper.getTextView3().setText(ratingString);
            if (null != ratingString && ratingString.length() > 0) {
                viewHelper.getTextView3().setVisibility(View.VISIBLE);
            } else {
                viewHelper.getTextView3().setVisibility(View.GONE);
            }
        }

        // Genre tags go to the selectable row in the blockbuster layout and to the scrollable row
        // otherwise, both as tag type 0. Year uses type 1 and region type 2.
        if (viewHelper.isBlockbusterType()) {
            bindSelectableTags(viewHelper.getSelectableTagView(), result.getTags(), 0);
        } else {
            bindScrollableTags(viewHelper.getScrollableTagView(), result.getTags(), 0);
        }

        // The labels beside the year and region rows are only ever made visible here, never
        // hidden.
        boolean ret = bindSelectableTags(viewHelper.getSelectableTagView2(), result.getYearTags(), 1);
        int visible = ret ? View.VISIBLE : View.GONE;
        if (ret && viewHelper.getTextView2() != null) {
            viewHelper.getTextView2().setVisibility(visible);
        }
        ret = bindSelectableTags(viewHelper.getSelectableTagViewV(), result.getRegionTags(), 2);
        visible = ret ? View.VISIBLE : View.GONE;

        if (ret && viewHelper.getTextView() != null) {
            viewHelper.getTextView().setVisibility(visible);
        }
        // Must follow the three bindings, because it reads their visibility.
        linkTagFocusChain();
        if (viewHelper.getTextView6() != null) {
            // "\\|" is a regex matching a literal pipe, passed to highlightMatches along with the
            // label text.
            OrderTextUtils.highlightMatches("\\|", viewHelper.getTextView6(),
                result.getVideoLabelByRating());
        }

        if (viewHelper.getTitleView() != null) {
            OrderTextUtils.highlightMatches("\\|", viewHelper.getTitleView(),
                result.getDirectorsAndActors());
        }
        showRankTag(itemDetail != null ? itemDetail.getRank() : null);
        if (viewHelper.getMoreView() != null) {
            // When the description draws with a line count of 0, the more-text view becomes
            // focusable, except in the blockbuster layout.
            viewHelper.getMoreView().setOnCallBackViewDraw(new MoreView.ViewDrawCallBack() {
                @Override
                public void onViewDraw(int linesCount) {
                    if (linesCount == 0 && !viewHelper.isBlockbusterType()) {
                        viewHelper.getMoreView().getTvMoreView().setFocusable(true);
                        viewHelper.getMoreView().getTvMoreView().setFocusableInTouchMode(true);
                    }
                }
            });
            viewHelper.getMoreView().setTextWithMore(result.getVideoDesc(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailActivity.this.showDescDialog(result);
                }
            });
            if (viewHelper.getThirdButton() != null && !viewHelper.isBlockbusterType()) {
                viewHelper.getMoreView().setLeftFocusView(viewHelper.getThirdButton());
            }
        }

        // Source line: a display image wins as type 2. Otherwise a non-empty display name,
        // formatted into the source string, gives type 1. With neither, both views are hidden and
        // the type is 0. For example, no image and the name "ABC" give type 1. The type goes to
        // setPendingType.
        String cpDiaplayUrl = itemDetail != null ? itemDetail.getDisplayImage() : null;
        int type = 0;
        if (cpDiaplayUrl != null && !cpDiaplayUrl.isEmpty()) {
            viewHelper.setViewVisibility(viewHelper.getTextView5(), View.GONE);
            viewHelper.setViewVisibility(viewHelper.getBestvPosterView(), View.VISIBLE);
            ImageUtils.loadImageView(cpDiaplayUrl, viewHelper.getBestvPosterView());
            type = 2;
        } else if (itemDetail != null && itemDetail.getCpDisplayName() != null && !itemDetail.getCpDisplayName().isEmpty()) {
            viewHelper.setViewVisibility(viewHelper.getTextView5(), View.VISIBLE);
            viewHelper.setViewVisibility(viewHelper.getBestvPosterView(), View.GONE);
            String detailInfoStr = String.format(getString(R.string.video_cp_source),
                itemDetail.getCpDisplayName());
            TextBindingAdapter.setTextOrGone(viewHelper.getTextView5(), detailInfoStr);
            type = 1;
        } else {
            viewHelper.setViewVisibility(viewHelper.getTextView5(), View.GONE);
            viewHelper.setViewVisibility(viewHelper.getBestvPosterView(), View.GONE);
        }
        viewHelper.setPendingType(type);
    }

    public boolean isSmallScreenMode() {
        return viewHelper.isWindowPlaySwitchOff();
    }

    @Override
    public void forwardProgramEvent(String contentCode, ProgramEvent programEvent) {
    }

    @Override
    public void forwardPlayEvent(String eventId, ProgramEvent programEvent) {
    }

    public final boolean isMenuDisabled() {
        return false;
    }

    @Override
    public int allowMaxCount() {
        return 3;
    }

    @Override
    public String getCurrentPlayChannel() {
        return null;
    }

    @Override
    public Recommend getCurrentPlayChannelRecommend() {
        return null;
    }

    @HbydKillBgProcessAnnotation
    public void killSomeBackgroundProcess(Context context) {
    }

    @Override
    public Context getPreviewContext() {
        return this;
    }

    @Override
    public Pair<Program, String> queryProgram(String channelName, String channelCode, String ppvProductCode) {
        return null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void requestScheduledProgram(ScheduleProgramRequest requestParam, ScheduleProgramCustomer customer) {
    }

    @Override
    public void onFullscreenChanged(boolean isFav) {
    }

    /**
     * Handles the two message kinds. Each one fetches the activity again through get() and drops
     * the message when the activity is gone or finishing.
     */
    public static class UiHandler extends WeakHandler<VideoDetailActivity> {
        public UiHandler(VideoDetailActivity handlerActivity) {
            super(handlerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PARENT_LOCK: {
                    if (get() != null) {
                        VideoDetailActivity activity = get();
                        if (activity != null && activity.isAlive()) {
                            // arg1 holds lock type 0 or 1 as set by checkParentControlOnResume or
                            // checkParentLock.
                            activity.showParentLockDialog(msg.arg1);
                        }
                    }
                    break;
                }
                case MSG_SHOW_AD: {
                    VideoDetailActivity activity = get();
                    if (activity != null && activity.isAlive()) {
                        activity.forwardToPlayView((AdContent) msg.obj);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
