/*
 * Opens stream_data.db at version 2 and creates CacheTimeTable with three text columns keyed by
 * fileID. Any version change, up or down, drops and recreates the table, so stored cache times are
 * lost; the companion instance is created lazily on first use with the global application context.
 */
package stream.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class StreamDbHelper(ctx: Context = GlobalContext.getInstance().context) : ManagedSQLiteOpenHelper(ctx, DB_NAME, null, DB_VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        // The true flag adds IF NOT EXISTS, so calling this again after a drop or on an existing
        // table does not fail.
        db.createTable(
            "CacheTimeTable", true,
            "fileID" to TEXT + PRIMARY_KEY,
            "cacheTime" to TEXT,
            "cachePeriod" to TEXT
        )
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.showLog(TAG, "onDowngrade,oldVersion=$oldVersion,newVersion=$newVersion")
        db.dropTable("CacheTimeTable", true)
        onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.showLog(TAG, "onUpgrade,oldVersion=$oldVersion,newVersion=$newVersion")
        db.dropTable("CacheTimeTable", true)
        onCreate(db)
    }

    companion object {
        private const val TAG = "StreamDbHelper"

        private const val DB_NAME = "stream_data.db"
        private const val DB_VERSION = 2

        val instance: StreamDbHelper by lazy { StreamDbHelper() }
    }
}
