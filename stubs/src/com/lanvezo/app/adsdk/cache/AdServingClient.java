/*
 * Stand-in for the ad-serving service's client, which can't be had here. The ad service is not
 * rebuilt: the client never gets initialised, so every ad task ends with no ad, as it does when the
 * service can't be reached.
 */
package com.lanvezo.app.adsdk.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

public class AdServingClient {
    private static final AdServingClient INSTANCE = new AdServingClient();
    private String deviceId;

    public static AdServingClient getInstance() {
        return INSTANCE;
    }

    public boolean getInitialized() {
        return false;
    }

    /**
     * Answers through onFailed, the path on which MplusAdHelper reports noAd. Like the real client's init it answers
     * later (posted to the main looper), after MplusAdHelper.startGet has queued the task it started init for.
     */
    public void initAsync(Context context, String channelId, String appKey, final LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }

    public boolean refresh(Context context, String channelId, String appKey) {
        return false;
    }

    public void isReady(String event, Map<String, String> custom) {
    }

    public String generateDeviceId(Context context) {
        return deviceId != null ? deviceId : UUID.randomUUID().toString();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
