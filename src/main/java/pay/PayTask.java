/*
 * Starts a payment through the epay service client. pay stores the pay code and callback, builds a
 * request with a fixed order id and the given pay type, then connects. Once the service proxy is
 * ready, the connection listener sends a query with the callback and then the pay request.
 */
package pay;

import android.content.Context;
import android.util.Log;

import epay.ConnectionListener;
import epay.EpayCallbackBase;
import epay.EpayServiceClient;

import com.lanvezo.ott.epay.service.BesTVpayRequest;

public class PayTask {

    public EpayServiceClient payer;
    public EpayServiceClient.ServiceCallbackProxy result;
    public BesTVpayRequest request;
    public String payCode;
    public EpayCallbackBase callback;

    public PayTask(){
    }

    /**
     * Reads payCode, callback and request, which pay assigns before calling connect.
     */
    public ConnectionListener listener = new ConnectionListener(){

        @Override
        public void onProxyReady(EpayServiceClient.ServiceCallbackProxy proxy) {
            result = proxy;
            result.requestQuery(payCode, callback);
            result.requestPay(payCode, request);

            Log.d("=================pay============================", "");
        }

    };
    public Boolean pay(String payCode, EpayCallbackBase callback, String payType, Context context){
        this.payCode = payCode;
        this.callback = callback;
        request = new BesTVpayRequest();
        request.setOrderId("80000001");
        request.setPayType(payType);

        payer = new EpayServiceClient(context);
        return payer.connect(listener);
    }

}
