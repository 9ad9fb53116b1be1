/*
 * Started service that runs one message update per start request and then asks to stop. It starts
 * the shared MessageUpdateTask if the task reports it is due, then runs the task unconditionally.
 */
package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;

public class DataTriggerService extends Service {
    private static final String TAG = "DataTriggerService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the main thread, so runTask is called synchronously there.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG, "run DataTriggerService.");
        try {
            if (MessageUpdateTask.getInstance().isDue()) {
                MessageUpdateTask.getInstance().start(getApplicationContext());
            }
            MessageUpdateTask.getInstance().runTask();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Stopping with startId only takes effect if no newer start request has arrived.
        stopSelf(startId);
        return START_REDELIVER_INTENT;
    }
}
