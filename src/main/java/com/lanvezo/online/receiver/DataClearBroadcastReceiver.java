package com.lanvezo.online.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cache.DataCache2;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Drops the online page/category cache when "bestv.ott.action.CLEAR_CACHE_DATA" is received
 * (registered at run time by app.playback2.ClearCacheReceiverRegistrar).
 */
public class DataClearBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_CLEAR_CACHE_DATA = "bestv.ott.action.CLEAR_CACHE_DATA";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_CLEAR_CACHE_DATA.equals(intent.getAction())) {
            return;
        }
        LogUtils.debug("DataClearBroadcastReceiver", "clear online data cache", new Object[0]);
        DataCache2.getInstance().clearAll();
    }
}
