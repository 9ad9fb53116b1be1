/*
 * Hosts web pages in a WebView that turns device key presses into JavaScript keydown events for
 * the page. dispatchKeyEvent leaves keys to normal WebView handling when the shared environment
 * status is 1. Otherwise it passes them to handleKeyEvent, which maps the Android key code through
 * the shared JS key utility and injects the event with dispatchJsKeyEvent.
 */
package com.lanvezo.ott.pay.webview;

import app.env.EnvOttContext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvezo.ott.utils.JSKeyInfo;
import com.lanvezo.ott.utils.JSKeyUtilBuilder;
import com.lanvezo.ott.utils.LogUtils;

public class BesTVWebView extends WebView {
    public static String TAG = "Auth_BesTVWebView";

    /**
     * Each of the three constructors turns off password saving in the settings, so every
     * construction path ends with the same setting.
     */
    public BesTVWebView(Context context) {
        super(context);
        WebSettings ws = getSettings();
        ws.setSavePassword(false);
    }

    public BesTVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings ws = getSettings();
        ws.setSavePassword(false);
    }

    public BesTVWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings ws = getSettings();
        ws.setSavePassword(false);
    }

    /**
     * Builds a javascript: URL whose script creates a bubbling, cancelable keydown event, sets
     * both keyCode and which, and fires it on document.body; loadUrl runs it in the current page.
     * For keyCode 13 the script contains e.keyCode=13;e.which=13;.
     */
    public void dispatchJsKeyEvent(String key, int keyCode) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("javascript:(function()");
        stringBuilder.append("{var e=document.createEvent('Event');");
        stringBuilder.append("e.initEvent('keydown',true, true); ");
        stringBuilder.append("e.keyCode="+keyCode+";");
        stringBuilder.append("e.which="+keyCode+";");
        stringBuilder.append("document.body.dispatchEvent(e);})()");
        loadUrl(stringBuilder.toString());
    }

    /**
     * Back and Escape key-down are consumed here and never reach the page. Key-up of any other key
     * returns false with no script. Everything else, including Back or Escape key-up, is
     * translated and sent to the page, and the translation's handleIt flag becomes the result.
     */
    public final boolean handleKeyEvent(int keyCode, KeyEvent event){

        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.debug(TAG, "return back key-down", new Object[0]);
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            LogUtils.debug(TAG, "return key-up", new Object[0]);
            return false;
        }

        JSKeyInfo jsKeyInfo = JSKeyUtilBuilder.INSTANCE.getJSKeyUtilInstance().convertKeyToJsKey(keyCode);
        boolean ret = jsKeyInfo.handleIt;
        LogUtils.showLog(TAG, "    translate key "+keyCode+" ----> "+jsKeyInfo.keyCode+", key = "+jsKeyInfo.keyName, new Object[0]);
        dispatchJsKeyEvent(jsKeyInfo.keyName,jsKeyInfo.keyCode);
        LogUtils.showLog(TAG, "leave webviewKeyEvent : return " + ret, new Object[0]);
        return ret;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.showLog(TAG, "dispatchKeyEvent : " + event, new Object[0]);
        // Status 1 keeps plain WebView key handling; any other status routes every key through the
        // JavaScript translation.
        if(EnvOttContext.getInstance().getStatus() == 1)
            return super.dispatchKeyEvent(event);
        else {
            int keyCode = event.getKeyCode();
            return handleKeyEvent(keyCode, event);
        }
    }
}
