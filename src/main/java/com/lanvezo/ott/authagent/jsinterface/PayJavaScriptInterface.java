/*
 * Minimal payment bridge object holding an IAndroidPaymentJSProxy; its one exposed method,
 * paymentResult, only logs. The no-argument constructor plus seExecuter let
 * PayJavaScriptInterfaceBuilder create it, or a subclass, by reflection and attach the executer
 * afterwards.
 */
package com.lanvezo.ott.authagent.jsinterface;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.LogUtils;

public class PayJavaScriptInterface{
	private static final String TAG = "PayJavaScriptInterface";
	public IAndroidPaymentJSProxy mExecuter = null;

	public void seExecuter(IAndroidPaymentJSProxy executer) {
		mExecuter = executer;
	}
	public PayJavaScriptInterface() {	
	}
	public PayJavaScriptInterface(IAndroidPaymentJSProxy executer)
	{
		LogUtils.showLog(TAG, "JavaScriptInterface, executer=" + executer);
		mExecuter = executer;
	}

	/**
	 * @Description : deprecated
	 */
	@Deprecated
	@JavascriptInterface
	public void paymentResult(boolean result) {
		LogUtils.showLog(TAG, "paymentResult,result=" + result);
	}
}
