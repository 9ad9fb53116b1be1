/*
 * Stand-in for the string helper of the Xiaomi TV payment SDK (not served here); only the member
 * com.xiaomi.mitv.utils.DeviceInfo calls.
 */
package com.xiaomi.mitv.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
