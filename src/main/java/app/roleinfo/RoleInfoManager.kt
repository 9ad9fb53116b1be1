/*
 * Provides a process-wide singleton that builds the Room database named role for RoleInfo records.
 * It exposes that database's DAO and a factory for default RoleInfo values. Both the singleton and
 * the database are created lazily with synchronized initialization, so the database is built only
 * when database or getRoleDao is first used.
 */
package app.roleinfo

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanvezo.ott.parentcenter.db.RoleInfoDataBase
import com.lanvezo.ott.parentcenter.model.RoleInfo
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper
import com.lanvezo.ott.utils.DatabaseTransfer
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import java.util.Date

class RoleInfoManager {

    companion object {
        val instance: RoleInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RoleInfoManager()
        }
    }

    private val databaseLazy: Lazy<RoleInfoDataBase> = lazy {
        val roomDatabaseHelper = RoomDatabaseHelper.instance
        val instance = if ("role" == "DataCenter") {
            Room.databaseBuilder(
                GlobalContext.getInstance().context,
                RoleInfoDataBase::class.java,
                "role"
            ).allowMainThreadQueries()
                .addMigrations(roomDatabaseHelper.dataCenterMigration1To2)
                .fallbackToDestructiveMigration()
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        LogUtils.debug("RoomDatabaseHelper", "======onCreate ${db.path}, ${db.version}, thread=${Thread.currentThread().id}")
                        super.onCreate(db)
                        val version = db.version
                        if (version == 0) {
                            Thread(Runnable {
                                LogUtils.debug("RoomDatabaseHelper", "======insert old db begin")
                                val bookmarkDao =
                                    roomDatabaseHelper.bookmarkDao
                                bookmarkDao.insertAll(DatabaseTransfer.populateBookmarks())
                                val favoriteDao =
                                    roomDatabaseHelper.favoriteDao
                                favoriteDao.insertAll(DatabaseTransfer.populateFavorites())
                                val scheduleDao =
                                    roomDatabaseHelper.scheduleDao
                                scheduleDao.insertAll(DatabaseTransfer.populateSchedules())
                                val starDao = roomDatabaseHelper.starDao
                                starDao.insertAll(DatabaseTransfer.populateStars())
                                LogUtils.debug("RoomDatabaseHelper", "======insert old db end")

                                LogUtils.debug("RoomDatabaseHelper", "======insert child old db begin")
                                roomDatabaseHelper.bookmarkDao.insertAll(DatabaseTransfer.populateBookmarks(true))
                                roomDatabaseHelper.favoriteDao.insertAll(DatabaseTransfer.populateFavorites(true))
                                roomDatabaseHelper.scheduleDao.insertAll(DatabaseTransfer.populateSchedules(true))
                                LogUtils.debug("RoomDatabaseHelper", "======insert child old db end")

                                DatabaseTransfer.deleteOldDb()
                                LogUtils.debug("RoomDatabaseHelper", "======delete old db  end")
                            }).start()
                        }
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                    }
                })
                .build()

        } else {
            // This database allows queries on the main thread. When no migration matches a version
            // change, it drops and recreates its tables, and the stored role data is lost.
            Room.databaseBuilder(
                GlobalContext.getInstance().context,
                RoleInfoDataBase::class.java,
                "role"
            ).allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
        return@lazy instance
    }

    /**
     * The first read builds the database, and every later read returns that same instance.
     */
    val database: RoleInfoDataBase
        get() = databaseLazy.value

    fun createDefaultRoleInfo(): RoleInfo {
        val defaultRoleInfo = RoleInfo()
        defaultRoleInfo.remark = ""
        defaultRoleInfo.position = 0
        // Date.year counts years since 1900, so adding 1900 gives the calendar year of the server
        // time from AuthenProxy; duration therefore holds a year number.
        defaultRoleInfo.duration = Date(AuthenProxy.getInstance().serverTime).year + 1900
        defaultRoleInfo.limit = 1
        defaultRoleInfo.mode = 0
        defaultRoleInfo.count = 0
        defaultRoleInfo.order = 2
        defaultRoleInfo.flag = 0
        return defaultRoleInfo
    }

    /**
     * Each call goes through database, which builds it on first use.
     */
    fun getRoleDao(): RoleInfoDao {
        return database.roleInfoDao()
    }


}
