/*
 * Stores and reads the user's privacy-protocol consent as one boolean preference, through uiutils.
 */
package com.lanvezo.ott.utils;

import android.content.Context;

public class PrivacyHelper {

    private static final String KEY_GRANT_PRIVACY = "grant_privacy";

    public static void updatePrivacyProtocolStatus(boolean granted) {
        uiutils.setPreferenceKeyBooleanValue(KEY_GRANT_PRIVACY, granted);
    }

    /**
     * Falls back to false, so consent counts as not granted until true has been stored.
     */
    public static boolean hasGrantPrivacyProtocol(Context context) {
        return uiutils.getPreferenceKeyBooleanValue(KEY_GRANT_PRIVACY, false);
    }
}
