/*
 * Enum singleton that owns the application-wide broadcast receivers and the data-clear lifecycle
 * plugin. MyApplication.onCreate calls both register methods on its full startup path, and
 * onTerminate calls unregisterAllReceiver in the default process. The two fields carry the objects
 * from registration to teardown, so registration must come first.
 */
package com.lanvezo.ott.baseservices;

import android.content.Context;
import android.content.IntentFilter;

import com.lanvezo.ott.annotation.AnnoRegReceiver;
import com.lanvezo.ott.annotation.AnnoUnregReceiver;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import plugin.ContextListener;
import plugin.LifecyclePlugin;

import com.therouter.TheRouter;

public enum AppReceiverRegistry {
    INSTANCE;

    /**
     * Kept so that unregisterAllReceiver passes Context.unregisterReceiver the same instance that
     * was registered.
     */
    private AppStatusReceiver mAppStatusReceiver;
    /**
     * Null when TheRouter has no LifecyclePlugin service. In that case both attach and detach are
     * skipped.
     */
    private LifecyclePlugin mDataClearManagerService;

    public void registerAppStatusReceiver(Context context) {
        LogUtils.showLog("AppInit", "registerAppStatusReceiver", new Object[0]);
        this.mAppStatusReceiver = new AppStatusReceiver();
        // The filter covers the logined and OTT_STARTED actions, but AppStatusReceiver acts only
        // on the first.
        IntentFilter intentFilter = new IntentFilter("bestv.ott.action.logined");
        intentFilter.addAction("bestv.ott.action.OTT_STARTED");
        uiutils.registerReceiver(context, this.mAppStatusReceiver, intentFilter, null);
    }

    @AnnoRegReceiver
    public void registerDataClearBroadcastReceiver(Context context) {
        this.mDataClearManagerService = TheRouter.getService(LifecyclePlugin.class);
        LifecyclePlugin lifecyclePlugin = this.mDataClearManagerService;
        if (lifecyclePlugin != null) {
            lifecyclePlugin.attach(context);
        }
    }

    @AnnoUnregReceiver
    public void unregisterAllReceiver(Context context) {
        context.unregisterReceiver(this.mAppStatusReceiver);
        // The stored LifecyclePlugin object is used here through its ContextListener type and
        // detached with the same context.
        ContextListener contextListener = this.mDataClearManagerService;
        if (contextListener != null) {
            contextListener.detach(context);
        }
    }
}
