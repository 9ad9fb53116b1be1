/*
 * Formats the current time as a 14-digit yyyyMMddHHmmss string through one shared
 * SimpleDateFormat.
 */
package com.lanvezo.ott.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class utils {

    private static final SimpleDateFormat dateFormatToSs = new SimpleDateFormat("yyyyMMddHHmmss");

    public utils() {
    }

    public static String yearEndSecond() {
        Date date = new Date();
        return dateFormatToSs.format(date);
    }
}
