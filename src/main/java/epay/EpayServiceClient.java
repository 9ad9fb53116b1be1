/*
 * Binds to the payment service through an action intent and exposes it via a ServiceCallbackProxy.
 * connect stores the listener and requests the binding. On connection the binder is wrapped as a
 * PayService and the listener receives the proxy. The proxy reads the current service on each
 * call, so after a disconnect its requests are skipped. Any exception thrown by the service is
 * printed and swallowed. The static accessors give the anonymous connection and the inner proxy
 * access to the client's fields.
 */
package epay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvezo.ott.epay.service.BesTVpayRequest;
import com.lanvezo.ott.epay.service.PayCallback;
import com.lanvezo.ott.epay.service.PayService;

/**
 * 功能：epay客户端
 */
public class EpayServiceClient {

    public Context context = null;
    public ConnectionListener callback = null;

    public PayService service = null;
    /**
     * Created in the constructor, so the same proxy instance is handed to the listener on every
     * connection.
     */
    public ServiceCallbackProxy proxy = null;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is stored before the listener is told, so the proxy already works inside
            // onProxyReady.
            setService(EpayServiceClient.this, PayService.PayServiceStub.asInterface(service));
            if (getCallback(EpayServiceClient.this) != null) {
                getCallback(EpayServiceClient.this).onProxyReady(getProxy(EpayServiceClient.this));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the service cleared, later proxy calls do nothing until the connection comes
            // back.
            setService(EpayServiceClient.this, null);
        }
    }; // end ServiceConnection

    /**
     * inner class: forwards calls to the bound service
     */
    public class ServiceCallbackProxy {
        public void requestPay(String wareId, BesTVpayRequest req) {
            if (getService(EpayServiceClient.this) != null) {
                try {
                    getService(EpayServiceClient.this).submitPayRequest(wareId, req);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Forwarded to the service as registerCallback for the given ware id.
         */
        public void requestQuery(String wareId, PayCallback.PayCallbackStub callback) {
            if (getService(EpayServiceClient.this) != null) {
                try {
                    getService(EpayServiceClient.this).registerCallback(wareId, callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public EpayServiceClient(Context ctx) {
        this.context = ctx;
        this.proxy = new ServiceCallbackProxy();
    }
    public static void setService(EpayServiceClient client, PayService service) {
        client.service = service;
    }
    public static ConnectionListener getCallback(EpayServiceClient client) {
        return client.callback;
    }
    public static ServiceCallbackProxy getProxy(EpayServiceClient client) {
        return client.proxy;
    }
    public static PayService getService(EpayServiceClient client) {
        return client.service;
    }


    /**
     * 连接epay服务
     */
    public boolean connect(ConnectionListener listener) {
        // The listener is stored before binding, whether or not the bind succeeds.
        callback = listener;
        boolean bRet = false;
        if (context != null) {
            Intent intent = new Intent("com.lanvezo.ott.action.epay.service.IBesTVWalletService");
            // Returns false when context is null or bindService reports failure; the listener only
            // hears back once onServiceConnected runs.
            bRet = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        return bRet;
    }

}
