/*
 * Turns Android connectivity broadcasts into one boolean for InternetStateNotifier. It sends true
 * only when NetworkUtils reports internet and ConnectivityManager has an active network, and false
 * otherwise. A single shared receiver instance is exposed through a nested holder class.
 */
package com.lanvezo.ott.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvezo.ott.utils.NetworkUtils;

public class InternetStatusReceiver extends BroadcastReceiver {
    /**
     * Holder class whose static field is created when the class is first initialized, which the
     * outer getInstance triggers.
     */
    public static class InstanceHolder {
        public static final InternetStatusReceiver instance = new InternetStatusReceiver();
        public static InternetStatusReceiver getInstance() {
            return instance;
        }
    }

    public static InternetStatusReceiver getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, so listeners hear nothing for them.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (NetworkUtils.isInternetAvailable(context)) {
                final ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo activityNetwork = cm.getActiveNetworkInfo();
                // A null active network overrides the availability check. Listeners then get only
                // false for this broadcast.
                if (null == activityNetwork) {
                    InternetStateNotifier.INSTANCE.setInternetConnected(false);
                } else {
                    InternetStateNotifier.INSTANCE.setInternetConnected(true);
                }
            } else {
                InternetStateNotifier.INSTANCE.setInternetConnected(false);
            }
        }
    }
}
