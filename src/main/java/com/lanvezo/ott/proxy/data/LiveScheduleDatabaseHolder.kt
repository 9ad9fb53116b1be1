/*
 * Process-wide holder of the Room database that stores live schedules in the room_data file.
 * getInstance creates the holder once, and the database itself is built lazily on the first
 * liveScheduleDao call using the context from GlobalContext.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lanvezo.ott.utils.GlobalContext

class LiveScheduleDatabaseHolder private constructor() {
    @Database(entities = [LiveSchedule::class], version = 5, exportSchema = false)
    abstract class ScheduleDatabase : RoomDatabase() {
        abstract fun liveScheduleDao(): LiveScheduleDao
    }

    private val scheduleDatabase by lazy {
        Room.databaseBuilder(
            GlobalContext.getInstance().context,
            ScheduleDatabase::class.java,
            DATABASE_NAME
        ).build()
    }

    fun liveScheduleDao() = scheduleDatabase.liveScheduleDao()

    companion object {
        private const val DATABASE_NAME = "room_data"
        private var instance: LiveScheduleDatabaseHolder? = null
        // Synchronized so that concurrent first calls cannot create two holders.
        @Synchronized
        fun getInstance(): LiveScheduleDatabaseHolder {
            if (instance == null) {
                instance = LiveScheduleDatabaseHolder()
            }
            return instance!!
        }
    }
}
