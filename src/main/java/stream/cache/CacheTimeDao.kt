/*
 * Saves, deletes and loads a cache time and period per file name in CacheTimeTable through the
 * shared StreamDbHelper, using the string form of the name's hashCode as the row key.
 */
package stream.cache

import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.rowParser
import org.jetbrains.anko.db.select

class CacheTimeDao @JvmOverloads constructor(private val dbHelper: StreamDbHelper = StreamDbHelper.instance) {

    // Rows are keyed by the hash code of the file name.
    fun saveCacheTime(filename: String, cacheTime: String, cachePeriod: String): Long {
        return dbHelper.use {
            insert(
                "CacheTimeTable",
                "fileID" to filename.hashCode().toString(),
                "cacheTime" to cacheTime,
                "cachePeriod" to cachePeriod
            )
        }
    }

    fun deleteCacheTime(filename: String): Int {
        return dbHelper.use {
            return@use delete(
                "CacheTimeTable",
                "fileID = ?",
                arrayOf(filename.hashCode().toString())
            )
        }
    }

    // Returns (0, 0) when nothing is stored for the file.
    fun loadCacheTime(filename: String): Pair<Long, Int> {
        return dbHelper.use {
            return@use select("CacheTimeTable")
                .whereSimple("(fileID = ?)", filename.hashCode().toString())
                .parseOpt(defaultCacheTime) ?: Pair(0L, 0)
        }
    }

    /**
     * Columns arrive in table order fileID, cacheTime, cachePeriod; the first is ignored, and a
     * stored value that is not a number makes toLong or toInt throw.
     */
    private val defaultCacheTime = rowParser { _: String, cacheTime: String, cachePeriod: String ->
        Pair(cacheTime.toLong(), cachePeriod.toInt())
    }
}
