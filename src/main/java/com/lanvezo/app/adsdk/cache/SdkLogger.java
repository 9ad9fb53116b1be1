package com.lanvezo.app.adsdk.cache;

import android.util.Log;

/**
 * Log of the ad client: debug lines only while AdSdkConfig.debugEnabled is set.
 */
public class SdkLogger {
    public static void log(String tag, String msg) {
        if (AdSdkConfig.debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
