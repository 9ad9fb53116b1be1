/*
 * Keeps shared lists that pair PlayItem keys with their ProgramInfo and with their
 * PlayController2, plus a list of recent play URLs. putInfo, putInfos and putController first trim
 * a list when the incoming entries would push it past maxSize and then append. Lookups scan from
 * the highest index down, so the match with the highest index is returned.
 */
package app.playback

import android.text.TextUtils
import app.playback.data.PlayItem
import app.playback.state.BoundedList
import com.lanvezo.ott.utils.LogUtils
import kotlin.math.max
import org.json.JSONException
import org.json.JSONObject
import recommend.model.ProgramInfo

object PlayInfoCache {
    private val playInfos = BoundedList<Pair<PlayItem, ProgramInfo>>(32)
    private val playControllers = BoundedList<Pair<PlayItem, PlayController2>>(32)
    private val recentUrls = BoundedList<String?>(1)

    /**
     * Uses the iterator so entries can be removed during traversal; every entry whose key equals
     * item is dropped.
     */
    fun removeInfo(item: PlayItem) {
        val iterator = playInfos.iterator()
        while (iterator.hasNext()){
            val now = iterator.next().first == item
            if (now){
                iterator.remove()
            }
        }

    }

    /**
     * Matches on item code against the map's keys only; the map's values are not consulted.
     */
    fun removeInfos(items: Map<String, ProgramInfo>){
        val iterator = playInfos.iterator()
        while (iterator.hasNext()){
            val contain = items.keys.contains(iterator.next().first.itemCode)
            if (contain) {
                iterator.remove()
            }
        }
    }

    @Synchronized
    fun getLastInfo() = playInfos.last

    @Synchronized
    fun containsUrl(url1: String?, url2: String?): Boolean {
        // url2 wins when it is non-empty, the same choice addUrl makes, so both methods look up
        // the same URL for the same pair; if both are empty the answer is false.
        val urlToCheck = if (url2.orEmpty().isNotEmpty()) url2 else url1
        if (urlToCheck.orEmpty().isEmpty()){
            return false
        }
        val index = recentUrls.indexOf(urlToCheck)
        return index >= 0
    }

    @Synchronized
    fun findControllerByUrl(playUrl: String): PlayController2? {
        for (i in playControllers.size - 1 downTo 0) {
            val controller = playControllers[i]
            try {
                // categoryCode may hold a JSON object with ipv4PlayUrl and ipv6PlayUrl, and a
                // match on either returns the controller; if it does not parse as JSON, the raw
                // string is compared with playUrl instead.
                val jsonData = JSONObject(controller.first.categoryCode)
                val ipv4PlayUrl = jsonData.optString("ipv4PlayUrl")
                val ipv6PlayUrl = jsonData.optString("ipv6PlayUrl")
                if (ipv4PlayUrl == playUrl || ipv6PlayUrl == playUrl) {
                    return controller.second
                }
            }catch (e: JSONException){
                if (playUrl == controller.first.categoryCode) {
                    return controller.second
                }
            }
        }
        return null
    }

    @Synchronized
    fun findItemByCode(itemCode: String): PlayItem? {
        for (i in playControllers.size - 1 downTo 0) {
            val controller = playControllers[i]
            if (itemCode == controller.first.itemCode) {
                return controller.first
            }
        }
        return null
    }

    @Synchronized
    fun findInfoByCode(itemCode: String): ProgramInfo? {
        for (i in playInfos.size - 1 downTo 0) {
            val info = playInfos[i]
            if (info.first.itemCode == itemCode) {
                return info.second
            }
        }
        return null
    }

    @Synchronized
    fun addUrl(url1: String?, url2: String?) {
        val url = if (url2.orEmpty().isNotEmpty()) url2 else url1
        recentUrls.addLastSafe(url)
    }

    fun trimControllers(count: Int) {
        if (playControllers.size + count > playControllers.maxSize) {
            // The list is trimmed only when size plus count would exceed maxSize, and then by at
            // least half of maxSize, so a run of single inserts trims in batches rather than on
            // every call.
            val target = max(count, playControllers.maxSize / 2)
            for (i in 0..<target) {
                if (i < target) {
                    playControllers.pollFirst()
                }
            }
            LogUtils.debug(
                TAG,
                "after remove c " + target + ", now size=" + playControllers.size
            )
        }
    }

    fun trimInfos(count: Int) {
        if (this.playInfos.size + count > this.playInfos.maxSize) {
            // Example: with maxSize 32, size 32 and count 1, 33 > 32, so target is max(1, 16) = 16
            // and pollFirst runs 16 times; with size 31 nothing is removed.
            val target = Math.max(count, this.playInfos.maxSize / 2)
            for (i in 0..<target) {
                this.playInfos.pollFirst()
            }
            LogUtils.debug(TAG, "after remove " + target + ", now size=" + this.playInfos.size)
        }
    }

    // 设置播放单个item的信息。
    @Synchronized
    fun putInfo(item: PlayItem, dataInfo: ProgramInfo) {
        if (TextUtils.isEmpty(item.itemCode)) {
            LogUtils.warn(TAG, "Error : setInfo itemcode is null.")
            return
        }
        // Trimming runs before the old entry for item is removed, so that entry still counts
        // toward the size check.
        trimInfos(1)
        synchronized(this) { removeInfo(item)}
        playInfos.addLastSafe(Pair(item, dataInfo))
    }

    // 设置播放一组item的信息
    @Synchronized
    fun putInfos(dataInfos: Map<String, ProgramInfo>) {
        trimInfos(dataInfos.size)
        synchronized(this) { this.removeInfos(dataInfos) }
        // Each key becomes a new PlayItem built from the code alone; keys mapped to null are
        // skipped, although their older entries were already removed above.
        for (itemCode in dataInfos.keys) {
            val info = dataInfos[itemCode]
            if (info != null) {
                playInfos.addLastSafe(Pair(PlayItem(itemCode), info))
            }
        }
    }

    @Synchronized
    fun putController(item: PlayItem, playController: PlayController2) {
        // Controllers are not deduplicated: a second put for the same item adds another pair, and
        // the lookups return the one with the highest index.
        trimControllers(1)
        playControllers.addLastSafe(Pair(item, playController))
    }

    private const val TAG = "PlayDataManager"
}
