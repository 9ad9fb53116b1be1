/*
 * Serves query results to other apps under a fixed authority. A static UriMatcher maps four path
 * names to integer codes. query builds an UpgradeCursor from the context and the matched code,
 * moves it to its first row and returns it. Only two of the four codes produce a cursor, and
 * getType, insert, delete and update return fixed null or zero results.
 */
package com.lanvezo.inside.upgrade.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.LogUtils;

import app.provider2.UpgradeCursor;

public class InsideUpgradeProvider extends ContentProvider {

    public static final String TAG = "InsideUpgradeProvider";

    public static final String AUTHORITY = "com.lanvezo.ott.qcxj.inside.upgrade.provider";

    /**
     * Built once in the static block. It returns UriMatcher.NO_MATCH for any URI whose authority
     * or path is not one of the four registered, and that value falls to the default branch of
     * query.
     */
    static private final UriMatcher uriMatcher;

    public static final int CODE_QUERY_INIT_VERSION = 0;
    public static final int CODE_QUERY_NORMAL_VERSION = 1;
    public static final int CODE_QUERY_INIT_BEAN_UPGRADE = 2;
    public static final int DETECT_INSIDE_VERSION = 3;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "queryInitVersion", CODE_QUERY_INIT_VERSION);
        uriMatcher.addURI(AUTHORITY, "queryNormalVersion", CODE_QUERY_NORMAL_VERSION);
        uriMatcher.addURI(AUTHORITY, "queryInitBeanUpgrade", CODE_QUERY_INIT_BEAN_UPGRADE);
        uriMatcher.addURI(AUTHORITY, "detectInsideVersion", DETECT_INSIDE_VERSION);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtils.debug(TAG, "InsideUpgradeProvider --- enter query uri = " + uri);

        Cursor cursor = null;
        try {
            Cursor tmpCursor = null;
            switch (uriMatcher.match(uri)) {
                case CODE_QUERY_NORMAL_VERSION:
                    tmpCursor = new UpgradeCursor(getContext(), CODE_QUERY_NORMAL_VERSION);
                    break;
                case DETECT_INSIDE_VERSION:
                    tmpCursor = new UpgradeCursor(getContext(), DETECT_INSIDE_VERSION);
                    break;
                default:
                    break;
            }

            // The cursor is positioned before it is returned, so a caller can read the first row
            // without moving it. An unmatched URI leaves tmpCursor null and skips this step.
            if(tmpCursor != null) {
                LogUtils.debug(TAG, "InsideUpgradeProvider --- query cursor moveToFirst");
                tmpCursor.moveToFirst();
            }
            cursor = tmpCursor;

        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "InsideUpgradeProvider --- leave query");
        // Returns null both for unmatched URIs and when building the cursor or moveToFirst throws,
        // because the exception is only printed.
        return cursor;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
