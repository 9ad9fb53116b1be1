/*
 * Host-side hooks that an executer uses to launch an activity and report its result.
 */
package app.payment;

import android.content.Intent;

public interface PaymentCallback {
    void startActivityForResult(Intent intent, int requestCode, boolean flag);

    void onPaymentResult(String jsonResultStr);
}
