package com.lanvezo.app.adsdk.util;

/**
 * Hash of the device id that is sent to the ad server.
 */
public class HashUtil2 {
    public static String hash(String text) {
        return FileUtil.hash(text).toUpperCase();
    }
}
