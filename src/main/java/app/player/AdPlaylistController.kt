/*
 * Treats runs of consecutive ad segments (kind 0) in a segmented URL playlist as single ad breaks
 * and reports them to player listeners. setDataSource must be called first: it stores the source
 * and precomputes inclusive index ranges for each break. Duration, position, isPlaying and the
 * notify methods then find the break that holds the source's current index. Position and duration
 * add up segment durations across that break, and pause jumps to the break's last segment.
 * Listener registration skips duplicates, and reset clears only the listeners.
 */
package app.player

import android.os.Bundle
import com.lanvezo.ott.utils.LogUtils
import datasource.UrlDataSource
import player.api.PlayerController
import player.api.PlayerStateListener
import player.api.VideoPlayer

class AdPlaylistController(private val adapter: VideoPlayer) : PlayerController {

    private var dataSource: UrlDataSource? = null
    private val callbacks = mutableListOf<PlayerStateListener>()

    /** 缓存的广告连续区间列表 [(start, end), ...] */
    private val adRanges = mutableListOf<Pair<Int, Int>>()

    /**
     * Describes the segment at the current index whether or not it is an ad; it is null when there
     * is no source or no segment at that index.
     */
    override val extras: Bundle?
        get() {
            val dataSource = this.dataSource ?: return null
            val index = dataSource.currentIndex
            val segment = dataSource.getSegment(index) ?: return null
            return Bundle().apply {
                putString("advert_code", segment.code.toString())
                putString("advert_play_url", segment.playUrl)
                putString("advert_relation_url", segment.relationUrl)
                putString("advert_ext_code", segment.extCode)
            }
        }

    /**
     * Gives the length of the whole break that holds the current index, or zero outside a break.
     * For example, a break over 2..4 with durations 5000, 6000 and 4000 gives 15000. The !! relies
     * on the range indices coming from this source's segment count.
     */
    override val duration: Long
        get() {
            val dataSource = this.dataSource ?: return 0L
            val range = findCurrentRange() ?: return 0L
            var duration = 0L
            for (i in range.first..range.second) {
                val segment = dataSource.getSegment(i)!!
                duration += segment.duration
            }
            return duration
        }

    override fun addListener(callback: PlayerStateListener) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * Only the listeners are dropped; the data source and the computed ranges stay in place.
     */
    override fun reset() {
        callbacks.clear()
    }

    override fun removeListener(callback: PlayerStateListener) {
        callbacks.remove(callback)
    }

    /**
     * Adds up the durations of break segments before the current index, then adds the adapter
     * position if it is positive. With current index 3 in break 2..4, segment 2 lasting 5000 and
     * the adapter at 1200, the result is 6200.
     */
    override val position: Long
        get() {
            val dataSource = this.dataSource ?: return 0L
            val range = findCurrentRange() ?: return 0L
            var position = 0L
            val currentIndex = dataSource.currentIndex
            for (i in range.first..range.second) {
                val segment = dataSource.getSegment(i)!!
                if (currentIndex > i) {
                    position += segment.duration
                }
            }
            val currentPosition = adapter.getCurrentPosition()
            if (currentPosition > 0) {
                position += currentPosition
            }
            return position
        }

    /**
     * True whenever the current index lies inside an ad break, whatever the adapter's actual
     * playback state.
     */
    override fun isPlaying(): Boolean {
        val dataSource = this.dataSource ?: return false
        val currentIndex = dataSource.currentIndex
        return adRanges.any { range -> currentIndex >= range.first && currentIndex <= range.second }
    }

    /**
     * Does nothing unless the current segment is an ad. Otherwise it walks forward to the first
     * non-ad or missing segment, steps back one to the break's last ad, seeks there and detaches
     * the adapter view. For example, kinds [0,0,0,1] with current index 0 seek to 2.
     */
    override fun pause() {
        LogUtils.debug("PlayerEngine", "[M3UAdverts.skipAd]")
        val dataSource = this.dataSource ?: return
        var skipIndex = dataSource.currentIndex
        val currentSegment = dataSource.getSegment(skipIndex)
        if (currentSegment == null || currentSegment.kind != 0) {
            return
        }
        do {
            skipIndex++
        } while (dataSource.getSegment(skipIndex)?.kind == 0)

        skipIndex--
        if (skipIndex >= 0 && skipIndex < dataSource.segmentCount) {
            dataSource.seekTo(skipIndex)
            adapter.detachView()
        }
    }

    /**
     * Scans the list in order and returns the first cached break that contains the current index,
     * or null.
     */
    private fun findCurrentRange(): Pair<Int, Int>? {
        val dataSource = this.dataSource ?: return null
        val currentIndex = dataSource.currentIndex
        for (range in adRanges) {
            if (currentIndex >= range.first && currentIndex <= range.second) {
                return range
            }
        }
        return null
    }

    /**
     * Listeners get the loading change even when there is no data source. The mute notification
     * carries the same flag and fires only on the last segment of a break.
     */
    internal fun notifyAdStart(loading: Boolean) {
        callbacks.forEach { it.onLoadingChanged(loading) }
        val dataSource = this.dataSource ?: return
        val range = findCurrentRange() ?: return
        if (dataSource.currentIndex == range.second) {
            callbacks.forEach { it.onMuteChanged(loading) }
        }
    }

    /**
     * onReady is always sent, while onEnded fires only when the current index is the first segment
     * of its break.
     */
    internal fun notifyAdEnd() {
        callbacks.forEach { it.onReady() }
        val dataSource = this.dataSource ?: return
        val range = findCurrentRange() ?: return
        if (dataSource.currentIndex == range.first) {
            callbacks.forEach { it.onEnded() }
        }
    }

    /**
     * Ranges are computed only here, so later changes to the source's segments show up only after
     * this is called again.
     */
    fun setDataSource(dataSource: UrlDataSource) {
        this.dataSource = dataSource
        computeAdRanges()
    }

    /**
     * 计算并缓存广告连续区间。
     * 一个广告区间的定义：连续的广告 segment（kind == 0）。
     */
    private fun computeAdRanges() {
        // Clearing first keeps ranges from an earlier source out of the list. For example, kinds
        // [0,0,1,0,1,0,0] give (0,1), (3,3) and (5,6), and the last one is closed after the loop.
        adRanges.clear()
        val dataSource = this.dataSource ?: return
        val total = dataSource.segmentCount
        var adRangeStart = -1
        for (i in 0 until total) {
            val segment = dataSource.getSegment(i)!!
            if (segment.kind == 0) {
                if (adRangeStart == -1) {
                    adRangeStart = i
                }
            } else {
                if (adRangeStart != -1) {
                    // A non-ad segment closes the open break at the index just before it.
                    adRanges.add(Pair(adRangeStart, i - 1))
                    adRangeStart = -1
                }
            }
        }
        // 处理列表末尾仍为广告的情况（广告后没有非广告内容）
        if (adRangeStart != -1) {
            val end = total - 1
            if (end >= adRangeStart) {
                adRanges.add(Pair(adRangeStart, end))
            }
        }
    }
}
