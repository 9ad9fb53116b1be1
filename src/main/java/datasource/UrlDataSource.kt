package datasource

import player.api.PlayerOptions

/**
 * A play list of URLs for the player: pre-roll ad segments (kind 0) followed by the programme (kind 1), or the
 * bit-rate variants of one programme. The player opens the current item; when it completes and another item
 * follows, the engine reopens the source on the next one.
 */
class UrlDataSource(private val items: List<Item>) : PlayerOptions {

    constructor(url: String) : this(listOf(Item(null, url, 1, 0, 0, 0, 0, null, 1, null)))

    /**
     * One entry of the list, in the argument order data.builder.ItemBuilder builds it: the play URL, the kind
     * (0 ad, 1 programme), the ad code, its duration in ms, its click-through URL and its title.
     */
    class Item(
        val title: String?,
        val playUrl: String?,
        val kind: Int,
        val pageSize: Int,
        val total: Int,
        val code: Int,
        val duration: Int,
        val relationUrl: String?,
        val level: Int,
        val extCode: String?
    ) {
        val type: Int get() = kind
        val url: String? get() = playUrl

        override fun toString(): String = "Item(kind=$kind, url=$playUrl, duration=$duration)"
    }

    var currentIndex: Int = 0
        private set

    private var bufferSize = 0

    val segmentCount: Int get() = items.size

    fun getSegment(index: Int): Item? = items.getOrNull(index)

    fun getCount(): Int = items.size

    fun getItem(index: Int): Item? = items.getOrNull(index)

    fun seekTo(index: Int) {
        if (index in items.indices) {
            currentIndex = index
        }
    }

    override fun setBufferSize(bufferSize: Int) {
        this.bufferSize = bufferSize
    }

    override val url: String
        get() = getSegment(currentIndex)?.playUrl ?: ""

    override fun isSeekable(): Boolean = getSegment(currentIndex)?.kind != 0

    override val isLive: Boolean = false

    /** Moves on to the next item when one follows, so the engine reopens instead of completing. */
    override fun handlesCompletion(): Boolean {
        if (currentIndex + 1 < items.size) {
            currentIndex++
            return true
        }
        return false
    }

    override fun toString(): String = "UrlDataSource(index=$currentIndex, items=$items)"
}
