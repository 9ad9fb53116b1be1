package com.lanvezo.ott.marketing.utils;

/**
 * One app of the app store's answer: what the download-and-install service needs to fetch it.
 */
public class AppInstallInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public String versionCode;
    public String downloadUrl;
    public String downloadMD5;
    public String downloadSize;
    public String versionDesc;

    @Override
    public String toString() {
        return "AppInstallInfo{appName=" + appName + ", packageName=" + packageName + ", versionName=" + versionName
                + ", versionCode=" + versionCode + ", downloadUrl=" + downloadUrl + ", downloadSize=" + downloadSize + "}";
    }
}
