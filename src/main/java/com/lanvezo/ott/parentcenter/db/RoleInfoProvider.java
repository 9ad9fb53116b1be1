/*
 * Shares role records in a `roleinfo` SQLite table with other apps through a content provider.
 * uriMatcher routes each URI either to the whole table or to one row by `_id`. Every query and
 * write gets its database through openReadableDatabase or openWritableDatabase, which reopen the
 * helper and notify observers if the database file has vanished. Inserts, updates and deletes post
 * change notifications, and queries register their cursor for them. A receiver registered in
 * onCreate resets ParentControlManager and notifies observers when the clear action is broadcast.
 */
package com.lanvezo.ott.parentcenter.db;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.utils.LogUtils;

import roleinfo.RoleInfoDbHelper;

import java.io.File;
import java.util.HashMap;

public class RoleInfoProvider extends ContentProvider {

    private static final String TAG="RoleInfoProvider";

    /**
     * Must match the authority the provider is registered under, or resolver calls will not reach
     * it. contentUri, used for all notifications, is built from it.
     */
    private static final String AUTHORITY = "com.lanvezo.ott.qcxj.provider.child";
    private static final String URL = "content://" + AUTHORITY + "/roleinfo";
    public static final Uri contentUri = Uri.parse(URL);

    /**
     * Match codes from uriMatcher: MAIN_LIST for `roleinfo` and MAIN_ID for `roleinfo/<number>`.
     * Any other URI gives NO_MATCH.
     */
    private static final int MAIN_LIST = 1;
    private static final int MAIN_ID = 2;
    public static final UriMatcher uriMatcher;

    /**
     * Serves as the query projection map, so callers can request only these columns. `name` is
     * absent, so asking for it throws inside query, which then logs the error and returns null.
     */
    public static final HashMap<String, String> projectionMap;

    static {
        projectionMap = new HashMap<>();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "roleinfo", MAIN_LIST);
        // '#' matches only a numeric segment. For `roleinfo/7`, path segment 1 is "7", which the
        // MAIN_ID branches read.
        uriMatcher.addURI(AUTHORITY, "roleinfo/#", MAIN_ID);

        projectionMap.put("_id", "_id");
        projectionMap.put("nick_name", "nick_name");
        projectionMap.put("gender", "gender");
        projectionMap.put("birth_year", "birth_year");
        projectionMap.put("birth_month", "birth_month");
        projectionMap.put("watch_once_time", "watch_once_time");
        projectionMap.put("watch_everyday_time", "watch_everyday_time");
        projectionMap.put("selected", "selected");
        projectionMap.put("lock_type", "lock_type");
    }

    public static Uri getContentUri() {
        return contentUri;
    }

    public RoleInfoDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = new RoleInfoDbHelper(context);
        IntentFilter filter = new IntentFilter("bestv.ott.action.db.clear");
        if (context != null) {
            // Stays registered for the provider's lifetime. If getContext() is null, the clear
            // broadcast is never received.
            context.registerReceiver(clearReceiver, filter);
        }

        return true;
    }

    /**
     * 获取只读数据库实例。
     */
    public final SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            File file = new File(db.getPath());
            // If the file was deleted while the connection stayed open, the stale handle is closed
            // and a fresh one is obtained from the helper. Observers are then told the data
            // changed.
            if (db.isOpen() && (!file.exists())) {
                dbHelper.close();
                db = dbHelper.getReadableDatabase();
                Context context = getContext();
                if (context != null) {
                    context.getContentResolver().notifyChange(contentUri, null);
                }
            }
        }
        return db;
    }

    /**
     * 获取可写数据库实例。
     */
    public final SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            File file = new File(db.getPath());
            // Same stale-file check as openReadableDatabase, applied to the writable handle.
            if (db.isOpen() && (!file.exists())) {
                dbHelper.close();
                db = dbHelper.getWritableDatabase();
                Context context = getContext();
                if (context != null) {
                    context.getContentResolver().notifyChange(contentUri, null);
                }
            }
        }
        return db;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("roleinfo");
        sqLiteQueryBuilder.setProjectionMap(projectionMap);
        switch (uriMatcher.match(uri)) {
            case MAIN_ID:
                // Adds the row filter to the WHERE clause, where the builder ANDs it with any
                // caller selection; for example, `roleinfo/7` yields `_id=7`.
                sqLiteQueryBuilder.appendWhere("_id"
                        + "=" + uri.getPathSegments().get(1));
                break;
        }
        // Orders by ascending `_id` when the caller gives no order.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id ASC";
        }

        try {
            SQLiteDatabase db = openReadableDatabase();
            // A URI matching neither pattern is still queried as the whole table, since only
            // MAIN_ID adds a filter.
            Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

            Context context = getContext();
            if (context != null) {
                cursor.setNotificationUri(context.getContentResolver(), uri);
            }

            return cursor;
        } catch (Exception e) {
            LogUtils.warn(TAG, "[RoleInfoProvider.query] query failed, e=" + Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MAIN_LIST:
                return "vnd.android.cursor.dir/roleinfo";
            case MAIN_ID:
                return "vnd.android.cursor.item/roleinfo";
        }
        // URIs that match neither pattern have no MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = openWritableDatabase();
        switch (match) {
            case MAIN_LIST:
                long rowID = db.insert("roleinfo", null, values);

                // insert returns -1 on failure, so only a positive row id produces a URI such as
                // `.../roleinfo/3`. A failed insert, or any URI other than MAIN_LIST, returns null
                // without notifying observers.
                if (rowID > 0) {
                    Context context = getContext();
                    Uri _uri = ContentUris.withAppendedId(contentUri, rowID);
                    if (context != null) {
                        context.getContentResolver().notifyChange(_uri, null);
                    }
                    return _uri;
                }
                break;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case MAIN_LIST:
                // Deletes the rows matching the caller's selection; a null selection deletes every
                // row.
                count = db.delete("roleinfo", selection, selectionArgs);
                break;
            case MAIN_ID:
                // Combines the id with the caller's selection; for example, id 4 and `gender=1`
                // become `_id=4 AND (gender=1)`.
                String id = uri.getPathSegments().get(1);
                count = db.delete("roleinfo",
                        "_id" + "=" + id +
                                (!TextUtils.isEmpty(selection) ?
                                        " AND (" + selection + ')' : ""), selectionArgs);
                break;
        }
        // Observers are notified even when no row was deleted or the URI did not match.
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openWritableDatabase();
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case MAIN_LIST:
                count = db.update("roleinfo", values, selection, selectionArgs);
                break;
            case MAIN_ID:
                // Uses the same id-plus-selection condition as delete; if no row matches, count
                // stays 0.
                count = db.update("roleinfo", values,
                        "_id" + "=" + uri.getPathSegments().get(1) + (
                                !TextUtils.isEmpty(selection) ?
                                        " AND (" + selection + ')' : ""), selectionArgs);
                break;
        }
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    /**
     * Handles the clear broadcast. It changes no rows itself, but it resets ParentControlManager
     * and notifies observers of contentUri so they reload.
     */
    public final BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            ParentControlManager.getInstance().reset();
            if (context != null) {
                context.getContentResolver().notifyChange(getContentUri(), null);
            }
        }
    };
}
