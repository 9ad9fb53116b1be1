package com.lanvezo.ott.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Logs what an intent carries (action, data and every extra) at debug level.
 */
public class IntentLogUtils {
    public static void dump(String tag, Intent intent) {
        if (intent == null) {
            LogUtils.debug(tag, "intent = null", new Object[0]);
            return;
        }
        LogUtils.debug(tag, "intent action=" + intent.getAction() + ", data=" + intent.getDataString(), new Object[0]);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                LogUtils.debug(tag, "intent extra " + key + "=" + extras.get(key), new Object[0]);
            }
        }
    }
}
