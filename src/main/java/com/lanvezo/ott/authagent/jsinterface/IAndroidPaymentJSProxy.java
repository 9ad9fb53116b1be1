package com.lanvezo.ott.authagent.jsinterface;

/**
 * Host of the "Android" payment bridge (PayJavaScriptInterface); its only call, paymentResult, is
 * deprecated and just logged.
 */
public interface IAndroidPaymentJSProxy {
}
