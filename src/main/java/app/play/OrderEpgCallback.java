/*
 * Converts the asynchronous result of an order request into onOrderSuccess or onOrderError on a
 * weakly held OrderEpgListener. Success needs both a retCode of 0 and an authorization return code
 * of 2. Every other non-null result reports an error with the result's code and message. A null
 * result, or a listener that has already been collected, produces no callback.
 */
package app.play;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.LogUtils;

import epg.callback.EpgResultListener;

import java.lang.ref.WeakReference;

/**
 * 功能：订购鉴权回调
 */
public class OrderEpgCallback implements EpgResultListener {

    /**
     * Held weakly so an outstanding order does not keep its listener alive.
     */
    public WeakReference<OrderEpgListener> listenerRef;
    /**
     * Handed back unchanged in onOrderSuccess, so the listener learns which order succeeded.
     */
    public String orderId;

    public OrderEpgCallback(OrderEpgListener listener, String orderId) {
        listenerRef = new WeakReference<>(listener);
        this.orderId = orderId;
    }

    @Override
    public void onReceiveEpgData(BesTVResult result) {
        OrderEpgListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        LogUtils.debug("OrderEpgCallback", "==> order callback . onReceiveEpgData: " + result, new Object[0]);
        if (result != null) {
            LogUtils.debug("OrderEpgCallback",
                    "==> order callback . onReceiveEpgData: retCode =" + result.getRetCode(), new Object[0]);
            if (result.getRetCode() == 0) {
                AuthResult authResult = (AuthResult) result.getResultObj();
                if (authResult != null) {
                    LogUtils.debug("OrderEpgCallback",
                            "==> order callback . onReceiveEpgData: authResultCode = "
                                    + authResult.getReturnCode(), new Object[0]);
                    // For example, retCode 0 with authorization code 1 still goes to onOrderError,
                    // carrying the outer result code rather than the authorization code.
                    if (authResult.getReturnCode() == 2) {
                        //订购成功
                        listener.onOrderSuccess(orderId, authResult);
                    } else {
                        //订购失败
                        listener.onOrderError(result.getResultCode(), result.getResultMsg());
                    }
                } else {
                    listener.onOrderError(result.getResultCode(), result.getResultMsg());
                }
            } else {
                listener.onOrderError(result.getResultCode(), result.getResultMsg());
            }
        }
    }
}
