/*
 * Keeps channel and category maps as JSON files in an app-specific external directory, one file
 * per key, with the expiry time written into the file name. A name reads
 * jxottcache_1_<today>_<expiry as yyyyMMddHHmmss>_<safe key>, so comparing it as a string with the
 * prefix plus the current server time tells whether it is still valid. cacheChannel and
 * cacheCategory write through cacheMap, which first prunes old files, and getChannelCache and
 * getCategoryCache read back through getCache. The directory is emptied the first time the object
 * is used. All times come from AuthenProxy's server time, and the lifetime comes from a module
 * setting read on each call.
 */
package app.cache

import android.text.TextUtils

import com.lanvezo.ott.data.entity.jx.JxCategory
import com.lanvezo.ott.data.entity.jx.JxCategoryMap
import com.lanvezo.ott.data.entity.jx.JxChannel
import com.lanvezo.ott.data.entity.jx.JxChannelMap
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils

import java.io.File
import java.text.SimpleDateFormat

object JxOttCache {
    private const val LOGTAG = "JxOttCache"
    private val dateFormat = SimpleDateFormat("yyyyMMdd")
    private val timeFormat = SimpleDateFormat("yyyyMMddHHmmss")
    private val cacheDir: String
    /**
     * Starting at -1 makes the first checkAndClearOutdatedCache call always run a full prune.
     */
    private var lastClearTime: Long = -1

    init {
        // The !! makes first access throw if the platform returns no external files directory.
        cacheDir = GlobalContext.getInstance().context.getExternalFilesDir(null)!!.absolutePath + "/jxottdata/"
        lastClearTime = -1
        LogUtils.debug(LOGTAG, "init.")
        if (!File(cacheDir).exists()) {
            LogUtils.debug(LOGTAG, "==> mk cache directory.")
            File(cacheDir).mkdir()
        }
        // Deletes every file left from earlier runs, so cached data is only ever read within the
        // process that wrote it.
        removeCache()
    }

    /**
     * Strips characters so the key fits in a file name, as the part after its fourth '_'. Keys
     * differing only in these characters map to the same file.
     */
    private fun toSafeKey(key: String): String {
        return key.replace("/", "")
                .replace("@", "")
                .replace(".", "")
                .replace(":", "")
    }

    /**
     * Writes each entry as its own file whose expiry is the server time plus getCacheTime. Blank
     * keys are skipped.
     */
    private fun cacheMap(map: HashMap<String, *>) {
        checkAndClearOutdatedCache()
        val currentDateTime = AuthenProxy.getInstance().serverTime
        for ((key, value) in map) {
            if (key.isNullOrBlank() || key.isEmpty())
                continue
            // A failure for one key is logged and the loop goes on with the remaining keys.
            try {
                LogUtils.debug(LOGTAG, "cache $key. cacheTime " + getCacheTime())
                // Removes earlier files for this key first, so at most one file per key remains.
                // Matching is by the name's key part.
                deleteCache(toSafeKey(key))
                // The date part is today's date, and the time part is the expiry, which can fall
                // on the next day.
                val fileName =
                        cacheDir + getCachePrefix() + "_" + "${timeFormat.format(currentDateTime + getCacheTime())}_${toSafeKey(key)}"
                val content = JsonUtils.ObjToJson(value)
                storeFile(fileName, content)
            } catch (t: Throwable) {
                LogUtils.debug(LOGTAG, "exception in cache. exception = " + t.localizedMessage)
            }
        }
    }

    fun cacheCategory(jxCategoryMap: JxCategoryMap) {
        LogUtils.debug(LOGTAG, "cacheChannel.")
        cacheMap(jxCategoryMap)
    }

    fun cacheChannel(jxChannelMap: JxChannelMap) {
        LogUtils.debug(LOGTAG, "cacheChannel.")
        cacheMap(jxChannelMap)
    }

    /**
     * Runs at most once per cache interval. For example, with a 60-minute interval and the last
     * prune 30 minutes ago, it returns at once.
     */
    private fun checkAndClearOutdatedCache() {
        LogUtils.debug(LOGTAG, "checkAndClearOutdatedCache.")
        if (AuthenProxy.getInstance().serverTime - lastClearTime < getCacheTime())
            return
        val clearBoundary = getClearBoundaryName()

        val removingFileList = File(cacheDir).listFiles()
        if (removingFileList != null) {
            // A name sorts at or below the boundary if it has an earlier date prefix or its expiry
            // is not after now, so such files are deleted.
            removingFileList.filter { file ->
                file.name.compareTo(clearBoundary) <= 0
            }.forEach { file ->
                LogUtils.debug(LOGTAG, "delete ${file.name}, it is outdated. ")
                file.delete()
            }
        }

        val leftFileList = File(cacheDir).listFiles()
        // Once more than 20 files remain, the first six in listFiles order are deleted, whatever
        // their expiry.
        if (leftFileList != null && leftFileList.size > 20) {
            LogUtils.debug(LOGTAG, "cache size is too big. size = ${leftFileList.size}")
            leftFileList.slice(
                    0..5
            ).forEach { file ->
                LogUtils.debug(LOGTAG, "delete ${file.name}.")
                file.delete()
            }
        }

        // Saving the time here starts the next interval.
        lastClearTime = AuthenProxy.getInstance().serverTime
    }

    /**
     * Compares the fifth '_'-separated part exactly. With limit 5, any underscores inside the key
     * stay in that part.
     */
    private fun deleteCache(parentCode: String) {
        LogUtils.debug(LOGTAG, "deleteCache. parentCode = $parentCode")
        val removingFileList = File(cacheDir).listFiles()
        if (removingFileList != null) {
            removingFileList.filter { file ->
                file.name.split("_", limit = 5).getOrNull(4) == parentCode
            }.forEach { file ->
                file.delete()
            }
        }
    }

    /**
     * Type 1 builds a JxChannelMap and type 2 builds a JxCategoryMap. Any other type, or an empty
     * or null list, gives null. The result is all or nothing: one code with no valid file, or one
     * file that fails to parse, makes the whole call return null. The map is keyed by the original
     * codes, not by the safe keys.
     */
    fun getCache(codes: List<String>?, type: Int): HashMap<String, *>? {
        LogUtils.debug(LOGTAG, "getCache. type = $type")
        if (codes == null || codes.isEmpty()) {
            LogUtils.debug(LOGTAG, "codes is Empty. return.")
            return null
        }
        val valueHashMap = when (type) {
            1 -> {
                JxChannelMap()
            }
            2 -> {
                JxCategoryMap()
            }
            else -> {
                return null
            }
        }
        val currentDateTime = AuthenProxy.getInstance().serverTime
        val cacheFileList = File(cacheDir).listFiles()
                ?: return null
        codes.forEach { s ->
            if (s == null)
                return@forEach
            // A file is valid for a code if its key part matches, its name contains today's date
            // and its expiry is still after now.
            val validCacheFileList = cacheFileList.filter { file ->
                file.name.split("_", limit = 5).getOrNull(4) == toSafeKey(s)
                        && file.name.contains(dateFormat.format(currentDateTime))
                        && file.name.compareTo(getClearBoundaryName()) > 0
            }
            if (validCacheFileList.isEmpty()) {
                return null
            } else {
                LogUtils.debug(LOGTAG, "fetch $s from cache file.")
                // Only the first match is read. cacheMap deletes older files for a key before
                // writing, so there is normally just one.
                validCacheFileList.take(1).forEach { file ->
                    try {
                        when (valueHashMap) {
                            is JxChannelMap -> {
                                val oldChannel = JsonUtils.ObjFromJson(file.readText(), JxChannel::class.java)
                                // The object read back is stamped with the current server time,
                                // not with the time it was cached.
                                oldChannel.currentDateTime = currentDateTime
                                valueHashMap[s] = oldChannel
                            }
                            is JxCategoryMap -> {
                                val oldCategory = JsonUtils.ObjFromJson(file.readText(), JxCategory::class.java)
                                oldCategory.currentDateTime = currentDateTime
                                valueHashMap[s] = oldCategory
                            }
                            else -> {
                                return null
                            }
                        }
                    } catch (t: Throwable) {
                        LogUtils.debug(LOGTAG, "error in get $s cache. ${t.message}")
                        return null
                    }

                }
            }

        }
        return valueHashMap
    }


    /**
     * Reads the interval in minutes, 60 if the setting is empty, and returns milliseconds: "30"
     * gives 30*60*1000 = 1,800,000. A non-numeric setting throws NumberFormatException.
     */
    fun getCacheTime(): Int {
        val moduleCacheTimeMinStr = AuthenProxy.getInstance().getLocalModuleService("TM_JX_DATA_UPDATE_INTERVAL_MIN")
        LogUtils.debug(LOGTAG, "get cacheTime. moduleCacheTimeMinStr = $moduleCacheTimeMinStr")

        return  (if (TextUtils.isEmpty(moduleCacheTimeMinStr))
            60
        else
            Integer.valueOf(moduleCacheTimeMinStr)) * 60 * 1000
    }

    fun getCategoryCache(codes: List<String>?): JxCategoryMap? {
        val cache = getCache(codes, 2)

        if (cache is JxCategoryMap) {
            return cache
        } else
            return null
    }

    fun getChannelCache(codes: List<String>?): JxChannelMap? {
        val cache = getCache(codes, 1)

        if (cache is JxChannelMap) {
            return cache
        } else
            return null
    }

    /**
     * Has the same shape as a cache file name but without a key, so string comparison checks both
     * the date prefix and the expiry.
     */
    private fun getClearBoundaryName(): String {
        val currentDateTime = AuthenProxy.getInstance().serverTime
        return getCachePrefix() + "_" + "${timeFormat.format(currentDateTime)}"
    }

    /**
     * The prefix changes at midnight by server time, so files written on earlier days sort below
     * the boundary.
     */
    private fun getCachePrefix(): String {
        val currentDateTime = AuthenProxy.getInstance().serverTime
        return "jxottcache_1_${dateFormat.format(currentDateTime)}"
    }

    fun removeCache() {
        val cacheDir = cacheDir
        if (File(cacheDir).exists()) {
            LogUtils.debug(LOGTAG, "removeCache.")
            val removingFileList = File(cacheDir).listFiles()
            if (removingFileList != null) {
                for (file in removingFileList) {
                    LogUtils.debug(LOGTAG, "delete ${file.name}.")
                    // Subdirectories are deleted along with all their contents.
                    file.deleteRecursively()
                }

            }
        }
    }

    private fun storeFile(filePath: String, content: String) {
        LogUtils.debug(LOGTAG, "store filePath = $filePath")
        // Overwrites any file already at this path.
        File(filePath).writeText(content)
    }


}
