package com.lanvezo.app.adsdk.model;

/**
 * Checks on values read from the ad server.
 */
public class AdValueChecker {
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * True for a value that carries no second mark to parse: null or blank.
     */
    public static boolean isValid(String value) {
        return isEmpty(value);
    }
}
