/*
 * The contract for payment implementations: create and init one, set the callback, launch
 * parameters and extras, start it, and then forward activity results to handlePaymentResult.
 */
package app.payment;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public interface PaymentExecuter {

    void init(Context context);

    void setLaunchParams(String action, String packageName, String className, int requestCode);

    void setExtras(Map<String, String> extras);

    void startPaymentProcess();

    void setCallback(PaymentCallback callback);

    int handlePaymentResult(int requestCode, int resultCode, Intent data);
}
