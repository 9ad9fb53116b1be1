/*
 * Shows a network status icon: a wired icon for Ethernet or the PPPoE type, a Wi‑Fi icon chosen by
 * signal level, or a no-connection icon. While attached it registers connectivityReceiver on the
 * application context. Wi‑Fi broadcasts go through handleWifiEvent, which updates the connected
 * flag, the level and iconResId, and connectivity broadcasts go through updateConnectivity, which
 * sets connected and networkType. Both paths then call refreshView to pick and set the drawable.
 * Bitmap icons are scaled to the display density read on each attach.
 */
package com.lanvezo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Field;

public class ConnectivityStateView extends ImageView {

    public boolean wifiConnected;
    public int wifiSignalLevel = 0;
    /**
     * Wi‑Fi icon last picked by updateIconLevel; it starts at level 0 and stays unchanged while
     * Wi‑Fi is disconnected.
     */
    public int iconResId = SignalIcons.signalIcons[0];

    public boolean connected;
    /**
     * A ConnectivityManager network type, or -1 when nothing is connected.
     */
    public int networkType;
    /**
     * Guards against registering twice on repeated attaches and against unregistering a receiver
     * that was never registered.
     */
    public boolean receiverRegistered;

    public WifiManager wifiManager;
    /**
     * Density used for bitmap icons; it is 160 until initDensity reads the display's value on
     * attach.
     */
    public int targetDensity = 160;

    /**
     * Read once by reflection when the class loads; it is -2 when the field cannot be read, which
     * differs from the -1 used for no connection.
     */
    public static final int PPPOE_TYPE = ConnectivityStateView.getPppoeTypeValue();

    public static class SignalIcons {
        public static final int[] signalIcons = new int[]{2131231207, 2131231208, 2131231209, 2131231210,
                2131231211};

        /**
         * Number of icons, passed as the level count to calculateSignalLevel so every level it
         * returns indexes signalIcons.
         */
        public static final int levelCount = signalIcons.length;
    }

    public ConnectivityStateView(Context context) {
        super(context, null);
    }

    /**
     * Only BitmapDrawables are rescaled to targetDensity; other drawable types are set as loaded.
     */
    private void setImageWithDensity(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTargetDensity(targetDensity);
        }
        setImageDrawable(drawable);
    }

    /**
     * 获取Wifi信号等级
     *
     * @param rssi    接收信号强度
     * @return 信号等级
     */
    public final int calcWifiSignalLevel(int rssi) {
        // calculateSignalLevel returns a level from 0 to levelCount - 1, from weakest to
        // strongest.
        int wifiLevel = WifiManager.calculateSignalLevel(rssi, SignalIcons.levelCount);

        LogUtils.debug("ConnectivityStateView",
                "calcWifiSignalLevel, rssi: " + rssi + ", wifiLevel: " + wifiLevel);

        return wifiLevel;
    }

    public final void initDensity() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        targetDensity = dm.densityDpi;
        LogUtils.debug("ConnectivityStateView", " initDensity: " + targetDensity);
    }

    public void refreshView() {
        LogUtils.debug("ConnectivityStateView", " refreshView: " + targetDensity);
        if (connected) {
            // PPPoE shares the wired icon and Wi‑Fi uses iconResId, while any other connected
            // type, or no connection, shows the no-connection icon.
            if (networkType == ConnectivityManager.TYPE_ETHERNET || networkType == PPPOE_TYPE) {
                setImageWithDensity(R.drawable.ic_net_state_ethernet);
            } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                setImageWithDensity(iconResId);
            } else {
                setImageWithDensity(R.drawable.ic_net_state_no_connectivity);
            }
        } else {
            setImageWithDensity(R.drawable.ic_net_state_no_connectivity);
        }
    }

    public final void updateConnectivity() {
        ConnectivityManager connManager =
                (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service the previous connected and networkType values are kept.
        if (connManager == null) {
            return;
        }
        // Ethernet is checked first and wins even when another network is the active one; the
        // early return leaves networkType set to Ethernet.
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (networkInfo != null && networkInfo.isConnected()) {
            LogUtils.debug("ConnectivityStateView", "the ethernet is connected !");
            networkType = ConnectivityManager.TYPE_ETHERNET;
            connected = true;
            return;
        }

        networkInfo = connManager.getActiveNetworkInfo();
        connected = (networkInfo != null) && networkInfo.isConnected();
        if (connected) {
            networkType = networkInfo.getType();
        } else {
            networkType = -1;
        }
        LogUtils.debug("ConnectivityStateView", "updateConnectivity: networkInfo=" + networkInfo);
    }

    public final void updateIconLevel() {
        // Only a connected Wi‑Fi updates the icon id, so after a disconnect the icon for the last
        // level is kept.
        if (wifiConnected) {
            iconResId = SignalIcons.signalIcons[wifiSignalLevel];
        }
    }

    public final void handleWifiEvent(Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            boolean before = wifiConnected;
            wifiConnected = networkInfo != null && networkInfo.isConnected();
            // The level is read only on the change from disconnected to connected, and
            // RSSI_CHANGED broadcasts keep it current after that. When the broadcast carries no
            // Wi‑Fi info, the current connection info from WifiManager is used, with the manager
            // fetched once and cached.
            if (wifiConnected && !before) {
                WifiInfo wifiInfo = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                if (wifiInfo == null) {
                    if (wifiManager == null) {
                        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    }
                    wifiInfo = wifiManager.getConnectionInfo();
                }
                wifiSignalLevel = calcWifiSignalLevel(wifiInfo.getRssi());
            }
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // A missing RSSI extra defaults to -200, which calculateSignalLevel maps to level 0.
            wifiSignalLevel = calcWifiSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200));
        }
        // Runs for every Wi‑Fi action, including WIFI_STATE_CHANGED, which changes no field before
        // this call.
        updateIconLevel();
    }

    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug("ConnectivityStateView", "onReceive, action: " + action);
            // An exception from any branch, such as one caused by a broadcast with no action, is
            // printed and dropped, and the view keeps whatever state was set before the throw.
            try {
                switch (action) {
                    case WifiManager.RSSI_CHANGED_ACTION:
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    case WifiManager.WIFI_STATE_CHANGED_ACTION:
                        handleWifiEvent(intent);
                        refreshView();
                        break;
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        updateConnectivity();
                        refreshView();
                        break;
                    case Intent.ACTION_CONFIGURATION_CHANGED:
                        refreshView();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            // Registered on the application context with the view's handler, so onReceive runs on
            // that handler's thread; the same context is used to unregister on detach.
            getContext().getApplicationContext().registerReceiver(connectivityReceiver, filter, null, getHandler());
        }
        // The current state is read directly on attach, so the icon is right without waiting for a
        // broadcast.
        initDensity();
        try {
            updateConnectivity();
            refreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            // Clearing the flag lets the next attach register again.
            getContext().getApplicationContext().unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
    }

    private static int getPppoeTypeValue() {
        int value;
        try {
            Field fieldTypePppoe = ConnectivityManager.class.getDeclaredField("TYPE_PPPOE");
            if (!fieldTypePppoe.isAccessible()) {
                fieldTypePppoe.setAccessible(true);
            }
            value = fieldTypePppoe.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            value = -2;
        }
        return value;
    }
}
