/*
 * Exposes app-wide settings to JavaScript from a key/value map that init fills from a
 * LocalDataStore obtained through TheRouter. Numeric getters read a key, fall back to a fixed
 * default string when the entry is missing or empty, then parse it. Feature checks test single
 * bits of a flag taken from the TARGET_OEM_FLAG entry. Until init succeeds the map is empty, so
 * the getters fall back to their defaults or to what an absent key gives, and every flag check
 * returns false.
 */
package com.lanvezo.ott.proxy.config;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.provider.LocalDataStore;
import com.therouter.TheRouter;

import java.util.HashMap;
import java.util.Map;

@Keep
public class LocalConfig {

    private static final String TAG = "LocalConfig";
    private static final int FLAG_OFF = 0;
    private long targetOEMFlag = 0L;
    /**
     * Starts as "1". init overwrites it with the MODE entry, which can be null, and isOfflineMode
     * still works then because it calls equals on the literal.
     */
    private String mode = "1";

    private Map<String, String> contentMap = new HashMap<>();

    private int ottMode = 0;

    @JavascriptInterface
    public String getApkActionBeforeLauncher() {
        return StringUtils.safeString(contentMap.get("TM_APK_ACTION_BEFORE_LAUNCHER"));
    }

    @JavascriptInterface
    public int getBookmarkMaxCount() {
        String result = contentMap.get("TM_USER_BOOKMARK_COUNT");
        // TextUtils.isEmpty treats a missing key (null) and an empty entry alike, so either case
        // falls back to 50.
        if (TextUtils.isEmpty(result))
            result = "50";
        return StringUtils.stringToInt(result);
    }

    @JavascriptInterface
    public String getConfigValue(String key) {
        return contentMap.get(key);
    }

    @JavascriptInterface
    public String getErrCodePrefix() {
        return StringUtils.safeString(contentMap.get("TM_ERR_CODE_PREFIX"));
    }

    @JavascriptInterface
    public int getFavoriteMaxCount() {
        String result = contentMap.get("TM_USER_FAVORITE_COUNT");
        if (TextUtils.isEmpty(result))
            result = "50";
        return StringUtils.stringToInt(result);
    }

    @JavascriptInterface
    public long getInsideUpgradeDelay() {
        String result = contentMap.get("TM_INSIDE_UPGRADE_DELAY");
        if (TextUtils.isEmpty(result))
            result = "60000";   //60秒
        return StringUtils.stringToLong(result);
    }

    @JavascriptInterface
    public long getInsideUpgradePeriod() {
        String result = contentMap.get("TM_INSIDE_UPGRADE_PERIOD");
        if (TextUtils.isEmpty(result))
            result = "21600000";    //6小时
        return StringUtils.stringToLong(result);
    }

    @JavascriptInterface
    public long getMessageDelay() {
        // Reuses the period, so the first wait equals the repeat interval: 1800000 when
        // TM_MESSAGE_PERIOD is absent.
        return getMessagePeriod();
    }

    @JavascriptInterface
    public int getMessageMaxCount() {
        String result = contentMap.get("TM_MSG_MAX_COUNT");
        if (TextUtils.isEmpty(result))
            result = "99";
        return StringUtils.stringToInt(result);
    }

    @JavascriptInterface
    public long getMessagePeriod() {
        String result = contentMap.get("TM_MESSAGE_PERIOD");
        if (TextUtils.isEmpty(result))
            result = "1800000";    //30分钟
        return StringUtils.stringToLong(result);
    }

    @JavascriptInterface
    public String getOfflineVideoSuffix() {
        String result = contentMap.get("TM_OFFLINE_VIDEO_SUFFIX");
        if (TextUtils.isEmpty(result))
            result = ".mp4";
        return result;
    }

    @JavascriptInterface
    public int getOttMode() {
        return ottMode;
    }

    @JavascriptInterface
    public String getTargetOEM() {
        return contentMap.get("TARGET_OEM");
    }

    @JavascriptInterface
    public long getTargetOEMFlag() {
        return targetOEMFlag;
    }

    @JavascriptInterface
    public long getWeatherDelay() {
        // Reuses the period as the first delay, 7200000 when TM_WEATHER_PERIOD is absent.
        return getWeatherPeriod();
    }

    @JavascriptInterface
    public long getWeatherPeriod() {
        String result = contentMap.get("TM_WEATHER_PERIOD");
        if (TextUtils.isEmpty(result))
            result = "7200000";    //两小时
        return StringUtils.stringToLong(result);
    }

    /**
     * Returns early when TheRouter has no LocalDataStore, leaving the empty map and a zero flag.
     * The current targetOEMFlag and ottMode values are passed to the parse helpers along with the
     * raw entries.
     */
    public void init() {

        LocalDataStore dataStore = TheRouter.get(LocalDataStore.class);
        if(dataStore == null){
            return;
        }
        contentMap = dataStore.getAll();
        LogUtils.showLog(TAG, "init,contentMap=" + contentMap);
        targetOEMFlag = StringUtils.getLongFromHex(contentMap.get("TARGET_OEM_FLAG"), targetOEMFlag);
        mode = contentMap.get("MODE");
        ottMode = StringUtils.getIntFromString(contentMap.get("OTT_MODE"), ottMode);
    }

    /**
     * Each flag check masks targetOEMFlag with one bit. For example, with targetOEMFlag 0x220 this
     * method and supportPhoneLogon return true, while isUseBestvAccount returns false.
     */
    @JavascriptInterface
    public boolean isGetPlayUrlsOneByOne() {
        return (targetOEMFlag & 0x0200L) > FLAG_OFF;
    }

    @JavascriptInterface
    public boolean isGetSingleShortPlayUrlsByAuth() {
        return (targetOEMFlag & 0x10000L) > FLAG_OFF;
    }

    @JavascriptInterface
    public boolean isOfflineMode() {
        return "2".equals(mode);
    }

    @JavascriptInterface
    @Deprecated
    public boolean isPlatformV2() {return false;}

    @JavascriptInterface
    public boolean isSingleGetShortVideoPlayUrl() {
        // 0x010000 equals 0x10000, so this returns the same result as
        // isGetSingleShortPlayUrlsByAuth.
        return (targetOEMFlag & 0x010000L) > FLAG_OFF;
    }

    @JavascriptInterface
    public boolean isUseBestvAccount() {
        return (targetOEMFlag & 0x8L) > FLAG_OFF;
    }

    @JavascriptInterface
    public boolean supportPhoneLogon() {
        return (targetOEMFlag & 0x0020L) > FLAG_OFF;
    }

    @JavascriptInterface
    public int getMediaproxyFlag() {
        // Always returns 0, whatever the map holds.
        return FLAG_OFF;
    }

}
