/*
 * Wraps an Android LruCache that stores each value together with the time it was put, evicting the
 * least recently used entry beyond maxSize. getData returns the value only while its age is at
 * most timeoutMillis. An older entry is removed and null is returned, so expiry happens only when
 * an entry is read.
 */
package app.cache

import android.util.LruCache

import com.lanvezo.ott.data.entity.timestamp.TimeStampBean
import com.lanvezo.ott.utils.LogUtils

class TimeStampLruCache<K, B>(var maxSize: Int, private val timeoutMillis: Long) {

    init {
        // The size is checked before the LruCache is built.
        if (maxSize <= 0)
            throw IllegalArgumentException("maxSize must > 0")
    }

    /**
     * No sizeOf is overridden, so maxSize counts entries.
     */
    val cache: LruCache<K, TimeStampBean<B>> = LruCache(maxSize)

    fun getData(k: K): B? {
        LogUtils.debug(TAG, "getData k = " + k)
        val timeStampB: TimeStampBean<B>? = cache.get(k)
        if (timeStampB != null) {
            val isValidate = currentTimeMillis() - timeStampB.timeStamp <= timeoutMillis
            LogUtils.debug(TAG, "getData timeStampB = " + timeStampB + " isValidate = " + isValidate)
        } else {
            LogUtils.debug(TAG, "getData timeStampB = " + timeStampB)
        }
        return timeStampB?.run {
            // With timeoutMillis 600000, an entry stored 600000 ms ago is still returned, while
            // one stored 600001 ms ago is removed.
            if (currentTimeMillis() - timeStampB.timeStamp <= timeoutMillis) {
                LogUtils.debug(TAG, "getData timeStampB = " + timeStampB)
                return timeStampB.timeStampBean
            } else {
                cache.remove(k)
                return null
            }
        }
    }

    fun putData(k: K, b: B) {
        LogUtils.debug(TAG, "putData k = " + k + " b = " + b + " time = " + currentTimeMillis())
        // Putting an existing key replaces the value and resets its age to zero.
        cache.put(k, TimeStampBean(b, currentTimeMillis()))
    }

    private fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    companion object {
        private const val TAG = "TimeStampLruCache"
    }

}
