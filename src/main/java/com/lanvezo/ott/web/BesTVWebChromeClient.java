/*
 * Answers JavaScript dialogs without showing any UI and forwards page-load progress to one
 * optional listener. Each dialog handler logs the message, completes the result at once and
 * returns true, which tells the WebView the dialog is handled, so no default dialog appears.
 */
package com.lanvezo.ott.web;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvezo.ott.utils.LogUtils;

public class BesTVWebChromeClient extends WebChromeClient
{
    private static final String TAG = "BesTVWebChromeClient";

    public static interface BesTVWebChromeClientProgListener
    {
        public void onWebChromeClientProg(int prog);
    }

    public BesTVWebChromeClientProgListener mProgListener = null;
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        LogUtils.error(TAG, String.format("JS Alert '%s' received from %s", message, url));
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        LogUtils.debug(TAG, String.format("JS Confirmation '%s' received from %s", message, url));
        // Always confirms, so the page's confirm() returns true without asking the user.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {

        LogUtils.debug(TAG, String.format("JS Prompt '%s' received from %s; Giving default value '%s'", message, url, defaultValue));
        // The page's prompt() gets its own default value back as the answer.
        result.confirm(defaultValue);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {
        // The superclass runs first, then the listener gets the same 0 to 100 value.
        super.onProgressChanged(view, progress);
        if (mProgListener != null)
        {
            mProgListener.onWebChromeClientProg(progress);
        }
    }

    public void setProgListener(BesTVWebChromeClientProgListener progListener)
    {
        mProgListener = progListener;
    }
}
