/*
 * Declares the Room database holding the single RoleInfo entity, exposed through roleInfoDao at
 * schema version 1.
 */
package com.lanvezo.ott.parentcenter.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.lanvezo.ott.parentcenter.model.RoleInfo
import app.roleinfo.RoleInfoDao

/**
 * 功能描述:RoomDatabase抽象类
 */

@Database(entities = [(RoleInfo::class)], version = 1)
abstract class RoleInfoDataBase:RoomDatabase() {

    abstract fun roleInfoDao():RoleInfoDao
}
