/*
 * Defines the three child-mode tables and the open helper that creates and migrates them in
 * child_mode_data.db at schema version 5. Favourite and bookmark share most columns, and bookmark
 * adds PlayTime. Schedule lacks CpName and IntentParam but has seven Remain columns. An upgrade to
 * 5 keeps existing rows: it re-runs onCreate, which only adds missing tables, then adds CpName and
 * IntentParam where isColumnExist finds them absent. Any other upgrade target, and every
 * downgrade, drops all three tables and recreates them empty.
 */
package app.childmode

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

// Child-mode tables: favourites, play history and schedules.
const val USER_FAVORITE = "userFavorite"
const val USER_BOOK_MARK = "userBookMark"
const val USER_SCHEDULE = "userSchedule"

class ChildModeDbHelper(ctx: Context) : ManagedSQLiteOpenHelper(
        ctx,"child_mode_data.db",null,5) {
    /**
     * Every createTable call passes ifNotExists as true. Calling this again on an existing
     * database therefore only adds missing tables and leaves existing tables and their rows as
     * they are.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Id is the AUTOINCREMENT key that ChildModeDataStore.insertRecord strips from caller
        // values; rows are matched by ItemCode instead.
        db.createTable(USER_FAVORITE, true, "Id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                                "CategoryCode" to TEXT,
                                "CategoryTitle" to TEXT,
                                "ItemCode" to TEXT,
                                "ItemTitle" to TEXT,
                                "Type" to INTEGER,
                                "EpisodeIndex" to INTEGER,
                                "Length" to INTEGER,
                                "SmallIcon" to TEXT,
                                "BigIcon" to TEXT,
                                "CreateTime" to TEXT,
                                "Uri" to TEXT,
                                "BizType" to INTEGER,
                                "Sender" to TEXT,
                                "CpName" to TEXT,
                                "IntentParam" to TEXT,
                                "Remain1" to TEXT,
                                "Remain2" to TEXT,
                                "Remain3" to TEXT,
                                "Remain4" to TEXT
                )


        // Schedule has no CpName or IntentParam column, so the upgrade step below never alters
        // this table.
        db.createTable(USER_SCHEDULE, true, "Id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                                "CategoryCode" to TEXT,
                                "CategoryTitle" to TEXT,
                                "ItemCode" to TEXT,
                                "ItemTitle" to TEXT,
                                "Type" to INTEGER,
                                "EpisodeIndex" to INTEGER,
                                "Length" to INTEGER,
                                "SmallIcon" to TEXT,
                                "BigIcon" to TEXT,
                                "CreateTime" to TEXT,
                                "Uri" to TEXT,
                                "BizType" to INTEGER,
                                "Sender" to TEXT,
                                "Remain1" to TEXT,
                                "Remain2" to TEXT,
                                "Remain3" to TEXT,
                                "Remain4" to TEXT,
                                "Remain5" to TEXT,
                                "Remain6" to TEXT,
                                "Remain7" to TEXT
                )


        // Bookmark is the only table with a PlayTime column.
        db.createTable(USER_BOOK_MARK, true, "Id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                                "CategoryCode" to TEXT,
                                "CategoryTitle" to TEXT,
                                "ItemCode" to TEXT,
                                "ItemTitle" to TEXT,
                                "Type" to INTEGER,
                                "EpisodeIndex" to INTEGER,
                                "Length" to INTEGER,
                                "PlayTime" to INTEGER,
                                "SmallIcon" to TEXT,
                                "BigIcon" to TEXT,
                                "CreateTime" to TEXT,
                                "Uri" to TEXT,
                                "BizType" to INTEGER,
                                "Sender" to TEXT,
                                "CpName" to TEXT,
                                "IntentParam" to TEXT,
                                "Remain1" to TEXT,
                                "Remain2" to TEXT,
                                "Remain3" to TEXT,
                                "Remain4" to TEXT
                )}

    /**
     * A downgrade discards all child-mode data: the three tables are dropped and recreated empty.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.showLog(TAG,"onDowngrade,oldVersion=$oldVersion,newVersion=$newVersion")
        db.dropTable(USER_FAVORITE, true)
        db.dropTable(USER_BOOK_MARK, true)
        db.dropTable(USER_SCHEDULE, true)
        onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.showLog(TAG,"onUpgrade,oldVersion=$oldVersion,newVersion=$newVersion")
        // The constructor fixes the version at 5, so this branch handles every upgrade from any
        // older version. The else branch runs only if that constant changes.
        if (newVersion == 5) {
            // This runs first so that a table missing from the old schema is created with the full
            // column set. The column checks below then find those columns already present and skip
            // the ALTER.
            onCreate(db)

            // Older bookmark and favourite tables may lack CpName and IntentParam. Each column is
            // added only when absent, since ALTER TABLE ADD fails on a column that already exists.
            val bookmarkHasCpName = isColumnExist(db, USER_BOOK_MARK, "CpName")
            if (!bookmarkHasCpName) {
                db.execSQL("ALTER TABLE $USER_BOOK_MARK ADD CpName text;")
            }
            val bookmarkHasIntentParam = isColumnExist(db, USER_BOOK_MARK, "IntentParam")
            if (!bookmarkHasIntentParam) {
                db.execSQL("ALTER TABLE $USER_BOOK_MARK ADD IntentParam text;")
            }
            val favoriteHasCpName = isColumnExist(db, USER_FAVORITE, "CpName")
            if (!favoriteHasCpName) {
                db.execSQL("ALTER TABLE $USER_FAVORITE ADD CpName text;")
            }
            val favoriteHasIntentParam = isColumnExist(db, USER_FAVORITE, "IntentParam")
            if (!favoriteHasIntentParam) {
                db.execSQL("ALTER TABLE $USER_FAVORITE ADD IntentParam text;")
            }
        } else {
            db.dropTable(USER_FAVORITE, true)
            db.dropTable(USER_BOOK_MARK, true)
            db.dropTable(USER_SCHEDULE, true)
            onCreate(db)
        }
    }

    /**
     * Reports whether a table has the named column. It returns false for a null database, for a
     * table name that StringUtils.isNull rejects, and whenever the query throws, for example on a
     * missing table.
     */
    private fun isColumnExist(
            database: SQLiteDatabase?,
            tableName: String?,
            columnName: String?
    ): Boolean {
        var cursor: Cursor? = null
        var result = false

        try {
            if (database == null || StringUtils.isNull(tableName)) {
                LogUtils.debug(TAG, "db or tableName is null.")
                return false
            }
            // LIMIT 0 fetches no rows, but the cursor still carries the column names.
            // getColumnIndex checks those names and returns -1 for an absent column.
            val sql = "SELECT * FROM $tableName LIMIT 0"
            cursor = database.rawQuery(sql, null)
            result = cursor != null && cursor.getColumnIndex(columnName) != -1
        } catch (e: Exception) {
            LogUtils.error(TAG, "isColumnExist..." + e.message)
            result = false
        } finally {
            // Closes the cursor on every path, including the early return and the exception.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        LogUtils.debug(TAG, "isColumnExist() end-----result = $result")
        return result
    }
    private companion object {
        val TAG = "ChildModeDBHelper"
    }

}
