/*
 * Gives page JavaScript five logging calls through @JavascriptInterface, each forwarded to
 * LogUtils under one fixed tag. d and log write at debug level, e and w at error level, and i goes
 * through showLog.
 */
package com.lanvezo.ott.web;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;

public class BesTVJSLog
{
    private static final String TAG = "BesTVJSLog";

    @JavascriptInterface
    public void d(String log)
    {
        LogUtils.debug(TAG, log);
    }
    
    @JavascriptInterface
    public void e(String log)
    {
        LogUtils.error(TAG, log);
    }

    @JavascriptInterface
    public void i(String log)
    {
        LogUtils.showLog(TAG, log);
    }
    
    @JavascriptInterface
    public void log(String log)
    {
        LogUtils.debug(TAG, log);
    }

    @JavascriptInterface
    public void w(String log)
    {
        LogUtils.error(TAG, log);
    }
}
