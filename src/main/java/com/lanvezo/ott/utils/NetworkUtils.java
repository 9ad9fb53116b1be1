package com.lanvezo.ott.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Network state and the box's addresses. Connect types are ConnectivityManager's
 * (1 Wi-Fi, 9 Ethernet, -1 none). MAC addresses are upper case, colon separated, "" when unknown.
 */
public class NetworkUtils {
    public static final String TAG = "NetworkUtils";

    private static ConnectivityManager connectivity(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = connectivity(context);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            LogUtils.error(TAG, "isNetworkConnected : " + e);
            return false;
        }
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static int getConnectType(Context context) {
        try {
            ConnectivityManager cm = connectivity(context);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Throwable e) {
            return -1;
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        try {
            WifiManager wm = context == null ? null
                    : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getWifiSsid() {
        WifiInfo info = wifiInfo(GlobalContext.getInstance().getContext());
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    /** Signal level 0..4 of the Wi-Fi in use, 0 when there is none. */
    public static int getWifiSignalStrenth() {
        WifiInfo info = wifiInfo(GlobalContext.getInstance().getContext());
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /** MAC of the named interface ("eth0", "wlan0"); the Ethernet MAC for an empty name. */
    public static String getMacAddress(String name) {
        if (TextUtils.isEmpty(name)) {
            return getEthMacAddress();
        }
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getEthMacAddress() {
        return getMacAddress("eth0");
    }

    public static String getWifiMacAddress(Context context) {
        try {
            return getWifiMacAddressNoTry(context);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getWifiMacAddressNoTry(Context context) {
        String mac = getMacAddress("wlan0");
        if (TextUtils.isEmpty(mac)) {
            WifiInfo info = wifiInfo(context);
            String m = info == null ? null : info.getMacAddress();
            mac = m == null || "02:00:00:00:00:00".equals(m) ? "" : m.toUpperCase();
        }
        return mac;
    }

    /** First IPv4 address of the named interface, or of any non-loopback one for an empty name. */
    public static String getIPAddress(String name) {
        try {
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : list) {
                if (!TextUtils.isEmpty(name) && !name.equals(ni.getName())) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "getIPAddress : " + e);
        }
        return "";
    }
}
