/*
 * Shows a marketing web page described by a MarketRule inside a dialog, sizes and places it from
 * the rule, and logs a stats event when it closes or when an item is clicked. setMarketRule must
 * come before the dialog is created, because it builds the web view and the JS callback that
 * onCreate, onStart and show use. The dialog registers itself as the listener for the page bridge,
 * system, auth, media player and web client callbacks. Page state (shouldShow, pageLoaded) and
 * exit details (exitType, backEnabled) arrive through those callbacks and leave through
 * reportMarketEvent.
 */
package app.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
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

import app.lifecycle.ActivityLifecycleDelegate;
import app.marketing.AuthCallbackDispatcher;
import app.marketing.MarketingBridge;
import app.provider.ServiceLocator;
import app.qos.log.MarketingEvnoRio;
import app.util.DateUtils;

import org.json.JSONObject;

public class MarketDialog extends Dialog
                 implements MarketingBridge.MarketingListener, BesTVJSSystem.SystemJSCallback,
                            BesTVJSAuth.JsAuthCallback , BesTVJSMediaPlayer.JsMediaPlayerCallback,
                            BesTVWebViewClient.BesTVWebViewClientStatusListener,
                            BesTVWebChromeClient.BesTVWebChromeClientProgListener {

    private static final String TAG = "Market:BesTVMarketDialog";

    public BesTVWebView webView;
    public boolean pageLoaded;

    public String categoryCode;
    public String itemCode;

    public Context context;
    /**
     * Starts true; the page bridge and the web client status callback change it (false on a
     * network check or error, true once loaded).
     */
    public boolean shouldShow = true;

    public BesTVWebPlayerView playerView;
    public MarketRule marketRule;
    /**
     * When false, onBackPressed ignores the back key.
     */
    public boolean dismissible = true;
    /**
     * reportMarketEvent logs tabCodeAlt for rule types 10 and 11 and tabCode for every other type.
     */
    public String tabCode = "";
    public String tabCodeAlt = "";
    /**
     * Exit type sent with the close event; starts at 1 and is set to 2 in onDismiss when
     * backEnabled is still set.
     */
    public int exitType = 1;



    //timestamp for qos log.
    public long openTime;
    /**
     * Set in dismiss after the window closes and before the close event is logged.
     */
    public long closeTime;
    /**
     * Set by show for pages whose rule developer does not match the marker; cleared by
     * onBackPressed and onDismiss.
     */
    public boolean backEnabled;
    public BesTVJSCallBack jsCallBack;

    public MarketDialog(Context context) {
        this(context, R.style.market_dialog);
    }

    public MarketDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The cast requires an Activity context; a ClassCastException is thrown otherwise.
        // onFinish later finishes this owner.
        Activity ownerActivity = (Activity)context;
        setOwnerActivity(ownerActivity);
        this.context = context;
    }

    private static void debug(String msg) {
        LogUtils.debug(TAG, msg);
    }

    @Override
    public void onFinish() {
        debug("[onFinish], enter onFinish");
        Activity activity = getOwnerActivity();
        // Dismissing always comes first; the owner activity is finished only when
        // canFinishActivity allows it.
        if (activity != null){
            debug("[onFinish], dismiss...");
            dismiss();
            if (canFinishActivity()){
                activity.finish();
            }

        }
    }
    //Exit activity immediately, curr-activity only just for exiting mode and screen dialog show case.
    public final boolean canFinishActivity() {
        // Rule types 1, 2, 18 and 19 keep the activity open; any other type, or a null rule,
        // allows finishing.
        if (marketRule != null){
            int type = marketRule.getType();
            if (type == 2
                    || type == 1
                    || type == 18
                    || type == 19) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onShouldShow(boolean shouldShow) {
        debug("[onShow], showable: "+shouldShow);
        this.shouldShow = shouldShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on the first show and needs marketRule and webView already set by setMarketRule.
        initDialog();
    }

    public void destroyWebView(){
        if (webView != null){
            webView.destroy();
        }
    }

    public MarketRule getMarketRule() {
        return marketRule;
    }

    /**
     * Needs webView to exist, because it is added to the content and given focus here.
     */
    public final void initDialog() {
        if (marketRule == null){
            throw new IllegalStateException("Please make sure mMarketRule initialized first.");
        }

        int dialogWidth = marketRule.getWidth();
        int dialogHeight = marketRule.getHeight();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        debug("[initDialog], dialogWidth: " + dialogWidth+", dialogHeight: " + dialogHeight);
        // Scales the rule width from a 1280-wide design to the screen, keeping the rule's aspect
        // ratio; e.g. width 640 and height 360 on a 1920-pixel screen give 960 x 540.
        float displayWidth = (float)dialogWidth/1280.0f*screenWidth;

        // a height of 0 keeps the dialog square
        float displayHeight = (dialogHeight == 0 ? 1.0f : (float)dialogHeight/dialogWidth)*displayWidth;

        debug("[initDialog], dialogWidth = " + dialogWidth + ", dialogHeight = " + dialogHeight +
                ", screenWidth = " + screenWidth + ", screenHeight = " + screenHeight +
                ", displayWidth " + displayWidth + ", displayHeight " + displayHeight);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)displayWidth, (int)displayHeight);



        // For pages whose developer matches, a new player view is added first and the web view is
        // stacked over it, both filling one frame.
        if (isVisMarketPage()){
            FrameLayout container = new FrameLayout(context);
            addContentView(container, params);

            container.addView(playerView = new BesTVWebPlayerView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } else {
            addContentView(webView, params);

        }

        webView.setFocusable(true);
        webView.requestFocus(View.FOCUS_DOWN);

        // Codes other than 0, 1 and 2 leave the theme's window animation as it is.
        applyAnimation(marketRule.getAnimation());

        if (displayWidth != screenWidth || dialogWidth != screenHeight){
            applyGravity(marketRule.getPosition());
        }

    }


    @Override
    public void dismiss() {
        debug("[dismiss]");

        ActivityLifecycleDelegate.getInstance().onStart();

        if (null != playerView){
            playerView = null;
        }

        if (webView != null && isVisMarketPage()){
            webView.stop();
        }

        super.dismiss();
        // Stamped after super.dismiss, so the logged end time follows the removal of the window.
        closeTime = System.currentTimeMillis();

        reportMarketEvent(null);
    }

    @Override
    public void onDismiss() {
        debug("[onDismiss()], enter onDismiss");
        if (isShowing()){
            debug("[onDismiss()], dismiss");
            dismiss();
            if (backEnabled){
                exitType = 2;
                backEnabled = false;
            }
        }
    }

    /**
     * Builds the web view once: OttContext is initialized and its last URL cleared, the JS
     * callback and the auth dispatcher wrap the view, this dialog is passed as every callback, and
     * a bridge is exposed to page script under a fixed name. Later calls keep the existing view.
     */
    public final void initWebView(){
        debug("[initWebView], isVisMarketPage: "+isVisMarketPage());
        if (webView == null){
            OttContext.getInstance().init(context.getApplicationContext());
            OttContext.getInstance().setLastUrl("");
            webView = new BesTVWebView(context);

            jsCallBack = new BesTVJSCallBack();
            jsCallBack.setWebView(webView);

            authDispatcher = new AuthCallbackDispatcher(webView);
            webView.initView(context, playerView, this, this, this, this, this, jsCallBack);

            MarketingBridge marketingBridge = new MarketingBridge(context);
            marketingBridge.setListener(this);
            webView.addJavascriptInterface(marketingBridge, "BesTvMarket");
        } else {
            debug("[initWebView], mMarketWebView already created");
        }
    }

    @Override
    public void onWebViewClientStatus(String url, int status, int hasErrorCode) {
        debug("[onWebViewClientStatus], url: " + url+", status: " + status+", code: "+ hasErrorCode);
        // Only the three listed statuses change shouldShow; any other status leaves it as it is.
        switch (status){
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK:
                shouldShow = false;
                break;
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED:
                shouldShow = true;
                break;
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR:
                shouldShow = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onWebChromeClientProg(int prog) {
    }

    public void loadMarketUrl(){
        // Adds the current time in milliseconds as a query part: a URL without '?' gets ?<millis>,
        // one that already has a query gets &<millis>. A null or empty URL loads nothing.
        String url = marketRule.getUrl();
        debug("[loadUrl], url = " + url);
        if (!TextUtils.isEmpty(url)){
            long currTime = System.currentTimeMillis();

            StringBuilder realUrl = new StringBuilder(url);
            if (url.indexOf('?') == -1) {
                realUrl.append('?').append(currTime);
            } else {
                realUrl.append('&').append(currTime);
            }
            debug("[loadUrl], realUrl = " +  realUrl);

            webView.loadUrl(realUrl.toString());
        }
    }

    /**
     * Builds one stats event from the rule, the open and close times, exitType and the page codes,
     * then passes it to the stats service. A null jumpUri marks the close event sent from dismiss;
     * a non-null one marks a click sent from onClickItem. Null category, item and jump values are
     * left unset.
     */
    public final void reportMarketEvent(String jumpUri) {
        MarketingEvnoRio evnoRio = new MarketingEvnoRio();
        evnoRio.setMarketId(String.valueOf(marketRule.getContentId()));
        evnoRio.setMarketName(marketRule.getName());
        evnoRio.setMarketType(marketRule.getMarketType());
        evnoRio.setSceneType(marketRule.getType());
        evnoRio.setMarketUri(marketRule.getUrl());
        evnoRio.setMarketPosition(marketRule.getPosition());
        evnoRio.setMarketStartTime(DateUtils.formatTimestamp(openTime));

        evnoRio.setMarketEndTime(DateUtils.formatTimestamp(closeTime));
        evnoRio.setMarketExitType(exitType);
        evnoRio.setThirdSystem(marketRule.getDeveloper());

        int marketType = marketRule.getType();
        if (marketType != 10 && marketType != 11) {
            evnoRio.setTabCode(tabCode);

        } else {
            evnoRio.setTabCode(tabCodeAlt);
        }

        if (categoryCode != null) {
            evnoRio.setCategoryCode(categoryCode);
        }
        if (itemCode != null) {
            evnoRio.setItemCode(itemCode);
        }
        if (jumpUri != null){
            evnoRio.setJumpUri(jumpUri);
        }
        ServiceLocator.getInstance().getStatsService().log(evnoRio);
    }

    /**
     * Pages whose developer matches count as loaded at once; other pages report the last value
     * passed to onLoaded.
     */
    public boolean isPageLoadFinished(){
        debug("[isPageLoadFinished], mLoaded: " + pageLoaded);
        if (isVisMarketPage()){
            debug("[isPageLoadFinished], developer is VIS");
            return true;
        }
        return pageLoaded;
    }

    public final boolean isVisMarketPage(){
        // True only when a rule is set and its developer equals the marker string, ignoring case.
        return marketRule != null ? ("VIS".equalsIgnoreCase(marketRule.getDeveloper())) : false;
    }

    @Override
    public void onClickItem(String uri){
        debug("[onMarketPageClick], uri: "+uri);
        reportMarketEvent(uri);
    }

    @Override
    public void onLoaded(boolean loaded) {
        debug("[onLoaded], result: "+loaded);
        pageLoaded = loaded;
    }

    public boolean shouldShow() {
        debug("[shouldShow], mShouldShow: " + shouldShow);
        return shouldShow;
    }

    @Override
    public void onBackPressed() {
        debug("[onBackPressed]");
        // When dismissible is false the key press is swallowed and the dialog stays open.
        if (dismissible){
            super.onBackPressed();
            backEnabled = false;
        }
    }

    public final void applyAnimation(int animation) {
        // Writes into the attributes object that getWindow returns.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        switch (animation){
            case 1:
                wlp.windowAnimations = R.style.FadeIn_FadeOut;
                break;
            case 2:
                wlp.windowAnimations = R.style.SlideLeftIn_SlideRightOut;
                break;
            case 0:
                wlp.windowAnimations = 0;
                break;
            default:

                break;
        }
    }

    //Trans-position gravity.
    public final void applyGravity(int position){
        // Positions 1 to 9 map to the four corners, the left and right middles, the top and bottom
        // centres and the centre; any other value leaves the gravity as it is.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        if (wlp == null){
            debug("[setGravity], wlp is null !!!");
        }
        switch (position){
            case 1:
                wlp.gravity = Gravity.LEFT|Gravity.TOP;
                break;
            case 2:
                wlp.gravity = Gravity.LEFT|Gravity.BOTTOM;
                break;
            case 3:
                wlp.gravity = Gravity.RIGHT|Gravity.TOP;
                break;
            case 4:
                wlp.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                break;
            case 5:
                wlp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                break;
            case 6:
                wlp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                break;
            case 7:
                wlp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                break;
            case 8:
                wlp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                break;
            case 9:
                wlp.gravity = Gravity.CENTER;
                break;
            default:
                break;
        }
    }

    public void  setCategoryCode(String curPageCategoryCode) {
        categoryCode = curPageCategoryCode;
    }

    public void setItemCode(String itemCodeTemp) {
        itemCode = itemCodeTemp;
    }

    public void setMarketRule(MarketRule marketRule) {
        // Stores the rule and builds the web view if none exists yet; it must run before show,
        // because onCreate and onStart depend on both.
        debug("[setMarketRule]");
        if (this.marketRule != marketRule){
            this.marketRule = marketRule;
        }
        initWebView();
    }

    @Override
    public void onStart() {
        debug("[onStart]");
        // jsCallBack comes from initWebView. The page gets info event 0 here, 1 from show and 3
        // from onStop.
        jsCallBack.notifyInfoEvent("0");
        super.onStart();
        if (isVisMarketPage()) {
            // For matching pages, focus is handed to the page's own navigation object when the
            // page defines one.
            webView.loadUrl("javascript:(function(){if(window.VIS_Nav && VIS_Nav.focus)VIS_Nav.focus();})()");
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate and onStart on the first call, so the page is already attached
        // when onShow is invoked. Afterwards the open time is stamped, the lifecycle delegate is
        // released and page script events are switched on.
        debug("[show], enter show");
        super.show();

        if (!isVisMarketPage() && webView!=null) {
            webView.loadUrl("javascript:onShow()");
            backEnabled = true;
        }

        openTime = System.currentTimeMillis();

        ActivityLifecycleDelegate.getInstance().release();

        jsCallBack.notifyInfoEvent("1");
        jsCallBack.setJsOn(true);
    }

    @Override
    public void onStop() {
        // Event 3 is sent and script events are switched off before the window stops.
        debug("[onStop]");
        jsCallBack.notifyInfoEvent("3");
        jsCallBack.setJsOn(false);
        super.onStop();
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public void setTabCodeAlt(String tabCodeAlt) {
        this.tabCodeAlt = tabCodeAlt;
    }

    @Override
    public void onAuthResult2(String authModel) {
        // authModel is placed into the script as raw text, so it must already be a JavaScript
        // literal; the error variants below quote their message with JSONObject.quote.
        debug("[onAuthSucceeded], authResult: "+authModel);
        if (webView != null){
            webView.loadUrl("javascript:onAuthSucceeded(" + authModel + ")");
        }
    }

    @Override
    public void onAuthError(int errorCode, String errorMessage) {
        debug("[onAuthFailed], errorCode: " + errorCode+", errorMessage: "+errorMessage);
        if (webView != null){
            webView.loadUrl("javascript:onAuthFailed(" + errorCode + "," + JSONObject.quote(errorMessage) + ")");
        }
    }

    @Override
    public void onOrderResult2(String orderModel) {
        debug("[onOrderSucceeded], orderResult: " + orderModel);
        if (webView != null){
            webView.loadUrl("javascript:onOrderSucceeded(" + orderModel + ")");
        }
    }

    @Override
    public void onOrderError(int errorCode, String errorMessage) {
        debug("[onOrderFailed], errorCode: " + errorCode+", errorMessage: "+errorMessage);
        if (webView != null){
            webView.loadUrl("javascript:onOrderFailed(" + errorCode + "," + JSONObject.quote(errorMessage) + ")");
        }
    }

    //Begin auth
    public AuthCallbackDispatcher authDispatcher;
    /**
     * These auth callbacks call toString on result and param for logging, so both must be
     * non-null; they then forward to the dispatcher built in initWebView.
     */
    @Override
    public void onAuthResult(AuthResult result, String errorMessage, AuthParam param) {
        debug("[onAuthResult], result: " + result.toString()+", data: "+errorMessage+", param = "+param.toString());

        authDispatcher.dispatchAuthResult(result, errorMessage, param);
    }

    @Override
    public void onUnsubscribeResult(AuthResult result, String data) {
        debug("[onUnsubscribeResult], result: "+result.toString()+", data: "+data);

        authDispatcher.dispatchUnsubscribeResult(result,data);
    }

    @Override
    public void onOrderResult(AuthResult result, String data) {
        debug("[onOrderResult], result: "+result.toString()+", data: "+data);

        authDispatcher.dispatchOrderResult(result, data);
    }

    //End auth

    //Begin Jsmediaplayer
    @Override
    public void onJsMediaPlayerEvent(int eventType, int eventParam0, int eventParam1) {
        debug("[onJsMediaPlayerEvent], param3: "+eventType+", param4: "+eventParam0+", param5: "+eventParam1);
        // authDispatcher is created in initWebView, so setMarketRule must have run before the
        // player sends events.
        authDispatcher.dispatchMediaPlayerEvent(eventType, eventParam0, eventParam1);
    }

    @Override
    public void onExit() {
        dismiss();
    }

    //End Jsmediaplayer
}
