/*
 * Exposes app configuration through a content provider with a local path and a cloud path. query
 * and update first check the caller with ContentProviderUtils.isValidCaller. A query returns a
 * fresh ConfigCursor positioned on its first row, whatever the URI or selection. An update on the
 * cloud path passes the CloudConfigContent value to the cloud-config singleton. Any other URI
 * writes each key through ConfigCursor.updateConfig and notifies observers if at least one write
 * succeeded. insert, delete and getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.utils.ContentProviderUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.authen.ConfigCursor;

import java.util.Map;
import java.util.Set;

public class ConfigProvider extends ContentProvider {
    private static final String PROVIDER_AUTHORITY = "com.lanvezo.ott.qcxj.provider.config";
    private static final String BASE_PATH_LOCAL = "local";
    private static final String BASE_PATH_CLOUD = "cloud";
    private static final String TAG = "ConfigProvider";
    /**
     * Maps local to 0 and cloud to 1; any other URI matches as NO_MATCH, which is -1.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(PROVIDER_AUTHORITY, BASE_PATH_LOCAL, 0);
        uriMatcher.addURI(PROVIDER_AUTHORITY, BASE_PATH_CLOUD, 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        LogUtils.debug(TAG, "enter query", new Object[0]);
        boolean bRet = ContentProviderUtils.isValidCaller(getContext());
        // A rejected caller gets null instead of a cursor.
        if (!bRet) {
            return null;
        }

        ConfigCursor ret = new ConfigCursor();
        // Positions the cursor on its first row before it is returned.
        ret.moveToFirst();

        LogUtils.debug(TAG, "leave query", new Object[0]);
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtils.debug(TAG, "enter update(" + uri + ", " + values + ", " + selection + ", "
                + selectionArgs + ")", new Object[0]);
        int row = 0;
        if (!ContentProviderUtils.isValidCaller(getContext())) {
            return 0;
        }
        try {
            int matchedUri = uriMatcher.match(uri);
            // Everything except cloud goes to applyValues, including local (0) and unmatched URIs
            // (-1).
            if (matchedUri != 1) {
                applyValues(uri, values);
            } else {
                updateCloudConfig(values);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave update, return " + row, new Object[0]);
        // Returns 0 on every path, including success; observers learn about changes through
        // notifyChange in applyValues.
        return 0;
    }

    public final void applyValues(Uri uri, ContentValues values) {
        // 返回值指示value中是否有值更新成功了
        boolean hasUpdateSuccess = false;

        if (values != null) {
            Set<Map.Entry<String, Object>> sets = values.valueSet();
            if (sets != null) {
                for (Map.Entry<String, Object> entry : sets) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Non-string values are passed as their toString, so Integer 5 becomes "5"; a
                    // null value stays null.
                    String valueStr = value != null ? value.toString() : null;
                    boolean bRet = ConfigCursor.updateConfig(key, valueStr);
                    // OR-accumulates the results, so a single success is enough: false, true,
                    // false gives true.
                    hasUpdateSuccess |= bRet;
                    LogUtils.debug(TAG,
                            "update : key = " + key + ", value = " + valueStr, new Object[0]);
                }
            }
        }

        // Notifies on the URI that was written, so only observers of that path hear the change.
        // Nothing is sent when every write failed or values was empty.
        if (hasUpdateSuccess) {
            // 通知观察者，配置更新了
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    public final void updateCloudConfig(ContentValues values) {
        if (null == values) {
            return;
        }

        Set<Map.Entry<String, Object>> sets = values.valueSet();
        if (null == sets) {
            return;
        }

        for (Map.Entry<String, Object> entry : sets) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String valueStr = value != null ? value.toString() : null;
            // The key is matched ignoring case. The break means only the first matching entry is
            // applied, and all other keys are ignored.
            if ("CloudConfigContent".equalsIgnoreCase(key)) {
                BesTVConfig.INSTANCE.updateCloudConfig(valueStr);
                break;
            }
        }
    }
}
