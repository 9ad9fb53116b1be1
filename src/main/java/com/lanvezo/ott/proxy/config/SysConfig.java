/*
 * Holds the set-top box's identity, network, cache-path and version settings, read from one
 * database row. Code calls init with a cursor, which copies each named column into a public field,
 * replacing the "" defaults (ottSDKVersion defaults to 1, and configCenterOption to null). The
 * getters marked @JavascriptInterface let JavaScript in a WebView read these values once the
 * object is registered as a JavaScript interface. ipAddress has no getter and is reachable only
 * through its public field. getConfigCenterOption lacks the annotation, so on current Android only
 * Java callers can use it.
 */
package com.lanvezo.ott.proxy.config;

import android.database.Cursor;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.lanvezo.ott.annotation.hbydst.HYConfigAnnotation;
import com.lanvezo.ott.utils.DBUtils;

/**
 * 系统配置，从系统配置表的游标中读取。
 */
@Keep
public class SysConfig {

    // sn 序列号
    public String sn = "";
    // cpCode CP厂商代码
    public String cpCode = "";
    // gdSN GD序列号
    public String gdSN = "";
    // productModel 产品型号
    public String productModel = "";

    /**
     * Filled from the "StbID" column in init and exposed through getStbID under the annotation key
     * stbId.
     */
    public String stbID = "";

    // tvID 电视标识符
    public String tvID = "";
    // 电视平台类型
    public String tvProfile = "";

    // mac 机顶盒MAC地址
    public String mac = "";
    // ipAddress 机顶盒IP地址
    public String ipAddress = "";

    // bipAddress BIP地址
    public String bipAddress = "";
    // cachePath 缓存文件路径
    public String cachePath = "";
    // configPath 配置文件路径
    public String configPath = "";
    // epgCachePath EPG缓存文件路径
    public String epgCachePath = "";
    // imgCachePath 图片缓存文件路径
    public String imgCachePath = "";
    // upgradeCachePath 升级文件缓存路径
    public String upgradeCachePath = "";
    // poweronPath 开机图片路径
    public String poweronPath = "";
    // loadingPath 过渡页图片路径
    public String loadingPath = "";

    // epgPositionCachePath 轮播图片缓存路径
    public String epgPositionCachePath = "";
    // epgCategoryCachePath 分类页面图片缓存路径
    public String epgCategoryCachePath = "";
    // epgItemCachePath Epg单元图片缓存路径
    public String epgItemCachePath = "";
    // 天气插件图片存储路径
    public String weatherCachePath = "";
    // 系统启动图片
    public String sysLoadingBgPath = "";
    // 离线视频文件缓存路径
    public String offlineVideoPath = "";

    /**
     * Stays 1 until init runs; init then converts the text in the "SDKVersion" column to an int
     * through DBUtils.getStringToInt.
     */
    public int ottSDKVersion = 1;
    //android os version
    public String osVersion = "";

    /**
     * Read from the "OSProfile" column; JavaScript reads it as getOSProfile, with a capitalised
     * OS.
     */
    public String osProfile = "";

    /**
     * Read from the "FirmwareVersion" column.
     */
    public String firmwareVersion = "";

    /**
     * Read from the "TerminalType" column and also tagged with the annotation key terminalType on
     * its getter.
     */
    public String terminalType = "";

    //配置开关(ConfigSwitch)，"1" 表示开启
    public String configSwitch = "";
    //配置中心配置标识
    public String configCenterOption;

    /**
     * Reads from whatever row the cursor is already on and never moves it, so the caller must
     * position the cursor first, for example with moveToFirst, and keep ownership of closing it.
     * Calling init again overwrites every field with the current row's values.
     */
    public void init(Cursor cursor) {
        sn = DBUtils.getString(cursor, "SN");
        cpCode = DBUtils.getString(cursor, "CpCode");
        gdSN = DBUtils.getString(cursor, "GdSN");
        productModel = DBUtils.getString(cursor, "ProductModel");

        tvID = DBUtils.getString(cursor, "TVID");
        tvProfile = DBUtils.getString(cursor, "TVProfile");

        mac = DBUtils.getString(cursor, "Mac");
        ipAddress = DBUtils.getString(cursor, "IPAddress");
        bipAddress = DBUtils.getString(cursor, "BIPAddress");

        cachePath = DBUtils.getString(cursor, "CachePath");
        configPath = DBUtils.getString(cursor, "ConfigPath");
        epgCachePath = DBUtils.getString(cursor, "EpgCachePath");
        imgCachePath = DBUtils.getString(cursor, "ImgCachePath");
        upgradeCachePath = DBUtils.getString(cursor, "UpgradeCachePath");
        poweronPath = DBUtils.getString(cursor, "PowerOnPath");
        loadingPath = DBUtils.getString(cursor, "LoadingPath");

        epgPositionCachePath = DBUtils.getString(cursor, "EpgPositionCachePath");
        epgCategoryCachePath = DBUtils.getString(cursor, "EpgCategoryCachePath");
        epgItemCachePath = DBUtils.getString(cursor, "EpgItemCachePath");
        weatherCachePath = DBUtils.getString(cursor, "WeatherCachePath");
        sysLoadingBgPath = DBUtils.getString(cursor, "SysLoadingBg");
        offlineVideoPath = DBUtils.getString(cursor, "OfflineVideoPath");
        // The only numeric field; the column holds text, so the conversion happens here rather
        // than in the getter.
        ottSDKVersion = DBUtils.getStringToInt(cursor, "SDKVersion");
        firmwareVersion = DBUtils.getString(cursor, "FirmwareVersion");

        stbID = DBUtils.getString(cursor, "StbID");
        osVersion = DBUtils.getString(cursor, "OSVersion");
        osProfile = DBUtils.getString(cursor, "OSProfile");
        terminalType = DBUtils.getString(cursor, "TerminalType");

        configSwitch = DBUtils.getString(cursor, "ConfigSwitch");
        // Unlike the other fields this one has no "" initializer, so it is null until init has
        // run.
        configCenterOption = DBUtils.getString(cursor, "ConfigCenterOption");
    }

    /**
     * Each getter returns the field as read by init, or its default before that; the
     * HYConfigAnnotation key here matches the field name.
     */
    @JavascriptInterface
    @HYConfigAnnotation("sn")
    public String getSn() {
        return sn;
    }

    @JavascriptInterface
    public String getCpCode() {
        return cpCode;
    }

    @JavascriptInterface
    public String getGdSN() {
        return gdSN;
    }

    @JavascriptInterface
    public String getProductModel() {
        return productModel;
    }

    /**
     * The annotation key is tvId, while the field is tvID, so lookups by key must use tvId.
     */
    @JavascriptInterface
    @HYConfigAnnotation("tvId")
    public String getTvID() {
        return tvID;
    }

    @JavascriptInterface
    public String getTvProfile() {
        return tvProfile;
    }

    /**
     * The annotation key macAddress differs from the field name mac.
     */
    @JavascriptInterface
    @HYConfigAnnotation("macAddress")
    public String getMac() {
        return mac;
    }

    @JavascriptInterface
    public String getBipAddress() {
        return bipAddress;
    }

    @JavascriptInterface
    public String getCachePath() {
        return cachePath;
    }

    @JavascriptInterface
    public String getConfigPath() {
        return configPath;
    }

    @JavascriptInterface
    public String getEpgCachePath() {
        return epgCachePath;
    }

    @JavascriptInterface
    public String getImgCachePath() {
        return imgCachePath;
    }

    @JavascriptInterface
    public String getUpgradeCachePath() {
        return upgradeCachePath;
    }

    @JavascriptInterface
    public String getPoweronPath() {
        return poweronPath;
    }

    @JavascriptInterface
    public String getLoadingPath() {
        return loadingPath;
    }

    @JavascriptInterface
    public String getEpgPositionCachePath() {
        return epgPositionCachePath;
    }

    @JavascriptInterface
    public String getEpgCategoryCachePath() {
        return epgCategoryCachePath;
    }

    @JavascriptInterface
    public String getEpgItemCachePath() {
        return epgItemCachePath;
    }

    @JavascriptInterface
    public String getWeatherCachePath() {
        return weatherCachePath;
    }

    @JavascriptInterface
    public String getSysLoadingBgPath() {
        return sysLoadingBgPath;
    }

    @JavascriptInterface
    public String getOfflineVideoPath() {
        return offlineVideoPath;
    }

    /**
     * Returns a Java int, which JavaScript receives as a number rather than a string.
     */
    @JavascriptInterface
    public int getOttSDKVersion() {
        return ottSDKVersion;
    }

    @JavascriptInterface
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @JavascriptInterface
    @HYConfigAnnotation("stbId")
    public String getStbID() {
        return stbID;
    }

    @JavascriptInterface
    public String getOSVersion() {
        return osVersion;
    }

    @JavascriptInterface
    public String getOSProfile() {
        return osProfile;
    }

    @JavascriptInterface
    @HYConfigAnnotation("terminalType")
    public String getTerminalType() {
        return terminalType;
    }


    /**
     * Only the exact text "1" gives true; null, "", "0", "true" or any other value give false.
     */
    @JavascriptInterface
    public boolean getConfigSwitch() {
        return configSwitch != null && configSwitch.equalsIgnoreCase("1");
    }

    public String getConfigCenterOption(){
        return configCenterOption;
    }
}
