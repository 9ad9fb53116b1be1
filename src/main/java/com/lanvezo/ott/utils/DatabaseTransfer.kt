/*
 * Reads user history, favorites, schedules and followed stars from two SQLite files in the app's
 * database directory, a main one and a child-mode one, and turns each row into a Bookmark,
 * Favorite, Schedule or Star. The two connections are cached in mDB and mChildDB, opened lazily by
 * openDB and openChildDB and reused across calls; deleteOldDb closes them and removes both files.
 * Each populate method picks a connection, queries its table newest first, maps rows through the
 * matching convert method and closes only the cursor. Failures are printed, and whatever rows were
 * read so far are returned.
 */
package com.lanvezo.ott.utils

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.data.Schedule
import com.lanvezo.ott.proxy.data.Star

object DatabaseTransfer {

    private const val KEY_CATEGORY_CODE = "CategoryCode"

    private const val KEY_CATEGORY_TITLE = "CategoryTitle"

    private const val KEY_ITEM_CODE = "ItemCode"

    private const val KEY_ITEM_TITLE = "ItemTitle"

    private const val KEY_BIG_ICON = "BigIcon"

    private const val KEY_SMALL_ICON = "SmallIcon"

    private const val KEY_TYPE = "Type"

    /**
     * Several values sit in generic Remain columns; these constants record which Remain column
     * holds which value.
     */
    private const val KEY_UPDATE_EPISODE = "Remain4"

    private const val KEY_IS_RELEASE = "Remain5"

    private const val KEY_IS_FINISH = "Remain6"

    private const val KEY_EPISODE_INDEX = "EpisodeIndex"

    private const val KEY_LENGTH = "Length"

    private const val KEY_CREATE_TIME = "CreateTime"

    private const val KEY_URI = "Uri"

    private const val KEY_PLAY_TIME = "PlayTime"

    private const val KEY_BIZ_TYPE = "BizType"

    private const val KEY_CMS_ID = "Remain3"

    /**
     * CpName is only a fallback for the provider name; Remain2 is read first.
     */
    private const val KEY_CP_SOURCE = "CpName"

    private const val KEY_CP_NAME = "Remain2"

    private const val KEY_CONTENT_TYPE = "Remain1"

    private const val KEY_INTENT_PARAM = "IntentParam"

    private const val KEY_STAR_ITEM_CODE = "StarCode"

    private const val KEY_STAR_ITEM_TITLE = "StarName"

    private const val KEY_ICON = "Icon"

    /**
     * Cached main connection: null until first use, and reopened by openDB whenever it is closed.
     */
    private var mDB: SQLiteDatabase? = null

    private var mChildDB: SQLiteDatabase? = null

    /**
     * Both paths are resolved when the object is first touched, so GlobalContext must already hold
     * a context by then.
     */
    private val dbPath: String = GlobalContext.getInstance().context.getDatabasePath("DataCenter.db").absolutePath

    private val childDBPath: String = GlobalContext.getInstance().context.getDatabasePath("child_mode_data.db").absolutePath

    /**
     * Closes each connection before deleting its file. A later populate call then finds the
     * connection closed, recreates an empty file through openOrCreateDatabase, fails the query and
     * returns an empty list.
     */
    fun deleteOldDb() {
        try {
            mDB?.close()
            FileUtils.deleteFile(dbPath)
            mChildDB?.close()
            FileUtils.deleteFile(childDBPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openDB() {
        // Reuses the cached connection only while it is open, so a closed one, for example after
        // deleteOldDb, is replaced.
        if (mDB != null && mDB!!.isOpen) {
            return
        }
        mDB = SQLiteDatabase.openOrCreateDatabase(dbPath, null)
    }

    private fun openChildDB() {
        if (mChildDB != null && mChildDB!!.isOpen) {
            return
        }
        mChildDB = SQLiteDatabase.openOrCreateDatabase(childDBPath, null)
    }

    /**
     * getColumnIndex gives -1 for a missing column, and the read then throws; for getInt and
     * getString that ends the caller's populate loop, keeping only the rows already read.
     */
    fun getInt(cursor: Cursor, columnName: String): Int {
        return cursor.getInt(cursor.getColumnIndex(columnName))
    }

    fun getString(cursor: Cursor, columnName: String): String {
        // SQL NULL becomes "", so callers never receive null.
        return cursor.getString(cursor.getColumnIndex(columnName)) ?: ""
    }

    fun getStringAllowIgnore(cursor: Cursor, columnName: String): String {
        // Same read, but a missing column or any read error gives "" instead of throwing, so only
        // optional columns use it.
        return try {
            cursor.getString(cursor.getColumnIndex(columnName)) ?: ""
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * 转换历史
     */
    private fun convertBookmark(cursor: Cursor): Bookmark {
        // Reads the current cursor row only; the caller advances the cursor.
        val bookmark = Bookmark()
        bookmark.categoryCode = getString(cursor, KEY_CATEGORY_CODE)
        bookmark.categoryTitle = getString(cursor, KEY_CATEGORY_TITLE)
        bookmark.itemCode = getString(cursor, KEY_ITEM_CODE)
        bookmark.itemTitle = getString(cursor, KEY_ITEM_TITLE)
        bookmark.type = getInt(cursor, KEY_TYPE)
        bookmark.episodeIndex = getInt(cursor, KEY_EPISODE_INDEX)
        bookmark.length = getInt(cursor, KEY_LENGTH).toLong()
        bookmark.smallIcon = getString(cursor, KEY_SMALL_ICON)
        bookmark.bigIcon = getString(cursor, KEY_BIG_ICON)
        bookmark.uri = getString(cursor, KEY_URI)
        bookmark.playTime = getInt(cursor, KEY_PLAY_TIME)
        bookmark.createTime = getString(cursor, KEY_CREATE_TIME)
        bookmark.bizType = getInt(cursor, KEY_BIZ_TYPE)
        bookmark.contentType = getString(cursor, KEY_CONTENT_TYPE)
        bookmark.cpName = getStringAllowIgnore(cursor, KEY_CP_NAME)
        bookmark.cmsId = getStringAllowIgnore(cursor, KEY_CMS_ID)
        // When StringUtils.isNull accepts the Remain2 value, the provider name falls back to the
        // CpName column.
        if (StringUtils.isNull(bookmark.cpName)) {
            bookmark.cpName = getStringAllowIgnore(cursor, KEY_CP_SOURCE)
        }
        bookmark.intentParam = getStringAllowIgnore(cursor, KEY_INTENT_PARAM)
        return bookmark
    }

    /**
     * 转换收藏
     */
    private fun convertFavorite(cursor: Cursor): Favorite {
        // Same column mapping as convertBookmark, without PlayTime.
        val favorite = Favorite()
        favorite.categoryCode = getString(cursor, KEY_CATEGORY_CODE)
        favorite.categoryTitle = getString(cursor, KEY_CATEGORY_TITLE)
        favorite.itemCode = getString(cursor, KEY_ITEM_CODE)
        favorite.itemTitle = getString(cursor, KEY_ITEM_TITLE)
        favorite.type = getInt(cursor, KEY_TYPE)
        favorite.episodeIndex = getInt(cursor, KEY_EPISODE_INDEX)
        favorite.length = getInt(cursor, KEY_LENGTH).toLong()
        favorite.smallIcon = getString(cursor, KEY_SMALL_ICON)
        favorite.bigIcon = getString(cursor, KEY_BIG_ICON)
        favorite.createTime = getString(cursor, KEY_CREATE_TIME)
        favorite.uri = getString(cursor, KEY_URI)
        favorite.bizType = getInt(cursor, KEY_BIZ_TYPE)
        favorite.contentType = getString(cursor, KEY_CONTENT_TYPE)
        favorite.cpName = getStringAllowIgnore(cursor, KEY_CP_NAME)
        favorite.cmsId = getStringAllowIgnore(cursor, KEY_CMS_ID)
        if (StringUtils.isNull(favorite.cpName)) {
            favorite.cpName = getStringAllowIgnore(cursor, KEY_CP_SOURCE)
        }
        favorite.intentParam = getStringAllowIgnore(cursor, KEY_INTENT_PARAM)
        return favorite
    }

    /**
     * 转换预约
     */
    private fun convertSchedule(cursor: Cursor): Schedule {
        val schedule = Schedule()
        // Remain4 to Remain6 hold numbers as text and are parsed here. A failure keeps 0 for that
        // value and for every later one in the outer try, while Remain6 has its own try. Example:
        // Remain4 "12" and Remain5 "" give 12, 0, 0.
        var remain4 = 0
        var remain5 = 0 // 是否上映
        var remain6 = 0 // 是否完结
        try {
            remain4 = getString(cursor, KEY_UPDATE_EPISODE).toInt()
            remain5 = getString(cursor, KEY_IS_RELEASE).toInt()
            try {
                remain6 = getString(cursor, KEY_IS_FINISH).toInt()
            } catch (mainE: Exception) {

            }
        } catch (error: Exception) {
        }

        schedule.apply {
            // The parsed values are set before the string columns, whose reads can still throw if
            // a column is missing.
            release = remain5
            finish = remain6
            updateEpisodeIndex = remain4
            categoryCode = getString(cursor, KEY_CATEGORY_CODE)
            categoryTitle = getString(cursor, KEY_CATEGORY_TITLE)
            itemCode = getString(cursor, KEY_ITEM_CODE)
            itemTitle = getString(cursor, KEY_ITEM_TITLE)
            type = getInt(cursor, KEY_TYPE)
            episodeIndex = getInt(cursor, KEY_EPISODE_INDEX)
            length = getInt(cursor, KEY_LENGTH).toLong()
            smallIcon = getString(cursor, KEY_SMALL_ICON)
            bigIcon = getString(cursor, KEY_BIG_ICON)
            createTime = getString(cursor, KEY_CREATE_TIME)
            uri = getString(cursor, KEY_URI)
            bizType = getInt(cursor, KEY_BIZ_TYPE)
            contentType = getString(cursor, KEY_CONTENT_TYPE)
            // Read with getString, unlike the other converters, so these columns must exist, and
            // there is no CpName fallback here.
            cpName = getString(cursor, KEY_CP_NAME)
            cmsId = getString(cursor, KEY_CMS_ID)
        }

        return schedule
    }

    /**
     * 转换明星
     */
    private fun convertStar(cursor: Cursor): Star {
        // Stars use their own StarCode, StarName and Icon columns, mapped onto the shared
        // itemCode, itemTitle and icon fields.
        val star: Star = Star()
        star.apply {
            itemCode = getString(cursor, KEY_STAR_ITEM_CODE)
            itemTitle = getString(cursor, KEY_STAR_ITEM_TITLE)
            // One Icon column fills both icon sizes.
            smallIcon = getString(cursor, KEY_ICON)
            bigIcon = getString(cursor, KEY_ICON)
            createTime = getString(cursor, KEY_CREATE_TIME)
            uri = getString(cursor, KEY_URI)
        }

        return star
    }

    /**
     * isChildMode selects the child-mode file or the main one and is copied onto each returned
     * item; rows come newest first by CreateTime.
     */
    fun populateBookmarks(isChildMode: Boolean = false): List<Bookmark> {
        val list = ArrayList<Bookmark>()
        var cursor: Cursor? = null
        try {
            val db: SQLiteDatabase?
            if (isChildMode) {
                openChildDB()
                db = mChildDB
            } else {
                openDB()
                db = mDB
            }
            if (db != null) {
                cursor = db.rawQuery("select * from userBookMark order by CreateTime DESC", null)
                // An exception inside the loop leaves the rows already added in list, which is
                // still returned after the catch.
                while (cursor!!.moveToNext()) {
                    val item = convertBookmark(cursor)
                    item.isChildMode = isChildMode
                    list.add(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Only the cursor is closed; the connection stays cached for the next call.
            cursor?.close()
        }
        return list
    }

    fun populateFavorites(isChildMode: Boolean = false): List<Favorite> {
        val list = ArrayList<Favorite>()
        var cursor: Cursor? = null
        try {
            val db: SQLiteDatabase?
            if (isChildMode) {
                openChildDB()
                db = mChildDB
            } else {
                openDB()
                db = mDB
            }
            if (db != null) {
                // Same flow as populateBookmarks, reading userFavorite.
                cursor = db.rawQuery("select * from userFavorite order by CreateTime DESC", null)
                while (cursor!!.moveToNext()) {
                    val item = convertFavorite(cursor)
                    item.isChildMode = isChildMode
                    list.add(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return list
    }

    fun populateSchedules(isChildMode: Boolean = false): List<Schedule> {
        val list = ArrayList<Schedule>()
        var cursor: Cursor? = null
        try {
            val db: SQLiteDatabase?
            if (isChildMode) {
                openChildDB()
                db = mChildDB
            } else {
                openDB()
                db = mDB
            }
            // Same flow as populateBookmarks; Schedule rows go through convertSchedule's lenient
            // number parsing.
            if (db != null) {
                cursor = db.rawQuery("select * from userSchedule order by CreateTime DESC", null)
                while (cursor!!.moveToNext()) {
                    val item = convertSchedule(cursor)
                    item.isChildMode = isChildMode
                    list.add(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Stars come only from the main file and carry no child-mode flag.
     */
    fun populateStars(): List<Star> {
        val list = ArrayList<Star>()
        var cursor: Cursor? = null
        try {
            openDB()
            val db = mDB
            if (db != null) {
                cursor = db.rawQuery("select * from userStar order by CreateTime DESC", null)
                while (cursor!!.moveToNext()) {
                    val item = convertStar(cursor)
                    list.add(item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return list
    }
}
