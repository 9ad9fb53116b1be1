/*
 * Delivers native events to the page in a WebView by loading "javascript:" URLs. These URLs call
 * the page's onBesTVEvent or onFling functions, or dispatch a synthetic keydown. Each notify
 * method fills a JSCallBackParam with a fixed type and id pair. createJSCBParam copies the param,
 * replaces missing values and strips line breaks, then serializes it to JSON, and escapeJSString
 * fits that JSON into a single-quoted JS literal. Nothing is delivered until setWebView supplies a
 * view, and setViewSize supplies the sizes used to scale fling coordinates. onBesTVEvent posts the
 * load to the WebView's thread, while loadVoiceJs, fling and key events load it on the calling
 * thread.
 */
package com.lanvezo.ott.web;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTVJSCallBack
{
    private final String TAG = BesTVJSCallBack.class.getSimpleName();

    /**
     * Gate read by onBesTVEvent and loadVoiceJs; onBesTVEvent reads it again when its posted task
     * runs, while fling and key events do not read it at all.
     */
    public boolean mbJsOn = true;
    public WebView mWebView = null;
    /**
     * Set by setViewSize; only the x values of these sizes are read, to scale fling coordinates.
     */
    public Point mViewSize = null;
    public Point mPageSize = null;
    /**
     * Holds the last command onBesTVEvent queued; nothing in this class reads it back.
     */
    public String runCmd = null;

    /**
     * Works on a copy, so the caller's object keeps its nulls and line breaks; only type, id and
     * the four params reach the JSON.
     */
    private String createJSCBParam(JSCallBackParam param)
    {
        JSCallBackParam cbParam = new JSCallBackParam();

        cbParam.type = param.type;
        cbParam.id = param.id;
        cbParam.param1 = safeJSCallBackParam(param.param1);
        cbParam.param2 = safeJSCallBackParam(param.param2);
        cbParam.param3 = safeJSCallBackParam(param.param3);
        cbParam.param4 = safeJSCallBackParam(param.param4);

        String res = JsonUtils.ObjToJson(cbParam);
        LogUtils.debug(TAG, "crateJSCBParam2 : " + res);
        return res;
    }

    private boolean isJsOn()
    {
        return mbJsOn;
    }

    /**
     * Escapes text for a single-quoted JavaScript string literal in one pass, so a backslash added
     * here is never escaped again, e.g. x'y\z becomes x\'y\\z. U+2028 and U+2029 are escaped
     * because JavaScript treats them as line terminators inside string literals.
     */
    private String escapeJSString(String text)
    {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String safeJSCallBackParam(String param)
    {
        // Missing values become "0", so each of the four fields serializes as a string.
        if (StringUtils.isNull(param))
        {
            param = "0";
        }
        return param.replaceAll("\r|\n", "");    //去掉字符串中的換行
    }

    /**
     * Builds the same command as onBesTVEvent, but loads it directly on the calling thread instead
     * of posting it, and checks mbJsOn only once.
     */
    public void loadVoiceJs(JSCallBackParam param)
    {
        LogUtils.debug(TAG, "enter onBesTVEvent loadVoiceJs: param = " + param);

        // The command is built and logged before the gate check, so it is produced even when the
        // event is then dropped.
        String cmd = "javascript:onBesTVEvent('" + escapeJSString(createJSCBParam(param)) + "')";

        if (!isJsOn())
        {
            LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs : Event not send, js off.");
            return;
        }

        try
        {
            LogUtils.debug(TAG, "  loadVoiceJs  loadUrl : " + cmd);
            if (mWebView != null)
            {
                mWebView.loadUrl(cmd);
            }
        }
        catch (Throwable e)
        {
            // Any Throwable from loadUrl is logged and swallowed, so callers never see a delivery
            // failure.
            LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs : exception happened, " + e);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs");
    }

    /**
     * Scales both points by the page-to-view width ratio before calling the page's onFling.
     * Example: page width 1920 and view width 1280 give a factor of 1.5, so x1=100,y1=40 becomes
     * 150,60. With sizes unset, or a view size of zero or less, the factor stays 1.
     */
    public void nofityFlingEvent(JSFlingParam flingParam)
    {
        float factor = 1.0f;

        int x1 = flingParam.x1;
        int y1 = flingParam.y1;
        int x2 = flingParam.x2;
        int y2 = flingParam.y2;

        if (mViewSize != null &&
                mPageSize != null &&
                mViewSize.x > 0 &&
                mViewSize.y > 0)
        {
            factor = (float) mPageSize.x / mViewSize.x;
        }
        
        // The cast truncates, e.g. 33 * 1.5 = 49.5 becomes 49.
        x1 = (int) (x1 * factor);
        y1 = (int) (y1 * factor);
        x2 = (int) (x2 * factor);
        y2 = (int) (y2 * factor);

        // Only numbers go into this hand-built JSON, so it needs no escaping inside the
        // single-quoted literal.
        String jsonTxt = "{" +
                "\"type\":" + flingParam.type + "," +
                "\"x1\":" + x1 + "," +
                "\"y1\":" + y1 + "," +
                "\"x2\":" + x2 + "," +
                "\"y2\":" + y2 + "" +
                "}";
        String cmd = "javascript:onFling('" + jsonTxt + "')";
        LogUtils.debug(TAG, "nofityFlingEvent(" + flingParam + "), " + cmd);
        if (mWebView != null)
        {
            mWebView.loadUrl(cmd);
        }
    }

    public void notifyAuthEvent(JSCallBackParam param)
    {
        // Overwrites type and id on the caller's object (3/1); order and unsubscribe use type 3
        // with ids 11 and 31.
        param.type = 3;
        param.id = 1;
        onBesTVEvent(param);
    }

    public void notifyInfoEvent(String action)
    {
        LogUtils.debug(TAG, "notifyInfoEvent  action :" + action);
        JSCallBackParam param = new JSCallBackParam();

        param.type = 21;
        param.id = 1;
        param.param1 = action;
        onBesTVEvent(param);
    }

    /**
     * The one-argument form leaves param2 null, which serializes as "0", so it matches this form
     * with newIntent false.
     */
    public void notifyInfoEvent(String action,boolean newIntent)
    {
        LogUtils.debug(TAG, "notifyInfoEvent  action :" + action+",newIntent="+newIntent);
        JSCallBackParam param = new JSCallBackParam();

        param.type = 21;
        param.id = 1;
        param.param1 = action;
        param.param2 = newIntent?"1":"0";
        onBesTVEvent(param);
    }

    public void notifyKeyEvent(String type, int code, boolean dispatch)
    {
        // Only code reaches the page; type and dispatch are just logged. The script creates a
        // bubbling, cancelable keydown, sets both keyCode and which, and dispatches it on
        // document.body.
        LogUtils.debug(TAG, "notifyKeyEvent('" + type + "', " + code + ", " + dispatch + ")");
        // Reading the field once keeps the null check and the call on the same reference.
        WebView webview = mWebView;
        if (webview != null)
        {
            webview.loadUrl("javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode=" + code + ";e.which=" + code + ";document.body.dispatchEvent(e);})()");
        }
    }

    public void notifyNetworkEvent(boolean connected)
    {
        LogUtils.debug(TAG, "notifyNetworkEvent  connected :" + connected);
        JSCallBackParam param = new JSCallBackParam();

        param.type = 5;
        // Connection state travels in id: 1 for connected, 0 for not.
        param.id = connected ? 1 : 0;
        onBesTVEvent(param);
    }

    public void notifyOrderEvent(JSCallBackParam param)
    {
        param.type = 3;
        param.id = 11;
        onBesTVEvent(param);
    }

    public void notifyPlayerEvent(JSCallBackParam param)
    {
        param.type = 2;
        param.id = 6;
        onBesTVEvent(param);
    }

    public void notifyUnsubscribeEvent(JSCallBackParam param)
    {
        param.type = 3;
        param.id = 31;
        onBesTVEvent(param);
    }

    /**
     * Voice events go through loadVoiceJs, so they load synchronously; type 11 with the caller's
     * event number as id.
     */
    public void notifyVoiceEvent(int event, String action, String packageName)
    {
        LogUtils.debug(TAG, "notifyVoiceEvent : " + event + " : " + action + " : " + packageName);
        JSCallBackParam param = new JSCallBackParam();
        param.type = 11;
        param.id = event;
        param.param1 = action;
        param.param2 = packageName;
        loadVoiceJs(param);
    }

    /**
     * Serializes and escapes on the calling thread, then hands the load to the WebView's message
     * queue via View.post, so loadUrl runs on the UI thread.
     */
    public void onBesTVEvent(JSCallBackParam param)
    {
        LogUtils.debug(TAG, "enter onBesTVEvent : param = " + param);
        final String cmd = "javascript:onBesTVEvent('" + escapeJSString(createJSCBParam(param)) + "')";

        if (!isJsOn())
        {
            LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, js off.");
            return;
        }

        try
        {
            LogUtils.debug(TAG, "    loadUrl : " + cmd);
            // mCmd in the Runnable copies the local cmd when the Runnable is created, so a later
            // event overwriting runCmd does not change what this one loads.
            this.runCmd = cmd;
            if (this.mWebView != null)
            {
                this.mWebView.post(new Runnable()
                {
                    public String mCmd = cmd;

                    @Override
                    public void run()
                    {
                        // Checked again at run time, so turning JS off after posting drops events
                        // still queued.
                        if (!isJsOn())
                        {
                            LogUtils.debug(TAG, "onBesTVEvent : Event not executed, js off.");
                            return;

                        }

                        try
                        {
                            // mWebView is read when the task runs, so a setWebView call in between
                            // changes which view loads it.
                            if (mWebView != null)
                            {
                                mWebView.loadUrl(mCmd);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Throwable e)
        {
            LogUtils.debug(TAG, "leave onBesTVEvent : exception happened, " + e);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave onBesTVEvent");
    }

    /**
     * Returns the value just stored, which always equals on.
     */
    public boolean setJsOn(boolean on)
    {
        LogUtils.debug(TAG, "enter setJsOn : mbJsOn = " + mbJsOn);
        mbJsOn = on;
        LogUtils.debug(TAG, "leave setJsOn : mbJsOn = " + mbJsOn);
        return mbJsOn;
    }

    /**
     * Stored by reference, so later changes to these Point objects affect later fling scaling.
     */
    public void setViewSize(Point viewSize, Point pageSize)
    {
        mViewSize = viewSize;
        mPageSize = pageSize;
    }

    public void setWebView(WebView webView)
    {
        mWebView = webView;
    }
}
