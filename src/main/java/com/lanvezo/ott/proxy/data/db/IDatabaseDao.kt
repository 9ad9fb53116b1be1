package com.lanvezo.ott.proxy.data.db

import com.lanvezo.ott.proxy.data.BookmarkDao
import com.lanvezo.ott.proxy.data.FavoriteDao
import com.lanvezo.ott.proxy.data.MessageDao
import com.lanvezo.ott.proxy.data.ScheduleDao
import com.lanvezo.ott.proxy.data.StarDao

/*
 * das 数据库服务
 */
interface IDatabaseDao {

    /**
     * get Favorite [Dao]
     */
    fun getFavoriteDao(): FavoriteDao

    /**
     * get Bookmark [Dao]
     */
    fun getBookmarkDao(): BookmarkDao

    /**
     * get message [Dao]
     */
    fun getMessageDao(): MessageDao

    /**
     * get schedule [Dao]
     */
    fun getScheduleDao(): ScheduleDao

    /**
     * get star [Dao]
     */
    fun getStarDao(): StarDao
}
