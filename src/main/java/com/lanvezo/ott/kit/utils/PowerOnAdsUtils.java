/*
 * Shared constants for power-on ads: a storage directory under the package directory, ending in a
 * separator, plus a preference name and two key names.
 */
package com.lanvezo.ott.kit.utils;

import com.lanvezo.ott.utils.StorageUtils;

import java.io.File;

public final class PowerOnAdsUtils {
    public static final String FILE_SAVE_PATH =
            StorageUtils.getPackageDir() + File.separator + "power_on_ad" + File.separator;

    public static final String PREF_POWER_ON_AD_INFO = "power_on_ad_info";
    public static final String POWER_ON_KEY_MD5 = "md5";
    public static final String POWER_ON_KEY_INTERVAL = "interval";
}
