/*
 * Tracks page loading for the WebView and reports each stage to one status listener as
 * check-network, loading, loaded or error codes. onPageStarted checks connectivity, records the
 * URL and starts a delayed timeout chain on a Handler. onPageFinished cancels that chain and
 * compares the finished URL with the recorded one to choose between loaded and still loading. If
 * the chain runs out, or the network is down when a check fires, an error is reported and
 * reportStatus stays muted until resetStat. SSL date errors get their own code.
 */
package com.lanvezo.ott.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.ott.annotation.hbyd.HbydReceiveSslErrorAnnotation;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

// 设置不跳转系统浏览器
public class BesTVWebViewClient extends WebViewClient {
    private static final String TAG = "BesTVWebViewClient";
    public static final int WEB_VIEW_CLIENT_STATUS_IDLE = 0;
    public static final int WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK = 1;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADING = 2;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADED = 3;
    /**
     * Status codes passed to the listener; 255 and 254 sit apart from the 0 to 3 load stages.
     */
    public static final int WEB_VIEW_CLIENT_STATUS_ERR = 255;

    public static final int WEB_VIEW_CLIENT_STATUS_SSL_DATE_INVALID = 254;

    /**
     * Delay in milliseconds between timeout checks.
     */
    private static final int ERR_INTERVAL = 6000;// 6s

    /**
     * 接口：当前页面在加载过程中状态回调接口
     */
    public interface BesTVWebViewClientStatusListener {
        void onWebViewClientStatus(String url, int status, int error);
    }

    /* 当前的网页链接*/
    public String mCurPage = null;

    public BesTVWebViewClientStatusListener mStatusListener = null;

    /* 当前的状态 */
    public int mStatus = WEB_VIEW_CLIENT_STATUS_IDLE;

    private String mUrl;

    /**
     * Set when the timeout chain gives up; while true, reportStatus drops every update.
     */
    private boolean isTimeOut = false;

    /**
     * Each what=1001 message reschedules itself while the network is up, with arg1 stepping 0,
     * 1001, 1010. The message carrying 1010, or any message arriving with the network down,
     * reports an error. Counted from onPageStarted, checks run at 6, 12 and 18 seconds, so an
     * unfinished page on a live network errors at about 18 s.
     */
    private Handler mTimeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 网络正常时再延时检测一次，第二次仍未加载完成或网络断开则判定超时
            if (msg.what == 1001) {
                if (NetworkUtils.isNetworkConnected(GlobalContext.getInstance().getContext()) && 1010 != msg.arg1) {
                    Message mesg = new Message();
                    mesg.what = 1001;
                    if (msg.arg1 == 1001) {
                        mesg.arg1 = 1010;
                    } else {
                        mesg.arg1 = 1001;
                    }

                    LogUtils.debug(TAG, "handleMessage," + "arg1:" + mesg.arg1);
                    mTimeoutHandler.sendMessageDelayed(mesg, ERR_INTERVAL);
                } else {
                    reportError(mUrl);
                    isTimeOut = true;
                }
            }
        }
    };

    /**
     * @Description: 设置页面加载状态回调接口
     * @param statusListener 接口实例
     */
    public void setStatusListener(BesTVWebViewClientStatusListener statusListener) {
        mStatusListener = statusListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.debug(TAG, "shouldOverrideUrlLoading : url = " + url);
        // 处理拨打电话
        if (StringUtils.isNotNull(url)) {
            if (url.startsWith("tel:")) {
                return true;
            }
        }

        view.loadUrl(url);
        return true;
    }

    @Override
    @HbydReceiveSslErrorAnnotation(webviewIndex = 0, handlerIndex = 1, errorIndex = 2)

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.debug(TAG, "onReceivedSslError : SSL error = " + error);
        // The base implementation, which cancels the load, runs first. Only SSL_DATE_INVALID is
        // then forwarded to the listener, with an empty URL and error 0.
        super.onReceivedSslError(view, handler, error);
        if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
            mStatus = WEB_VIEW_CLIENT_STATUS_SSL_DATE_INVALID;
            LogUtils.debug(TAG, "onReceivedSslError : WEB_VIEW_CLIENT_STATUS_SSL_DATE_INVALID");//特征值
            if (mStatusListener != null) {
                mStatusListener.onWebViewClientStatus("", mStatus, 0);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Loading is stopped and the view cleared before ERR is recorded, which makes the
        // following onPageFinished return early.
        view.stopLoading();
        view.clearView();
        LogUtils.debug(TAG, "onReceivedError(" + view + ", " + errorCode + ", " + description + ", " + failingUrl + ")");

        mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
        if (mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(failingUrl, WEB_VIEW_CLIENT_STATUS_ERR, errorCode);
        }
    }

    /**
     * @Description: 页面失败载入时回调接口
     * @param url 返回页面URL
     */
    public void reportError(String url) {
        // Error code -1 marks failures found by this code rather than by the WebView; this path
        // ignores isTimeOut.
        if (mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(url, WEB_VIEW_CLIENT_STATUS_ERR, -1);
        }
    }

    /* 未超时时上报状态 */
    public void reportStatus(String url, int status, int error) {
        if (mStatusListener != null && !isTimeOut) {
            mStatusListener.onWebViewClientStatus(url, status, error);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // mUrl is what the timeout handler reports if the page never finishes.
        mUrl = url;
        // 检查网络状态
        mStatus = WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK;
        reportStatus(url, mStatus, 0);

        // With no network the page is stopped at once, and the timeout chain is never started.
        if (!NetworkUtils.isNetworkConnected(view.getContext())) {
            // 网络不可用
            mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
            reportStatus(url, mStatus, -1);
            view.stopLoading();
            return;
        }

        super.onPageStarted(view, url, favicon);

        // 等待加载
        mCurPage = url;
        mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;
        LogUtils.debug(TAG, "onPageStarted(" + view + ", " + url + ")");
        // After the loading report, the first timeout message is queued with arg1 0.
        reportStatus(url, mStatus, 0);
        // 启动加载超时检测
        mTimeoutHandler.sendEmptyMessageDelayed(1001, ERR_INTERVAL);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        LogUtils.debug(TAG, "onLoadResource url: " + url);
    }

    /**
     * Notify the host application that a page has finished loading.
     *
     * @param view the webview that is initiating the callback
     * @param url  监听url加载过程 加入日志中
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Finishing removes every pending timeout message, including any chain left from an
        // earlier page.
        super.onPageFinished(view, url);

        //用以检测超时
        mTimeoutHandler.removeCallbacksAndMessages(null);

        LogUtils.debug(TAG, "onPageFinished(" + view + ", " + url + "), status is " + mStatus);

        // An ERR status set earlier ends the callback here with no report.
        if (WEB_VIEW_CLIENT_STATUS_ERR == mStatus) {
            return;
        }

        // A finished URL equal to mCurPage means loaded. A different one, as when going back to a
        // cached page, is reported as still loading.
        if (mCurPage != null && mCurPage.equals(url)) {
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADED;
            reportStatus(url, mStatus, 0);
        } else {
            // 在history back的时候，会由上个页面的缓存加载上来
            // 这个时候mCurPage(当前的)与url(上一页)不一致
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;
            reportStatus(url, mStatus, 0);
        }
    }

    public void resetStat() {
        // 停止超时检测并清除超时标记
        mTimeoutHandler.removeCallbacksAndMessages(null);
        // Clearing the messages and the flag re-enables status reports for the next load.
        isTimeOut = false;
    }
}
