package com.lanvezo.ott.authagent.jsinterface;

/**
 * Host of the "Android" payment bridge (PayJavaScriptInterface): told whether the page's payment
 * succeeded.
 */
public interface IAndroidPaymentJSProxy {
	void paymentResult(boolean success);
}
