/*
 * Adapts an RxJava observer to the EPG listener callbacks: each emitted result or error is turned
 * into a result object and handed to whichever listener the constructor stored. Errors never reach
 * the listener as exceptions, because onError maps the throwable to a result status and dispatches
 * it like data. No disposable is kept, so this observer cannot cancel its subscription.
 */
package app.observer;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import epg.callback.EpgResultListener;
import epg.callback.EpgVarargsListener;

public class OttDataObserver implements Observer {
    public EpgResultListener callback;
    public EpgVarargsListener resultCallback;
    public Object cookie;
    public Object extra;

    /**
     * Single-argument listener form; the cookie stays null and extra stays null until setExtra is
     * called.
     */
    public OttDataObserver(EpgResultListener callback) {
        this.callback = null;
        this.resultCallback = null;
        this.cookie = null;
        this.extra = null;
        this.callback = callback;
        this.resultCallback = null;
        this.cookie = null;
    }

    public OttDataObserver(EpgVarargsListener resultCallback, Object cookie) {
        this.callback = null;
        this.resultCallback = null;
        this.cookie = null;
        this.extra = null;
        this.callback = null;
        this.resultCallback = resultCallback;
        this.cookie = cookie;
    }

    public final void dispatchResult(BesTVResult bestvResult) {
        LogUtils.showLog("OttDataObserver", "sendResultToCaller,ResultCode=" + bestvResult.getResultCode()
                + ",ResultMsg=" + bestvResult.getResultMsg()
                + ",RetCode=" + bestvResult.getRetCode(), new Object[0]);
        // The single-argument listener wins when both are set; with neither set, the result is
        // only logged.
        if (this.callback != null) {
            this.callback.onReceiveEpgData(bestvResult);
        } else if (this.resultCallback != null) {
            this.resultCallback.onReceiveEpgData(bestvResult, this.cookie, this.extra);
        }
    }

    /**
     * Only the varargs listener receives this value, alongside the cookie.
     */
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void onSubscribe(Disposable d) {

    }

    public void onNext(Object o) {
        // Emissions must be result objects, and anything else fails the cast.
        dispatchResult((BesTVResult) o);
    }

    public void onError(Throwable t) {
        LogUtils.showLog("OttDataObserver", "onError,throwable=" + t.toString(), new Object[0]);
        BesTVResult bestvResult = new BesTVResult();
        // The general exception status is the baseline, kept for any throwable other than the four
        // types checked below.
        bestvResult.setExceptionReturn(null);
        t.printStackTrace();
        if (t instanceof SocketTimeoutException) {
            bestvResult.setHttpTimeoutReturn();
        } else if (t instanceof ConnectException) {
            bestvResult.setHttpCanNotConnectReturn();
        } else if (t instanceof IllegalArgumentException) {
            bestvResult.setParamErrReturn();
        } else if (t instanceof UnknownHostException) {
            bestvResult.setDnsExceptionReturn();
        }
        dispatchResult(bestvResult);
    }

    public void onComplete() {

    }
}
