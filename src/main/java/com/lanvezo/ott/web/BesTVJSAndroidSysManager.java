/*
 * Bridge object that lets page JavaScript in a WebView read and set volume and brightness and read
 * the screen size. Each method carries @JavascriptInterface and passes straight through to the
 * shared VolumeAndBrightnessManager fetched once in the constructor. WebView calls these methods
 * on its own background thread, not the UI thread.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.utils.VolumeAndBrightnessManager;

public class BesTVJSAndroidSysManager {
    private VolumeAndBrightnessManager mManager = null;
    private static final int MAX_BRIGHT_VALUE = 255;

    public BesTVJSAndroidSysManager(Context context) {
        // The singleton manager is fetched once here, and every later call uses this reference.
        mManager = VolumeAndBrightnessManager.Companion.getInstance(context);
    }

    @JavascriptInterface
    public int currentVolume() {
        return mManager.currentVolume();
    }

    @JavascriptInterface
    public int getAppIntBrightness() {
        return mManager.getAppIntBrightness();
    }

    @JavascriptInterface
    public int getBrightnessMax() {
        return mManager.getAppBrightnessMax();
    }

    @JavascriptInterface
    public int getScreenHeight() {
        return mManager.getScreenHeight();
    }

    @JavascriptInterface
    public int getScreenWidth() {
        return mManager.getScreenWidth();
    }

    @JavascriptInterface
    public int maxVolume() {
        return mManager.maxVolume();
    }

    @JavascriptInterface
    public void setAppIntBrightness(int value) {
        // The value is passed on unchanged, and any range rule is left to the manager.
        mManager.setAppIntBrightness(value);
    }

    @JavascriptInterface
    public void setVolume(int value) {
        // No bounds are checked here, so the value from JavaScript reaches the manager as sent.
        mManager.setVolume(value);
    }
}
