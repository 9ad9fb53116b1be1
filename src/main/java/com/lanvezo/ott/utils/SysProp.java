package com.lanvezo.ott.utils;

import java.lang.reflect.Method;

/**
 * Reads and writes Android system properties (android.os.SystemProperties through reflection).
 * get gives "" when the property is unset or cannot be read.
 */
public class SysProp {

    public static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            Object v = m.invoke(null, key, "");
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static void set(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("set", String.class, String.class);
            m.invoke(null, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
