/*
 * Reads and writes single named properties through a content provider, using the application
 * context from GlobalContext on each call. Reads return the caller's default whenever the lookup
 * yields nothing usable, and writes report only whether the update call completed without
 * throwing. Both log the values involved, and release holds no state to free.
 */
package app.config;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class SysPropertiesProxy {
    public final Uri providerUri = Uri.parse("content://com.lanvezo.ott.qcxj.provider.sysprop/local");
    public static SysPropertiesProxy instance;

    public SysPropertiesProxy() {
    }

    public static SysPropertiesProxy getInstance() {
        if (instance == null) {
            instance = new SysPropertiesProxy();
        }

        return instance;
    }

    public void release() {
    }

    public String getProperty2(String key, String defValue) {
        String result = defValue;
        Cursor cursor = null;

        try {
            // The key is the only projected column, so its value is read back from column 0.
            String[] projection = new String[]{key};
            Context context = GlobalContext.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(providerUri, projection, null, null, null);
            if (cursor != null) {
                // With an empty cursor moveToFirst fails and getString throws, and the catch below
                // then leaves the default in place.
                cursor.moveToFirst();
                String value = cursor.getString(0);
                // an empty value falls back to the default
                if (!StringUtils.isNull(value)) {
                    result = value;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        LogUtils.debug("SysPropertiesProxy", String.format("getProperty(%s, %s), return=%s", key, defValue, result), new Object[0]);
        return result;
    }

    public boolean setProperty2(String key, String value) {
        boolean result = false;
        LogUtils.debug("SysPropertiesProxy", String.format("setProperty(%s, %s)", key, value), new Object[0]);

        try {
            ContentValues values = new ContentValues();
            values.put(key, value);
            Context context = GlobalContext.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            resolver.update(providerUri, values, null, null);
            // True means the update call returned without an exception, not that any row changed;
            // a null context throws before this line, so the method returns false.
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }
}
