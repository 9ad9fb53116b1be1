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
    abstract fun getFavoriteDao(): FavoriteDao

    /**
     * get Bookmark [Dao]
     */
    abstract fun getBookmarkDao(): BookmarkDao

    /**
     * get message [Dao]
     */
    abstract fun getMessageDao(): MessageDao

    /**
     * get star [Dao]
     */
    abstract fun getStarDao(): StarDao

    /**
     * get schedule [Dao]
     */
    abstract fun getScheduleDao(): ScheduleDao

}
