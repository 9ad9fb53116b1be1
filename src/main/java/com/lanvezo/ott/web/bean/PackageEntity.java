package com.lanvezo.ott.web.bean;

/**
 * Name and version of an installed package, as BesTVJSSystem.getPackageInfo returns it to the page.
 */
public class PackageEntity {
    private String packageName;
    private int versionCode;
    private String versionName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
