/*
 * Static helpers that turn strings into numbers, booleans, hex text and key/value maps, most of
 * them returning a caller-given or zero default instead of throwing on empty or malformed input.
 * The typed converters share one path: stringToBoolean calls stringToInt, which uses isNotNull and
 * so isNull, so blank or whitespace-only text counts as empty. Parse failures are logged or
 * printed, and then the default is returned.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Writes two lowercase hex digits per byte from offset for at most len bytes, stopping at the
     * array end; e.g. {0x0A, (byte)0xFF} with offset 0 and len 5 gives "0aff", because %02x prints
     * a negative byte as its unsigned value.
     */
    public static String byteArrayToHexString(byte[] bytes, int offset, int len) {
        String hexString = "";
        if (bytes == null) {
            return "";
        }

        int totalLen = bytes.length;
        if (totalLen <= 0) {
            return "";
        }

        for (int i = offset; i < totalLen && i < offset + len; i++) {
            hexString += String.format("%02x", bytes[i]);
        }

        return hexString;
    }


    /**
     * Accepts surrounding whitespace, since the text is trimmed before decimal parsing.
     */
    public static int getIntFromString(String srcStr, int defValue) {
        if (TextUtils.isEmpty(srcStr)) {
            return defValue;
        }

        try {
            return Integer.parseInt(srcStr.trim(), 10);
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return defValue;
    }

    /**
     * Parses plain hex digits only: "1f" gives 31, while "0x1f" fails and returns defValue; a null
     * input throws inside the try and also yields defValue.
     */
    public static long getLongFromHex(String srcStr, long defValue) {
        try {
            return Long.parseLong(srcStr.trim(), 16);
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return defValue;
    }

    /**
     * 获取url中的关键字
     */
    public static Map<String,String> getUrlParams(String params){
        Map<String,String> map = new HashMap<String,String>();
        if(TextUtils.isEmpty(params)){
            return map;
        }

        // A part without '=' maps to "", text after a second '=' is dropped, and a repeated key
        // keeps its last value; e.g. "a=1&b&a=2=3" gives {a=2, b=""}.
        String[] arr = params.split("&");
        if(arr.length > 0){
            for(String str:arr){
                String[] pair = str.split("=");
                if(pair.length > 1){
                    map.put(pair[0],pair[1]);
                }else{
                    map.put(pair[0],"");
                }
            }
        }
        return map;
    }

    public static boolean isNumeric(String str) {
        // The pattern also matches the empty string, so "" counts as numeric, while signs, decimal
        // points and spaces do not.
        Pattern pattern = Pattern.compile("[0-9]*");

        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为空
     */
    public static boolean isNull(String str) {
        // Whitespace-only text counts as empty because it is trimmed before the comparison.
        if (str == null || "".equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * 安全的字符串，如果为null，将其定义为""以便显示给用户
     */
    public static String safeString(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * 将Integer型转换成字符串， 如果为空，返回空字符串
     */
    public static String intToString(Integer i) {
        if (i == null) {
            return "";
        } else {
            return i.toString();
        }
    }

    /**
     * 将字符串转换成Long型，转换失败则返回0
     */
    public static long stringToLong(String src) {
        return stringToLong(src, 0);
    }

    /**
     * 将字符串转换成Long型，转换失败则返回defaultValue
     */
    public static long stringToLong(String src, long defaultValue) {
        // Blank input is only logged; non-numeric or out-of-range text throws inside the try, and
        // both cases fall through to defaultValue.
        try {
            if (isNotNull(src)) {
                return Long.parseLong(src.trim());
            } else {
                LogUtils.debug("stringToLong: src is empty");
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 将字符串转换成int型，转换失败则返回0
     */
    public static int stringToInt(String src) {
        return stringToInt(src, 0);
    }

    /**
     * 将字符串转换成int型，转换失败则返回defaultValue
     */
    public static int stringToInt(String src, int defaultValue) {
        try {
            if (isNotNull(src)) {
                return Integer.parseInt(src.trim());
            } else {
                LogUtils.debug("stringToInt: src is empty");
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 将字符串转换成boolean型，转换失败则返回false，字符串为0 返回false
     */
    public static boolean stringToBoolean(String src) {
        return stringToBoolean(src, false);
    }

    /**
     * 将字符串转换成boolean型，数值大于0返回true，否则返回defaultValue
     */
    public static boolean stringToBoolean(String src, boolean defaultValue) {
        // Uses the one-argument stringToInt, so unparsable text becomes 0; only a positive number
        // forces true, otherwise defaultValue passes through, e.g. "2" gives true while "abc" or
        // "-1" with a default of true still give true.
        try {
            int i = stringToInt(src);
            if (i > 0) {
                defaultValue = true;
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        return defaultValue;
    }
}
