package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Tells whether the app version changed since a given check last recorded it. Each check has its
 * own key; the recorded versions live in the "feature_version" preferences.
 */
public enum FeatureVersionCheck {
    INSTANCE;

    public static final String TAG = "FeatureVersionCheck";
    public static final String PREFS = "feature_version";
    /** Application meta-data that asks for the shipped auth/user config to be copied over again. */
    public static final String META_FORCE_REOPEN = "ForceReopen";

    private Context context() {
        return GlobalContext.getInstance().getContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Throwable e) {
            LogUtils.error(TAG, "packageInfo : " + e);
            return null;
        }
    }

    public String currentVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public long currentVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.getLongVersionCode();
    }

    /** True when the version name recorded under key differs from the running one (or none is). */
    public boolean versionUpdated(String key) {
        String last = prefs().getString(key, null);
        boolean updated = !currentVersionName().equals(last);
        LogUtils.debug(TAG, "versionUpdated " + key + " last=" + last + " updated=" + updated);
        return updated;
    }

    public void updateVersion(String key) {
        prefs().edit().putString(key, currentVersionName()).apply();
    }

    /** As versionUpdated, comparing name and code together. */
    public boolean versionUpdatedNew(String key) {
        String last = prefs().getString(key, null);
        return !(currentVersionName() + "#" + currentVersionCode()).equals(last);
    }

    public void updateVersionNew(String key) {
        prefs().edit().putString(key, currentVersionName() + "#" + currentVersionCode()).apply();
    }

    public boolean versionCodeUpdated(String key) {
        return prefs().getLong(key, -1L) != currentVersionCode();
    }

    public void updateVersionCode(String key) {
        prefs().edit().putLong(key, currentVersionCode()).apply();
    }

    public boolean isForceReopen() {
        try {
            ApplicationInfo info = context().getPackageManager().getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(META_FORCE_REOPEN, false);
        } catch (Throwable e) {
            return false;
        }
    }
}
