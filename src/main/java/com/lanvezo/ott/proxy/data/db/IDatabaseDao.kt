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
    val favoriteDao: FavoriteDao

    /**
     * get Bookmark [Dao]
     */
    val bookmarkDao: BookmarkDao

    /**
     * get message [Dao]
     */
    val messageDao: MessageDao

    /**
     * get schedule [Dao]
     */
    val scheduleDao: ScheduleDao

    /**
     * get star [Dao]
     */
    val starDao: StarDao
}
