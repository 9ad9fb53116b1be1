/*
 * Listens for two broadcast actions whose names come from a map and reports them to a
 * TextCallback. The calls must run in order: initWDPullInfo stores the context and creates a
 * receiver only for a non-empty map. registerWDPull then registers the receiver for every
 * non-empty action name. unregisterWDPull unregisters it and drops both the context and the
 * receiver, so later register and unregister calls return early until initWDPullInfo runs again.
 */
package app.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.online.aop.SupportWDPull;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.ui.detail.TextCallback;

public class WDPullWrapper {

    /**
     * onReceive looks up the keys "ACTION_WD_PULL" and "ACTION_WD_FINISH_PLAYING" and compares
     * their values with the incoming broadcast action.
     */
    public Map<String, String> wdPullActions = null;
    public Context context = null;
    public boolean registered = false;
    public WDPullBroadcastReceiver receiver;


    public void initWDPullInfo(Context context, TextCallback listener) {
        LogUtils.debug("WDPullWrapper", "==>initWDPullInfo");
        this.context = context;
        wdPullActions = initWDPullActions();
        if(wdPullActions != null && wdPullActions.size() > 0) {
            LogUtils.debug("WDPullWrapper", "==>initWDPullInfo new WDPullBroadcastReceiver mWDPullActions.size="+wdPullActions.size());
            receiver = new WDPullBroadcastReceiver(this, listener);
        }
    }

    public void registerWDPull() {
        LogUtils.debug("WDPullWrapper", "==>registerWDPull");
        if(receiver == null) {
            return;
        }
        if (wdPullActions == null || wdPullActions.size() <= 0) {
            return;
        }
        LogUtils.debug("WDPullWrapper", "==>registerWDPull mWDPullActions.size=" + wdPullActions.size());
        IntentFilter intentFilter = new IntentFilter();
        for (Map.Entry<String, String> entry : wdPullActions.entrySet()) {
            if (entry != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                LogUtils.debug("WDPullWrapper", "==>registerWDPull addAction=" + entry.getValue());
                intentFilter.addAction(entry.getValue());
            }
        }
        if(this.context != null) {
            LogUtils.debug("WDPullWrapper", "==>registerWDPull registerReceiver");
            // The flag tells unregisterWDPull whether to call unregisterReceiver; without a
            // context nothing is registered and the flag stays false.
            registered = true;
            uiutils.registerReceiver(context, receiver, intentFilter, null);
        }
    }

    public void unregisterWDPull() {
        LogUtils.debug("WDPullWrapper", "==>unregisterWDPull");
        if(receiver == null || context == null) {
            return;
        }
        LogUtils.debug("WDPullWrapper", "==>unregisterWDPull unregisterReceiver");
        // Skipping unregisterReceiver when nothing was registered avoids the
        // IllegalArgumentException Android throws for an unknown receiver.
        if(registered) {
            context.unregisterReceiver(receiver);
        }
        context = null;
        receiver = null;
    }

    /**
     * Its result becomes wdPullActions; a null or empty map means initWDPullInfo creates no
     * receiver and registerWDPull does nothing.
     */
    @SupportWDPull
    private Map<String, String> initWDPullActions() {
        return null;
    }

    /**
     * Holds the wrapper and the listener through weak references, so the registered receiver does
     * not keep them alive; once either is collected, broadcasts are dropped.
     */
    public static class WDPullBroadcastReceiver extends BroadcastReceiver {
        public WeakReference<TextCallback> listener = null;
        public WeakReference<WDPullWrapper> wdPullWrapper = null;

        public WDPullBroadcastReceiver(WDPullWrapper wdPull, TextCallback listener) {
            wdPullWrapper = new WeakReference<>(wdPull);
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(listener == null || listener.get() == null) return;
            if(wdPullWrapper == null || wdPullWrapper.get() == null) return;
            if (action == null || action.isEmpty()) return;

            Map<String, String> wdPullActions = getWDPullActions(wdPullWrapper.get());
            if (wdPullActions != null && wdPullActions.size() > 0) {
                LogUtils.showLog("WDPullWrapper","wd action = " + action);
                // The listener receives the map key, not the broadcast action string; actions
                // matching neither value are ignored.
                String pullAction = wdPullActions.get("ACTION_WD_PULL");
                String finish = wdPullActions.get("ACTION_WD_FINISH_PLAYING");
                if(pullAction != null && pullAction.equals(action)) {
                    listener.get().onText("ACTION_WD_PULL");
                } else if(finish != null && finish.equals(action)) {
                    listener.get().onText("ACTION_WD_FINISH_PLAYING");
                }
            }
        }
    }

    /**
     * Returns the wrapper's own map rather than a copy of it, so onReceive always sees the current
     * actions.
     */
    public static Map getWDPullActions(WDPullWrapper wrapper) {
        return wrapper.wdPullActions;
    }
}
