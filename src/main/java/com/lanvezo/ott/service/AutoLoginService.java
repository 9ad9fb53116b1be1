/*
 * Runs a login on IntentService's worker thread each time the service is started.
 */
package com.lanvezo.ott.service;

import android.app.IntentService;
import android.content.Intent;

import app.auth4.AuthenManager;

import authen.ott.AuthenOttContext;

import com.lanvezo.ott.utils.LogUtils;

public class AutoLoginService extends IntentService {
    private static final String TAG = "AutoLoginService";

    public AutoLoginService() {
        super("AutoLoginService");
    }

    @Override
    public void onCreate() {
        // The authentication context is initialised with the application context before the base
        // onCreate runs and before any intent is handled.
        AuthenOttContext.getInstance().init(getApplicationContext());
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            LogUtils.debug(TAG, "run login");
            AuthenManager.getInstance().load(null, 30000);
            LogUtils.debug(TAG, "end run login");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
