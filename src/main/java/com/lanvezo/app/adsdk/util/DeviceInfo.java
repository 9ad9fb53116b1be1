package com.lanvezo.app.adsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the ad requests say about the device.
 */
public class DeviceInfo {
    private static String userAgent = "";
    private static String macAddress;

    public static void warmUp(Context context) {
        getMacAddress(context);
    }

    public static String getMacAddress(Context context) {
        if (macAddress == null) {
            macAddress = "";
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] hw = ni.getHardwareAddress();
                    if (hw == null || hw.length == 0 || ni.isLoopback()) {
                        continue;
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : hw) {
                        mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    macAddress = mac.toString();
                    break;
                }
            } catch (Exception ignored) {
            }
        }
        return macAddress;
    }

    public static String getFallbackMac(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getPpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * 1: TV.
     */
    public static int getDeviceType(Context context) {
        return 1;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent == null ? "" : agent;
    }
}
