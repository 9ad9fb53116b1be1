/*
 * Looks up per-application forwarding entries in a JSON configuration read from the configured
 * config directory. One shared instance, created lazily by getInstance, holds the parsed
 * configuration. initCusConfig must run before any lookup can succeed, because getAppForwardInfo
 * returns null while no configuration is held. Each fixed-name accessor passes one of the declared
 * name constants to the same case-insensitive search.
 */
package com.lanvezo.ott.proxy.appforward;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;

import app.config.ConfigManager;

import java.util.Iterator;

public class AppForwardUtils {
    /**
     * Created on the first getInstance call and returned again on every later call.
     */
    private static AppForwardUtils mAppForwardUtils = null;
    /**
     * Stays null until initCusConfig assigns the parsed result, and every lookup returns null
     * while it is null.
     */
    private AppForwardConfig mCusConfig = null;
    public static final String APP_FORWARD_NAME_ABOUT = "AppForwardAbout";
    public static final String APP_FORWARD_NAME_MYAPP = "AppForwardMyApp";
    public static final String APP_FORWARD_NAME_MYMEDIA = "AppForwardMyMedia";
    public static final String APP_FORWARD_NAME_NET_SETTING = "AppForwardNetSetting";
    public static final String APP_FORWARD_NAME_WEATHER = "AppForwardWeather";
    public static final String APP_FORWARD_NAME_SYS_SETTING = "AppForwardSysSetting";
    public static final String APP_FORWARD_NAME_SETTING = "AppForwardSetting";
    public static final String APP_FORWARD_NAME_TIME = "AppForwardTime";

    public static AppForwardUtils getInstance() {

        if (mAppForwardUtils == null) {
            mAppForwardUtils = new AppForwardUtils();

        }
        return mAppForwardUtils;
    }

    /**
     * Scans ForwardConfigList in order and returns the first non-null entry whose AppName equals
     * appName ignoring case, so "appforwardabout" finds an entry named "AppForwardAbout". Later
     * entries with the same name are never reached. A null or empty name, or no match, yields
     * null.
     */
    public AppForwardInfo getAppForwardInfo(String appName) {

        if (appName == null || appName.equals("")) {
            return null;
        }

        if (mCusConfig == null) {
            return null;
        }

        AppForwardInfo defaultForwardInfo = null;
        Iterator<AppForwardInfo> iter = mCusConfig.ForwardConfigList.iterator();
        while (iter.hasNext()) {
            AppForwardInfo appForwardInfo = iter.next();
            if (appForwardInfo != null && appForwardInfo.AppName.equalsIgnoreCase(appName)) {
                defaultForwardInfo = appForwardInfo;
                break;
            }
        }

        return defaultForwardInfo;
    }

    public AppForwardInfo getAppForwardInfo_About() {
        return getAppForwardInfo(APP_FORWARD_NAME_ABOUT);
    }

    public AppForwardInfo getAppForwardInfo_MyApp() {
        return getAppForwardInfo(APP_FORWARD_NAME_MYAPP);
    }

    public AppForwardInfo getAppForwardInfo_MyMedia() {
        return getAppForwardInfo(APP_FORWARD_NAME_MYMEDIA);
    }

    public AppForwardInfo getAppForwardInfo_NetSetting() {
        return getAppForwardInfo(APP_FORWARD_NAME_NET_SETTING);
    }

    public AppForwardInfo getAppForwardInfo_Weather() {
        return getAppForwardInfo(APP_FORWARD_NAME_WEATHER);
    }

    public AppForwardInfo getAppForwardInfo_SysSetting() { return getAppForwardInfo(APP_FORWARD_NAME_SYS_SETTING); }

    public AppForwardInfo getAppForwardInfo_Setting() { return getAppForwardInfo(APP_FORWARD_NAME_SETTING); }

    public AppForwardInfo getAppForwardInfo_Time() { return getAppForwardInfo(APP_FORWARD_NAME_TIME);}

    public void initCusConfig() {

        // The file path is the config path with "/AppForwardConfig.json" appended. Calling this
        // again re-reads the file and replaces the held configuration.
        String strConfig = FileUtils.readFile(ConfigManager.getInstance().getConfig().getConfigPath() + "/AppForwardConfig.json");
        mCusConfig = JsonUtils.ObjFromJson(strConfig, AppForwardConfig.class);
    }

}
