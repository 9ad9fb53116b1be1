/*
 * Shows a marketing web page for the recommendation key passed as the intent's "param" extra.
 * onCreate asks MarketDataCache for the recommendation with this activity as listener: onValue
 * with a usable URL builds the player and web view layout and loads the page, while onStatus or
 * invalid data shows an error dialog whose confirm closes the activity. Auth, order and
 * unsubscribe results reach the page either through AuthCallbackDispatcher or by running a named
 * JavaScript function in the web view. Lifecycle steps are reported to the page through
 * jsCallBack, and each onStop records a visit event with the start time, stop time, market data
 * and key.
 */
package com.lanvezo.ott.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSCallBack;
import com.lanvezo.ott.web.BesTVJSMediaPlayer;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVWebChromeClient;
import com.lanvezo.ott.web.BesTVWebPlayerView;
import com.lanvezo.ott.web.BesTVWebView;
import com.lanvezo.ott.web.BesTVWebViewClient;
import com.lanvezo.ott.web.env.OttContext;

import app.countdown.ConfirmDialog;

import app.util.DateUtils;

import app.cache.MarketDataCache;

import app.qos.log.MarketingEvnoRio;

import app.provider.ServiceLocator;

import epg.callback.ValueListener;

import app.marketing.AuthCallbackDispatcher;
import app.marketing.MarketingBridge;

import org.json.JSONObject;

public class BesTVMarketActivity extends BesTVBaseActivity implements MarketingBridge.MarketingListener, ValueListener<MarketRecommendResult>, BesTVJSSystem.SystemJSCallback, BesTVJSAuth.JsAuthCallback, BesTVJSMediaPlayer.JsMediaPlayerCallback, BesTVWebViewClient.BesTVWebViewClientStatusListener, BesTVWebChromeClient.BesTVWebChromeClientProgListener {
    private static final String TAG = "Market:BesTVMarketActivity";
    /**
     * Read only by onBackPressed; when false the back key is ignored.
     */
    public boolean backEnabled = true;
    /**
     * Set at every onStop, so the visit log always carries the latest stop time.
     */
    public long endTime;
    /**
     * Created in initWebView, so it exists only after valid market data has arrived; the
     * dispatching callbacks depend on that.
     */
    public AuthCallbackDispatcher jsHandler;
    /**
     * Created in onCreate and given the web view later in initWebView, so lifecycle callbacks can
     * use it before any page exists.
     */
    public BesTVJSCallBack jsCallBack;
    public BesTVWebPlayerView playerView;
    public String recommendKey;
    public MarketRecommendResult marketResult;
    /**
     * Taken once in onCreate right after the data request, and kept across stops and restarts.
     */
    public long startTime;
    public BesTVWebView webView;

    /**
     * Needs jsCallBack from onCreate; the web view has to exist before the dispatcher and bridge
     * that wrap it. The player view is added before the web view so the page is drawn over the
     * video, both filling the frame.
     */
    public final void initWebView() {
        LogUtils.debug(TAG, "[initWebView], isVisMarketPage: " + isVisMarketPage(), new Object[0]);
        OttContext.getInstance().init(getApplicationContext());
        OttContext.getInstance().setLastUrl("");
        webView = new BesTVWebView(this);
        jsHandler = new AuthCallbackDispatcher(webView);
        jsCallBack.setWebView(webView);
        MarketingBridge buildMarketingBridge = new MarketingBridge(this);
        buildMarketingBridge.setListener(this);
        // The page reaches the bridge as the JavaScript object "BesTvMarket"; the bridge reports
        // to this activity through its listener methods such as onClickItem.
        webView.addJavascriptInterface(buildMarketingBridge, "BesTvMarket");
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playerView = new BesTVWebPlayerView(this);
        frameLayout.addView(playerView, -1, -1);
        frameLayout.addView(webView, -1, -1);
        webView.initView(this, playerView, this, this, this, this, this, jsCallBack);
        webView.setFocusable(true);
        webView.requestFocus();
    }

    public final boolean isVisMarketPage() {
        // False until onValue stores a result, so the log in initWebView only shows true for VIS
        // data.
        return marketResult != null ? "VIS".equalsIgnoreCase(marketResult.getDeveloper()) : false;
    }

    /**
     * With a missing intent or empty key, recommendKey becomes "" and no data is requested, so
     * nothing here ever builds the web view.
     */
    public final void loadMarketRule() {
        String key;
        Intent intent = getIntent();
        if (intent != null) {
            key = intent.getStringExtra("param");
        } else {
            key = "";
        }
        if (!TextUtils.isEmpty(key)) {
            LogUtils.debug(TAG, "[loadMarketRule], key = " + key, new Object[0]);
            recommendKey = key;
            MarketDataCache.INSTANCE.getRecommendUriByKey(key, this);
            return;
        }
        recommendKey = "";
        LogUtils.debug(TAG, "[loadMarketRule], key is empty", new Object[0]);
    }

    /**
     * onStop passes null, which leaves the jump URI unset; a click passes its URI. Without market
     * data an event with only default fields is still reported.
     */
    public final void recordMarketingVisitLog(String jumpUri) {
        LogUtils.debug(TAG, "[recordMarketingVisitLog], jumpUri: " + jumpUri, new Object[0]);
        MarketingEvnoRio marketingEvnoRio = new MarketingEvnoRio();
        if (marketResult != null) {
            marketingEvnoRio.setMarketId(String.valueOf(marketResult.getContentId()));
            marketingEvnoRio.setMarketName(marketResult.getName());
            marketingEvnoRio.setMarketType(marketResult.getMarketType());
            marketingEvnoRio.setSceneType(MarketingEvnoRio.SCENE_TYPE_RECOMMEND_POSTION_CLICK);
            marketingEvnoRio.setMarketUri(marketResult.getUrl());
            marketingEvnoRio.setRecommendKey(recommendKey);
            marketingEvnoRio.setThirdSystem(marketResult.getDeveloper());
            marketingEvnoRio.setMarketStartTime(DateUtils.formatTimestamp(startTime));
            marketingEvnoRio.setMarketEndTime(DateUtils.formatTimestamp(endTime));
            if (jumpUri != null) {
                marketingEvnoRio.setJumpUri(jumpUri);
            }
        }
        ServiceLocator.getInstance().getStatsService().report(marketingEvnoRio);
    }

    public final void showErrorDialog(ErrorCodeUtils.ErrorType type) {
        // Confirming the error dismisses the dialog and closes the activity, since the page cannot
        // be shown.
        ErrorDlgConfig errorDlgConfig = new ErrorDlgConfig.Builder(this).setErrorType(type).setConfirmListener(new ConfirmDialog.DialogCallback() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
                BesTVMarketActivity.this.finish();
            }
        }).build();
        DialogFacade.getInstance().showErrorDialogByConfig(errorDlgConfig);
    }

    @Override
    public void onClickItem(String uri) {
        LogUtils.debug(TAG, "[onMarketPageClick], uri: " + uri, new Object[0]);
        recordMarketingVisitLog(uri);
    }

    @Override
    public void onAuthResult(AuthResult authResult, String data, AuthParam authParam) {
        // Logging calls toString on both objects, so authResult and authParam must be non-null.
        LogUtils.debug(TAG, "[onAuthResult], result: " + authResult.toString() + ", data: " + data + ", param = " + authParam.toString(), new Object[0]);
        jsHandler.dispatchAuthResult(authResult, data, authParam);
    }

    @Override
    public void onAuthResult2(String authResult) {
        LogUtils.debug(TAG, "[onAuthSucceeded], authResult: " + authResult, new Object[0]);
        if (webView != null) {
            // The result is inserted unquoted as the JavaScript argument, so it must already be a
            // valid literal such as a JSON text; error messages elsewhere are quoted with
            // JSONObject.quote.
            webView.loadUrl("javascript:onAuthSucceeded(" + authResult + ")");
        }
    }

    @Override
    public void onAuthError(int errorCode, String errorMessage) {
        LogUtils.error(TAG, "[onAuthFailed], errorCode: " + errorCode + ", errorMessage: " + errorMessage, new Object[0]);
        if (webView != null) {
            webView.loadUrl("javascript:onAuthFailed(" + errorCode + "," + JSONObject.quote(errorMessage) + ")");
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "[onBackPressed]", new Object[0]);
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loadMarketRule();
        startTime = System.currentTimeMillis();
        jsCallBack = new BesTVJSCallBack();
    }

    @Override
    public void onDismiss() {
        LogUtils.debug(TAG, "[onDismiss]", new Object[0]);
    }

    @Override
    public void onExit() {
        LogUtils.debug(TAG, "[onExit]", new Object[0]);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onFinish() {
        LogUtils.debug(TAG, "[onFinish]", new Object[0]);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onJsMediaPlayerEvent(int event, int eventParam0, int eventParam1) {
        LogUtils.debug(TAG, "[onJsMediaPlayerEvent], param3: " + event + ", param4: " + eventParam0 + ", param5: " + eventParam1, new Object[0]);
        jsHandler.dispatchMediaPlayerEvent(event, eventParam0, eventParam1);
    }

    @Override
    public void onLoaded(boolean loaded) {
        LogUtils.debug(TAG, "[onLoaded], result: " + loaded, new Object[0]);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "[onNewIntent]", new Object[0]);
        // Turns the page callbacks back on when the activity is reused with a new intent.
        jsCallBack.setJsOn(true);
        super.onNewIntent(intent);
    }

    @Override
    public void onOrderError(int errorCode, String errorMessage) {
        LogUtils.debug(TAG, "[onOrderFailed], errorCode: " + errorCode + ", errorMessage: " + errorMessage, new Object[0]);
        if (webView != null) {
            webView.loadUrl("javascript:onOrderFailed(" + errorCode + "," + JSONObject.quote(errorMessage) + ")");
        }
    }

    @Override
    public void onOrderResult(AuthResult authResult, String data) {
        LogUtils.debug(TAG, "[onOrderResult], result: " + authResult.toString() + ", data: " + data, new Object[0]);
        jsHandler.dispatchOrderResult(authResult, data);
    }

    @Override
    public void onOrderResult2(String orderResult) {
        LogUtils.debug(TAG, "[onOrderSucceeded], orderResult: " + orderResult, new Object[0]);
        if (webView != null) {
            webView.loadUrl("javascript:onOrderSucceeded(" + orderResult + ")");
        }
    }

    @Override
    public void onPause() {
        LogUtils.debug(TAG, "[onPause]", new Object[0]);
        // Each lifecycle step passes its own code to the page: onStart "0", onResume "1", onPause
        // "2", onStop "3", onRestart "4".
        jsCallBack.notifyInfoEvent("2");
        super.onPause();
    }

    @Override
    public void onRestart() {
        LogUtils.debug(TAG, "[onRestart]", new Object[0]);
        jsCallBack.notifyInfoEvent("4");
        super.onRestart();
    }

    @Override
    public void onResume() {
        LogUtils.debug(TAG, "[onResume]", new Object[0]);
        jsCallBack.notifyInfoEvent("1");
        jsCallBack.setJsOn(true);
        super.onResume();
    }

    @Override
    public void onShouldShow(boolean showable) {
        LogUtils.debug(TAG, "[onShow], showable: " + showable, new Object[0]);
    }

    @Override
    public void onStart() {
        LogUtils.debug(TAG, "[onStart]", new Object[0]);
        jsCallBack.notifyInfoEvent("0");
        super.onStart();
    }

    @Override
    public void onStatus(int status) {
        ErrorCodeUtils.ErrorType errorType;
        LogUtils.debug(TAG, "[onReceiveMarketDataFail], errorType: " + status, new Object[0]);
        // Three status codes pick specific error types; 160504 and any unknown status both show
        // the rule-data failure.
        switch (status) {
            case 160502:
                errorType = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_OSS_DATA_FAIL;
                break;
            case 160503:
                errorType = ErrorCodeUtils.ErrorType.ERROR_MARKET_INIT_OSS_DATA_FAIL;
                break;
            case 160504:
                errorType = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_RULE_DATA_FAIL;
                break;
            default:
                errorType = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_RULE_DATA_FAIL;
                break;
        }
        showErrorDialog(errorType);
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "[onStop]", new Object[0]);
        // Every stop logs a visit, so a page left and resumed twice is reported twice with the
        // same start time.
        endTime = System.currentTimeMillis();
        recordMarketingVisitLog(null);
        jsCallBack.notifyInfoEvent("3");
        jsCallBack.setJsOn(false);
        super.onStop();
    }

    @Override
    public void onUnsubscribeResult(AuthResult authResult, String data) {
        LogUtils.debug(TAG, "[onUnsubscribeResult], result: " + authResult.toString() + ", data: " + data, new Object[0]);
        jsHandler.dispatchUnsubscribeResult(authResult, data);
    }

    @Override
    public void onWebChromeClientProg(int progress) {
    }

    @Override
    public void onWebViewClientStatus(String url, int status, int code) {
        LogUtils.debug(TAG, "[onWebViewClientStatus], url: " + url + ", status: " + status + ", code: " + code, new Object[0]);
    }

    @Override
    public void onValue(MarketRecommendResult marketRecommendResult) {
        LogUtils.debug(TAG, "[onReceiveMarketDataSuccess]", new Object[0]);
        // A result without a URL is treated like a missing result, as nothing could be loaded.
        if (marketRecommendResult == null || TextUtils.isEmpty(marketRecommendResult.getUrl())) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_MARKET_DATA_INVALID);
            return;
        }
        marketResult = marketRecommendResult;
        // The web view is built only here, after the data is known to be usable, and the URL is
        // loaded right after.
        initWebView();
        webView.loadUrl(marketRecommendResult.getUrl());
    }
}
