/*
 * Decides whether the process calling a content provider may use it, judged by the Binder caller's
 * package name.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.os.Binder;

import com.lanvezo.ott.annotation.hbyd.HbydProviderValidAnnotation;

public class ContentProviderUtils {


    private static final String TAG = "ContentProviderUtils";

    /**
     * Checked case-insensitively after the caller's own-package check fails.
     */
    private static String[] LAUNCHER_ACCESS_PACKAGES = {
            "com.lanvezo.ott.myapps",
            "com.lanvezo.appmanager",
            "com.lanvezo.ott.appstore",
            "com.iflytek.xiri",
            "com.iflytek.xiri2.system",
            "com.migusmartlink.ott.tv"
    };

    @HbydProviderValidAnnotation
    public static boolean isValidCaller(Context context) {
        return true;
    }

    public static boolean isValidCallingPackage(Context context) {
        String callingPackage = null;
        try{
            // Must run inside a Binder transaction so that getCallingUid gives the caller's uid.
            // For a shared uid the name comes back like "shared.name:10057", and splitting on ':'
            // keeps "shared.name".
            callingPackage = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (StringUtils.isNotNull(callingPackage)) {
                String[] split = callingPackage.split("\\:");
                if (split != null && split.length > 0) {
                    callingPackage = split[0];
                }
            }

        }catch (Throwable t){
            // Any failure in the lookup is treated as an unknown caller and rejected.
            t.printStackTrace();
            callingPackage = null;
        }

        if (callingPackage == null) {
            LogUtils.debug(TAG, "callingPackage is null");
            return false;
        }

        LogUtils.debug(TAG, "callingPackage:" + callingPackage);

        if (callingPackage.equalsIgnoreCase(context.getPackageName())) {
            return true;
        }

        boolean validate = false;
        for (String pkg : LAUNCHER_ACCESS_PACKAGES) {
            if (pkg.equalsIgnoreCase(callingPackage) ) {
                validate = true;
                break;
            }
        }

        LogUtils.debug(TAG, "validate:" + validate);
        return validate;

    }
}
