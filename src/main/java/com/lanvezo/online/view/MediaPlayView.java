package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.PlayerControlBar;
import com.lanvezo.online.model.VideoDetailInputParam;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.view.CustomImageBgView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.playerengine.player.Player;
import com.lanvezo.playerengine.ui.base.RatioType;
import com.lanvezo.widget.video.TrySeeTipView;

import java.util.ArrayList;
import java.util.List;

import admodel.AdContent;
import admodel.AdType;
import app.advert.PreVideoAdvertisingStrategy;
import app.countdown2.CpCodeUtils;
import app.helper.BitRateSource;
import app.helper.BitRateSwitch;
import app.licence.LicenceCover;
import app.licence.Licences;
import app.player3.PlayerType;
import datasource.UrlDataSource;
import datasource.UrlPlayerOptions;
import kotlin.Pair;
import player.api.PlayerOptions;
import player.view.PlayerView;
import player.view.PlayerViewFactory;

/**
 * The player embedded in the detail page. It plays one episode from its auth result, in a small
 * window inside the page or over the whole page, with the pre-roll ads of the episode in front of
 * the programme. Engine events arrive through MediaPlayEvents and ad events through
 * AdvertCallback; both drive this view, which reports to its MediaPlayViewListener (the activity).
 * Times are seconds unless a name says otherwise.
 */
public class MediaPlayView extends FrameLayout {

    private static final String TAG = "MediaPlayerView_WANCG";
    private static final long TICK_MS = 1000L;
    private static final long LOADING_TIMEOUT_MS = 500L;
    private static final long CONTROL_HIDE_MS = 5000L;

    /**
     * Callbacks of the player view, implemented by the detail activity.
     */
    public interface MediaPlayViewListener {
        /** Playback of the episode failed (isError) or was reset; episodeIndex is the episode. */
        void onAdPlayStateChanged(boolean isError, int episodeIndex);

        /** First frame of the programme (not of an ad). */
        void onStartPlay();

        /** Whether the engine accepted the play speed, i.e. whether speed choice is offered. */
        void onPlaybackStateChanged(boolean speedSupported);

        /** One ad segment ended; completed is the engine's flag. */
        void onPlayStateUpdate(boolean completed);

        /** The pre-roll ads started; the code is the ad's external code. */
        void onPlayUrlChanged(String adCode);

        /** The pre-roll ads ended after the given duration (seconds, as text). */
        void onItemClick(String duration, String adCode);

        /** The episode played to its end. */
        void onEpisodePlayEnd();

        void onBookmarkUpdate(int position, int total, boolean isEpisodeFinished);

        /** The user asked to order (try-see over, or OK on the order hint). */
        void onRequestOrder();

        /** The user asked to play again after an error or the end. */
        void onReplay();

        /** The ad's detail link was opened. */
        void onAdDetailOpened();

        /** Shows the player options menu; the result is the focused item, -1 when disabled. */
        int onShowOptionsMenu(int keyCode, boolean bStartPlay, int seekTimeMs);

        /** The user paused playback (pause-ad / pause market rule time). */
        void onResetPlayback();

        /** The try-see allowance is used up (true) or available again (false). */
        void onNoTrySeeChanged(boolean isNoTry);

        /** The page's fake focus background must be reset to the plain background. */
        void resetFakeFocusBackground();

        /** Reports the display (start true) or the end (false) of an ad of the given type. */
        void onAdvertisingEvent(AdType adType, String adId, boolean start);
    }

    private static final MediaPlayViewListener EMPTY_LISTENER = new MediaPlayViewListener() {
        @Override public void onAdPlayStateChanged(boolean isError, int episodeIndex) { }
        @Override public void onStartPlay() { }
        @Override public void onPlaybackStateChanged(boolean speedSupported) { }
        @Override public void onPlayStateUpdate(boolean completed) { }
        @Override public void onPlayUrlChanged(String adCode) { }
        @Override public void onItemClick(String duration, String adCode) { }
        @Override public void onEpisodePlayEnd() { }
        @Override public void onBookmarkUpdate(int position, int total, boolean isEpisodeFinished) { }
        @Override public void onRequestOrder() { }
        @Override public void onReplay() { }
        @Override public void onAdDetailOpened() { }
        @Override public int onShowOptionsMenu(int keyCode, boolean bStartPlay, int seekTimeMs) { return -1; }
        @Override public void onResetPlayback() { }
        @Override public void onNoTrySeeChanged(boolean isNoTry) { }
        @Override public void resetFakeFocusBackground() { }
        @Override public void onAdvertisingEvent(AdType adType, String adId, boolean start) { }
    };

    /** Error texts shown by the page over the poster while isErrorState() holds. */
    public String mErrorCode = "";
    public String mErrorInfo = "";
    public String mPlayerErrorCodes = "";
    /** Resume point in seconds for the next prepare; 0 means from the start (or the header skip). */
    public int mLastPlaySec = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdContent> advertisingList = new ArrayList<>();
    private MediaPlayViewListener listener;
    private PreVideoAdvertisingStrategy adStrategy;

    private Player player;
    private PlayerType playerType = PlayerType.PLAYER_TYPE_SYSTEM;
    private PlayerView surfaceView;
    private MediaPlayEvents playEvents;
    private AdvertCallback advertCallback;

    private FrameLayout videoContainer;
    private CustomImageBgView playerBg;
    private ProgressBar progressBar;
    private ProgressBar smallProgress;
    private TrySeeTipView trySeeHint;
    private TextView adCountdownView;
    private TextView adCloseHint;
    private TextView adDetailHint;
    private ImageView pauseAdView;
    private PlayerControlBar controlBar;
    private View preloadView;

    private int episodeIndex = -1;
    private AuthResult authResult;
    private ItemDetail itemDetail;
    private VideoDetailInputParam inputParam;
    private Licences licences;
    private AdContent pauseAd;
    private final BitRateData bitRateData = new BitRateData();
    private RatioType ratioType;
    private boolean useWidthForAim;
    private String playUrl = "";

    private int seekTime = 0;
    private long playerTime = 0L;
    private int playSpeed = 100;
    private int lastPositionSec = 0;
    private int lastDurationSec = 0;

    private boolean fullScreen = false;
    private boolean floating = false;
    private boolean fakeFocused = false;
    private boolean backgroundPlaying = false;
    private boolean playByAuto = true;
    private boolean adPlaying = false;
    private boolean playing = false;
    private boolean seeking = false;
    private boolean seekPending = false;
    private boolean headerSkipPending = false;
    private boolean errorState = false;
    private boolean noTrySeeByErrorCode = false;
    private boolean trySeeEnded = false;
    private boolean pauseAdShown = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
            handler.postDelayed(this, TICK_MS);
        }
    };

    private final Runnable showLoading = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            if (controlBar != null) {
                controlBar.hide();
            }
        }
    };

    public MediaPlayView(Context context) {
        this(context, null);
    }

    public MediaPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        initBitRateData();
    }

    // ------------------------------------------------------------------ layout

    /**
     * Builds the child views. The page's pre-inflated layout, when given, goes on top of the video
     * so its hint views stay visible in the small window.
     */
    public void initLayout(View preload) {
        removeAllViews();
        Context context = getContext();
        videoContainer = new FrameLayout(context);
        addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playerBg = new CustomImageBgView(context);
        playerBg.setId(R.id.playerBg);
        playerBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playerBg.setBackgroundResource(R.drawable.online_video_background);
        addView(playerBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pauseAdView = new ImageView(context);
        pauseAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pauseAdView.setVisibility(View.GONE);
        LayoutParams adLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(pauseAdView, adLp);

        int px24 = getResources().getDimensionPixelSize(R.dimen.px24);
        adCountdownView = createHintText(context, Gravity.TOP | Gravity.END, px24);
        adCloseHint = createHintText(context, Gravity.TOP | Gravity.START, px24);
        adDetailHint = createHintText(context, Gravity.BOTTOM | Gravity.END, px24);
        adDetailHint.setText(R.string.media_view_ad_detail_hint);
        adCloseHint.setText(R.string.media_view_ad_close_hint);

        trySeeHint = new TrySeeTipView(context);
        trySeeHint.setVisibility(View.GONE);
        addView(trySeeHint, new LayoutParams(-2, getResources().getDimensionPixelSize(R.dimen.px60),
            Gravity.BOTTOM | Gravity.START));

        smallProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        smallProgress.setVisibility(View.GONE);
        addView(smallProgress, new LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.px4),
            Gravity.BOTTOM));

        controlBar = new PlayerControlBar(context);
        controlBar.hide();
        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        preloadView = preload;
        if (preload != null) {
            if (preload.getParent() instanceof ViewGroup) {
                ((ViewGroup) preload.getParent()).removeView(preload);
            }
            addView(preload, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        updateViewsForScreenMode();
    }

    private TextView createHintText(Context context, int gravity, int margin) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        view.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        view.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(margin, margin, margin, margin);
        addView(view, lp);
        return view;
    }

    private void ensureLayout() {
        if (videoContainer == null) {
            initLayout(null);
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public int getBgResource() {
        return R.drawable.online_video_background;
    }

    public void hideViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showVideoView() {
        ensureLayout();
        videoContainer.setVisibility(View.VISIBLE);
    }

    public void showLoadingViews() {
        ensureLayout();
        if (!backgroundPlaying || fullScreen) {
            playerBg.setVisibility(View.VISIBLE);
        }
        startLoadingTimer();
    }

    /** The spinner appears only when loading lasts longer than a short moment. */
    public void startLoadingTimer() {
        handler.removeCallbacks(showLoading);
        handler.postDelayed(showLoading, LOADING_TIMEOUT_MS);
    }

    private void hideLoading() {
        handler.removeCallbacks(showLoading);
        hideViews(progressBar);
    }

    public void setPlayerHidden(int visibility) {
        if (videoContainer != null) {
            videoContainer.setVisibility(visibility);
        }
    }

    public void setBackgroundPlaying(boolean backgroundPlaying) {
        this.backgroundPlaying = backgroundPlaying;
    }

    public void setFakeFocused(boolean focused) {
        this.fakeFocused = focused;
        updateViewsForScreenMode();
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
        updateViewsForScreenMode();
    }

    public boolean isFloating() {
        return floating;
    }

    public void setFullScreenPlay(boolean fullScreen) {
        LogUtils.debug(TAG, "setFullScreenPlay " + fullScreen);
        this.fullScreen = fullScreen;
        if (surfaceView != null) {
            surfaceView.onTypeChanged(ratioType != null ? ratioType : RatioType.RATIO_FULL, useWidthForAim);
        }
        updateViewsForScreenMode();
        updateAdDetailVisible();
        updateLicencesView();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Brings the child views in line with the current mode (full screen or small window). */
    public void refresh() {
        updateViewsForScreenMode();
        requestLayout();
    }

    private void updateViewsForScreenMode() {
        if (videoContainer == null) {
            return;
        }
        if (!fullScreen) {
            hideViews(controlBar, pauseAdView, adDetailHint);
            hidePauseAd();
        }
        updateSmallProgress();
        updateTrySeeHint();
    }

    // ------------------------------------------------------------------ setup from the page

    public void setMediaPlayViewListener(MediaPlayViewListener listener) {
        this.listener = listener;
    }

    public MediaPlayViewListener listener() {
        return listener != null ? listener : EMPTY_LISTENER;
    }

    public void setPreVideoAdvertisingStrategy(PreVideoAdvertisingStrategy strategy) {
        this.adStrategy = strategy;
    }

    public void setPlayByAuto(boolean playByAuto) {
        this.playByAuto = playByAuto;
    }

    public void setDetailInfo(VideoDetailInputParam inputParam, ItemDetail itemDetail) {
        this.inputParam = inputParam;
        this.itemDetail = itemDetail;
        if (itemDetail != null && playerBg != null && !TextUtils.isEmpty(itemDetail.getFullScreenPoster())) {
            com.lanvezo.ott.ui.utils.ImageUtils.loadImage(itemDetail.getFullScreenPoster(), playerBg);
        }
    }

    public ItemDetail itemDetail() {
        return itemDetail;
    }

    public void setLicencesInfo(Licences licences) {
        this.licences = licences;
        updateLicencesView();
    }

    public void setSeekPreviewImages(List<Bitmap> images, int rows, int columns, int interval, int total) {
        ensureLayout();
        controlBar.setPreviewBitmaps(images, rows, columns, interval, total);
    }

    // ------------------------------------------------------------------ auth, try-see, cp

    /** Stores the episode to play; playback starts later through checkAndPlay or playWithAuth. */
    public void initPlayerInfo(int episodeIndex, AuthResult authResult, List<AdContent> advertisingContents,
                               int initialPosition) {
        LogUtils.debug(TAG, "initPlayerInfo episodeIndex=" + episodeIndex + " initialPosition=" + initialPosition);
        this.episodeIndex = episodeIndex;
        this.authResult = authResult;
        this.seekTime = Math.max(0, initialPosition);
        this.mLastPlaySec = 0;
        this.errorState = false;
        this.trySeeEnded = false;
        advertisingList.clear();
        if (advertisingContents != null && shouldPlayAdvertising()) {
            advertisingList.addAll(advertisingContents);
        }
        if (adStrategy != null && authResult != null) {
            adStrategy.updateAuthResult(authResult);
        }
        clearErrorTexts();
    }

    public void playWithAuth(int episodeIndex, AuthResult authResult, List<AdContent> advertisingContents,
                             int initialPosition) {
        initPlayerInfo(episodeIndex, authResult, advertisingContents, initialPosition);
        startPlay();
    }

    private boolean shouldPlayAdvertising() {
        return adStrategy == null || adStrategy.shouldDisplayAdvertising();
    }

    private static boolean isOrdered(AuthResult result) {
        return result.getReturnCode() == 1 || result.getReturnCode() == 2;
    }

    public boolean isTrySeeMode() {
        return authResult != null && !authResult.isFree() && !isOrdered(authResult) && !authResult.isLimitedFree();
    }

    public boolean isLimitedFreeAuth() {
        return authResult != null && authResult.isLimitedFree();
    }

    public int getTrySeeTimeMilSecs() {
        return authResult == null ? 0 : authResult.getTrySeeTime() * 1000;
    }

    /** True when the episode is try-see only and nothing (more) may be seen. */
    public boolean isNoTrySee() {
        return noTrySeeByErrorCode || (isTrySeeMode() && (authResult.getTrySeeTime() <= 0 || trySeeEnded));
    }

    public boolean isInTrySee() {
        return isTrySeeMode() && !isNoTrySee();
    }

    public void setMLastPlaySec(int seconds) {
        this.mLastPlaySec = seconds;
    }

    public boolean getNoTrySeeByErrorCode() {
        return noTrySeeByErrorCode;
    }

    public void setNoTrySeeByErrorCode(boolean noTrySee) {
        boolean changed = this.noTrySeeByErrorCode != noTrySee;
        this.noTrySeeByErrorCode = noTrySee;
        if (changed && noTrySee) {
            stopForNoTrySee();
        }
    }

    private String cpCode() {
        return authResult == null ? null : authResult.getCpCode();
    }

    public boolean isIqiyi() {
        return CpCodeUtils.Impl.isIqiyi(cpCode());
    }

    public boolean isTencent() {
        return CpCodeUtils.Impl.isTencent(cpCode());
    }

    public boolean isYouku() {
        return authResult != null
            && CpCodeUtils.Impl.isYoukuWithIds(cpCode(), authResult.getVid(), authResult.getFid());
    }

    public void updateTrySeeHint() {
        if (trySeeHint == null) {
            return;
        }
        if (isInTrySee() && playing && !adPlaying) {
            trySeeHint.setTrySeeTime(getTrySeeTimeMilSecs());
            trySeeHint.setVisibility(View.VISIBLE);
        } else {
            trySeeHint.setVisibility(View.GONE);
        }
    }

    public void hideTrySeeHint() {
        hideViews(trySeeHint);
    }

    private void stopForNoTrySee() {
        LogUtils.debug(TAG, "stopForNoTrySee");
        updateBookmark(getCurrentTime(), getDuration(), false);
        releasePlayer();
        showPoster();
        listener().onNoTrySeeChanged(true);
    }

    // ------------------------------------------------------------------ playback

    public Player player() {
        return player;
    }

    public String url() {
        return playUrl == null ? "" : playUrl;
    }

    public int speed() {
        return playSpeed;
    }

    public BitRateData bitRate() {
        return bitRateData;
    }

    public BitRateData getBitRateData() {
        return bitRateData;
    }

    public List<AdContent> advertisingList() {
        return advertisingList;
    }

    public boolean canPlay() {
        return authResult != null && player == null && !errorState && !isNoTrySee()
            && getVisibility() == View.VISIBLE;
    }

    /** Starts the stored episode when nothing plays yet, or resumes a paused one. */
    public void checkAndPlay() {
        LogUtils.debug(TAG, "checkAndPlay canPlay=" + canPlay() + " player=" + player);
        if (player != null) {
            if (player.isPaused()) {
                startPlayer();
            }
            return;
        }
        if (canPlay()) {
            startPlay();
        }
    }

    private void startPlay() {
        ensureLayout();
        if (authResult == null) {
            return;
        }
        if (isNoTrySee()) {
            stopForNoTrySee();
            return;
        }
        releasePlayer();
        errorState = false;
        String url = authResult.getPlayURL();
        playUrl = url == null ? "" : url;
        Bundle extras = new Bundle();
        Bundle cpExtras = null;
        String cpCode = cpCode();
        if (CpCodeUtils.Impl.isIqiyi(cpCode)) {
            playerType = PlayerType.PLAYER_IQIYI_SDK;
            cpExtras = CpCodeUtils.Impl.buildIqiyiParams(authResult);
        } else if (isYouku()) {
            playerType = PlayerType.PLAYER_YOUKU_SDK;
            cpExtras = new Bundle();
            cpExtras.putString("CpCode", cpCode);
            cpExtras.putString("vid", authResult.getVid());
            cpExtras.putString("fid", authResult.getFid());
        } else if (CpCodeUtils.Impl.isTencent(cpCode)) {
            playerType = PlayerType.PLAYER_TENCENT_SDK;
            cpExtras = CpCodeUtils.Impl.buildTencentParams(authResult);
        } else {
            playerType = PlayerType.PLAYER_TYPE_SYSTEM;
        }
        PlayerOptions options;
        if (cpExtras != null) {
            extras.putAll(cpExtras);
            options = new UrlPlayerOptions(playUrl);
        } else {
            options = buildDataSource();
            if (bitRateData.isBitRateSwitchOpen()) {
                extras.putBoolean("enable_definition", true);
                extras.putString("definition", bitRateData.getSelectBitRateKey());
            }
        }
        if (isTrySeeMode()) {
            extras.putInt("trySeeTime", authResult.getTrySeeTime());
        }
        surfaceView = PlayerViewFactory.INSTANCE.createView(getContext(), playerType);
        videoContainer.removeAllViews();
        if (surfaceView != null && surfaceView.getView() != null) {
            videoContainer.addView(surfaceView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            if (ratioType != null) {
                surfaceView.onTypeChanged(ratioType, useWidthForAim);
            }
        }
        player = new Player.Builder(getContext(), playerType).build();
        playEvents = new MediaPlayEvents(this);
        advertCallback = new AdvertCallback(this);
        player.setEventListener(playEvents);
        player.getPlaybackController().addCallback(advertCallback);
        ParentControlManager.getInstance().bindPlayer(player);
        player.setDataSource(options, extras);
        if (surfaceView != null) {
            player.setPlayerView(surfaceView);
        }
        LogUtils.debug(TAG, "startPlay type=" + playerType + " url=" + playUrl + " ads=" + advertisingList.size()
            + " seekTime=" + seekTime + " lastPlaySec=" + mLastPlaySec);
        player.start();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    /** Pre-roll ads (kind 0) in front of the programme (kind 1), in one play list. */
    private PlayerOptions buildDataSource() {
        List<UrlDataSource.Item> items = new ArrayList<>();
        for (AdContent ad : advertisingList) {
            items.add(new UrlDataSource.Item(ad.getTitle(), ad.getStoredPath(), 0, 0, 0, 0,
                ad.getDuration() * 1000, ad.getClickUrl(), 1, ad.getId()));
        }
        String title = itemDetail != null ? itemDetail.getName() : null;
        items.add(new UrlDataSource.Item(title, playUrl, 1, 0, 0, 0, 0, null, 1, null));
        return new UrlDataSource(items);
    }

    private void releasePlayer() {
        handler.removeCallbacks(tick);
        hideLoading();
        if (player != null) {
            ParentControlManager.getInstance().unbindPlayer(player);
            player.removeEventListener(playEvents);
            player.getPlaybackController().removeCallback(advertCallback);
            player.release();
            player = null;
        }
        if (surfaceView != null) {
            surfaceView.release();
            surfaceView = null;
        }
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        playing = false;
        adPlaying = false;
        seeking = false;
        hideViews(adCountdownView, adCloseHint, adDetailHint, smallProgress, trySeeHint);
        if (controlBar != null) {
            controlBar.hide();
        }
    }

    private void showPoster() {
        if (playerBg != null) {
            playerBg.setVisibility(View.VISIBLE);
        }
    }

    /** Releases the player and shows the poster. */
    public void destroy() {
        destroy(false);
    }

    /** keepPosition: the current position becomes the resume point of the next start. */
    public void destroy(boolean keepPosition) {
        LogUtils.debug(TAG, "destroy keepPosition=" + keepPosition);
        if (player != null && !isPlayingAd()) {
            int position = getCurrentTime();
            if (position > 0) {
                lastPositionSec = position;
                lastDurationSec = getDuration();
                if (keepPosition) {
                    mLastPlaySec = position;
                }
            }
        }
        releasePlayer();
        hidePauseAd();
        showPoster();
    }

    public void onActivityPause() {
        LogUtils.debug(TAG, "onActivityPause");
        if (player != null && !isPlayingAd()) {
            updateBookmark(getCurrentTime(), getDuration(), false);
        }
        destroy(true);
    }

    /** Forgets the resume state of the last episode before a new one starts. */
    public void resetPlayerState() {
        mLastPlaySec = 0;
        seekTime = 0;
        seekPending = false;
        headerSkipPending = false;
        trySeeEnded = false;
        errorState = false;
        clearErrorTexts();
    }

    /** Drops the player and the stored episode, as on leaving the page. */
    public void resetPlayer() {
        releasePlayer();
        hidePauseAd();
        authResult = null;
        advertisingList.clear();
        resetPlayerState();
    }

    public void replay() {
        LogUtils.debug(TAG, "replay lastPlaySec=" + mLastPlaySec);
        errorState = false;
        clearErrorTexts();
        startPlay();
    }

    public boolean isPlayerPlaying() {
        return player != null && player.isInProgress();
    }

    /** The programme (not an ad) is playing right now. */
    public boolean isBuffering() {
        return player != null && player.isPlaying();
    }

    public boolean isPlayingAd() {
        return adPlaying && player != null && player.isPlaying();
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
        if (adPlaying) {
            showViewsAdvert();
            updateAdDetailVisible();
        } else {
            hideViews(adCountdownView, adDetailHint);
        }
    }

    public boolean isErrorState() {
        return errorState;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void setSeekPending(boolean pending) {
        this.seekPending = pending;
    }

    public void setHeaderSkipPending(boolean pending) {
        this.headerSkipPending = pending;
    }

    public void resetSkipFlags() {
        seekPending = false;
        headerSkipPending = false;
    }

    public int seekTime() {
        return seekTime;
    }

    public void assignSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public long playerTime() {
        return playerTime;
    }

    public void assignPlayerTime(long time) {
        this.playerTime = time;
    }

    /** Resumes a paused player. */
    public void startPlayer() {
        if (player != null && player.isPaused()) {
            hidePauseAd();
            player.start();
            controlBar.setPlayerState(0);
            scheduleHideControls();
        }
    }

    /** silent: no pause ad and no pause market rule (dialogs of the page pause this way). */
    public void pausePlay(boolean silent) {
        if (player != null && player.isPlaying()) {
            player.pause();
            updateBookmark(getCurrentTime(), getDuration(), false);
            if (controlBar != null) {
                controlBar.setPlayerState(1);
                if (fullScreen) {
                    controlBar.show();
                }
            }
            if (!silent && !adPlaying) {
                listener().onResetPlayback();
            }
        }
    }

    public void togglePlayPause(boolean silent) {
        if (isBuffering()) {
            pausePlay(silent);
        } else {
            startPlayer();
        }
    }

    public void resetPlayback() {
        pausePlay(false);
    }

    public void resumePlayback() {
        startPlayer();
    }

    /** Plays the current episode again from its beginning. */
    public void resetForNewEpisode() {
        if (player != null && !adPlaying) {
            seekToTime(0);
            startPlayer();
        } else {
            mLastPlaySec = 0;
            seekTime = 0;
            replay();
        }
    }

    public void seekToTime(int seconds) {
        if (player == null || adPlaying) {
            return;
        }
        int target = Math.max(0, seconds);
        int duration = getDuration();
        if (duration > 0 && target >= duration) {
            target = duration - 1;
        }
        if (isInTrySee() && getTrySeeTimeMilSecs() > 0 && target * 1000 >= getTrySeeTimeMilSecs()) {
            target = Math.max(0, getTrySeeTimeMilSecs() / 1000 - 1);
        }
        seeking = true;
        player.seekTo(target * 1000L);
        if (controlBar != null) {
            controlBar.setProgress(target);
            if (fullScreen) {
                controlBar.show();
                scheduleHideControls();
            }
        }
    }

    public int getCurrentTime() {
        if (player == null) {
            return lastPositionSec;
        }
        return (int) (player.getCurrentTime() / 1000L);
    }

    private int getDuration() {
        if (player == null) {
            return lastDurationSec;
        }
        return (int) (player.getDuration() / 1000L);
    }

    public int getVideoProgessSecs() {
        return isPlayingAd() ? lastPositionSec : getCurrentTime();
    }

    /** (position, total) of the programme in seconds, as last seen. */
    public Pair<Integer, Integer> loadEpisodePlayTime() {
        if (player != null && !adPlaying) {
            lastPositionSec = getCurrentTime();
            lastDurationSec = getDuration();
        }
        return new Pair<>(lastPositionSec, lastDurationSec);
    }

    public void updateBookmark(int position, int total, boolean finished) {
        if (position > 0) {
            lastPositionSec = position;
        }
        if (total > 0) {
            lastDurationSec = total;
        }
        listener().onBookmarkUpdate(position, total, finished);
    }

    /** Header-skip target in ms for a start at startMs, or 0 when nothing is skipped. */
    public long skipHeaderSeekTime(long startMs) {
        if (!"1".equals(AuthenProxy.getInstance().getLocalModuleService("TM_SKIP_HEADER_SWITCH"))) {
            return 0L;
        }
        long headMs = currentClipHeadTime() * 1000L;
        return headMs > startMs ? headMs : 0L;
    }

    private int currentClipHeadTime() {
        if (itemDetail == null || itemDetail.getVideoClips() == null) {
            return 0;
        }
        for (VideoClip clip : itemDetail.getVideoClips()) {
            if (clip != null && clip.getEpisodeIndex() == episodeIndex) {
                return clip.getHeadTime();
            }
        }
        return 0;
    }

    public void skipHeaderAndPlay() {
        int head = currentClipHeadTime();
        if (player != null && !adPlaying && head > 0 && getCurrentTime() < head) {
            headerSkipPending = fullScreen;
            seekToTime(head);
            startPlayer();
        }
    }

    /** Engine callbacks land here to bring the views in line with the playing state. */
    public void resumeIfPlaying() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            hideLoading();
            controlBar.setPlayerState(0);
        } else if (player.isPaused()) {
            hideLoading();
            controlBar.setPlayerState(1);
        }
        updateSmallProgress();
    }

    public void sendEndLog() {
        LogUtils.debug(TAG, "sendEndLog position=" + lastPositionSec + " total=" + lastDurationSec
            + " url=" + url());
        ErrorCodeUtils.sendPlayErrorLog();
    }

    public void applyErrorState(boolean error) {
        errorState = error;
        if (!error) {
            clearErrorTexts();
        }
    }

    private void clearErrorTexts() {
        mErrorCode = "";
        mErrorInfo = "";
        mPlayerErrorCodes = "";
    }

    public void handlePlayError(int what, int extra, String message) {
        LogUtils.debug(TAG, "handlePlayError what=" + what + " extra=" + extra + " msg=" + message);
        WelteNixInfo info = ErrorCodeUtils.getErrorInfoByCode(getContext().getApplicationContext(), what, extra);
        if (info != null) {
            mErrorCode = info.MappingCode == null ? "" : info.MappingCode;
            mErrorInfo = info.Message == null ? "" : info.Message;
        } else {
            mErrorCode = String.valueOf(what);
            mErrorInfo = !TextUtils.isEmpty(message) ? message
                : getContext().getString(R.string.err_msg_play_vod_fail);
        }
        mPlayerErrorCodes = "(" + what + ", " + extra + ")";
        destroy(true);
        errorState = true;
        listener().onAdPlayStateChanged(true, episodeIndex);
    }

    // ------------------------------------------------------------------ ads

    public void showViewsAdvert() {
        if (adCountdownView == null) {
            return;
        }
        if (adPlaying) {
            hideViews(playerBg, trySeeHint);
            adCountdownView.setVisibility(View.VISIBLE);
            adCloseHint.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
            resetCountdown();
        } else {
            hideViews(adCountdownView, adCloseHint);
        }
    }

    public void hideAdCloseHints() {
        hideViews(adCloseHint, adDetailHint);
    }

    public void hideAdCloseHint() {
        hideViews(adCloseHint);
    }

    /** Shows the seconds left of the running ads. */
    public void resetCountdown() {
        if (adCountdownView == null || player == null || !adPlaying) {
            return;
        }
        long left = (player.getDuration() - player.getCurrentTime()) / 1000L;
        adCountdownView.setText(String.valueOf(Math.max(0L, left)));
    }

    public void updateAdDetailVisible() {
        if (adDetailHint == null) {
            return;
        }
        String relation = null;
        if (player != null && adPlaying) {
            Bundle extras = player.getPlaybackController().getExtras();
            relation = extras != null ? extras.getString("advert_relation_url") : null;
        }
        adDetailHint.setVisibility(fullScreen && !TextUtils.isEmpty(relation) ? View.VISIBLE : View.GONE);
    }

    public void updateSmallProgress() {
        if (smallProgress == null) {
            return;
        }
        if (fullScreen || player == null || adPlaying || !playing) {
            smallProgress.setVisibility(View.GONE);
            return;
        }
        int duration = getDuration();
        if (duration > 0) {
            smallProgress.setMax(duration);
            smallProgress.setProgress(getCurrentTime());
            smallProgress.setVisibility(fakeFocused || floating ? View.VISIBLE : View.GONE);
        }
    }

    /** A pause ad of the page: shown while paused in full screen. */
    public void showAdContent(AdContent ad) {
        ensureLayout();
        pauseAd = ad;
        if (ad == null || player == null || !player.isPaused() || !fullScreen) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(ad.getStoredPath());
        if (bitmap == null) {
            return;
        }
        pauseAdView.setImageBitmap(bitmap);
        pauseAdView.setVisibility(View.VISIBLE);
        pauseAdShown = true;
        listener().onAdvertisingEvent(AdType.VIDEO_PAUSE, ad.getId(), true);
    }

    public boolean isPauseAdShown() {
        return pauseAdShown;
    }

    public boolean getPauseAdvertisingVisible() {
        return pauseAdShown;
    }

    public void setPauseAdvertisingVisible(boolean visible) {
        if (visible) {
            showAdContent(pauseAd);
        } else {
            hidePauseAd();
        }
    }

    private void hidePauseAd() {
        if (pauseAdShown) {
            pauseAdShown = false;
            hideViews(pauseAdView);
            listener().onAdvertisingEvent(AdType.VIDEO_PAUSE, pauseAd != null ? pauseAd.getId() : "", false);
        }
    }

    /** An ad segment ended; completed false means it ended on an error. */
    public void updatePlayState(boolean completed) {
        LogUtils.debug(TAG, "updatePlayState completed=" + completed);
        resetCountdown();
        updateAdDetailVisible();
        if (!adPlaying) {
            updateTrySeeHint();
        }
    }

    private void openAdDetail() {
        if (player == null) {
            return;
        }
        Bundle extras = player.getPlaybackController().getExtras();
        String url = extras != null ? extras.getString("advert_relation_url") : null;
        if (!TextUtils.isEmpty(url)) {
            ad.tools.AdTools.INSTANCE.gotoAdvertisingUrl(getContext(), url);
            listener().onAdDetailOpened();
        }
    }

    // ------------------------------------------------------------------ bit rate, ratio, speed, licences

    private void initBitRateData() {
        boolean bitRateSwitch = BitRateSwitch.INSTANCE.resolveSwitch();
        if (bitRateSwitch) {
            bitRateData.setSelectBitRate(BitRateSource.INSTANCE.getSelectDefinition());
            bitRateData.setBitRateSwitch(true);
        }
    }

    public void selectBitRate(String key) {
        LogUtils.debug(TAG, "selectBitRate " + key);
        bitRateData.setSelectBitRate(key);
        bitRateData.setIsChangeBitRate(true);
        if (player != null) {
            player.getPlayerQuery().selectTrack(key);
        }
    }

    public RatioType getRatioType() {
        return ratioType;
    }

    public boolean getUseWidthForAim() {
        return useWidthForAim;
    }

    public void applyRatioType(RatioType type, boolean aimForWidth) {
        this.ratioType = type;
        this.useWidthForAim = aimForWidth;
        if (surfaceView != null && type != null) {
            surfaceView.handleRequest(type, aimForWidth);
        }
    }

    public void setPlaySpeed(int speed) {
        this.playSpeed = speed;
        if (player != null && isBuffering()) {
            Object result = player.invokeEngine(4097, speed);
            listener().onPlaybackStateChanged(!Integer.valueOf(-2).equals(result) && !Boolean.FALSE.equals(result));
        }
    }

    public void updateLicencesView() {
        if (surfaceView == null) {
            return;
        }
        long coverTime = LicenceCover.INSTANCE.remainingCoverMillis(
            player != null && player.isPlaying() ? player.getCurrentTime() : -1L);
        if (licences != null && LicenceCover.INSTANCE.isCoverEnabled() && coverTime > 0L && !adPlaying) {
            surfaceView.setLicence(licences, coverTime);
        } else {
            surfaceView.release();
        }
    }

    // ------------------------------------------------------------------ menu, keys

    public void requestEpisodeSelect() {
        listener().onShowOptionsMenu(KeyEvent.KEYCODE_MENU, true, 1);
    }

    /** Opens the options menu on the given item: 0 bit rate, 1 episodes, 2 speed, 3 recommend. */
    public void requestEpisodeSelectAt(int menuItem) {
        listener().onShowOptionsMenu(KeyEvent.KEYCODE_MENU, true, menuItem);
    }

    /** The options menu closed by a choice: playback goes on. */
    public void onPlaybackStart() {
        startPlayer();
    }

    /** The options menu was dismissed: the bar shows the position again. */
    public void resetProgressOnPause() {
        if (controlBar != null) {
            controlBar.resetStepCount();
            controlBar.setProgress(getCurrentTime());
            if (player != null && player.isPaused()) {
                controlBar.setPlayerState(1);
            }
        }
    }

    private void scheduleHideControls() {
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, CONTROL_HIDE_MS);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (fullScreen && event.getAction() == KeyEvent.ACTION_DOWN && handleFullScreenKey(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean handleFullScreenKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (isNoTrySee()) {
                    listener().onRequestOrder();
                } else if (errorState || player == null) {
                    listener().onReplay();
                } else if (adPlaying) {
                    openAdDetail();
                } else {
                    togglePlayPause(false);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (player == null || adPlaying || getDuration() <= 0) {
                    return false;
                }
                controlBar.setTotalTime(getDuration());
                controlBar.setProgress(getCurrentTime());
                int target = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? controlBar.stepForward() : controlBar.stepBackward();
                seekToTime(target);
                return true;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (player == null || adPlaying) {
                    return false;
                }
                return listener().onShowOptionsMenu(keyCode, true, keyCode == KeyEvent.KEYCODE_MENU ? 0 : 1) >= 0;
            default:
                return false;
        }
    }

    // ------------------------------------------------------------------ progress tick

    private void onTick() {
        if (player == null) {
            return;
        }
        if (adPlaying) {
            resetCountdown();
            return;
        }
        if (!player.isPlaying()) {
            return;
        }
        int position = getCurrentTime();
        int duration = getDuration();
        if (position > 0) {
            lastPositionSec = position;
        }
        if (duration > 0) {
            lastDurationSec = duration;
            controlBar.setTotalTime(duration);
        }
        controlBar.setProgress(position);
        updateSmallProgress();
        if (isInTrySee() && getTrySeeTimeMilSecs() > 0 && position * 1000L >= getTrySeeTimeMilSecs()) {
            LogUtils.debug(TAG, "try-see time used up at " + position);
            trySeeEnded = true;
            stopForNoTrySee();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player != null) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
