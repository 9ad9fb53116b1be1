package com.lanvezo.ott.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

/**
 * Whether the box counts as low-end: the module service value TM_IS_LOW_END_DEVICE ("1" yes,
 * "0" no) when the server sets it, else the system's low-RAM flag.
 */
public class LowEndDeviceUtils {
    public static final String TAG = "LowEndDeviceUtils";
    public static final String MODULE_KEY = "TM_IS_LOW_END_DEVICE";
    public static volatile String moduleValue = null;

    public static void updateModuleServiceValue() {
        try {
            moduleValue = AuthenProxy.getInstance().getLocalModuleService(MODULE_KEY);
        } catch (Throwable e) {
            LogUtils.error(TAG, "updateModuleServiceValue : " + e);
        }
    }

    public static boolean isLowEndDevice() {
        String value = moduleValue;
        if (!TextUtils.isEmpty(value)) {
            return "1".equals(value);
        }
        try {
            ActivityManager am = (ActivityManager) GlobalContext.getInstance().getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            return am != null && am.isLowRamDevice();
        } catch (Throwable e) {
            return false;
        }
    }
}
