/*
 * Wraps the child-mode SQLite database with query, insert, update and delete calls for the
 * favourite, schedule and bookmark tables. Each per-table method forwards to one of four generic
 * methods, passing the table constant from ChildModeDbHelper. Every generic method reaches the
 * database through the helper's use block. Inserts first fill in a missing CreateTime and drop any
 * caller-supplied Id. Then, in one transaction, they delete rows with the same ItemCode before
 * inserting, so the new row replaces earlier ones for that item, and the result comes back as a
 * content URI rather than a row id.
 */
package app.childmode

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils
import org.jetbrains.anko.db.select
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChildModeDataStore(val context: Context) {
    val logTag = "ChildModeDB"
    /**
     * One helper serves the whole store, and every method below goes through its use block, which
     * opens the database for the block and closes it once no other use block holds it.
     */
    private val helper = ChildModeDbHelper(context)

    /**
     * Runs any statements against the open database. The block's result is dropped, so a caller
     * that needs a value must capture it inside the block.
     */
    fun <T> execute(f: SQLiteDatabase.() -> T) {
        helper.use(f)
    }

    /**
     * favorite
     */
    fun queryFavorite(
            columns: Array<String>?, selection: String?,
            selectionArgs: Array<String>?, orderBy: String?): Cursor?  = queryRecords(columns,selection,selectionArgs,orderBy, USER_FAVORITE)

    /**
     * Like the other per-table wrappers, this only supplies the table name. The where clause and
     * its args pass through unchanged, and the count of deleted rows comes back.
     */
    fun deleteFavorite(whereClause : String?, whereArgs : Array<String>?) = deleteRecords(whereClause, whereArgs, USER_FAVORITE)

    fun updateFavorite(values: ContentValues?, selection: String?,
                     selectionArgs: Array<String>?) = updateRecords(values, selection, selectionArgs, USER_FAVORITE)

    fun insertFavorite(values: ContentValues?) = insertRecord(values, USER_FAVORITE)

    /**
     * schedule
     */
    fun querySchedule(
            columns: Array<String>?, selection: String?,
            selectionArgs: Array<String>?, orderBy: String?): Cursor?  = queryRecords(columns,selection,selectionArgs,orderBy, USER_SCHEDULE)

    fun deleteSchedule(whereClause : String?, whereArgs : Array<String>?) = deleteRecords(whereClause, whereArgs, USER_SCHEDULE)

    fun updateSchedule(values: ContentValues?, selection: String?,
                     selectionArgs: Array<String>?) = updateRecords(values, selection, selectionArgs, USER_SCHEDULE)

    fun insertSchedule(values: ContentValues?) = insertRecord(values, USER_SCHEDULE)

    /**
     * bookmark
     */
    fun queryBookMark(
            columns: Array<String>?, selection: String?,
            selectionArgs: Array<String>?, orderBy: String?): Cursor? = queryRecords(columns,selection,selectionArgs,orderBy, USER_BOOK_MARK)

    fun deleteBookMark(whereClause : String?, whereArgs : Array<String>?) = deleteRecords(whereClause, whereArgs, USER_BOOK_MARK)

    fun updateBookMark(values: ContentValues?, selection: String?,
                       selectionArgs: Array<String>?) = updateRecords(values, selection, selectionArgs, USER_BOOK_MARK)

    fun insertBookMark(values: ContentValues?) = insertRecord(values, USER_BOOK_MARK)

    /**
     * base
     */
    fun queryRecords(
            columns: Array<String>?, selection: String?,
            selectionArgs: Array<String>?, orderBy: String?, tableName:String): Cursor? {
        return helper.use {
            // No grouping or having is used. A null columns array selects every column, and a null
            // orderBy leaves the order to SQLite.
            query(tableName, columns, selection, selectionArgs, null, null, orderBy).also {
                LogUtils.debug(logTag, "queryDataFromTable, count=${it?.count}")
            }
        }
    }

    /**
     * Sets CreateTime only when StringUtils.isNull judges the caller's value empty. The value is
     * the current time in the device's default locale, as 14 digits of year, month, day, hour,
     * minute and second. A null values map gets nothing.
     */
    private fun fillCreateTime(values: ContentValues?) {
        val createDate = StringUtils.safeString(values?.getAsString("CreateTime"))
        if (StringUtils.isNull(createDate)) {
            val dateFormat: SimpleDateFormat
            dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            values?.put("CreateTime", dateFormat.format(Date()))
            LogUtils.debug(logTag, "new createTime: " + values?.getAsString("CreateTime"))
        }
    }


    /**
     * Returns the number of rows removed, as SQLiteDatabase.delete reports it.
     */
    fun deleteRecords(whereClause : String?, whereArgs : Array<String>?, tableName:String) : Int = helper.use {
           delete(tableName, whereClause, whereArgs)
    }

    /**
     * Returns the number of rows changed.
     */
    fun updateRecords(values: ContentValues?, selection: String?,
                       selectionArgs: Array<String>?, tableName:String) : Int = helper.use {
        update(tableName, values, selection, selectionArgs)
    }

    fun insertRecord(values: ContentValues?, tableName: String) : Uri? {
        fillCreateTime(values)

        // Id is AUTOINCREMENT, so dropping any caller value lets SQLite assign a fresh key instead
        // of reusing one passed in.
        values?.remove("Id")
        LogUtils.debug(logTag, "addDataToTable,values=" + values)
        // Calling toString on a missing ItemCode gives the text "null", so such rows are matched
        // and deleted by that literal value.
        val itemCode = values?.get("ItemCode").toString()

        //先查询，若存在则删除已有的
        var uriInsert: Uri? = null
        var storedNum = 0
        helper.use {
            // The lookup, delete and insert share one transaction, which setTransactionSuccessful
            // marks for commit before endTransaction.
            beginTransaction()
            select(tableName)
                    .whereSimple("(ItemCode = ?)", itemCode)
                    .exec {
                        LogUtils.debug(logTag, "addDataToTable, query cursor = " + this)
                        storedNum = count
                    }
            LogUtils.debug(logTag, "addDataToTable, storedNum = " + storedNum)
            // Removing every earlier row with this ItemCode leaves at most one row per item after
            // each insert. For example, re-adding an item that is already stored twice leaves one
            // row with a new Id.
            if (storedNum > 0) {
                delete(tableName, "ItemCode = ?", arrayOf(itemCode))
            }
            // insert returns -1 on failure, and the check below turns that into a null result.
            val rowId = insert(tableName, null, values)
            // The new row's uri under the provider's path for the table, e.g. row 3 of userFavorite
            // gives content://com.lanvezo.ott.qcxj.provider.child.data/favorite/3. A failed insert
            // leaves null.
            if (rowId > 0) {
                uriInsert = ContentUris.withAppendedId(Uri.parse("content://com.lanvezo.ott.qcxj.provider.child.data/"
                        + tableName.removePrefix("user").lowercase(Locale.ROOT)), rowId)
            }
            setTransactionSuccessful()
            endTransaction()
        }

        return uriInsert
    }
}
