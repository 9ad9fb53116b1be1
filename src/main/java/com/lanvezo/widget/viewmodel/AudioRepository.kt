/*
 * Builds and caches per-item audio playback data for follow cards, and tracks which episode each
 * item currently points at. getAudioStreamData turns an item into an AudioStreamData, which is a
 * single programme card, a serial's episode list or a one-card default, and memoises it in
 * itemCache. getViewVideoData then authorizes the chosen entry through doAuth, caching the reply
 * in authCache, and parseAuthResult turns the reply into PlayParams2 for the audio player. loopPre
 * and loopNext move a per-item indicator through the list, honouring descending episode order, and
 * getViewData reads the card at that indicator. Each map is guarded by its own lock, and reset
 * clears all three.
 */
package com.lanvezo.widget.viewmodel

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation
import com.lanvezo.ott.data.annotation.PlaySceneType
import com.lanvezo.ott.data.annotation.SetPlayData
import com.lanvezo.ott.data.entity.onlinevideo.SimpleItemDetail
import com.lanvezo.ott.proxy.authen.AuthResult
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.floor.child.audio.AudioFollowItem
import datasource.UrlDataSource
import app.audio.floor.FollowCardData
import app.audio.floor.PlayItemKeys
import app.audio.floor.PlayParams2
import app.player3.PlayerType
import io.reactivex.Observable
import app.order.OttDataManager

@PlayActionTypeAnnotation
class AudioRepository {

    /**
     * Keyed by item. getAudioStreamData always stores a non-null value here, so once a key is
     * present the item is not fetched again until reset.
     */
    private val itemCache: MutableMap<AudioFollowItem, AudioStreamData?> = mutableMapOf()
    /**
     * Keeps authorization replies per key set, so repeated requests for the same episode skip
     * doAuth; replies are stored whatever their outcome.
     */
    private val authCache: MutableMap<PlayItemKeys, BesTVResult> = mutableMapOf()
    /**
     * Holds the current card position for each item; a missing entry reads as 0.
     */
    private val indicators: MutableMap<AudioFollowItem, Int> = mutableMapOf()

    /**
     * Wraps the callback-based playItem request and blocks the calling thread with blockingFirst
     * until the callback emits its result.
     */
    private fun doAuth(keys: PlayItemKeys): BesTVResult {
        return Observable.create<BesTVResult> {
            OttDataManager.playItem(
                keys.categoryCode,
                keys.itemCode,
                keys.clipCode,
                keys.serviceCode,
                keys.episodeType,
                keys.episodeCode,
                keys.secondName
            ) { result, errorRes ->
                it.onNext(result)
                it.onComplete()
            }
        }.blockingFirst()
    }

    /**
     * The lookup and the store each take the lock on their own, and the fetch runs between them
     * without it, so server calls don't hold itemCache locked.
     */
    private fun getAudioStreamData(item: AudioFollowItem): AudioStreamData? {
        synchronized(itemCache) {
            if (itemCache.containsKey(item)) {
                return itemCache[item]
            }
        }

        // episodeType 0 builds one programme card and 1 expands the serial's clips; any other
        // value falls through to the default card below.
        var streamData: AudioStreamData? = when (item.episodeType) {
            0 -> {
                getVodVideoData(item)
            }
            1 -> {
                getSerialVideoData(item)
            }
            else -> null
        }

        // Covers unknown episode types and a serial detail that isn't a SimpleItemDetail, so the
        // item always gets one displayable card.
        if (streamData == null) {
            LogUtils.warn(TAG, "[getAudioStreamData] recommend ${item.itemCode} can't get data from server")
            streamData = getDefaultVideoStreamData(item)
        }

        synchronized(itemCache) {
            itemCache.put(item, streamData)
        }

        return streamData
    }

    /**
     * Builds the card at position 0 of 1 with no auth keys, so it can be shown but
     * getViewVideoData returns null for it.
     */
    private fun getDefaultVideoStreamData(item: AudioFollowItem): AudioStreamData {
        val viewData = FollowCardData(item, item.name, item.poster, item.markImages, item.mediaImages, 0, 1)
        return AudioStreamData(item, 1, listOf(viewData), emptyList())
    }

    private fun getSerialVideoData(item: AudioFollowItem): AudioStreamData? {
        // Blocks until the getCategoryItem callback fires; a failed lookup falls back to the
        // single-programme form instead of returning nothing.
        val detail = Observable.create<BesTVResult> {
            OttDataManager.getCategoryItem(item.categoryCode, item.itemCode) { result ->
                it.onNext(result)
                it.onComplete()
            }
        }.blockingFirst()
        if (!detail.isSuccessed()) {
            return getVodVideoData(item)
        }

        val detailItem = detail.getResultObj() as? SimpleItemDetail ?: return null
        val clips = detailItem.videoClips
        val count = clips.size

        val views = ArrayList<FollowCardData>()
        val accesses = ArrayList<PlayItemKeys>()
        // Adds one card and one auth key per clip in clip order, so viewData and authParams share
        // indices, and a null videoCode becomes an empty clip code. For example, 3 clips give
        // cards at positions 0, 1 and 2, each with count 3.
        clips.mapIndexed { i, clip ->
            LogUtils.debug("cdd", "videotitle=${clip.getVideoTitle()}, desc=${clip.videoDesc}, episode=${clip.episodeIndex}, index=${i}")
            val viewData = FollowCardData(item, item.name, item.poster, item.markImages, item.mediaImages, i, count)
            viewData.putExtra("videoCode", clip.videoCode)
            viewData.putExtra("videoTitle", clip.getVideoTitle())
            viewData.putExtra("categoryCode", item.categoryCode)
            viewData.putExtra("episodeIndex", "${clip.episodeIndex}")
            viewData.putExtra("episodeDesc", "${clip.videoDesc}")
            viewData.putExtra("contentType", item.contentType)
            views.add(viewData)

            val params = PlayItemKeys(item.categoryCode, item.itemCode, clip.videoCode?:"", episodeType = 1, episodeCode = "${clip.episodeIndex}")
            accesses.add(params)
        }

        return AudioStreamData(item, count, views, accesses)
    }

    /**
     * Always builds one card and one key from the category and item codes alone, so index 0 is the
     * only valid position.
     */
    private fun getVodVideoData(item: AudioFollowItem): AudioStreamData {
        val view = ArrayList<FollowCardData>()
        val params = ArrayList<PlayItemKeys>()
        val viewData = FollowCardData(item, item.name, item.poster, item.markImages, item.mediaImages, 0, 1)
        viewData.putExtra("programCode", item.itemCode)
        viewData.putExtra("categoryCode", item.categoryCode)
        viewData.putExtra("contentType", item.contentType)
        viewData.putExtra("episodeIndex", item.episodeNum)
        val reqParams = PlayItemKeys(item.categoryCode, item.itemCode)
        params.add(reqParams)
        view.add(viewData)
        return AudioStreamData(item, 1, view, params)
    }

    /**
     * Returns null when index has no auth key, as with default cards or an index past the end;
     * otherwise returns the cached reply, or authorizes once and caches the reply.
     */
    fun getViewAuthResult(data: AudioStreamData, index: Int): BesTVResult? {
        val params = data.authParams.getOrNull(index) ?: return null
        LogUtils.debug(TAG, "getViewAuthResult params = $params")
        synchronized(authCache) {
            if (authCache.containsKey(params)) {
                val res = authCache[params]
                LogUtils.debug(TAG, "getViewAuthResult authCache result = $res")
                return res
            }
        }

        val result = doAuth(params)
        LogUtils.debug(TAG, "getViewAuthResult doAuth result = $result")
        synchronized(authCache) {
            authCache.put(params, result)
        }
        return result
    }

    private fun parseAuthResult(data: AudioStreamData, index: Int, result: BesTVResult): PlayParams2? {
        // Returns null when the reply carries no AuthResult or the index has no card.
        val authResult = result.resultObj as AuthResult? ?: return null
        val view = data.viewData.getOrNull(index) ?: return null
        // Prefers the first entry of playURLs and falls back to playURL when that entry is missing
        // or empty.
        var url = authResult.playURLs?.getOrNull(0)
        if (url.isNullOrEmpty()) {
            url = authResult.playURL
        }
        // Only content that is neither free, limited-free nor a paid programme is time-limited.
        // Its trySeeTime is multiplied by 1000, so 30 becomes 30000, and -1 means no limit.
        val needCountTime = authResult.run { !isFree && !isLimitedFree && !isPaidProgramme }
        var trySeeTime = if (needCountTime) authResult.trySeeTime * 1000L else -1L
        // Paid content without any trial time is not playable
        if (needCountTime && trySeeTime <= 0L) {
            url = null
        }
        if (url == null || url.isEmpty()) {
            return null
        }

        view.ignore(url)
        val ds = UrlDataSource(url)
        // Feeds the player a URL data source for the card at index and passes the trial limit
        // through.
        return PlayParams2(data.audioItem, index, PlayerType.PLAYER_AUDIO_TYPE, ds, trySeeTime)
    }

    /**
     * Has an empty body; getViewVideoData calls it with the stream data and the requested index
     * before authorization.
     */
    @SetPlayData(sceneType = PlaySceneType.AUDIO_FOLLOW)
    private fun setAudioStreamDataQos(audioStreamData: AudioStreamData, indicator: Int) {
    }

    // Returns true when the indicator wrapped around the start of the list
    fun loopPre(audioItem: AudioFollowItem): Boolean {
        // Returns true, as if the indicator had wrapped, when there is no data or no entries.
        val streamData = getAudioStreamData(audioItem) ?: return true
        val size = streamData.count
        if (size <= 0) {
            return true
        }

        // In descending order, moving to the previous episode steps the index forward and wraps to
        // 0 without reporting a wrap. In ascending order it steps back and reports a wrap, so size
        // 3 at index 0 goes to 2 and returns true.
        return when(streamData.isReverse) {
            true -> {
                synchronized(indicators) {
                    val index = indicators.get(audioItem)?:0
                    val next = (index + 1).let { if (it >= size) 0 else it }
                    indicators.put(audioItem, next)
                }
                false
            }
            else -> {
                synchronized(indicators) {
                    val index = indicators.get(audioItem)?:0
                    var outside = false
                    var newIndex = index-1
                    if (newIndex < 0) {
                        newIndex = size -1
                        outside = true
                    }
                    indicators.put(audioItem, newIndex)
                    outside
                }
            }
        }
    }

    // Returns true when the indicator wrapped around the end of the list
    fun loopNext(audioItem: AudioFollowItem): Boolean {
        // Mirrors loopPre: missing data and empty lists return true.
        val streamData = getAudioStreamData(audioItem) ?: return true
        val size = streamData.count
        if (size <= 0) {
            return true
        }

        // Descending lists step back and wrap to size-1 without reporting it; ascending lists step
        // forward, so size 3 at index 2 goes to 0 and returns true.
        return when(streamData.isReverse) {
            true -> {
                synchronized(indicators) {
                    val index = indicators.get(audioItem)?:0
                    val next = (index - 1).let { if (it < 0) size - 1 else it }
                    indicators.put(audioItem, next)
                }
                false
            }
            else -> {
                synchronized(indicators) {
                    val index = indicators.get(audioItem)?:0
                    var outside = false
                    var newIndex = index+1
                    if (newIndex >= size) {
                        newIndex = 0
                        outside = true
                    }
                    indicators.put(audioItem, newIndex)
                    outside
                }
            }
        }
    }

    /**
     * Fetches the stream data, authorizes the entry at index and builds player parameters; a null
     * at any stage gives null, and the indicator is left unchanged.
     */
    fun getViewVideoData(audioItem: AudioFollowItem, index: Int): PlayParams2? {
        val streamData = getAudioStreamData(audioItem)?: return null
        setAudioStreamDataQos(streamData, index)
        val result = getViewAuthResult(streamData, index) ?: return null
        return parseAuthResult(streamData, index, result)
    }

    fun getViewData(audioItem: AudioFollowItem): FollowCardData? {
        val streamData = getAudioStreamData(audioItem) ?: return null
        // An indicator past the end of the list makes getOrNull return null.
        val index = synchronized(indicators) { indicators.get(audioItem)?:0 }
        return streamData.viewData.getOrNull(index)
    }

    fun getIndicator(audioItem: AudioFollowItem): Int {
        synchronized(indicators) {
            return indicators.get(audioItem)?:0
        }
    }

    /**
     * Searches the cards by their episodeIndex property. On a match it stores that card's count
     * value as the indicator; otherwise it falls back to the card at the current indicator.
     */
    fun getViewDataByIndex(audioItem: AudioFollowItem, index: Int): FollowCardData? {
        val streamData = getAudioStreamData(audioItem) ?: return null
        for (viewData in streamData.viewData) {
            if (viewData.episodeIndex == index) {
                synchronized(indicators) {
                    indicators.put(audioItem, viewData.count)
                    LogUtils.debug("cdd", "update current $audioItem,index=${viewData.count}")
                }
                return viewData
            }
        }
        return getViewData(audioItem)
    }

    /**
     * Each map is cleared under its own lock, so later calls fetch data again, authorize again and
     * start from index 0.
     */
    fun reset() {
        synchronized(indicators) {
            indicators.clear()
        }
        synchronized(authCache) {
            authCache.clear()
        }
        synchronized(itemCache) {
            itemCache.clear()
        }
    }

    companion object {
        const val TAG = "AudioRepository"
    }
}
