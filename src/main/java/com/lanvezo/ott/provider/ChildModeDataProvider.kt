/*
 * Exposes child-mode favorites, bookmarks and schedules to other components through a
 * ContentProvider, turning each URI path into a call on a ChildModeDataStore created in onCreate.
 * A UriMatcher built at construction maps six paths under one authority to integer codes. delete
 * treats each clear path like its plain counterpart, while insert, query and update send any code
 * other than favorite or schedule, including no match, to the bookmark methods. Every delete,
 * insert and update notifies observers of the request URI, and applyBatch runs a whole batch
 * inside one store transaction.
 */
package com.lanvezo.ott.provider

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import app.childmode.ChildModeDataStore
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import java.util.ArrayList

/**
 * 功能描述:少儿模式数据的ContentProvider
 */

public class ChildModeDataProvider : ContentProvider()  {
    /**
     * Assigned only in onCreate, which the framework runs before any other provider callback.
     */
    internal lateinit var childModeDB: ChildModeDataStore
    private val TAG = "ChildModeDataProvider"
    private val favoriteCode = 0
    private val favoritePath = "favorite"
    private val bookmarkPath = "bookmark"
    private val clearFavoritePath = "clearfavorite"
    private val clearBookmarkPath = "clearbookmark"
    private val bookmarkCode = 1
    private val clearFavoriteCode = 2
    private val clearBookmarkCode = 3
    private val schedulePath = "schedule"
    private val clearSchedulePath = "clearschedule"
    private val scheduleCode = 4
    private val clearScheduleCode = 5
    private val uriMatcher: UriMatcher

    init {
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.child.data", favoritePath, favoriteCode)
        uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.child.data", bookmarkPath, bookmarkCode)
        uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.child.data", schedulePath, scheduleCode)
        uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.child.data", clearFavoritePath, clearFavoriteCode)
        uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.child.data", clearBookmarkPath, clearBookmarkCode)
        uriMatcher.addURI("com.lanvezo.ott.qcxj.provider.child.data", clearSchedulePath, clearScheduleCode)
    }

    /**
     * Synchronized so that two batches cannot interleave on this provider. The superclass
     * applyBatch calls back into insert, update and delete for each operation, so running it
     * inside the execute block groups them all in one transaction. That transaction is marked
     * successful only if every operation returns without throwing, and endTransaction runs either
     * way.
     */
    @Synchronized
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult> {
        var results = arrayOf<ContentProviderResult>()
        childModeDB.execute {
            beginTransaction()
            try {
                // done by superclass
                results = super@ChildModeDataProvider.applyBatch(operations)

                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
        return results
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {

        LogUtils.debug(TAG, "delete,uri=" + uri)
        var ret = 0
        val uri_code = uriMatcher.match(uri)
        if (uri_code == favoriteCode || uri_code == clearFavoriteCode) {
            ret = childModeDB.deleteFavorite(selection, selectionArgs)
        } else if (uri_code == bookmarkCode || uri_code == clearBookmarkCode) {
            ret = childModeDB.deleteBookMark(selection, selectionArgs)
        } else if (uri_code == scheduleCode || uri_code == clearScheduleCode) {
            ret = childModeDB.deleteSchedule(selection, selectionArgs)
        } else {
            LogUtils.error(TAG, "no uri path matched!!")
        }
        // ret stays 0 for an unmatched URI and still passes this check, so observers are notified
        // in that case too.
        if (ret >= 0)
            context!!.contentResolver.notifyChange(uri, null)
        return ret
    }


    override fun insert(uri: Uri, values: ContentValues?): Uri? {

        LogUtils.debug(TAG, "insert,uri=" + uri)
        var ret: Uri? = null
        val uri_code = uriMatcher.match(uri)
        if (uri_code == favoriteCode) {
            ret = childModeDB.insertFavorite(values)
        } else if (uri_code == scheduleCode) {
            ret = childModeDB.insertSchedule(values)
        } else {
            // Any URI other than favorite or schedule, including the clear paths and unmatched
            // ones, is inserted as a bookmark.
            ret = childModeDB.insertBookMark(values)
        }
        context!!.contentResolver.notifyChange(uri, null)
        return ret
    }


    override fun onCreate(): Boolean {
        // Falls back to the GlobalContext context when the provider has no context of its own yet.
        val context = context ?: GlobalContext.getInstance().context
        childModeDB = ChildModeDataStore(
                context.applicationContext)
        return true
    }


    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        LogUtils.debug(TAG, "query,uri=" + uri)
        val uri_code = uriMatcher.match(uri)
        // As in insert, every code other than favorite or schedule reads bookmarks, so clear paths
        // and unmatched URIs query bookmark data.
        return if (uri_code === favoriteCode) {
            childModeDB.queryFavorite(projection, selection, selectionArgs, sortOrder)
        } else if (uri_code === scheduleCode) {
            childModeDB.querySchedule(projection, selection, selectionArgs, sortOrder)
        } else {
            childModeDB.queryBookMark(projection, selection, selectionArgs, sortOrder)
        }
    }


    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        LogUtils.debug(TAG, "update,uri=" + uri)
        val uri_code = uriMatcher.match(uri)
        var updateCount = 0
        if (uri_code === favoriteCode) {
            updateCount = childModeDB.updateFavorite(values, selection, selectionArgs)
        } else if (uri_code === scheduleCode) {
            updateCount = childModeDB.updateSchedule(values, selection, selectionArgs)
        } else {
            updateCount = childModeDB.updateBookMark(values, selection, selectionArgs)
        }
        // Observers are notified even when updateCount is 0.
        context!!.contentResolver.notifyChange(uri, null)
        return updateCount
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
