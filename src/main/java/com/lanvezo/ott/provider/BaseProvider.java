/*
 * Implements a single-table content provider over the shared DataCenterDatabase and leaves the
 * table, authority, id column, row cap and duplicate-matching clause to subclasses. insert works
 * as an upsert: it looks for a row matching the subclass's where clause and updates it if found.
 * Otherwise it trims the oldest rows by id so the table stays under the cap, then inserts. Besides
 * the base path, four fixed paths return a row count, delete the oldest rows, clear the table or
 * clear local rows. Overridable no-op hooks run around clears, deletes, inserts and updates, and
 * the writing methods share the instance's monitor and notify observers.
 */
package com.lanvezo.ott.provider;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lanvezo.ott.utils.ContentProviderUtils;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

import app.data.db.DataCenterDatabase;

public abstract class BaseProvider extends ContentProvider {

    /**
     * Not static, because each subclass registers its own authority; the constructor fills it.
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Codes checked by delete and query; BASE_CODE and unmatched paths take the generic branches.
     */
    private static final int CLEAR_LOCAL = 4;
    private static final int CLEAR = 3;
    private static final int DEL_OLDEST = 2;
    private static final int COUNT = 1;
    private static final int BASE_CODE = 0;


    /**
     * The abstract getters run here, before the subclass constructor and field initializers. They
     * must therefore return values that do not depend on subclass instance fields.
     */
    public BaseProvider() {
        uriMatcher.addURI(this.getAuthority(), this.getBasePath(), BASE_CODE);
        uriMatcher.addURI(this.getAuthority(), "count", COUNT);
        uriMatcher.addURI(this.getAuthority(), "delOldest", DEL_OLDEST);
        uriMatcher.addURI(this.getAuthority(), "clear", CLEAR);
        uriMatcher.addURI(this.getAuthority(), "clearLocal", CLEAR_LOCAL);
    }

    public abstract String getAuthority();

    public abstract String getBasePath();

    public abstract String getTableName();

    /**
     * Row cap that insert keeps the table under before adding a new row.
     */
    public abstract int getMaxCount2();

    public abstract String getIdColumn();

    /**
     * getWhereClause and getWhereArgs together identify an existing row that insert should update
     * instead of duplicating.
     */
    public abstract String getWhereClause(ContentValues values);

    public abstract String[] getWhereArgs(ContentValues values);

    /**
     * All operations run inside one transaction on the writable database. If any operation throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the batch back. Being
     * synchronized, the batch also excludes concurrent insert, update and delete calls on this
     * instance.
     */
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = DataCenterDatabase.getInstance().getWritableDatabase();
        ContentProviderResult[] result;
        db.beginTransaction();
        try {
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns null when the query throws; the caller must close any cursor it gets.
     */
    public Cursor getCursor2(String where, String[] selectionArgs) {
        Cursor cur = null;
        try {
            cur = DataCenterDatabase.getInstance().getReadableDatabase().query(getTableName(),
                    null, where, selectionArgs, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug("BaseProvider", "getCursor("+where+", "+ selectionArgs+") return "+cur, new Object[0]);
        return cur;
    }

    /**
     * A null cursor or a failing getCount gives 0, so a failed lookup counts as "no existing row".
     */
    public int getCursorCount(Cursor cur) {
        int retVal = 0;
        try {
            if (cur != null) {
                retVal = cur.getCount();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug("BaseProvider", "getCount("+cur+") return "+retVal, new Object[0]);
        return retVal;
    }


    /**
     * Hook consulted by insert when a matching row exists; returning false keeps the stored row
     * unchanged.
     */
    public boolean shouldUpdate(ContentValues values, Cursor cur) {
        return true;
    }

    public void onClear() {
        return;
    }

    public void beforeDelete(String[] selectionArgs) {
        return;
    }

    /**
     * For example, where2 "Type=?" on table T gives "select count(*) from T where Type=?"; a
     * where2 that fails isNotNull gives no where clause.
     */
    public final String buildCountSql(String where2) {
        String sql = "select count(*) from "+getTableName();
        if (StringUtils.isNotNull(where2)) {
            sql += " where "+ where2;
        }

        return sql;
    }

    /**
     * Deletes the rows with the smallest id values. defCount 1 or less gives LIMIT 1, defCount 3
     * gives LIMIT 3, and selection arguments {"5"} override either to 5. A negative value such as
     * "-1" also passes the check, and SQLite treats a negative LIMIT as no limit, so every row is
     * deleted.
     */
    public String buildDelOldestSql(String[] selectionArgs, int defCount) {
        String tableName = this.getTableName();
        String idCol = this.getIdColumn();

        String count = defCount>1 ? ""+defCount : "1";
        // only a plain integer may go into the LIMIT clause
        if (selectionArgs!=null && selectionArgs.length>0
                && selectionArgs[0] != null && selectionArgs[0].matches("-?\\d+")) {
            count = selectionArgs[0];
        }

        String delSql = "delete from " + tableName + " where " + idCol + " in (select " +
                idCol + " from " + tableName + " order by " +
                idCol + " limit " + count + " )";
        return delSql;
    }

    public final String buildClearSql() {
        return "delete from "+getTableName();
    }

    public final String buildClearLocalSql() {
        // On the OEM build reported by isAhyd, only rows whose Remain3 equals the fixed value are
        // removed; otherwise this is the same as a full clear.
        if(OemUtils.isAhyd()) {
            return "delete from " + getTableName() + " where Remain3=120000000003";
        } else {
            return "delete from " + getTableName();
        }
    }

    /**
     * insert ignores the return value, so an override must modify the given values in place.
     */
    public ContentValues prepareValues(ContentValues values) {
        return values;
    }


    /**
     * Counts the whole table without a filter. It gives 0 when the query fails or the cursor is
     * empty, and always closes the cursor.
     */
    public final int getCount2() {
        int count = 0;

        Cursor cur = null;
        try {
            cur = this.queryCount(null, null);

            if (cur!=null && cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        LogUtils.debug("BaseProvider", "getCount() return "+count, new Object[0]);
        return count;
    }

    /**
     * The caller owns the returned single-column cursor; placeholders in where are bound from
     * selectionArgs.
     */
    public final Cursor queryCount(String where, String[] selectionArgs) {
        SQLiteDatabase db = DataCenterDatabase.getInstance().getReadableDatabase();

        String sql = this.buildCountSql(where);
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Returns -1 if execution throws, otherwise the value from DBUtils.exeSql; clearLocal2 and
     * clear2 follow the same pattern.
     */
    public final int delOldestRow2(String[] selectionArgs, int defCount) {
        int retVal = -1;
        try {
            retVal = DBUtils.exeSql(DataCenterDatabase.getInstance().getWritableDatabase(),
                    buildDelOldestSql(selectionArgs, defCount));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("BaseProvider", "call delOldestRow("+selectionArgs+") return "+retVal, new Object[0]);
        return retVal;
    }

    public final int clearLocal2() {
        int retVal = -1;
        try {
            retVal = DBUtils.exeSql(DataCenterDatabase.getInstance().getWritableDatabase(),
                    buildClearLocalSql());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("BaseProvider", "call clearLocal() return "+retVal, new Object[0]);
        return retVal;
    }

    public final int clear2() {
        int retVal = -1;
        try {
            retVal = DBUtils.exeSql(DataCenterDatabase.getInstance().getWritableDatabase(),
                    buildClearSql());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug("BaseProvider", "call clear() return "+retVal, new Object[0]);
        return retVal;
    }

    public String getLogTag() {
        return "BaseProvider";
    }

    public String getType(Uri paramUri) {
        return null;
    }

    public boolean onCreate() {
        // Registered on the application context. The broadcast closes the shared database, and
        // every method here fetches the database through getInstance() per call instead of keeping
        // a reference.
        getContext().getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug("BaseProvider", "delete db...............", new Object[0]);
                try {
                    DataCenterDatabase.getInstance().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IntentFilter("bestv.ott.action.db.clear"));
        return true;
    }

    /**
     * A caller that fails the validity check gets -1. The delOldest path ignores where, and its
     * count comes from the first selection argument or defaults to 1. The clearLocal path sends no
     * change notification.
     */
    public synchronized int delete(Uri uri, String where, String[] selectionArgs) {
        if (!ContentProviderUtils.isValidCaller(getContext())) {
            return -1;
        }
        SQLiteDatabase db = DataCenterDatabase.getInstance().getWritableDatabase();
        LogUtils.debug(getLogTag(),
                "enter delete (" + uri + ", " + where + ", " + (selectionArgs != null ? Arrays.toString(selectionArgs) : "") + ")",
                new Object[0]);
        long rows = 0;
        try {
            int num = uriMatcher.match(uri);
            if (num == DEL_OLDEST) {
                //清除最老的一条数据
                rows = delOldestRow2(selectionArgs, 1);
            } else if (num == CLEAR) {
                //清除所有的数据
                onClear();
                rows = clear2();
                try {
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (num == CLEAR_LOCAL) {
                //清除非平台数据
                rows = clearLocal2();
            } else {
            	// The hook sees only the selection arguments, not the where clause, and runs
            	// before the rows are deleted.
            	beforeDelete(selectionArgs);
                //清除某个数据的某些数据
                rows = db.delete(getTableName(), where, selectionArgs);
                try {
                    Uri retUri = uri;
                    LogUtils.debug(getLogTag(), "retUri: " + retUri.toString(), new Object[0]);
                    getContext().getContentResolver().notifyChange(retUri, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(getLogTag(), "leave delete, return " + rows, new Object[0]);
        // The count is truncated to int; if anything throws, the result is 0 or the -1 that a
        // helper returned.
        return (int) rows;
    }

    /**
     * Returns the new row's URI only for a fresh insert. The update path and any failure return
     * null, although the update path still notifies observers.
     */
    public synchronized Uri insert(Uri uri, ContentValues values) {
        LogUtils.debug(getLogTag(), "enter insert(" + uri + ", " + values + ")", new Object[0]);

        if (!ContentProviderUtils.isValidCaller(getContext())) {
            return null;
        }

        SQLiteDatabase db = DataCenterDatabase.getInstance().getWritableDatabase();
        Uri retUri = null;
        Cursor cur = null;
        try {
            // The result is discarded; only in-place changes to values take effect.
            prepareValues(values);

            boolean cloudFlag = false;
            if (values != null) {
                // The Id column is dropped so the table assigns the id and an existing id is never
                // overwritten.
                values.remove("Id");
                try {
                    // A missing Type makes getAsInteger return null, and unboxing it throws, which
                    // is caught. Type 2 alone sets cloudFlag. In that case the CloudFlag check
                    // below is skipped, so a CloudFlag key stays in values.
                    int type = values.getAsInteger("Type");
                    LogUtils.debug("BaseProvider", "type : " + type, new Object[0]);
                    if (type == 2) {
                        cloudFlag = true;
                    }
                } catch (Throwable e) {
                    // no usable Type: fall back to the CloudFlag column
                }
                if (!cloudFlag) {
                    try {
                        // CloudFlag is removed once read so it is not written as a column. A
                        // missing key throws on unboxing and leaves cloudFlag false.
                        cloudFlag = values.getAsBoolean("CloudFlag");
                        values.remove("CloudFlag");
                    } catch (Throwable e) {
                        cloudFlag = false;
                    }
                }
            }

            String key = getWhereClause(values);
            String[] args = getWhereArgs(values);

            // 已存在公共字段相同的记录
            cur = getCursor2(key, args);
            if (getCursorCount(cur)>0) {
                long rows = 0;
                if (values != null) {
                    try {
                        // Status is dropped so an update keeps the stored status of the existing
                        // row.
                        values.remove("Status");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                boolean updateFlag = shouldUpdate(values, cur);
                LogUtils.debug(getLogTag(), "updateFlag: " + updateFlag, new Object[0]);
                if (updateFlag) {
                    // 更新
                    rows = db.update(getTableName(), values, key, args);
                    //添加更新cloud数据的逻辑
                    if (!cloudFlag) {
                        onAfterInsert(values);
                    }
                }

                // Observers are notified even when shouldUpdate declined the change.
                getContext().getContentResolver().notifyChange(uri, null);

                LogUtils.debug(getLogTag(), "update return " + rows, new Object[0]);
            } else {
                // 新增
                LogUtils.debug(getLogTag(),
                        "getCount()= " + getCount2()
                                + ",getMaxCount()=" + getMaxCount2(),
                        new Object[0]);
                // With a cap of 100: a count of 100 gives delCount 0, one oldest row is deleted,
                // and the insert brings the total back to 100. A count of 102 deletes 3 rows; a
                // count of 99 gives -1 and deletes nothing.
                int delCount = getCount2() - getMaxCount2();
                if (delCount >= 0) {
                    this.delOldestRow2(null, delCount + 1);
                }

                // SQLiteDatabase.insert returns -1 on failure. onAfterInsert still runs for
                // non-cloud values, but no URI is built.
                long rid = DataCenterDatabase.getInstance().getWritableDatabase()
                        .insert(getTableName(), null, values);

                //添加更新cloud数据的逻辑
                if (!cloudFlag) {
                    onAfterInsert(values);
                }

                if (rid > 0) {
                    retUri = ContentUris.withAppendedId(uri, rid);
                    LogUtils.debug(getLogTag(), "ret : " + retUri, new Object[0]);

                    getContext().getContentResolver().notifyChange(retUri, null);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closes the lookup cursor from getCursor2, which shouldUpdate may have read.
            if (cur != null) {
                cur.close();
            }
        }

        LogUtils.debug(getLogTag(), "leave insert, return = " + retUri, new Object[0]);
        return retUri;
    }

    public void onAfterInsert(ContentValues values) {
        return;
    }

    public void onAfterUpdate(ContentValues values) {
        return;
    }

    /**
     * Not synchronized, unlike the writing methods. The count path returns a one-column count
     * cursor and ignores projection and sortOrder. A rejected caller or a failed query yields
     * null, and the caller closes any cursor returned.
     */
    public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
        LogUtils.debug(getLogTag(),
                "enter query(" + uri + ", " + projection + ", " + where + ", " + (selectionArgs != null ? Arrays.toString(selectionArgs) : "") + ", " + sortOrder + ")",
                new Object[0]);
        if (!ContentProviderUtils.isValidCaller(getContext())) {
            return null;
        }
        SQLiteDatabase db = DataCenterDatabase.getInstance().getReadableDatabase();
        Cursor cur = null;

        try {
            if (uriMatcher.match(uri) == COUNT) {
                cur = this.queryCount(where, selectionArgs);
            } else {
                cur = db.query(getTableName(), projection, where, selectionArgs, null, null, sortOrder);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(getLogTag(), "leave query, cursor = " + cur, new Object[0]);
        return cur;
    }

    /**
     * A rejected caller gets -1. Id is removed so rows keep their ids. onAfterUpdate and the
     * notification run even when no row matched, and a failure leaves the result at 0.
     */
    public synchronized int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        if (!ContentProviderUtils.isValidCaller(getContext())) {
            return -1;
        }

        LogUtils.debug(getLogTag(), "enter update(" + uri + ", " + values + ", " + where + ", " + selectionArgs + ")", new Object[0]);
        long rows = 0;
        try {
            if (values != null) {
                values.remove("Id");
            }
            rows = DataCenterDatabase.getInstance().getWritableDatabase()
                    .update(getTableName(), values, where, selectionArgs);

            onAfterUpdate(values);

            try {
                getContext().getContentResolver().notifyChange(uri, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(getLogTag(), "leave upgrade, return " + rows, new Object[0]);
        return (int) rows;
    }
}
