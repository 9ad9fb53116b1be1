/*
 * Shows an order-confirmation web page in a WebView and links it to native payment and auth code.
 * onCreate shows a progress dialog, gets the AsynPsManager, loads its order URL and registers the
 * JavaScript bridge objects. A 30-second timeout and a 500 ms poll, started when the page finishes
 * loading, run on the handler until the page reports through onJsParamError(0); then the page is
 * shown. Payment runs through startPay and the parameter setters into PaymentExecuter, and its
 * JSON result is posted back to window.payCallback; orderFinished settles the order with
 * AsynPsManager. Errors open a dialog whose buttons report error 5 and close, and the home key or
 * stopping outside start mode 0 cancels the order.
 */
package com.lanvezo.ott.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.ott.annotation.hbyd.HbydReceiveSslErrorAnnotation;
import com.lanvezo.ott.web.BesTVJSSign;
import com.lanvezo.ott.authagent.jsinterface.BesTVJSCallBack;
import com.lanvezo.ott.authagent.jsinterface.IAndroidPaymentJSProxy;
import com.lanvezo.ott.authagent.jsinterface.IPaymentJSProxy;
import com.lanvezo.ott.authagent.jsinterface.JavaScriptInterface;
import com.lanvezo.ott.authagent.jsinterface.PayJavaScriptInterface;
import com.lanvezo.ott.authagent.jsinterface.PayJavaScriptInterfaceBuilder;
import com.lanvezo.ott.authagent.jsinterface.PayProxyInterface;
import com.lanvezo.ott.authagent.jsinterface.PayProxyInterfaceBuilder;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.pay.webview.BesTVWebView;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSLog;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVJSUserLogon;
import com.lanvezo.ott.web.voice.BesTVJSVoice;

import app.authen.convert.AsynPsManager;
import app.authen.convert.AsynPsManagerBuilder;
import app.config.ConfigManager;
import app.countdown.ConfirmDialog;
import app.countdown.ConfirmDialog.DialogCallback;
import app.marketing.AuthCallbackDispatcher;
import app.payment.PaymentCallback;
import app.payment.PaymentExecuter;
import app.payment.PaymentExecuterBuilder;
import app.provider.ServiceLocator;
import app.qos.log.PageVisitedEvnoRio;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the payment, JS-system and JS-auth callback interfaces, so the bridge objects,
 * PaymentExecuter and the auth dispatcher all call back into this one activity and share its
 * fields.
 */
public class PayAgentActivity extends BesTVBaseActivity implements IPaymentJSProxy, PaymentCallback, IAndroidPaymentJSProxy, BesTVJSSystem.SystemJSCallback, BesTVJSAuth.JsAuthCallback {
    /**
     * Static, so it is shared by every instance; resolveRequestCode gives a channel equal to it
     * defaultRequestCode when no explicit code was set.
     */
    public static int payChannelId;
    public static int defaultRequestCode = 2000;
    public AsynPsManager asyncPsManager = null;
    /**
     * Becomes true only through setJsRunning, which onJsParamError(0) calls; checkJsRunningStatus
     * keeps polling while it is false.
     */
    public boolean jsRunning = false;
    //home键的广播接收器
    public BroadcastReceiver homeKeyReceiver = null;
    public BesTVWebView webView;

    public PaymentExecuter paymentExecuter = null;
    /**
     * Filled by setPaymentParam and emptied by resetPaymentParams, then handed to the executor on
     * each startOrderByInterfaces; its "requestCode" entry overrides the channel-based request
     * code.
     */
    public final Map<String, String> paymentParams = new HashMap<>();

    /**
     * For MSG_PARAM_ERROR and MSG_AUTH_ERROR, msg.arg1 carries the error code that
     * showResultDialog maps to a dialog type.
     */
    private static final int MSG_PARAM_ERROR = 3;
    private static final int MSG_AUTH_TIME_OUT = 4;
    private static final int MSG_AUTH_ERROR = 5;
    private static final int MSG_AGENT_ORDER_RESULT = 6;
    private static final int MSG_CHECK_JS_RUNNING_STATUS = 7;

    public Handler handler = new MessageHandler(this);

    /**
     * Holds the activity only weakly, so the delayed timeout and poll messages queued on it do not
     * keep a closed activity in memory.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<PayAgentActivity> activityRef;

        public MessageHandler(PayAgentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.showLog("PayAgentActivity", "handleMessage,msg.what=" + msg.what);
            // If the activity has already been collected, the message is dropped with no effect.
            if (activityRef.get() != null) {
                PayAgentActivity.dispatchMessage(activityRef.get(), msg.what, msg.arg1);
            }
        }
    }

    /**
     * Every handler message goes through here to handleMessageWhat; errorCode is msg.arg1 and is
     * only used by the error cases.
     */
    public static void dispatchMessage(PayAgentActivity activity, int msWhat, int errorCode) {
        activity.handleMessageWhat(msWhat, errorCode);
    }

    public static boolean isJsRunning(PayAgentActivity activity) {
        return activity.jsRunning;
    }

    public static void checkJsRunningStatusStatic(PayAgentActivity activity) {
        activity.checkJsRunningStatus();
    }

    public class AuthenWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished page load starts the JS-running poll; the catch keeps an exception in
            // the poll from escaping the WebView callback.
            LogUtils.showLog("PayAgentActivity", "onPageFinished,mJsRunning=" + isJsRunning(PayAgentActivity.this) + ",url = " + url);
            try {
                checkJsRunningStatusStatic(PayAgentActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.showLog("PayAgentActivity", "AuthenWebViewClient,onReceivedError,errorCode=" + errorCode);
            Message message = Message.obtain();
            message.what = MSG_PARAM_ERROR;
            // error code shown in the result dialog: invalid web url
            message.arg1 = 7;
            handler.sendMessage(message);
        }

        @HbydReceiveSslErrorAnnotation(webviewIndex = 0, handlerIndex = 1, errorIndex = 2)
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.debug("PayAgentActivity", "onReceivedSslError : SSL error = " + error);
            // Cancelling stops the load, so a page with a certificate error is never shown; the
            // poll then keeps waiting until the 30-second timeout shows dialog 9.
            handler.cancel();
        }
    }

    public final void registerHomeKeyReceiver() {
        LogUtils.showLog("PayAgentActivity", "registerHomeKeyReceiver");
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeFilter.addAction("android.intent.action.HOME_KEY_PRESSED");
        // Registered on the application context and unregistered there in onDestroy, so the pair
        // must use the same context.
        getApplicationContext().registerReceiver(homeKeyReceiver, homeFilter);
    }

    public class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.showLog("PayAgentActivity", "HomeKeyReceiver,onReceive");
            String action = intent.getAction();
            String reason = intent.getStringExtra("reason");
            // Accepts either the explicit home-key action or a close-system-dialogs broadcast
            // whose "reason" extra is "homekey"; any other reason is ignored, and a missing reason
            // is handled by the null check.
            if (action.equals("android.intent.action.HOME_KEY_PRESSED") || ((null != reason) && reason.equals("homekey"))) {
                LogUtils.showLog("PayAgentActivity", "HomeKeyReceiver,onReceive press home key......");
                // Uses asyncPsManager, which onCreate assigns before registering this receiver.
                asyncPsManager.onOrderCancel();
                closeThisActivity();
            }
        }
    }

    public final void showWebViewContent() {
        // Scales the page against a 1280-pixel-wide layout, so a page built for 1280 fills a wider
        // or narrower screen.
        webView.setInitialScale(getScale(getWindowManager()));
        webView.setWebViewClient(new AuthenWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.requestFocusFromTouch();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setCacheMode(2);
        webView.getSettings().setDomStorageEnabled(true);

        String url = asyncPsManager.getOrderConfirmUrl();
        LogUtils.showLog("PayAgentActivity", "showWebViewContent,url=" + url);
        // With no order URL there is nothing to load, so the timers are cleared and error 5 (auth
        // address failure) is shown at once.
        if ((null == url) || url.equalsIgnoreCase("")) {
            clearTimers();
            showResultDialog(5);
            return;
        }

        // The random t value makes every URL different; for a base URL X the final URL becomes
        // X?authstatus=2&t=<random>&DisplayMode=0.
        url = url + "?authstatus=2&t=" + Math.random();

        url = url + "&DisplayMode=" + getDisplayMode();
        LogUtils.showLog("PayAgentActivity", "showWebViewContent,final url=" + url);
        webView.loadUrl(url);

        webView.reload();
        // The bridge objects are added only here, after the load call, and every bridge except the
        // log and voice ones holds this activity for its callbacks.
        registerJsInterfaces();
    }

    public final void setupLoadingDialog() {
        DialogFacade.getInstance().showProgress(this);
        // The progress dialog and the timeout start together, and hideDialogView or
        // showResultDialog removes them.
        scheduleAuthTimeout();
    }

    public final void scheduleAuthTimeout() {
        // After 30000 ms without clearTimers, MSG_AUTH_TIME_OUT reaches handleMessageWhat, which
        // shows error 9 (order URL timeout).
        handler.sendEmptyMessageDelayed(MSG_AUTH_TIME_OUT, 30000L);
    }

    public final void checkJsRunningStatus() {
        LogUtils.showLog("PayAgentActivity", "checkJsRunningStatus,mJsRunning=" + jsRunning + ",mWebView.getUrl()=" + webView.getUrl());
        // Once the page has reported, the timeout and any pending poll are removed and the hidden
        // WebView is made visible and focused.
        if (jsRunning) {
            clearTimers();
            hideDialogView();
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
                webView.requestFocus();
            }
        } else {
            // Otherwise the check runs again in 500 ms; the loop ends only when jsRunning turns
            // true or clearTimers removes the queued message.
            Message message = Message.obtain();
            message.what = MSG_CHECK_JS_RUNNING_STATUS;
            handler.sendMessageDelayed(message, 500L);
        }
    }

    public final Point getDisplaySize(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        Display dis = wm.getDefaultDisplay();
        dis.getMetrics(dm);
        LogUtils.showLog("PayAgentActivity", "getDisplaySize : widthPixels = " + dm.widthPixels + ", heightPixels = " + dm.heightPixels + ", density = " + dm.density + ", display.height=" + dis.getHeight() + ", display.width=" + dis.getWidth() + ", densityDpi=" + dm.densityDpi + ", xdpi=" + dm.xdpi + ", density=" + dm.density);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public final Point getDefaultDisplaySize() {
        return new Point(1280, 720);
    }

    public int getScale(WindowManager wm) {
        Point dis = getDisplaySize(wm);
        Point defaultDis = getDefaultDisplaySize();

        // Integer percent of the 1280-pixel default width: 1920 gives 150, 1280 gives 100, and
        // 1366 gives 106 because 136600 / 1280 is truncated.
        int scale = (100 * dis.x) / defaultDis.x;

        LogUtils.showLog("PayAgentActivity", "getScale : " + scale);
        return scale;
    }

    public final void initAuthenProxy() {
        StringUtils.safeString(AuthenProxy.getInstance().getLocalModuleService("TM_ERR_CODE_PREFIX"));
    }

    /**
     * Returns 0 when the executor was started and -1 when there is no executor; the current
     * paymentParams and this activity as callback are set before each start.
     */
    public int startOrderByInterfaces() {
        LogUtils.showLog("PayAgentActivity", "startOrderByInterfaces");
        if (paymentExecuter != null) {
            paymentExecuter.setExtras(this.paymentParams);
            paymentExecuter.setCallback(this);
            paymentExecuter.startPaymentProcess();
            return 0;
        } else {
            LogUtils.error("PayAgentActivity", "startOrderByInterfaces fail, mPaymentExecuter is null!");
        }
        return -1;
    }

    /**
     * Called from onStop: outside start mode 0, leaving the screen while AsynPsManager is not in
     * auth cancels the order and closes the activity.
     */
    public void finishIfUnpaid() {
        try {
            if (isStartModeSet()) {
                if (!asyncPsManager.isInAuth()) {
                    asyncPsManager.onOrderCancel();
                    closeThisActivity();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelOrder() {
        asyncPsManager.onOrderCancel();
        closeThisActivity();
    }

    public final void jsOrderFail(String authCode, int errorCode) {
        LogUtils.showLog("PayAgentActivity", "jsOrderFail,fail,errCode=" + errorCode);
        // The hook runs before AsynPsManager is told of the error, then the auth is finished and
        // the activity closes.
        onOrderFailed(errorCode);
        asyncPsManager.onPayError(authCode, errorCode);
        asyncPsManager.finishAuth();
        closeThisActivity();
    }

    /**
     * Empty here; it is public and not final, so a subclass can react to a failed order before the
     * error is reported.
     */
    public void onOrderFailed(int errCode) {

    }

    @Override
    public void orderFinished(String authCode, int resultCode) {
        LogUtils.showLog("PayAgentActivity", "orderFinished,resultCode=" + resultCode);
        // 0 counts as success; 6200 re-initialises the pay view and cancels; every other code is
        // reported as error 5, for example resultCode 1 becomes jsOrderFail(authCode, 5).
        if (0 == resultCode) {
            asyncPsManager.onOrderSuccess();
            closeThisActivity();
        } else if (6200 == resultCode) {
            asyncPsManager.initPayView();
            cancelOrder();
        } else {
            LogUtils.showLog("PayAgentActivity", "orderFinished,fail,resultCode=" + resultCode);
            LogUtils.showLog("PayAgentActivity", "orderFinished, fail, resultCode been changed to 5 : wag payment exception");
            jsOrderFail(authCode, 5);
        }
    }

    public final int resolveRequestCode(int channel) {
        int requestCode = -1;
        if (paymentParams.containsKey("requestCode")) {
            // An explicit "requestCode" parameter wins; Integer.parseInt throws
            // NumberFormatException if the value is not a number, and an explicit "-1" falls
            // through to the channel rules.
            requestCode = Integer.parseInt(paymentParams.get("requestCode"));
        }
        int value = requestCode;
        if (value != -1) {
            return value;
        }
        // These checks read the channel field, which startPay sets before calling here; with no
        // explicit code, channel 4001 gives 5, a channel equal to payChannelId gives 2000 by
        // default, and any other gives 0.
        if (payChannelId == this.channel) {
            value = defaultRequestCode;
        } else if (4001 == this.channel) {
            value = 5;
        } else {
            value = 0;
        }

        return value;
    }

    @Override
    public int startPay(int channel, int startMode, String urlFirst, String packageName, String className) {
        LogUtils.showLog("PayAgentActivity", "payProxyInterfaceMethod,startPay,channel=" + channel + ",startMode=" + startMode + ",action=" + urlFirst + ",pkg=" + packageName + ",cls=" + className);
        // Stored before branching, so resolveRequestCode and isStartModeSet see this call's
        // values.
        this.channel = channel;
        this.startMode = startMode;
        // Mode 0 sets launch parameters and a request code before starting, mode 1 only records
        // the mode and returns 0, mode 5 starts with no launch parameters, and any other mode
        // returns -1.
        if (startMode == 0) {
            if (paymentExecuter != null) {
                int requestCode = resolveRequestCode(channel);
                paymentExecuter.setLaunchParams(urlFirst, packageName, className, requestCode);
                return startOrderByInterfaces();
            }
            return -1;
        } else if (1 == startMode) {
            return 0;
        } else if (5 == startMode) {
            return startOrderByInterfaces();
        } else {
            LogUtils.error("PayAgentActivity", "startPay,The start Mode is undefined!!");
            return -1;

        }
    }

    public final void clearTimers() {
        LogUtils.showLog("PayAgentActivity", "clearTimers,");
        // Only the timeout and the poll are delayed messages, so removing these two stops all
        // pending timers.
        handler.removeMessages(MSG_AUTH_TIME_OUT);
        handler.removeMessages(MSG_CHECK_JS_RUNNING_STATUS);
    }

    public void setJsRunning(boolean zJsRunning) {
        this.jsRunning = zJsRunning;
    }

    public final void handleMessageWhat(int msWhat, int errorCode) {
        switch (msWhat) {
            case MSG_AUTH_TIME_OUT:
                LogUtils.showLog("PayAgentActivity", "handleMessage,MSG_AUTH_TIME_OUT");
                clearTimers();
                // The timeout shows error 9, not MSG_AUTH_TIME_OUT's own value 4, which
                // mapErrorType would map to a different dialog type.
                showResultDialog(9);
                return;
            // A page load error and a JS-reported error share one path: timers cleared, and the
            // arg1 code shown.
            case MSG_PARAM_ERROR:
                // no break
            case MSG_AUTH_ERROR:
                clearTimers();
                showResultDialog(errorCode);
                return;
            case MSG_CHECK_JS_RUNNING_STATUS:
                checkJsRunningStatus();
                return;
            case MSG_AGENT_ORDER_RESULT:
                // The payment result is read from fields that onPaymentResult set before posting
                // this message, so the WebView call runs on the handler's thread.
                LogUtils.showLog("PayAgentActivity", "handleMessage,call deliverPaymentResultToWebview,channelId=" + channelId + ",jsonStrToJs=" + jsonResultToJs);
                deliverPaymentResultToWebview(channelId, jsonResultToJs);
                return;
            default:
        }
    }

    public final void hideDialogView() {
        LogUtils.showLog("PayAgentActivity", "hideDialogView");
        DialogFacade.getInstance().dismiss();
        clearTimers();
    }

    public final ErrorType mapErrorType(int errorCode) {
        // Any code not listed, such as 8 or 0, falls back to the generic auth-fail type; for
        // example onJsParamError(3) ends up as the product-parameter error.
        ErrorType errorType = ErrorType.ERROR_TYPE_AUTH_FAIL;
        switch (errorCode) {
            case 1:
                errorType = ErrorType.ERROR_TYPE_JS_AUTH_PARAM_ERROR;
                break;
            case 2:
                errorType = ErrorType.ERROR_TYPE_JS_USER_PARAM_ERROR;
                break;
            case 3:
                errorType = ErrorType.ERROR_TYPE_JS_PRODUCT_PARAM_ERROR;
                break;
            case 4:
                errorType = ErrorType.ERROR_TYPE_AUTH_TIME_OUT;
                break;
            case 5:
                errorType = ErrorType.ERROR_TYPE_GET_AUTH_ADDRESS_FAIL;
                break;
            case 6:
                errorType = ErrorType.ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL;
                break;
            case 7:
                errorType = ErrorType.ERROR_TYPE_INVALID_WEB_URL;
                break;
            case 9:
                errorType = ErrorType.ERROR_TYPE_GET_ORDER_URL_TIMEOUT;
                break;
            default:
                break;
        }
        return errorType;
    }

    /**
     * A new listener is made for each button, and cancel and confirm behave the same: report error
     * 5 with an empty auth code, finish the auth and close.
     */
    public final DialogCallback createResultDialogListener() {
        return new DialogCallback() {


            @Override
            public void onClick(ConfirmDialog confirmView) {
                LogUtils.debug("PayAgentActivity", "returnFailBack");
                confirmView.close();
                asyncPsManager.onPayError("", 5);
                asyncPsManager.finishAuth();
                closeThisActivity();
            }
        };
    }

    public final void showResultDialog(int errorCode) {
        // Dismisses the progress dialog first so the error dialog replaces it rather than stacking
        // on top.
        DialogFacade.getInstance().dismiss();
        LogUtils.showLog("PayAgentActivity", "showResultDialog,errCode=" + errorCode);
        ErrorDlgConfig errorDlgConfig = new ErrorDlgConfig.Builder(this).setErrorType(mapErrorType(errorCode)).setCancelListener(createResultDialogListener()).setConfirmListener(createResultDialogListener()).build();
        DialogFacade.getInstance().showErrorDialogByConfig(errorDlgConfig);
    }

    /**
     * Appended to the order URL as the DisplayMode value; a subclass can override it.
     */
    public String getDisplayMode() {
        return "0";
    }

    /**
     * Both stay -1 until startPay runs; a start mode of -1 counts as set for isStartModeSet, so
     * finishIfUnpaid can cancel before any payment starts.
     */
    public int channel = -1;
    public int startMode = -1;

    @Override
    public void startActivityForResult(Intent intent, int requestCode, boolean useResult) {
        // Chooses between a launch that returns a result to onActivityResult and a plain launch,
        // both through the uiutils wrappers.
        if (useResult) {
            uiutils.startActivityForResultSafely(PayAgentActivity.this, intent, requestCode);
        } else {
            uiutils.startActivitySafely(PayAgentActivity.this, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.showLog("PayAgentActivity", "onActivityResult");
        // Hands every returned result to the executor, which onCreate builds; its outcome comes
        // back through onPaymentResult.
        paymentExecuter.handlePaymentResult(requestCode, resultCode, data);

    }

    public String jsonResultToJs = null;
    public String channelId = null;

    @Override
    public void onPaymentResult(String strJson) {
        Message msg = Message.obtain();
        msg.what = MSG_AGENT_ORDER_RESULT;
        // channelId is always "0" here; both values are kept in fields because a Message posted
        // this way carries only its what code.
        channelId = "0";
        jsonResultToJs = strJson;
        LogUtils.showLog("PayAgentActivity", "handleFinalPaymentResult,jsonStrToJs=" + jsonResultToJs);
        handler.sendMessage(msg);
    }

    public void deliverPaymentResultToWebview(String channelId, String strJson) {
        LogUtils.showLog("PayAgentActivity", "deliverPaymentResultToWebview,orderID=" + channelId + ",jsonResult=" + strJson);
        LogUtils.showLog("PayAgentActivity", "deliverPaymentResultToWebview, mWebView.getVisibility()" + webView.getVisibility());
        webView.setVisibility(View.VISIBLE);
        // Both values pass through toJsStringContent, so quotes or backslashes in the JSON cannot
        // end the single-quoted JavaScript string literals.
        webView.loadUrl("javascript:(function(){ window.payCallback( '" + toJsStringContent(channelId) + "','" + toJsStringContent(strJson) + "')  })()");
    }

    private static String toJsStringContent(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == '.' || c == ':' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    public void registerJsInterfaces() {
        JavaScriptInterface jsInterface = new JavaScriptInterface(this);
        // Each object is reachable from page script under the given global name; one BesTVJSSystem
        // instance serves the names App, BestvSystem and BesTVSystem, so they share its state.
        webView.addJavascriptInterface(jsInterface, "BesTV");
        payProxyInterface = PayProxyInterfaceBuilder.INSTANCE.BuildPayProxyInterface(this);
        webView.addJavascriptInterface(payProxyInterface, "BesTVPayProxy");
        PayJavaScriptInterface payJsInterface = PayJavaScriptInterfaceBuilder.INSTANCE.BuildPayJavaScriptInterface(this);
        webView.addJavascriptInterface(payJsInterface, "Android");
        BesTVJSSign jsSignInterface = new BesTVJSSign(this);
        // 加签名运算类
        webView.addJavascriptInterface(jsSignInterface, "BesTVSign");
        BesTVJSSystem bJsSystem = new BesTVJSSystem(this);
        // The system bridge gets both the WebView and this activity as callback, which is how
        // onExit reaches here.
        bJsSystem.setWebView(webView);
        bJsSystem.setSystemJSCallback(this);
        webView.addJavascriptInterface(bJsSystem, "App");
        // System接口
        // 支持
        // App和BestvSystem接口
        webView.addJavascriptInterface(bJsSystem, "BestvSystem");
        webView.addJavascriptInterface(bJsSystem, "BesTVSystem");
        // Log接口
        BesTVJSLog bJsLog = new BesTVJSLog();
        webView.addJavascriptInterface(bJsLog, "Log");
        webView.addJavascriptInterface(bJsLog, "Logger");
        // 自已的Auth接口
        BesTVJSAuth bJsAuth = new BesTVJSAuth(this);
        webView.addJavascriptInterface(bJsAuth, "BestvAuth");
        webView.addJavascriptInterface(bJsAuth, "BesTVAuth");
        BesTVJSVoice bJsVoice = new BesTVJSVoice();
        webView.addJavascriptInterface(bJsVoice, "BesTVVoice");
        // The phone-logon bridge exists only when local config supports phone logon, so the page
        // must check for it before use.
        if (ConfigManager.getInstance().getLocalConfig().supportPhoneLogon()) {
            // 手机登陆
            BesTVJSUserLogon bJsLogon = new BesTVJSUserLogon(this);
            webView.addJavascriptInterface(bJsLogon, "BesTVJSUserLogon");
        }

    }

    public boolean isStartModeSet() {
        // True for every mode except 0, including the initial -1.
        return startMode != 0;
    }

    public AuthCallbackDispatcher jsCallBackProxy;
    public PayProxyInterface payProxyInterface;

    @Override
    public void onAuthResult(AuthResult result, String authType, AuthParam extra) {
        // The three auth callbacks only forward to the dispatcher, which onCreate builds around
        // the WebView.
        jsCallBackProxy.dispatchAuthResult(result, authType, extra);
    }

    @Override
    public void onUnsubscribeResult(AuthResult result, String authType) {
        jsCallBackProxy.dispatchUnsubscribeResult(result, authType);
    }

    @Override
    public void onOrderResult(AuthResult result, String authType) {
        jsCallBackProxy.dispatchOrderResult(result, authType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and the WebView found before it is hidden, wrapped by the
        // dispatcher or loaded below.
        initWebView();
        this.webView.setVisibility(View.GONE);
        // start show imge
        setupLoadingDialog();
        jsCallBackProxy = new AuthCallbackDispatcher(this.webView);
        final Intent intent = getIntent();
        final String authParamJSON = intent.getStringExtra("AuthParam");
        // asyncPsManager must be assigned before showWebViewContent reads its order URL and before
        // the home-key receiver can fire.
        asyncPsManager = AsynPsManagerBuilder.INSTANCE.getAsynPsManager();
        asyncPsManager.loginBeforeOrder();
        asyncPsManager.setAuthParamJson(authParamJSON);
        // Built before the page loads, so startPay calls from page script find an executor instead
        // of returning -1.
        paymentExecuter = PaymentExecuterBuilder.INSTANCE.BuildPaymentExecuter(this);
        initAuthenProxy();
        showWebViewContent();
        registerHomeKeyReceiver();
    }

    public final void initWebView() {
        setContentView(R.layout.authagent);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);

        webView = (BesTVWebView) findViewById(R.id.auth_webview);
        // Passed to BesTVJSCallBack's static setter before any page or bridge is loaded.
        BesTVJSCallBack.setWebView(webView);
    }

    @Override
    public void sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:PayAgentActivity", "sendPageVisitedEvnoRio");

        PageVisitedEvnoRio evnoRio = new PageVisitedEvnoRio();

        //页面信息
        evnoRio.setPageName("OrderPage");
        evnoRio.setPageType(6);

        //上一页面信息
        evnoRio.setContentType(99);
        evnoRio.setContentCode("");
        evnoRio.setContentCategory("");

        evnoRio.setEnterTime(mEnterCurPageTime);     //进入页面时间
        evnoRio.setLeaveTime(mLeaveCurPageTime);     //离开页面时间

        ServiceLocator.getInstance().getStatsService().writeLog(evnoRio);          //写入统计文件

    }

    @Override
    public void onJsParamError(int errorCode) {
        LogUtils.showLog("PayAgentActivity", "onJsParamError, errorCode=" + errorCode);
        // Code 0 is the page's all-clear and makes the next poll reveal the WebView; any other
        // code is posted as MSG_AUTH_ERROR so the dialog opens on the handler's thread.
        if (errorCode == 0) {
            setJsRunning(true);
        } else {
            Message message = Message.obtain();
            message.arg1 = errorCode;
            message.what = MSG_AUTH_ERROR;
            handler.sendMessage(message);
        }

    }

    @Override
    public void resetPaymentParams() {
        paymentParams.clear();
    }

    @Override
    public void setPaymentParam(String key, String value) {
        paymentParams.put(key, value);
    }

    @Override
    public void paymentResult(boolean success) {
        // Only a successful result closes the activity; a false value leaves the page open.
        if (!isFinishing()) {
            if (success) {
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        // Runs before the base onStop so the order is cancelled while the activity is still in its
        // stopped-but-alive state.
        finishIfUnpaid();
        super.onStop();
    }

    @Override
    public void onExit() {
        LogUtils.debug("PayAgentActivity", ">> onExit.");
        if (!isFinishing()) {
            finish();
        }
    }

    public void closeThisActivity() {
        LogUtils.showLog("PayAgentActivity", "closeThisActivity....");
        clearTimers();
        finish();
    }

    @Override
    public void onDestroy() {
        LogUtils.showLog("PayAgentActivity", "onDestroy.....");
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, so failures are caught to let the WebView cleanup still run.
            getApplicationContext().unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != webView) {
            // The WebView is detached from its parent before it is stopped and destroyed; the
            // teardown calls are wrapped so one failure does not skip super.onDestroy.
            ViewParent parent = webView.getParent();
            if (null != parent) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(webView);

            }
            webView.stopLoading();
            try {
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
