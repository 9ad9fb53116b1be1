/*
 * Serves user profile data through a content provider with three registered paths. query checks
 * the caller with ContentProviderUtils.isValidCaller and then returns a new UserProfileCursor for
 * every URI except the userinfo path. For userinfo, and for a rejected caller, it returns null.
 * Update, insert, delete and getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.ContentProviderUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.authen.UserProfileCursor;

public class UserProvider extends ContentProvider {
    private static final String TAG = "UserProvider";
    private static final String PROVIDER_AUTHORITY = "com.lanvezo.ott.qcxj.provider.user";
    private static final String BASE_PATH_GET_USER_PROFILE = "getUserProfile";
    private static final String BASE_PATH_USER_PROFILE = "userprofile";
    private static final String BASE_PATH_USER_INFO = "userinfo";

    /**
     * Maps getUserProfile to 0, userprofile to 1 and userinfo to 2; any other URI matches as
     * NO_MATCH, which is -1.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(PROVIDER_AUTHORITY, BASE_PATH_GET_USER_PROFILE, 0);
        uriMatcher.addURI(PROVIDER_AUTHORITY, BASE_PATH_USER_PROFILE, 1);
        uriMatcher.addURI(PROVIDER_AUTHORITY, BASE_PATH_USER_INFO, 2);
    }

    public UserProvider() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        LogUtils.debug(TAG, String.format("enter query: %s", uri), new Object[0]);
        boolean bRet = ContentProviderUtils.isValidCaller(getContext());
        // A rejected caller gets null before the URI is even matched.
        if (!bRet) {
            return null;
        }

        UserProfileCursor ret = null;
        int matchedUri = uriMatcher.match(uri);
        // Only code 2 is excluded, so codes 0 and 1 and unmatched URIs (-1) all get a new
        // UserProfileCursor, while userinfo returns null.
        if (matchedUri != 2) {
            ret = new UserProfileCursor();
        }

        LogUtils.debug(TAG, "leave query", new Object[0]);
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
