/*
 * Runs the home-screen activity of a TV launcher. onCreate wires the presenter, player and
 * navigator together and adds a loading fragment; onLoadingCompleted swaps it for the media-player
 * and video-stream fragments and hands navigation to the mode controller. Remote keys,
 * connectivity changes, schedule updates and audio-layer events are routed to whichever of the
 * channel list view, video-stream fragment or media fragment is visible, generally in that
 * priority. Enter, tab and exit marketing dialogs are fetched through MarketDataCache and shown
 * only once loaded and unobstructed, retried through launcherHandler every two seconds. onResume
 * and onPause pass through an aspect that proceeds back into resumeBody and pauseBody.
 */
package com.lanvezo.ott.launcher;

import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lanvezo.ott.annotation.AnnoLauncherOnPause;
import com.lanvezo.ott.annotation.AnnoLauncherOnResume;
import com.lanvezo.ott.annotation.hbyd.HbydLauncherAnnotation;
import com.lanvezo.ott.annotation.hbyd.HbydLauncherMarketAnnotation;
import com.lanvezo.ott.annotation.hbydst.HYHomePressAnnotation;
import com.lanvezo.ott.annotation.hedx.HedxLauncherAnnotation;
import com.lanvezo.ott.aspect.LauncherAspectj;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.quitapp.QuitAppUtilBuilder;
import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.presenter.RecmdPresenterImpl;
import com.lanvezo.ott.launcher.view.AudioPlayLayout;
import com.lanvezo.ott.net.InternetStateNotifier;
import com.lanvezo.ott.net.InternetStatusReceiver;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.proxy.data.UpdateSchedule;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.model.NavParam;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.widget.StatusBarView;
import com.lanvezo.widget.video.CellVideoView;

import app.audio.floor.AudioFollowViewModel;
import app.audio.floor.PlaybackState;
import app.audio.floor.SharedLiveData;
import app.cache.MarketDataCache;
import epg.callback.DoneListener;
import epg.callback.ValueListener;
import app.config.ConfigListener;
import app.config.ConfigManager;
import app.countdown2.HisOrFavObserver;
import app.market.MarketDialog;
import app.event.EventManager;
import app.event.EventTarget;
import observer.AudioLayer;
import focus.cell.FocusCellTypeHolder;
import handler.LauncherHandler;
import app.helper.MessageCache;
import app.helper.ModeActionUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.guide.GuideManager;
import launcher.config.LauncherConfig;
import app.loading.LoadingCompletedListener;
import app.loading.LoadingFragment;
import app.launcher.tab.LauncherFirstTask;
import app.launcher.tab.LauncherMarketHelper;
import app.launcher.tab.LauncherSecondTask;
import app.mode.ModeProxy;
import app.nav.RecommendPoolViewControllerImpl;
import app.play.PlayController2;
import app.play.ViewSwitchPresenter;
import app.player2.PlayerListener;
import playerview.ChannelListView;
import playerview.NavigationController;
import playerview.PlayerController;
import playerview.PlayerNavigator;
import playerview.ScheduleListener;
import app.provider.CursorQuery;
import app.provider.ServiceLocator;
import app.qos.log.PageVisitedEvnoRio;
import app.quit.dialog.QuitAppDialog;
import app.screensaver.ScreenSaverController;
import state.LaunchState;
import state.LayoutStyle;
import app.media.Tracer;
import app.util.TimeCounter;
import app.launcher.content.Marker;
import widget.PlayableView;
import widget.TipHost;
import stream.EventListener;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements many callback interfaces so one activity receives done, player, tip, loading,
 * schedule, live-schedule, connectivity, screensaver, event and playback-state notifications, then
 * forwards each to the view that is visible at that moment.
 */
public class Launcher extends BesTVBaseActivity implements DoneListener,
        LauncherHandler.Marker, PlayerListener,
        TipHost, LoadingCompletedListener,
        ScheduleListener, Marker,
        HisOrFavObserver.LiveScheduleUiCallback,
        InternetStateNotifier.InternetStateListener,
        ScreenSaverController.PlaybackStateHost, EventListener,
        Observer<PlaybackState> {

    /**
     * Switches views by integer state: onLoadingCompleted seeks it to 0, sendFragmentVisibleEvent
     * seeks to 2 (video stream visible) or 3 (media fragment visible), and getThrottleIntervalMin
     * and canResumePlay read that state back.
     */
    public final PlayerController mainPresenter = new ViewSwitchPresenter();
    /**
     * Flipped by onMediaPrepared at the LOGIN stage; getAndSet(true) means only the first LOGIN
     * callback triggers a mode controller refresh.
     */
    public AtomicBoolean preloadLoginDone = new AtomicBoolean(false);
    /**
     * Created in onCreate; onUserInteraction re-arms its delayed check on every interaction, so it
     * must exist before any input arrives.
     */
    public ScreenSaverController idleMonitor;
    /**
     * Non-null from onCreate until onLoadingCompleted removes the fragment and clears it; while it
     * is added, onNewIntent skips navigation.
     */
    public LoadingFragment loadingFragment;
    public FragmentManager fragmentManager;
    public MediaPlayerFragment mainFragment;
    public VideoStreamFragment videoStreamFragment;
    public final PlayerNavigator homePresenter = new RecmdPresenterImpl();
    public final PlayController2 videoPlayer = new PlayController2();
    public NavigationController modeController;
    /**
     * Starts true; onTrigger flips it with compareAndSet so the delayed schedule-listener
     * registration runs once.
     */
    public AtomicBoolean preloadPending = new AtomicBoolean(true);
    /**
     * Receives delayed what=2 messages from delayShowEnterMarketDialog and what=3 messages
     * carrying a tab code from delayShowTabMarketDialog; onDestroy clears all pending messages.
     */
    public LauncherHandler launcherHandler;
    /**
     * Rule and dialog for type 1 (enter launcher) are set together by initMarketingDialog and
     * cleared together by resetMarketingDialog.
     */
    public MarketRule enterMarketRule;
    /**
     * Rule and dialog for type 2 (exit on back press) follow the same pairing as the enter fields.
     */
    public MarketRule exitMarketRule;
    public MarketDialog enterMarketDialog;
    public MarketDialog exitMarketDialog;
    /**
     * Both throttle values are refilled by loadThrottleConfig on every getThrottleIntervalMin
     * call; defaults are 60 (short) and 300 (normal).
     */
    public int shortThrottleTime;
    public int normalThrottleTime;
    /**
     * Retry counter for an enter dialog that is not yet legal; showEnterLauncherMarketDialog
     * delays at most five times, and both initMarketingDialog and dismissMarketDialogs reset it to
     * 0.
     */
    public int enterDialogDelayCount;
    /**
     * True normally; onScheduleUpdated sets it false for five seconds, during which a DPAD_CENTER
     * key-down opens the schedule screen instead of normal dispatch.
     */
    public AtomicBoolean hintUpdateLock = new AtomicBoolean(true);
    /**
     * Set once the enter dialog has been shown; nothing in this class resets it, so the enter
     * dialog appears at most once per activity instance here.
     */
    public boolean enterShown;
    /**
     * True only right after the exit market dialog was shown; while true,
     * showExitMarketDialogIfNeeded will not show it again and instead quits.
     */
    public boolean canExit;
    /**
     * Reused between calls so a new message replaces the previous toast text, except on API 28
     * where showToast makes a fresh toast each time.
     */
    public Toast toast;
    /**
     * Created lazily by onDispatch; onReset dismisses and drops it, and onPause, onStop and
     * onDestroy all call onReset.
     */
    public AudioLayer audioPlayLayout;
    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    public final InternetStatusReceiver networkStatusReceiver = InternetStatusReceiver.getInstance();
    public QuitAppDialog quitAppDialog;
    /**
     * Last availability seen by handleConnectivityChanged; the recovery toast is only shown on a
     * false-to-true change, while the disconnect toast shows on every false.
     */
    public boolean lastConnected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("StartTracer", "Launcher 创建了！");
        // The theme is set before super.onCreate so the window is created with the no-background
        // launcher style.
        setTheme(R.style.LauncherStyleHasNoBg);
        super.onCreate(savedInstanceState);
        LogUtils.debug("Launcher", "onCreate " + this.hashCode());

        // Must precede initCellVideoAndConfig and the fragment setup only in the sense that
        // unregisterReceiver in onDestroy expects this registration to exist.
        registerReceiver(networkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        initCellVideoAndConfig();

        // The mode controller is created here but only bound to the presenter and player later in
        // onLoadingCompleted.
        modeController = new RecommendPoolViewControllerImpl();
        mainPresenter.removeListener(homePresenter); // removeListener sets the state-1 (mode view) provider
        // The player listens to the presenter and the presenter is given back to the player, so
        // state changes flow both ways before any fragment can use them.
        mainPresenter.setListener(videoPlayer);
        videoPlayer.setPresenter(mainPresenter);
        // Only the loading fragment is added now; the playback fragments are added after loading
        // completes.
        initLoadingFragment(savedInstanceState, videoPlayer);

        // The guide listener is removed again in onDestroy.
        GuideManager.getInstance().addGuideListener(this);

        launcherHandler = new LauncherHandler(this);
        // The market helper keeps this activity until clearHelper in onDestroy.
        LauncherMarketHelper.getInstance().initHelper(this);
        homePresenter.attach(this);
        // Asks the system to leave touch mode so views can show focus for remote-key navigation.
        Instrumentation inst = new Instrumentation();
        inst.setInTouchMode(false);
        idleMonitor = new ScreenSaverController(this);

        LogUtils.debug("Launcher", "onCreate action = " + (getIntent() == null ? null : getIntent().getAction()));

        // Observes shared playback state with this activity as lifecycle owner, so updates stop
        // automatically after destroy and each change reaches onChanged.
        SharedLiveData.Companion.getInstance().observe(this, this);

        // Removed in onDestroy; each change arrives at onInternetStatusChanged.
        InternetStateNotifier.INSTANCE.addListener(this);

        LogUtils.debug("StartTracer", "Launcher 创建结束");

    }

    /**
     * Loads mode name, auto-jump parameters, focus rule and cell types, then subscribes for
     * updates: through ConfigManager when its config switch is on, otherwise through a CursorQuery
     * provider looked up via TheRouter. Either subscription calls updateCellVideoViewAutoJump.
     */
    public final void initCellVideoAndConfig() {
        ModeProxy.INSTANCE.loadStandardModeName();
        CellVideoView.VideoAutoJumpHelper.Companion autoJumpHelper = CellVideoView.VideoAutoJumpHelper.Companion;
        autoJumpHelper.initParamsAsync();
        // The auto-jump counter is reset only here at creation, not on later config updates.
        autoJumpHelper.resetCounter();
        StatusBarView.initDefaultFocusRule();
        FocusCellTypeHolder.Companion.getInstance().loadCellType();
        if (ConfigManager.getInstance().getConfig().getConfigSwitch()) {
            ConfigManager.getInstance().addConfigListener(new ConfigListener() {
                @Override
                public void configUpdated() {
                    Launcher.this.updateCellVideoViewAutoJump();
                }
            });
        } else {
            // When no provider is registered, no update subscription is made and the values loaded
            // above stay in effect.
            CursorQuery provider = com.therouter.TheRouter.get(CursorQuery.class);
            if (provider != null) {
                // The observer must return a value, so it returns null after refreshing.
                provider.addObserver(b -> {
                    updateCellVideoViewAutoJump();
                    return null;
                });
            }
        }
    }

    /**
     * Reloads the same settings as initCellVideoAndConfig except the counter reset, then notifies
     * the channel list view on the UI thread, so callers on any thread can use it.
     */
    public final void updateCellVideoViewAutoJump() {
        LogUtils.debug("Launcher", "updateCellVideoViewAutoJump");
        CellVideoView.VideoAutoJumpHelper.Companion.initParamsAsync();
        ModeProxy.INSTANCE.loadStandardModeName();
        FocusCellTypeHolder.Companion.getInstance().loadCellType();
        StatusBarView.initDefaultFocusRule();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is read inside the runnable, so a view created after posting still gets
                // the update; a null view skips it.
                ChannelListView modeView = Launcher.this.modeController.getChannelListView();
                if (modeView != null) {
                    modeView.onAutoJumpConfigUpdated();
                }
            }
        });
    }

    /**
     * While the loading fragment is added the intent's navigation is ignored; otherwise the
     * visible fragment state is reported first and then the action is routed to the mode
     * controller. The diagnosis check runs in every case.
     */
    @Override
    @HbydLauncherAnnotation("onNewIntent")
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!isLoadingFragmentAdded()) {
            sendFragmentVisibleEvent();
            String action = intent.getAction();
            LogUtils.debug("Launcher", "onNewIntent action = " + action);
            // Navigation needs both a mode controller and its channel list view.
            if (!isPresenterMissing()) {
                String paramStr = intent.getStringExtra("param");
                NavParam navParam = (NavParam) intent.getSerializableExtra("serial");
                LogUtils.debug("Launcher", "onNewIntent paramStr = " + paramStr);
                // A show-menu request is dropped when the menu is already open, so it is not
                // navigated a second time.
                if ("bestv.ott.action.launcher.showmenu".equals(action)) {
                    ChannelListView modeView = modeController.getChannelListView();
                    if (modeView != null && modeView.isMenuShowing()) {
                        return;
                    }
                }
                if ("bestv.ott.action.modechoose".equals(action)) {
                    String tag = ModeActionUtils.resolveModeValue(action, paramStr);
                    LogUtils.debug("Launcher", "onNewIntent modeCode = " + tag + " paramStr = " + paramStr);
                    if (!TextUtils.isEmpty(tag)) {
                        modeController.navigateToChannel(this, action, paramStr, navParam);
                    } else {
                        modeController.navigateToChannel(this, action, paramStr, navParam);
                    }
                } else {
                    // For any other action, a mode code stored in ModeProxy turns the request into
                    // a mode-choose using the stored mode string; without one the action and
                    // intent param pass through.
                    ModeProxy proxy = ModeProxy.INSTANCE;
                    LogUtils.debug("Launcher", "onNewIntent toModeParam = " + proxy.getModeStr());
                    if (!TextUtils.isEmpty(proxy.getModeCode())) {
                        modeController.navigate(
                                this,
                                "bestv.ott.action.modechoose",
                            action,
                            proxy.getModeStr(),
                            navParam);
                    } else {
                        modeController.navigate(this, action, action, paramStr, navParam);
                    }
                }
            }
        }

        // Starts the log record service only when the intent says it came from diagnosis.
        if (intent.hasExtra("startFrom") && "diagnosis".equals(intent.getStringExtra("startFrom"))) {
            Intent logServiceIntent = new Intent();
            logServiceIntent.setAction("bestv.ott.action.LogRecordService");
            uiutils.startInternalService(this, logServiceIntent);
        }
    }

    /**
     * Join-point descriptors for onResume and onPause, built once in the static block and passed
     * to the aspect on every call.
     */
    public static final org.aspectj.lang.JoinPoint.StaticPart onResumeJoinPoint, onPauseJoinPoint;

    static {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("Launcher.java", Launcher.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.lanvezo.ott.launcher.Launcher", "", "", "", "void"), 302);
        onPauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause", "com.lanvezo.ott.launcher.Launcher", "", "", "", "void"), 320);
    }

    @Override
    @AnnoLauncherOnResume
    public void onResume() {
        // The aspect receives a closure holding this activity and the join point; super.onResume
        // only runs if the aspect proceeds into doOnResume.
        LauncherAspectj.getInstance().execAnnoOnResume(new LauncherSecondTask(new Object[]{this, org.aspectj.runtime.reflect.Factory.makeJP(onResumeJoinPoint, this, this)}).linkClosureAndJoinPoint(69648));
    }

    /** The original onResume body (super.onResume), which the around-closure proceeds to. */
    public void resumeBody() {
        super.onResume();
    }

    /**
     * Bodies that the @AnnoLauncherOnResume / @AnnoLauncherOnPause around-closures
     * (app.launcher.tab.LauncherSecondTask / LauncherFirstTask) proceed to.
     */
    public static void doOnResume(Launcher launcher, org.aspectj.lang.JoinPoint joinPoint) {
        // Static bridge from the closure back to the instance's resumeBody.
        launcher.resumeBody();
    }

    /**
     * Static bridge from the pause closure back to pauseBody.
     */
    public static void doOnPause(Launcher launcher, org.aspectj.lang.JoinPoint joinPoint) {
        launcher.pauseBody();
    }

    @Override
    @AnnoLauncherOnPause
    public void onPause() {
        // Same pattern as onResume: super.onPause only runs if the aspect proceeds into doOnPause.
        LauncherAspectj.getInstance().execAnnoOnPause(new LauncherFirstTask(new Object[]{this, org.aspectj.runtime.reflect.Factory.makeJP(onPauseJoinPoint, this, this)}).linkClosureAndJoinPoint(69648));
    }

    /** The original onPause body, which the around-closure proceeds to. */
    public void pauseBody() {
        TimeCounter.getInstance().logStep("Launcher onPause start");
        long time = TimeCounter.getInstance().now();
        // Cancels a pending enter-dialog retry so it cannot fire while the activity is paused.
        if (launcherHandler.hasMessages(2)) {
            launcherHandler.removeMessages(2);
        }
        // The audio layer is dismissed before super.onPause so it does not outlive the visible
        // activity.
        onReset();
        super.onPause();
        TimeCounter.getInstance().logStepEnd("Launcher onPause cost", time);
        TimeCounter.getInstance().logStep("Launcher onPause end");
    }

    @Override
    public void onReset() {
        // Reads the field into a local, dismisses it with this activity, then nulls the field so
        // the next onDispatch builds a fresh layout.
        AudioLayer audioPlayLayout = this.audioPlayLayout;
        if (audioPlayLayout != null) {
            audioPlayLayout.dismiss(this);
            this.audioPlayLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are closed before listeners are removed, and handler messages are cleared so
        // delayed dialog retries never run against a destroyed activity.
        dismissQuitAppDialog();
        HisOrFavObserver.Companion.getInstance().unregisterLiveScheduleUiCallback(this);
        dismissMarketDialogs();
        launcherHandler.removeCallbacksAndMessages(null);
        MarketDataCache.INSTANCE.removeMarketDataListener(this);
        GuideManager.getInstance().removeGuideListener(this);
        InternetStateNotifier.INSTANCE.removeListener(this);
        LauncherMarketHelper.getInstance().clearHelper();
        // The controller and player are released before the receiver is unregistered; onReset also
        // drops any audio layer still present.
        modeController.release();
        videoPlayer.release();
        onReset();
        unregisterReceiver(networkStatusReceiver);
        super.onDestroy();
    }

    /**
     * Both dialogs have their web views destroyed even when not showing, and the retry counter
     * returns to 0 so a later enter dialog gets five fresh retries.
     */
    public final void dismissMarketDialogs() {
        if (enterMarketDialog != null) {
            if (enterMarketDialog.isShowing()) {
                enterMarketDialog.dismiss();
            }
            enterMarketDialog.destroyWebView();
        }
        if (exitMarketDialog != null) {
            if (exitMarketDialog.isShowing()) {
                exitMarketDialog.dismiss();
            }
            exitMarketDialog.destroyWebView();
        }
        enterDialogDelayCount = 0;
    }

    public void dismissQuitAppDialog() {
        if (quitAppDialog != null && quitAppDialog.isShowing()) {
            quitAppDialog.closeDialog();
        }
    }

    @Override
    public void onStop() {
        // Stopping also drops the audio layer, in case pause did not.
        super.onStop();
        onReset();
    }

    @HbydLauncherAnnotation("onLoadingCompleted")
    @HedxLauncherAnnotation("onLoadingCompleted")
    @Override
    public void onLoadingCompleted() {
        LogUtils.debug("Launcher", "speed up onLoadingCompleted");
        // A second call finds the field already null and only logs, so the setup below runs once.
        if (loadingFragment == null) {
            LogUtils.warn("Launcher", "[onLoadingCompleted] loading fragment is null");
        } else {
            fragmentManager.beginTransaction().remove(loadingFragment).commit();
            loadingFragment = null;

            addVideoAndMediaFragment();

            // The home presenter is given the controller before bind so both share it when the
            // controller starts.
            homePresenter.setNavigationController(modeController);
            modeController.bind(mainPresenter, videoPlayer, this);
            modeController.onLoadingCompleted();
            mainPresenter.seekTo(0, 1);

            Intent intent = getIntent();
            String action = StringUtils.safeString(intent.getAction());
            String paramStr = intent.getStringExtra("param");

            LogUtils.debug("Launcher", "initFragments action = " + action + " paramStr = " + paramStr);
            if ("bestv.ott.action.modechoose".equals(action)) {
                String modeCode = ModeActionUtils.resolveModeValue(action, paramStr);
                LogUtils.debug("Launcher", "initFragments modeCode = " + modeCode + " paramStr = " + paramStr);
                if (!TextUtils.isEmpty(modeCode)) {
                    modeController.navigateToChannel(this, action,
                            paramStr, null);
                } else {
                    modeController.navigateToChannel(this, action, paramStr, null);
                }
            } else {
                ModeProxy modeProxy = ModeProxy.INSTANCE;
                LogUtils.debug("Launcher", "initFragments toModeParam = " + modeProxy.getModeStr());
                // With a stored mode code the mode string replaces the intent param as the
                // navigation argument.
                if (!TextUtils.isEmpty(modeProxy.getModeCode())) {
                    modeController.navigateToChannel(this, "bestv.ott.action.modechoose", modeProxy.getModeStr(), null);
                } else {
                    modeController.navigateToChannel(this, action, paramStr, null);
                }
            }
            LogUtils.debug("Launcher", "speed up onLoadingCompleted load and show fragment");

        }
    }

    /**
     * Adds fragments only for layout style SMART_ONLY or DEFAULT_BOTH; other styles add nothing,
     * leaving both fields as they were, and the key, focus and connectivity handlers all
     * null-check them.
     */
    public final void addVideoAndMediaFragment() {
        int styleValue = LauncherConfig.getInstance().getLauncherLayoutStyle();
        boolean shouldAddSmartFloor = styleValue == LayoutStyle.SMART_ONLY.getStyle()
                || styleValue == LayoutStyle.DEFAULT_BOTH.getStyle();
        LogUtils.debug("Launcher", "addVideoAndMediaFragment shouldAddSmartFloor = " + shouldAddSmartFloor);
        if (shouldAddSmartFloor) {
            // An existing instance is reused and reconfigured rather than replaced.
            mainFragment = mainFragment != null ? mainFragment : new MediaPlayerFragment();
            mainFragment.setPresenter(videoPlayer);
            mainFragment.setController(mainPresenter);
            mainFragment.setPlayableChecker(modeController);
            videoStreamFragment = videoStreamFragment != null ? videoStreamFragment : new VideoStreamFragment();
            videoStreamFragment.setPlayerPresenter(videoPlayer);
            videoStreamFragment.setController(mainPresenter);
            // Both fragments share the content container; the media fragment starts shown and the
            // video stream hidden, so sendFragmentVisibleEvent would report state 3.
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, mainFragment)
                    .add(android.R.id.content, videoStreamFragment)
                    .show(mainFragment)
                    .hide(videoStreamFragment)
                    .commit();
        }
    }

    /**
     * Registers this activity as the loading callback, which is how onLoadingCompleted gets
     * called.
     */
    public final void initLoadingFragment(Bundle savedInstanceState, PlayController2 playController) {
        fragmentManager = getSupportFragmentManager();
        loadingFragment = loadingFragment != null ? loadingFragment : new LoadingFragment();
        loadingFragment.setLoadingCallback(this);
        fragmentManager.beginTransaction().add(android.R.id.content, loadingFragment).commit();
    }

    /**
     * Back only matters while the channel list view is visible. If the view does not consume it,
     * couldShowQuitAppDialog may quit; if the quit util forbids going back, market dialogs close
     * and handling stops; otherwise the quit dialog is tried, and without one the exit market
     * dialog or quitApp follows.
     */
    @Override
    public void onBackPressed() {
        LogUtils.debug("Market:Launcher", "[onBackPressed], mCanExit: " + canExit);
        ChannelListView modeView = modeController.getChannelListView();
        boolean isTopView = modeView != null && modeView.isVisible();
        if (isTopView) {
            boolean consumed = modeView.handleBackPressed();
            if (!consumed) {
                couldShowQuitAppDialog();

                // When the launcher may not go back, canExit is cleared so the next back press
                // starts fresh.
                if (!QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().getLauncherCanBack()) {
                    LogUtils.showLog("Launcher", "Can not go back");
                    dismissMarketDialogs();
                    canExit = false;
                    return;
                }
                consumed = tryHandleQuitDialog();
            }
            LogUtils.debug("Market:Launcher", "[onBackPressed], consumed: " + consumed);
            if (!consumed) {
                // Not consumed here means either the exit dialog is shown or the app quits.
                showExitMarketDialogIfNeeded();
            } else {
                canExit = false;
            }
        } else {
            canExit = false;
        }
    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:Launcher", "sendPageVisitedEvnoRio");
        PageVisitedEvnoRio pageLog = new PageVisitedEvnoRio();
        pageLog.setPageName("Home");
        pageLog.setPageType(PageVisitedEvnoRio.PAGE_TYPE_HOME);
        pageLog.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_OTHER);
        pageLog.setContentCode("");
        pageLog.setContentCategory("");
        pageLog.setEnterTime(mEnterCurPageTime);
        pageLog.setLeaveTime(mLeaveCurPageTime);
        pageLog.setPageViewType(ModeProxy.INSTANCE.getModeCode().isEmpty() ? 0 : 1);
        ServiceLocator.getInstance().getStatsService().report(pageLog);
    }

    /**
     * Returns true whenever a quit dialog object exists, showing it when its data is ready and
     * quitting at once otherwise; returns false only when initQuitAppDialog never created one.
     */
    public boolean tryHandleQuitDialog() {
        boolean consumed = false;
        if (quitAppDialog != null) {
            if (quitAppDialog.isDataReady()) {
                quitAppDialog.showWithData();
            } else {
                QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(this);
            }
            consumed = true;
        }
        return consumed;
    }

    /**
     * Creates the dialog once, only when OemUtils.isInsideLite and the quit util's switch both
     * allow it, and starts loading its recommendations so isDataReady can be true by the first
     * back press.
     */
    public final void initQuitAppDialog() {
        if (OemUtils.isInsideLite() && quitAppDialog == null
                && QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().isSwitchValueShowQuitAppDialog()) {
            (quitAppDialog = new QuitAppDialog(this)).loadRecommend();
        }
    }

    /**
     * Forwards the flag to the channel list view so it knows a dialog covers it; no view means no
     * effect.
     */
    public void setDialogShowing(boolean isResumed) {
        ChannelListView modeView = modeController.getChannelListView();
        if (modeView != null) {
            modeView.setDialogShowing(isResumed);
        }
    }

    /**
     * During the five-second hint window a DPAD_CENTER key-down opens the schedule activity in a
     * new task and is consumed; other key-downs also go to a visible video-stream fragment,
     * without consuming them, before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.debug("Launcher", "dispatchKeyEvent event = " + event);
        if (!hintUpdateLock.get() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent("bestv.ott.action.schedule");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startActivitySafely(intent);
            return true;
        }
        if (videoStreamFragment != null && videoStreamFragment.isVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
            videoStreamFragment.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Key-down goes to the first visible of channel list view, video-stream fragment, media
     * fragment; super handles it when none consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("Launcher", "onKeyDown event = " + event + " view = " + getCurrentFocus());

        ChannelListView mMainModeView = modeController.getChannelListView();
        boolean isMainOptionVisible = (mMainModeView != null
                && mMainModeView.isVisible());

        boolean consumed;
        if (isMainOptionVisible) {
            consumed = mMainModeView.onKeyDown(getCurrentFocus(), keyCode, event);
        } else if (videoStreamFragment != null && videoStreamFragment.isVisible()) {
            consumed = videoStreamFragment.onKeyDown(getCurrentFocus(), keyCode, event);
        } else if (mainFragment != null && mainFragment.isVisible()) {
            consumed = mainFragment.onKeyDown(getCurrentFocus(), event);
        } else {
            consumed = false;
        }

        // When the channel list view was visible, the mode controller's stop is called after the
        // key regardless of whether it was consumed.
        if (isMainOptionVisible) {
            modeController.stop();
        }
        return consumed || super.onKeyDown(keyCode, event);
    }

    /**
     * Key-up reaches the media fragment only when the channel list view is hidden, the
     * video-stream fragment exists but is hidden and the media fragment is visible; a visible
     * channel list view gets it otherwise.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ChannelListView mMainModeView = modeController.getChannelListView();
        boolean isMainOptionVisible = (mMainModeView != null
                && mMainModeView.isVisible());

        boolean consumed;
        if (!isMainOptionVisible && videoStreamFragment != null
                && !videoStreamFragment.isVisible()
                && mainFragment != null
                && mainFragment.isVisible()) {
            consumed = mainFragment.onKeyUp(getCurrentFocus(), event);
        } else if (isMainOptionVisible) {
            consumed = mMainModeView.onKeyUp(getCurrentFocus(), keyCode, event);
        } else {
            consumed = false;
        }
        return consumed || super.onKeyUp(keyCode, event);
    }

    /**
     * Requests the enter rule (type 1) and the tab rules; under OemUtils.isHbyd only when the
     * launching intent's showMarket extra, default true, allows it. The exit rule (type 2) is
     * requested in every case.
     */
    @Override
    @HbydLauncherMarketAnnotation
    public void getMarketingData(List<String> tabCodeList) {
        LogUtils.debug("Market:Launcher", "[getMarketingData]");
        if (OemUtils.isHbyd()) {
            Intent intent = getIntent();
            if (intent != null && intent.getBooleanExtra("showMarket", true)) {
                requestMarketingRule(1);
                LauncherMarketHelper.getInstance().getEpgTabMarketRule(tabCodeList);
            } else {
                LogUtils.error("Market:Launcher", "[getMarketingData], intent is null or showMarket is false");
            }
        } else {
            requestMarketingRule(1);
            LauncherMarketHelper.getInstance().getEpgTabMarketRule(tabCodeList);
        }
        requestMarketingRule(2);
    }

    @Override
    public void showToast(CharSequence message) {
        // On API 28 each message gets a new toast instead of reusing the cached one.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Reloads config on every call so changes apply at once. A focused view playing in the
     * background gives the normal time; state 1 with the guide playing gives the short time;
     * everything else gives the normal time. With defaults that is 60 or 300.
     */
    @Override
    public int getThrottleIntervalMin() {
        loadThrottleConfig();
        LogUtils.debug("Launcher", "normalTime= " + normalThrottleTime + ",shortTime=" + shortThrottleTime);
        View currentFocusView = getCurrentFocus();
        LogUtils.debug("Launcher", "throttle currentfocus=" + currentFocusView);
        if (currentFocusView instanceof PlayableView && ((PlayableView) currentFocusView).isBackgroundPlaying()) {
            LogUtils.debug("Launcher", "backgroundPlay, throttle use normalTime.");
            return normalThrottleTime;
        }
        int iRet;
        if (mainPresenter.getState() == 1
                && modeController.getChannelListView() != null
                && modeController.getChannelListView().isGuidePlaying()) {
            LogUtils.debug("Launcher", "throttle use short");
            iRet = shortThrottleTime;
        } else {
            LogUtils.debug("Launcher", "throttle use normal");
            iRet = normalThrottleTime;
        }
        return iRet;
    }

    /**
     * Empty or exactly "0" falls back to the default; any other value is trimmed and parsed, so "
     * 45 " gives 45 and a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public final void loadThrottleConfig() {
        AuthenProxy authen = AuthenProxy.getInstance();
        int short_default = Integer.parseInt("60");
        int normal_default = Integer.parseInt("300");
        String shortTime = authen.getLocalModuleService("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN");
        String normalTime = authen.getLocalModuleService("TM_THROTTLE_VIDEO_WAIT_IN_MIN");
        int shortTimeInt = (TextUtils.isEmpty(shortTime) || "0".equals(shortTime)) ? short_default :
                Integer.parseInt(shortTime.trim());
        int normalTimeInt = (TextUtils.isEmpty(normalTime) || "0".equals(normalTime)) ? normal_default :
                Integer.parseInt(normalTime.trim());
        shortThrottleTime = shortTimeInt;
        normalThrottleTime = normalTimeInt;
        LogUtils.debug("Launcher", "normalTime= " + normalThrottleTime + ",shortTime=" + shortThrottleTime);
    }

    @Override
    public boolean isNotInPlaying() {
        return !isPlayingOrGuiding();
    }

    @Override
    public boolean allowThrottle() {
        // In child mode the parent-control setting decides; otherwise throttling is allowed.
        if (ModeProxy.INSTANCE.isChildMode()) {
            return ParentControlManager.getInstance().shouldShowThrottle();
        }
        return true;
    }

    @Override
    public boolean canShowDialog() {
        // In child mode a dialog needs both the parent-control permission and active playback.
        if (ModeProxy.INSTANCE.isChildMode()) {
            return ParentControlManager.getInstance().shouldShowThrottle() && isPlayingOrGuiding();
        } else {
            return isPlayingOrGuiding();
        }
    }

    /**
     * Playing means the player is playing, the channel list view's guide is playing, or the
     * focused view is a PlayableView playing in the background.
     */
    public final boolean isPlayingOrGuiding() {
        ChannelListView modeView = modeController.getChannelListView();
        boolean isPlaying = videoPlayer.isPlaying();
        boolean guidePlying = modeView != null && modeView.isGuidePlaying();
        LogUtils.debug("Launcher", "isPlaying=" + isPlaying + ",guideplaying=" + guidePlying);
        if (isPlaying || guidePlying) {
            LogUtils.debug("Launcher", "throttle prepare showDialog");
            return true;
        }
        View currentFocusView = getCurrentFocus();
        LogUtils.debug("Launcher", "throttle isplaying = " + isPlaying + ",currentfocus=" + currentFocusView);
        if (currentFocusView instanceof PlayableView && ((PlayableView) currentFocusView).isBackgroundPlaying()) {
            LogUtils.debug("Launcher", "backgroundPlay, throttle prepare showDialog.");
            return true;
        }
        return false;
    }

    @Override
    public LauncherHandler getLauncherHandler() {
        return launcherHandler;
    }

    /**
     * Returns early when the activity is destroyed or no enter dialog exists. If a mode switch or
     * tab dialog shows, the view is hidden or this is not the top activity, it retries in 2 s
     * without limit. If the dialog is legal but its page has not loaded, this call neither shows
     * it nor reschedules.
     */
    @Override
    public void showEnterLauncherMarketDialog() {
        LogUtils.debug("Market:Launcher", "[showEnterLauncherMarketDialog], mEnterShown = " + enterShown);

        if (ImageUtils.isContextDestroyed(this)) {
            LogUtils.debug("Launcher", "showEnterLauncherMarketDialog, activity finished");
            return;
        }
        if (enterMarketDialog == null) {
            LogUtils.debug("Market:Launcher", "mEnterMarketDialog is null");
            return;
        }

        ChannelListView modeView = modeController.getChannelListView();
        boolean isModeShowing = modeView != null && modeView.isModeSwitchShowing();
        boolean isVisible = modeView != null && modeView.isVisible();
        boolean activityResumed = isActivityVisible();
        boolean isTabDialogShowing = modeView != null && isTabMarketDialogShowing(modeView.getCurrentChannelNo());
        LogUtils.debug("Market:Launcher", "[showEnterLauncherMarketDialog], isModeMarketDiaogShowing: " + isModeShowing + ", isTabMarketDialogShowing: " + isTabDialogShowing + ", isVisible: " + isVisible + ",isActivityVisible:" + activityResumed);
        if (!isModeShowing && !isTabDialogShowing && isVisible && isActivityVisible()) {
            boolean isDialogShowing = enterMarketDialog.isShowing();
            boolean isLoaded = enterMarketDialog.isPageLoadFinished();
            boolean isLegal = enterMarketDialog.shouldShow();
            LogUtils.debug("Market:Launcher", "mEnterMarketDialog status : " + isDialogShowing + " : " + isLoaded + " : " + isLegal + " : " + enterDialogDelayCount);

            // Post-increment lets counts 0 to 4 pass, so a dialog that never turns legal gets five
            // two-second retries and then stops.
            if (!isDialogShowing && !isLegal && enterDialogDelayCount++ < 5) {
                LogUtils.debug("Market:Launcher", "mEnterMarketDialog is preparing, delay..." + enterDialogDelayCount);
                delayShowEnterMarketDialog();
                return;
            }

            // Shows only a loaded, legal, cache-approved dialog that has not been shown before;
            // the view is then told a dialog covers it and the cache records the showing.
            if (!isDialogShowing && isLoaded && isLegal && MarketDataCache.INSTANCE.shouldShowMarkRule(enterMarketRule) && !enterShown) {
                enterMarketDialog.setTabCodeAlt(modeView.getCurrentChannelNo());
                enterMarketDialog.show();
                enterShown = true;
                modeView.setDialogShowing(true);
                MarketDataCache.INSTANCE.notifyShowMarketRule(enterMarketRule);
            }
        } else {
            delayShowEnterMarketDialog();
        }
    }

    /**
     * True when the top activity's name ends with this class's simple name, for example a top of
     * "com.x.Launcher" ends with "Launcher"; a null name gives false.
     */
    public final boolean isActivityVisible() {
        String launcherName = Launcher.class.getSimpleName();
        String topActivity = AppUtils.getTopActivityName(this);
        return StringUtils.isNotNull(topActivity)
                && topActivity.endsWith(launcherName);
    }

    /**
     * No dialog for the tab code counts as not showing.
     */
    public final boolean isTabMarketDialogShowing(String tabCode) {
        MarketDialog tabDialog = LauncherMarketHelper.getInstance().getTabBesTVMarketDialog(tabCode);
        return tabDialog != null && tabDialog.isShowing();
    }

    /**
     * Replaces any pending what=2 message, so repeated calls leave one retry 2000 ms ahead.
     */
    public final void delayShowEnterMarketDialog() {
        LogUtils.debug("Market:Launcher", "[delayToShowEnterLauncherMarketDialog]");
        if (launcherHandler.hasMessages(2)) {
            launcherHandler.removeMessages(2);
        }
        Message msg = Message.obtain();
        msg.what = 2;
        launcherHandler.sendMessageDelayed(msg, 2000L);
    }

    /**
     * Shows the exit dialog and sets canExit only when the dialog exists, is not showing, has
     * loaded, is legal, is approved by the cache and canExit is false. Otherwise, including when
     * it is already showing, canExit is cleared and the app quits; a missing channel list view
     * returns without either.
     */
    public final void showExitMarketDialogIfNeeded() {
        LogUtils.debug("Market:Launcher", "[showExitMarketDialogIfNeeded], enter");
        if (exitMarketDialog != null && !exitMarketDialog.isShowing()) {
            if (exitMarketDialog.isPageLoadFinished() && exitMarketDialog.shouldShow() && MarketDataCache.INSTANCE.shouldShowMarkRule(exitMarketRule) && !canExit) {
                LogUtils.debug("Market:Launcher", "[showExitMarketDialogIfNeeded], show market dialog");
                ChannelListView modeView = modeController.getChannelListView();
                if (modeView == null) {
                    return;
                }
                String tabCode = modeView.getCurrentChannelNo();
                exitMarketDialog.setTabCodeAlt(tabCode);
                exitMarketDialog.show();
                canExit = true;
                modeView.setDialogShowing(true);
                MarketDataCache.INSTANCE.notifyShowMarketRule(exitMarketRule);
                return;
            }
        }

        LogUtils.debug("Market:Launcher", "[showExitMarketDialogIfNeeded], not show market dialog");
        canExit = false;
        quitApp();
    }

    public void quitApp() {
        QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(this);
    }

    /**
     * Mirrors the enter-dialog flow for a tab: the tab is recorded as current first, an enter
     * dialog showing blocks it, and the retry limit uses the helper's dialog order, which this
     * method does not increment.
     */
    @Override
    public void showEnterTabMarketDialog(String tabCode) {
        LogUtils.debug("Market:Launcher", "[showEnterTabMarketDialog] tabCode=" + tabCode);
        if (ImageUtils.isContextDestroyed(this)) {
            LogUtils.debug("Launcher", "showEnterTabMarketDialog, activity finished");
            return;
        }

        LauncherMarketHelper marketHelper = LauncherMarketHelper.getInstance();
        marketHelper.setCurrentTab(tabCode);
        MarketDialog tabBesTVMarketDialog = marketHelper.getTabBesTVMarketDialog(tabCode);
        if (tabBesTVMarketDialog == null) {
            LogUtils.debug("Market:Launcher", "tabBesTVMarketDialog is null");
            return;
        }

        ChannelListView modeView = modeController.getChannelListView();
        boolean isEnterShowing = enterMarketDialog != null ? enterMarketDialog.isShowing() : false;
        boolean isModeSwitchShowing = modeView != null && modeView.isModeSwitchShowing();
        boolean isVisible = modeView != null && modeView.isVisible();
        LogUtils.debug("Market:Launcher", "[showEnterTabMarketDialog], isEnterShowing: " + isEnterShowing + ", isModeSwitchShowing: " + isModeSwitchShowing + ", isVisible: " + isVisible + ",isActivityVisible:" + isActivityVisible());
        if (!isEnterShowing && !isModeSwitchShowing && isVisible && isActivityVisible()) {
            MarketRule mMarketRule = tabBesTVMarketDialog.getMarketRule();
            boolean isDialogShowing = tabBesTVMarketDialog.isShowing();
            boolean isLoaded = tabBesTVMarketDialog.isPageLoadFinished();
            boolean isLegal = tabBesTVMarketDialog.shouldShow();
            int delayCount = marketHelper.getDialogOrder(tabBesTVMarketDialog);
            LogUtils.debug("Market:Launcher", "tabBesTVMarketDialog status : " + isDialogShowing + " : " + isLoaded + " : " + isLegal + " : " + delayCount);
            if (!isDialogShowing && !isLegal && delayCount < 5) {
                LogUtils.debug("Market:Launcher", "tabBesTVMarketDialog is preparing, delay..." + delayCount);

                delayShowTabMarketDialog(tabCode);
                return;
            }

            if (!isDialogShowing && isLoaded && isLegal && MarketDataCache.INSTANCE.shouldShowMarkRule(mMarketRule)) {
                tabBesTVMarketDialog.setTabCodeAlt(tabCode);
                tabBesTVMarketDialog.show();
                if (modeView != null) {
                    modeView.setDialogShowing(true);
                }
                MarketDataCache.INSTANCE.notifyShowMarketRule(mMarketRule);
            }
        } else {
            delayShowTabMarketDialog(tabCode);
        }
    }

    /**
     * Replaces any pending what=3 message, so switching tabs quickly leaves only the latest tab's
     * retry, carried in msg.obj.
     */
    public final void delayShowTabMarketDialog(String tabCode) {
        LogUtils.debug("Market:Launcher", "[showEnterTabMarketDialog] tabCode=" + tabCode);
        if (launcherHandler.hasMessages(3)) {
            launcherHandler.removeMessages(3);
        }
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = tabCode;
        launcherHandler.sendMessageDelayed(msg, 2000L);
    }

    /**
     * Type 1 fetches the enter rule and type 2 the exit rule; success with a rule builds the
     * dialog, failure clears that type's fields, and a null rule only logs, keeping any earlier
     * dialog.
     */
    public void requestMarketingRule(final int f) {
        LogUtils.debug("Market:Launcher", "[getMarketingRule], type = " + f);
        MarketDataCache.INSTANCE.getMarketRuleByParams(f, "", "", new ValueListener<MarketRule>() {

            @Override
            public void onValue(MarketRule rule) {
                LogUtils.debug("Market:Launcher", "[onReceiveMarketDataSuccess]");
                if (rule != null) {
                    initMarketingDialog(rule, f);
                } else {
                    LogUtils.debug("Market:Launcher", "[onReceiveMarketDataSuccess], receive market rule, but rule is null !!");
                }
            }

            @Override
            public void onStatus(int errorType) {
                LogUtils.error("Market:Launcher", "[onReceiveMarketDataFail], errorType: " + errorType);
                resetMarketingDialog(f);
            }
        }, this);
    }

    /**
     * Clears the rule and dialog fields for the given type; other types only log.
     */
    public final void resetMarketingDialog(int type) {
        if (type == 1) {
            enterMarketRule = null;
            enterMarketDialog = null;
        } else if (type == 2) {
            exitMarketDialog = null;
            exitMarketRule = null;
        } else {
            LogUtils.debug("Market:Launcher", "[resetMarketingDialog], unsupported type: " + type);
        }
    }

    /**
     * Type 1 builds an enter dialog only when auto-jump is disabled; with auto-jump enabled a
     * type-1 rule falls through to the unsupported-type log. Type 2 builds the exit dialog. The
     * old dialog is released before its replacement so its web view is destroyed.
     */
    public final void initMarketingDialog(MarketRule rule, int type) {
        LogUtils.debug("Market:Launcher", "[initMarketingDialog], type = " + type + ", rule = " + rule);
        if (type == 1 && !CellVideoView.VideoAutoJumpHelper.Companion.isAutoJumpEnabled()) {
            releaseMarketDialog(enterMarketDialog);
            enterMarketDialog = new MarketDialog(this);
            enterMarketRule = rule;
            enterMarketDialog.setMarketRule(rule);
            enterMarketDialog.loadMarketUrl();
            // Clearing the view's dialog flag on dismiss undoes the setDialogShowing(true) made
            // when the dialog is shown.
            enterMarketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ChannelListView modeView = modeController.getChannelListView();
                    if (modeView != null) {
                        modeView.setDialogShowing(false);
                    }
                }
            });
            // The enter dialog gets a fresh retry count and a first attempt in 2 s; the exit
            // dialog is not scheduled and waits for a back press.
            enterDialogDelayCount = 0;
            delayShowEnterMarketDialog();
        } else if (type == 2) {
            releaseMarketDialog(exitMarketDialog);
            exitMarketDialog = new MarketDialog(this);
            exitMarketRule = rule;
            exitMarketDialog.setMarketRule(rule);
            exitMarketDialog.loadMarketUrl();
            exitMarketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ChannelListView modeView = modeController.getChannelListView();
                    if (modeView != null) {
                        modeView.setDialogShowing(false);
                    }
                }
            });
        } else {
            LogUtils.debug("Market:Launcher", "[initMarketingDialog], unsupported type: " + type);
        }
    }

    private void releaseMarketDialog(MarketDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.destroyWebView();
        }
    }

    @Override
    public void resumePlay() {
        // Resumes only when canResumePlay agrees.
        if (videoPlayer != null && canResumePlay()) {
            videoPlayer.resumeCurrentPlay();
        }
    }

    @Override
    public void stopPlay() {
        if (videoPlayer != null) {
            videoPlayer.reset();
        }
    }

    /**
     * States 2 and 3 always allow resume. Otherwise: a view that is not paused with its play view
     * visible allows it; a missing view, a playing guide or a hidden play view blocks it; the
     * remaining case, a paused view with visible play view and no guide, allows it.
     */
    public final boolean canResumePlay() {
        ChannelListView modeView = modeController.getChannelListView();
        int state = mainPresenter.getState();
        boolean canResume = true;
        if (state != 2 && state != 3) {
            if (modeView != null && !modeView.isPlayPaused() && modeView.isPlayViewVisible()) {
                return true;
            }
            if (modeView == null || modeView.isGuidePlaying() || !modeView.isPlayViewVisible()) {
                canResume = false;
            }
        }
        return canResume;
    }

    @Override
    public void onTrigger() {
        // Only the first trigger starts the delayed preload
        if (preloadPending.compareAndSet(true, false)) {
            // After two seconds, delivered on the main thread, this activity becomes the home
            // presenter's schedule listener, so onScheduleUpdated starts arriving.
            Observable.just(Integer.valueOf(1))
                    .delay(2L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            homePresenter.setScheduleListener(Launcher.this);
                        }
                    });
        }
    }

    @Override
    public void onDone() {
        LogUtils.debug("Market:Launcher", "[onMarketDataChange]");
    }

    @Override
    public void onMediaPrepared(Tracer tracer) {
        // LOGIN refreshes the mode controller once; UPGRADE starts the upgrade services.
        if (tracer.getStage() == LaunchState.LOGIN) {
            LogUtils.debug("StartTracer", "LOGIN结束尝试预加载首页数据 " + preloadLoginDone.get());
            if (!preloadLoginDone.getAndSet(true) && modeController != null) {
                LogUtils.debug("Launcher", "speed up login state done then start preload date");
                modeController.refresh();
            }
        } else if (tracer.getStage() == LaunchState.UPGRADE) {
            LogUtils.debug("Launcher", "speed up upgrade state done then send upgrade intent");
            sendUpgradeIntent(this);
        }
    }

    /**
     * The force-upgrade service starts only when preference insideUpgradeMode is 1. The two
     * startService calls are each wrapped so a throw from one is logged and the next still runs;
     * the last internal service start is not wrapped.
     */
    public final void sendUpgradeIntent(final Context ctx) {
        long startTime = System.currentTimeMillis();
        LogUtils.debug("Launcher", "speed up send upgrade intent start $startTime");
        if (uiutils.getPreferenceKeyIntValue("insideUpgradeMode", 0) == 1) {
            Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade_force");
            uiutils.startInternalService(ctx.getApplicationContext(), intent);
        }
        try {
            Intent intent = new Intent("bestv.ott.action.upgradeservice");
            ctx.getApplicationContext().startService(intent);
        } catch (Throwable e) {
            LogUtils.debug("Launcher", "fail to start upgrade service, because of " + e);
        }
        try {
            Intent intent = new Intent("bestv.ott.action.beanupgrade.service.beanupgrade");
            ctx.getApplicationContext().startService(intent);
        } catch (Throwable e) {
            LogUtils.warn("Launcher", "fail to start beans-upgrade service, because of " + e);
        }
        Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade");
        uiutils.startInternalService(ctx.getApplicationContext(), intent);
        LogUtils.debug("Launcher", "speed up send upgrade intent finish " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onMediaStarted(Tracer tracer) {
    }

    @Override
    public void onMediaFinished(Tracer tracer) {
    }

    @Override
    public void onMediaChanged(Tracer tracer, boolean isResume) {
    }

    @Override
    public void onError() {
        // Refreshes the screensaver switch, creates the quit dialog and starts the mode
        // controller, detaches the home presenter, then refreshes the message list.
        LogUtils.debug("Launcher", "onGuideFinished");
        ScreenSaverController.ServiceSwitch.refreshWhenConfigSwitchOff();
        if (modeController != null) {
            initQuitAppDialog();
            modeController.start();
        }
        PlayerNavigator navigator = homePresenter;
        if (navigator != null) {
            navigator.detach();
        }
        MessageCache.Companion.getInstance().updateMessageList();
    }

    /**
     * The video-stream fragment wins when both are visible; with neither visible no seek happens.
     */
    public final void sendFragmentVisibleEvent() {
        if (videoStreamFragment != null && videoStreamFragment.isVisible()) {
            mainPresenter.seekTo(2, 1);
        } else if (mainFragment != null && mainFragment.isVisible()) {
            mainPresenter.seekTo(3, 1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes go to the channel list view and both fragments whether or not they are
        // visible.
        super.onWindowFocusChanged(hasFocus);
        if (modeController.getChannelListView() != null) {
            modeController.getChannelListView().onWindowFocusChanged(hasFocus);
        }
        if (videoStreamFragment != null) {
            videoStreamFragment.onWindowFocusChanged(hasFocus);
        }
        if (mainFragment != null) {
            mainFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every interaction re-arms the screensaver's idle check.
        idleMonitor.postDelayedCheck();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ChannelListView modeView = modeController.getChannelListView();
        // Only one receives the restart, and the channel list view takes precedence over the media
        // fragment.
        boolean isModeVisible = modeView != null && modeView.isVisible();
        boolean isMainVisible = mainFragment != null && mainFragment.isVisible();
        LogUtils.debug("Launcher", "onRestart : " + isModeVisible + " " + isMainVisible);
        if (isModeVisible) {
            modeView.onActivityRestart();
        } else if (isMainVisible) {
            mainFragment.onActivityRestart();
        }
    }

    @Override
    public void onHomeLongPressed() {
        LogUtils.debug("Launcher", "onHomeLongPressed ");
    }

    @HYHomePressAnnotation
    @HbydLauncherAnnotation("onHomePressed")
    @Override
    public void onHomePressed() {
        // The quit dialog is closed before quitting so it does not remain over the next screen.
        LogUtils.debug("Launcher", "onHomePressed");
        dismissQuitAppDialog();
        QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(this);
    }

    @HedxLauncherAnnotation("couldShowQuitAppDialog")
    @HbydLauncherAnnotation("couldShowQuitAppDialog")
    private void couldShowQuitAppDialog() {
        // Acts only when the user profile has a default launcher action: it tries the quit dialog
        // and quits at once if none exists.
        String laAction = AuthenProxy.getInstance().getUserProfile().getDefaultLauncherAction();
        LogUtils.error("Launcher", "launcherOnKeyDownBack 2 laAction = " + laAction);
        if (StringUtils.isNotNull(laAction) && !tryHandleQuitDialog()) {
            QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(this);
        }
    }

    public final void createAudioPlayLayout() {
        this.audioPlayLayout = new AudioPlayLayout(this);
    }

    @Override
    public void onEvent(int eventId, Object[] params) {
        // Events are forwarded only when the current layout also implements EventTarget; with no
        // layout they are dropped.
        AudioLayer audioPlayLayout = this.audioPlayLayout;
        if (audioPlayLayout instanceof EventTarget) {
            ((EventTarget) audioPlayLayout).dispatch(eventId, params);
        }
    }

    @Override
    public void onDispatch(EventManager mng, Object source, Object arg, Object videoData) {
        // The layout is created on demand, shown with this activity and then given its data.
        if (audioPlayLayout == null) {
            createAudioPlayLayout();
        }
        audioPlayLayout.show(this);
        audioPlayLayout.setData(mng, arg, source, videoData);
    }

    @Override
    public void onEventReached(List<LiveSchedule> his, long liveChanged) {
        LogUtils.debug("Launcher", "trace countdown liveScheduleNotify");
        // A visible channel list view gets the live schedules; otherwise the media fragment gets
        // them even when hidden.
        ChannelListView modeView = modeController.getChannelListView();
        if (modeView != null && modeView.isVisible()) {
            modeView.setLiveSchedules(his, liveChanged);
        } else if (mainFragment != null) {
            mainFragment.showLiveSchedules(his, liveChanged);
        }
    }

    @Override
    public void onChanged(PlaybackState t) {
        // A ViewModelProvider with this activity as owner returns the same AudioFollowViewModel
        // each time, so every change is parsed by one model instance.
        new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(Launcher.this.getApplication()))
                .get(AudioFollowViewModel.class)
                .parsePlaylistJson(t.getPlaylistJson());
    }

    @Override
    public void onScheduleUpdated(List<UpdateSchedule> his, List<LiveSchedule> liveSchedule) {
        // Updates go to the visible channel list view, or else to the media fragment.
        ChannelListView modeView = modeController.getChannelListView();
        if (modeView != null && modeView.isVisible()) {
            modeView.onScheduleUpdated(his, liveSchedule);
        } else if (mainFragment != null) {
            mainFragment.onScheduleUpdated(his, liveSchedule);
        }
        // Non-empty updates show a hint toast and open a five-second window with the lock false;
        // the timer then resets the view's hint and closes the window.
        if (his != null && !his.isEmpty()) {
            Toast.makeText(this, R.string.the_schedule_update_hint, Toast.LENGTH_SHORT).show();
            LogUtils.debug("Launcher", "tryGetUpdateEpisode mHintUpdateLock lock");
            hintUpdateLock.set(false);
            Observable.just(Boolean.TRUE)
                    .delay(5000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            LogUtils.debug("Launcher", "tryGetUpdateEpisode mHintUpdateLock reset");
                            ChannelListView modeView = modeController.getChannelListView();
                            if (modeView != null) {
                                modeView.onScheduleHintReset();
                            }
                            hintUpdateLock.set(true);
                        }
                    });
        }
        // Registration happens after each schedule update; onDestroy unregisters it.
        HisOrFavObserver.Companion.getInstance().registerLiveScheduleUiCallback(this);
    }

    @Override
    public void onInternetStatusChanged(boolean connected) {
        // Notifier changes are never treated as the initial sticky broadcast.
        handleConnectivityChanged(connected, false);
    }

    /**
     * When any of the channel list view, video-stream fragment or media fragment is visible, a
     * recovery toast appears on a false-to-true change and a disconnect toast on every false; with
     * none visible no toast shows. Example starting from false: true, true, false, true shows
     * recovery, nothing, disconnect, recovery.
     */
    public final void handleConnectivityChanged(boolean available, boolean initialStickyBroadcast) {
        LogUtils.debug("Launcher", "onConnectivityChanged connected=" + available + ",initialStickyBroadcast=" + initialStickyBroadcast);
        if (modeController == null) {
            return;
        }

        ChannelListView modeView = modeController.getChannelListView();
        if (modeView == null || !modeView.isVisible()) {
            if (videoStreamFragment == null || !videoStreamFragment.isVisible()) {
                if (mainFragment == null || !mainFragment.isVisible()) {
                    //do nothing
                } else {
                    if (available) {
                        if (!lastConnected) {
                            showToast(GlobalContext.getInstance().getContext().getString(R.string.connectivity_recovery));
                        }
                    } else {
                        LogUtils.debug("Launcher", "onConnectivityChanged disconnect");
                        showToast(GlobalContext.getInstance().getContext().getString(R.string.connectivity_disconnected));
                    }
                }
            } else {
                if (available) {
                    if (!lastConnected) {
                        showToast(GlobalContext.getInstance().getContext().getString(R.string.connectivity_recovery));
                    }
                } else {
                    LogUtils.debug("Launcher", "onConnectivityChanged disconnect");
                    showToast(GlobalContext.getInstance().getContext().getString(R.string.connectivity_disconnected));
                }
            }
        } else {
            if (available) {
                if (!lastConnected) {
                    showToast(GlobalContext.getInstance().getContext().getString(R.string.connectivity_recovery));
                }
            } else {
                LogUtils.debug("Launcher", "onConnectivityChanged disconnect");
                showToast(GlobalContext.getInstance().getContext().getString(R.string.connectivity_disconnected));
            }
        }

        // Updated even when no view is visible, so the next recovery toast depends on the true
        // previous state.
        lastConnected = available;
        if (!available) {
            if (videoPlayer != null) {
                // Losing the connection always stops current playback.
                videoPlayer.reset();
            }
        }

        // A visible channel list view gets the change and the media fragment too; otherwise only
        // the visible fragment does.
        if (modeView != null && modeView.isVisible()) {
            modeView.onNetworkChanged(available);
            if (mainFragment != null) {
                mainFragment.onConnectivityChanged(available);
            }
        } else if (videoStreamFragment != null && videoStreamFragment.isVisible()) {
            videoStreamFragment.onNetworkChanged(available);
        } else if (mainFragment != null && mainFragment.isVisible()) {
            mainFragment.onConnectivityChanged(available);
        }
    }

    public boolean isLoadingFragmentAdded() {
        LoadingFragment fragment = loadingFragment;
        // False before creation and after onLoadingCompleted clears the field.
        return fragment != null && fragment.isAdded();
    }

    public boolean isPresenterMissing() {
        NavigationController controller = modeController;
        // True when there is no controller or it has no channel list view yet.
        return controller == null || controller.getChannelListView() == null;
    }
}
