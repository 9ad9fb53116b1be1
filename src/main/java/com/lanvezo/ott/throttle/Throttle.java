/*
 * Manages one repeating timer task, id 2 on the shared TimerThread2, that runs a supplied Runnable
 * after a wait given in minutes. The on/off switch and the wait come from the local module
 * service. An empty or non-numeric value falls back to "on" and 60 minutes. A singleton built at
 * class load, or rebuilt by initThrottle, listens for config updates when the config switch is on.
 * checkOssAsync applies the local values directly when the switch is off. Every timer operation is
 * a no-op until init has obtained the timer, and again after uninit clears it.
 */
package com.lanvezo.ott.throttle;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread2;

import app.config.ConfigListener;
import app.config.ConfigManager;

/**
 * 节流阀, 目的是为了控制短视频的某些行为.
 */

public class Throttle {

    private static final String TAG = "Throttle";
    private TimerThread2 mTimerThread;

    public static void initThrottle() {

        // Replaces the singleton; listeners registered by older instances stay but do nothing,
        // because of the identity check in configUpdated.
        ourInstance = new Throttle();
    }

    private static Throttle ourInstance = new Throttle();
    public static Throttle getInstance() {
        return ourInstance;
    }

    public Throttle() {

        SysConfig config = ConfigManager.getInstance().getConfig();
        // The listener is registered only when the config switch is on; with it off, checkOssAsync
        // is the path that applies local values.
        if (config != null && config.getConfigSwitch()) {

            LogUtils.debug(TAG, "config switch is on", new Object[0]);

            ConfigManager.getInstance().addConfigListener(new ConfigListener() {
                @Override
                public void configUpdated() {
                    // Only the current singleton reacts, so an instance replaced by initThrottle
                    // does not also restart the timer.
                    if (ourInstance == Throttle.this) {
                        onConfigChanged();
                    }
                }
            });
        }
    }

    public void checkOssAsync() {
        // Reads the config without a null check, unlike the constructor, so the config must
        // already be loaded here.
        if (!ConfigManager.getInstance().getConfig().getConfigSwitch()) {

            LogUtils.debug(TAG, "config switch is off", new Object[0]);

            onConfigChanged();
        }
    }

    private void onConfigChanged() {
        boolean enabled = checkLocalSwitch();
        LogUtils.debug(TAG, "[checkOssAsync] enabled=" + enabled, new Object[0]);

        // init schedules task 2 with the current wait; uninit shuts it down and clears
        // mTimerThread.
        if (enabled) {
            init();
        } else {
            uninit();
        }

        int waitInMin = getLocalWaitTimeInMin();
        LogUtils.debug(TAG, "[checkOssAsync] waitInMin=" + waitInMin, new Object[0]);

        // After uninit mTimerThread is null, so this call does nothing when the switch is off.
        resetWaitTime(waitInMin);
    }

    private static boolean checkLocalSwitch() {
        try {
            int value = readConfigFromOssCache("TM_THROTTLE_SWITCH");
            // Any non-zero number turns throttling on; only "0" turns it off.
            boolean ret = value != 0;
            LogUtils.debug(TAG, "[checkLocalSwitch] ret=" + ret, new Object[0]);
            return ret;
        } catch (NumberFormatException e) {
            // 出错, 默认为开.
            return true;
        }
    }

    /**
     * An empty value is turned into a NumberFormatException so that callers handle missing and
     * malformed values in one catch.
     */
    private static int readConfigFromOssCache(String key) throws NumberFormatException {
        String value = AuthenProxy.getInstance().getLocalModuleService(key);
        if (TextUtils.isEmpty(value)) {
            throw new NumberFormatException("value is empty");
        }

        return Integer.parseInt(value);
    }

    private static int getLocalWaitTimeInMin() {
        try {
            String key = "TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN";
            int value = readConfigFromOssCache(key);
            LogUtils.debug(TAG, "[getLocalWaitTimeInMin] value=" + value, new Object[0]);

            // Zero, negative and unreadable values all become 60; for example "0" → 60, "abc" →
            // 60, "15" → 15.
            if (value <= 0) {
                String tmWaitTimeInMin = "60";       // 1小时
                value = Integer.parseInt(tmWaitTimeInMin);
            }
            return value;
        }
        catch (NumberFormatException e) {
            return Integer.parseInt("60");
        }
    }



    private Runnable mAction;
    /**
     * The action is stored before scheduling, so init always schedules the latest Runnable; a null
     * action cancels the task.
     */
    public void setThrottleAction(Runnable action) {
        mAction = action;

        if (checkLocalSwitch() && mAction != null) {
            init();
        }
        else {
            uninit();
        }
    }

    public void init() {
        mTimerThread = GlobalContext.getInstance().getTimerThread();

        int waitInMin = getLocalWaitTimeInMin();
        LogUtils.error(TAG,"init waitInMin==" + waitInMin + "maction=" + mAction,new Object[0]);
        // Minutes become milliseconds in long arithmetic; for example 60 → 3,600,000 ms. A large
        // minute count cannot overflow int here.
        mTimerThread.addTask(2, waitInMin * 60L * 1000L, mAction);
    }

    private void uninit() {
        // Safe before any init; mTimerThread is then null and nothing is shut down.
        if (mTimerThread != null) {
            mTimerThread.shutdown(2);
        }

        mTimerThread = null;
    }

    private void resetWaitTime(final int waitInMin) {
        if (mTimerThread != null) {
            mTimerThread.setDuration(2, waitInMin * 60L * 1000L);
        }
    }

    /**
     * Takes minutes like resetWaitTime; ThrottleImpl passes the host's interval here.
     */
    public void updateDuration(long waitInMin) {
        if (mTimerThread != null) {
            mTimerThread.setDuration(2, waitInMin * 60L * 1000L);
        }
    }

    public void pauseTask() {
        if (mTimerThread != null) {
            mTimerThread.pauseTask(2);
        }
    }

    public void resetTime() {
        if (mTimerThread != null) {
            mTimerThread.resetTime(2);

        }
    }

    /**
     * Restarts task 2 through resetTask; this is the call used after the dialog closes or cannot
     * be shown.
     */
    public void startThrottle() {
        if (mTimerThread != null) {
            mTimerThread.resetTask(2);
        }
    }

}
