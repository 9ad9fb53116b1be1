/*
 * Keeps a per-channel watch counter in one shared map guarded by locks on the map itself. tryWatch
 * counts each view of a non-empty code, isWatchLimitReached reports once a count passes 3, and
 * resetWatchCount sets a known code back to 0.
 */
package app.error

import android.text.TextUtils
import com.lanvezo.ott.utils.LogUtils

object LiveTrySeeUtils {

    // map<String,Int>,收看节目的code和收看的次数
    private val watchCounts = object :
        LinkedHashMap<String, Int>() {
        // The map is insertion-ordered, so adding a 101st code drops the earliest-added one, which
        // then starts again at 1.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Int>?): Boolean {
            return size > 100
        }
    }

    /**
     * Returns true for every non-empty code, even at the limit, so callers must check
     * isWatchLimitReached themselves. Counts go 1, 2, 3, 4, then stay at 4.
     */
    fun tryWatch(liveCode: String): Boolean {

        if (TextUtils.isEmpty(liveCode)) return false

        synchronized (watchCounts) {
        if(watchCounts[liveCode] == null){ //首次收看，次数记为1
            synchronized (watchCounts) {
                watchCounts[liveCode] = 1
            }
        }
        else {
            if(!isWatchLimitReached(liveCode)){
                synchronized (watchCounts) {
                    val count = watchCounts[liveCode]!!
                    LogUtils.debug("LiveTrySeeCountUtils", "count=$count")

                    if (count < 3 + 1) {  //收看次数+1
                        // 无论 Map 中有没有 key，put 都会更新或添加键值对。
                        watchCounts[liveCode] = count + 1
                    }
                }
            }
        }
        }
        return true
    }

    fun isWatchLimitReached(liveCode: String?): Boolean {
        if(TextUtils.isEmpty(liveCode)) return false
        return synchronized (watchCounts) { watchCounts[liveCode] != null && watchCounts[liveCode]!! > 3 }
    }
    fun resetWatchCount(liveCode: String): Boolean {
        if(TextUtils.isEmpty(liveCode)) return false
        if(synchronized (watchCounts) { watchCounts[liveCode] == null }){
            return true
        }else{
            synchronized (watchCounts) {
                watchCounts[liveCode] = 0
            }
        }
        return true
    }
}
