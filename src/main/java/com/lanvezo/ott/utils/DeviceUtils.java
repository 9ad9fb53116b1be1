/*
 * Identifies the device model and classifies it against fixed model strings. getProductModel is
 * the single source that every check here goes through.
 */
package com.lanvezo.ott.utils;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.config.SysConfig;

import app.provider.ConfigService;
import app.provider.ServiceLocator;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static final String BESTV_R1229 = "BesTV_R1229";
    private static final String[] POOR_PERFORMANCE_DEVICES = new String[] {BESTV_R1229};

    private static final String BESTV_R3300 = "R3300";
    private static final String BESTV_R531X = "K200";

    public static String getProductModel(){
        String productModel = android.os.Build.MODEL;
        // A non-empty product model from the config service takes precedence over Build.MODEL. A
        // missing service, a null config or an empty model leaves Build.MODEL in place.
        ConfigService configService = ServiceLocator.getInstance().getConfigService();
        if (configService != null) {
            SysConfig sysConfig = configService.getConfig();
            if (sysConfig != null && !TextUtils.isEmpty(sysConfig.getProductModel())) {
                productModel = sysConfig.getProductModel();
            }
        }

        return productModel;
    }

    public static boolean isLowEndDevice() {

        return LowEndDeviceUtils.isLowEndDevice();
    }

    public static boolean isPoorPerformanceDevice() {

        String productModel = getProductModel();
        if (!TextUtils.isEmpty(productModel)) {
            for (String poorPerformanceDevice : POOR_PERFORMANCE_DEVICES) {
                // This check needs an exact match, while isR1229 only needs the constant as a
                // substring. A model equal to BESTV_R1229 plus a suffix therefore passes isR1229
                // but not this check.
                if (productModel.equals(poorPerformanceDevice)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isR1229() {
        String productModel = getProductModel();
        // contains() matches anywhere in the string, so a model such as "XR3300A" also counts for
        // isR3300.
        return !TextUtils.isEmpty(productModel) && productModel.contains(BESTV_R1229);
    }

    public static boolean isR3300() {
        String productModel = getProductModel();
        return !TextUtils.isEmpty(productModel) && productModel.contains(BESTV_R3300);
    }

    public static boolean isR531X() {
        String productModel = getProductModel();
        return !TextUtils.isEmpty(productModel) && productModel.contains(BESTV_R531X);
    }
}
