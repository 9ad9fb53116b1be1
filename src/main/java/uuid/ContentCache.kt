package uuid

import app.callback2.ContentUnitCache
import com.lanvezo.ott.data.entity.ContentUnit
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory cache of content units (shortcut pages, positions) by key. An entry older than
 * ContentUnit.CACHE_EXPIRE_PERIOD is dropped when read, so the caller fetches it again.
 */
class ContentCache : ContentUnitCache {
    private val units = ConcurrentHashMap<String, ContentUnit>()

    override fun putContentUnit(itemCode: String, cu: ContentUnit) {
        units[itemCode] = cu
        // the worker reads the stored unit back from DataCache2 (getUnitContent)
        app.cache.DataCache2.getInstance().addUnitContent(itemCode, cu)
    }

    override fun getContentUnit(itemCode: String): ContentUnit? {
        val unit = units[itemCode] ?: return null
        if (unit.isCacheExpired()) {
            units.remove(itemCode)
            return null
        }
        return unit
    }

    fun clear() {
        units.clear()
    }
}
