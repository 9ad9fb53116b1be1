/*
 * A payment executer that hands the payment off to another activity. The launch parameters and
 * string extras stored by the setters are turned into an Intent in startPaymentProcess. That
 * Intent goes to the PaymentCallback's startActivityForResult. The activity's result comes back
 * through handlePaymentResult and is passed to onPaymentResult as the jsonResult string extra.
 * setCallback must be called before startPaymentProcess or handlePaymentResult; init does nothing
 * here.
 */
package app.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import app.bundle.BundleUtils;

public class CommonActivityPayment implements PaymentExecuter {

    /**
     * Starts as an empty map; setExtras replaces it with the caller's own map reference, so later
     * edits by the caller are visible at launch.
     */
    public Map<String, String> extras = new HashMap<>();;
    public PaymentCallback callback = null;
    public String action = "";
    public String packageName = "";
    public String className = "";
    public int requestCode = -1;

    public CommonActivityPayment() {
        LogUtils.showLog("CommonActivityPaymentImpl", "CommonActivityPaymentImpl, constructor");
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void setLaunchParams(String action, String packageName, String className, int requestCode) {
        this.action = action;
        this.packageName = packageName;
        this.className = className;
        this.requestCode = requestCode;
    }

    @Override
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public void startPaymentProcess() {
        LogUtils.debug("CommonActivityPaymentImpl", "startPaymentProcess");

        // This check only logs; execution continues, and an intent with neither an action nor a
        // component is still built and launched.
        if (("".equals(this.action) || null == this.action)
                && ("".equals(this.packageName) || null == this.packageName)
                && ("".equals(this.className) || null == this.className)) {
            LogUtils.error("CommonActivityPaymentImpl", "startPaymentProcess, all args are invalid!!!");
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The action takes precedence. A component is added only when both the package and class
        // are non-empty. For example, action only gives an implicit intent; package without class
        // gives no component.
        if (!"".equals(this.action) && null != this.action) {
            LogUtils.showLog("CommonActivityPaymentImpl", "startAtivity,setAction,action=" + this.action);
            intent.setAction(this.action);

            if (!"".equals(this.packageName) && null != this.packageName
                    && !"".equals(this.className) && null != this.className) {
                LogUtils.showLog("CommonActivityPaymentImpl", "startAtivity,setAction and ComponentName,pkg=" + this.packageName + ",cls=" + this.className);
                intent.setComponent(new ComponentName(this.packageName, this.className));
            }
        } else if (!"".equals(this.packageName) && null != this.packageName
                && !"".equals(this.className) && null != this.className) {
            LogUtils.showLog("CommonActivityPaymentImpl", "startAtivity,ComponentName,pkg=" + this.packageName + ",cls=" + this.className);
            intent.setComponent(new ComponentName(this.packageName, this.className));
        }

        // Replaces the empty Bundle created above with the converted extras.
        bundle = BundleUtils.toBundle(this.extras);
        LogUtils.showLog("CommonActivityPaymentImpl", "startAtivity,setAction,bundle=" + bundle.toString());

        intent.putExtras(bundle);

        // Any exception from launching, including a callback that was never set, is printed and
        // swallowed, so the caller gets no failure signal.
        try {
            this.callback.startActivityForResult(intent, this.requestCode, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    @Override
    public int handlePaymentResult(int requestCode, int resultCode, Intent data) {
        LogUtils.showLog("CommonActivityPaymentImpl", "handlePaymentResult,requestCode=" + requestCode + ",resultCode=" + resultCode);

        try {
            // A missing callback is caught and logged. The result comes from the jsonResult extra
            // and is null when there is no data intent or no such extra.
            String jsonStrToJs = data == null ? null : data.getStringExtra("jsonResult");
            LogUtils.showLog("CommonActivityPaymentImpl", "handlePaymentResult,jsonStrToJs=" + jsonStrToJs);
            callback.onPaymentResult(jsonStrToJs);

        } catch (Exception e) {
            LogUtils.showLog("CommonActivityPaymentImpl", "getResult Exception");
            e.printStackTrace();
        }
        return 0;
    }

}
