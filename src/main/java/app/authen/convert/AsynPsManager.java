/*
 * Keeps the state of one order-and-authorization round in a lazily created singleton.
 * setAuthParamJson stores the request JSON and its parsed form. The pay callbacks then either
 * record a failure code or call doAuthAfterOrder, which re-sends the stored JSON through
 * AuthProxy. Outcomes land in the result and authResult fields, and finishAuth sets inAuth for
 * isInAuth to report. doAuth, sendSms and subscribe only forward their results to BesTVJSCallBack
 * events.
 */
package app.authen.convert;

import android.content.Context;

import app.authen.AuthProxy;
import app.config.ConfigManager;
import app.env.EnvOttContext;
import com.lanvezo.ott.authagent.jsinterface.BesTVJSCallBack;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import pay.PayTask;

public class AsynPsManager {
    public static AsynPsManager instance;
    public Context context;
    public boolean inAuth;
    public AuthResult authResult;
    public BesTVResult result;
    public AuthParam authParam;
    public PayTask epayLauncher;
    public String productListStr;
    public String authParamJson;
    public String tag = "AsynPsManager";

    public AsynPsManager() {
        this.context = null;
        this.inAuth = false;
        this.productListStr = null;
        this.authResult = null;
        this.result = null;
        this.authParam = null;
        this.authParamJson = null;
        // Replaces the null set above with the context from EnvOttContext, which initPayView and
        // onOrderSuccess pass on.
        this.context = EnvOttContext.getInstance().getContext2();
    }

    public static AsynPsManager getInstance() {
        if (instance == null) {
            instance = new AsynPsManager();
        }
        return instance;
    }

    /**
     * Only successful results are converted to an AuthResult. A String is parsed as JSON directly,
     * and any other object is serialised to JSON and parsed back. Any failure, including a null
     * result, is printed and the input is returned as it came, so a caller can still get a raw
     * object or null.
     */
    public BesTVResult parseResult(BesTVResult result) {
        try {
            if (result.isSuccessed()) {
                Object resultObj = result.getResultObj();
                AuthResult authResult = (AuthResult) JsonUtils.ObjFromJson(
                        (String) (resultObj instanceof String ? resultObj : JsonUtils.ObjToJson(resultObj)),
                        AuthResult.class);
                result.setResultObj(authResult);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public BesTVResult getResult() {
        return this.result;
    }

    public void doAuth(AuthParam authParam) {
        LogUtils.showLog(this.tag, "doAuth param");
        AuthProxy authProxy = AuthProxy.getInstance();
        authProxy.getDefaultResult();
        int timeout = 30000;
        // Sends the param as JSON with a timeout of 30000 and parses the JSON reply into a
        // BesTVResult below.
        String strResult = authProxy.checkPsAuth(JsonUtils.ObjToJson(authParam), timeout);
        LogUtils.showLog(this.tag, "doAuthAfterOrder,result=" + strResult);
        BesTVResult result = (BesTVResult) JsonUtils.ObjFromJson(strResult, BesTVResult.class);
        // The converted result goes only to the JS auth event; the result and authResult fields
        // are left as they were.
        BesTVJSCallBack.notifyAuthEvent(parseResult(result));
    }

    public void doAuthAfterOrder(Context context) {
        LogUtils.showLog(this.tag, "doAuthAfterOrder");
        AuthProxy authProxy = AuthProxy.getInstance();
        authProxy.getDefaultResult();
        // Uses the JSON saved by setAuthParamJson, so that must run before an order completes or a
        // null param is sent.
        String strResult = authProxy.checkPsAuth(this.authParamJson, 30000);
        LogUtils.showLog(this.tag, "doAuthAfterOrder,result=" + strResult);
        BesTVResult result = (BesTVResult) JsonUtils.ObjFromJson(strResult, BesTVResult.class);
        result = parseResult(result);
        // A missing or unconverted result object is recorded as failure code -1, and the round
        // ends there.
        if (result.getResultObj() == null || !(result.getResultObj() instanceof AuthResult)) {
            LogUtils.showLog(this.tag, "doAuthAfterOrder,network error.............");
            setAuthFailResult(-1);
            finishAuth();
            return;
        }
        this.authResult = (AuthResult) result.getResultObj();
        this.result = result;
        // Any code other than 1 is kept as returned, and the round still ends through finishAuth
        // below.
        if (this.authResult.getReturnCode() == 1) {
            LogUtils.showLog(this.tag, "doAuthAfterOrder,auth success");
            // 订购后鉴权成功，返回码改为2
            this.authResult.setReturnCode(2);
            this.result.setResultObj(this.authResult);
            finishAuth();
            return;
        }
        LogUtils.showLog(this.tag, "doAuthAfterOrder,auth fail");
        finishAuth();
    }

    /**
     * Sets the inAuth flag, which isInAuth reports until clearInAuth resets it.
     */
    public void finishAuth() {
        setInAuth(true);
    }

    public AuthParam getAuthParam() {
        return this.authParam;
    }

    public String getOrderConfirmUrl() {
        AuthenProxy authProxy = AuthenProxy.getInstance();
        UserProfile userProfile = authProxy.getUserProfile();
        // Falls back to the second pay agent address only when the first is null; an empty first
        // address is returned as it is.
        String orderConfirmUrl = userProfile.getPayAgentAddress();
        if (orderConfirmUrl == null) {
            orderConfirmUrl = userProfile.getPayAgentAddress2();
        }
        LogUtils.showLog(this.tag, "setOrderConfirmUrl,mOrderconfirmUrl=" + orderConfirmUrl);
        return orderConfirmUrl;
    }

    public String getProductListStr() {
        LogUtils.showLog(this.tag, "getProdList,productListStr=" + this.productListStr);
        return this.productListStr;
    }

    public void initPayView() {
        this.epayLauncher = new PayTask();
        this.epayLauncher.pay("com.lanvezo.epay.view", null, "0", this.context);
    }

    public void loginBeforeOrder() {
        // The operator login runs only when isJsdxOem is true. Any error it throws is printed and
        // ignored so the order can go on.
        boolean isJsdx = EnvOttContext.getInstance().isJsdxOem();
        if (isJsdx) {
            try {
                LogUtils.showLog(this.tag, "call oper login before order");
                AuthenProxy.getInstance().operLogin(null);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendSms(AuthParam authParam) {
        LogUtils.showLog(this.tag, "call sendSms");
        AuthProxy authProxy = AuthProxy.getInstance();
        int timeout = 30000;
        BesTVResult result = authProxy.getPsManager().authUnsupported(authParam, timeout);
        BesTVJSCallBack.notifySendSmsEvent(result);
    }

    /**
     * Replaces both result fields with fresh objects carrying the given code. The outer result is
     * marked as a successful return, so the failure shows only in the return code, for example -1
     * after a bad reply or 5 after a pay error or cancel.
     */
    public void setAuthFailResult(int authResultCode) {
        this.result = new BesTVResult();
        this.authResult = new AuthResult();
        this.authResult.setReturnCode(authResultCode);
        this.result.setResultObj(this.authResult);
        LogUtils.showLog(this.tag, "setAuthFailResult,resultCode=" + authResultCode);
        this.result.setSuccessReturn();
    }

    public void setAuthParamJson(String authParamJson) {
        this.authParamJson = authParamJson;
        // Parsing must come first because setExtParams and the product list both read the parsed
        // AuthParam.
        this.authParam = (AuthParam) JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        setExtParams(this.authParam);
        this.productListStr = this.authParam.getProductListStr();
    }

    public void setInAuth(boolean inAuth) {
        this.inAuth = inAuth;
    }

    public boolean isInAuth() {
        return this.inAuth;
    }

    public void clearInAuth() {
        this.inAuth = false;
    }

    public final void setExtParams(AuthParam authParam) {
        String targetOem = ConfigManager.getInstance().getTargetOem();
        // Only these three target OEM values, compared ignoring case, get an extra param string;
        // for any other target the AuthParam is left untouched.
        if ("SDYD".equalsIgnoreCase(targetOem) || "SXYD".equalsIgnoreCase(targetOem) || "LNYD".equalsIgnoreCase(targetOem)) {
            String extParamStr = InactivityMonitor.buildExtParamStr(authParam);
            LogUtils.showLog(this.tag, "authParamStr = " + extParamStr);
            authParam.setExtParamStr(extParamStr);
        }
    }

    public void subscribe(AuthParam authParam) {
        LogUtils.showLog(this.tag, "call subscribe");
        AuthProxy authProxy = AuthProxy.getInstance();
        int timeout = 30000;
        BesTVResult result = authProxy.getPsManager().authSingleItem(authParam, timeout);
        BesTVJSCallBack.notifySubscribeEvent(result);
    }

    public void onMessage(String message) {
    }

    public void onPayError(String errorCode, int actionId) {
        // Records code 5 as onOrderCancel does, but does not call finishAuth, so the inAuth flag
        // is left as it was.
        setAuthFailResult(5);
    }

    public void onOrderSuccess() {
        LogUtils.showLog(this.tag, "onOrdersuccess，call-->doAuthAfterOrder");
        // A completed order is followed by a fresh authorization check against the stored request
        // JSON.
        doAuthAfterOrder(this.context);
    }

    public void onOrderCancel() {
        LogUtils.showLog(this.tag, "onUserCancelOrder");
        setAuthFailResult(5);
        finishAuth();
    }
}
