package app.marketing;

import android.webkit.WebView;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.web.BesTVJSCallBack;
import com.lanvezo.ott.web.JSCallBackParam;

/**
 * Hands auth, order, unsubscribe and player results back to the page of a web view as BesTV JS
 * events (BesTVJSCallBack): param1 the return code, param2 the result as JSON, param3 the extra
 * content, param4 the auth param as JSON.
 */
public class AuthCallbackDispatcher {
    private final BesTVJSCallBack jsCallBack = new BesTVJSCallBack();

    public AuthCallbackDispatcher(WebView webView) {
        jsCallBack.mWebView = webView;
    }

    private JSCallBackParam build(AuthResult result, String content) {
        JSCallBackParam param = new JSCallBackParam();
        if (result != null) {
            param.param1 = String.valueOf(result.getReturnCode());
            param.param2 = JsonUtils.ObjToJson(result);
        }
        param.param3 = content;
        return param;
    }

    public void dispatchAuthResult(AuthResult result, String content, AuthParam authParam) {
        JSCallBackParam param = build(result, content);
        if (authParam != null) {
            param.param4 = JsonUtils.ObjToJson(authParam);
        }
        jsCallBack.notifyAuthEvent(param);
    }

    public void dispatchOrderResult(AuthResult result, String content) {
        jsCallBack.notifyOrderEvent(build(result, content));
    }

    public void dispatchUnsubscribeResult(AuthResult result, String content) {
        jsCallBack.notifyUnsubscribeEvent(build(result, content));
    }

    public void dispatchMediaPlayerEvent(int eventType, int eventParam0, int eventParam1) {
        JSCallBackParam param = new JSCallBackParam();
        param.param1 = String.valueOf(eventType);
        param.param2 = String.valueOf(eventParam0);
        param.param3 = String.valueOf(eventParam1);
        jsCallBack.notifyPlayerEvent(param);
    }
}
