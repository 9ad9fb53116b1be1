/*
 * Holds four values for an APK: a download URL, an MD5 string, a package name and an int version
 * code. They are public fields that the getters and setters also expose, so callers can read or
 * write them either way.
 */
package com.lanvezo.ott.beans;

public class ApkInfo {
    /**
     * apk url
     */
    public String apkUrl;

    public String getApkMd5() {
        return apkMd5;
    }

    /**
     * apk MD5
     */
    public String apkMd5;

    /**
     * 包名
     */
    public String pkgName;

    /**
     * 版本号
     */
    public int pkgVersionCode;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPkgVersionCode() {
        return pkgVersionCode;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * No range check is made, so zero or a negative version code is stored as given.
     */
    public void setPkgVersionCode(int pkgVersionCode) {
        this.pkgVersionCode = pkgVersionCode;
    }

}
