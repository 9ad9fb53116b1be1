/*
 * Serves module results through a content provider with a single path. Only query does work: after
 * the caller check it builds a ModuleAddressCursor. The first projection entry is taken as the
 * module name, and the second entry selects between the local cached result and the regular result
 * from ModuleManager. Update, insert, delete and getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.manager.module.ModuleManager;
import com.lanvezo.ott.utils.ContentProviderUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.authen.ModuleAddressCursor;

public class ModuleProvider extends ContentProvider {
    private static final String PROVIDER_AUTHORITY = "com.lanvezo.ott.qcxj.provider.module";
    private static final String BASE_PATH_MODULE_SERVICE = "moduleservice";
    private static final String TAG = "ModuleProvider";
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Registers the single path; query never consults the matcher, so it serves any URI routed
        // to this provider.
        uriMatcher.addURI(PROVIDER_AUTHORITY, BASE_PATH_MODULE_SERVICE, 0);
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
        LogUtils.debug(TAG, "enter query " + uri + ", projection is " + projection, new Object[0]);
        boolean bRet = ContentProviderUtils.isValidCaller(getContext());
        if (!bRet) {
            return null;
        }

        // Stays null when the cursor constructor throws, so the caller then gets null.
        ModuleAddressCursor ret = null;
        try {
            ret = new ModuleAddressCursor();
            // With a null or empty projection, the cursor is returned without any module set.
            if (projection != null && projection.length > 0) {
                String moduleName = projection[0];
                // Only an exact "1" in the second entry reads the local cache; a missing second
                // entry or any other value uses getModuleResult.
                if (projection.length > 1 && projection[1].equals("1")) { // 本地缓存
                    ret.setModule(ModuleManager.getInstance().getLocalModuleResult(moduleName));
                } else {
                    ret.setModule(ModuleManager.getInstance().getModuleResult(moduleName));
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "leave query", new Object[0]);
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
