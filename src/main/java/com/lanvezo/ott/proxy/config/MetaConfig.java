/*
 * Reads the ChannelCode entry from the application's manifest meta-data once and serves it to
 * JavaScript by key. getInstance builds the single instance on its first call using that call's
 * context; later calls return the same instance and ignore their context.
 */
package com.lanvezo.ott.proxy.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.lanvezo.ott.annotation.AnnoMetaConfigGetValue;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MetaConfig {
    public static final String META_CHANNELCODE = "ChannelCode";

    private static MetaConfig _instance = null;
    private Map<String, String> mMap;
    private String[] APPLICATION_META_KEY = new String[] {
            META_CHANNELCODE
    };

    private MetaConfig() {
        mMap = new HashMap<String, String>();
    }

    public static MetaConfig getInstance(Context context) {

        if (_instance == null) {
            _instance = new MetaConfig();
            _instance.init(context);
        }

        return _instance;
    }

    private void init(Context context) {

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            for (String key : APPLICATION_META_KEY) {
                // Bundle.getString gives null for a key the manifest lacks, so the map can hold
                // null for ChannelCode.
                mMap.put(key, appInfo.metaData.getString(key));
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    @AnnoMetaConfigGetValue
    public String getValue(String key) {

        // Keys outside APPLICATION_META_KEY return "", while a listed key whose meta-data is
        // missing returns the stored null.
        if (mMap.containsKey(key)) {
            return mMap.get(key);
        }

        return "";
    }
}
