package com.lanvezo.ott.proxy.data.db

import androidx.room.RoomDatabase

import com.lanvezo.ott.proxy.data.BookmarkDao
import com.lanvezo.ott.proxy.data.FavoriteDao
import com.lanvezo.ott.proxy.data.MessageDao
import com.lanvezo.ott.proxy.data.ScheduleDao
import com.lanvezo.ott.proxy.data.StarDao

/**
 * Room generates the concrete class. It offers the same five DAO getters as IDatabaseDao but does
 * not declare that interface.
 */
abstract class BesTVDatabase : RoomDatabase() {
    /**
     * get Favorite [Dao]
     */
    abstract val favoriteDao: FavoriteDao

    /**
     * get Bookmark [Dao]
     */
    abstract val bookmarkDao: BookmarkDao

    /**
     * get message [Dao]
     */
    abstract val messageDao: MessageDao

    /**
     * get star [Dao]
     */
    abstract val starDao: StarDao

    /**
     * get schedule [Dao]
     */
    abstract val scheduleDao: ScheduleDao

}
