/*
 * Holds display data for one recommend item, with an optional map of string extras that is created
 * on the first put.
 */
package stream

import com.lanvezo.ott.data.entity.stream.RecommendItem

/**
 * 用来展示的ViewData.
 */
data class VideoStreamViewData(
        val recommendItem: RecommendItem,
        val title: String,
        val poster: String,
        val markImages: List<String>,
        val indicatorIndex: Int,
        val indicatorCount: Int
) {
    companion object

    var extras: MutableMap<String, String?>? = null
        private set
    var badge: String? = null

    /**
     * True only when the isLive extra equals "1", since a missing value becomes an empty string.
     * Setting false removes the key instead of storing another value.
     */
    var isLive : Boolean
        get() = getExtra("isLive")?:"" == "1"
        set(value) { if (value) putExtra("isLive", "1") else extras?.remove("isLive") }

    fun getExtra(key: String): String? {
        return extras?.get(key)
    }
    fun putExtra(key: String, value: String?) {
        if (extras == null) {
            extras = mutableMapOf()
        }
        extras?.put(key, value)
    }
}
