/*
 * Wipes the app's caches, stored config files and data folders on a background thread, then
 * reports completion on the UI thread. clearCache removes the image and general cache folders, two
 * properties files under the config path, the internal files, cache and webview folders, the
 * external files folder, Glide's disk cache and an optional log folder, then resets the stored
 * privacy protocol status. ensureSlash joins the stored log path with its subfolder name.
 */
package app.files

import app.config.ConfigManager
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.PrivacyHelper
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.ott.utils.uiutils
import com.bumptech.glide.Glide
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object PathUtils {

    /**
     * 保证输入的参数path路径以"/"结尾
     * @param path
     */
    private fun ensureSlash(path: String): String {
        // Both separators count as a trailing slash so none is doubled: "/sdcard/log" becomes
        // "/sdcard/log/", while "/sdcard/log/" is returned unchanged.
        if (StringUtils.isNotNull(path) && (path.endsWith("/") || path.endsWith("\\"))) {
            return path
        }
        return path + "/"
    }

    /**
     * 清除缓存
     */
    fun clearCache(callback: ClearCallback?) {
        doAsync {
            LogUtils.showLog("CacheWorker", "enter CacheWorker.clearCache")
            // All steps share one try, so the first failure skips every later deletion; the catch
            // swallows it so the callback below still runs.
            try {
                //删除旧的使用过的缓存
                //删除图片缓存
                FileUtils.deleteDir(ConfigManager.getInstance().config.imgCachePath, false)
                FileUtils.deleteDir(ConfigManager.getInstance().config.cachePath, false)
                //删除配置文件
                FileUtils.deleteFile(ConfigManager.getInstance().config.configPath + "/user.properties")
                FileUtils.deleteFile(ConfigManager.getInstance().config.configPath + "/updatedConfig.properties")
                FileUtils.deleteDir(GlobalContext.getInstance().context.filesDir.absolutePath, false)
                FileUtils.deleteDir(GlobalContext.getInstance().context.cacheDir.absolutePath, false)
                FileUtils.deleteDir(GlobalContext.getInstance().context.applicationInfo.dataDir + "/app_webview", false)
                // The !! here and on externalCacheDir throw when external storage is unavailable,
                // which the catch turns into skipping the remaining steps.
                FileUtils.deleteDir(GlobalContext.getInstance().context.getExternalFilesDir("")!!.absolutePath, false)
                // Glide's clearDiskCache blocks and must not run on the main thread, which doAsync
                // satisfies.
                Glide.get(GlobalContext.getInstance().context).clearDiskCache()
                FileUtils.deleteDir(GlobalContext.getInstance().context.externalCacheDir!!.toString() + "/image_manager_disk_cache", false)
                //清除log缓存路径
                val logSavePath = uiutils.getPreferenceKeyValue("log_save_path", "")
                // The preference defaults to "" when unset, and only a set path leads to deleting
                // its BesTV subfolder: "/sdcard/logs" gives "/sdcard/logs/BesTV".
                if (StringUtils.isNotNull(logSavePath)) {
                    FileUtils.deleteDir(ensureSlash(logSavePath) + "BesTV", false)
                }
                PrivacyHelper.updatePrivacyProtocolStatus(false)//清空本地隐私协议状态缓存
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Posted to the main thread whether or not the deletions succeeded, so the "leave" log
            // on the worker thread may print before the callback runs.
            uiThread {
                callback?.call()
            }
            LogUtils.showLog("CacheWorker", "leave CacheWorker.clearCache")
        }
    }

    /**
     * Signals only that clearCache finished; it carries no result or error.
     */
    interface ClearCallback {
        fun call()
    }
}
