/*
 * Turns a Recommend block into VideoStreamData. One of three dispatchers (buildByLinkTypeA,
 * buildByLinkTypeB, buildByLinkTypeWithGrade) picks a builder from the first item's showType,
 * episodeType and linkType. Each builder returns a count plus two parallel lists, one
 * VideoStreamViewData and one AuthParams per source element, and attaches per-cell values as
 * string extras such as programCode and categoryCode. Some builders use only the items already in
 * the Recommend; others fetch a category, an item detail, a channel schedule or a category map
 * through OttDataManager and block the calling thread on an RxJava Observable until the answer
 * arrives. The only shared state is the companion's time formatter, which schedule titles use.
 */
package app.recommend3

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.floor.CellType
import com.lanvezo.ott.data.entity.jx.JxCategoryMap
import com.lanvezo.ott.data.entity.jx.JxChannelMap
import com.lanvezo.ott.data.entity.jx.JxSchedule
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.SimpleItemDetail
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil
import com.lanvezo.ott.utils.LogUtils
import app.order.OttDataManager
import app.recommend2.ExtraDataSource
import app.recommend2.ScheduleWrapper
import app.helper.JxParamUtils
import stream.VideoStreamViewData
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class RecommendCellBuilder {
    companion object {
        /**
         * Shared by every instance to render schedule start and end times as 24-hour hour:minute
         * in the PRC locale, so 9:05 pm becomes 21:05.
         */
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.PRC)
    }

    /**
     * Only the first item is inspected. showType 30 together with episodeType 1 takes precedence
     * and yields video clips. Otherwise linkType 1, 5 and 16 go to category items, plain items and
     * the uri-typed builder, while any other linkType or an empty item list gives null.
     */
    fun buildByLinkTypeA(recommend: Recommend): VideoStreamData? {
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        return if (recommend.showType == 30 && recommendItem.episodeType == 1) {
            buildVideoClips(recommend)
        } else {
            when (recommendItem.linkType) {
                1 -> buildCategoryItems(recommend)
                5 -> buildPlainItems(recommend)
                16 -> buildFromUriType(recommend)
                else -> null
            }
        }
    }

    /**
     * Works like buildByLinkTypeA but also routes linkType 4 to buildItemList without the
     * next-grade flag. For linkType 1 it goes to spotlights when the first item has any;
     * buildCategoryItems makes the same check, so both branches reach buildSpotlights in that
     * case.
     */
    fun buildByLinkTypeB(recommend: Recommend): VideoStreamData? {
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        return if (recommend.showType == 30 && recommendItem.episodeType == 1) {
            buildVideoClips(recommend)
        } else {
            when (recommendItem.linkType) {
                1 -> {
                    if (recommendItem.spotlights.isNotEmpty()) {
                        buildSpotlights(recommend)
                    } else {
                        buildCategoryItems(recommend)
                    }
                }

                4 -> buildItemList(recommend, false)
                5 -> buildPlainItems(recommend)
                16 -> buildFromUriType(recommend)
                else -> null
            }
        }
    }

    /**
     * nextGrade is true only when showType is 23 and the Recommend's own nextGrade flag is set. It
     * is passed to the builders for linkType 4, 16 and 15, where it lifts the one-cell limit for
     * list video types. Unlike the other two dispatchers, this one has no video-clip branch.
     */
    fun buildByLinkTypeWithGrade(recommend: Recommend): VideoStreamData? {
        val nextGrade = recommend.showType == 23 && recommend.nextGrade
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        return when (recommendItem.linkType) {
            4 -> buildItemList(recommend, nextGrade)
            1 -> buildCategoryItems(recommend)
            16 -> buildFromUriType(recommend, nextGrade)
            23 -> buildLaunchEpisodes(recommend)
            15 -> buildProgramPage(recommend, nextGrade)
            else -> null
        }
    }

    /**
     * Parses the first item's uri with JxParamUtils.parseExtAlias. Parsed type 1 treats
     * result.code as a channel id and type 2 treats it as a category code; a failed parse or any
     * other type returns null.
     */
    fun buildFromUriType(recommend: Recommend, nextGrade: Boolean = false): VideoStreamData? {
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        val result = JxParamUtils.parseExtAlias(recommendItem.uri) ?: return null
        return when (result.type) {
            1 -> buildChannelSchedules(recommend, result.code, nextGrade)
            2 -> buildCategoryPrograms(recommend, result.code, nextGrade)
            else -> null
        }
    }

    /**
     * Bridges the callback-style OttDataManager.loadCategoryDetail into an Observable emitter, so
     * buildItemList can block on it.
     */
    private fun fetchRecommendCategory(
        categoryCode: String,
        emitter: ObservableEmitter<BesTVResult>
    ) {
        OttDataManager.loadCategoryDetail(categoryCode) { result -> emitResult(emitter, result) }
    }

    /**
     * Emits exactly one value before completing, which is what blockingFirst in the caller waits
     * for; a completion without a value would make blockingFirst throw.
     */
    private fun emitResult(emitter: ObservableEmitter<BesTVResult>, result: BesTVResult) {
        emitter.onNext(result)
        emitter.onComplete()
    }

    /**
     * Fetches a category's item list and builds one cell per item. Each cell uses the item's own
     * title, program code and parent code, but the first recommend item's poster and mark images.
     * The category code is the item's categoryCode, or the first '|' segment of its uri when that
     * is empty.
     */
    @Deprecated("")
    fun buildItemList(recommend: Recommend, nextGrade: Boolean = false): VideoStreamData? {
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        val categoryCode =
            recommendItem.categoryCode.takeIf { it.isNotEmpty() } ?: run {
                val params = (recommendItem.uri).split("|")
                params.firstOrNull() ?: ""
            }
        // Blocks until the category callback emits; a failed result, or a resultObj that is not an
        // ItemResult, yields null.
        val result = Observable.create { emitter: ObservableEmitter<BesTVResult> ->
            fetchRecommendCategory(categoryCode, emitter)
        }.blockingFirst()
        if (!result.isSuccessed()) return null
        val rst = result.resultObj as? ItemResult ?: return null
        // For showTypes in CellType.LIST_VIDEO_TYPES without nextGrade, only the first item is
        // kept, so 5 fetched items become 1; otherwise all items are used.
        val items = rst.items.run {
            if (CellType.LIST_VIDEO_TYPES.contains(recommend.showType) && !nextGrade && this.size > 1) {
                subList(0, 1)
            } else {
                this
            }
        }
        val size = items.size
        // An empty category yields null rather than an empty VideoStreamData.
        if (size <= 0) return null
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        items.forEachIndexed { i, item ->
            val title = item.title
            val poster = recommendItem.poster.takeIf { it.isNotEmpty() } ?: recommendItem.posterBak
            val markImages = recommendItem.markImages
            val viewData = VideoStreamViewData(
                recommendItem, title, poster, markImages, i, size
            )
            viewData.putExtra("programCode", item.code)
            viewData.putExtra("categoryCode", item.parentCode)
            viewDataList.add(viewData)
            // AuthParams gets the requested category code, while the view extra gets each item's
            // parentCode, so the two can differ for the same cell.
            authParams.add(AuthParams(categoryCode, item.code, type = item.type))
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * Builds one cell per recommend item from its own fields, with no fetch. Indexing items[0]
     * relies on the callers' getOrNull(0) check, which all three dispatchers make before calling
     * this.
     */
    private fun buildCategoryItems(recommend: Recommend): VideoStreamData? {
        if (recommend.items[0].spotlights.isNotEmpty()) {
            return buildSpotlights(recommend)
        }
        val size = recommend.items.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        recommend.items.forEachIndexed { i, item ->
            val title = item.title
            val poster = item.poster.takeIf { it.isNotEmpty() } ?: item.posterBak
            val markImages = item.markImages
            val viewData = VideoStreamViewData(
                item, title, poster, markImages, i, size
            )

            // Empty codes fall back to '|'-separated uri segments: index 3 gives the program code
            // and index 4 the category code. For example, a|b|c|P1|C9 yields P1 and C9, and a
            // missing segment gives an empty string.
            val params = (item.uri).split("|")
            val code: String = item.itemCode.takeIf { it.isNotEmpty() }
                ?: (params.getOrNull(3) ?: "")
            val categoryCode: String = item.categoryCode.takeIf { it.isNotEmpty() }
                ?: (params.getOrNull(4) ?: "")
            viewData.putExtra("programCode", code)
            viewData.putExtra("categoryCode", categoryCode)
            viewDataList.add(viewData)
            authParams.add(AuthParams(categoryCode, code))
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * Uses itemCode as both programCode and channelCode and adds the title as an extra. Auth
     * entries carry type 2 with the item's own categoryCode.
     */
    fun buildCodeItems(recommend: Recommend): VideoStreamData {
        val size = recommend.items.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        recommend.items.forEachIndexed { i, item ->
            val title = item.title
            val poster = item.poster.takeIf { it.isNotEmpty() } ?: item.posterBak
            val markImages = item.markImages
            val viewData = VideoStreamViewData(
                item, title, poster, markImages, i, size
            )
            viewData.putExtra("programCode", item.itemCode)
            viewData.putExtra("channelCode", item.itemCode)
            viewData.putExtra("title", title)
            viewDataList.add(viewData)

            authParams.add(AuthParams(item.categoryCode, item.itemCode, type = 2))
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * Keys each cell by itemCode alone and leaves the AuthParams type at its default.
     */
    fun buildItemCodeItems(recommend: Recommend): VideoStreamData {
        val size = recommend.items.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        recommend.items.forEachIndexed { i, item ->
            val title = item.title
            val poster = item.poster.takeIf { it.isNotEmpty() } ?: item.posterBak
            val markImages = item.markImages
            val viewData = VideoStreamViewData(
                item, title, poster, markImages, i, size
            )
            viewData.putExtra("programCode", item.itemCode)
            // linkType 22 带上外部引导地址
            if (item.linkType == 22) {
                viewData.putExtra("outerGuideUrl", item.guideUrl)
            }
            viewDataList.add(viewData)

            authParams.add(AuthParams(item.categoryCode, item.itemCode))
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * Uses each item's whole uri, unsplit, as the program code, and pairs it in the auth entry
     * with an empty category code and type 2.
     */
    private fun buildPlainItems(recommend: Recommend): VideoStreamData {
        val size = recommend.items.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        recommend.items.forEachIndexed { i, item ->
            val title = item.title
            val poster = item.poster.takeIf { it.isNotEmpty() } ?: item.posterBak
            val markImages = item.markImages
            val viewData = VideoStreamViewData(
                item, title, poster, markImages, i, size
            )
            viewData.putExtra("programCode", item.uri)
            viewDataList.add(viewData)

            authParams.add(AuthParams("", item.uri, type = 2))
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * 剧集
     */
    private fun buildLaunchEpisodes(recommend: Recommend): VideoStreamData {
        // Resolves codes like buildCategoryItems, falling back to uri segments 3 and 4, and adds a
        // starting episode number for each item.
        val size = recommend.items.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        recommend.items.forEachIndexed { i, item ->
            val title = item.title
            val poster = item.poster.takeIf { it.isNotEmpty() } ?: item.posterBak
            val markImages = item.markImages
            val viewData = VideoStreamViewData(item, title, poster, markImages, i, size)
            // A negative launchEpisodeNum falls back to 1, so -1 becomes 1 while 0 and 7 pass
            // through. The value is sent as a string both in the episodeIndex extra and as the
            // auth episodeCode.
            val episodeIndex = if (item.launchEpisodeNum < 0) 1 else item.launchEpisodeNum

            val params = (item.uri).split("|")
            val code: String = item.itemCode.takeIf { it.isNotEmpty() }
                ?: (params.getOrNull(3) ?: "")
            val categoryCode: String = item.categoryCode.takeIf { it.isNotEmpty() }
                ?: (params.getOrNull(4) ?: "")
            viewData.putExtra("programCode", code)
            viewData.putExtra("categoryCode", categoryCode)
            viewData.putExtra("episodeIndex", episodeIndex.toString())
            viewDataList.add(viewData)
            authParams.add(
                AuthParams(categoryCode, code, type = 1, episodeCode = episodeIndex.toString())
            )
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * Splits the uri with RecommendViewJumpUtil.getUriParams rather than a plain '|' split.
     * Segment index 3 becomes the program code, and an absent segment gives an empty code.
     */
    fun buildUriParamItems(recommend: Recommend): VideoStreamData {
        val size = recommend.items.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        recommend.items.forEachIndexed { i, item ->
            val title = item.title
            val poster = item.poster.takeIf { it.isNotEmpty() } ?: item.posterBak
            val markImages = item.markImages
            val params = RecommendViewJumpUtil.getUriParams(item.uri)
            val code = params.getOrNull(3) ?: ""
            val viewData = VideoStreamViewData(
                item, title, poster, markImages, i, size
            )
            viewData.putExtra("programCode", code)
            viewDataList.add(viewData)

            //uri 第 1 段参数为 contentType，缺省为 0
            val contentType = params.getOrNull(0)?.toIntOrNull() ?: 0
            //uri 第 6 段参数，缺省为 "1"
            val templateType = params.getOrNull(5) ?: "1"
            // A first segment that is present but not numeric also falls back to type 0, because
            // toIntOrNull returns null for it.
            authParams.add(
                AuthParams(
                    item.categoryCode, code,
                    type = contentType,
                    episodeCode = templateType
                )
            )
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * Builds live channel cells and is reached from buildProgramPage when its parameter matches
     * JxParamUtils.matchesUmai. The first '|' segment of each item's uri serves as both program
     * code and channel code.
     */
    private fun buildChannelItems(recommend: Recommend): VideoStreamData {
        val size = recommend.items.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        recommend.items.forEachIndexed { i, item ->
            val title = item.title
            val poster = item.poster.takeIf { it.isNotEmpty() } ?: item.posterBak
            val markImages = item.markImages

            val params = (item.uri).split("|")
            val code: String = params.firstOrNull() ?: ""
            val viewData = VideoStreamViewData(
                item, title, poster, markImages, i, size
            )
            viewData.putExtra("programCode", code)
            viewData.putExtra("channelCode", code)
            viewData.isLive = true
            viewDataList.add(viewData)

            // The auth type depends on foreshadowCode: an empty code gives type 2 with an empty
            // shimCode, and a non-empty code gives type 7 with that code as shimCode.
            authParams.add(
                AuthParams(
                    "", code, type = if (item.foreshadowCode.isEmpty()) 2 else 7,
                    shimCode = item.foreshadowCode
                )
            )
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * Takes the first '|' segment of the first item's uri. If it matches JxParamUtils.matchesUmai,
     * channel cells are built with no fetch; otherwise it is passed to getChannelSchedule with
     * argument 1 and the call blocks.
     */
    fun buildProgramPage(recommend: Recommend, nextGrade: Boolean = false): VideoStreamData? {
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        val param = (recommendItem.uri).split("|").firstOrNull() ?: ""
        if (JxParamUtils.matchesUmai(param)) {
            return buildChannelItems(recommend)
        }
        // Failure, or a resultObj that is not a ProgramPage, yields null.
        val result = OttDataManager.getChannelSchedule(param, 1).blockingFirst()
        if (!result.isSuccessed) return null
        val programPage = result.resultObj as? ProgramPage ?: return null
        // List video types without nextGrade keep 1 program, and everything else is capped at 6.
        // So 10 programs give 1 or 6, and 4 programs give 1 or 4.
        val programs = programPage.programs.run {
            if (CellType.LIST_VIDEO_TYPES.contains(recommend.showType) && !nextGrade && this.size > 1) {
                subList(0, 1)
            } else if (this.size > 6) {
                subList(0, 6)
            } else {
                this
            }
        }
        // An empty program list still yields a VideoStreamData of size 0, unlike buildItemList,
        // which returns null.
        val size = programs.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        programs.forEachIndexed { i, program ->
            val title = program.name
            val poster = recommendItem.poster.takeIf { it.isNotEmpty() } ?: recommendItem.posterBak
            val markImages = recommendItem.markImages
            val viewData = VideoStreamViewData(
                recommendItem, title, poster, markImages, i, size
            )
            viewData.putExtra("programCode", program.code)
            //带上首个标签覆盖数据
            program.spotlights.getOrNull(0)?.let {
                viewData.putExtra("spotlightCategoryPath", it.categoryPath)
                viewData.putExtra("spotlightCode", it.code)
                viewData.putExtra("title", it.title)
            }
            viewData.putExtra("programCode", program.code)
            viewData.putExtra("categoryCode", program.categoryCode)
            viewDataList.add(viewData)

            authParams.add(
                AuthParams(
                    program.categoryCode,
                    program.code,
                    type = program.type
                )
            )
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * 标签覆盖数据列表
     */
    private fun buildSpotlights(recommend: Recommend): VideoStreamData? {
        // Builds one cell per spotlight of the first item, with an empty poster and no mark
        // images. Each spotlight's categoryPath is passed as the category argument of its
        // AuthParams.
        val recommendItem = recommend.items[0]
        val size = recommendItem.spotlights.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        recommendItem.spotlights.forEachIndexed { i, it ->
            val title = it.title
            val poster = ""
            val markImages = emptyList<String>()

            val viewData = VideoStreamViewData(
                recommendItem, title, poster, markImages, i, size
            )
            viewData.putExtra("spotlightCategoryPath", it.categoryPath)
            viewData.putExtra("spotlightCode", it.code)
            viewData.putExtra("title", it.title)
            viewDataList.add(viewData)
            authParams.add(AuthParams(it.categoryPath, it.code))
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * 根据 channelId 进行请求
     */
    @Deprecated("")
    private fun buildChannelSchedules(
        recommend: Recommend,
        channelId: String,
        nextGrade: Boolean
    ): VideoStreamData? {
        // Uses the cached channel from ExtraDataSource only when it has schedules. Otherwise it
        // fetches the channel map for this single id with a blocking call and takes the entry for
        // channelId. A failed fetch, a wrong result type or a missing entry returns null.
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        val rst = ExtraDataSource.getInstance().findCachedChannel(channelId)
            ?.takeIf { it.schedules.isNotEmpty() }
            ?: OttDataManager.getJxChannelMap(listOf(channelId), false)
                .blockingFirst().let {
                    // Because let is inline, this return exits buildChannelSchedules itself, not
                    // just the lambda.
                    if (!it.isSuccessed) return null
                    it.resultObj as? JxChannelMap
                }?.let {
                    it[channelId]
                } ?: return null
        val schedules = mutableListOf<JxSchedule>()
        // showType 23 with nextGrade takes all schedules from ScheduleWrapper.fromChannelAndType
        // with argument 6. Any other case takes the single schedule from fromChannel, and a null
        // wrapper in either branch returns null.
        if (recommend.showType == 23 && nextGrade) {
            schedules.addAll((ScheduleWrapper.fromChannelAndType(rst, 6) ?: return null).schedules)
        } else {
            schedules.add((ScheduleWrapper.fromChannel(rst) ?: return null).schedule)
        }
        val size = schedules.size
        val isVideoType = CellType.LIST_VIDEO_TYPES.contains(recommend.showType)
        val liveViewList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        schedules.forEachIndexed { i, item ->
            val temp = item.name
            // An empty schedule name falls back to the recommend item's title.
            val title = if (temp.isEmpty()) recommendItem.title else temp
            // For list video types, the visible title is expanded by formatScheduleTitle with the
            // time range, while the title extra keeps the plain name.
            val liveTitle = if (isVideoType) {
                formatScheduleTitle(recommendItem.title, item, title)
            } else {
                title
            }
            val poster = recommendItem.poster.takeIf { it.isNotEmpty() } ?: recommendItem.posterBak
            val markImages = recommendItem.markImages
            val viewData = VideoStreamViewData(
                recommendItem, liveTitle, poster, markImages, i, size
            )
            viewData.putExtra("programCode", item.channelCode)
            viewData.putExtra("title", title)
            viewData.putExtra("schedule_id", item.id)
            viewData.isLive = true
            liveViewList.add(viewData)
            // The auth type is chosen as in buildChannelItems, but from the recommend item's
            // foreshadowCode, so all cells here share the same type and shimCode.
            val foreshadowCode = recommendItem.foreshadowCode
            authParams.add(
                AuthParams(
                    "", item.channelCode,
                    type = if (foreshadowCode.isEmpty()) 2 else 7,
                    shimCode = foreshadowCode
                )
            )
        }
        return VideoStreamData(recommend, size, liveViewList, authParams)
    }

    /**
     * 根据 categoryCode 进行请求
     */
    @Deprecated("")
    private fun buildCategoryPrograms(
        recommend: Recommend,
        categoryCode: String, nextGrade: Boolean
    ): VideoStreamData? {
        // Uses the cached category only when its program list is non-null and non-empty; otherwise
        // it fetches the category map with a blocking call. A failure at any step returns null
        // from this method.
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        val category = ExtraDataSource.getInstance().findCachedCategory(categoryCode)
            ?.takeIf { !it.programs.isNullOrEmpty() }
            ?: OttDataManager.getJxCategoryMap(listOf(categoryCode), false)
                .blockingFirst().let {
                    if (!it.isSuccessed) return null
                    it.resultObj as? JxCategoryMap
                }?.let {
                    it[categoryCode]
                } ?: return null
        // Only the first program is used. Its schedules are trimmed as in buildProgramPage: to 1
        // for list video types without nextGrade, otherwise to at most 6.
        val program = category.programs.getOrNull(0) ?: return null
        val schedules = program.schedules.run {
            if (CellType.LIST_VIDEO_TYPES.contains(recommend.showType) && !nextGrade && this.size > 1) {
                subList(0, 1)
            } else if (this.size > 6) {
                subList(0, 6)
            } else {
                this
            }
        }
        val size = schedules.size
        val isVideoType = CellType.LIST_VIDEO_TYPES.contains(recommend.showType)
        val liveViewList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        schedules.forEachIndexed { i, item ->
            val temp = "${program.programName}${item.name}"
            // The title joins programName and the schedule name with no separator, so News and 8
            // give News8. It is empty only when both parts are empty, and then the recommend title
            // is used.
            val title = if (temp.isEmpty()) recommendItem.title else temp
            val liveTitle = if (isVideoType) {
                formatScheduleTitle(recommendItem.title, item, title)
            } else {
                title
            }
            val poster = recommendItem.poster.takeIf { it.isNotEmpty() } ?: recommendItem.posterBak
            val markImages = recommendItem.markImages
            // Converts milliseconds to whole seconds by integer division before storing them as
            // strings, so 90500 becomes 90.
            val startTime = item.startTimeMills / 1000
            val endTime = item.endTimeMills / 1000
            val viewData = VideoStreamViewData(
                recommendItem, liveTitle, poster, markImages, i, size
            )
            viewData.putExtra("programCode", item.scheduleCode)
            viewData.putExtra("categoryLiveStartTime", startTime.toString())
            viewData.putExtra("categoryLiveEndTime", endTime.toString())
            // The title extra here holds liveTitle, whereas buildChannelSchedules stores the plain
            // title.
            viewData.putExtra("title", liveTitle)
            viewData.putExtra("schedule_id", item.id)
            liveViewList.add(viewData)
            // Each schedule is authorised by its scheduleCode, with an empty category and type 3.
            authParams.add(
                AuthParams(
                    "", item.scheduleCode,
                    type = 3
                )
            )
        }
        return VideoStreamData(recommend, size, liveViewList, authParams)
    }

    /**
     * Fetches the first recommend item's detail and builds one cell per video clip. Every cell
     * shows the recommend item's title and poster; the clip code, clip title, episode index and
     * description go into extras. The category code is resolved the same way as in buildItemList.
     */
    private fun buildVideoClips(recommend: Recommend): VideoStreamData? {
        val recommendItem = recommend.items.getOrNull(0) ?: return null
        val categoryCode =
            recommendItem.categoryCode.takeIf { it.isNotEmpty() } ?: run {
                val params = (recommendItem.uri).split("|")
                params.firstOrNull() ?: ""
            }
        // Blocks until the getCategoryItem callback emits. Failure, or a resultObj that is not a
        // SimpleItemDetail, returns null; a detail with no clips gives size 0.
        val rawResult = Observable.create { emitter: ObservableEmitter<BesTVResult> ->
            fetchItemDetail(categoryCode, recommendItem, emitter)
        }.blockingFirst()
        if (!rawResult.isSuccessed()) return null
        val result = rawResult.resultObj as? SimpleItemDetail ?: return null
        val size = result.videoClips.size
        val viewDataList = mutableListOf<VideoStreamViewData>()
        val authParams = mutableListOf<AuthParams>()
        result.videoClips.forEachIndexed { i, item ->
            LogUtils.debug("dbg", "videotitle=${item.getVideoTitle()}, desc=${item.videoDesc}, episode=${item.episodeIndex}, index=$i")
            val title = recommendItem.title
            val poster = recommendItem.poster.takeIf { it.isNotEmpty() } ?: recommendItem.posterBak
            val markImages = recommendItem.markImages
            val viewData = VideoStreamViewData(recommendItem, title, poster, markImages, i, size)
            viewData.putExtra("videoCode", item.videoCode)
            viewData.putExtra("videoTitle", item.getVideoTitle())
            viewData.putExtra("categoryCode", categoryCode)
            viewData.putExtra("episodeIndex", "${item.episodeIndex}")
            viewData.putExtra("episodeDesc", "${item.videoDesc}")
            viewDataList.add(viewData)

            // Auth uses the recommend item's itemCode as the program code and the clip's videoCode
            // as clipCode, with an empty clipCode when videoCode is null.
            authParams.add(
                AuthParams(
                    categoryCode, recommendItem.itemCode,
                    clipCode = item.videoCode ?: "",
                    type = 1,
                    episodeCode = "${item.episodeIndex}"
                )
            )
        }
        return VideoStreamData(recommend, size, viewDataList, authParams)
    }

    /**
     * Uses the same emitter bridge as fetchRecommendCategory, but around getCategoryItem, keyed by
     * the category code and the recommend item's itemCode.
     */
    private fun fetchItemDetail(
        categoryCode: String,
        recommendItem: RecommendItem,
        emitter: ObservableEmitter<BesTVResult>
    ) {
        OttDataManager.getCategoryItem(categoryCode, recommendItem.itemCode) { result ->
            emitItemDetail(emitter, result)
        }
    }

    /**
     * Emits one value and then completes, which blockingFirst in buildVideoClips relies on.
     */
    private fun emitItemDetail(emitter: ObservableEmitter<BesTVResult>, result: BesTVResult) {
        emitter.onNext(result)
        emitter.onComplete()
    }

    /**
     * Produces category, time range and title separated by four spaces, so News, 20:00 to 20:30
     * and Headlines give "News    20:00-20:30    Headlines". An empty category drops the leading
     * part and its separator, giving "20:00-20:30    Headlines". A null or empty title returns
     * only the category title.
     */
    private fun formatScheduleTitle(
        categoryTitle: String,
        item: JxSchedule,
        title: String?
    ): String {
        return StringBuilder().apply {
            if (categoryTitle.isNotEmpty()) {
                append(categoryTitle)
            }
            // return@apply leaves only the apply block, so toString still runs on whatever has
            // been appended so far.
            if (title.isNullOrEmpty()) return@apply
            val liveTimeRange = formatTimeRange(item.startTimeMills, item.endTimeMills)
            if (isNotEmpty()) {
                append("    ")
            }
            append(liveTimeRange)
            append("    ")
            append(title)
        }.toString()
    }

    /**
     * Both bounds are epoch milliseconds; each is formatted with the shared hour:minute formatter
     * in the default time zone, and the two are joined by a hyphen.
     */
    private fun formatTimeRange(startTime: Long, endTime: Long): String =
        "${timeFormat.format(Date(startTime))}-${timeFormat.format(Date(endTime))}"
}
