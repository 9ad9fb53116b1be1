/*
 * Copies rows from an older database into a freshly created Room database through
 * DatabaseTransfer, then deletes the older database. Room calls onCreate when it creates the
 * database, and the copy runs only when the version reads 0. The regular set of bookmarks,
 * favorites, schedules and stars is inserted first, then the child set, through the helper's DAOs.
 * onOpen adds nothing beyond the base class.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanvezo.ott.utils.DatabaseTransfer
import com.lanvezo.ott.utils.LogUtils

class DataCenterCallback(private val helper: RoomDatabaseHelper) : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        LogUtils.debug(
            "RoomDatabaseHelper",
            "======onCreate ${db.path}, ${db.version}, thread=${Thread.currentThread().id}"
        )
        super.onCreate(db)
        if (db.version == 0) {
            // The copy runs on its own thread so onCreate returns without waiting for it, which
            // means early readers can see the tables before the old rows arrive.
            Thread {
                LogUtils.debug("RoomDatabaseHelper", "======insert old db begin")
                helper.bookmarkDao.insertAll(DatabaseTransfer.populateBookmarks())
                helper.favoriteDao.insertAll(DatabaseTransfer.populateFavorites())
                helper.scheduleDao.insertAll(DatabaseTransfer.populateSchedules())
                helper.starDao.insertAll(DatabaseTransfer.populateStars())
                LogUtils.debug("RoomDatabaseHelper", "======insert old db end")

                LogUtils.debug("RoomDatabaseHelper", "======insert child old db begin")
                // Passing true reads the child set; stars have no child copy here.
                helper.bookmarkDao.insertAll(DatabaseTransfer.populateBookmarks(true))
                helper.favoriteDao.insertAll(DatabaseTransfer.populateFavorites(true))
                helper.scheduleDao.insertAll(DatabaseTransfer.populateSchedules(true))
                LogUtils.debug("RoomDatabaseHelper", "======insert child old db end")

                // transfer complete, the old database no longer used
                DatabaseTransfer.deleteOldDb()
                LogUtils.debug("RoomDatabaseHelper", "======delete old db  end")
            }.start()
        }
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        super.onOpen(db)
    }
}
