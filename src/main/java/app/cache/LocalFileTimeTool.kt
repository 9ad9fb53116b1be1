/*
 * Replaces the stored cache-time record for a file name with the current time in milliseconds and
 * maxAge, both as strings, after logging the old record.
 */
package app.cache

import com.lanvezo.ott.utils.LogUtils

import stream.cache.CacheTimeDao

object LocalFileTimeTool {

    /**
     * 增加缓存时间
     */
    fun addCacheInfo(filename: String, maxAge: Int) {
        LogUtils.showLog("LocalFileTimeTool", "addCacheInfo," +
                "filename=$filename,cacheTime=${CacheTimeDao().loadCacheTime(filename)}")
        CacheTimeDao().deleteCacheTime(filename)
        CacheTimeDao().saveCacheTime(filename,
                System.currentTimeMillis().toString(), maxAge.toString())
    }
}
