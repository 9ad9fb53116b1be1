/*
 * Reacts to the app-status broadcasts registered by AppReceiverRegistry and runs
 * LoginHandler.doAfterLogined with the application context when the logined action arrives.
 */
package com.lanvezo.ott.baseservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

import startup.LoginHandler;

public class AppStatusReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            LogUtils.debug("AppStatusReceiver", String.format("enter AppStatusReceiver.onReceive action=%s", action), new Object[0]);
            // The action is compared case-insensitively, and any other action, such as
            // OTT_STARTED, is only logged. Exceptions are printed and never leave onReceive.
            if ("bestv.ott.action.logined".equalsIgnoreCase(action)) {
                LoginHandler.doAfterLogined(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
