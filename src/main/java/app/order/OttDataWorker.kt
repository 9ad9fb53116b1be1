/*
 * Gathers the app's content, page-layout, search, playback-authorization and upload requests
 * behind one worker object. Most public methods wrap a blocking call in a cold RxJava Observable
 * built with Observable.create and subscribed on the io scheduler. Nothing runs until
 * subscription, and each subscription repeats the work. The private emit helpers usually push one
 * BesTVResult and complete. Page-like data is read first from DataCache2, StreamDataCache,
 * JxOttCache or this worker's own ContentCache and ScheduleProgramCache; on a miss the worker
 * falls back to NetworkDataService and writes the answer back either before or just after emitting
 * it. Authorization, ordering and playlist calls go through AuthenProxy with an AuthParam seeded
 * by createAuthParam, and the nested classes adapt single calls to Kotlin function types for the
 * request helpers or for doAsync.
 */
package app.order

import android.accounts.NetworkErrorException
import android.text.TextUtils

import app.cache.AlbumListCache
import app.cache.DataCache2
import app.cache.JxOttCache
import app.cache.ProgrammeCache
import app.cache.ScheduleProgramCache
import app.cache.SearchResultCache
import app.cache.StreamDataCache

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.jx.JxCategorySvrModel
import com.lanvezo.ott.data.entity.jx.JxChannelSvrModel
import com.lanvezo.ott.data.entity.mode.ModeMenuResult
import com.lanvezo.ott.data.entity.mode.ModePageResult
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.ContentScheduleMap
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramList
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleRequest
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.data.entity.param.BatchSearchParams
import com.lanvezo.ott.data.entity.param.OrderParam
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent
import com.lanvezo.ott.data.entity.stream.Channel
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.HomeScreen
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair
import com.lanvezo.ott.data.entity.stream.NavPageResult
import com.lanvezo.ott.data.entity.stream.NavPageResultV2
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.RankNavPageResult
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.data.entity.stream.RecommendProgram
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.entity.stream.domain.SmartScreenResponseV2
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import com.lanvezo.ott.data.network.NetworkDataService
import com.lanvezo.ott.proxy.authen.AuthParam
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.data.Schedule
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils

import event.ProgramPageEvent

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import app.mode.ModeProxy

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync

import app.util.PageEventSender

import retrofit2.Response

import uuid.ContentCache
import org.jetbrains.anko.AnkoAsyncContext

class OttDataWorker {

    companion object {}
    /**
     * One service instance serves every network path here, including the nested refresh tasks,
     * which reach it as worker.apiClient.
     */
    private val apiClient = NetworkDataService()
    /**
     * Passed as the store argument of queryShortcut and queryPosition, and emptied by clearCache.
     */
    private val cacheStore = ContentCache()
    /**
     * Compiled once and reused by matchesUmaiPattern. Because that method calls matches(), the
     * whole string must fit the expression. A code that starts with the prefix followed by CHAN or
     * SCHE matches whatever follows, while any leading character before the prefix makes it fail.
     */
    private val umaiPattern = Pattern.compile("Umai:(CHAN|SCHE).*")
    /**
     * Keyed by ScheduleProgramRequest.uniqueKey. Within this class it is read and filled only by
     * emitSchedulePrograms, and filled only after a successful network query.
     */
    private val scheduleCache = ScheduleProgramCache()

    /**
     * Blocking post that runs on the caller's thread; unlike postByBaseUrl it is not wrapped in an
     * Observable, so the caller chooses the thread.
     */
    fun postDataSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        return this.apiClient.postDataSync(baseUrl, paramMap)
    }

    /**
     * Cache-first lookup of a category in DataCache2. On a miss it queries the category item
     * remotely, stores the contained category under the same code and returns it wrapped as
     * success. A failed network result is returned unchanged and nothing is cached. It is reached
     * through getCategory and QueryCategoryRef.
     */
    private fun queryCategory(categoryCode: String): BesTVResult {
        LogUtils.debug("OttDataWorker", "queryCategory")
        val category = DataCache2.getInstance().getCategory(categoryCode)
        return if (category == null) {
            val result = this.apiClient.queryCategoryItem(categoryCode)
            if (result.isSuccessed) {
                val resultObj = result.resultObj
                // A successful result is treated as a CategoryItem. The category inside it, not
                // the whole item, is what gets cached and returned, so a later cache hit returns
                // the same shape as this path.
                val fetchedCategory = (resultObj as CategoryItem).category
                DataCache2.getInstance().putCategory(categoryCode, fetchedCategory)
                wrapSuccess(BesTVResult(), fetchedCategory)
            } else {
                result
            }
        } else {
            wrapSuccess(BesTVResult(), category)
        }
    }

    /**
     * Finds the shortcut page of one type inside a single shared ShortcutContent bundle stored in
     * DataCache2 under "short_content_key". The bundle is searched from cache first when allowed,
     * refreshed when missing or expired, and then searched again.
     */
    private fun queryShortcutPage(pageType: Int, useCache: Boolean): BesTVResult {
        LogUtils.debug("OttDataWorker", "queryShortcutPage,pageType=%s", *arrayOf<Any>(pageType))
        val result = BesTVResult()
        var content = DataCache2.getInstance().getUnitContent("short_content_key") as ShortcutContent?
        val p: Long
        // Expiry window in milliseconds. For page type 6 it is the floor cache period times 1000,
        // so a period of 300 gives 300000. Every other type uses one hour, 60 * 60 * 1000 =
        // 3600000.
        if (pageType == 6) {
            p = StreamDataCache.getFloorCachePeriod() * 1000L
        } else {
            p = 60 * 60 * 1000L
        }
        // The early return takes the first page whose type equals pageType and skips the expiry
        // check entirely. Callers that need fresh data must pass useCache = false.
        if (content != null && useCache && content.shortcutPages != null) {
            for (page in content.shortcutPages!!) {
                if (page.type == pageType) {
                    LogUtils.debug("OttDataWorker", "queryShortcutPage use cache and target it!")
                    result.setSuccessReturn()
                    result.resultObj = page
                    return result
                }
            }
        }
        if (!result.isSuccessed) {
            // A refresh happens only when nothing is cached or the bundle is older than p.
            // Otherwise the existing bundle is searched again, even when useCache was false.
            if (content == null || content.isCacheExpired(p)) {
                // The fetched bundle does not come back as a return value. It is re-read from
                // DataCache2 under the same key right after this call.
                this.apiClient.queryShortcut("short_content_key", this.cacheStore)
                content = DataCache2.getInstance().getUnitContent("short_content_key") as ShortcutContent?
            }
            // If no page of the requested type exists, result stays as freshly constructed and is
            // returned with whatever status BesTVResult starts with.
            if (content != null && content.shortcutPages != null) {
                for (page in content.shortcutPages!!) {
                    if (page.type == pageType) {
                        result.setSuccessReturn()
                        result.resultObj = page
                        break
                    }
                }
            }
        }
        return result
    }


    /**
     * Deferred: queryProgram runs on an io thread only when subscribed, and every subscriber
     * triggers its own request.
     */
    fun getProgramByCode(programCode: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitProgramByCode(programCode, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitProgramByCode(programCode: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryProgram(programCode))
    }


    /**
     * Same deferred pattern as getProgramByCode. The three strings are forwarded to queryAdInfo
     * unchanged and no cache is involved.
     */
    fun getAdInfo(address: String, userAccount: String, code: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { this.emitAdInfo(address, userAccount, code, it) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitAdInfo(address: String, userAccount: String, code: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryAdInfo(address, userAccount, code))
    }

    /**
     * Emits one program page for a channel, preferring StreamDataCache and falling back to the
     * network. A successful page is also announced on EventBus and through PageEventSender.
     */
    fun getProgramPage(channelCode: String, pageIndex: Int): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getProgramPage")
        return Observable.create<BesTVResult> { emitter -> this.emitProgramPage(channelCode, pageIndex, emitter) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The page comes from the per-channel page cache in StreamDataCache. On a miss the whole
     * channel is fetched and cached, and the page is then read back. The order matters: the cache
     * must be filled before the read-back, or a successful fetch would still yield null.
     */
    private fun emitProgramPage(channelCode: String, pageIndex: Int, emitter: ObservableEmitter<BesTVResult>) {
        val programPage = StreamDataCache.getProgramPage(channelCode, pageIndex)
        val result: BesTVResult
        if (programPage == null) {
            LogUtils.showLog("OttDataWorker", "getProgramPage from cache fail, channelCode=$channelCode")
            // The page index is sent to the service as its decimal string, for example 2 becomes
            // "2".
            result = this.apiClient.queryProgramPage(channelCode, "$pageIndex")
            val resultObj = result.resultObj
            if (resultObj != null) {
                // The whole domain channel is cached with AuthenProxy's server time, not just the
                // requested page. Later calls for other page indexes of the same channel can
                // therefore hit the cache.
                StreamDataCache.cacheDomainProgramPages(channelCode, resultObj as DomainChannel, AuthenProxy.getInstance().serverTime)
            }
            // The requested page is read back from the cache. resultObj can therefore be null
            // after a successful request when the response held no page at pageIndex.
            result.resultObj = StreamDataCache.getProgramPage(channelCode, pageIndex)
        } else {
            result = wrapSuccess(BesTVResult(), programPage)
        }
        // The ProgramPageEvent goes out on the default EventBus before the subscriber sees the
        // result, and only for a successful result that carries a page.
        if (result.isSuccessed && result.resultObj != null) {
            EventBus.getDefault().post(ProgramPageEvent(programPage = result.resultObj as ProgramPage, channelCode = channelCode, pageIndex = pageIndex))
        }
        emitter.onNext(result)
        // Runs after onNext and before onComplete, including when the page is null.
        PageEventSender.sendProgramPage(result.resultObj as ProgramPage?)
        emitter.onComplete()
    }

    /**
     * Synchronous cache read that never reaches the network. It returns null when the page is not
     * cached.
     */
    fun getProgramPageFromCache(channelCode: String, pageIndex: Int): ProgramPage? {
        return StreamDataCache.getProgramPage(channelCode, pageIndex)
    }

    fun searchProgrammes(param: SearchKeyParams): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitProgrammeSearch(param, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitProgrammeSearch(params: SearchKeyParams, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.queryProgrammeSearch(params))
    }


    /**
     * Builds a display title from DataCache2 alone. For a code "A#B" the parts are ["A", "B"]; the
     * parent is looked up as "A#" and the result is "ParentName-ChildName". A code with one part
     * gives only the child's name, and "" is returned when neither is cached.
     */
    fun getCategoryTitle(categoryCode: String): String {
        LogUtils.debug("OttDataWorker", "getCategoryTitle")
        // String.split with limit 0 keeps trailing empty parts, so dropLastWhile removes them.
        // "A#" therefore becomes ["A"] (size 1), and no parent prefix is added for a top-level
        // code.
        val strArr = categoryCode.split("#".toRegex(), 0).dropLastWhile(String::isEmpty).toTypedArray()
        var title = ""
        if (strArr.size > 1) {
            // the parent category is addressed by the first code segment followed by "#"
            val category = DataCache2.getInstance().getCategory(strArr[0] + "#")
            if (category != null) {
                title = category.name + "-"
            }
        }
        val childCategory = DataCache2.getInstance().getCategory(categoryCode)
        if (childCategory != null) {
            title = title + childCategory.name
        }
        LogUtils.debug("OttDataWorker", "getCategoryTitle,title=$title")
        return title
    }

    /**
     * Calls querySimpleDetail directly with no cache. getItemByCode uses queryItemDetail for the
     * same pair of codes.
     */
    fun getItemDetailWithCategory(CategoryCode: String, ItemCode: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitProgramItem(CategoryCode, ItemCode, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitProgramItem(categoryCode: String, itemCode: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.querySimpleDetail(categoryCode, itemCode))
    }

    /**
     * Unlike queryCategory, a network result here is returned without being written to DataCache2.
     * Only data placed there elsewhere can make later calls hit.
     */
    private fun queryCategoryItem(categoryCode: String): BesTVResult {
        LogUtils.debug("OttDataWorker", "queryCategoryItem")
        val item = DataCache2.getInstance().getCategoryItem(categoryCode)
        if (item == null) {
            return this.apiClient.queryCategoryItem(categoryCode)
        }
        return wrapSuccess(BesTVResult(), item)
    }

    /**
     * Runs getPosition on an io thread through requestTwoStringWorker. time reaches the service
     * only when the cached Position is missing or expired.
     */
    fun getPositionObservable(categoryCode: String, time: String): Observable<BesTVResult> {
        return this.requestTwoStringWorker(categoryCode, time, this::getPosition)
    }

    /**
     * Synchronous read of the category entry list held by DataCache2. There is no network
     * fallback.
     */
    fun getCategories(): List<CategoryEntry> {
        val list = DataCache2.getInstance().getCategoryEntryList()
        return list
    }

    fun getRankFloorByPage(pageCode: String, useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getRankFloorByPage")
        return Observable.create<BesTVResult> { emitter -> this.getFloorByPageInternal(pageCode, useCache, emitter) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Tab-switch floor loader. The real work is in loadFloorDataByPage, which may emit cached data
     * first and refresh in the background afterwards.
     */
    fun getFloorByPage(pageCode: String, useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "switch tab getFloorByPage")
        return Observable.create<BesTVResult> { emitter -> this.emitFloorByPage(pageCode, useCache, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitFloorByPage(pageCode: String, useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        LogUtils.showLog("OttDataWorker", "switch tab real loadFloorDataByPage")
        this.loadFloorDataByPage(pageCode, useCache, emitter)
    }

    /**
     * Looks in the memory cache, then the file cache, and decides from the outcome whether to emit
     * cached data, refresh from the network, or both. When there is no cache, it emits the network
     * result itself. cacheIsFromFile tracks where the cached screen came from, because a file copy
     * is never trusted as current.
     */
    private fun loadFloorDataByPage(pageCode: String, useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        var cacheIsFromFile = false
        var homeScreen: HomeScreen? = null
        LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage start pageCode = " + pageCode + " useCache = " + useCache)
        LogUtils.showLog("OttDataWorker", "switch tab loadFloorDataByPage if " + useCache + " try load cache")
        if (useCache) {
            // The memory lookup comes first. The file lookup below runs only when memory has
            // nothing, so a memory hit never touches disk.
            homeScreen = StreamDataCache.getCachedHomeScreen(pageCode)
            LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage 读取缓存 " + pageCode + " 是否有内存缓存 " + (homeScreen != null))
            if (homeScreen == null) {
                LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage 读取文件缓存开始 $pageCode")
                homeScreen = StreamDataCache.getOrLoadHomeScreen(pageCode)
                LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage 读取文件缓存结束 $pageCode")
                if (homeScreen != null) {
                    cacheIsFromFile = true
                    LogUtils.showLog("OttDataWorker", "switch tab " + "loadFloorDataByPage" + " has file cache")
                } else {
                    LogUtils.showLog("OttDataWorker", "switch tab " + "loadFloorDataByPage" + " has no cache")
                }
            } else {
                cacheIsFromFile = false
                LogUtils.showLog("OttDataWorker", "switch tab " + "loadFloorDataByPage" + " has memory cache")
            }
        }
        LogUtils.showLog("OttDataWorker", "switch tab loadFloorDataByPage if " + useCache + " try load cache finish")
        // a cache read from file is always refreshed from the network
        val pair = if (homeScreen == null) {
            // No cache at all: the page must come from the network, and nothing is emitted before
            // the request.
            Pair(true, false)
        } else {
            // Only a memory cache that passes isFloorCacheValid is served without a refresh.
            if (!cacheIsFromFile && StreamDataCache.isFloorCacheValid(homeScreen)) {
                Pair(false, true)
            } else {
                // A stale memory cache, or any file cache, is served now and refreshed afterwards.
                Pair(true, true)
            }
        }
        val needQueryEpg: Boolean = pair.first
        val hasCacheData = pair.second
        LogUtils.showLog("OttDataWorker", "switch tab loadFloorDataByPage if cache from file cache $cacheIsFromFile")
        LogUtils.showLog("OttDataWorker", "switch tab loadFloorDataByPage" + " if cache valid " + (hasCacheData && !needQueryEpg))
        LogUtils.showLog("OttDataWorker", "switch tab loadFloorDataByPage,pageCode=$pageCode,needQueryEpg=$needQueryEpg, hasCacheData=$hasCacheData")
        LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage pageCode=$pageCode needQueryEpg=$needQueryEpg hasCacheData=$hasCacheData")
        if (hasCacheData) {
            // Cached data is emitted as a copy straight away, so the subscriber never waits for
            // the refresh. Later changes to the cached screen do not reach the emitted object.
            val result = wrapSuccess(BesTVResult(), homeScreen?.copy())
            LogUtils.showLog("OttDataWorker", "loadFloorDataByPage" + ", return cache data")
            LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage return")
            this.emitResult(emitter, result)
            if (needQueryEpg) {
                // The background refresh runs after the Observable has already completed. Its
                // outcome is never emitted; it only updates StreamDataCache for the next call, and
                // only when the response is a ScreenResponse.
                doAsync {
                    LogUtils.showLog("OttDataWorker", "loadFloorDataByPage" + ", startRefresh, pageCode=" + pageCode + ", send HTTP....")
                    val refreshResult = apiClient.queryFloors(pageCode)
                    val refreshObj = refreshResult.resultObj
                    if (refreshResult.isSuccessed && refreshObj is ScreenResponse) {
                        StreamDataCache.cachePageFloor(pageCode, refreshObj)
                    }
                }
                return
            }
            return
        }
        LogUtils.showLog("OttDataWorker", "switch tab " + "loadFloorDataByPage" + ", there's no cache ,query epg")
        LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage query network start $pageCode")
        // Reached only when no cache exists. The subscriber waits for this request.
        val floorsResult = this.apiClient.queryFloors(pageCode)
        LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage query network end $pageCode")
        if (floorsResult.isSuccessed) {
            LogUtils.showLog("OttDataWorker", "switch tab " + "loadFloorDataByPage" + ", no cache, query Epg success....")
            if (floorsResult.resultObj is ScreenResponse) {
                val resp = floorsResult.resultObj as ScreenResponse
                // Null parts of a valid response are replaced by empty values. HomeScreen
                // therefore always gets a non-null background, logo list, tab list and floor list.
                if (resp.isResponseValid()) {
                    var bgPic = resp.bgPic
                    if (bgPic == null) {
                        bgPic = ""
                    }
                    var logos = resp.logos
                    if (logos == null) {
                        logos = emptyList()
                    }
                    var tabs = resp.tabs
                    if (tabs == null) {
                        tabs = emptyList()
                    }
                    var floors = resp.floors
                    if (floors == null) {
                        floors = emptyList()
                    }
                    val screen = HomeScreen(bgPic, logos, tabs, floors)
                    LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage return")
                    // The screen is emitted before cachePageFloor runs, so caching does not delay
                    // the subscriber.
                    this.emitResult(emitter, wrapSuccess(BesTVResult(), screen.copy()))
                    LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage cache network start $pageCode")
                    StreamDataCache.cachePageFloor(pageCode, resp)
                    LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage cache network end $pageCode")
                    return
                }
            }
            LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage return")
            // The request succeeded but gave no usable ScreenResponse. The raw network result is
            // passed through unchanged and nothing is cached.
            this.emitResult(emitter, floorsResult)
            return
        }
        LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage return")
        // The failed network result goes to the subscriber as is, with its own status.
        this.emitResult(emitter, floorsResult)
    }

    @Synchronized
    private fun getFloorByPageInternal(pageCode: String, useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        var homeScreen = if (useCache) StreamDataCache.getOrLoadHomeScreen(pageCode) else null
        // The pair is (needQueryEpg, hasCacheData): none gives (true, false), valid gives (false,
        // true), and invalid gives (true, true).
        val pair = if (homeScreen == null) Pair(true, false) else if (StreamDataCache.isCacheValid(homeScreen, 7200)) Pair(false, true) else Pair(true, true)
        val first: Boolean = pair.first
        val hasCacheData = pair.second
        LogUtils.showLog("OttDataWorker", "loadFloorDataByPage,pageCode=" + pageCode + ",needQueryEpg=" + first + ", hasCacheData=" + hasCacheData)
        if (hasCacheData) {
            val result = wrapSuccess(BesTVResult(), homeScreen?.copy())
            LogUtils.showLog("OttDataWorker", "loadFloorDataByPage" + ", return cache data")
            this.emitResult(emitter, result)
            if (first) {
                doAsync {
                    LogUtils.showLog("OttDataWorker", "loadFloorDataByPage" + ", startRefresh, pageCode=" + pageCode + ", send HTTP....")
                    // The background refresh uses the rank endpoint and caches the result only
                    // when it succeeded with a non-null object. Its outcome is never emitted.
                    val refreshResult = apiClient.queryRankFloors(pageCode)
                    val refreshObj = refreshResult.resultObj
                    if (refreshResult.isSuccessed && refreshObj != null) {
                        StreamDataCache.cachePageFloor(pageCode, refreshObj as ScreenResponse)
                    }
                }
                return
            }
            return
        }
        LogUtils.showLog("OttDataWorker", "loadFloorDataByPage" + ", there's no cache ,query epg")
        // Declared var because on success it is replaced by a result built from the cache
        // read-back.
        var rankResult = this.apiClient.queryRankFloors(pageCode)
        if (rankResult.isSuccessed) {
            LogUtils.showLog("OttDataWorker", "loadFloorDataByPage" + ", no cache, query Epg success....")
            val resultObj = rankResult.resultObj
            if (resultObj != null) {
                StreamDataCache.cachePageFloor(pageCode, resultObj as ScreenResponse)
            }
            LogUtils.showLog("OttDataWorker", "loadFloorDataByPage" + ", after cachePageFloor...., return valid cache data")
            val result3 = BesTVResult()
            // Whatever cachePageFloor stored is read back through getOrLoadHomeScreen. If nothing
            // is found, the result is still marked successful but carries a null object.
            homeScreen = StreamDataCache.getOrLoadHomeScreen(pageCode)
            rankResult = wrapSuccess(result3, if (homeScreen != null) homeScreen.copy() else null)
        }
        this.emitResult(emitter, rankResult)
    }

    fun getCategory(categoryCode: String): Observable<BesTVResult> {
        // Goes through queryCategory, so DataCache2 is checked before the network.
        return this.requestWithStringWorker(categoryCode, this::queryCategory)
    }

    /**
     * Skips DataCache2 entirely and asks the service for retrieve conditions through a new
     * QueryRetrieveConditionsRef on each call.
     */
    fun getCategoryRemote(categoryCode: String): Observable<BesTVResult> {
        return this.requestWithStringWorker(categoryCode, QueryRetrieveConditionsRef(apiClient))
    }

    fun getCategoryItem(categoryCode: String): Observable<BesTVResult> {
        // Cache-first through queryCategoryItem. Network answers are not stored by that path.
        return this.requestWithStringWorker(categoryCode, this::queryCategoryItem)
    }

    /**
     * The tab codes string is passed to queryTabs unchanged; no cache is involved.
     */
    fun getTabs(tabCodes: String): Observable<BesTVResult> {
        return this.requestWithStringWorker(tabCodes, this.apiClient::queryTabs)
    }

    /**
     * useCache defaults to false, so a plain call never takes the early cache return. It goes
     * through the expiry check in queryShortcutPage instead.
     */
    fun getShortcutPage(pageType: Int, useCache: Boolean = false): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitShortcutPage(pageType, useCache, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitShortcutPage(pageType: Int, useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.queryShortcutPage(pageType, useCache))
    }

    /**
     * time is converted with toString, so 1700 becomes "1700" before it reaches queryTabPage.
     */
    fun getTabPage(tabType: String, time: Long): Observable<BesTVResult> {
        return this.requestTwoStringWorker(tabType, time.toString(), this.apiClient::queryTabPage)
    }

    /**
     * Direct network call on an io thread; no cache is read or written here.
     */
    fun getCategoryContent(categoryCode: String, pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitCategoryContent(categoryCode, pageIndex, pageSize, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitCategoryContent(categoryCode: String, pageIndex: Int, pageSize: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryCategoryContent(categoryCode, pageIndex, pageSize))
    }

    /**
     * Builds the emit lambda inline instead of using a named helper. The behaviour is the same:
     * one network result, then completion.
     */
    fun getAlbumCategory(categoryCode: String, pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitResult(emitter, this.apiClient.queryAlbumCategory(categoryCode, pageIndex, pageSize)) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Cache-first through getAlbumList, so a fresh page already in DataCache2 is emitted without a
     * request.
     */
    fun getAlbumListObservable(categoryCode: String, pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitAlbumListPage(categoryCode, pageIndex, pageSize, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitAlbumListPage(categoryCode: String, pageIndex: Int, pageSize: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, getAlbumList(categoryCode, pageIndex, pageSize))
    }

    /**
     * The third argument to queryItemDetail is the fixed string "1". getItemDetailWithCategory
     * uses querySimpleDetail instead.
     */
    fun getItemByCode(CategoryCode: String, ItemCode: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitItemByCode(CategoryCode, ItemCode, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitItemByCode(categoryCode: String, itemCode: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryItemDetail(categoryCode, itemCode, "1"))
    }

    /**
     * The category code goes straight to queryCategoryDetail on an io thread; no cache is
     * involved.
     */
    fun getCategoryDetail(categoryCode: String): Observable<BesTVResult> {
        return requestWithStringWorker(categoryCode, this.apiClient::queryCategoryDetail)
    }

    /**
     * Blocking and public. It checks DataCache2's page data keyed by category code, page index and
     * page size, and treats an expired entry like a missing one. Each forced request hands a new
     * ProgrammeCache to the service.
     */
    fun getItemsByCategory(categoryCode: String, pageIndex: Int, pageSize: Int): BesTVResult {
        val result = DataCache2.getInstance().getPageUnitData(categoryCode, pageIndex, pageSize) as ItemResult?
        return if (result == null || result.isCacheExpired()) {
            this.apiClient.queryItemsByCategory(categoryCode, pageIndex, pageSize, ProgrammeCache())
        } else {
            wrapSuccess(BesTVResult(), result)
        }
    }

    /**
     * Same cache-then-network pattern as getItemsByCategory. The cache key comes from
     * params.getParamKey() together with the page index and size, and a new SearchResultCache is
     * handed to the service on each request.
     */
    private fun queryProgrammeSearch(params: SearchKeyParams): BesTVResult {
        LogUtils.debug("OttDataWorker", "queryProgrammeSearchResult")
        val searchResult = DataCache2.getInstance().getPageUnitData(params.getParamKey(), params.pageIndex, params.pageSize) as SearchResult?
        return if (searchResult == null || searchResult.isCacheExpired()) {
            this.apiClient.searchProgrammes(params, SearchResultCache())
        } else {
            wrapSuccess(BesTVResult(), searchResult)
        }
    }

    /**
     * Same path as getCategoryItemsObservable: both end in getItemsByCategory on an io thread.
     */
    fun getItemsByCategoryObservable(categoryCode: String, pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitCategoryItemsCached(categoryCode, pageIndex, pageSize, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitCategoryItemsCached(categoryCode: String, pageIndex: Int, pageSize: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, getItemsByCategory(categoryCode, pageIndex, pageSize))
    }

    /**
     * Cache-first album page lookup keyed like the item pages. An expired AlbumListResult triggers
     * a request with a new AlbumListCache.
     */
    private fun getAlbumList(categoryCode: String, pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.debug("OttDataWorker", "getAlbumList")
        val result = DataCache2.getInstance().getPageUnitData(categoryCode, pageIndex, pageSize) as AlbumListResult?
        return if (result == null || result.isCacheExpired()) {
            this.apiClient.queryAlbumList(categoryCode, pageIndex, pageSize, AlbumListCache())
        } else {
            wrapSuccess(BesTVResult(), result)
        }
    }

    /**
     * No cache is consulted; every subscription calls queryAlbumItems.
     */
    fun getAlbumDetail(albumCode: String, pageIndex: Int, pageSize: Int, itemType: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitAlbumList(albumCode, pageIndex, pageSize, itemType, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitAlbumList(albumCode: String, pageIndex: Int, pageSize: Int, itemType: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryAlbumItems(albumCode, pageIndex, pageSize, itemType))
    }

    /**
     * Takes exactly the same service call as getAlbumDetail, on an io thread.
     */
    fun getAlbumDetailRemote(albumCode: String, pageIndex: Int, pageSize: Int, itemType: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitAlbumListRetry(albumCode, pageIndex, pageSize, itemType, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitAlbumListRetry(albumCode: String, pageIndex: Int, pageSize: Int, itemType: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryAlbumItems(albumCode, pageIndex, pageSize, itemType))
    }

    /**
     * Blocking and public. A cached Position that is not expired is returned as success; otherwise
     * the service is queried with the worker's cacheStore.
     */
    fun getPosition(positionCode: String, time: String): BesTVResult {
        val position = DataCache2.getInstance().getUnitContent(positionCode) as Position?
        return if (position == null || position.isCacheExpired()) {
            this.apiClient.queryPosition(positionCode, time, this.cacheStore)
        } else {
            wrapSuccess(BesTVResult(), position)
        }
    }

    /**
     * Identical in effect to getItemsByCategoryObservable.
     */
    fun getCategoryItemsObservable(categoryCode: String, pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitCategoryItemsAlt(categoryCode, pageIndex, pageSize, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitCategoryItemsAlt(categoryCode: String, pageIndex: Int, pageSize: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, getItemsByCategory(categoryCode, pageIndex, pageSize))
    }


    /**
     * shimCode defaults to null and is passed through to the AuthParam as given.
     */
    fun auth(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, itemType: Int, episodeCode: String, shimCode: String? = null): Observable<BesTVResult> {

        return Observable.create<BesTVResult> { this.emitAuth(categoryCode, itemCode, clipCode, serviceCode, itemType, episodeCode, shimCode, it) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitAuth(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, itemType: Int, episodeCode: String, shimCode: String?, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.authRe(categoryCode, itemCode, clipCode, serviceCode, itemType, episodeCode, shimCode))
    }

    /**
     * Builds an AuthParam from createAuthParam's defaults plus the program's codes, then asks
     * AuthenProxy with the timeout value 30000L. Any Throwable is printed and swallowed. Callers
     * then get the BesTVResult created beforehand, not an exception or onError.
     */
    fun authRe(programCategoryCode: String, programItemCode: String, programClipCode: String, programServiceCode: String, itemType: Int, programEpisodeCode: String, shimCode: String? = null): BesTVResult {
        val param = this.createAuthParam()
        param.setCategoryCode(programCategoryCode)
        param.setClipCode(programClipCode)
        param.setItemCode(programItemCode)
        param.setItemType(itemType)
        param.setServiceCodes(programServiceCode)
        param.setEpisodeCode(programEpisodeCode)
        param.setShimCode(shimCode)

        // This object is what the caller receives if authRe throws.
        var result = BesTVResult()

        try {
            result = AuthenProxy.getInstance().authRe(param, 30000L)

        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Deferred ordering request; the work is in orderRe and runs on an io thread.
     */
    fun order(param: OrderParam): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitOrder(param, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitOrder(param: OrderParam, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.orderRe(param))
    }

    /**
     * Maps an OrderParam onto a fresh AuthParam and calls AuthenProxy.orderRe with the same 30000L
     * value as authRe. Exceptions are swallowed the same way as in authRe.
     */
    private fun orderRe(orderParam: OrderParam): BesTVResult {
        val param = this.createAuthParam()
        param.setCategoryCode(orderParam.categoryCode)
        param.setClipCode(orderParam.clipCode)
        param.setItemName(orderParam.itemName)
        param.setItemCode(orderParam.itemCode)
        param.setItemType(orderParam.type)
        // The earlier authorization answer stored in OrderParam is sent back as the param string.
        param.setParamStr(orderParam.authOrigenalResult)
        param.setActorName(orderParam.actorName)
        param.setDirectorName(orderParam.directorName)
        param.setProgrammeDesc(orderParam.programmeDesc)
        // The episode number is sent as its decimal string, so 3 becomes "3".
        param.setEpisodeCode(orderParam.episodeNum.toString())

        // The product list is serialized to JSON only when present. When it is null, the AuthParam
        // field keeps its default, and the same holds for productCode below.
        orderParam.productList?.let {
            param.setProductListStr(JsonUtils.ObjToJson(it))
        }
        orderParam.productCode?.let {
            param.setProductCode(it)
        }

        var result = BesTVResult()

        try {
            result = AuthenProxy.getInstance().orderRe(param, 30000L)

        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Market rule query with no cache; the three strings are forwarded unchanged.
     */
    fun getMarketRule(marketAddress: String, userAccount: String, code: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { this.emitMarketRule(marketAddress, userAccount, code, it) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitMarketRule(marketAddress: String, userAccount: String, code: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryMarketRule(marketAddress, userAccount, code))
    }

    /**
     * requestWithParamMap runs postByBaseUrl on an io thread. Compare postDataSync, which blocks
     * the caller.
     */
    fun postByBaseUrl(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        return this.requestWithParamMap(baseUrl, paramMap, this.apiClient::postByBaseUrl)
    }

    /**
     * The single string goes to queryParam unchanged.
     */
    fun queryParam(param: String): Observable<BesTVResult> {
        return this.requestWithStringWorker(param, this.apiClient::queryParam)
    }

    /**
     * Fetches a full URL through queryByUrl on an io thread.
     */
    fun queryUrl(url: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitUrlQuery(url, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitUrlQuery(url: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryByUrl(url))
    }

    /**
     * GET counterpart of postByBaseUrl, built on the same map helper.
     */
    fun getByBaseUrl(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        return this.requestWithParamMap(baseUrl, paramMap, this.apiClient::getByBaseUrl)
    }

    /**
     * Uses the (String, Int) helper, so the index reaches queryProgramByIndex as an Int.
     */
    fun getProgramByIndex(programCode: String, index: Int): Observable<BesTVResult> {
        return this.requestWithIntWorker(programCode, index, this.apiClient::queryProgramByIndex)
    }

    /**
     * flag is forwarded to queryNavParam unchanged.
     */
    fun queryNavParam(param: String, flag: Boolean): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitQueryByParam(param, flag, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitQueryByParam(param: String, flag: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryNavParam(param, flag))
    }

    /**
     * Tab contents come straight from the network.
     */
    fun getTabContents(tabCodes: String): Observable<BesTVResult> {
        return this.requestWithStringWorker(tabCodes, this.apiClient::queryTabContents)
    }

    /**
     * Returns true only for a full match of umaiPattern. Any exception from the matcher is printed
     * and reported as false.
     */
    fun matchesUmaiPattern(uri: String): Boolean {
        try {
            if (umaiPattern.matcher(uri).matches()) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns the last '|'-separated segment of the uri, or null when the uri is null, empty or
     * has no separator.
     */
    private fun getChannelPageCodeFromUri(uri: String?): String? {
        var channelCode: String? = null
        if (TextUtils.isEmpty(uri) == false) {
            // For example, "a|b|CH01" splits into three parts and yields "CH01". A uri without '|'
            // gives one part and so null.
            val strArr = uri!!.split("\\|".toRegex(), 0).toTypedArray()
            if (strArr.size > 1) {
                channelCode = strArr[strArr.size - 1]
            }
        }
        LogUtils.debug("OttDataWorker", "getChannelPageCodeFromUri: uri = $uri channelCode = $channelCode")
        return channelCode
    }

    /**
     * Fills StreamDataCache with a channel's recommended programs and returns nothing. It blocks
     * the caller while the request runs. needAiRecmd, aiContentType and aiSource must be non-null;
     * the !! operators throw otherwise.
     */
    fun loadSmartFloorRecommend(channel: Channel, pageIndex: Int = 1, pageSize: Int = 10) {
        val program = StreamDataCache.getRecmdProgramPage(channel.code, pageIndex, channel.needAiRecmd!!)
        LogUtils.showLog("OttDataWorker", "loadSmartFloorData getRecommendPrograms channelCode=" + channel.code + " programPage=" + (if (program != null) program.content() else null))
        // Only a cache miss triggers a request. An existing page is left as it is.
        if (program == null) {
            LogUtils.showLog("OttDataWorker", "loadSmartFloorData getRecommendPrograms from cache fail, channelCode=" + channel.code)
            val result = this.apiClient.queryChannelRecommendPrograms(channel.code, channel.aiContentType!!, "12", "cf", pageSize, channel.aiSource!!)
            LogUtils.showLog("OttDataWorker", "loadSmartFloorData getRecommendPrograms from network, epgResult=$result")
            // The response is cached under pageIndex with the server time. A null object leaves
            // the cache untouched.
            result.resultObj?.let {
                StreamDataCache.cacheRecmdProgram(channel, pageIndex, it as RecommendProgram, AuthenProxy.getInstance().serverTime)
            }
        }
    }

    /**
     * Deferred partner authentication on an io thread; authenticatePartnerSync is the blocking
     * form of the same call.
     */
    fun authenticatePartner(address: String, partner: String, authenticator: String, serviceCode: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitAuthorize(address, partner, authenticator, serviceCode, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitAuthorize(address: String, partner: String, authenticator: String, serviceCode: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.authenticatePartner(address, partner, authenticator, serviceCode))
    }

    fun authenticatePartnerSync(address: String, partner: String, authenticator: String, serviceCode: String): BesTVResult {
        return this.apiClient.authenticatePartner(address, partner, authenticator, serviceCode)
    }

    @Synchronized
    private fun loadSmartFloorV2Data(useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        // (tab, floor) come from the current cache. When useCache is false both are null, which
        // forces a network load.
        val pair = if (useCache) {
            StreamDataCache.getCurrentTabAndFloor()
        } else {
            Pair(null, null)
        }
        // needLoad holds (needQueryEpg, hasCacheData). Both parts present and valid gives (false,
        // true), either one invalid gives (true, true), and either one missing gives (true,
        // false).
        val needLoad = if (pair.first != null && pair.second != null) {
            if (!StreamDataCache.isFloorCacheValid(pair.first!!) || !StreamDataCache.isFloorCacheValid(pair.second!!)) {
                Pair(true, true)
            } else {
                Pair(false, true)
            }
        } else {
            Pair(true, false)
        }
        val hasCacheData = needLoad.second
        LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data,needQueryEpg=${needLoad.first}, hasCacheData=$hasCacheData")
        LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 needQueryEpg=${needLoad.first}, hasCacheData=$hasCacheData")
        if (needLoad.first) {
            LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 query network start")
            val queryNetWork = this.apiClient.querySmartFloorV2()
            LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 query network end")
            if (queryNetWork.isSuccessed) {
                LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, query Epg success....")
                if (queryNetWork.resultObj is SmartScreenResponseV2) {
                    LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 开始处理网络返回数据")
                    LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, loadSmartFloorData before smartRecommend....")
                    val resp = queryNetWork.resultObj as SmartScreenResponseV2
                    // Collects channel codes from the first floor's links; only these channels are
                    // candidates for the preload below.
                    val channelCodes = emptyList<String>().toMutableList()
                    // channel codes linked from the first floor's recommendations get their AI programs preloaded
                    if (resp.floors?.isNotEmpty() == true) {
                        val floor = resp.floors?.get(0)
                        floor?.recmds?.forEach {
                            // Only the first item of each recommendation is inspected.
                            // Recommendations without items are skipped by the return@forEach.
                            val item = it.items.firstOrNull() as RecommendItem? ?: return@forEach
                            val uri: String? = item.uri
                            // Only items with linkType 15 are followed. The channel code is the
                            // last '|' segment of their uri, and codes that match umaiPattern are
                            // left out.
                            if (item.linkType == 15) {
                                val channelCode = getChannelPageCodeFromUri(uri)
                                if (channelCode != null && !matchesUmaiPattern(channelCode)) {
                                    channelCodes.add(channelCode)
                                }
                            }
                        }
                    }
                    val channelPage = resp.channelPages
                    LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, loadSmartFloorData smartRecommend channelCodes = $channelCodes")
                    // Only channels with needAiRecmd == 1, an AI content type and an AI source, whose
                    // code was collected above are preloaded. Each preload runs synchronously here, so every uncached channel
                    // adds one request before the emit.
                    channelPage.forEach { page ->
                        page.channels.filter { t -> t.needAiRecmd == 1 && !t.aiContentType.isNullOrBlank() && !t.aiSource.isNullOrBlank() && channelCodes.contains(t.code) }.forEach { domainChannel ->
                            LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, loadSmartFloorData smartRecommend channel = [${domainChannel.code}," +
                                    "${domainChannel.needAiRecmd},${domainChannel.aiContentType},${domainChannel.aiSource}]")
                            // loadSmartFloorRecommend does not emit anything; it only fills the
                            // recommendation cache that getRecmdProgramPage reads later.
                            loadSmartFloorRecommend(Channel(domainChannel.code, domainChannel.name, domainChannel.templCode, 0, domainChannel.needAiRecmd, domainChannel.aiContentType,
                                    domainChannel.aiSource, domainChannel.markUrl, domainChannel.page, domainChannel.isLive))
                        }
                    }
                    LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, loadSmartFloorData after smartRecommend....")
                }
                LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 结束处理网络返回数据")
                LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 开始内存缓存网络返回数据")
                queryNetWork.resultObj?.let {
                    // Memory caching runs before the emit, so getCurrentTabAndFloor on the next
                    // step returns the new data. The fuller simpleCacheSmartScreenV2 runs only
                    // after the subscriber has its result.
                    StreamDataCache.cacheSmartFloorV2WithNoCache(it as SmartScreenResponseV2, "ChannelPackage_ChannelPageV2")
                }
                LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 结束内存缓存网络返回数据")
                LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, after cachePageFloor...., return valid cache data")
                // The emitted object is a copy of the pair read back from the cache, not the raw
                // response.
                val last = wrapSuccess(BesTVResult(), StreamDataCache.getCurrentTabAndFloor().copy())
                LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data,retCode = ${last.retCode}")
                LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 return")
                this.emitResult(emitter, last)
                LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 开始完整缓存网络返回数据")
                queryNetWork.resultObj?.let {
                    StreamDataCache.simpleCacheSmartScreenV2(it as SmartScreenResponseV2, "ChannelPackage_ChannelPageV2")
                }
                LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 开始完整缓存网络返回数据")
            } else {
                // The network failed but some cached data exists: the outdated (tab, floor) pair
                // is still emitted as success.
                if (hasCacheData) {
                    LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, query Epg Fail...., return outdated cache data")
                    val last = wrapSuccess(BesTVResult(), pair.copy())
                    LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data,retCode = ${last.retCode}")
                    LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 return")
                    this.emitResult(emitter, last)
                } else {
                    LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, query Epg Fail...., and no cache data, return resultFromEpg")
                    LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data,retCode = ${queryNetWork.retCode}")
                    LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 return")
                    // The network failed and there is no cache: the failed network result is
                    // emitted with its own status.
                    this.emitResult(emitter, queryNetWork)
                }
            }
        } else {
            LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data, need't query Epg...., return valid cache data")
            // The cache is complete and valid, so no request is made.
            val last = wrapSuccess(BesTVResult(), pair.copy())
            LogUtils.showLog("OttDataWorker", "loadSmartFloorV2Data,retCode = ${last.retCode}")
            LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 return")
            this.emitResult(emitter, last)
        }
    }

    fun getSmartFloorV2(useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getSmartFloorV2, useCache=$useCache")
        LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 useCache = $useCache start")
        return Observable.create<BesTVResult> { emitter -> this.emitSmartFloorV2(useCache, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitSmartFloorV2(useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 useCache = $useCache do work start")
        this.loadSmartFloorV2Data(useCache, emitter)
        LogUtils.debug("StartTracer", "OttDataWorker getSmartFloorV2 useCache = $useCache do word end")
    }

    /**
     * The four strings go to queryMarketRecommend unchanged; no cache is involved.
     */
    fun getMarketRecommend(marketAddress: String, userAccount: String, key: String, code: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitMarketRecommend(marketAddress, userAccount, key, code, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitMarketRecommend(marketAddress: String, userAccount: String, key: String, code: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryMarketRecommend(marketAddress, userAccount, key, code))
    }

    /**
     * Emits the module service address for a key, looked up locally through AuthenProxy.
     */
    fun getModuleService(moduleKey: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitModuleData(moduleKey, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitModuleData(moduleKey: String, emitter: ObservableEmitter<BesTVResult>) {
        // Always uses the local lookup and always emits success, even with "" when AuthenProxy has
        // no entry.
        this.emitResult(emitter, wrapSuccess(BesTVResult(), getModuleServiceUrl(moduleKey, true)))
    }

    /**
     * The arguments are logged before the Observable is built, so the log entry appears even if
     * nobody subscribes.
     */
    fun getPowerOnAdInfo(address: String, userAccount: String, code: String): Observable<BesTVResult> {
        LogUtils.debug("OttDataWorker", "getPowerOnAdInfo, address: $address, userAccount: $userAccount, code: $code")
        return Observable.create<BesTVResult> { emitter -> this.emitPowerOnAdInfo(address, userAccount, code, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitPowerOnAdInfo(address: String, userAccount: String, code: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryPowerOnAdInfo(address, userAccount, code))
    }

    /**
     * count is forwarded to hotSearch; no cache is involved.
     */
    fun getHotSearch(count: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitHotSearch(count, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitHotSearch(count: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.hotSearch(count))
    }

    /**
     * Most paths above end here: one onNext followed by onComplete. RxJava's create emitter
     * ignores any value sent after onComplete.
     */
    private fun emitResult(emitter: ObservableEmitter<BesTVResult>, result: BesTVResult) {
        emitter.onNext(result)
        emitter.onComplete()
    }

    /**
     * Mutates and returns the given result, so callers pass a fresh BesTVResult(). data may be
     * null and the result is still marked successful.
     */
    fun wrapSuccess(result: BesTVResult, data: Any?): BesTVResult {
        result.setSuccessReturn()
        result.resultObj = data
        return result
    }

    /**
     * Generic wrapper. The worker function runs on an io thread when subscribed, and any method
     * reference or Ref object of type (String) -> BesTVResult fits.
     */
    private fun requestWithStringWorker(param: String, worker: (String) -> BesTVResult): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitSingleParamResult(worker, param, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitSingleParamResult(worker: (String) -> BesTVResult, param: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, worker.invoke(param))
    }

    /**
     * Same as requestWithStringWorker for (String, Int) workers.
     */
    private fun requestWithIntWorker(param: String, intParam: Int, worker: (String, Int) -> BesTVResult): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitIntParamResult(worker, param, intParam, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitIntParamResult(worker: (String, Int) -> BesTVResult, param: String, intParam: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, worker.invoke(param, intParam))
    }

    /**
     * Same pattern for (baseUrl, paramMap) workers; the map is passed by reference and read when
     * the worker runs.
     */
    private fun requestWithParamMap(baseUrl: String, paramMap: Map<String, String>, worker: (String, Map<String, String>) -> BesTVResult): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitBaseUrlParamMapResult(worker, baseUrl, paramMap, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitBaseUrlParamMapResult(worker: (String, Map<String, String>) -> BesTVResult, baseUrl: String, paramMap: Map<String, String>, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, worker.invoke(baseUrl, paramMap))
    }

    /**
     * Same pattern for (String, String) workers, used by position, tab page, category program,
     * update check and log file calls.
     */
    private fun requestTwoStringWorker(first: String, second: String, worker: (String, String) -> BesTVResult): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitUpdateConfigResult(worker, first, second, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitUpdateConfigResult(worker: (String, String) -> BesTVResult, first: String, second: String, emitter: ObservableEmitter<BesTVResult>) {
        val result = worker.invoke(first, second)
        // Every two-string request logs under the same fixed tag and text, whatever the worker
        // was.
        LogUtils.showLog("EpgDataPuller", "updateConfig, in updateconfig4 ${Thread.currentThread()}")
        this.emitResult(emitter, result)
    }

    /**
     * Another paramMap request, here through queryByBaseUrl.
     */
    fun queryByBaseUrl(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        return this.requestWithParamMap(baseUrl, paramMap, this.apiClient::queryByBaseUrl)
    }

    /**
     * Blocking on the calling thread, like fetchSync and postToServer below.
     */
    fun requestSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        return this.apiClient.requestSync(baseUrl, paramMap)
    }

    fun fetchSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        return this.apiClient.fetchSync(baseUrl, paramMap)
    }

    /**
     * Same helper as postByBaseUrl, with a different service method.
     */
    fun submitByBaseUrl(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        return this.requestWithParamMap(baseUrl, paramMap, this.apiClient::submitByBaseUrl)
    }

    fun sendByBaseUrl(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        return this.requestWithParamMap(baseUrl, paramMap, this.apiClient::sendByBaseUrl)
    }

    /**
     * Only the map is sent; the base address is left to queryWithParams.
     */
    fun queryWithParams(paramMap: Map<String, String>): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitWithParams(paramMap, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitWithParams(paramMap: Map<String, String>, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryWithParams(paramMap))
    }

    /**
     * Both strings are forwarded in order to queryProgramInCategory.
     */
    fun getProgramInCategory(categoryPath: String, programCode: String): Observable<BesTVResult> {
        return this.requestTwoStringWorker(categoryPath, programCode, this.apiClient::queryProgramInCategory)
    }

    /**
     * Detail variant of getProgramInCategory; it uses the same two-string helper.
     */
    fun getProgramDetailInCategory(categoryPath: String, programCode: String): Observable<BesTVResult> {
        return this.requestTwoStringWorker(categoryPath, programCode, this.apiClient::queryProgramDetailInCategory)
    }

    /**
     * Returns the raw Retrofit response on the calling thread. The caller owns the ResponseBody.
     */
    fun requestServerResponse(serverUrl: String): Response<ResponseBody> {
        return this.apiClient.requestServerResponse(serverUrl)
    }

    fun requestServerString(serverUrl: String, type: Int): String {
        return this.apiClient.requestServerString(serverUrl, type)
    }

    fun postToServer(type: Int, serverUrl: String, paramMap: Map<String, String>): BesTVResult {
        return this.apiClient.postToServer(type, serverUrl, paramMap)
    }

    /**
     * Looks the channel up in the launcher page-index map and returns -1 when it is absent.
     */
    fun getPageIndexInLauncher(channelCode: String): Int {
        val pageIndex = StreamDataCache.getChannelPageIndex()[channelCode]
        return pageIndex ?: -1
    }

    /**
     * Synchronous cache read only, keyed by package code and page index.
     */
    fun getChannelPageFromCache(packageCode: String, pageIndex: Int): ChannelPage? {
        return StreamDataCache.getChannelPage(packageCode, pageIndex)
    }

    /**
     * Starting point for every AuthParam built here: authRe, orderRe and queryM3uPlayList. The
     * fixed values are set first and each caller adds its own fields. A new object is made on
     * every call, so no state is shared between requests.
     */
    fun createAuthParam(): AuthParam {
        val authParam = AuthParam()
        authParam.setAppPlayProfile("111111")
        authParam.setSupportHLS(1)
        authParam.setIncludeExpireOrder(0)
        authParam.setBizType(1)
        authParam.setServiceType(1)
        authParam.setAuthType(0)
        return authParam
    }

    /**
     * A null from AuthenProxy becomes "". useLocal chooses between the local and the general
     * module-service lookup.
     */
    private fun getModuleServiceUrl(moduleKey: String, useLocal: Boolean): String {
        if (useLocal) {
            return AuthenProxy.getInstance().getLocalModuleService(moduleKey) ?: ""
        } else {
            return AuthenProxy.getInstance().getModuleService(moduleKey) ?: ""
        }
    }

    /**
     * Blocking reachability check on the calling thread.
     */
    fun isServerUrlValid(serverUrl: String): Boolean {
        return this.apiClient.isServerReachable(serverUrl)
    }

    /**
     * Runs on Schedulers.single(), so uploads made through this and uploadSTBLog share one thread
     * and run one at a time in subscription order.
     */
    fun uploadLog(serverUrl: String, type: Int, logContent: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitServerLogV1(serverUrl, type, logContent, emitter) }
                .subscribeOn(Schedulers.single())
    }

    private fun emitServerLogV1(serverUrl: String, type: Int, logContent: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.uploadLog(serverUrl, type, logContent))
    }

    /**
     * Returns "" in three cases: no update cache, a missing key, or a null value under the key.
     */
    fun getUpdateContentFromCache(contentType: String): String {
        LogUtils.debug("OttDataWorker", "getUpdataContentFromCache")
        val contentTypes = DataCache2.getInstance().getContentTypeUpdateCache()
        if (contentTypes != null) {
            if (contentTypes.containsKey(contentType)) {
                LogUtils.debug("OttDataWorker", "getUpdataContentFromCache containsKey " + contentTypes[contentType] as String?)
                return contentTypes[contentType] as String? ?: ""
            }
            return ""
        }
        LogUtils.error("OttDataWorker", "do not get update contenttypes")
        return ""
    }

    /**
     * The cache check happens when this method is called, not at subscription. With a cached map
     * the Observable has no subscribeOn, so it emits on the subscribing thread. Without a map, the
     * network path runs on io.
     */
    fun getUpdateContentTypes(): Observable<BesTVResult> {
        LogUtils.debug("OttDataWorker", "getUpdateContentTypes")
        val map = DataCache2.getInstance().getContentTypeUpdateCache()
        LogUtils.debug("OttDataWorker", "getUpdateContentTypes updateCache = $map")
        if (map != null) {
            return Observable.create<BesTVResult> { emitter -> this.emitUpdateContentTypes(map, emitter) }
                    .observeOn(Schedulers.trampoline())
        }
        return Observable.create<BesTVResult> { emitter -> this.emitUpdateContentTypesNetwork(emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitUpdateContentTypes(contentTypes: Map<*, *>, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, wrapSuccess(BesTVResult(), contentTypes))
    }

    /**
     * The map is cached only on success with a non-empty ContentScheduleMap. The raw network
     * result is emitted either way.
     */
    private fun emitUpdateContentTypesNetwork(emitter: ObservableEmitter<BesTVResult>) {
        val result = this.apiClient.queryUpdateContentTypes()
        LogUtils.debug("OttDataWorker", "getUpdateContentTypes result = $result")
        if (result.isSuccessed && result.resultObj is ContentScheduleMap) {
            val data = (result.resultObj as ContentScheduleMap).data
            LogUtils.debug("OttDataWorker", "getUpdateContentTypes data = $data")
            if (data.isEmpty() == false) {
                DataCache2.getInstance().setContentTypeUpdateCache(data)
            }
        }
        emitResult(emitter, result)
    }

    /**
     * The channel list always comes from the network.
     */
    fun getChannelList(): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitChannelList(emitter) }.subscribeOn(Schedulers.io())
    }

    private fun emitChannelList(emitter: ObservableEmitter<BesTVResult>) {
        emitResult(emitter, this.apiClient.queryChannelList())
    }

    /**
     * The search conditions (content types, areas, years) the filter screens offer.
     */
    fun fetchAppConfig(): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> emitResult(emitter, this.apiClient.querySearchCond()) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Drops the worker's own content cache (shortcuts and positions); the page caches are left.
     */
    fun clearCache() {
        this.cacheStore.clear()
    }

    /**
     * Finds which page of a channel package holds a channel. It checks two index maps before
     * fetching and caching the package.
     */
    fun getPageIndexInPackage(channelCode: String, packageCode: String): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getPageIndexInPackage,channelCode=$channelCode")
        return Observable.create<BesTVResult> { emitter -> this.emitPageIndexInPackage(channelCode, packageCode, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitPageIndexInPackage(channelCode: String, packageCode: String, emitter: ObservableEmitter<BesTVResult>) {
        // The launcher index map is tried first, then the all-channel map; the network is used
        // only when both miss.
        var pageIndex: Int? = StreamDataCache.getChannelPageIndex()[channelCode]
        LogUtils.showLog("OttDataWorker", "getPageIndexInPackage from ChannelInLauncher, pageIndex=" + (pageIndex ?: -1))
        if (pageIndex == null) {
            pageIndex = StreamDataCache.getAllChannelPageIndex()[channelCode]
            LogUtils.showLog("OttDataWorker", "getPageIndexInPackage from all Channel, pageIndex=" + (pageIndex ?: -1))
        }
        val result: BesTVResult
        if (pageIndex == null) {
            // The V2 package key uses queryChannelPagesV2 for just this channel. Any other key
            // fetches the whole package with the fixed page list "1,2,3".
            result = if (packageCode == "ChannelPackage_ChannelPageV2") this.apiClient.queryChannelPagesV2("1", channelCode, "")
            else this.apiClient.queryChannelPackage(packageCode, "1,2,3")
            val resultObj = result.resultObj
            if (resultObj != null) {
                if (packageCode == "ChannelPackage_ChannelPageV2") {
                    val serverTime = AuthenProxy.getInstance().serverTime
                    val channelPackage = resultObj as DomainChannelPackage
                    StreamDataCache.cacheChannelPages("ChannelPackage_ChannelPageV2", serverTime, channelPackage.channelPages, true)
                    StreamDataCache.cacheAllChannelPageIndex(channelPackage.channelPages)
                } else {
                    val serverTime = AuthenProxy.getInstance().serverTime
                    val channelPackage = resultObj as DomainChannelPackage
                    StreamDataCache.cacheChannelPackage(packageCode, serverTime, channelPackage)
                    StreamDataCache.cacheChannelPackageIndex(channelPackage)
                }
            }
            // The index is re-read from the all-channel map for both branches. If the channel was
            // not in the response, pageIndex stays null and the result carries a null object.
            pageIndex = StreamDataCache.getAllChannelPageIndex()[channelCode]
            result.resultObj = pageIndex
        } else {
            result = wrapSuccess(BesTVResult(), pageIndex)
        }
        LogUtils.showLog("OttDataWorker", "getPageIndexInPackage finally, pageIndex=" + (pageIndex ?: -1))
        LogUtils.showLog("OttDataWorker", "getPageIndexInPackage  retCode=" + result.retCode)
        this.emitResult(emitter, result)
    }

    fun getChannelPageV2(channelsV2Policy: String, channelCode: String, pageIndex: Int): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getChannelPageV2")
        return Observable.create<BesTVResult> { emitter -> this.emitChannelPageV2(pageIndex, channelsV2Policy, channelCode, emitter) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Resolves a V2 channel page, from cache when possible. PageEventSender is told about it
     * between onNext and onComplete.
     */
    private fun emitChannelPageV2(pageIndex: Int, channelsV2Policy: String, channelCode: String, emitter: ObservableEmitter<BesTVResult>) {
        var index: Int? = pageIndex
        // When channelsV2Policy is "1", the pageIndex argument is replaced by the channel's index
        // from the launcher map and then the all-channel map. A channel found in neither leaves
        // index null and skips the cache.
        if (channelsV2Policy == "1") {
            index = StreamDataCache.getChannelPageIndex()[channelCode]
            LogUtils.showLog("OttDataWorker", "getPageIndexInPackage from ChannelInLauncher, pageIndex=$pageIndex")
            if (index == null) {
                index = StreamDataCache.getAllChannelPageIndex()[channelCode]
                LogUtils.showLog("OttDataWorker", "getPageIndexInPackage from all Channel, pageIndex=$pageIndex")
            }
        }
        var channelPage: ChannelPage? = null
        if (index != null) {
            channelPage = StreamDataCache.getChannelPage("ChannelPackage_ChannelPageV2", index)
        }
        val result: BesTVResult
        if (channelPage == null) {
            // The request and the cache read-back both use the pageIndex argument, not the index
            // resolved above.
            result = this.apiClient.queryChannelPagesV2(channelsV2Policy, channelCode, "" + pageIndex)
            if (result.resultObj != null) {
                StreamDataCache.cacheChannelPages("ChannelPackage_ChannelPageV2", AuthenProxy.getInstance().serverTime, (result.resultObj as DomainChannelPackage).channelPages, true)
                StreamDataCache.cacheAllChannelPageIndex((result.resultObj as DomainChannelPackage).channelPages)
            }
            result.resultObj = StreamDataCache.getChannelPage("ChannelPackage_ChannelPageV2", pageIndex)
        } else {
            result = wrapSuccess(BesTVResult(), channelPage)
        }
        emitter.onNext(result)
        PageEventSender.sendChannelPage(result.resultObj as ChannelPage?)
        emitter.onComplete()
    }

    /**
     * Deferred on io. The work and the cache rules are in emitJxChannelMap.
     */
    fun getJxChannelMap(channelCodes: List<String>, useCache: Boolean): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitJxChannelMap(useCache, channelCodes, emitter) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * The cached map is used only when useCache is true and the cache returns non-null. On the
     * network path, a successful JxChannelSvrModel is replaced by its transformed map, which is
     * then cached. If transform returns null, the result is marked failed and nothing is cached.
     */
    private fun emitJxChannelMap(useCache: Boolean, channelCodes: List<String>, emitter: ObservableEmitter<BesTVResult>) {
        LogUtils.debug("OttDataWorker", "==> getJxChannelMap .useCache = $useCache .")
        var result = BesTVResult()
        var z = false
        if (useCache) {
            LogUtils.debug("OttDataWorker", "getJxChannelMap. useCache.")
            val map = JxOttCache.getChannelCache(channelCodes)
            if (map != null) {
                LogUtils.debug("OttDataWorker", "getJxChannelMap.cache is not null.")
                result.setSuccessReturn()
                result.resultObj = map
                z = true
            }
        }
        if (!z) {
            LogUtils.showLog("OttDataWorker", "getJxChannelMap. cache is invalid. fetch data by net.")
            result = this.apiClient.queryJxChannelMap(channelCodes)
            if (result.isSuccessed && result.resultObj != null && result.resultObj is JxChannelSvrModel) {
                // transform receives the requested channel codes, so the map built is tied to
                // exactly this request.
                val transformData = (result.resultObj as JxChannelSvrModel).transform(channelCodes)
                if (transformData != null) {
                    result.resultObj = transformData
                    JxOttCache.cacheChannel(transformData)
                } else {
                    result.setFailedReturn()
                }
            }
        }
        LogUtils.debug("OttDataWorker", "<== getJxChannelMap. ")
        this.emitResult(emitter, result)
    }

    /**
     * Both strings go to checkModuleUpdate in order.
     */
    fun checkModuleUpdate(moduleName: String, lastVersion: String): Observable<BesTVResult> {
        return this.requestTwoStringWorker(moduleName, lastVersion, this.apiClient::checkModuleUpdate)
    }

    /**
     * useCache defaults to true here, unlike getJxChannelMap, which has no default.
     */
    fun getJxCategoryMap(categoryCodes: List<String>, useCache: Boolean = true): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitJxCategoryMap(useCache, categoryCodes, emitter) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Same flow as emitJxChannelMap, using the category cache and a transform that takes no
     * arguments. A null transform marks the result failed and caches nothing.
     */
    private fun emitJxCategoryMap(useCache: Boolean, categoryCodes: List<String>, emitter: ObservableEmitter<BesTVResult>) {
        LogUtils.debug("OttDataWorker", "==> getJxCategoryMap .useCache = $useCache .")
        var result = BesTVResult()
        var z = false
        if (useCache) {
            LogUtils.debug("OttDataWorker", "getJxCategoryMap. useCache.")
            val map = JxOttCache.getCategoryCache(categoryCodes)
            if (map != null) {
                LogUtils.debug("OttDataWorker", "getJxCategoryMap. cache is not null.")
                result.setSuccessReturn()
                result.resultObj = map
                z = true
            }
        }
        if (!z) {
            LogUtils.showLog("OttDataWorker", "getJxCategoryMap. cache is invalid. fetch data by net.")
            result = this.apiClient.queryJxCategoryMap(categoryCodes)
            if (result.isSuccessed && result.resultObj != null && result.resultObj is JxCategorySvrModel) {
                val transformData = (result.resultObj as JxCategorySvrModel).transform()
                if (transformData != null) {
                    result.resultObj = transformData
                    JxOttCache.cacheCategory(transformData)
                } else {
                    result.setFailedReturn()
                }
            }
        }
        LogUtils.debug("OttDataWorker", "<== getJxCategoryMap.")
        this.emitResult(emitter, result)
    }

    /**
     * The server URL and the file path go to uploadLogFile on an io thread.
     */
    fun uploadLogFile(serverUrl: String, logFilePath: String): Observable<BesTVResult> {
        return this.requestTwoStringWorker(serverUrl, logFilePath, this.apiClient::uploadLogFile)
    }

    /**
     * No cache; each subscription queries the default content again.
     */
    fun getDefaultContent(): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitDefaultContent(emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitDefaultContent(emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryDefaultContent())
    }

    /**
     * Runs on the shared single thread, like uploadLog. The doOnSubscribe and doOnComplete hooks
     * only log the thread they run on.
     */
    fun uploadSTBLog(serverUrl: String, type: Int, logContent: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitServerLogV2(serverUrl, type, logContent, emitter) }
                .doOnComplete {
                    logUploadComplete()
                }
                .doOnSubscribe { disposable ->
                    logUploadSubscribe(disposable)
                }
                .subscribeOn(Schedulers.single())
    }

    private fun logUploadComplete() {
        LogUtils.showLog("OttDataWorker", "[${Thread.currentThread()}] OttDataWorker.uploadSTBLog.doOnComplete")
    }

    private fun logUploadSubscribe(disposable: Disposable) {
        LogUtils.showLog("OttDataWorker", "[${Thread.currentThread()}] OttDataWorker.uploadSTBLog.doOnSubscribe")
    }

    private fun emitServerLogV2(serverUrl: String, type: Int, logContent: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.uploadStbLog(serverUrl, type, logContent))
    }

    /**
     * Deferred on io; the cache and network rules are in emitNavPageV2Cached.
     */
    fun getNavPageResultV2(useCache: Boolean): Observable<BesTVResult> {
        LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 start useCache=$useCache")
        LogUtils.showLog("OttDataWorker", "getNavPageResultV2, useCache=$useCache")
        return Observable.create<BesTVResult> { emitter -> this.emitNavPageV2Cached(useCache, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitNavPageV2Cached(useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        if (useCache) {
            LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 start initNavPageV2")
            // The cache is initialised only when it will be read. With useCache false, the network
            // is always used.
            StreamDataCache.initNavPageV2()
            LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 end initNavPageV2")
        }
        var navPageResult: NavPageResultV2? = if (useCache) StreamDataCache.getNavPageResultV2() else null
        if (navPageResult != null) {
            LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 return")
            this.emitResult(emitter, wrapSuccess(BesTVResult(), navPageResult))
        } else {
            LogUtils.showLog("OttDataWorker", "getNavPageResult from cache fail....")
            LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 query network statr")
            val result = this.apiClient.queryNavPageResultV2()
            LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 query network end")
            if (result.resultObj != null) {
                val resultObj = result.resultObj
                if (resultObj != null && resultObj is NavPageResultV2) {
                    navPageResult = resultObj
                    // Filtering mutates the response in place, so both the emitted result and the
                    // cached copy lack invalid flows.
                    this.filterEmptyPageFlows(navPageResult)
                    LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 return")
                    this.emitResult(emitter, wrapSuccess(BesTVResult(), navPageResult))
                    LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 开始完整缓存")
                    // Full caching runs after the emit, so the subscriber is not delayed by it.
                    StreamDataCache.cacheNavPageResultV2(navPageResult, true)
                    LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 结束完整缓存")
                }
            } else {
                LogUtils.debug("StartTracer", "OttDataWorker getNavPageResultV2 return")
                // A null object from the network is emitted as the raw result, with its own
                // status.
                this.emitResult(emitter, result)
            }
        }
    }

    /**
     * Removes every flow whose isValid is false from both lists of the given result. It mutates
     * the result and returns nothing.
     */
    private fun filterEmptyPageFlows(pageResult: NavPageResultV2) {
        LogUtils.debug("OttDataWorker", "filterEmptyPageFlowGroup before navPageFlows size = " + pageResult.navPageFlows.size)
        val navPageFlows = pageResult.navPageFlows
        // Walking from the last index down means each removal only shifts entries already visited.
        // With [A, bad, C], removing index 1 leaves index 0 still to check.
        for (i in navPageFlows.size - 1 downTo 0) {
            val pair = navPageFlows[i]
            if (!pair.isValid) {
                LogUtils.debug("OttDataWorker", "filterEmptyPageFlowGroup invalid pair = " + pair.code)
                (pageResult.navPageFlows as MutableList<NavPageFlowPair>).remove(pair)
            }
        }
        LogUtils.debug("OttDataWorker", "filterEmptyPageFlowGroup after navPageFlows size = " + pageResult.navPageFlows.size)
        LogUtils.debug("OttDataWorker", "filterEmptyPageFlowGroup before otherPageFlows size = " + pageResult.otherPageFlows.size)
        val otherPageFlows = pageResult.otherPageFlows
        for (i in otherPageFlows.size - 1 downTo 0) {
            val pair = otherPageFlows[i]
            if (!pair.isValid) {
                LogUtils.debug("OttDataWorker", "filterEmptyPageFlowGroup invalid pair = " + pair.code)
                (pageResult.otherPageFlows as MutableList<NavPageFlowPair>).remove(pair)
            }
        }
        LogUtils.debug("OttDataWorker", "filterEmptyPageFlowGroup after otherPageFlows size = " + pageResult.otherPageFlows.size)
    }

    /**
     * Version-one navigation result; it follows the same cache-then-network shape as
     * getNavPageResultV2 but without filtering.
     */
    fun getNavPageResult(useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getNavPageResult, useCache=$useCache")
        return Observable.create<BesTVResult> { emitter -> this.emitNavPageResult(useCache, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitNavPageResult(useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        if (useCache) {
            StreamDataCache.initNavPage()
        }
        val navPageResult: NavPageResult? = if (useCache) StreamDataCache.getNavPageResult() else null
        if (navPageResult != null) {
            this.emitResult(emitter, wrapSuccess(BesTVResult(), navPageResult))
        } else {
            LogUtils.showLog("OttDataWorker", "getNavPageResult from cache fail....")
            val result = this.apiClient.queryNavPageResult()
            val resultObj = result.resultObj
            if (resultObj != null) {
                if (resultObj is NavPageResult) {
                    this.emitResult(emitter, wrapSuccess(BesTVResult(), resultObj))
                }
                // Caching happens after the emit, with the same second argument true as the V2
                // path.
                StreamDataCache.cacheNavPageResult(resultObj as NavPageResult, true)
            } else {
                this.emitResult(emitter, result)
            }
        }
    }

    /**
     * Deferred on io; the cache and network rules are in emitRankPageResult.
     */
    fun getRankPageResult(useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getRankPageResult, useCache=$useCache")
        return Observable.create<BesTVResult> { emitter -> this.emitRankPageResult(useCache, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitRankPageResult(useCache: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        // No init call is made before this read, unlike the two navigation loaders.
        val rankResult: RankNavPageResult? = if (useCache) StreamDataCache.getRankNavPageResult() else null
        val result: BesTVResult
        if (rankResult != null) {
            result = wrapSuccess(BesTVResult(), rankResult)
        } else {
            LogUtils.showLog("OttDataWorker", "getNavPageResult from cache fail....")
            result = this.apiClient.queryRankNavPage()
            val resultObj = result.resultObj
            if (resultObj != null) {
                StreamDataCache.updateRankNavPageResult(resultObj as RankNavPageResult)
            }
            // After an update, the result carries the cached copy read back from StreamDataCache,
            // not the raw response object.
            result.resultObj = StreamDataCache.getRankNavPageResult()
        }
        this.emitResult(emitter, result)
    }

    /**
     * useAlternative selects the second search endpoint. The other arguments go to either endpoint
     * unchanged.
     */
    fun searchByKeywords(keywords: String, pageIndex: Int, pageSize: Int, useAlternative: Boolean, searchOption: Boolean, searchType: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitSearchByKeywords(useAlternative, keywords, pageIndex, pageSize, searchOption, searchType, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitSearchByKeywords(useAlternative: Boolean, keywords: String, pageIndex: Int, pageSize: Int, searchOption: Boolean, searchType: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, if (!useAlternative) this.apiClient.searchByKeywords(keywords, pageIndex, pageSize, searchOption, searchType)
        else this.apiClient.searchByKeywordsAlternative(keywords, pageIndex, pageSize, searchOption, searchType))
    }

    /**
     * Same endpoint switch as searchByKeywords, without searchType.
     */
    fun searchKeywords(keywords: String, pageIndex: Int, pageSize: Int, useAlternative: Boolean, searchOption: Boolean): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitSearchKeywords(useAlternative, keywords, pageIndex, pageSize, searchOption, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitSearchKeywords(useAlternative: Boolean, keywords: String, pageIndex: Int, pageSize: Int, searchOption: Boolean, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, if (!useAlternative) this.apiClient.searchKeywords(keywords, pageIndex, pageSize, searchOption)
        else this.apiClient.searchKeywordsAlternative(keywords, pageIndex, pageSize, searchOption))
    }

    /**
     * The option map is sent with the paging values.
     */
    fun searchByOptions(options: Map<String, String>, pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitSearchByOptions(options, pageIndex, pageSize, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitSearchByOptions(options: Map<String, String>, pageIndex: Int, pageSize: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.searchByOptions(options, pageIndex, pageSize))
    }

    /**
     * Deferred on io. The playlist request is built in queryM3uPlayList.
     */
    fun getM3uPlayList(categoryCode: String, itemCodes: List<String>, itemType: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitM3uPlayList(categoryCode, itemCodes, itemType, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitM3uPlayList(categoryCode: String, itemCodes: List<String>, itemType: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.queryM3uPlayList(categoryCode, itemCodes, itemType))
    }

    /**
     * Unlike authRe, there is no try/catch here. An exception from AuthenProxy escapes the create
     * lambda, and RxJava turns it into onError.
     */
    private fun queryM3uPlayList(categoryCode: String, itemCodes: List<String>, itemType: Int): BesTVResult {
        val param = this.createAuthParam()
        param.setCategoryCode(categoryCode)
        param.setItemCodes(itemCodes)
        param.setItemType(itemType)
        return AuthenProxy.getInstance().getM3UPlayListRe(param, 30000L)
    }

    /**
     * starId is forwarded to queryStarInfo; no cache is involved.
     */
    fun getStarInfo(starId: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitStarInfo(starId, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitStarInfo(starId: String, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryStarInfo(starId))
    }

    /**
     * The licence text shown over a recommended program.
     */
    fun getProgramLicences(programCode: String): Observable<BesTVResult> {
        return this.requestWithStringWorker(programCode, this.apiClient::queryProgramLicences)
    }

    /**
     * The item code goes straight to queryItem on an io thread.
     */
    fun getItem(itemCode: String): Observable<BesTVResult> {
        return this.requestWithStringWorker(itemCode, this.apiClient::queryItem)
    }

    /**
     * Direct network call through the string helper.
     */
    fun getCategoryPage(categoryCode: String): Observable<BesTVResult> {
        return this.requestWithStringWorker(categoryCode, this.apiClient::queryCategoryPage)
    }

    /**
     * The last update time is passed as a string, as given.
     */
    fun getUpdates(lastUpdateTime: String): Observable<BesTVResult> {
        return this.requestWithStringWorker(lastUpdateTime, this.apiClient::queryUpdates)
    }

    /**
     * The parameter list goes to queryCategoryPrograms in one request.
     */
    fun queryCategoryPrograms(programParam: List<CategoryProgramParam>): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitCategoryPrograms(programParam, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitCategoryPrograms(programParam: List<CategoryProgramParam>, emitter: ObservableEmitter<BesTVResult>) {
        val result = this.apiClient.queryCategoryPrograms(programParam)
        // A null service result is replaced by an empty BesTVResult, so the subscriber always gets
        // a value.
        this.emitResult(emitter, result ?: BesTVResult())
    }

    /**
     * Paging values go to queryPagedList unchanged.
     */
    fun getPagedList(pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitPagedList(pageIndex, pageSize, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitPagedList(pageIndex: Int, pageSize: Int, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.queryPagedList(pageIndex, pageSize))
    }

    /**
     * Emits one page of AI-recommended programs for a channel. It defaults to page 1 and a page
     * size of 10.
     */
    fun getRecmdProgramPage(channel: Channel, pageIndex: Int = 1, pageSize: Int = 10): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getRecmdProgramPage")
        return Observable.create<BesTVResult> { emitter -> this.emitRecmdProgramPage(channel, pageIndex, pageSize, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitRecmdProgramPage(channel: Channel, pageIndex: Int, pageSize: Int, emitter: ObservableEmitter<BesTVResult>) {
        val result: BesTVResult
        // Both aiContentType and aiSource must be non-blank for any lookup. needAiRecmd is then
        // required non-null by the !!.
        if (!channel.aiContentType.isNullOrBlank() && !channel.aiSource.isNullOrBlank()) {
            val page = StreamDataCache.getRecmdProgramPage(channel.code, pageIndex, channel.needAiRecmd!!)
            if (page == null) {
                LogUtils.showLog("OttDataWorker", "getRecmdProgramPage from cache fail, channelCode=" + channel.code)
                result = this.apiClient.queryChannelRecommendPrograms(channel.code, channel.aiContentType!!, "12", "cf", pageSize, channel.aiSource!!)
                val resultObj = result.resultObj
                if (resultObj != null) {
                    StreamDataCache.cacheRecmdProgram(channel, pageIndex, resultObj as RecommendProgram, AuthenProxy.getInstance().serverTime)
                }
                // The page is read back from the cache after caching, so a response that lacks
                // pageIndex yields null, and then no event is posted.
                result.resultObj = StreamDataCache.getRecmdProgramPage(channel.code, pageIndex, channel.needAiRecmd!!)
            } else {
                result = wrapSuccess(BesTVResult(), page)
            }
            if (result.isSuccessed && result.resultObj != null) {
                val event = ProgramPageEvent(programPage = result.resultObj as ProgramPage, channelCode = channel.code, pageIndex = pageIndex)
                LogUtils.debug("OttDataWorker", "track launcher play code = " + channel.code + " getRecmdProgramPage event = "
                        + (result.resultObj as ProgramPage).content())
                EventBus.getDefault().post(event)
            }
            emitter.onNext(result)
            emitter.onComplete()
            return
        }
        // Channels without an AI content type or source get an empty ProgramPage as success, with
        // no request and no event.
        result = wrapSuccess(BesTVResult(), ProgramPage())
        emitter.onNext(result)
        emitter.onComplete()
    }

    /**
     * Deferred on io; the cache and network rules are in emitIPMDisplayTypes.
     */
    fun getIPMDisplayTypes(): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitIPMDisplayTypes(emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitIPMDisplayTypes(emitter: ObservableEmitter<BesTVResult>) {
        val map = DataCache2.getInstance().getIpmDisplayTypes()
        var result: BesTVResult
        // An empty map counts as missing and triggers the config query.
        if (map != null && !map.isEmpty()) {
            result = wrapSuccess(BesTVResult(), map)
        } else {
            LogUtils.showLog("OttDataWorker", "getIPMDisplayTypes from cache fail....")
            try {
                val info = this.apiClient.queryIpmConfig()
                // One config query fills both the display types and the third-party sources in
                // DataCache2. A later getIPMThirdSource can then answer from cache, and the
                // reverse also holds.
                DataCache2.getInstance().setIpmThirdSources(info.data?.third_name)
                DataCache2.getInstance().setIpmDisplayTypes(info.data?.display_type)
                result = wrapSuccess(BesTVResult(), info.data?.display_type)
            } catch (e: Exception) {
                // Exceptions from the config query become an exception-marked result instead of an
                // Rx error.
                result = BesTVResult()
                result.setExceptionReturn(e)
            }
        }
        this.emitResult(emitter, result)
    }

    /**
     * Deferred on io; the cache and network rules are in emitIPMThirdSource.
     */
    fun getIPMThirdSource(): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitIPMThirdSource(emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitIPMThirdSource(emitter: ObservableEmitter<BesTVResult>) {
        val map = DataCache2.getInstance().getIpmThirdSources()
        var result: BesTVResult
        // Mirror of emitIPMDisplayTypes that emits the third-party sources instead.
        if (map != null && !map.isEmpty()) {
            result = wrapSuccess(BesTVResult(), map)
        } else {
            LogUtils.showLog("OttDataWorker", "getIPMThirdSource from cache fail....")
            try {
                val info = this.apiClient.queryIpmConfig()
                DataCache2.getInstance().setIpmThirdSources(info.data?.third_name)
                DataCache2.getInstance().setIpmDisplayTypes(info.data?.display_type)
                result = wrapSuccess(BesTVResult(), info.data?.third_name)
            } catch (e: Exception) {
                result = BesTVResult()
                result.setExceptionReturn(e)
            }
        }
        this.emitResult(emitter, result)
    }

    /**
     * Only contentTypes, sceneID and recmdMethod are required. The defaults give aiSource "1", and
     * empty program and page-flow codes.
     */
    fun queryRecommendProgram(programCodes: String = "", contentTypes: String, sceneID: String, recmdMethod: String, aiSource: String = "1", keepContentTypes: Boolean = false, pageFlowCode: String = ""): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitRecommendProgram(contentTypes, keepContentTypes, programCodes, sceneID, recmdMethod, aiSource, pageFlowCode, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitRecommendProgram(contentTypes: String, keepContentTypes: Boolean, programCodes: String, sceneID: String, recmdMethod: String, aiSource: String, pageFlowCode: String, emitter: ObservableEmitter<BesTVResult>) {
        var types = contentTypes
        // in child or education mode the content types follow the current mode
        if (!keepContentTypes) {
            if (ModeProxy.isChildMode()) {
                types = "children"
            } else if (ModeProxy.isEducationMode()) {
                types = "education"
            }
        }
        // The fixed 16 is passed to queryRecommendProgram as given, whatever the caller's
        // arguments.
        this.emitResult(emitter, this.apiClient.queryRecommendProgram(programCodes, types, sceneID, recmdMethod, 16, aiSource, pageFlowCode))
    }

    /**
     * No subscribeOn, so the cache split and any network request run on the thread that
     * subscribes.
     */
    fun querySchedulePrograms(scheduleProgramRequests: List<ScheduleProgramRequest>): Observable<List<ScheduleProgram>> {
        LogUtils.debug("OttDataWorker", "querySchedulePrograms scheduleProgramRequests = $scheduleProgramRequests")
        return Observable.create<List<ScheduleProgram>> { emitter -> this.emitSchedulePrograms(scheduleProgramRequests, emitter) }
    }

    /**
     * Splits requests into cache hits and misses by uniqueKey. The hits are emitted as one list,
     * then the fetched misses as a second list, so a subscriber can receive two onNext calls.
     */
    private fun emitSchedulePrograms(scheduleProgramRequests: List<ScheduleProgramRequest>, emitter: ObservableEmitter<List<ScheduleProgram>>) {
        LogUtils.debug("OttDataWorker", "querySchedulePrograms start scheduleProgramRequests = $scheduleProgramRequests")
        val cacheMiss = emptyList<ScheduleProgramRequest>().toMutableList()
        val cacheHit = emptyList<ScheduleProgram>().toMutableList()
        for (request in scheduleProgramRequests) {
            val program = this.scheduleCache.getProgram(request.uniqueKey)
            if (program != null) {
                cacheHit.add(program)
                continue
            }
            cacheMiss.add(request)
        }
        LogUtils.debug("OttDataWorker", "querySchedulePrograms cache hit = $cacheHit")
        LogUtils.debug("OttDataWorker", "querySchedulePrograms cache miss = $cacheMiss")
        // No list is emitted when nothing hit. For an empty request list, the next check completes
        // with no values at all.
        if (!cacheHit.isEmpty()) {
            emitter.onNext(cacheHit)
        }
        // When every request hit the cache, the stream completes without touching the network.
        if (cacheMiss.isEmpty()) {
            emitter.onComplete()
            return
        }
        // The concatenated keys are built only for the log line below.
        var cacheMissProgramCodeString = ""
        for (request in cacheMiss) {
            cacheMissProgramCodeString = cacheMissProgramCodeString + request.uniqueKey
        }
        LogUtils.debug("OttDataWorker", "[querySchedulePrograms], cacheMissProgramCodeString:$cacheMissProgramCodeString")
        // A null service result becomes an empty BesTVResult, which then fails the success check.
        val result = this.apiClient.querySchedulePrograms(ScheduleRequest(cacheMiss)) ?: BesTVResult()
        if (result.isSuccessed && result.resultObj is ScheduleProgramList) {
            val programs = (result.resultObj as ScheduleProgramList).programs
            LogUtils.debug("OttDataWorker", "querySchedulePrograms query network success = $programs")
            // The fetched programs are emitted before they are cached one by one in scheduleCache.
            emitter.onNext(programs)
            for (program in programs) {
                this.scheduleCache.cacheProgram(program)
            }
            LogUtils.debug("OttDataWorker", "querySchedulePrograms cache network program complete")
            LogUtils.debug("OttDataWorker", "querySchedulePrograms complete")
            emitter.onComplete()
        } else {
            LogUtils.debug("OttDataWorker", "querySchedulePrograms query network fail")
            emitter.onError(NetworkErrorException("querySchedulePrograms query network fail"))
            emitter.onComplete()
        }
    }

    /**
     * No subscribeOn, so the cache read or network call runs on the subscribing thread.
     */
    fun getModeMenuResult(menuCode: String, useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getModeMenuResult, menuCode = $menuCode, useCache=$useCache")
        return Observable.create<BesTVResult> { emitter -> this.emitModeMenuResult(useCache, menuCode, emitter) }
    }

    private fun emitModeMenuResult(useCache: Boolean, menuCode: String, emitter: ObservableEmitter<BesTVResult>) {
        // A cached menu is looked up by menuCode only when useCache is true.
        val cached: ModeMenuResult? = if (useCache) StreamDataCache.getMenuResultMap()[menuCode] else null
        val result: BesTVResult
        if (cached != null) {
            result = wrapSuccess(BesTVResult(), cached)
        } else {
            LogUtils.showLog("OttDataWorker", "getModeMenuResult from cache fail....")
            result = this.apiClient.queryModeMenu(menuCode)
            val resultObj = result.resultObj
            if (resultObj != null && resultObj is ModeMenuResult) {
                // The map returned by getMenuResultMap is written directly, so later calls with
                // useCache see this result.
                StreamDataCache.getMenuResultMap()[menuCode] = resultObj
            }
        }
        this.emitResult(emitter, result)
    }

    /**
     * No subscribeOn; same threading as getModeMenuResult.
     */
    fun getModePageResult(modeCodes: String, useCache: Boolean): Observable<BesTVResult> {
        LogUtils.showLog("OttDataWorker", "getModePageResult, modeCodes = $modeCodes, useCache=$useCache")
        return Observable.create<BesTVResult> { emitter -> this.emitModePageResult(useCache, modeCodes, emitter) }
    }

    private fun emitModePageResult(useCache: Boolean, modeCodes: String, emitter: ObservableEmitter<BesTVResult>) {
        val cached: ModePageResult? = if (useCache) StreamDataCache.getPageResultMap()[modeCodes] else null
        val result: BesTVResult
        if (cached != null) {
            result = wrapSuccess(BesTVResult(), cached)
        } else {
            LogUtils.showLog("OttDataWorker", "getModePageResult from cache fail....")
            result = this.apiClient.queryModePage(modeCodes)
            val resultObj = result.resultObj
            if (resultObj != null && resultObj is ModePageResult) {
                // Stored under the full modeCodes string, so a different combination of codes is a
                // separate entry.
                StreamDataCache.getPageResultMap()[modeCodes] = resultObj
            }
        }
        this.emitResult(emitter, result)
    }

    /**
     * No subscribeOn, and unlike querySchedulePrograms, scheduleCache is neither read nor filled.
     */
    fun querySchedules(programParam: List<Schedule>): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitSchedules(programParam, emitter) }
    }

    private fun emitSchedules(programParam: List<Schedule>, emitter: ObservableEmitter<BesTVResult>) {
        val list = ArrayList<ScheduleProgramRequest>()
        for (schedule in programParam) {
            // Each Schedule becomes a request built from its category code and item code.
            list.add(ScheduleProgramRequest(schedule.categoryCode, schedule.itemCode))
        }
        val result = this.apiClient.querySchedulePrograms(ScheduleRequest(list))
        this.emitResult(emitter, result ?: BesTVResult())
    }

    /**
     * The batch parameters go to batchSearch in one request.
     */
    fun batchSearch(param: BatchSearchParams): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitBatchSearch(param, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitBatchSearch(param: BatchSearchParams, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.batchSearch(param))
    }

    /**
     * Fire-and-forget cleanup. delaySubscription holds the start back 60 seconds, and the returned
     * Disposable is not kept, so the check cannot be cancelled from here.
     */
    fun checkFloorFileExist() {
        LogUtils.debug("OttDataWorker", "refreshData checkFloorFileExist")
        Observable.create<Int> { emitter -> this.emitFloorFileCheck(emitter) }
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .delaySubscription(60L, TimeUnit.SECONDS)
                .subscribe()
    }

    /**
     * removeStaleFloorFiles does the work. The single value emitted afterwards carries no meaning.
     */
    private fun emitFloorFileCheck(emitter: ObservableEmitter<Int>) {
        LogUtils.debug("OttDataWorker", "refreshData checkFloorFileExist start")
        StreamDataCache.removeStaleFloorFiles()
        LogUtils.debug("OttDataWorker", "refreshData checkFloorFileExist finish")
        emitter.onNext(0)
    }

    /**
     * The retrieve request object is forwarded as is.
     */
    fun retrieve(requestParam: RetrieveRequest): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { emitter -> this.emitRetrieve(requestParam, emitter) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitRetrieve(requestParam: RetrieveRequest, emitter: ObservableEmitter<BesTVResult>) {
        this.emitResult(emitter, this.apiClient.retrieve(requestParam))
    }



    /**
     * The Ref classes below wrap one call each as a Kotlin function object. They can be handed to
     * requestWithStringWorker, requestWithParamMap, requestTwoStringWorker or requestWithIntWorker
     * in place of a method reference.
     */
    class QueryActMsqRef(private val dataService: NetworkDataService):
        (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return dataService.queryActMsg(p)
        }

    }

    /**
     * Unlike most refs here, this goes through OttDataWorker's own queryCategory, not straight to
     * NetworkDataService.
     */
    class QueryCategoryRef(private val worker: OttDataWorker):
        (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return worker.queryCategory(p)
        }
    }

    /**
     * Calls back into the worker's cache-first queryCategoryItem, not the service.
     */
    class  QueryCategoryItemRef(private val worker: OttDataWorker): (String) -> BesTVResult {
         override fun invoke(p: String): BesTVResult {
            return worker.queryCategoryItem(p)
        }
    }

    /**
     * Adapts fetchLauncherPagesData to the (String) -> BesTVResult shape.
     */
    class  FetchLauncherPagesRef(private val dataService: NetworkDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return dataService.fetchLauncherPagesData(p)
        }

    }

    /**
     * Two-string adapter for fetchLauncherUiLayout, matching requestTwoStringWorker.
     */
    class   FetchLauncherUiLayoutRef(private val dataService: NetworkDataService): (String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return dataService.fetchLauncherUiLayout(p1, p2)
        }
    }

    /**
     * Adapts fetchLoopItemsForLauncher to the single-string shape.
     */
    class   FetchLoopItemsRef(private val dataService: NetworkDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return dataService.fetchLoopItemsForLauncher(p)
        }
    }

    /**
     * Adapts queryMessages to the single-string shape.
     */
    class   QueryMessagesRef(private val dataService: NetworkDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return dataService.queryMessages(p)
        }
    }

    /**
     * Adapts fetchPageDataHash to the single-string shape.
     */
    class   FetchPageDataHashRef(private val dataService: NetworkDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return dataService.fetchPageDataHash(p)
        }
    }


    /**
     * Adapts queryProgramCategory to the single-string shape.
     */
    class  QueryProgramCategoryRef(private val dataService: NetworkDataService):  (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return dataService.queryProgramCategory(p)
        }

    }

    /**
     * getCategoryRemote creates a new instance of this on each call.
     */
    class    QueryRetrieveConditionsRef(private val dataService: NetworkDataService): (String) -> BesTVResult {
        override fun invoke(p: String): BesTVResult {
            return dataService.queryRetrieveConditions(p)
        }
    }

    /**
     * (String, Map) adapter for getUserInfo, matching requestWithParamMap.
     */
    class GetUserInfoRef(private val dataService: NetworkDataService):
        (String, Map<String, String>) -> BesTVResult {
        override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
            return dataService.getUserInfo(p1, p2)
        }

    }

    /**
     * Like QueryCategoryRef, this calls back into OttDataWorker rather than NetworkDataService.
     */
    class GetPositionDataRef(private val worker: OttDataWorker):(String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return worker.getPosition(p1, p2)
        }
    }


    // Reloads a page's floors from the network and caches them.
    class PageCacheRefreshTask(private val funName: String, private val pageCode: String, private val worker: OttDataWorker):
        (AnkoAsyncContext<OttDataWorker>) -> Unit {
        /**
         * The AnkoAsyncContext argument is ignored. The task calls queryNormalFloors2 and caches
         * through cacheNormalFloor only when the result succeeded with a non-null object. Nothing
         * is returned to any subscriber.
         */
        override fun invoke(p: AnkoAsyncContext<OttDataWorker>) {
            LogUtils.showLog(
                "OttDataWorker", "switch tab " + funName
                        + ", has cache but cache is invalid,query epg"
            )
            LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage query network start $pageCode")
            val result = worker.apiClient.queryNormalFloors2(pageCode)
            LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage query network end $pageCode")
            if (result.isSuccessed) {
                LogUtils.showLog(
                    "OttDataWorker", "switch tab " + funName + ", has cache,query Epg"
                            + " success...."
                )
                val res = result.resultObj
                if (res != null) {
                    LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage cache network start $pageCode")
                    StreamDataCache.cacheNormalFloor(pageCode, res as ScreenResponse?)

                    LogUtils.debug("StartTracer", "OttDataWorker loadFloorDataByPage cache network end $pageCode")
                }
            }
        }

    }


    // Reloads a page's rank floors from the network and caches them.
    class PageEpgRefreshTask(private val funName: String, private val worker: OttDataWorker, private val pageCode: String
    ):
        (AnkoAsyncContext<OttDataWorker>) -> Unit {
        /**
         * Rank counterpart of PageCacheRefreshTask. It uses queryRankFloors2 but caches through
         * the same cacheNormalFloor, under the same success and non-null conditions.
         */
        override fun invoke(p: AnkoAsyncContext<OttDataWorker>) {
            LogUtils.showLog(
                "OttDataWorker", funName
                        + ", has cache but cache is invalid,query epg"
            )
            val result = worker.apiClient.queryRankFloors2(pageCode)
            if (result.isSuccessed) {
                LogUtils.showLog(
                    "OttDataWorker", funName + ", has cache,query Epg" + " success...."
                )
                val res = result.resultObj
                if (res != null) {
                    StreamDataCache.cacheNormalFloor(pageCode, res as ScreenResponse?)

                }
            }
        }

    }

    /**
     * (String, Map) adapter for logout, matching requestWithParamMap.
     */
    class LogoutRef(private val dataService: NetworkDataService):
        (String, Map<String, String>) -> BesTVResult {
        override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
            return dataService.logout(p1, p2)
        }
    }

    /**
     * (String, Map) adapter for orderListInfo.
     */
    class OrderListInfoRef(private val dataService: NetworkDataService) :
        (String, Map<String, String>) -> BesTVResult {
        override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
            return dataService.orderListInfo(p1, p2)
            }
    }


    /**
     * (String, Map) adapter for phoneLogon.
     */
    class PhoneLogonRef(private val dataService: NetworkDataService): (String, Map<String, String>) -> BesTVResult {
       override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
        return dataService.phoneLogon(p1, p2)
            }
    }

    /**
     * Two-string adapter for queryConfig.
     */
    class QueryConfigRef(private val dataService: NetworkDataService): (String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return dataService.queryConfig(p1, p2)
            }
    }

    /**
     * Two-string adapter for queryProgramDetail.
     */
    class  QueryProgramDetailRef(private val dataService: NetworkDataService):  (String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return dataService.queryProgramDetail(p1, p2)
            }
    }

    /**
     * Two-string adapter for queryProgramExt.
     */
    class QueryProgramExtRef(private val dataService: NetworkDataService):(String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return dataService.queryProgramExt(p1, p2)
            }
    }

    /**
     * (String, Int) adapter that fits requestWithIntWorker.
     */
    class   QueryProgramPreviewRef(private val dataService: NetworkDataService):  (String, Int) -> BesTVResult {
        override fun invoke(p1: String, p2: Int): BesTVResult {
            return dataService.queryProgramPreview(p1, p2)
            }
    }

    /**
     * (String, Map) adapter for sendSmsCode.
     */
    class   SendSmsCodeRef(private val dataService: NetworkDataService):  (String, Map<String, String>) -> BesTVResult {
        override fun invoke(p1: String, p2: Map<String, String>): BesTVResult {
            return dataService.sendSmsCode(p1, p2)
        }
    }

    /**
     * Two-string adapter for uploadDiagnosisLog.
     */
    class UploadDiagnosisLogRef(private val dataService: NetworkDataService):(String, String) -> BesTVResult {
        override fun invoke(p1: String, p2: String): BesTVResult {
            return dataService.uploadDiagnosisLog(p1, p2)
            }
    }
}
