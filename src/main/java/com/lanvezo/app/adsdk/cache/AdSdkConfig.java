package com.lanvezo.app.adsdk.cache;

/**
 * Settings of the ad client.
 */
public class AdSdkConfig {
    public static boolean flag = true;
    public static boolean debugEnabled = false;
    public static int bootPageEnabled = 1;
    public static int preRollEnabled = 1;
    public static int pauseRollEnabled = 1;
    public static String channelId = "";
    public static String appKey = "";
    public static String packageName = "";
    public static String sdkVersion = "1.0";
    public static String baseUrl = "";
    public static String userId = "";
}
