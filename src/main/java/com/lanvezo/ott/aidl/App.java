/*
 * Carries one application's id, name, package, icon and version across a Binder call as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, since Parcel data holds no field names.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用基本信息描述
 */
public class App implements Parcelable {

    /**
     * 应用ID
     */
    public int appId;

    /**
     * 应用名称
     */
    public String appName;

    /**
     * 应用包名
     */
    public String appPackage;

    /**
     * 应用图标
     */
    public String appIcon;

    /**
     * 应用版本
     */
    public String appVersion;

    public App() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(appName);
        dest.writeString(appPackage);
        dest.writeString(appIcon);
        dest.writeString(appVersion);
    }

    public App(Parcel in) {
        appId = in.readInt();
        appName = in.readString();
        appPackage = in.readString();
        appIcon = in.readString();
        appVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild App objects, and arrays of
     * them, when unmarshalling.
     */
    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}
