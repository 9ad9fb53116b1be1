/*
 * Keeps one process-wide Application reference that other code can read statically.
 */
package com.lanvezo.ott.utils;

import android.app.Application;

public class ApplicationHolder {
    private static final String TAG = "ApplicationHolder";
    private static Application application;
    static {
        // Until setApplication is called, getApplication returns this Application instance created
        // in the static block.
        application = new Application();
    }

    public static Application getApplication() {
        LogUtils.debug(TAG, "getApplication=" + application);
        return application;
    }

    public static void setApplication(Application application) {
        LogUtils.debug(TAG, "setApplication=" + application);
        ApplicationHolder.application = application;
    }
}
