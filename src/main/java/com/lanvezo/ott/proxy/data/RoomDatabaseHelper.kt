/*
 * Process-wide holder that builds the Room database named DataCenter on first use and hands out
 * its DAOs. instance is created once under a lock, and database is lazy, so the first DAO getter
 * triggers the build. Version 1 moves to 2 through the migration below, and any other version gap
 * drops and recreates the tables. Queries are allowed on the main thread.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanvezo.ott.proxy.data.db.BesTVDatabase
import com.lanvezo.ott.proxy.data.db.IDatabaseDao
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils

class RoomDatabaseHelper private constructor() : IDatabaseDao {

	companion object {
		const val TAG = "RoomDatabaseHelper"

		private const val DB_NAME = "DataCenter"

		val instance: RoomDatabaseHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			RoomDatabaseHelper()
		}
	}

	/**
	 * Each ALTER adds a non-null SecondName column that is empty for existing rows; errors are
	 * printed and swallowed, so the migration always returns normally.
	 */
	val dataCenterMigration1To2: Migration = object : Migration(1, 2) {
		override fun migrate(database: SupportSQLiteDatabase) {
			LogUtils.debug(
				"RoomDatabaseHelper",
				"migrate"
			)

			try {
				database.execSQL("ALTER TABLE userBookMark ADD COLUMN SecondName TEXT NOT NULL default \"\"")
				database.execSQL("ALTER TABLE userFavorite ADD COLUMN SecondName TEXT NOT NULL default \"\"")
				database.execSQL("ALTER TABLE userSchedule ADD COLUMN SecondName TEXT NOT NULL default \"\"")
				database.execSQL("ALTER TABLE userStar ADD COLUMN SecondName TEXT NOT NULL default \"\"")
			} catch (e: Exception) {
				e.printStackTrace()
			}

		}
	}

	/**
	 * The default lazy mode is synchronized, so concurrent first callers build the database once.
	 */
	val database: BesTVDatabase by lazy {
		buildDatabase<BesTVDatabase>(BesTVDatabase::class.java, DB_NAME)
	}

	// only the data center database gets the migration and the old data import
	inline fun <reified T> buildDatabase(clazz: Class<out RoomDatabase>, dbName: String): T {
		// The literal matches DB_NAME; with T reified the cast is checked, so a T other than the
		// built class throws here.
		if (dbName == "DataCenter") {
			return Room.databaseBuilder(GlobalContext.getInstance().context, clazz, dbName)
				.allowMainThreadQueries()
				.addMigrations(dataCenterMigration1To2)
				.fallbackToDestructiveMigration()
				.addCallback(DataCenterCallback(this))
				.build() as T
		}
		// Other names get no migrations, so any version change empties their tables through the
		// destructive fallback.
		return Room.databaseBuilder(GlobalContext.getInstance().context, clazz, dbName)
			.allowMainThreadQueries()
			.fallbackToDestructiveMigration()
			.build() as T
	}

	/**
	 * Each getter reads through database, so the first call builds it and later calls reuse it.
	 */
	override val bookmarkDao: BookmarkDao
		get() = database.bookmarkDao

	override val favoriteDao: FavoriteDao
		get() = database.favoriteDao

	override val scheduleDao: ScheduleDao
		get() = database.scheduleDao

	override val starDao: StarDao
		get() = database.starDao

	override val messageDao: MessageDao
        get() = database.messageDao
}
