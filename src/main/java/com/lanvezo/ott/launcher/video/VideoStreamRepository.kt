/*
 * Turns recommend cells into video stream data and, for one chosen item, into a play request.
 * getSingleVideoStreamData picks a RecommendCellBuilder method by showType, falls back to a
 * one-item stream built from the recommend's first item, and memoizes the result per Recommend.
 * Play requests come from getViewVideoData or getListViewVideoData. Outer-guide cells (type 4)
 * skip authorization; all others authorize through doAuth, cache the result per AuthParams, then
 * let parseAuthResult pick the URL, player type and options. Three LinkedHashMaps are each guarded
 * by synchronized on the map, authLock serializes authorization, and clearCache empties only the
 * stream and auth caches, not the index and play-count maps.
 */
package com.lanvezo.ott.launcher.video

import app.advert.AdProxy
import admodel.AdContent
import admodel.AdType
import ad.tools.AdTools
import android.os.Bundle
import android.text.TextUtils
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.annotation.PlaySceneType
import com.lanvezo.ott.data.annotation.SetPlayData
import com.lanvezo.ott.data.entity.licences.ProgramLicences
import com.lanvezo.ott.data.entity.licences.RecmdLicencesHelper
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.proxy.authen.AuthResult
import com.lanvezo.ott.utils.LogUtils
import stream.PlayRequest as VideoData
import stream.VideoStreamViewData
import app.countdown2.CpCodeUtils
import io.reactivex.Observable
import app.order.OttDataManager
import data.builder.ItemBuilder
import player.api.PlayerOptions
import datasource.UrlDataSource
import datasource.UrlPlayerOptions
import app.recommend3.AuthParams
import app.recommend3.RecommendCellBuilder
import app.recommend3.VideoStreamData
import app.player3.PlayerType
import app.recommend2.SmartRecommendSource
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * Several methods block the calling thread on RxJava blockingFirst until an authorization, ad or
 * licence lookup emits.
 */
class VideoStreamRepository {
    /**
     * Null values are stored too, so a recommend that produced no data keeps returning null until
     * clearCache; lookups rely on Recommend's own equality.
     */
    private val cacheByRecommend: MutableMap<Recommend, VideoStreamData?> = LinkedHashMap()
    /**
     * Every recommend is built, and cached, even when only the first stream is expanded. When the
     * first recommend is showType 23 with nextGrade, the first built stream is split into one-item
     * streams, so a stream with count 3 becomes three streams of count 1 and the rest are dropped.
     */
    @SetPlayData(sceneType = PlaySceneType.LIST_GUIDE)
    fun getListVideoStreamData(recommends: List<Recommend>): List<VideoStreamData>? {
        val code = recommends.getOrNull(0)?.code
        val type = recommends.getOrNull(0)?.showType
        val size = recommends.size
        LogUtils.debug("VideoStreamRepository", "[getListVideoStreamData] size=$size, first recommend {code=$code, type=$type}")
        val list = recommends
            .mapNotNull { recommend -> getSingleVideoStreamData(recommend) }
            .filterNotNull()
        // Empty input yields null rather than an empty list.
        val first = recommends.getOrNull(0) ?: return null
        val needExpend = first.showType == 23 && first.nextGrade
        LogUtils.debug("VideoStreamRepository", "[getListVideoStreamData] data size=$size, needExpend=$needExpend")
        return if (needExpend) {
            expendListVideoStreamData(list.getOrNull(0))
        } else list
    }

    /**
     * All-or-nothing split: each index below count must have both a view element and an auth
     * element, or the whole result is null. A count of 0 gives an empty list, and every piece
     * keeps the same recommend.
     */
    fun expendListVideoStreamData(data: VideoStreamData?): List<VideoStreamData>? {
        LogUtils.debug("VideoStreamRepository", "[expendListVideoStreamData] code=${data?.recommend?.code}, type=${data?.recommend?.showType}")
        data ?: return null
        val recommend = data.recommend
        val size = data.count
        val iterator = 0 until size
        val result = ArrayList<VideoStreamData>()
        for (index in iterator) {
            val viewEl = data.viewData.getOrNull(index)
            val authEl =  data.authParams.getOrNull(index)
            if (viewEl == null || authEl == null) {
                return null
            }
            result.add(VideoStreamData(recommend, 1, listOf(viewEl), listOf(authEl)))
        }
        return result
    }

    /**
     * Null when the build failed or any index lacks its pair; otherwise the single view of each
     * expanded piece, in order.
     */
    fun getColumnVideoStreamData(recommend: Recommend): List<VideoStreamViewData>? {
        LogUtils.debug("VideoStreamRepository", "[getColumnVideoStreamData] first recommend {code=${recommend.code}, type=${recommend.showType}}")
        val list = expendListVideoStreamData(getSingleVideoStreamData(recommend))
        LogUtils.debug("VideoStreamRepository", "[getColumnVideoStreamData] data size=${list?.size}")
        return list?.mapNotNull { it.viewData.getOrNull(0) }
    }

    /**
     * Uses the same expansion rule as getListVideoStreamData, then flattens each stream to its
     * first view.
     */
    fun getListVideoViewData(recommends: List<Recommend>): List<VideoStreamViewData>? {
        return getListVideoStreamData(recommends)?.mapNotNull { it.viewData.getOrNull(0) }
    }

    @SetPlayData(sceneType = PlaySceneType.GUIDE)
    fun getVideoStreamData(recommend: Recommend): VideoStreamData? {
        return getSingleVideoStreamData(recommend)
    }

    /**
     * index selects a stream from the possibly expanded list, and authorization always uses that
     * stream's entry 0. After expansion each stream holds one item, so index effectively picks the
     * item.
     */
    fun getListViewVideoData(recommends: List<Recommend>, index: Int): VideoData? {
        val recommend = recommends.getOrNull(0)
        val size = recommends.size
        LogUtils.debug("VideoStreamRepository", "[getListViewVideoData] first recommend code=$recommend, listSize=$size, indicator=$index")
        val videoStreamDataList = getListVideoStreamData(recommends)
        val videoStreamData = videoStreamDataList?.getOrNull(index)
        if (videoStreamData == null) { //没有数据
            LogUtils.warn("VideoStreamRepository", "[getListViewVideoData] code=$recommend, data is null")
            return null
        }
        val viewAuthResult = getViewAuthResult(videoStreamData, 0)
        val resultCode = viewAuthResult?.resultCode
        val resultMsg = viewAuthResult?.resultMsg
        LogUtils.debug("VideoStreamRepository", "[getListViewVideoData] get auth result, resultCode=$resultCode, resultMsg=$resultMsg")
        viewAuthResult ?: return null
        return parseAuthResult(videoStreamData, 0, viewAuthResult)
    }

    /**
     * authLock is held across the cache check, doAuth and the cache write, so concurrent callers
     * with equal params authorize only once. doAuth takes the same ReentrantLock again, which a
     * reentrant lock allows. Returns null when the index has no auth params.
     */
    fun getViewAuthResult(data: VideoStreamData, index: Int): BesTVResult? {
        val authParams = data.authParams.getOrNull(index)
        authParams ?: return null
        LogUtils.debug("VideoStreamRepository", "[getViewAuthResult] params=$authParams")
        var result: BesTVResult? = null
        try {
            authLock.lock()
            synchronized(authCache) {
                if (authCache.containsKey(authParams)) {
                    LogUtils.debug("VideoStreamRepository", "[getViewAuthResult] return from cache")
                    // Returning inside try still runs finally, so the lock is released on a cache
                    // hit.
                    return authCache[authParams]
                }
            }
            result = doAuth(authParams)
            LogUtils.debug("VideoStreamRepository", "[getViewAuthResult] get auth result, resultCode=${result?.resultCode}, resultMsg=${result?.resultMsg}")
            synchronized(authCache) {
                authCache[authParams] = result
            }
        } catch (e: InterruptedException) {
            LogUtils.warn("VideoStreamRepository", "[getViewAuthResult]", e)
        } finally {
            authLock.unlock()
        }
        return result
    }

    fun parseAuthResult(data: VideoStreamData, index: Int, authResult: BesTVResult): VideoData? {
        // A plain cast: a resultObj of another type throws ClassCastException, while null leads to
        // the early return.
        val authResult = authResult.resultObj as AuthResult?
        val viewData = data.viewData.getOrNull(index)
        if (authResult == null || viewData == null) {
            LogUtils.warn("VideoStreamRepository", "[parseAuthResult] authResult or view data is null")
            return null
        }
        // Prefers the first playURLs entry and falls back to playURL when the list is missing or
        // empty, or its first entry is empty.
        var playUrl = authResult.playURLs?.getOrNull(0)
        if (playUrl.isNullOrEmpty()) {
            playUrl = authResult.playURL
        }
        val code = data.recommend.code
        val type = data.recommend.showType
        // An order is needed only when none of the free, limited-free or paid-programme flags is
        // set.
        val needOrder = !authResult.isFree
                && !authResult.isLimitedFree
                && !authResult.isPaidProgramme
        // Trial time is scaled by 1000, e.g. 30 becomes 30000. Content that needs no order gets
        // -1.
        val trySeeTime = if (needOrder) {
            authResult.trySeeTime * 1000L
        } else {
            -1L
        }
        // Content that needs an order but has no trial leaves no URL, so the request is null
        // unless the type-10 spotlight path below supplies one.
        if (needOrder && trySeeTime <= 0) {
            playUrl = null
        }
        LogUtils.debug("VideoStreamRepository", "[parseAuthResult] code=$code, type=$type, indicator=$index, needOrder=$needOrder, trySeeTime=$trySeeTime, playUrl=$playUrl")
        when (data.recommend.showType) {
            // When the spotlight lookup returns null, execution falls through. A trial URL
            // (needOrder with trySeeTime > 0) is still played; an empty URL returns null.
            10 -> if (needOrder || playUrl.isNullOrEmpty()) { //单独精选位，鉴权失败或者json返回清晰度列表为空，都走增强位逻辑
                val spotlightVideoData = parseSpotlight(data.recommend, data, index)
                if (spotlightVideoData != null) {
                    return spotlightVideoData
                }
            }
            // Live-style types get the time window appended only when both extras exist, e.g. "U"
            // becomes "U&starttime=S&endtime=E".
            23, 13, 14 -> if (!playUrl.isNullOrEmpty()) {
                val startTime = viewData.getExtra("categoryLiveStartTime")
                val endTime = viewData.getExtra("categoryLiveEndTime")
                if (startTime != null && endTime != null) {
                    playUrl = "$playUrl&starttime=$startTime&endtime=$endTime"
                }
            }
        }
        if (playUrl.isNullOrEmpty()) {
            return null
        }
        // The resolved URL is written back onto the shared view data, so later readers of badge
        // see it.
        viewData.badge = playUrl
        // showType 30 forces the audio player whatever the cpCode says.
        val playerType = if(data.recommend.showType == 30){
            PlayerType.PLAYER_AUDIO_TYPE
        }else getPlayerType(authResult)
        var playerOptions: PlayerOptions
        var bundle: Bundle? = null
        // SDK players get a plain URL plus their SDK bundle. The system and audio types go through
        // buildPlayerOptions, which may prepend ads.
        when (playerType) {
            PlayerType.PLAYER_YOUKU_SDK -> {
                playerOptions = UrlPlayerOptions(playUrl)
                bundle = getBundle(authResult)
            }
            PlayerType.PLAYER_IQIYI_SDK -> {
                playerOptions = UrlPlayerOptions(playUrl)
                bundle = CpCodeUtils.buildIqiyiParams(authResult)
            }
            PlayerType.PLAYER_TENCENT_SDK -> {
                playerOptions = UrlPlayerOptions(playUrl)
                bundle = CpCodeUtils.buildTencentParams(authResult)
            }
            else -> {
                playerOptions = buildPlayerOptions(viewData, playUrl)
            }
        }
        // True only for live items whose auth params have a play count of 3 or more, as recorded
        // through setAuthIndex.
        val licences = viewData.isLive
                && getAuthCountOf(data.authParams.getOrNull(index)) >= 3
        val request = VideoData(data.recommend, index, playerType, playerOptions, bundle, licences, trySeeTime)
        // A non-empty itemCode from the auth params overwrites the request's playUrl field.
        data.authParams.getOrNull(index)?.let { authParams ->
            if(!TextUtils.isEmpty(authParams.itemCode)) {
                request.playUrl = authParams.itemCode ?: ""
            }
        }
        // The episode code is copied only for auth params of type 1.
        if(!TextUtils.isEmpty(authResult.itemEpisodeCode) && data.authParams.getOrNull(index)?.type == 1) {
            request.itemEpisodeCode = authResult.itemEpisodeCode
        }
        // A non-empty programCode triggers a blocking licence lookup.
        viewData.getExtra("programCode")?.run {
            if(isNotEmpty()) {
                request.licences = queryLicences(this)
            }
        }
        return request
    }

    /**
     * Handles showType 4 only. It plays the outerGuideUrl extra with the system player and no
     * authorization, and returns null in every other case so the caller falls back to
     * authorization.
     */
    fun parseOuterGuide(data: VideoStreamData, recommend: Recommend, index: Int): VideoData? {
        if (recommend.showType == 4) {
            val viewData = data.viewData.getOrNull(index)
            val url = viewData?.getExtra("outerGuideUrl")
            if(viewData == null || url.isNullOrEmpty())return null
            viewData.badge = url
            val playerOptions = buildPlayerOptions(viewData, url)
            return VideoData(recommend, index, PlayerType.PLAYER_TYPE_SYSTEM, playerOptions).apply {
                viewData.getExtra("programCode")?.run {
                    if(isNotEmpty()) {
                        licences = queryLicences(this)
                    }
                }
            }
        }
        return null
    }

    /**
     * Runs a second, uncached authorization with the spotlight path and code; it does not go
     * through getViewAuthResult. It accepts only return codes in validReturnCodes and takes the
     * URL only from playURLs, with no playURL fallback. The URL is stored as the spotlightPlayUrl
     * extra rather than as badge, and the request carries no trial time or live flag.
     */
    fun parseSpotlight(data: Recommend, videoStream: VideoStreamData, index: Int): VideoData? {
        if (data.showType != 10) {
            return null
        }
        val viewData = videoStream.viewData.getOrNull(index)?: return null
        val categoryPath = viewData.getExtra("spotlightCategoryPath")
        val code = viewData.getExtra("spotlightCode")
        if (categoryPath == null || code == null) {
            return null
        }
        // 这里获取单独精选位鉴权，playUrl有可能是空的
        val authResult = doAuth(AuthParams(categoryPath, code)).resultObj as AuthResult?
        if (authResult == null || !validReturnCodes.contains(authResult.returnCode)) {
            return null
        }
        //鉴权成功但是json返回清晰度列表为空导致拿不到地址
        val playUrl = authResult.playURLs?.getOrNull(0) ?: return null
        viewData.putExtra("spotlightPlayUrl", playUrl)

        val playerType = getPlayerType(authResult)
        var playerOptions: PlayerOptions
        var bundle: Bundle? = null
        when (playerType) {
            PlayerType.PLAYER_YOUKU_SDK -> {
                playerOptions = UrlPlayerOptions(playUrl)
                bundle = getBundle(authResult)
            }
            PlayerType.PLAYER_IQIYI_SDK -> {
                playerOptions = UrlPlayerOptions(playUrl)
                bundle = CpCodeUtils.buildIqiyiParams(authResult)
            }
            PlayerType.PLAYER_TENCENT_SDK -> {
                playerOptions = UrlPlayerOptions(playUrl)
                bundle = CpCodeUtils.buildTencentParams(authResult)
            }
            else -> {
                playerOptions = buildPlayerOptions(viewData, playUrl)
            }
        }
        return VideoData(data, index, playerType, playerOptions, bundle).apply {
            if(code.isNotEmpty()) {
                licences = queryLicences(code)
            }
        }
    }

    /**
     * Returns the plain URL unless the item allows pre-roll ads and the ad source returns some. In
     * that case the ad items and the content URL are combined into a multi-item UrlDataSource. A
     * missing programCode is sent as an empty string, and the call blocks until the ad observable
     * emits.
     */
    fun buildPlayerOptions(videoData: VideoStreamViewData, playUrl: String): PlayerOptions {
        val options = UrlPlayerOptions(playUrl)
        if (!videoData.recommendItem.allowPlayPreAD()) {
            return options
        }
        val programCode = videoData.getExtra("programCode") ?: ""
        val adList: List<AdContent>? = AdProxy.createAdContentObservable(AdType.DESKTOP_VIDEO, programCode)
            .blockingFirst()
        if (adList.isNullOrEmpty()) {
            return options
        }
        val builders: List<ItemBuilder> =
            AdTools.buildM3UListWithAD(adList, playUrl)
                .items
        val entries: MutableList<UrlDataSource.Item> = ArrayList(builders.size)
        for (builder in builders) {
            entries.add(builder.build())
        }
        // An ad list that builds no items still falls back to the plain URL.
        return if (entries.isEmpty()) {
            options
        } else UrlDataSource(entries)
    }

    /**
     * Order of checks matters: Youku needs the cpCode together with vid and fid and is tested
     * first, then iQIYI, then Tencent. Anything else uses the system player.
     */
    fun getPlayerType(authResult: AuthResult): PlayerType {
        val cpCodeUtils = CpCodeUtils
        val cpCode = authResult.cpCode
        val vid = authResult.vid
        val fid = authResult.fid
        return if (cpCodeUtils.isYoukuWithIds(cpCode, vid, fid)) {
            PlayerType.PLAYER_YOUKU_SDK
        } else if (cpCodeUtils.isIqiyi(cpCode)) {
            PlayerType.PLAYER_IQIYI_SDK
        } else if (cpCodeUtils.isTencent(cpCode)) {
            PlayerType.PLAYER_TENCENT_SDK
        } else PlayerType.PLAYER_TYPE_SYSTEM
    }

    /**
     * Carries vid and fid for the Youku SDK path.
     */
    fun getBundle(authResult: AuthResult): Bundle {
        return Bundle().apply{
            putString("vid", authResult.vid)
            putString("fid", authResult.fid)
        }
    }

    /**
     * Creates a new helper on each call and blocks for its first emission.
     */
    fun queryLicences(programCode: String): ProgramLicences? {
        return RecmdLicencesHelper().queryLicencesObservable(programCode).blockingFirst()
    }


    /**
     * Built from the recommend's first item, with its title, its poster or posterBak when the
     * poster is empty, and count 1. It has no auth params, so getViewAuthResult returns null for
     * it; it is null when the recommend has no items.
     */
    fun getCachedVideoStreamData(data: Recommend): VideoStreamData? {
        val viewData = data.items.getOrNull(0)?.run {
            val videoData = VideoStreamViewData(this, title, poster.ifEmpty { posterBak }, markImages, 0, 1)
            listOf(videoData)
        }
        return viewData?.let {
            VideoStreamData(data, 1, it, emptyList()) }
    }

    /**
     * Play counts and rotation indices survive; only stream and auth results are dropped.
     */
    fun clearCache() {
        synchronized(cacheByRecommend) { cacheByRecommend.clear() }
        synchronized(authCache) { authCache.clear() }
    }

    /**
     * One builder instance is shared by all calls.
     */
    private val cellBuilder = RecommendCellBuilder()
    /**
     * SmartRecommendSource is notified on every call, including cache hits. A cached null (from a
     * recommend with no items) is returned as null without rebuilding.
     */
    fun getSingleVideoStreamData(data: Recommend): VideoStreamData? {
        val code = data.code
        LogUtils.debug("VideoStreamRepository", "[getSingleVideoStreamData] code=$code, needAiRecmd=${data.needAiRecmd}, showType=${data.showType} nextGrade=${data.nextGrade}")
        
        SmartRecommendSource.getInstance().onRecommendLoaded(data)
        synchronized(cacheByRecommend) {
            if (cacheByRecommend.containsKey(data)) {
                val cacheData = cacheByRecommend[data]
                LogUtils.debug("VideoStreamRepository", "[getSingleVideoStreamData] cacheData=$cacheData")
                return cacheData
            }
        }
        // The AI recommendation replaces the recommend only for live cells linking to a recommendation
        val update = if(data.items.isNotEmpty()
                    && (data.showType == 23 || data.showType == 14)
                    && data.items.getOrNull(0)?.linkType == 16){
            // Replacement needs needAiRecmd == 2 and no nextGrade, and a null from
            // modifyLiveChannelRecommend keeps the original. Only types 14 and 23 below build from
            // update.
            if (data.needAiRecmd == 2 && !data.nextGrade) {
                SmartRecommendSource.getInstance().modifyLiveChannelRecommend(data) ?: data
            } else { data }
        }else { data }

        var videoData: VideoStreamData? = null
        // Types not listed leave videoData null, which leads to the first-item fallback.
        when (data.showType) {
            4 -> videoData = cellBuilder.buildItemCodeItems(data)
            5 -> videoData = cellBuilder.buildByLinkTypeA(data)
            9 -> videoData = cellBuilder.buildCodeItems(data)
            10 -> videoData = cellBuilder.buildByLinkTypeB(data)
            13 -> videoData = cellBuilder.buildByLinkTypeB(data)
            14 -> videoData = cellBuilder.buildByLinkTypeWithGrade(update)
            30 -> videoData = cellBuilder.buildByLinkTypeA(data)
            23 -> videoData = cellBuilder.buildByLinkTypeWithGrade(update)
            24 -> videoData = cellBuilder.buildUriParamItems(data)
            25 -> videoData = cellBuilder.buildByLinkTypeB(data)
        }

        LogUtils.debug("VideoStreamRepository", "[getSingleVideoStreamData] code=$code, get refresh data, viewCount=${videoData?.viewData?.size}")
        if (videoData == null) {
            LogUtils.warn("VideoStreamRepository", "[getSingleVideoStreamData] code=$code, can't get data from server")
            videoData = getCachedVideoStreamData(data)
        }
        // Cached under the original recommend even when an AI replacement was built.
        synchronized(cacheByRecommend) {
            cacheByRecommend.put(data, videoData)
        }
        return videoData
    }

    /**
     * The rotating position per recommend, read by getIndex and getPlayInfo.
     */
    private val indexByRecommend: MutableMap<Recommend, Int> = LinkedHashMap()
    fun getIndex(recommend: Recommend): Int {
        synchronized(indexByRecommend) {
            val integer = indexByRecommend.get(recommend)
            return integer ?: 0
        }
    }

    /**
     * Advances and wraps within the stream's count, so with count 3 the index goes 0→1→2→0. A
     * missing entry counts as 0, so the first call stores 1.
     */
    fun setIndex(recommend: Recommend) {
        val data = getVideoStreamData(recommend)
        if (data == null || data.count <= 0) return
        synchronized(indexByRecommend) {
            indexByRecommend.run {
                val integer = get(recommend)
                val index = integer ?: 0
                val newIndex = if (index + 1 < data.count) index + 1 else 0
                put(recommend, newIndex)
            }
        }

    }
    
    /**
     * The outer-guide path is tried first because it needs no authorization; every other cell goes
     * through the cached authorization.
     */
    fun getViewVideoData(recommend: Recommend, indicator: Int): VideoData? {
        LogUtils.debug("VideoStreamRepository", "[getViewVideoData] code=${recommend.code}, indicator=$indicator")
        val data = getVideoStreamData(recommend)
            ?: return null
        run {
            val videoData = parseOuterGuide(data, recommend, indicator)
            if (videoData != null) {
                LogUtils.debug("VideoStreamRepository", "[getViewVideoData] get video data without auth, videoData=$videoData")
                return videoData
            }
        }
        val authResult = getViewAuthResult(data, indicator)
        val resultCode = authResult?.resultCode
        val resultMsg = authResult?.resultMsg
        LogUtils.debug("VideoStreamRepository", "[getViewVideoData] get auth result, resultCode=$resultCode, resultMsg=$resultMsg")
        authResult ?: return null
        return parseAuthResult(data, indicator, authResult)
    }

    /**
     * Uses the stored rotation index; an index beyond the current view list gives null.
     */
    fun getPlayInfo(recommend: Recommend): VideoStreamViewData? {
        val videoStreamData = getVideoStreamData(recommend)
        videoStreamData ?: return null
        val index = synchronized(indexByRecommend) { indexByRecommend[recommend]?: 0 }
        return videoStreamData.viewData.getOrNull(index)
    }

    /**
     * Records a play count per auth params. getAuthCountOf reads it back for the live flag
     * threshold of 3 in parseAuthResult.
     */
    fun setAuthIndex(authParams: AuthParams?, playTimes: Int) {
        if (authParams == null) {
            return
        }
        synchronized(indexByParams) { indexByParams.put(authParams, playTimes) }
    }

    fun getAuthCountOf(authParams: AuthParams?): Int {
        if (authParams == null) {
            return 0
        }
        synchronized(indexByParams) { return indexByParams[authParams]?: 0 }
    }

    /**
     * Wraps the playItem callback in an Observable and blocks for its first value. authLock is
     * held throughout, so only one authorization runs at a time in this repository. Interruption
     * yields an empty BesTVResult rather than null.
     */
    fun doAuth(authParams: AuthParams): BesTVResult {
        try {
            authLock.lock()
            return Observable.create<BesTVResult> { emitter ->
                OttDataManager.playItem(authParams.categoryCode, authParams.itemCode, authParams.clipCode,
                    authParams.serviceCode, authParams.type, authParams.episodeCode,
                    authParams.shimCode
                ) { resultObject, objects ->
                    emitter.onNext(resultObject)
                    emitter.onComplete()
                }
            }.blockingFirst()
        } catch (e: InterruptedException) {
            LogUtils.warn("VideoStreamRepository", "[VideoStreamRepository.doAuth]", e)
            return BesTVResult()
        } finally {
            authLock.unlock()
        }
    }

    /**
     * Keyed by AuthParams equality; null results are stored and returned as hits.
     */
    private val authCache = LinkedHashMap<AuthParams, BesTVResult?>()
    /**
     * Play counts per auth params, set by setAuthIndex.
     */
    private val indexByParams: MutableMap<AuthParams, Int> = LinkedHashMap()
    /**
     * Reentrant, because getViewAuthResult holds it while calling doAuth, which locks it again.
     */
    private val authLock = ReentrantLock()
    companion object {
        // Return codes that parseSpotlight accepts as a successful authorization.
        private val validReturnCodes = intArrayOf(1, 2)

        // Bodies that app.recommend3.VideoStreamRecommendTask / VideoStreamViewDataTask (the
        // @SetPlayData around-closures) proceed to.
        @JvmStatic
        fun loadRecommendStream(repository: VideoStreamRepository, recommend: Recommend, joinPoint: org.aspectj.lang.JoinPoint?): VideoStreamData? =
            repository.getSingleVideoStreamData(recommend)

        // joinPoint is unused in both bodies, and the list variant still builds and caches every
        // recommend one by one.
        @JvmStatic
        fun loadListStream(repository: VideoStreamRepository, recommends: List<Recommend>, joinPoint: org.aspectj.lang.JoinPoint?): List<VideoStreamData>? =
            repository.getListVideoStreamData(recommends)
    }
}
