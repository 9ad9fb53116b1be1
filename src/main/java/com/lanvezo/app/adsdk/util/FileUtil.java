package com.lanvezo.app.adsdk.util;

import java.io.Closeable;

import app.util.DigestUtils;

/**
 * File helpers of the ad cache: the name a URL is stored under.
 */
public class FileUtil {
    public static String hash(String text) {
        return DigestUtils.md5(text);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
