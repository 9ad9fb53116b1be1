/*
 * Holds startup hooks: init installs a process-wide RxJava error handler that sends each
 * undelivered error to logRxError, then logs the processor count.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class LauncherAppProxy {

    public static void init(Context application) {
        LogUtils.debug(TAG, "init", new Object[0]);

        // register global rx error consumer
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                logRxError(throwable);
            }
        });

        int availableProcessors = Runtime.getRuntime().availableProcessors();
        LogUtils.debug(TAG, "availableProcessors=" + availableProcessors, new Object[0]);
    }

    /**
     * A null throwable is ignored. Otherwise its text goes to the debug log and its stack trace to
     * standard error.
     */
    public static void logRxError(Throwable throwable) throws Exception {
        if (null != throwable) {
            LogUtils.debug(TAG, "" + throwable.toString(), new Object[0]);
            throwable.printStackTrace();
        }
    }

    private static final String TAG = "LauncherAppProxy";
}
