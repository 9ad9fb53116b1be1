/*
 * Turns JSON-encoded authorization requests into calls on a shared auth service or order service,
 * and returns the JSON-encoded result. Each check method follows the same path: parse the JSON
 * into an AuthParam, pass it with the caller's mode to one service method, then serialize the
 * returned result wrapper. Both services are built once in the constructor and kept for the life
 * of the instance, which getInstance creates on first use. Ordering additionally sends an
 * order-end broadcast after the order call returns.
 */
package app.authen;

import android.content.Context;
import android.content.Intent;

import app.authen.convert.PsAuthService;
import app.authen.convert.PsManagerFactory;
import app.env.EnvOttContext;
import app.pay2.OrderApi;
import app.pay2.PayManagerHolder;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * 鉴权代理对象
 */

public class AuthProxy {
    public static AuthProxy instance = null;
    public PsAuthService psManager = null;
    public OrderApi payManager = null;
    public String defaultResult = "";

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * constructor is public, so other instances can still be made directly.
     */
    public static AuthProxy getInstance() {
        if (instance == null) {
            instance = new AuthProxy();
        }
        return instance;
    }

    public AuthProxy() {
        // Both services come from their holder objects, each built with a null argument. Every
        // check method depends on psManager being set here, and the order methods depend on
        // payManager.
        psManager = PsManagerFactory.INSTANCE.BuildPsManager(null);
        payManager = PayManagerHolder.INSTANCE.BuildPayManager(null);

        // Serializes an exception result built with a null argument once, so getDefaultResult
        // returns the same prepared string without building it again.
        BesTVResult result = new BesTVResult();
        result.setExceptionReturn(null);

        defaultResult = JsonUtils.ObjToJson(result);
    }

    public String getDefaultResult() {
        return defaultResult;
    }

    public String checkSeriesAuth(String authParamJson, int mode) {
        // Parsing, the service call and serialization all run synchronously on the caller's
        // thread, so the method returns only after the service answers.
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authSingleItem(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkBasicAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authPlayUrls(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkVodAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        // Each check method is bound to exactly one service call, and the names do not line up;
        // here the Vod check goes to authReturnOk. Changing which service call a check uses means
        // editing this single line.
        BesTVResult result = psManager.authReturnOk(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkPlayAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authItemUrl(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkLiveAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authLocal(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkPsAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.auth(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkPayAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authMultiItems(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkBookAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authItemList(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkOrderAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authDisabled(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkCatalogAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authInputUrl(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String checkTvAuth(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        BesTVResult result = psManager.authNotApplicable(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String emptyAuthSuccess(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        // The returned JSON is a success wrapper around a fresh, empty AuthResult, built locally
        // without calling either service.
        AuthResult result = new AuthResult();

        BesTVResult bestvResult = new BesTVResult();
        bestvResult.setSuccessReturn();
        bestvResult.setResultObj(result);

        return JsonUtils.ObjToJson(bestvResult);
    }

    public String stubAuthResult(String authParamJson, int mode) {

        // Gives the same output as emptyAuthSuccess, but the request JSON is never parsed, so any
        // input string yields the success JSON.
        AuthResult result = new AuthResult();
        BesTVResult bestvResult = new BesTVResult();
        bestvResult.setSuccessReturn();
        bestvResult.setResultObj(result);

        return JsonUtils.ObjToJson(bestvResult);
    }

    /**
     * Unsubscribe (provider path "unsubcribe"): the one PsAuthService call the check* methods
     * leave unused.
     */
    public String unsubscribe(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        // Goes to authUnsupported on the auth service and serializes its result the same way the
        // check methods do.
        BesTVResult result = psManager.authUnsupported(authParam, mode);
        return JsonUtils.ObjToJson(result);
    }

    public String authPayOrderLegacy(String authParamJson, int mode) {
        // Delegates unchanged, so the legacy entry point also sends the order-end broadcast.
        return authPayOrder(authParamJson, mode);
    }

    public String authPayOrder(String authParamJson, int mode) {
        AuthParam authParam = JsonUtils.ObjFromJson(authParamJson, AuthParam.class);
        // The order goes to the pay service rather than psManager.
        BesTVResult result = payManager.order(authParam, mode);
        // The broadcast goes out after order returns and before serialization, whatever the result
        // says. If order throws, no broadcast is sent.
        sendOrderEndBroadcast();
        return JsonUtils.ObjToJson(result);
    }

    public final void sendOrderEndBroadcast() {
        LogUtils.debug("DoAuth", "[sendOrderEndBroadcast] " + "send order event broadcast");

        // The context is read from the environment singleton at send time, so it must be available
        // whenever an order completes.
        Context context = EnvOttContext.getInstance().getContext2();

        // Receivers match on this fixed action string; a receiver registered for any other action
        // will not get the event.
        Intent intent = new Intent("bestv.ott.action.auth.order.end");
        // Sent through the internal broadcast helper as a bare intent with no extras attached.
        uiutils.sendInternalBroadcast(context, intent);
    }


    public PsAuthService getPsManager() {
        return psManager;
    }
}
