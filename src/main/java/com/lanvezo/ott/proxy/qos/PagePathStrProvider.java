/*
 * Keeps a semicolon-separated trail of page codes in shared preferences and reports each change to
 * a statistics service. Callers write through update with a page class and an entry time.
 * buildVisitPath derives the new trail from the stored one, and sendPagePathLogToQos emits it as
 * an entry event before update commits it. Reads go through query, which returns the stored trail
 * as a one-row cursor. The preference file name and key are written out literally in both query
 * and update, so the two must change together.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PagePathLogUtils;

import app.provider.ServiceLocator;
import app.provider.StatsService;
import app.qos.log.EntryEvnoRio;
import evnorio.QosLogger;

public class PagePathStrProvider extends ContentProvider
{
    public final String logTag = PagePathStrProvider.class.getSimpleName();

    /**
     * Application context captured in onCreate; query and update return early while it is null.
     */
    public Context context;

    @Override
    public boolean onCreate()
    {
        // Stored as the application context so that later query and update calls can open the
        // preferences.
        context = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder)
    {
        LogUtils.debug(logTag, "[query] " + uri, new Object[0]);
        if(context == null) {
            LogUtils.error(logTag, "[query] mContext == null", new Object[0]);
            return null;
        }

        // The single column takes the page-class key name, but its value is the whole stored
        // trail.
        String colName = "KEY_PAGE_CLASS_STR";
        String str = context.getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE)
                .getString("PEFER_PAGE_PATH_STR", "");
        // The cursor holds one row: the stored trail, or an empty string when nothing has been
        // saved yet.
        MatrixCursor localMatrixCursor = new MatrixCursor(new String[] { colName }, 1);
        if ((colName != null) && (!TextUtils.isEmpty(colName))) {
            localMatrixCursor.addRow(new Object[] { str });
        }
        return localMatrixCursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues)
    {
        LogUtils.debug(logTag, "[insert] " + uri, new Object[0]);
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] as)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String[] as)
    {
        if(context == null) {
            LogUtils.error(logTag, "[update] mContext == null", new Object[0]);
            return 0;
        }

        // Null or empty values write nothing and report 0.
        if(contentvalues != null && contentvalues.size() > 0) {
            String oldPath = context.getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE)
                    .getString("PEFER_PAGE_PATH_STR", "");
            String newPath = buildVisitPath(oldPath, (String)contentvalues
                    .get("KEY_PAGE_CLASS_STR"), (String)contentvalues
                    .get("KEY_PAGE_ENTER_TIME_STR"));
            // An unchanged trail (capped, or a repeated home page) skips the write and reports 0,
            // and buildVisitPath sends no event in either case.
            if(TextUtils.equals(oldPath, newPath)) {
                return 0;
            }

            SharedPreferences.Editor editor = context
                    .getSharedPreferences("PAGE_PATH_STR_PREFER", Context.MODE_PRIVATE).edit();
            editor.putString("PEFER_PAGE_PATH_STR", newPath);
            // commit writes synchronously before the count is returned.
            editor.commit();
            // The result is the number of supplied values, not a row count.
            return contentvalues.size();
        }

        return 0;
    }

    /**
     * Derives the next trail. Once the stored trail has more than 1000 segments it stays frozen. A
     * home page resets the trail to just its own code, and any other page appends ';' plus its
     * code. Example: stored "3;12" with home code 3 gives "3", and with non-home code 7 gives
     * "3;12;7". An empty store with code 7 gives ";7". Each new trail is sent to the statistics
     * service before it is returned.
     */
    public final String buildVisitPath(String visitPathStr, String pageClassStr,
                                  String pageEnterTimeStr) {
        if((!TextUtils.isEmpty(visitPathStr))
                && (visitPathStr.split(";").length > 1000)) {
            return visitPathStr;
        }

        int pageCode = PagePathLogUtils.getPageLogCode(pageClassStr);
        String str;

        if(PagePathLogUtils.isHomePage(pageClassStr)) {
            str = String.valueOf(pageCode);
            if(TextUtils.equals(visitPathStr, str)) {
                return visitPathStr;
            }

        } else {
            str = visitPathStr + ";" + pageCode;
        }

        sendPagePathLogToQos(pageEnterTimeStr, str);
        return str;
    }

    /**
     * Wraps the entry time and trail in an EntryEvnoRio and hands it to the stats service from
     * ServiceLocator, falling back to QosLogger's instance. If both are null, the event is only
     * logged and not sent.
     */
    public final void sendPagePathLogToQos(String entryTime, String pagePathStr)
    {
        LogUtils.debug(logTag, "[sendPagePathLogToQos] " + entryTime
                + " | " + pagePathStr, new Object[0]);
        StatsService localQosOperateManagerProxy = ServiceLocator.getInstance()
                .getStatsService();
        if(localQosOperateManagerProxy == null) {
            LogUtils.error(logTag, "[sendPagePathLogToQos] qosManagerProxy == null",
                    new Object[0]);

            localQosOperateManagerProxy = QosLogger.getInstance();
        }

        EntryEvnoRio localEntryEvnoRio = new EntryEvnoRio();
        localEntryEvnoRio.setEntryTime(entryTime);
        localEntryEvnoRio.setVisitPath(pagePathStr);
        if(localQosOperateManagerProxy != null) {
            localQosOperateManagerProxy.sendEvnoRio(localEntryEvnoRio);
        } else {
            LogUtils.error(logTag, "[sendPagePathLogToQos] qosManagerProxy is null",
                    new Object[0]);
        }
    }
}
