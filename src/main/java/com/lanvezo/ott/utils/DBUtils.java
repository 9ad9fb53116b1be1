package com.lanvezo.ott.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Column readers for the string-only cursors of the providers (flags are "1"/"0" or "true"/"false"),
 * and a plain SQL runner.
 */
public class DBUtils {

    public static String getString(Cursor cursor, String column) {
        if (cursor == null) {
            return null;
        }
        int idx = cursor.getColumnIndex(column);
        if (idx < 0) {
            return null;
        }
        return cursor.getString(idx);
    }

    public static int getStringToInt(Cursor cursor, String column) {
        String value = getString(cursor, column);
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getStringToBoolean(Cursor cursor, String column) {
        return getStringToBoolean(cursor, column, false);
    }

    public static boolean getStringToBoolean(Cursor cursor, String column, boolean defValue) {
        String value = getString(cursor, column);
        if (value == null || value.trim().length() == 0) {
            return defValue;
        }
        value = value.trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** Runs one statement; returns 0 on success, -1 on failure. */
    public static int exeSql(SupportSQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int exeSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }
}
