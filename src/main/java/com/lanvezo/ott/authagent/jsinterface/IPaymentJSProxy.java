package com.lanvezo.ott.authagent.jsinterface;

/**
 * What the order page's script bridges (JavaScriptInterface, PayProxyInterface) ask of the page's
 * host activity.
 */
public interface IPaymentJSProxy {
	void onJsParamError(int errorCode);

	void orderFinished(String authCode, int resultCode);

	void cancelOrder();

	void setPaymentParam(String key, String value);

	void resetPaymentParams();

	int startPay(int channel, int startMode, String urlFirst, String packageName, String className);
}
