/*
 * Runs video playback as an Android activity that subclasses extend with their own top and media
 * views. initViews builds a RelativeLayout of overlay views around a FrameLayout media container.
 * Each start call creates a fresh Player, whose type is picked from cpExtras, and wires its events
 * into the PlayerStateMachine, the licence cover, the bitrate data and the error dialogs. Key,
 * touch, voice and shortcut input all go through the state machine or the control bar, and a 400
 * ms Rx timer reports playback stats. onCreate must build the views before the state machine and
 * voice handlers are set up. onPause saves the position and tears the player down, and onResume
 * re-registers the parental watch-time timer.
 */
package com.lanvezo.baseplayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ad.tools.AdTools;
import app.helper.BitRateSource;
import app.helper.BitRateSwitch;
import data.builder.ItemBuilder;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.licences.ProgramLicences;
import com.lanvezo.ott.data.entity.licences.RecmdLicencesHelper;
import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.data.entity.player.BitRateEntity;
import com.lanvezo.ott.data.entity.stream.ProgramPreview;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.ErrorEvnoRioExtUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;
import com.lanvezo.playerengine.player.Events;
import com.lanvezo.playerengine.player.Player;
import com.lanvezo.widget.player.VideoProgressBar;
import app.countdown2.CpCodeUtils;
import datasource.BitRateSourceFactory;
import datasource.UrlDataSource;
import datasource.UrlPlayerOptions;
import app.log.DebugLog;
import app.order.OttDataManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.licence.LicenceCover;
import app.licence.Licences;
import app.mode.ModeProxy;
import app.settings.dialog.WatchTimeAlertDialog;
import player.api.PlayerOptions;
import player.api.PlayerStateListener;
import playerstate.PlayerCommand;
import com.lanvezo.playerengine.player.PlayerState;
import playerstate.PlayerStateMachine;
import app.player3.PlayerType;
import base.BaseControl;
import com.lanvezo.baseplayer.view.BitRateView;
import playerui.BottomBarView;
import playerui.ControlFactory;
import base.IBaseView;
import com.lanvezo.baseplayer.view.PlayerControlBar;
import player.InactivityMonitor;
import player.SeekView;
import player.view.PlayerView;
import player.view.PlayerViewFactory;
import playstats.PlaybackStats;
import app.preview.ImageDownloadTask;
import app.preview.PreviewView;
import app.preview.ProgramPreviewEpgCallback;
import app.preview.ProgramPreviewWrapper;
import app.qos.log.ErrorEvnoRio;
import shortcut.ShortcutKey;
import shortcut.ShortcutKeyListener;
import shortcut.ShortcutKeyProcessor;
import timeutil.TimeFormatter;
import app.videolog.VideoPlayLogItem;
import app.voice.VoiceCommandBuilder;
import app.voice.command.VoiceEpisodeHandler;
import app.voice.command.VoiceEpisodeListener;
import app.voice.command.VoicePlaybackHandler;
import app.voice.command.VoicePlaybackListener;
import app.voice.command.VoicePreparedProvider;
import voice.VoiceRegBag;
import voice.VoiceResult;
import app.ui.focus.OnVoiceClickListener;
import voice.view.VoiceViewListenerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses must implement createMediaView and createTopView. Every other create method falls
 * back to a ControlFactory view or null, and the remaining hooks do nothing unless overridden.
 */
public abstract class BestvBasePlayer extends BesTVBaseActivity
    implements BaseControl, VoicePlaybackListener, VoiceEpisodeListener, VoicePreparedProvider, PreviewView {
    private static final String TAG = "BestvBasePlayer";
    /**
     * Message codes handled by PlayerHandler: WHAT_HIDE_CONTROLS hides the control bar and
     * notifies the bottom bar, and WHAT_OVERLAY shows the overlay view.
     */
    private static final int WHAT_HIDE_CONTROLS = 0;
    private static final int WHAT_OVERLAY = 1;
    public List<ShortcutKey> shortcutKeys;
    public String errorMessage;
    public BottomBarView bottomBarView;
    /**
     * initBitRateData replaces this on every preparePlayback, and onPrepared fills it with the
     * definitions the new player reports.
     */
    public BitRateData bitRateData;
    public String playUrl;
    /**
     * Holds the pending licence query. resetLicencesInfo disposes it and sets it to null before
     * each new query and during player teardown.
     */
    public Disposable licencesDisposable;
    /**
     * initViews sets the system type first. initBesTVPlayer then picks the type again from
     * cpExtras and rebuilds the licence view whenever the type changes.
     */
    public PlayerType playerType;
    public FrameLayout mediaContainer;
    public Player player;
    public SysKeyWatcher sysKeyWatcher;
    public PowerManager.WakeLock wakeLock;
    public RelativeLayout rootContainer = null;
    public PlayerView licencesView = null;
    public View focusView = null;
    public IBaseView topView = null;
    public PlayerControlBar playerCtrlBar = null;
    public IBaseView bottomPanelView = null;
    public InactivityMonitor preAdView = null;
    public SeekView recordSeekView = null;
    public SeekView trySeeView = null;
    public IBaseView overlayView = null;
    public boolean fullScreen = true;
    public RelativeLayout.LayoutParams smallLayoutParams = null;
    /**
     * Holds the 400 ms stats interval. It is disposed whenever a new player is built or the
     * current one is destroyed.
     */
    public Disposable playerDisposable = null;
    /**
     * A value of -1 or 0 means there is no try-see limit. Only positive values show trySeeView or
     * clamp the progress in onSeekBy.
     */
    public int trySeeTime = -1;
    /**
     * Resume position in seconds. onPause stores the current time here, and the next onPrepared
     * seeks to it once and then clears it.
     */
    public int recordTime = 0;
    public PlayerStateMachine playerStateMachine = null;
    /**
     * Set in onDestroy so that a later onError shows no dialog.
     */
    public boolean destroyed = false;
    /**
     * When true, preparePlayback sets no data source and onPrepared skips the resume seek.
     */
    public boolean preLoad = false;
    public BitRateView bitRateView = null;
    public ArrayList<String> tags = new ArrayList<>();
    /**
     * When this list is not empty, system-type playback builds its options from it with
     * BitRateSourceFactory instead of using the single playUrl.
     */
    public ArrayList<UrlDataSource.Item> bitRateList = new ArrayList<>();
    public VoicePlaybackHandler commandHandler = null;
    public VoiceEpisodeHandler voiceHandler = null;
    public ShortcutKeyListener shortcutKeyListener = null;
    public String itemCode = "";
    /**
     * Set while the parental lock dialog is up. It stops showParentalLock from opening a second
     * dialog and stops showPlayerCtrlBar from showing the bar.
     */
    public boolean parentalLockShown = false;
    public WatchTimeAlertDialog parentalDialog = null;
    /**
     * onPause stores player.isPaused() here. When it is true, the next onPrepared pauses the new
     * player and clears the flag, so a session that was paused comes back paused.
     */
    public boolean wasPlaying = false;
    public Licences licences = null;
    /**
     * Filled by resolveCpExtras. Its CpCode, vid and fid values choose the player type in
     * initBesTVPlayer, and for SDK player types they are merged into the setDataSource extras.
     */
    public Bundle cpExtras = null;
    /**
     * Attached to each player in initBesTVPlayer and detached in destroyPlayer before the player
     * is released.
     */
    public Events.PlayerEventListener playerEventListener = new Events.EventListenerAdapter() {
        @Override
        public void onBuffering() {
            playerStateMachine.showBuffering();
        }

        @Override
        public void onCompleted() {
            playerStateMachine.showCompleted();
        }

        @Override
        public void onError(int what, int extra, Bundle data) {
            LogUtils.showLog(TAG, "onBesTVMediaPlayerEvent error " + what + "|" + extra, new Object[0]);
            // Once errorMessage holds text, onError uses the unknown-fail dialog type with this
            // message instead of converting the what and extra codes.
            errorMessage = getString(R.string.err_msg_playinfo) + "(" + String.valueOf(what) + ", "
                    + String.valueOf(extra) + ")";
            playerStateMachine.showError(what, extra);
            reportPlayError(what, extra);
        }

        @Override
        public void onFirstFramePlay() {
            if (player == null) {
                return;
            }
            // Watch limits are checked only in child mode, and never while the controller reports
            // isLooping, the same check isPlayingAd uses.
            if (!ModeProxy.INSTANCE.isChildMode() || player.getPlaybackController().isLooping()) {
                return;
            }
            ParentControlManager manager = ParentControlManager.getInstance();
            // A value of -1 means no limit has been reached. The everyday limit is tested first,
            // so when both limits have run out the lock type is 1.
            int i = -1;
            if (manager.isEverydayTimeUp()) {
                i = 1;
            } else if (manager.isOnceTimeUp()) {
                i = 0;
            }
            if (i != -1) {
                showParentalLock(i);
            }
        }

        @Override
        public void onPlayed() {
            onPlaybackStarted();
            updateLicencesView();
        }

        @Override
        public void onPrepared() {
            // The field is read once so that the null check and the controller lookup work on the
            // same player.
            Player currentPlayer = player;
            if (currentPlayer == null) {
                return;
            }
            Player.PlaybackController controller = currentPlayer.getPlaybackController();
            boolean isAd = controller != null && controller.isLooping();
            // recordTime is in seconds and seekTo takes milliseconds, so a saved 90 s becomes
            // seekTo(90000). The resume seek is skipped for isLooping playback and for preloads,
            // and resetRecordTime makes sure it happens only once.
            if (!isAd && recordTime > 0 && !preLoad) {
                player.seekTo(recordTime * 1000);
                resetRecordTime();
            }
            if (wasPlaying) {
                wasPlaying = false;
                player.pause();
            }
            // The selection changes only when the player reports at least one definition.
            // refreshBottomView still runs whenever bitRateData exists, so the bottom bar is
            // rebuilt against the new data.
            if (bitRateData != null) {
                List<BitRateEntity> list = BitRateSource.INSTANCE.getBitrateEntities(player);
                if (list.size() > 0) {
                    String key = BitRateSource.INSTANCE.getCurrentDefinition(player);
                    bitRateData.setSelectBitRate(key);
                    bitRateData.setBitRateEntityList(list);
                }
                refreshBottomView();
            }
        }

        @Override
        public void onSeekCompleted() {
            updateLicencesView();
        }
    };
    /**
     * Registered on the playback controller. Each callback forwards to an overridable ad hook, and
     * the ad code comes from the controller extras under the key advert_code.
     */
    public PlayerStateListener adListener = new PlayerStateListener() {
        @Override
        public void onLoadingChanged(boolean playing) {
            Bundle bundle = player.getPlaybackController().getExtras();
            String adCode = bundle != null ? bundle.getString("advert_code") : null;
            try {
                Integer.parseInt(adCode);
            } catch (Exception ex) {
                // non-numeric or missing codes are passed on unchanged
            }
            // The duration is divided by 1000 before it is turned into a string, so 15500 becomes
            // "15".
            onAdProgress(String.valueOf(player.getDuration() / 1000L), adCode);
        }

        @Override
        public void onMuteChanged(boolean playing) {
            onAdStateChanged(playing);
        }

        @Override
        public void onReady() {
            Bundle bundle = player.getPlaybackController().getExtras();
            String adCode = bundle != null ? bundle.getString("advert_code") : null;
            // A missing code becomes an empty string, so onAdClick never receives null.
            if (adCode == null) {
                adCode = "";
            }
            onAdClick(adCode);
        }

        @Override
        public void onEnded() {
            onAdEnded();
        }
    };
    /**
     * PlayerHandler holds the activity through a WeakReference, so delayed messages do not keep
     * the activity strongly reachable. onDestroy also empties the message queue.
     */
    public PlayerHandler handler = new PlayerHandler(this);
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focused) {
            // The focus frame appears only in small-screen mode while the media container has
            // focus. Any other change hides it.
            if (focused && !fullScreen) {
                focusView.setBackgroundResource(R.drawable.media_focus);
                focusView.setVisibility(View.VISIBLE);
            } else {
                focusView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Registered in onResume and removed in onPause. Only state 1 causes a lock, and never during
     * isLooping playback. A finished once-limit uses lock type 0 and a finished everyday-limit
     * uses lock type 1.
     */
    public ParentControlManager.WatchTimeCountDownCallback parentalListener = new ParentControlManager.WatchTimeCountDownCallback() {
        @Override
        public void onOnceTimeFinish(int time, int state) {
            if (state != 1) {
                return;
            }
            if (player != null && player.getPlaybackController().isLooping()) {
                return;
            }
            LogUtils.debug("Child:BestvBasePlayer", "[onOnceTimeFinish], lock direct", new Object[0]);
            showParentalLock(0);
        }

        @Override
        public void onEverydayTimeFinish(int time, int state) {
            if (state != 1) {
                return;
            }
            if (player != null && player.getPlaybackController().isLooping()) {
                return;
            }
            LogUtils.debug("Child:BestvBasePlayer", "[onEverydayTimeFinish], lock direct", new Object[0]);
            showParentalLock(1);
        }
    };

    @Override
    public void changeState(int cmd) {
        // The command code is mapped to a state object, then dispatched with no payload. sendState
        // does the same thing but passes a payload.
        PlayerState s = playerStateMachine.getState(cmd);
        playerStateMachine.dispatch(new PlayerCommand(s, null));
    }

    @Override
    public void scheduleOverlayUpdate() {
        // Shows the overlay after 1 s.
        Message msg = Message.obtain();
        msg.what = WHAT_OVERLAY;
        // Each call queues one more message. hideOverlay removes every pending message of this
        // kind, so a hide cancels overlays that are still scheduled.
        handler.sendMessageDelayed(msg, 1000L);
    }

    public PlayerControlBar createPlayerCtrlBar(ViewGroup parent) {
        // The parent argument is not passed on. initViews adds the returned view to rootContainer
        // and sets its layout params itself.
        return ControlFactory.createPlayerControlBar(this, this);
    }

    public void setPreLoad(boolean isPreLoad) {
        LogUtils.debug(TAG, "setPreLoad preLoad = " + isPreLoad, new Object[0]);
        preLoad = isPreLoad;
    }

    public RelativeLayout.LayoutParams createMediaLayoutParams() {
        // Setting full screen here also calls bindLicencesView and updateAdDetailView. initViews
        // calls this before licencesView and preAdView exist, so overrides of those callees have
        // to cope with null views.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setFullScreen(true);
        return params;
    }

    public void setRecordTime(int time) {
        LogUtils.debug(TAG, "setRecordTime time = " + time + ", mRecordSeek = " + recordSeekView, new Object[0]);
        // The time is in seconds. It is also pushed to recordSeekView when that view already
        // exists.
        recordTime = time;
        if (recordSeekView != null) {
            recordSeekView.setTime(time);
        }
    }

    @Override
    public void resetPlayback() {
        // seekPlayerTo always restarts the player after seeking, so a restart also resumes a
        // paused player.
        seekPlayerTo(0);
        playerCtrlBar.setProgress(0);
    }

    @Override
    public int getRecordTime() {
        return recordTime;
    }

    public IBaseView createOverlayView(ViewGroup parent) {
        return ControlFactory.createOverlayView(this, this);
    }

    public void setTrySeeTime(int time) {
        LogUtils.debug(TAG, "setTrySeeTime time = " + time + ", mTrySee = " + trySeeView, new Object[0]);
        trySeeTime = time;
        // A time of zero or less is stored but not pushed to the view, which keeps a cleared limit
        // from showing a countdown.
        if (trySeeView != null && time > 0) {
            trySeeView.setTime(time);
        }
    }

    public View createFocusView(ViewGroup parent) {
        ImageView view = new ImageView(this);
        view.setBackgroundResource(R.drawable.media_focus);
        view.setPadding(0, 0, 0, 0);
        return view;
    }

    @Override
    public void onShowTrySeeTime() {
        LogUtils.debug(TAG, "onShowTrySeeTime mTrySeeTime = " + trySeeTime, new Object[0]);
        // The view is shown only if it is not already visible and a positive limit is set.
        if (!trySeeView.isShowing() && trySeeTime > 0) {
            trySeeView.show();
        }
    }

    public InactivityMonitor createPreAdView(ViewGroup parent) {
        return ControlFactory.createPreAdView(this, this);
    }

    public void stopAdPlayback() {
        // Needs both a non-null player and a non-null preAdView; neither is checked here.
        player.getPlaybackController().clearSurface();
        preAdView.hide();
    }

    public boolean getPreLoad() {
        LogUtils.debug(TAG, "getPreLoad isPreLoad = " + preLoad, new Object[0]);
        return preLoad;
    }

    public void startPlay(VideoPlayLogItem log) {
        // Starts without auto-start, no headers and not live.
        startPlayInternal(log, false);
    }

    @Override
    public void onSeekEnd() {
        if (playerCtrlBar.getTotalTime() <= 0) {
            LogUtils.debug(TAG, "onSeekEnd TotalTime = " + playerCtrlBar.getTotalTime() + ", return", new Object[0]);
            return;
        }
        int progress = playerCtrlBar.getProgress();
        int total = playerCtrlBar.getTotalTime();
        LogUtils.debug(TAG, "onSeekEnd TotalTime = " + total + ", curProgress = " + progress, new Object[0]);
        if (progress >= total) {
            progress = total - 1;
        }
        playerCtrlBar.setPlayerState(0);
        seekPlayerTo(progress);
        playerCtrlBar.resetStepCount();
        // Hides the control bar 5 s after the seek ends.
        handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 5000L);
    }

    @Override
    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
        playerCtrlBar.setPlayerState(1);
        if (handler != null) {
            handler.removeMessages(WHAT_HIDE_CONTROLS);
        }
        showPlayerCtrlBar();
    }

    @Override
    public void showPreview(ProgramPreview preview) {
        if (preview == null) {
            LogUtils.error(TAG, "[getPreviewImages], programPreview is null", new Object[0]);
            return;
        }
        ProgramPreviewWrapper wrapper = new ProgramPreviewWrapper(preview);
        // The wrapper breaks the preview into URLs, a sprite grid size, a frame count and an
        // interval. The download task receives this activity, which implements PreviewView.
        ImageDownloadTask task = new ImageDownloadTask(this, wrapper.getUrls(), wrapper.getColumns(), wrapper.getRows(), wrapper.getTotal(), wrapper.getInterval());
        task.execute();
    }

    public SeekView createRecordSeekView(ViewGroup parent) {
        return ControlFactory.createRecordSeekView(this, this);
    }

    public void startPlayWithLog(VideoPlayLogItem logInfo, Map<String, String> headers, boolean isLive, boolean isAutoStartPlay) {
        // Any exception from preparing playback, rebuilding the bottom bar or loading previews is
        // logged and turned into onError(1, 5).
        try {
            preparePlayback(logInfo, headers, isLive, isAutoStartPlay);
            LogUtils.debug(TAG, "[BestvBasePlayer.startPlayWithLog] success", new Object[0]);
            refreshBottomView();
            // Old preview frames are cleared before the new program's images are requested, so the
            // seek preview never shows thumbnails from the previous item.
            clearPreviewImages();
            loadProgramPreviewImages(logInfo.itemCode, logInfo.epsiodeIndex);
        } catch (Exception ex) {
            LogUtils.debug(TAG, "[BestvBasePlayer.startPlayWithLog] " + Log.getStackTraceString(ex), new Object[0]);
            onError(1, 5);
        }
    }

    public PlayerState getPlayerState() {
        return playerStateMachine.getCurrentState();
    }

    public void startPlayInternal(VideoPlayLogItem logInfo, boolean isAutoStartPlay) {
        // With a null logInfo, preparePlayback throws when it reads logInfo.playType;
        // startPlayWithLog catches that and reports onError(1, 5), and itemCode stays unchanged.
        startPlayWithLog(logInfo, null, false, isAutoStartPlay);
        if (logInfo != null) {
            itemCode = logInfo.itemCode;
        }
    }

    @Override
    public int getTrySeeTime() {
        return trySeeTime;
    }

    public void switchPlayerScreen(boolean fullScreen) {
        LogUtils.debug(TAG, "switchPlayerScreen isFull = " + fullScreen, new Object[0]);
        // Full screen gives the media container and the overlay MATCH_PARENT params and hides the
        // focus frame.
        if (fullScreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mediaContainer.setLayoutParams(params);
            overlayView.getView().setLayoutParams(params);
            focusView.setVisibility(View.GONE);
        } else if (smallLayoutParams != null) {
            // A paused player is toggled when entering small mode, so the small window keeps
            // playing.
            if (player != null && player.isPaused()) {
                playerStateMachine.togglePlayback();
            }
            mediaContainer.setLayoutParams(smallLayoutParams);
            focusView.setLayoutParams(createEnlargedParams(smallLayoutParams));
            focusView.setVisibility(View.VISIBLE);
            overlayView.getView().setLayoutParams(smallLayoutParams);
        } else {
            LogUtils.showLog(TAG, "switchPlayerScreen mMediaLayoutParamsSmall == null", new Object[0]);
        }
        setFullScreen(fullScreen);
    }

    public SeekView createTrySeeView(ViewGroup parent) {
        return ControlFactory.createTrySeeView(this, this);
    }

    public void refreshBottomView() {
        // The bottom bar is replaced rather than updated. The old view is removed, then
        // createBottomView, which returns null unless overridden, builds a new one that starts
        // hidden.
        IBaseView oldView = bottomBarView;
        if (oldView != null) {
            rootContainer.removeView(oldView.getView());
            bottomBarView = null;
        }
        BottomBarView newView = createBottomView(rootContainer);
        bottomBarView = newView;
        if (newView != null) {
            rootContainer.addView(newView.getView());
            bottomBarView.hide();
        }
    }

    @Override
    public void updatePreAd(int currentTime, int remaining) {
        LogUtils.debug(TAG, "updatePreAD elapse = " + currentTime + ", total = " + remaining, new Object[0]);
        // Only the first argument decides what happens: a positive value is shown as the
        // countdown, and zero or less hides the view.
        if (currentTime > 0) {
            preAdView.setCountdownNum(String.valueOf(currentTime));
            preAdView.show();
        } else {
            preAdView.hide();
        }
    }

    public void openAdRelation() {
        Player.PlaybackController controller = null;
        if (player != null) {
            controller = player.getPlaybackController();
        }
        // The relation URL is opened only during isLooping playback and only when
        // advert_relation_url in the controller extras is not empty.
        if (controller != null && controller.isLooping()) {
            Bundle extras = controller.getExtras();
            String url = extras != null ? extras.getString("advert_relation_url") : null;
            if (url != null && !url.isEmpty()) {
                AdTools.INSTANCE.gotoAdvertisingUrl(this, url);
            }
        }
    }

    public void resolveCpExtras(AuthResult authResult) {
        String cpCode = authResult.getCpCode();
        String vid = authResult.getVid();
        String fid = authResult.getFid();
        // Checked in this order: iQiyi, then Youku together with its ids, then Tencent. Any other
        // code clears cpExtras, so the next initBesTVPlayer chooses the system player. This must
        // run before a start call to have any effect.
        if (CpCodeUtils.Impl.isIqiyi(cpCode)) {
            cpExtras = CpCodeUtils.Impl.buildIqiyiParams(authResult);
        } else if (CpCodeUtils.Impl.isYoukuWithIds(cpCode, vid, fid)) {
            cpExtras = new Bundle();
            cpExtras.putString("CpCode", cpCode);
            cpExtras.putString("vid", authResult.getVid());
            cpExtras.putString("fid", authResult.getFid());
        } else if (CpCodeUtils.Impl.isTencent(cpCode)) {
            cpExtras = CpCodeUtils.Impl.buildTencentParams(authResult);
        } else {
            cpExtras = null;
        }
    }

    @Override
    public void sendState(int cmd, Object obj) {
        // Same as changeState, except that obj travels with the command.
        PlayerCommand c = new PlayerCommand(playerStateMachine.getState(cmd), obj);
        playerStateMachine.dispatch(c);
    }

    @Override
    public void onShowRecordSeek(boolean needResetTime) {
        LogUtils.debug(TAG, "onShowRecordSeek needResetTime = " + needResetTime + ", mRecordTime = " + recordTime, new Object[0]);
        // Nothing happens when the view is already showing or no resume time is saved.
        if (recordSeekView.isShowing() || recordTime <= 0) {
            return;
        }
        // The record hint is also suppressed while a bitrate change is in progress.
        if (bitRateData != null && bitRateData.isChangeBitRate()) {
            return;
        }
        recordSeekView.show();
        // This Runnable is posted on the same handler, so handler.removeCallbacksAndMessages(null)
        // in onDestroy also drops it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordSeekView.hide();
            }
        }, 5000L);
        // Clearing recordTime here stops a later onPrepared from seeking to the same position
        // again.
        if (needResetTime) {
            resetRecordTime();
        }
    }

    public void hideBitRateView() {
        if (bitRateView != null) {
            bitRateView.hide();
        }
    }

    public final void updateLicencesView() {
        // Called from onPlayed, onSeekCompleted and resetLicencesInfo. The asynchronous licence
        // query only stores its result, so the cover appears at the next of these calls.
        PlayerView view = licencesView;
        if (view == null) {
            return;
        }
        LicenceCover covers = LicenceCover.INSTANCE;
        boolean licenseOn = covers.isCoverEnabled();
        // The current position is passed only while playing; otherwise -1 is passed.
        long coverTime = covers.remainingCoverMillis(player != null && player.isPlaying() ? player.getCurrentTime() : -1L);
        Player.PlaybackController controller = null;
        if (player != null) {
            controller = player.getPlaybackController();
        }
        boolean isAdvert = controller != null && controller.isLooping();
        LogUtils.debug(TAG, "[BestvBasePlayer.updateLicencesView] licences=" + licences + ", isLicencesOn=" + licenseOn + ", duration=" + coverTime + ", isAdvert=" + isAdvert, new Object[0]);
        // The cover is shown only when all four conditions hold: licences are loaded, the cover is
        // enabled, some cover time remains and playback is not isLooping. In every other case the
        // view is released.
        if (licences != null && licenseOn && coverTime > 0L && !isAdvert) {
            view.setLicence(licences, coverTime);
        } else {
            view.release();
        }
    }

    @Override
    public void resumePlayback() {
        if (player != null) {
            // The control bar is hidden right away when playback resumes, whereas pausePlayback
            // shows it.
            player.start();
        }
        playerCtrlBar.setPlayerState(0);
        hideCtrlBar();
    }

    public boolean hideControls() {
        // Returns true if at least one of the control bar, the record-seek view or the try-see
        // view was visible and got hidden. The bottom bar is notified either way.
        boolean hasShown = false;
        if (playerCtrlBar.isShowing()) {
            playerCtrlBar.hide();
            hasShown = true;
        }
        if (recordSeekView.isShowing()) {
            recordSeekView.hide();
            hasShown = true;
        }
        if (trySeeView.isShowing()) {
            trySeeView.hide();
            hasShown = true;
        }
        if (bottomBarView != null) {
            bottomBarView.onControlsHidden();
        }
        LogUtils.debug(TAG, "hideCtrlPlant ret = " + hasShown, new Object[0]);
        return hasShown;
    }

    public void updateAdDetailView() {
        if (preAdView == null) {
            return;
        }
        String clickUrl = null;
        boolean isPlayingAd = isPlayingAd();
        boolean fullScreenPlay = isFullScreenPlay();
        // The detail entry starts out hidden. It becomes visible only for full-screen ad playback
        // (playing and isLooping) with a non-empty advert_relation_url, and the result is always
        // written to preAdView.
        boolean visible = false;
        if (isPlayingAd && fullScreenPlay && player != null) {
            Bundle extras = player.getPlaybackController().getExtras();
            clickUrl = extras != null ? extras.getString("advert_relation_url") : null;
            if (!TextUtils.isEmpty(clickUrl)) {
                visible = true;
            }
        }
        LogUtils.debug(TAG, "[updateViewAdDetailView] isPlayAd=" + isPlayingAd + ", isFullScreen=" + fullScreenPlay + ", clickUrl=" + clickUrl, new Object[0]);
        preAdView.setViewDetailViewVisible(visible);
    }

    public void hidePreAdView() {
        if (preAdView != null && preAdView.isShowing()) {
            LogUtils.showLog(TAG, "hidePreAdView", new Object[0]);
            preAdView.hide();
        }
    }

    public VoiceResult seekByVoice(int seconds, int sign) {
        if (player != null) {
            int seekTo;
            // sign 0 treats seconds as an absolute position, while 1 and -1 offset from the
            // current position. At 100 s, backward 30 gives 70. Backward 150 gives -50, which
            // restarts from 0, and a target past the duration goes to onSeekOutOfRange.
            if (sign == 0) {
                seekTo = seconds;
            } else {
                // Both the current time and the duration are divided by 1000, so all the
                // comparisons here are in seconds.
                seekTo = (int) (player.getCurrentTime() / 1000L) + sign * seconds;
            }
            if (seekTo < 0) {
                resetPlayback();
                showPlayerCtrlBar();
                scheduleHide();
            } else if (seekTo > (int) (player.getDuration() / 1000L)) {
                onSeekOutOfRange();
            } else {
                showPlayerCtrlBar();
                scheduleHide();
                seekPlayerTo(seekTo);
                playerCtrlBar.setProgress(seekTo);
                playerCtrlBar.setSeekPreviewProgress(seekTo);
            }
            String text;
            // The spoken feedback repeats the requested seconds, not the computed target, and the
            // result reports success in all three branches.
            if (sign == 1) {
                text = getString(R.string.voice_command_forward_feedback_prefix) + TimeFormatter.format(seconds);
            } else if (sign == -1) {
                text = getString(R.string.voice_command_backward_feedback_prefix) + TimeFormatter.format(seconds);
            } else {
                text = getString(R.string.voice_command_seek_feedback_prefix) + TimeFormatter.format(seconds);
            }
            return VoiceResult.ofText(true, text);
        }
        return VoiceResult.notSupported();
    }

    public final void initSysKeyWatcher() {
        sysKeyWatcher = new SysKeyWatcher(this);
        // Any system key the watcher reports finishes the activity.
        sysKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {
            @Override
            public void onSysKeyPressed(int keyCode) {
                LogUtils.debug(TAG, "onSysKeyPressed keyCode = " + keyCode, new Object[0]);
                finish();
            }
        });
        sysKeyWatcher.startWatch();
        // The state machine is created here, so this must run before anything that touches
        // playerStateMachine, such as input handling or onResume.
        playerStateMachine = new PlayerStateMachine(this);
        LogUtils.debug(TAG, "into new PlayerStateMachine hasCode " + this.hashCode() + " trySeeTime " + trySeeTime, new Object[0]);
    }

    public Player getPlayer() {
        return player;
    }

    public void initBitRateData() {
        // A new BitRateData is built on every call. The selected definition and the switch flag
        // are set only when the switch resolves to on.
        bitRateData = new BitRateData();
        boolean bitRateSwitch = BitRateSwitch.INSTANCE.resolveSwitch();
        if (bitRateSwitch) {
            bitRateData.setSelectBitRate(BitRateSource.INSTANCE.getSelectDefinition());
            bitRateData.setBitRateSwitch(bitRateSwitch);
        }
    }

    public final void initShortcutKeys() {
        // Only the two bitrate keys are registered, and handleShortcutKey passes them to the
        // processor only in full screen.
        shortcutKeys = new ArrayList<>();
        shortcutKeys.add(ShortcutKey.BITRATE_SHORTCUT);
        shortcutKeys.add(ShortcutKey.BITRATE_SHORTCUT_ALTERNATIVE);
        shortcutKeyListener = new ShortcutKeyListener() {
            @Override
            public void onShortcutKey(ShortcutKey key) {
                LogUtils.showLog(TAG, "CustomShortcutKey:" + key.getShortcutkey(), new Object[0]);
                switch (key) {
                    case BITRATE_SHORTCUT:
                    case BITRATE_SHORTCUT_ALTERNATIVE:
                        toggleBitRate();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public final void initBesTVPlayer() {
        LogUtils.debug(TAG, "[BestvBasePlayer.initBesTVPlayer] player=" + player, new Object[0]);
        // Any previous player is unbound from parental control and released first, and its stats
        // timer is disposed, so only one player and one timer ever exist.
        if (player != null) {
            ParentControlManager.getInstance().unbindPlayer(player);
            player.release();
            player = null;
        }
        if (playerDisposable != null) {
            playerDisposable.dispose();
            playerDisposable = null;
        }
        String cpCode = null;
        String vid = null;
        String fid = null;
        if (cpExtras != null) {
            cpCode = cpExtras.getString("CpCode");
            fid = cpExtras.getString("fid");
            vid = cpExtras.getString("vid");
        }
        PlayerType oldType = playerType;
        // The player type follows cpExtras. With no cpExtras every code is null, so the system
        // player is chosen.
        if (CpCodeUtils.Impl.isYoukuWithIds(cpCode, fid, vid)) {
            playerType = PlayerType.PLAYER_YOUKU_SDK;
        } else if (CpCodeUtils.Impl.isIqiyi(cpCode)) {
            playerType = PlayerType.PLAYER_IQIYI_SDK;
        } else if (CpCodeUtils.Impl.isTencent(cpCode)) {
            playerType = PlayerType.PLAYER_TENCENT_SDK;
        } else {
            playerType = PlayerType.PLAYER_TYPE_SYSTEM;
        }
        // The licence view depends on the player type, so it is rebuilt only when the type
        // actually changes.
        if (oldType != playerType) {
            rebuildLicencesView();
        }
        player = new Player.Builder(this, playerType).build();
        // The stats report runs on the main thread every 400 ms until destroyPlayer or the next
        // call here disposes the subscription.
        playerDisposable = Observable.interval(400L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) throws Exception {
                    reportPlayerStats();
                }
            });
        // The event listener and the ad callback are attached before the player is bound to
        // parental control. preparePlayback then sets the source and starts the player.
        player.setEventListener(playerEventListener);
        player.getPlaybackController().addCallback(adListener);
        ParentControlManager.getInstance().bindPlayer(player);
    }

    public void initVoiceListener() {
        VoiceCommandBuilder.getInstance();
        // The three command sets are merged into one registration bag on the media container.
        VoiceRegBag bagBuilder = VoiceCommandBuilder.getInstance().buildPlaybackCommands(getApplicationContext(), true);
        bagBuilder.putAllRaw(VoiceCommandBuilder.getInstance().buildEpisodeCommands(getApplicationContext()).getCommands());
        bagBuilder.putAllRaw(VoiceCommandBuilder.getInstance().buildEpisodeLastSelfCommands(getApplicationContext()).getCommands());
        VoiceViewListenerImpl impl = new VoiceViewListenerImpl();
        impl.setVoiceRegBag(bagBuilder);
        impl.setVoiceClickListener(new OnVoiceClickListener() {
            @Override
            public VoiceResult onClick(View view, String command, Intent payload) {
                LogUtils.showLog(TAG, "setVoiceClickListener command:" + command, new Object[0]);
                // Commands are routed by rebuilding each command set and checking whether it
                // contains the command. commandHandler and voiceHandler must therefore already
                // exist, which initVoiceHandlers makes sure of.
                if (VoiceCommandBuilder.getInstance().buildPlaybackCommands(BestvBasePlayer.this.getApplicationContext(), true).getCommands().containsKey(command)) {
                    return commandHandler.onVoice(command, payload);
                }
                if (VoiceCommandBuilder.getInstance().buildEpisodeCommands(BestvBasePlayer.this.getApplicationContext()).getCommands().containsKey(command)) {
                    return voiceHandler.onVoice(command, payload);
                }
                if (VoiceCommandBuilder.getInstance().buildEpisodeLastSelfCommands(BestvBasePlayer.this.getApplicationContext()).getCommands().containsKey(command)) {
                    // A command from the last-episode set is turned into an INDEX action with
                    // index -1 and passed to the episode handler, in place of the caller's
                    // payload.
                    Intent index = new Intent();
                    index.putExtra("_action", "INDEX");
                    index.putExtra("index", -1);
                    return voiceHandler.onVoice(command, index);
                }
                // An unknown command returns a failed result that carries the command text.
                return VoiceResult.ofText(false, command);
            }
        });
        impl.bindView(mediaContainer);
        mediaContainer.setTag(R.id.voice_listener_tag_id, impl);
    }

    public void resetLicencesInfo() {
        LogUtils.debug(TAG, "[BestvBasePlayer.resetLicencesInfo]", new Object[0]);
        // The pending query is cancelled before licences is cleared, so a late response cannot
        // bring back licences for the previous item.
        if (licencesDisposable != null) {
            licencesDisposable.dispose();
            licencesDisposable = null;
        }
        licences = null;
        updateLicencesView();
    }

    @Override
    public void onSeekBy(boolean forward) {
        // The seek is ignored until the control bar knows the total time.
        if (playerCtrlBar.getTotalTime() <= 0) {
            LogUtils.debug(TAG, "onSeekBy TotalTime = " + playerCtrlBar.getTotalTime() + ", return", new Object[0]);
            return;
        }
        if (recordSeekView.isShowing()) {
            recordSeekView.hide();
        }
        if (trySeeView.isShowing()) {
            trySeeView.hide();
        }
        showPlayerCtrlBar();
        handler.removeMessages(WHAT_HIDE_CONTROLS);
        // Each step pauses playback and moves only the control bar's progress. The actual seek
        // happens later in onSeekEnd.
        pausePlayback();
        // With a positive try-see limit, reaching it pins both progress values at the limit and
        // stops stepping.
        if (trySeeTime > 0 && playerCtrlBar.getProgress() >= trySeeTime) {
            LogUtils.debug(TAG, "onSeekBy mPlayerCtrlBar.getProgress() > mTrySeeTime = " + trySeeTime, new Object[0]);
            playerCtrlBar.setProgress(trySeeTime);
            playerCtrlBar.setSeekPreviewProgress(trySeeTime);
            playerCtrlBar.setPlayerState(0);
            return;
        }
        if (forward) {
            playerCtrlBar.setPlayerState(2);
            playerCtrlBar.stepForward();
        } else {
            playerCtrlBar.setPlayerState(3);
            playerCtrlBar.stepBackward();
        }
    }

    public final void initVoiceHandlers() {
        // The handlers are created only once. initVoiceListener runs afterwards because its click
        // listener calls them.
        if (commandHandler == null) {
            commandHandler = new VoicePlaybackHandler(this, this);
        }
        if (voiceHandler == null) {
            voiceHandler = new VoiceEpisodeHandler(this, this);
        }
        initVoiceListener();
    }

    public boolean isFullScreenPlay() {
        return fullScreen;
    }

    public boolean isOverlayShowing() {
        IBaseView view = overlayView;
        return view != null && view.isShowing();
    }

    public boolean isPlayingAd() {
        Player player = getPlayer();
        // Only true while the player is playing and the controller reports isLooping.
        return player != null && player.isPlaying() && player.getPlaybackController().isLooping();
    }

    public boolean isPreAdShowing() {
        // Needs a non-null preAdView.
        return preAdView.isShowing() && preAdView.isViewDetailViewVisible();
    }

    public final void loadProgramPreviewImages(String programCode, int currentEpisodeNum) {
        LogUtils.debug(TAG, "[loadProgramPreviewImages], programCode: " + programCode + ", episodeNum: " + currentEpisodeNum, new Object[0]);
        // The request goes out with a callback that receives this activity.
        OttDataManager.INSTANCE.getProgramStatus(programCode, currentEpisodeNum, new ProgramPreviewEpgCallback(this));
    }

    @Override
    public void hideOverlay() {
        // Pending scheduled overlay messages are removed too, not only the visible overlay.
        handler.removeMessages(WHAT_OVERLAY);
        if (overlayView != null) {
            overlayView.hide();
        }
    }

    @Override
    public void onPreAdDismiss() {
        // The subclass hook runs before the view is hidden.
        onPreAdHide();
        if (preAdView != null && preAdView.isShowing()) {
            preAdView.hide();
        }
    }

    public void onAdStateChanged(boolean ready) {
        updateAdDetailView();
    }

    public void onAdEnded() {
        // Hiding the controls and recomputing the detail entry after the ad leaves no ad UI on
        // screen.
        hideControls();
        updateAdDetailView();
    }

    public void onBeforeDestroyPlayer() {
        LogUtils.debug(TAG, "onBeforeDestroyPlayer", new Object[0]);
    }

    public void pausePlayer() {
        // Calls stop rather than pause. The player object is kept, and only destroyPlayer releases
        // it.
        if (player != null) {
            player.stop();
        }
    }

    public final void reportPlayerStats() {
        if (player == null) {
            return;
        }
        // Stats are reported only while the player is playing.
        if (player.isPlaying()) {
            int bitRate = 0;
            Player.PlayerQuery quality = null;
            if (player != null) {
                quality = player.getPlayerQuery();
            }
            if (quality != null) {
                // The bitrate comes from the track info stored under the current URL. It stays 0
                // when there is no query, no URL or no entry.
                Map<String, Bundle> trackInfoMap = quality.getTrackInfo();
                String url = quality.getUrl();
                if (trackInfoMap != null && !TextUtils.isEmpty(url)) {
                    Bundle trackInfo = trackInfoMap.get(url);
                    if (trackInfo != null) {
                        bitRate = trackInfo.getInt("bitrate");
                    }
                }
            }
            Player.PlaybackController controller = null;
            if (player != null) {
                controller = player.getPlaybackController();
            }
            // Only for isLooping playback: a duration of 30000 and a position of 12500 give 30 -
            // 12 = 18. The value never goes below -1, and it is -1 for everything else.
            int remainingTime = controller != null && controller.isLooping()
                    ? Math.max(-1, (int) (player.getDuration() / 1000L - player.getCurrentTime() / 1000L)) : -1;
            PlaybackStats stats = new PlaybackStats();
            stats.setPlayerStatus(2);
            stats.setStreamType(6);
            stats.setPlayMode(3);
            stats.setTotalDuration((int) (player.getDuration() / 1000L));
            stats.setCurrentPosition((int) (player.getCurrentTime() / 1000L));
            stats.setRemainingTime(remainingTime);
            stats.setBitRate(bitRate);
            stats.setBufferPercent((int) player.getStatistics().getBufferSpeed());
            playerStateMachine.reportStats(stats, player);
            // Runs on each 400 ms tick while the player is playing, so while the lock is up a
            // toggle is sent on every tick for as long as playback keeps going.
            resumePlayerIfLocked();
        }
    }

    public void seekPlayerTo(int progress) {
        // progress is in seconds, so 42 becomes seekTo(42000). The player is paused, seeked and
        // started, so after any seek it is playing even if it was paused before.
        if (player != null) {
            player.pause();
        }
        if (player != null) {
            player.seekTo(progress * 1000L);
            player.start();
        }
    }

    @Override
    public VoiceResult isVoicePrepared() {
        return VoiceResult.notSupported();
    }

    public void toggleBitRate() {
        // Needs a non-null bitRateView.
        if (bitRateView.isShowing()) {
            bitRateView.hide();
        } else {
            bitRateView.show();
        }
    }

    public void finishSelf() {
        finish();
    }

    @Override
    public void updateBitRate(int downloadRate, int playRate) {
        LogUtils.debug(TAG, "updateBitRate downloadRate = " + downloadRate + ",playRate=" + playRate, new Object[0]);
        // Needs a non-null bitRateView.
        bitRateView.setBitRateInfo(downloadRate, playRate);
    }

    public void dismissParentalDialog() {
        Dialog dialog = parentalDialog;
        // The lock flag is cleared even when no dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            parentalDialog.dismiss();
            parentalDialog = null;
        }
        parentalLockShown = false;
        // Playback is toggled back only when the machine is in state 2, the state
        // showPlayerCtrlBar logs as paused.
        if (playerStateMachine.getCurrentState() == playerStateMachine.getState(2)) {
            playerStateMachine.togglePlayback();
        }
    }

    public void hideCtrlBar() {
        if (playerCtrlBar != null) {
            playerCtrlBar.hide();
        }
        if (bottomBarView != null) {
            bottomBarView.onControlsHidden();
        }
    }

    /**
     * The lock is created once and re-acquired on later resumes after onPause released it.
     */
    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        // The window flag and the wake lock both keep the screen on. onPause clears the flag and
        // releases the lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            if (wakeLock == null) {
                // "power" is the string value of Context.POWER_SERVICE.
                PowerManager pm = (PowerManager) getSystemService("power");
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
                wakeLock.acquire();
            } else if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception ex) {
            // keeping the screen on is best effort
        }
    }

    public void showPlayerCtrlBar() {
        // The bar never shows while the parental lock is up.
        if (playerCtrlBar != null && !parentalLockShown) {
            playerCtrlBar.show();
            // The seek preview is hidden in state 2 and visible in every other state.
            if (getPlayerState() == playerStateMachine.getState(2)) {
                LogUtils.debug(TAG, "[playerCtrlBarShow], player is paused.", new Object[0]);
                playerCtrlBar.setSeekPreviewVisibility(View.INVISIBLE);
            } else {
                playerCtrlBar.setSeekPreviewVisibility(View.VISIBLE);
            }
        }
    }

    public void scheduleHide() {
        if (handler != null) {
            // Delayed messages add up: each call queues its own hide, and hideOverlay does not
            // remove them.
            handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 5000L);
        }
    }

    public void queryLicences(String code3Rd) {
        LogUtils.debug(TAG, "[BestvBasePlayer.queryLicencesInfo] code=" + code3Rd, new Object[0]);
        // The current licences are always cleared first, so an empty code leaves no cover at all.
        resetLicencesInfo();
        if (TextUtils.isEmpty(code3Rd)) {
            return;
        }
        RecmdLicencesHelper helper = new RecmdLicencesHelper();
        licencesDisposable = helper.queryLicencesObservable(code3Rd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ProgramLicences>() {
                @Override
                public void accept(ProgramLicences rsp) {
                    // The response is delivered on the main thread and only stored.
                    // updateLicencesView shows it on the next played or seek-completed event.
                    licences = new Licences(rsp);
                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "into onCreate trySeeTime " + trySeeTime + " hasCode " + this.hashCode(), new Object[0]);
        // Order matters: initViews creates mediaContainer, which initVoiceListener binds to, and
        // initSysKeyWatcher creates the state machine that the listeners and onResume use.
        setContentView(R.layout.activity_base_player);
        initViews();
        initSysKeyWatcher();
        initVoiceHandlers();
        initShortcutKeys();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.debug(TAG + " onDestroy ");
        // The parental dialog is dismissed here so it does not outlive the activity.
        if (parentalDialog != null && parentalDialog.isShowing()) {
            parentalDialog.dismiss();
            parentalDialog = null;
        }
        destroyed = true;
        if (handler != null) {
            // Removes every message and Runnable, including the pending 5 s record-seek hide.
            handler.removeCallbacksAndMessages(null);
        }
        if (sysKeyWatcher != null) {
            sysKeyWatcher.stopWatch();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyDown keyCode = " + keyCode, new Object[0]);
        // Shortcut processing runs for every key before the switch and does not consume the key.
        handleShortcutKey(event);
        switch (keyCode) {
            // Pressing starts a seek, and releasing in
            // onKeyUp ends it. The key is still passed to super.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // beginSeek gets true for left and false for right.
                playerStateMachine.beginSeek(true);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playerStateMachine.beginSeek(false);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "onKeyUp keyCode = " + keyCode, new Object[0]);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right end their seek on release, while center, enter and play/pause
                // toggle on release rather than on press.
                playerStateMachine.endSeek();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playerStateMachine.togglePlayback();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        LogUtils.debug(TAG, "BestvBasePlayer --- onPause ", new Object[0]);
        if (player != null) {
            // The position, in seconds, and the paused flag are read before destroyPlayer sets
            // player to null.
            setRecordTime((int) (player.getCurrentTime() / 1000L));
            wasPlaying = player.isPaused();
        }
        destroyPlayer();
        ParentControlManager parentMgr = ParentControlManager.getInstance();
        // The watch-time timer and its callback stop together, so no lock can fire while the
        // activity is paused.
        parentMgr.stopTimer();
        parentMgr.removeWatchTimeCountDownCallback(parentalListener);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releaseWakeLock();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen on again after onPause released the lock.
        acquireWakeLock();
        if (bottomBarView != null) {
            bottomBarView.hide();
        }
        playerStateMachine.onHostResume();
        // After onHostResume the machine is forced into the state for code 3.
        PlayerState state = playerStateMachine.getState(3);
        playerStateMachine.setState(state);
        ParentControlManager parentMgr = ParentControlManager.getInstance();
        // Re-adds the callback that onPause removed and restarts the timer.
        parentMgr.addWatchTimeCountDownCallback(parentalListener);
        parentMgr.startTimer();
    }

    @Override
    public VoiceResult onVoiceBackward(int secs) {
        // Seek-type voice commands (backward, forward, pause, play, restart, seek) return the
        // small-screen not-supported message when not in full screen.
        if (!isFullScreenPlay()) {
            return VoiceResult.ofResId(true, R.string.voice_command_seek_not_support_fs);
        }
        return seekByVoice(secs, -1);
    }

    @Override
    public VoiceResult onVoiceEpisodeIndex(int index) {
        return VoiceResult.notSupported();
    }

    @Override
    public VoiceResult onVoiceEpisodeNext() {
        return VoiceResult.notSupported();
    }

    @Override
    public VoiceResult onVoiceEpisodePrev() {
        return VoiceResult.notSupported();
    }

    @Override
    public VoiceResult onVoiceExit() {
        // finish is called before the feedback result is returned.
        finish();
        return VoiceResult.ofResId(true, R.string.voice_command_exit_play_feedback);
    }

    @Override
    public VoiceResult onVoiceForward(int secs) {
        if (!isFullScreenPlay()) {
            return VoiceResult.ofResId(true, R.string.voice_command_seek_not_support_fs);
        }
        return seekByVoice(secs, 1);
    }

    @Override
    public VoiceResult onVoiceFullScreenPlay() {
        // When already in full screen, only the error feedback is returned and nothing changes.
        if (isFullScreenPlay()) {
            return VoiceResult.ofResId(true, R.string.voice_command_fplay_error_feedback);
        }
        switchPlayerScreen(true);
        return VoiceResult.ofResId(true, R.string.voice_command_fplay_feedback);
    }

    @Override
    public VoiceResult onVoicePause() {
        if (!isFullScreenPlay()) {
            return VoiceResult.ofResId(true, R.string.voice_command_seek_not_support_fs);
        }
        // Toggles only from state 0, so pausing twice does not resume, and the pause feedback is
        // returned either way.
        if (playerStateMachine.getCurrentState().equals(playerStateMachine.getState(0))) {
            playerStateMachine.togglePlayback();
        }
        return VoiceResult.ofResId(true, R.string.voice_command_pause_feedback);
    }

    @Override
    public VoiceResult onVoicePlay() {
        if (!isFullScreenPlay()) {
            return VoiceResult.ofResId(true, R.string.voice_command_seek_not_support_fs);
        }
        // Toggles only from state 2, and the play feedback is returned either way.
        if (playerStateMachine.getCurrentState().equals(playerStateMachine.getState(2))) {
            playerStateMachine.togglePlayback();
        }
        return VoiceResult.ofResId(true, R.string.voice_command_play_feedback);
    }

    @Override
    public VoiceResult onVoiceRestart() {
        if (!isFullScreenPlay()) {
            return VoiceResult.ofResId(true, R.string.voice_command_seek_not_support_fs);
        }
        resetPlayback();
        showPlayerCtrlBar();
        scheduleHide();
        return VoiceResult.ofResId(true, R.string.voice_command_restart_feedback);
    }

    @Override
    public VoiceResult onVoiceSeek(int secs) {
        if (!isFullScreenPlay()) {
            return VoiceResult.ofResId(true, R.string.voice_command_seek_not_support_fs);
        }
        return seekByVoice(secs, 0);
    }

    @Override
    public VoiceResult onVoiceShowEpisodeUi() {
        return VoiceResult.notSupported();
    }

    @Override
    public VoiceResult onVoiceSmallScreenPlay() {
        return VoiceResult.notSupported();
    }

    @Override
    public InactivityMonitor getPreAdView() {
        return preAdView;
    }

    /** Focus frame params: the given params enlarged by px20 on every side. */
    public RelativeLayout.LayoutParams createEnlargedParams(RelativeLayout.LayoutParams origin) {
        // For a 640x360 view at margins 100,50 with px20 equal to 20, the result is 680x400 at
        // margins 80,30.
        int delta = getResources().getDimensionPixelSize(R.dimen.px20);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(origin.width + delta * 2, origin.height + delta * 2);
        params.leftMargin = origin.leftMargin - delta;
        params.topMargin = origin.topMargin - delta;
        return params;
    }

    public final void rebuildLicencesView() {
        // All children of the media container are replaced by a new view for the current
        // playerType. Adding it with -1, -1 uses MATCH_PARENT for both sides.
        licencesView = PlayerViewFactory.INSTANCE.createView(this, playerType);
        // smallScreen is the inverse of fullScreen.
        bindLicencesView(licencesView, !fullScreen);
        View view = licencesView.getView();
        mediaContainer.removeAllViews();
        mediaContainer.addView(view, -1, -1);
    }

    public final void handleShortcutKey(KeyEvent event) {
        LogUtils.debug(TAG, ",isFullScreenPlay=" + isFullScreenPlay(), new Object[0]);
        // Shortcut keys work only in full screen.
        if (isFullScreenPlay()) {
            ShortcutKeyProcessor.INSTANCE.processKey(event, shortcutKeyListener, shortcutKeys);
        }
    }

    public final void releaseWakeLock() {
        // The lock is only released, never set to null, so acquireWakeLock reuses it on the next
        // resume.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public final void initViews() {
        LogUtils.debug(TAG, "createViews enter", new Object[0]);
        // Children are added in order, so later views (pre-ad, bitrate, seek views, overlay) are
        // drawn above the media container.
        rootContainer = (RelativeLayout) findViewById(R.id.rootcontainer);
        topView = createTopView(rootContainer);
        if (topView != null) {
            rootContainer.addView(topView.getView());
        }
        RelativeLayout.LayoutParams params = createMediaLayoutParams();
        mediaContainer = new FrameLayout(this);
        mediaContainer.setBackgroundColor(Color.BLACK);
        mediaContainer.setLayoutParams(params);
        mediaContainer.setOnFocusChangeListener(focusChangeListener);
        mediaContainer.setId(R.id.play_view);
        rootContainer.addView(mediaContainer);
        // Set before the first rebuild so the initial licence view matches the system player.
        playerType = PlayerType.PLAYER_TYPE_SYSTEM;
        rebuildLicencesView();
        focusView = createFocusView(rootContainer);
        // The focus frame is sized from the same params as the media container.
        focusView.setLayoutParams(createEnlargedParams(params));
        focusView.setVisibility(View.GONE);
        rootContainer.addView(focusView);
        playerCtrlBar = createPlayerCtrlBar(rootContainer);
        if (playerCtrlBar != null) {
            RelativeLayout.LayoutParams ctrlBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The control bar sits at the bottom, full width and wrapping its height.
            ctrlBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootContainer.addView(playerCtrlBar.getView(), ctrlBarParams);
            // The bar is added hidden and appears only through showPlayerCtrlBar.
            hideCtrlBar();
        }
        bottomPanelView = createMediaView(rootContainer);
        if (bottomPanelView != null) {
            rootContainer.addView(bottomPanelView.getView());
        }
        preAdView = createPreAdView(rootContainer);
        if (preAdView != null) {
            rootContainer.addView(preAdView.getView());
            preAdView.hide();
        }
        bitRateView = createBitRateView(rootContainer);
        if (bitRateView != null) {
            rootContainer.addView(bitRateView.getView());
            bitRateView.hide();
        }
        recordSeekView = createRecordSeekView(rootContainer);
        if (recordSeekView != null) {
            rootContainer.addView(recordSeekView.getView());
            recordSeekView.hide();
        }
        trySeeView = createTrySeeView(rootContainer);
        if (trySeeView != null) {
            rootContainer.addView(trySeeView.getView());
            trySeeView.hide();
        }
        overlayView = createOverlayView(rootContainer);
        if (overlayView != null) {
            // The overlay shares the media container's params object, so both cover the same area.
            overlayView.getView().setLayoutParams(params);
            rootContainer.addView(overlayView.getView());
            hideOverlay();
        }
        mediaContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Each press on the video toggles play/pause. Returning
                // false lets the event continue to other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playerStateMachine.togglePlayback();
                }
                return false;
            }
        });
        VideoProgressBar videoProgressBar = (VideoProgressBar) findViewById(R.id.video_progress_bar);
        videoProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtils.debug(TAG, "PlayerControlProgress onTouch", new Object[0]);
                int newPos = 0;
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    BestvBasePlayer.this.handler.removeMessages(WHAT_HIDE_CONTROLS);
                    if (playerCtrlBar != null) {
                        LogUtils.debug(TAG, "event.getX():" + motionEvent.getX(), new Object[0]);
                        LogUtils.debug(TAG, " v.getWidth():" + view.getWidth(), new Object[0]);
                        // The touch x is mapped across the bar's width into seconds. x = 300 on a
                        // 600 px bar with a total of 3600 gives 1800, and the result is clamped to
                        // 0 through total.
                        newPos = (int) (motionEvent.getX() * playerCtrlBar.getTotalTime() / view.getWidth());
                        if (newPos < 0) {
                            newPos = 0;
                        }
                        if (newPos > playerCtrlBar.getTotalTime()) {
                            newPos = playerCtrlBar.getTotalTime();
                        }
                        playerCtrlBar.setProgress(newPos);
                        playerCtrlBar.setSeekPreviewProgress(newPos);
                    }
                }
                // ACTION_UP also passes through the branch above, so newPos already holds the
                // release position. The seek happens only on release, and the hide is then
                // scheduled 5 s later.
                if (action == MotionEvent.ACTION_UP) {
                    playerCtrlBar.setPlayerState(0);
                    seekPlayerTo(newPos);
                    playerCtrlBar.resetStepCount();
                    BestvBasePlayer.this.handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 5000L);
                }
                return true;
            }
        });
    }

    public void resetRecordTime() {
        recordTime = 0;
    }

    @Override
    public void onError(int what, int extra) {
        LogUtils.debug(TAG, "[onError] " + what + " | " + extra, new Object[0]);
        // The pre-ad view is hidden even after destroy.
        if (preAdView != null && preAdView.isShowing()) {
            preAdView.hide();
        }
        if (destroyed) {
            LogUtils.debug(TAG, "onError isDestory == true, return. ", new Object[0]);
            return;
        }
        if (isOverlayShowing()) {
            hideOverlay();
        }
        try {
            // An extra of -6000 gets the DNS error type with a fixed message. Otherwise the dialog
            // uses a code converted from what and extra when no errorMessage is saved, and the
            // unknown-fail type with the saved text when one is.
            if (extra == -6000) {
                ErrorDlgConfig dlgConfig = new ErrorDlgConfig.Builder(this)
                    .setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_DNS_ERROR)
                    .setErrorMsg("(0089)")
                    .setErrorUrl(playUrl)
                    .build();
                DialogFacade.getInstance().showErrorDialogByConfig(dlgConfig);
            } else if (StringUtils.isNull(errorMessage)) {
                int errorCode = ErrorCodeUtils.convertErrorCode(what, extra);
                ErrorDlgConfig dlgConfig = new ErrorDlgConfig.Builder(this)
                    .setErrorCode(errorCode)
                    .setErrorUrl(playUrl)
                    .build();
                DialogFacade.getInstance().showErrorDialogByConfig(dlgConfig);
            } else {
                ErrorDlgConfig dlgConfig = new ErrorDlgConfig.Builder(this)
                    .setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL)
                    .setErrorMsg(errorMessage)
                    .setErrorUrl(playUrl)
                    .build();
                DialogFacade.getInstance().showErrorDialogByConfig(dlgConfig);
            }
        } catch (Exception ex) {
            LogUtils.warn(TAG, "[BestvBasePlayer.onError] " + Log.getStackTraceString(ex), new Object[0]);
            // If building or showing the dialog throws, a plain unknown-fail dialog is shown
            // instead.
            ErrorDlgConfig dlgConfig = new ErrorDlgConfig.Builder(this)
                .setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL)
                .setErrorUrl(playUrl)
                .build();
            DialogFacade.getInstance().showErrorDialogByConfig(dlgConfig);
        }
    }

    public void destroyPlayer() {
        LogUtils.debug(TAG, "[BestvBasePlayer.onDestroyPlayer] player=" + player, new Object[0]);
        // The hook runs first, while player is still set.
        onBeforeDestroyPlayer();
        if (preAdView != null && preAdView.isShowing()) {
            preAdView.hide();
        }
        onDestroyCleanup();
        resetLicencesInfo();
        // The stats timer is stopped before the player is released, so no tick reads a released
        // player.
        if (playerDisposable != null) {
            playerDisposable.dispose();
            playerDisposable = null;
        }
        ParentControlManager.getInstance().unbindPlayer(player);
        if (player != null) {
            // Both listeners are detached before release, and player is then set to null so other
            // methods see no player.
            player.removeEventListener(playerEventListener);
            player.getPlaybackController().removeCallback(adListener);
            player.release();
            player = null;
        }
        if (playerStateMachine != null) {
            playerStateMachine.release();
        }
        // Sends any pending play-error log at each teardown.
        ErrorCodeUtils.sendPlayErrorLog();
    }

    public void onSeekOutOfRange() {
        // A voice seek past the duration ends playback through the onPlaybackEnd hook.
        onPlaybackEnd();
    }

    @Override
    public void showImages(List<Bitmap> bitmaps, int previewWidth, int previewHeight, int interval, int count) {
        LogUtils.debug(TAG, "[setSeekPreviewImages], interval: " + interval, new Object[0]);
        final int DEFAULT_INTERVAL = 10;
        // An interval of zero or less falls back to 10, which also applies to the clear call from
        // clearPreviewImages.
        if (interval <= 0) {
            interval = DEFAULT_INTERVAL;
        }
        playerCtrlBar.setPreviewBitmaps(bitmaps, previewWidth, previewHeight, interval, count);
    }

    @Override
    public void updateProgress(int curTime, int totalTime) {
        LogUtils.debug(TAG, "updateProgress curtime = " + curTime + ", total = " + totalTime
                + ", mPlayerCtrlBar.getTotalTime() = " + playerCtrlBar.getTotalTime(), new Object[0]);
        // The total is pushed only when it has changed.
        if (totalTime != playerCtrlBar.getTotalTime()) {
            playerCtrlBar.setTotalTime(totalTime);
        }
        playerCtrlBar.setProgress(curTime);
        // Progress arriving while the overlay is visible hides the overlay and puts the control
        // bar back into state 0.
        if (isOverlayShowing()) {
            hideOverlay();
            playerCtrlBar.setPlayerState(0);
        }
    }

    public void showParentalLock(int lockType) {
        // Ignored while a lock is already shown or the activity is finishing. lockType is 0 for
        // the once limit and 1 for the everyday limit, as the callbacks in this class pass it.
        if (!parentalLockShown && !isFinishing()) {
            parentalLockShown = true;
            // Playback is toggled before the dialog opens. dismissParentalDialog toggles it back
            // on unlock, and cancel finishes the activity.
            playerStateMachine.togglePlayback();
            parentalDialog = ParentControlManager.getInstance().createAlertDialog(this, new WatchTimeAlertDialog.AlertListener() {
                @Override
                public void onCancel() {
                    finishSelf();
                }

                @Override
                public void onUnlock(int type) {
                    dismissParentalDialog();
                }
            }, lockType);
            parentalDialog.show();
        }
    }

    public final void reportPlayError(int what, int extra) {
        WelteNixInfo errorInfo = ErrorCodeUtils.getErrorInfoByCode(getApplicationContext(), what, extra);
        ErrorEvnoRio errorLog = ErrorEvnoRioExtUtils.createErrorEvnoRio();
        if (errorInfo != null) {
            // Uses the mapped code and message when they are known. Otherwise it falls back to the
            // raw what code with the generic play-failure text.
            errorLog.setErrorCode(errorInfo.MappingCode);
            errorLog.setErrorMsg(errorInfo.Message);
        } else {
            errorLog.setErrorCode(String.valueOf(what));
            errorLog.setErrorMsg(getApplicationContext().getString(R.string.err_msg_play_vod_fail));
        }
        errorLog.setErrorType(1);
        String url = null;
        if (player != null) {
            url = player.getStatistics().getPlayUrl();
        }
        // The URL is empty when there is no player. itemCode is the one saved by the last
        // startPlayInternal.
        errorLog.setUrl(url == null ? "" : url);
        errorLog.setItemCode(itemCode);
        ErrorCodeUtils.reportPlayError(errorLog);
    }

    /** Keeps playback paused while the parental lock dialog is up. */
    public void resumePlayerIfLocked() {
        if (parentalLockShown) {
            playerStateMachine.togglePlayback();
        }
    }

    public final void preparePlayback(VideoPlayLogItem logInfo, Map<String, String> headers, boolean isLive, boolean isAutoStartPlay) {
        // A new player and new bitrate data are created before logInfo is read, so a null logInfo
        // fails only after the old player is already gone.
        initBesTVPlayer();
        initBitRateData();
        try {
            // A _taskId query parameter in the play URL overrides logInfo.taskID. Parse failures
            // are only printed.
            String taskId = Uri.parse(logInfo.playUrl).getQueryParameter("_taskId");
            if (taskId != null) {
                logInfo.taskID = taskId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtils.debug(TAG, "startPlayWithLog playType = " + logInfo.playType
            + ", playUrl = " + logInfo.playUrl
            + ", itemCode = " + logInfo.itemCode
            + ", videoClipCode = " + logInfo.videoClipCode
            + ", categroyCode = " + logInfo.categroyCode
            + ", recommendID = " + logInfo.recommendID
            + ", taskID = " + logInfo.taskID
            + "  isAutoStartPlay  " + isAutoStartPlay
            + ",logInfo.recInfo=" + logInfo.recInfo,
            new Object[0]);
        LogUtils.debug(TAG, "startPlayWithLog isPreLoad = false, headers = " + headers + ", isLive = " + isLive, new Object[0]);
        Bundle extras = new Bundle();
        // In preload mode no data source is set, but the view is still attached and start is still
        // called.
        if (!preLoad) {
            if (headers != null) {
                Bundle headerExtra = new Bundle();
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    // Header pairs with an empty key or value are dropped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        headerExtra.putString(key, value);
                    }
                }
                extras.putBundle("headers", headerExtra);
            }
            playUrl = logInfo.playUrl;
            if (playUrl == null) {
                playUrl = "";
            }
            PlayerOptions options;
            // The three SDK types take the bare URL plus cpExtras.
            if (playerType == PlayerType.PLAYER_YOUKU_SDK) {
                options = new UrlPlayerOptions(playUrl);
                extras.putAll(cpExtras);
            } else if (playerType == PlayerType.PLAYER_IQIYI_SDK) {
                options = new UrlPlayerOptions(playUrl);
                extras.putAll(cpExtras);
            } else if (playerType == PlayerType.PLAYER_TENCENT_SDK) {
                options = new UrlPlayerOptions(playUrl);
                extras.putAll(cpExtras);
            } else {
                // The system type uses the bitrate list when it has entries, and otherwise the
                // single URL.
                if (bitRateList != null && bitRateList.size() > 0) {
                    options = BitRateSourceFactory.create(bitRateList);
                } else {
                    options = new UrlPlayerOptions(playUrl);
                }
                // Definition extras are added only when the bitrate switch is open.
                if (bitRateData != null && bitRateData.isBitRateSwitchOpen()) {
                    extras.putBoolean("enable_definition", true);
                    extras.putString("definition", bitRateData.getSelectBitRateKey());
                }
            }
            player.setDataSource(options, extras);
        }
        player.setPlayerView(licencesView);
        player.start();
        // The state machine is told prepare and then start, after the player itself has been
        // started.
        playerStateMachine.onPrepare();
        playerStateMachine.onStart();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // bindLicencesView and updateAdDetailView are called even when the value has not changed.
        bindLicencesView(licencesView, !fullScreen);
        updateAdDetailView();
    }

    public void finishActivity() {
        finish();
    }

    public void setBitRateList(List<ItemBuilder> builders) {
        // Replaces the list. The next preparePlayback for the system type then builds its options
        // from these items.
        bitRateList.clear();
        for (ItemBuilder builder : builders) {
            bitRateList.add(builder.build());
        }
    }

    /**
     * Must be set before switchPlayerScreen(false) can shrink the player.
     */
    public void setSmallLayoutParams(RelativeLayout.LayoutParams params) {
        smallLayoutParams = params;
    }

    public BitRateView createBitRateView(ViewGroup parent) {
        return ControlFactory.createBitRateView(this, this);
    }

    public void setNeedFinish(boolean needFinish) {
        LogUtils.debug(TAG, "setNeedFinish needFinish = " + needFinish, new Object[0]);
    }

    public void setTags(List<String> values) {
        // Replaces the contents rather than appending.
        tags.clear();
        for (String tag : values) {
            tags.add(tag);
        }
    }

    /**
     * Called with smallScreen = !fullScreen whenever the licence view is rebuilt or the screen
     * mode changes. Does nothing here.
     */
    public void bindLicencesView(PlayerView licencesView, boolean smallScreen) {
    }

    /**
     * The returned view may be null, in which case initViews adds nothing.
     */
    public abstract IBaseView createMediaView(ViewGroup parent);

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
    }

    /**
     * Called from adListener with the duration in whole seconds and the advert code. Does nothing
     * here.
     */
    public void onAdProgress(String time, String adCode) {
    }

    /**
     * Receives the advert code, or an empty string, from adListener's onReady. Does nothing here.
     */
    public void onAdClick(String adCode) {
    }

    /**
     * Runs from onPreAdDismiss before the pre-ad view is hidden.
     */
    public void onPreAdHide() {
    }

    /**
     * Runs on each played event, just before the licence view is refreshed.
     */
    public void onPlaybackStarted() {
    }

    @Override
    public Context getPreviewContext() {
        return this;
    }

    @Override
    public void onPlaybackEnd() {
    }

    public final void onDestroyCleanup() {
    }

    public BottomBarView createBottomView(ViewGroup parent) {
        // Returns null by default, so there is no bottom bar; refreshBottomView handles null.
        return null;
    }

    /**
     * The returned view may be null, in which case initViews adds nothing.
     */
    public abstract IBaseView createTopView(ViewGroup parent);

    private void clearPreviewImages() {
        // Passing null bitmaps with a count of 0 clears the preview frames in the control bar.
        showImages(null, 0, 0, 10, 0);
    }

    /**
     * Static, so it holds no implicit reference to the activity; only the weak reference below
     * points to it.
     */
    public static final class PlayerHandler extends Handler {
        public final WeakReference<BestvBasePlayer> playerRef;

        public PlayerHandler(BestvBasePlayer activity) {
            playerRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.debug(TAG, "handleMessage msg.what" + msg.what, new Object[0]);
            BestvBasePlayer activity = playerRef.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null) {
                return;
            }
            int what = msg.what;
            if (what == WHAT_OVERLAY) {
                if (activity.overlayView != null) {
                    activity.overlayView.show();
                }
            } else if (what == WHAT_HIDE_CONTROLS) {
                activity.hideCtrlBar();
            }
        }
    }
}
