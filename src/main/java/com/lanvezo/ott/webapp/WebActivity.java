/*
 * Hosts a web app in a WebView layered over a player surface, loading a start URL only once the
 * loader service is ready. onCreate inits the shared singletons and views and registers receivers,
 * then loadAfterAuth either resolves the launch URL at once or waits for the loader's onLoaded
 * callback. The URL is resolved off the main thread and handed to messageHandler as message 0.
 * Page status callbacks, connectivity broadcasts and a background SSL clock-check thread share
 * webStatus, sslCheckThread and the error views to decide between showing the page, an error
 * screen, a reload or finishing. Each lifecycle step reports a short code to the page through
 * jsCallBack.
 */
package com.lanvezo.ott.webapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.lanvezo.ott.annotation.baidu.voice.GenieVideoOnCreateAnnotation;
import com.lanvezo.ott.annotation.baidu.voice.XiaoduVideoOnPauseAnnotation;
import com.lanvezo.ott.annotation.baidu.voice.XiaoduVideoOnResumeAnnotation;
import com.lanvezo.ott.annotation.hw.ImmersionTop;
import com.lanvezo.ott.annotation.screensaver.SysScreenSaverOnPauseAnnotation;
import com.lanvezo.ott.annotation.screensaver.SysScreenSaverOnResumeAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SurfaceViewUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSCallBack;
import com.lanvezo.ott.web.BesTVJSMediaPlayer;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVSslErrorLoading;
import com.lanvezo.ott.web.BesTVWebLoading;
import com.lanvezo.ott.web.BesTVWebPlayerView;
import com.lanvezo.ott.web.BesTVWebView;
import com.lanvezo.ott.web.BesTVWebViewClient;
import com.lanvezo.ott.web.env.OttContext;
import com.lanvezo.ott.web.voice.WebVoice;
import com.lanvezo.ott.webapp.support.BaseWebReceiver;
import com.lanvezo.ott.webapp.support.receivers.InnerBroadcastReceiver;
import com.lanvezo.ott.webapp.support.receivers.ScreenoffBroadcastReceiver;

import app.config.ConfigManager;

import app.ui.focus.VoiceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

import app.loader.LoaderProxy;

import app.marketing.AuthCallbackDispatcher;

import app.provider.PlayerService;

import app.qos.log.PageVisitedEvnoRio;

import evnorio.QosLogger;

import io.reactivex.schedulers.Schedulers;

import webapp.support.WebHandler;
import webapp.support.WebUrlParser;

import voice.VoiceTag2;

/**
 * Screen for the web app; besides its own lifecycle it receives page-status, surface, player,
 * auth, system and JS media-player callbacks, and each one is routed to the web page or to the
 * handler.
 */
public class WebActivity extends BesTVBaseActivity implements
        BesTVWebViewClient.BesTVWebViewClientStatusListener,
        SurfaceHolder.Callback, PlayerService.PlayerListener, BesTVJSAuth.JsAuthCallback,
        BesTVJSSystem.SystemJSCallback, BesTVJSMediaPlayer.JsMediaPlayerCallback, ImmersionTop {

    public FrameLayout rootLayout;
    public BesTVWebView webView;
    public BesTVWebPlayerView playerView;
    public BesTVWebLoading webLoading;
    /**
     * Guards initAndLoad so webView.initView runs at most once per activity, even when several
     * URLs are loaded.
     */
    public boolean webInitialized;
    public WebHandler messageHandler;
    public WebUrlParser urlResolver;

    /**
     * Reset to 0 each time a new SSL clock check starts; the running thread counts its attempts in
     * its own checkCount.
     */
    public int sslCheckCount = 0;
    /**
     * Volatile because the check thread reads it on each loop to see whether it is still the
     * current checker, while the main thread replaces or interrupts it.
     */
    public volatile Thread sslCheckThread= null;
    private static final String DEFAULT_SSL_ERROR_CHECK_MODE = "1";//收到ssl错误后验证时间是否正确, 默认是验证, "0" 为取消验证
    private static final String DEFAULT_SSL_ERROR_RETRY_MAX_COUNT = "20";//收到ssl错误后, 异步线程最多可以验证时间的次数(每隔1秒获取一次验证), 默认20次.

    /**
     * Lets surfaceCreated post message 1 only for the first surface, not when the surface is
     * rebuilt after being hidden.
     */
    public boolean firstSurfaceCreate = true;
    /**
     * Holds the "weblive" preference saved in onStop so onRestart can set it back to true.
     */
    public boolean wasLive = false;

    /**
     * Counts the device as online only when an active network exists and is both available and
     * connected; a missing ConnectivityManager or no active network gives false.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                return true;
			}
        }
        return false;
    }
    public BesTVSslErrorLoading sslErrorLoading;
    public View errorLayout;
    public BesTVJSCallBack jsCallBack;
    public AuthCallbackDispatcher authHandler;
    /**
     * Last statWhat from onWebViewClientStatus; onConnectivityChanged reads it to choose between
     * telling a loaded page and reloading an unloaded one.
     */
    public int webStatus = 0;

    public BaseWebReceiver screenOffReceiver;
    public BaseWebReceiver innerReceiver;
    /**
     * Set by onNewIntent and passed with the start, resume and restart events, so the page can
     * tell a relaunch from a plain return; onResume clears it after reporting.
     */
    public boolean newIntentFlag = false;
    /**
     * Set when onCreate or onNewIntent had to wait for the loader, so onDestroy knows to remove
     * the activity as a loader listener.
     */
    public boolean pendingLoad = false;
    /**
     * Counts JS media-player events only to log one in ten; it wraps to 0 instead of overflowing.
     */
    public int jsEventCount = 0;

    @Keep
    private WebVoice mWebVoice;


    /**
     * Static nested class holding the activity weakly, so a registered receiver does not keep a
     * finished activity reachable; once the activity is collected, broadcasts are ignored.
     */
    public static class ConnectivityReceiver extends BroadcastReceiver {

        public WeakReference<WebActivity> activityRef;

        public ConnectivityReceiver(WebActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "onReceive=" + intent.getAction(), new Object[0]);
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                WebActivity activity= activityRef.get();
                if (activity != null) {
                    // isInitialStickyBroadcast is true for the broadcast delivered right at
                    // registration, which lets the activity tell the first reading from a real
                    // change.
                    activity.onConnectivityChanged(checkNetwork(activity), isInitialStickyBroadcast());
                }
            }
        }
    }

    public boolean initialConnectivity = true;
    public ConnectivityReceiver connectivityReceiver = null;

    final private static String TAG = "WebActivity";

    /**
     * Runs on the handler's thread and forwards what and eventParam to the auth dispatcher with 0
     * as the extra value; nothing is sent when authHandler is still null.
     */
    public void postPlayerEvent(int what, int eventParam, String content) {
        messageHandler.post(new Runnable() {
            public void run() {
                if (authHandler != null) {
                    authHandler.dispatchMediaPlayerEvent(what, eventParam, 0);
                }
            }
        });
    }

    /**
     * Synchronized so two callers cannot both pass the webInitialized check; when webView has been
     * released in onDestroy both steps are skipped.
     */
    public synchronized void initAndLoad(String url) {
        LogUtils.debug(TAG, "call init url = " + url, new Object[0]);

        if (!webInitialized) {
            if(webView != null) {
                webView.initView(this, playerView, this, webLoading, this, this, this, jsCallBack);
                webInitialized = true;
			}
        }

        if(webView != null) {
            webView.setStartUrl(url);
            webView.load();
        }
    }

    /**
     * Creates the voice helper only when the player view implements VoiceManager; otherwise
     * mWebVoice stays null and onRegisterPersonalTags returns null.
     */
    public final void initVoice2() {
        if (playerView instanceof VoiceManager) {
            mWebVoice = new WebVoice();
            mWebVoice.initView(this, playerView, jsCallBack);
        }

    }

    /**
     * Treats a URL as live when it contains any of three fixed substrings; a null or empty URL, as
     * judged by StringUtils.isNotNull, is never live.
     */
    public final boolean isLiveUrl(String curUrl) {
        if (StringUtils.isNotNull(curUrl)
                && (curUrl.contains("the-flash")
                || curUrl.contains("dsjx")
                || curUrl.contains("action=PlayByParam&categoryCode=live_new"))) {
            return true;
        }
        return false;
    }

    /**
     * Reads the "onVoiceSearch" extra, defaulting to false for a missing extra or a null intent.
     */
    public final boolean isVoiceSearch(Intent intent) {
        if (intent != null) {
            return intent.getBooleanExtra("onVoiceSearch", false);
        }

        return false;
    }

    /**
     * Live URLs always get VOD voice control enabled and the "weblive" preference set; other URLs
     * turn it off only for voice-search launches and clear the preference.
     */
    public void updateVoiceControl(Intent intent, String url) {
        if(isLiveUrl(url)) {
            LogUtils.debug(TAG, "isLiveH5 then enableVodVoiceCtrl", new Object[0]);
            mWebVoice.enableVodVoiceCtrl(playerView, true);
            uiutils.setPreferenceKeyBooleanValue("weblive", true);
        } else {
            if(isVoiceSearch(intent)) {
                LogUtils.debug(TAG, "isVoiceSearch then disableVodVoiceCtrl", new Object[0]);
                mWebVoice.enableVodVoiceCtrl(playerView, false);
            } else {
                LogUtils.debug(TAG, "else enableVodVoiceCtrl", new Object[0]);
                mWebVoice.enableVodVoiceCtrl(playerView, true);
            }
            uiutils.setPreferenceKeyBooleanValue("weblive", false);
        }
    }

    /**
     * A loaded page is only told about the change and loses the error screen when back online; an
     * unloaded page shows the error screen when offline and reloads when a later reconnection
     * arrives.
     */
    public final void onConnectivityChanged(boolean connected, boolean sticky) {

        LogUtils.debug(TAG, "onConnectivityChanged connected=" + connected + ",initialStickyBroadcast=" + sticky, new Object[0]);
        if(webStatus == BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED) {
            jsCallBack.notifyNetworkEvent(connected);
            if(connected) {
                showErrorView(false);
            }
        } else {
            if(webView != null) {
                if(connected) {
                    // The first callback after registration only records the state, so the initial
                    // reading never triggers a reload of a page that is still loading.
                    if (!initialConnectivity ) {
                        LogUtils.debug(TAG, "onConnectivityChanged do reload", new Object[0]);
                        if(webStatus != BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED) {
                            webView.reload();
                            webView.resetStat();
                        }
					}
                } else {
                    showErrorView(true);
                }
			}
        }

        // Cleared after the first callback whatever the branch, so every later connected event may
        // reload.
        if (initialConnectivity) {
            initialConnectivity = false;
        }

    }

    /**
     * Does nothing unless "onVoiceControl" is true; an "action" extra wins and is sent as event 3,
     * otherwise a channel code is sent as event 1 with "3" for a TV-back request and "1"
     * otherwise.
     */
    public void handleVoiceIntent(Intent intent) {
        String channelCode = intent.getStringExtra("channelCode");
        boolean status = intent.getBooleanExtra("onVoiceControl",false);

        if(status) {
            String action = intent.getStringExtra("action");
            LogUtils.debug(TAG, "enter mVoiceReceiver : " + action, new Object[0]);
            if (StringUtils.isNotNull(action)) {
                jsCallBack.notifyVoiceEvent(3, action, null);
            } else if(StringUtils.isNotNull(channelCode)){
                if(intent.getBooleanExtra("isTvback",false)){
                    jsCallBack.notifyVoiceEvent(1, "3", channelCode);
                }else{
                    jsCallBack.notifyVoiceEvent(1, "1", channelCode);

                }
            }
        }

    }

    /**
     * If the loader already reports playing, the URL is resolved now; otherwise the activity
     * registers as a listener and onLoaded later calls afterLoaded(null), which reads getIntent().
     * Any throwable is only printed.
     */
    public void loadAfterAuth(Intent intent) {
        try {

            if (LoaderProxy.getInstance().isPlaying()) {
                afterLoaded(intent);
            } else {
                pendingLoad = true;
                LoaderProxy.getInstance().registerListener(this);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    /**
     * Reuses the receiver object across calls; a registration failure is printed and leaves
     * connectivity changes unobserved.
     */
    public final void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
        }

        try {
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, connectivityFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screen-off uses the activity's own registerReceiver, the three in-app actions go through
     * uiutils.registerReceiver, and connectivity is registered last.
     */
    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver= new ScreenoffBroadcastReceiver(this);{
            registerReceiver(screenOffReceiver, filter);
        }

        IntentFilter innerFilter = new IntentFilter();
        innerFilter.addAction("bestv.ott.action.VoiceCtrl");
        innerFilter.addAction("bestv.ott.action.FinishPlaying");
        innerFilter.addAction("bestv.ott.action.web.YOUKU_EVENT");
        innerReceiver= new InnerBroadcastReceiver(this);
        uiutils.registerReceiver(this, innerReceiver, innerFilter, null);

        registerConnectivityReceiver();
    }

    /**
     * 重置加载startUrl
     */
    public final void reloadStartUrl() {
        // Stops the clock check first; the checker itself calls this, then breaks out of its loop
        // anyway.
        if(sslCheckThread != null) {
            sslCheckThread.interrupt();
        }
        if (sslErrorLoading != null) {
            // Posted to the SSL view because the check thread calls this method, and hiding views
            // and loading URLs must run on the main thread; with no SSL view inflated nothing
            // happens.
            sslErrorLoading.post(new Runnable() {
                @Override
                public void run() {
                    sslErrorLoading.hide();
                    if (webView != null) {
                        String startUrl = webView.getStartUrl();
                        // The current load is stopped and the status reset before loading startUrl
                        // again, so old status does not carry into the fresh load.
                        webView.stopLoading();
                        webView.resetStat();
                        webView.loadUrl(startUrl);
                    }
                }
            });
        }
    }

    /**
     * Clears the old page before a new intent's URL loads: error screen hidden, loading shown, key
     * mode and voice commands reset, last URL blanked, then message 0 with an empty URL is posted
     * and the web view hidden.
     */
    public final void resetPage() {
        LogUtils.debug(TAG, "reset", new Object[0]);
        showErrorView(false);
        webLoading.show();

        webView.setKeyMode(0);
        if(mWebVoice != null){
            mWebVoice.clearVoiceCmd();
        }
        OttContext.getInstance().setLastUrl("");

        webView.stop();
        messageHandler.postMessage(0, "");
        webView.hide();
    }

    /**
     * Hiding before the error layout exists returns early, so the ViewStub is never inflated just
     * to hide it.
     */
    public void showErrorView(boolean show) {
        LogUtils.debug(TAG, "showErrView(" + show + ")", new Object[0]);
        if(!show && errorLayout == null) {
            return;
        }

        int errViewVisibility = show ? View.VISIBLE : View.GONE;
        View view = getErrorLayout();
        if(view != null) {
            // Focus moves only on a real visibility change: to the error view when shown, back to
            // the web view when hidden.
            if (errViewVisibility != view.getVisibility()) {
                view.setVisibility(errViewVisibility);

                if(errViewVisibility == View.VISIBLE) {
                    view.requestFocus();
                } else {
                    if (webView != null) {
                        webView.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Exceptions, such as the receiver not being registered, are printed and ignored.
     */
    public final void unregisterConnectivityReceiver() {
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy to undo each registration made in registerReceivers.
     */
    public final void unregisterReceivers() {
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(innerReceiver);
        unregisterConnectivityReceiver();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while the SSL clock screen is showing leaves the activity at once without the time
        // toast and is consumed; other keys go the usual way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (sslErrorLoading != null && sslErrorLoading.isShowing()) {
                LogUtils.debug("cdd", "mSslErrorLoading is show, finish", new Object[0]);
                exitWithTimeMessage(false);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void finish() {
        if(webView != null) {
            webView.stop();
        }

        super.finish();
    }

    /**
     * A null intent means the one stored with setIntent, which onNewIntent updates before loading.
     */
    public void afterLoaded(Intent intent) {
        LogUtils.debug(TAG, "call afterLoaded", new Object[0]);

        if (intent == null) {
            urlResolver.setIntent(getIntent());
        } else {
            urlResolver.setIntent(intent);
        }

        // resolveLaunchUrl runs on the io scheduler; with no observeOn the consumer also runs
        // there, which is why the URL is handed to messageHandler rather than loaded directly.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(urlResolver.resolveLaunchUrl());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        LogUtils.debug(TAG, "parsed url:" + url, new Object[0]);
                        if(url != null) {
                            messageHandler.postMessage(0, url);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed resolve is only logged and no page load is posted.
                        LogUtils.debug(TAG, "parse url failed:" + throwable, new Object[0]);
                    }
                });
    }

    /**
     * Only a clock running behind the server counts: the limit is 2*60*60*1000*5 = 36,000,000 ms,
     * ten hours, so a server time 11 hours ahead gives true while a clock ahead of the server
     * always gives false.
     */
    public final boolean isTimeIncorrectNow() {
        long serverTime = AuthenProxy.getInstance().getServerTime();
        long systemTime = System.currentTimeMillis();
        if(serverTime - systemTime > 2*60*60*1000*5L) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onAuthResult(AuthResult result, String vodId, AuthParam param) {
        LogUtils.debug(TAG, ">> @ onAuthResult, result = " + result.toString() + ", data = " + vodId + ", param = " + param.toString(), new Object[0]);
        authHandler.dispatchAuthResult(result, vodId, param);
    }



    /**
     * Singletons are inited with the application context before the handler and URL parser that
     * depend on them are built.
     */
    @Override
    @GenieVideoOnCreateAnnotation
    public void onCreate(Bundle savedInstanceState) {

        LogUtils.debug(TAG, "enter onCreate", new Object[0]);
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        ConfigManager.getInstance().init(context);
        AuthenProxy.getInstance().init(context);
        LoaderProxy.getInstance().init(context);
        OttContext.getInstance().init(context);
        OttContext.getInstance().setLastUrl("");
        messageHandler = new WebHandler(this);
        urlResolver = new WebUrlParser(this, messageHandler);
        // For a matching OEM, a launch URL containing "CARD" shows the page without the fullscreen
        // flag.
        if(OemUtils.isZtejc() && StringUtils.isNotNull(getIntent().getStringExtra("url"))){
            if(getIntent().getStringExtra("url").contains("CARD")){
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }

        }
        rootLayout = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.web_main, null);
        setContentView(rootLayout);

        webView = (BesTVWebView) rootLayout.findViewById(R.id.wv);
        webView.setKeyMode(0);
        playerView = (BesTVWebPlayerView) rootLayout.findViewById(R.id.sv);
        webLoading = (BesTVWebLoading) rootLayout.findViewById(R.id.lWebLoading);
        // authHandler needs webView, which exists only after the layout is inflated; jsCallBack
        // must exist before initVoice2, which passes it on.
        authHandler = new AuthCallbackDispatcher(webView);
        webView.setFocusable(true);
        webView.requestFocus(View.FOCUS_DOWN);

        jsCallBack = new BesTVJSCallBack();
        jsCallBack.setJsOn(true);
        jsCallBack.setWebView(webView);
        initVoice2();
        registerReceivers();
        // The load starts last, after receivers are registered, so connectivity and voice
        // broadcasts can already reach the page.
        loadAfterAuth(getIntent());
        LogUtils.debug(TAG, "leave onCreate.", new Object[0]);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy", new Object[0]);
        // Removes the loader listener only when one was registered, so the loader does not call
        // back into a destroyed activity.
        if (pendingLoad) {
            LoaderProxy.getInstance().removeListener(this);
        }
        if(webView != null) {
            LogUtils.debug(TAG, "release webview", new Object[0]);
            // The web view is detached from its parent before destroy and then nulled; later
            // callbacks check for null before using it.
            ViewParent vp= webView.getParent();
            if(vp != null) {
                ((ViewGroup) vp).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        if(playerView != null) {
            playerView = null;
        }

        unregisterReceivers();

        if(messageHandler != null) {
            // Dropping every queued message and runnable keeps posted work from touching the
            // released views.
            messageHandler.removeCallbacksAndMessages(null);
        }

        SurfaceViewUtils.resetSurfaceContext();

        super.onDestroy();
    }

    @Override
    public void onError(int code, String msg) {
        // Any player error becomes empty message 9 on the handler; code and msg are not passed.
        messageHandler.sendEmptyMessage(9);
    }

    @Override
    public void dealTopPadding() {
    }

    @Override
    public void onInfo(int code, String msg) {
    }

    @Override
    public void onExit() {
        LogUtils.debug(TAG, ">> onExit.", new Object[0]);
        // The FinishPlaying broadcast is limited to this app's package by setPackage; the activity
        // finishes whether or not sending throws.
        if(!isFinishing()) {
            Intent close = new Intent();
            close.setPackage(getPackageName());
            close.setAction("bestv.ott.action.FinishPlaying");
            try{
                sendBroadcast(close);
                finish();
            }catch (Exception e){
                LogUtils.debug(TAG, "send sendBroadcast Exception", new Object[0]);
                finish();
            }
        }
    }

    @Override
    public void onJsMediaPlayerEvent(int type, int what, int extra) {
        // Example: events 10, 20, 30 are logged and the others only dispatched; at
        // Integer.MAX_VALUE the count restarts at 0.
        if (jsEventCount < Integer.MAX_VALUE) {
            jsEventCount++;
        } else {
            jsEventCount = 0;
        }
        if (jsEventCount % 10 == 0) {
            LogUtils.debug(TAG, ">> @ onJsMediaPlayerEvent, param3 = " + type + ", param4 = " + what + ", param5 = " + extra, new Object[0]);
        }
        authHandler.dispatchMediaPlayerEvent(type, what, extra);
    }

    @Override
    public void onLoaded(Object result) {
        afterLoaded(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent", new Object[0]);
        // The page is re-enabled, the new intent stored and the old page cleared before loading,
        // so afterLoaded and onLoaded read the new intent.
        jsCallBack.setJsOn(true);
        super.onNewIntent(intent);
        newIntentFlag = true;
        setIntent(intent);
        resetPage();
        loadAfterAuth(intent);
    }

    @Override
    public void onOrderResult(AuthResult result, String arg1) {
        LogUtils.debug(TAG, ">> @ onOrderResult, result = " + result.toString() + ", data = " + arg1, new Object[0]);
        authHandler.dispatchOrderResult(result, arg1);
    }

    @Override
    @XiaoduVideoOnPauseAnnotation
    @SysScreenSaverOnPauseAnnotation
    public void onPause() {
        LogUtils.debug(TAG, "onPause", new Object[0]);
        // Each lifecycle step sends its own code to the page: "0" start, "1" resume, "2" pause,
        // "3" stop, "4" restart.
        jsCallBack.notifyInfoEvent("2");
        super.onPause();
    }

    @Override
    public VoiceTag2 onRegisterPersonalTags() {
        return mWebVoice != null ? mWebVoice.getPersonalTags() : null;
    }

    @Override
    public void onRestart() {
        LogUtils.debug(TAG, "onRestart", new Object[0]);
        // Re-enables JS calls turned off in onStop, and restores "weblive" if it was set before
        // stopping.
        jsCallBack.setJsOn(true);
        jsCallBack.notifyInfoEvent("4", newIntentFlag);
        if(wasLive) {
            uiutils.setPreferenceKeyBooleanValue("weblive", true);
        }
        super.onRestart();
    }

    @Override
    @XiaoduVideoOnResumeAnnotation
    @SysScreenSaverOnResumeAnnotation
    public void onResume() {
        LogUtils.debug(TAG, "onResume", new Object[0]);
        // Reports resume before clearing newIntentFlag, so the event still carries true after a
        // new intent.
        notifyResumeInfo();
        if (newIntentFlag) {
            newIntentFlag = false;
        }
        if(webView != null) {
            webView.onResumeDelayFlagKeyEvent();
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtils.debug(TAG, "onStart", new Object[0]);
        jsCallBack.setJsOn(true);
        jsCallBack.notifyInfoEvent("0", newIntentFlag);
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "onStop", new Object[0]);

        // The page is stopped and JS callbacks turned off; "weblive" is saved to wasLive and
        // cleared so other screens do not see it as set.
        if(webView != null) {
            webView.stop();
        }
        jsCallBack.notifyInfoEvent("3");
        jsCallBack.setJsOn(false);
        wasLive = uiutils.getPreferenceKeyBooleanValue("weblive", false);
        uiutils.setPreferenceKeyBooleanValue("weblive", false);
        super.onStop();
    }

    @Override
    public void onUnsubscribeResult(AuthResult result, String arg1) {
        LogUtils.debug(TAG, ">> @ onUnsubscribeResult, result = " + result.toString() + ", data = " + arg1, new Object[0]);
        authHandler.dispatchUnsubscribeResult(result, arg1);
    }

    @Override
    public void onWebViewClientStatus(String url, int statWhat, int statArgs) {
        LogUtils.debug(TAG, "onWebViewClientStatus(" + url + ", " + statWhat + ", " + statArgs + ").", new Object[0]);
        boolean showError = false;
        webStatus = statWhat;
        if (webStatus == BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR) {
            showError = true;
        } else if (webStatus == BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED) {
            if (webView != null) {
                // A load that completes while offline counts as an error and the web view stays
                // hidden.
                showError = !checkNetwork(getApplicationContext()) ;
                if(!showError) {
                    webView.show();
                }
            }
        } else if(webStatus == BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_SSL_DATE_INVALID) {
            String mode = getSslCheckMode();
            LogUtils.debug(TAG, "onWebViewClientStatus : dealSSLErrorSwitch=" + mode, new Object[0]);
            // Any configured mode other than "1" skips the check and returns early, leaving the
            // error screen as it was.
            if (!DEFAULT_SSL_ERROR_CHECK_MODE.equals(mode)) {
                return;
            }
            // When the clock is fine nothing SSL-specific happens; execution falls through and the
            // error screen is hidden.
            if (isTimeIncorrectNow()) {
                getSslErrorView().show();

                sslCheckCount = 0;
                // Example with the default 20: the thread checks up to 20 times a second apart, 19
                // sleeps, before giving up; a count of 1 or less gives up after the first failed
                // check.
                final int totalCount = getSslRetryMaxCount();
                LogUtils.debug("cdd", "******* check total count "+ totalCount, new Object[0]);
                if (sslCheckThread != null) {
                    sslCheckThread.interrupt();
                }
                // Only the thread stored in sslCheckThread acts; an earlier thread interrupted just
                // above stops without reloading or exiting. Each thread keeps its own check count.
                sslCheckThread = new Thread(new Runnable() {

                    private int checkCount = 0;

                    @Override
                    public void run() {
                        // Leaves when interrupted or when a newer thread has replaced this one in
                        // sslCheckThread.
                        while (!Thread.currentThread().isInterrupted()
                                && sslCheckThread == Thread.currentThread()) {
                            LogUtils.debug("cdd", "******* check time "+ checkCount , new Object[0]);
                            if (!isTimeIncorrectNow()) {
                                LogUtils.debug("cdd", "******* time correct, reload" , new Object[0]);
                                if (sslCheckThread == Thread.currentThread()) {
                                    reloadStartUrl();
                                }
                                break;
                            } else {
                                if (checkCount < totalCount - 1) {
                                    checkCount++;
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        // Restores the interrupt flag cleared by the exception so
                                        // the loop condition ends the thread.
                                        Thread.currentThread().interrupt();
                                    }
                                } else {
                                    LogUtils.debug("cdd", "******* time keep error , finish." , new Object[0]);
                                    if (sslCheckThread == Thread.currentThread()) {
                                        exitWithTimeMessage(true);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
                sslCheckThread.start();

            }
        }
        // Reached for each status except the skipped SSL mode.
        showErrorView(showError);

    }

    /**
     * Also called from onResume; turns JS calls back on before sending the resume code with
     * newIntentFlag.
     */
    public final void notifyResumeInfo() {
        jsCallBack.setJsOn(true);
        jsCallBack.notifyInfoEvent("1", newIntentFlag);
    }

    /**
     * Inflates the error ViewStub on first use only; later calls return the same view.
     */
    public final View getErrorLayout() {
        if(errorLayout == null) {
            ((ViewStub) findViewById(R.id.viewError)).inflate();
            errorLayout = findViewById(R.id.err_layout);
            errorLayout.setFocusable(true);
            errorLayout.setFocusableInTouchMode(true);
            errorLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumed = false;

                    // Only key-down of centre or enter is consumed, reloading the page and
                    // resetting its status; other keys pass on.
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                webView.reload();
                                webView.resetStat();
                                consumed = true;
                                break;
                        }
                    }

                    return consumed;
                }
            });
        }

        return errorLayout;
    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:WebActivity", "sendPageVisitedEvnoRio", new Object[0]);

        PageVisitedEvnoRio pageLog = new PageVisitedEvnoRio();
        pageLog.setPageName("WebAppPage");
        pageLog.setPageType(PageVisitedEvnoRio.PAGE_TYPE_OTHER);
        pageLog.setContentType(PageVisitedEvnoRio.CONTENT_TYPE_OTHER);
        pageLog.setContentCode("");
        pageLog.setContentCategory("");
        pageLog.setEnterTime(mEnterCurPageTime);
        pageLog.setLeaveTime(mLeaveCurPageTime);

        QosLogger qosLogger = QosLogger.getInstance();
        qosLogger.load();
        qosLogger.setListener(pageLog);
    }

        @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug(TAG, "surfaceChanged", new Object[0]);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceCreated!!!!", new Object[0]);
        // Only the first surface posts message 1 with no payload; later surfaces just log.
        if (firstSurfaceCreate) {
            firstSurfaceCreate = false;
            messageHandler.postMessage(1, null);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceDestroyed", new Object[0]);
        if(webView != null) {
            webView.stop();
        }
    }

    /**
     * An empty or blank setting falls back to "20"; a non-numeric setting makes Integer.parseInt
     * throw NumberFormatException.
     */
    public final int getSslRetryMaxCount() {
        String retryCount = AuthenProxy.getInstance().getLocalModuleService("TM_WEB_SSL_DATE_ERROR_RETRY_MAX_COUNT");
        int ret = Integer.parseInt(DEFAULT_SSL_ERROR_RETRY_MAX_COUNT);
        if (retryCount != null && !TextUtils.isEmpty(retryCount.trim())) {
            ret = Integer.parseInt(retryCount.trim());
        }
        return ret;

    }

    /**
     * 获取SSL错误检测模式，未配置时默认为"1"
     * @return "1" 为验证时间
     */
    public final String getSslCheckMode() {
        // The configured value is returned trimmed, so " 1 " counts as the checking mode "1".
        String mode = AuthenProxy.getInstance().getLocalModuleService("TM_WEB_SSL_DATE_ERROR_CHECK");
        if (mode != null && !TextUtils.isEmpty(mode.trim())) {
            return mode.trim();
        } else {
            return DEFAULT_SSL_ERROR_CHECK_MODE;
        }
    }

    public final BesTVSslErrorLoading getSslErrorView() {
        // Inflated from its ViewStub on first use and cached for the later hide calls.
        if(sslErrorLoading == null) {
            sslErrorLoading = (BesTVSslErrorLoading) ((ViewStub) findViewById(R.id.viewSslErrorLoading)).inflate();
        }
        return sslErrorLoading;
    }

    /**
     * Interrupts the checker and posts the exit to the SSL view's thread; a toast is shown only
     * when needMsg is set and the window has focus. If the SSL view was never inflated nothing
     * happens.
     */
    public final void exitWithTimeMessage(final boolean needMsg) {
        if(sslCheckThread != null) {
            sslCheckThread.interrupt();
        }
        if (sslErrorLoading != null) {
            sslErrorLoading.post(new Runnable() {
                @Override
                public void run() {
                    sslErrorLoading.hide();
                    if(needMsg) {
                        if (hasWindowFocus()) {
                            Toast.makeText(WebActivity.this, "系统时间错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (webView != null) {
                        webView.stopLoading();
                        webView.resetStat();
                    }
                    finish();
                }
            });
        }
    }
}
