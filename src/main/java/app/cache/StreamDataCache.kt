/*
 * Holds the launcher's stream data (tabs, floors, home screens, navigation results, channel pages
 * and program pages) in memory and mirrors much of it to JSON files under StoragePaths. Server
 * responses enter through the cache* methods. These convert domain objects into ChannelPage and
 * ProgramPage units stamped with a cache time, put them in LRU maps and often write them to disk.
 * The get* methods first check memory, then fall back to the matching file. They return a unit
 * only while AuthenProxy's server time minus its cache time is below the configured period. A set
 * of page flow codes taken from the navigation result controls which floor files are written and
 * which survive cleanup. A page index map built from channel pages tells getChannelPageByChannel
 * which page holds a given channel.
 */
package app.cache

import android.text.TextUtils
import android.util.LruCache
import com.lanvezo.ott.data.entity.mode.ModeMenuResult
import com.lanvezo.ott.data.entity.mode.ModePageResult
import com.lanvezo.ott.data.entity.stream.Channel
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.HomeScreen
import com.lanvezo.ott.data.entity.stream.NavPageResult
import com.lanvezo.ott.data.entity.stream.NavPageResultV2
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.RankNavPageResult
import com.lanvezo.ott.data.entity.stream.RecommendProgram
import com.lanvezo.ott.data.entity.stream.Tab
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPage
import com.lanvezo.ott.data.entity.stream.domain.DomainProgramPage
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.entity.stream.domain.SmartScreenResponseV2
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import app.util.StoragePaths
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object StreamDataCache {

    var tabs: List<Tab> = emptyList()
    /**
     * Set to the first tab of the last smart screen response, cleared by clearStreamCache, read
     * through getCurrentTabAndFloor.
     */
    var currentTab: Tab? = null
    /**
     * Screen most recently stored by cacheNormalFloor. getHomeScreen hands it out only while it is
     * within floorCacheSeconds of its cache time.
     */
    private var homeScreen: HomeScreen? = null

    var floors: List<Floor> = emptyList()
    var currentFloor: Floor? = null

    /**
     * Lifetime of channel and program pages, in memory and on disk, checked by isCacheValid:
     * 2*60*60 = 7200 seconds.
     */
    var pageCacheSeconds = 2 * 60 * 60
    /**
     * Lifetime of home screens, nav page results and rank results. setFloorCachePeriod keeps it at
     * 300 or more, but assigning this public var directly bypasses that floor.
     */
    var floorCacheSeconds = 5 * 60

    /**
     * Handed out as the live mutable maps by getPageResultMap and getMenuResultMap, so callers
     * fill and read them directly.
     */
    private val pageResultMap: MutableMap<String, ModePageResult> = emptyMap<String, ModePageResult>().toMutableMap()
    private val menuResultMap: MutableMap<String, ModeMenuResult> = emptyMap<String, ModeMenuResult>().toMutableMap()

    private var navPageResult: NavPageResult? = null
    /**
     * Page flow codes of the last nav page result, from V1 or V2, whichever was updated last.
     * cacheNormalFloor writes a floor file only for these codes, and removeStaleFloorFiles deletes
     * floor files for any other code.
     */
    private val navPageFlowCodes: MutableList<String> = emptyList<String>().toMutableList()
    /**
     * Home screens keyed by page code. Nothing in this object removes entries, and
     * clearStreamCache leaves this map intact.
     */
    private val homeScreenCache = HashMap<String, HomeScreen>()

    /**
     * Keys are "packageCode_pageIndex". LruCache counts each entry as one by default, so at most
     * 12 channel pages stay and the least recently used is evicted.
     */
    private var channelPageCache = LruCache<String, ChannelPage>(12)
    /**
     * Normal pages use "channelCode_pageIndex" and recommended pages use
     * "channelCode_pageIndex_recmdIndex", both sharing the same 12-entry limit.
     */
    private var programPageCache = LruCache<String, ProgramPage>(12)

    /**
     * Channel code to the index of the channel page containing it. Only live channels and channels
     * that came with program pages are entered.
     */
    private var channelPageIndex = HashMap<String, Int>()
    /**
     * Channels that had program pages and needAiRecmd == 1. For these, getProgramPage tries the
     * recommended page before the normal one.
     */
    private val recmdChannelCodes: MutableList<String> = emptyList<String>().toMutableList()

    private var rankNavPageResult: RankNavPageResult? = null

    private var navPageResultV2: NavPageResultV2? = null
    /**
     * Channel code to page index for every channel passed to cacheAllChannelPageIndex, with no
     * live or program-page filter.
     */
    private var allChannelPageIndex = HashMap<String, Int>()
    /**
     * Channel code to (name, templCode). Used to name program pages when the DomainChannel
     * carrying them has an empty templCode.
     */
    private var channelTemplates = HashMap<String, Pair<String, String>>()

    //检查本地缓存文件大小，大于10M清除所有stream文件
    private fun checkLocalCacheSize() {
        try {
            // Folder size divided by 1024 gives KB. Any throwable from measuring or deleting is
            // caught and printed, so the caller continues either way.
            val cacheFileSize: Long = FileUtils.getFolderSize(StoragePaths.streamDir) / 1024
            LogUtils.showLog(tag, "checkLocalCacheSize,cacheFileSize=$cacheFileSize KB")
            val maxSize: Long = 10240
            // 10240 KB is 10 MB. Above that, the whole streamDir is cleared, which takes every
            // saved channel and program page file with it.
            if (cacheFileSize > maxSize) {
                deleteCacheDir()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun initLocalStreamAsync() {
        // Runs the whole load on an io thread and returns immediately. Any throwable inside the
        // lambda goes to the error callback, which only logs and prints it.
        Observable.create { emitter: ObservableEmitter<Any> ->
            LogUtils.showLog(tag, "initLocalStream")
            // 检查本地缓存Stream文件大小
            checkLocalCacheSize()
            // A missing or empty file is handed to the JSON parser. cacheSmartFloorV2 accepts a
            // null response and then only logs.
            val smartFloorStr = FileUtils.readFile(StoragePaths.smartFloorV2File)
            val smartFloorV2 =
                JsonUtils.ObjFromJson(smartFloorStr, SmartScreenResponseV2::class.java)
            // saveToLocalFile is false so the file just read is not written back. Channel pages
            // are keyed under this fixed package code, so later lookups must use the same string.
            cacheSmartFloorV2(smartFloorV2, "ChannelPackage_ChannelPageV2", false)
            emitter.onNext(Unit)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .subscribe({ LogUtils.showLog(tag, "initLocalStream finished!") }) { throwable: Throwable ->
                LogUtils.showLog(tag, "initLocalStream failed!")
                throwable.printStackTrace()
            }
    }


    /**
     * Resets the current tab, floor and home screen and empties both LRU caches. The index maps,
     * nav results, homeScreenCache and all files on disk are left as they are.
     */
    fun clearStreamCache() {
        LogUtils.debug(tag, "clearStreamCache")


        currentFloor = null
        currentTab = null
        homeScreen = null

        channelPageCache.evictAll()
        programPageCache.evictAll()
    }

    /**
     * Records the template before caching program pages, because cacheDomainProgramPages falls
     * back to channelTemplates when templCode is empty. Caching those program pages also writes
     * them to disk.
     */
    private fun domainChannel2Channel(domainChannel: DomainChannel, cacheTime: Long): Channel {
        cacheChannelTemplate(domainChannel.code, domainChannel.name, domainChannel.templCode)
        cacheDomainProgramPages(domainChannel.code, domainChannel, cacheTime)
        return Channel(
            domainChannel.code, domainChannel.name, domainChannel.templCode, domainChannel.count,
            domainChannel.needAiRecmd, domainChannel.aiContentType, domainChannel.aiSource, domainChannel.markUrl,
            domainChannel.page, domainChannel.isLive
        )
    }

    /**
     * Converting each channel also caches its program pages, and every resulting unit carries the
     * same cacheTime as the channel page.
     */
    private fun domainChannelPage2ChannelPage(
        packageCode: String,
        cacheTime: Long,
        domainChannelPage: DomainChannelPage
    ): ChannelPage {
        val channels = domainChannelPage.channels.map { domainChannel2Channel(it, cacheTime) }
        return ChannelPage(
            packageCode,
            domainChannelPage.pageIndex,
            domainChannelPage.hasNext,
            domainChannelPage.total,
            channels,
            cacheTime
        )
    }

    private fun domainProgramPage2ProgramPage(
        channelCode: String,
        channelName: String,
        templCode: String,
        domainProgramPage: DomainProgramPage,
        cacheTime: Long
    ): ProgramPage {
        return ProgramPage(
            channelCode,
            channelName,
            templCode,
            domainProgramPage.pageIndex,
            domainProgramPage.hasNext,
            domainProgramPage.programs,
            cacheTime
        )
    }

    /**
     * A null response changes nothing. Otherwise it indexes channel pages, picks the first tab and
     * floor as current, and caches channel pages in memory only.
     */
    fun cacheSmartFloorV2WithNoCache(
        smartScreenResponseV2: SmartScreenResponseV2?,
        packageCode: String
    ) {
        LogUtils.showLog(tag, "cacheSmartFloorV2WithNoCache start")
        if (smartScreenResponseV2 != null) {
            // 缓存首页各个频道的PageIndex
            cacheChannelPageIndex(smartScreenResponseV2.channelPages)

            val navTab = smartScreenResponseV2.tabs
            currentTab =
                if (navTab != null) {
                    navTab.firstOrNull()
                } else {
                    null
                }
            val flows = smartScreenResponseV2.floors
            val firstFloor =
                if (flows != null) {
                    flows.firstOrNull()
                } else {
                    null
                }
            currentFloor = firstFloor
            // The first floor's cacheTime stamps every page. With no floors, server time at this
            // call is used, so the pages count as fresh from now.
            val cacheTime = if (firstFloor != null) firstFloor.cacheTime else null

            // saveToLocalFile false keeps channel pages off disk, but the program pages inside
            // them are still written by cacheDomainProgramPages.
            cacheChannelPages(
                packageCode,
                cacheTime ?: AuthenProxy.getInstance().serverTime,
                smartScreenResponseV2.channelPages,
                false
            )
            onChannelCacheChanged()
            onProgramCacheChanged()
        }
        LogUtils.showLog(tag, "cacheSmartFloorV2WithNoCache finish")
    }

    /**
     * Unlike cacheSmartFloorV2WithNoCache, this leaves the page index, current tab and current
     * floor untouched. It also writes both the channel pages and the whole response to disk.
     */
    fun simpleCacheSmartScreenV2(
        smartScreenResponseV2: SmartScreenResponseV2,
        packageCode: String
    ) {
        LogUtils.showLog(tag, "simpleCacheSmartScreenV2 start")
        val flows = smartScreenResponseV2.floors
        val cacheTime =
            (if (flows != null) {
                flows.firstOrNull()
            } else {
                null
            })?.cacheTime

        cacheChannelPages(
            packageCode,
            cacheTime ?: AuthenProxy.getInstance().serverTime,
            smartScreenResponseV2.channelPages
        )
        onChannelCacheChanged()
        onProgramCacheChanged()

        // Persisting the full response lets initLocalStreamAsync rebuild the cache from
        // smartFloorV2File on the next start.
        saveSmartScreen(smartScreenResponseV2)

        LogUtils.showLog(tag, "simpleCacheSmartScreenV2 finish")
    }

    /**
     * A later call for the same channel code overwrites the earlier name and template.
     */
    private fun cacheChannelTemplate(channelCode: String, channelName: String, templCode: String) {
        channelTemplates.put(channelCode, Pair(channelName, templCode))
    }

    @Synchronized
    fun deleteAllLocalFiles() {
        FileUtils.deleteFile(StoragePaths.smartFloorFile)
        FileUtils.deleteFile(StoragePaths.smartFloorV2File)
        FileUtils.deleteDir(StoragePaths.normalFloorDir, false)
    }

    @Synchronized
    fun deleteSmartScreenFile() {
        FileUtils.deleteFile(StoragePaths.navPagesV2File)
    }

    fun deleteCacheDir() {
        FileUtils.deleteDir(StoragePaths.streamDir, false)
    }

    /**
     * Uses the page index recorded for the channel, or page 1 when the channel was never indexed.
     * Example: a channel indexed at 3 in package P reads key "P_3".
     */
    fun getChannelPageByChannel(channelCode: String, packageCode: String): ChannelPage? {
        val pageIndex = channelPageIndex[channelCode]
        val tag = "StreamDataCache"

        LogUtils.showLog(tag, "getChannelPage,key:$packageCode" + "_" + pageIndex)
        val channelPage =
            if (pageIndex != null) {
                getChannelPage(packageCode, pageIndex.toInt())
            } else {
                getChannelPage(packageCode, 1)
            }
        LogUtils.debug(tag, "getChannelPage channelPage=${channelPage?.content()}")
        return channelPage
    }

    /**
     * A null package is ignored. Its pages are cached in memory and written to disk, since the
     * default saveToLocalFile is true.
     */
    fun cacheChannelPackage(
        packageCode: String,
        cacheTime: Long,
        domainChannelPackage: DomainChannelPackage?
    ) {
        if (domainChannelPackage != null) {
            cacheChannelPages(
                packageCode, cacheTime, domainChannelPackage.channelPages
            )
        }
    }

    /**
     * Only collects page indexes. The channel pages themselves are not put into channelPageCache
     * here.
     */
    private fun cacheChannelPackages(domainChannelPackages: List<DomainChannelPackage>) {
        val pageIndexes = ArrayList<DomainChannelPage>()
        domainChannelPackages.filter {
            it.channelPages?.isNotEmpty() == true
        }.forEach { pc ->
            pageIndexes.addAll(pc.channelPages)
        }
        cacheChannelPageIndex(pageIndexes)
    }

    /**
     * Example: a page with index 2 holding a live channel L, a non-live channel A with program
     * pages and needAiRecmd 1, and a non-live channel B with none. The result maps L and A to 2
     * and adds A to recmdChannelCodes. B is not entered.
     */
    private fun cacheChannelPageIndex(pageIndexes: List<DomainChannelPage>) {
        pageIndexes.forEach { page ->
            val index = page.pageIndex.toInt()
            page.channels.forEach { channel ->
                if (channel.isLive == 1) {
                    channelPageIndex.put(channel.code, index)
                } else {
                    if (channel.programPages?.isNotEmpty() == true) {
                        channelPageIndex.put(channel.code, index)
                        if (channel.needAiRecmd == 1) {
                            recmdChannelCodes.add(channel.code)
                        }
                    }
                }
            }
        }
        val tag = "StreamDataCache"
        LogUtils.showLog(tag, "after cacheChannelPageInLauncherInner,pageIndexForChannelInLauncher=$channelPageIndex")
    }


    /**
     * Each page is converted, which caches its program pages, then optionally saved as
     * channelPage_<package>_<index>.json, then put in memory under "package_index".
     */
    fun cacheChannelPages(
        packageCode: String,
        cacheTime: Long,
        domainChannelPages: List<DomainChannelPage>?,
        saveToLocalFile: Boolean = true
    ) {
        domainChannelPages?.forEach { page ->
            val channelPage = domainChannelPage2ChannelPage(
                packageCode, cacheTime, page
            )
            if (saveToLocalFile) {
                saveCacheUnit(packageCode, page.pageIndex.toInt(), channelPage, "channelPage")
            }
            channelPageCache.put(packageCode + "_" + page.pageIndex, channelPage)
        }
        onChannelCacheChanged()
    }

    /**
     * Uses the memory entry only while it is within pageCacheSeconds. Otherwise, and on a miss, it
     * reads the channelPage file, which is also validity-checked.
     */
    fun getChannelPage(packageCode: String, pageIndex: Int): ChannelPage? {
        val tag = "StreamDataCache"
        LogUtils.showLog(tag, "getChannelPage,key:$packageCode" + "_" + pageIndex)
        val memChannelPage = channelPageCache.get(packageCode + "_" + pageIndex)
        val resultChannelPage: ChannelPage? = if (memChannelPage != null) {
            if (isCacheValid(memChannelPage, this.pageCacheSeconds)) {
                memChannelPage
            } else {
                null
            }
        } else {
            null
        } ?: run {
            // 从本地加载
            loadPageFromDisk(packageCode, pageIndex, "channelPage", ChannelPage::class.java)
        }
        // Returns copy() so the caller gets a different top-level object from the one kept in the
        // cache.
        return resultChannelPage?.copy()
    }

    /**
     * Stores a HomeScreen for keyCode, filling missing background, logos, tabs and floors with
     * empty values, and makes it the current screen.
     */
    fun cacheNormalFloor(
        keyCode: String,
        screenResponse: ScreenResponse?,
        saveToLocalFile: Boolean = true
    ) {
        LogUtils.showLog(tag, "first start launcher cacheNormalFloor")
        // A null response or one failing isResponseValid leaves all state unchanged.
        if (screenResponse != null && screenResponse.isResponseValid()) {

            val bgPic = screenResponse.bgPic ?: ""
            val navLogo = screenResponse.logos ?: emptyList()

            val navTab = screenResponse.tabs ?: emptyList()
            val flows = screenResponse.floors ?: emptyList()
            homeScreenCache[keyCode] = HomeScreen(
                bgPic, navLogo, navTab, flows
            )

            homeScreen = homeScreenCache[keyCode]
            LogUtils.showLog(tag, "cacheNormalFloor homeScreen=${getHomeScreen()}")

            // Before any nav page result has been cached, navPageFlowCodes is empty, so nothing is
            // written yet.
            if (saveToLocalFile && navPageFlowCodes.contains(keyCode)) { // 首页才缓存
                saveFloorFile(screenResponse, keyCode)
            }
        }
    }


    /**
     * The file name "<keyCode>_normalFloors.json" must match the names built by loadFloorFile and
     * removeStaleFloorFiles.
     */
    private fun saveFloorFile(screenResponse: ScreenResponse, keyCode: String) {
        LogUtils.debug(tag, "first start launcher keyCode = $keyCode")
        LogUtils.debug(tag, "switch tab save floor file start keyCode = $keyCode")
        writeCacheFile(
            JsonUtils.ObjToJson(screenResponse),
            StoragePaths.normalFloorDir + keyCode + "_normalFloors.json", 5 * 60 * 1000
        )
        LogUtils.debug(tag, "switch tab save floor file finish keyCode = $keyCode")
    }

    /**
     * Example: with floorCacheSeconds 300, a screen cached 295 s ago is already rejected, because
     * isCacheValid cuts off at 290 s.
     */
    fun getHomeScreen(): HomeScreen? {
        val resultFloor = homeScreen?.let { floorThree ->
            if (isFloorCacheValid(floorThree)) {
                floorThree
            } else {
                null
            }
        }
        return resultFloor?.copy()
    }

    /**
     * Path is streamDir + cacheType + "_" + package + "_" + index + ".json", e.g.
     * channelPage_P_2.json. An empty read gives null, and an expired unit also gives null while
     * its file stays on disk.
     */
    private fun <T> loadPageFromDisk(
        packageCode: String,
        pageIndex: Int,
        cacheType: String,
        resultClass: Class<T>
    ): T? {

        val tag = "StreamDataCache"
        LogUtils.showLog(tag, "loadPageDataFromDisk,key: $packageCode,$pageIndex")
        val filePath =
            StoragePaths.streamDir + cacheType + "_" + packageCode + "_" + pageIndex + ".json"

        LogUtils.showLog(tag, "loadPageDataFromDisk, Local file is valid!")
        val fileContentStr = FileUtils.readFile(filePath)
        return if (TextUtils.isEmpty(fileContentStr)) {
            null
        } else {
            val cacheUnit = JsonUtils.ObjFromJson(fileContentStr, resultClass)
            if (isCacheValid(cacheUnit as CacheUnit, this.pageCacheSeconds)) {
                resultClass.cast(cacheUnit)
            } else {
                null
            }
        }
    }

    /**
     * Caching always runs. The response is written to smartFloorV2File only when asked and when it
     * is non-null.
     */
    fun cacheSmartFloorV2(
        smartScreenResponseV2: SmartScreenResponseV2?,
        packageCode: String,
        saveToLocalFile: Boolean
    ) {
        LogUtils.showLog(tag, "cacheSmartFloorV2 start")
        cacheSmartFloorV2WithNoCache(smartScreenResponseV2, packageCode)
        if (saveToLocalFile && smartScreenResponseV2 != null) {
            saveSmartScreen(smartScreenResponseV2)
        }
    }


    private fun saveSmartScreen(screenResponse: SmartScreenResponseV2) {
        writeCacheFile(
            JsonUtils.ObjToJson(screenResponse),
            StoragePaths.smartFloorV2File,
            5 * 60 * 1000
        )
    }

    /**
     * Persists to navPagesV2File so initNavPageV2 can restore it.
     */
    fun saveNavPageResultV2(navPageResultV2: NavPageResultV2) {
        val historyContent = JsonUtils.ObjToJson(navPageResultV2)
        writeCacheFile(historyContent, StoragePaths.navPagesV2File, 5 * 60 * 1000)
    }

    /**
     * Null is ignored, so the previous rank result stays. A non-null result is stored as a copy.
     */
    fun updateRankNavPageResult(result: RankNavPageResult?) {
        if (result != null) {
            rankNavPageResult = result.copy()
        }
    }

    /**
     * Returns the live map, not a copy, so callers' changes alter this object's state.
     */
    fun getMenuResultMap(): MutableMap<String, ModeMenuResult> {
        return menuResultMap
    }

    fun getPageResultMap(): MutableMap<String, ModePageResult> {
        return pageResultMap
    }


    fun getAllChannelPageIndex(): HashMap<String, Int> {
        return allChannelPageIndex
    }


    fun getFloorCachePeriod(): Int {
        return floorCacheSeconds
    }

    /**
     * The new value is compared with the still-valid cached one. Once the cached value has
     * expired, the getter returns null, so even an equal value is stored again.
     */
    fun cacheNavPageResultV2(value: NavPageResultV2?, saveToLocalFile: Boolean) {
        LogUtils.showLog(tag, "cacheNavPageResult")
        if (value != null && value != getNavPageResultV2()) {
            updateNavPageResultV2(value)
            LogUtils.showLog(tag, "first start launcher navPageResultV2 = ${getNavPageResultV2()}")
            if (saveToLocalFile) {
                saveNavPageResultV2(value)
            }
            LogUtils.showLog(tag, "updateNavPageResultV2")
        }
    }

    /**
     * Null once floorCacheSeconds (minus 10 s) have passed since its cache time. A valid result is
     * returned as a copy.
     */
    fun getNavPageResultV2(): NavPageResultV2? {
        val resultFloor = navPageResultV2?.let { it ->
            if (isFloorCacheValid(it)) {
                it
            } else {
                null
            }
        }
        return resultFloor?.copy()
    }

    /**
     * Rebuilds the flow code list in order without duplicates, taking a single flow's code or
     * every code in a flow group. When navPageFlows is null, the old codes stay.
     */
    private fun updateNavPageResultV2(value: NavPageResultV2) {
        navPageResultV2 = value.copy()
        if (value.navPageFlows != null) {
            navPageFlowCodes.clear()
            for (pageFlowPair in value.navPageFlows) {
                val navPageFlow = pageFlowPair.pageFlow
                if (navPageFlow != null) {
                    if (!navPageFlowCodes.contains(navPageFlow.code)) {
                        navPageFlowCodes.add(navPageFlow.code)
                    }
                } else {
                    pageFlowPair.pageFlowGroup?.let {
                        for (flow in it.pageFlows) {
                            if (!navPageFlowCodes.contains(flow.code)) {
                                navPageFlowCodes.add(flow.code)
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Memory first, then the floor file. The instance is returned as stored, with no validity
     * check and no copy.
     */
    fun getOrLoadHomeScreen(keyCode: String): HomeScreen? {
        val resultFloor = homeScreenCache[keyCode] ?: run {
            loadFloorFile(keyCode)
            homeScreenCache[keyCode]
        }
        return resultFloor
    }

    /**
     * For recommended channels, it first tries key "code_index_1" in memory, then the matching _1
     * file. If that yields no page or an empty program list, it uses the normal page, which must
     * pass the pageCacheSeconds check in memory or on disk.
     */
    fun getProgramPage(channelCode: String, pageIndex: Int): ProgramPage? {
        val tag = "StreamDataCache"
        LogUtils.showLog(tag, "getProgramPage,key:$channelCode" + "_" + pageIndex)
        val srcProgramPage = if (recmdChannelCodes.contains(channelCode)) {
            val aiRecmdPage =
                programPageCache.get(channelCode + "_" + pageIndex + "_" + 1)
                    ?: loadRecmdPageFromDisk(
                        channelCode,
                        pageIndex,
                        "programPage",
                        1,
                        ProgramPage::class.java
                    )
            aiRecmdPage?.copy()
        } else {
            null
        }


        val aiRecmdPage = if (srcProgramPage == null || srcProgramPage.programs.isEmpty()) {
            val memProgramPage = programPageCache.get(channelCode + "_" + pageIndex)
            val resultProgramPage =
                if (memProgramPage != null) {
                    if (isCacheValid(memProgramPage, this.pageCacheSeconds)) {
                        memProgramPage
                    } else {
                        null
                    }
                } else {
                    null
                }
                    ?: run {
                        // 从本地加载
                        loadPageFromDisk(
                            channelCode,
                            pageIndex,
                            "programPage",
                            ProgramPage::class.java
                        )
                    }
            resultProgramPage?.copy()
        } else {
            srcProgramPage
        }
        return aiRecmdPage
    }

    /**
     * Rank results expire on floorCacheSeconds like the nav page results.
     */
    fun getRankNavPageResult(): RankNavPageResult? {
        val resultFloor = rankNavPageResult?.let { it ->
            if (isFloorCacheValid(it)) {
                it
            } else {
                null
            }
        }
        return resultFloor?.copy()
    }

    /**
     * Same memory-then-disk lookup as getChannelPage, but keyed with recmdIndex. A recmdIndex of 0
     * reads the plain programPage file from disk.
     */
    fun getRecmdProgramPage(
        channelCode: String,
        pageIndex: Int,
        recmdIndex: Int
    ): ProgramPage? {
        val tag = "StreamDataCache"
        LogUtils.showLog(tag, "getRecmdProgramPage,key:$channelCode" + "_" + pageIndex + "_" + recmdIndex)
        val memProgramPage = programPageCache.get(channelCode + "_" + pageIndex + "_" + recmdIndex)
        val resultProgramPage: ProgramPage? = if (memProgramPage != null) {
            if (isCacheValid(memProgramPage, this.pageCacheSeconds)) {
                memProgramPage
            } else {
                null
            }
        } else {
            null
        } ?: run {
            // 从本地加载
            loadRecmdPageFromDisk(channelCode,pageIndex, "programPage",recmdIndex,ProgramPage::class.java)
        }
        return resultProgramPage?.copy()
    }

    /**
     * Persists to navPagesFile so initNavPage can restore it.
     */
    fun saveNavPageResult(value: NavPageResult) {
        val historyContent = JsonUtils.ObjToJson(value)
        writeCacheFile(historyContent, StoragePaths.navPagesFile, 5 * 60 * 1000)
    }

    private fun onProgramCacheChanged() {
    }

    /**
     * Clamps to at least 300 seconds. Example: 120 becomes 300, while 600 stays 600.
     */
    fun setFloorCachePeriod(period: Int) {
        floorCacheSeconds = if (period < 60 * 5) 60 * 5 else period
    }


    /**
     * Same equality and expiry rule as cacheNavPageResultV2, but for the V1 result and
     * navPagesFile.
     */
    fun cacheNavPageResult(value: NavPageResult?, saveToLocalFile: Boolean) {
        LogUtils.showLog(tag, "cacheNavPageResult")
        if (value != null && value != getNavPageResult()) {
            updateNavPageResult(value)
            LogUtils.showLog(tag, "first start launcher navPageResult = ${getNavPageResult()}")
            if (saveToLocalFile) {
                saveNavPageResult(value)
            }
            LogUtils.showLog(tag, "updateNavPageResult")
        }
    }

    /**
     * Replaces the shared flow code list with the V1 codes in their given order. Unlike the V2
     * path, it does not check for duplicates.
     */
    private fun updateNavPageResult(value: NavPageResult) {
        navPageResult = value.copy()
        if (value.navPageFlows != null) {
            navPageFlowCodes.clear()
            for (navPageFlow in value.navPageFlows) {
                navPageFlowCodes.add(navPageFlow.code)
            }
        }
    }


    /**
     * Skipped while navPageFlowCodes is empty, so floor files are not wiped before any nav result
     * is known. Example: with codes A and B, only A_normalFloors.json and B_normalFloors.json are
     * kept.
     */
    fun removeStaleFloorFiles() {
        // 开始检查是缓存文件是否是有效的了
        if (!navPageFlowCodes.isEmpty()) {
            val fileNames = FileUtils.getFileNameUnderFolder(StoragePaths.normalFloorDir)
            LogUtils.debug(tag, "checkFloorFileExist fileNames = $fileNames")
            if (fileNames.isNotEmpty()) {
                val validFileNames =
                    navPageFlowCodes.map { str -> str + "_normalFloors.json" }
                LogUtils.debug(tag, "checkFloorFileExist validFileNames = $validFileNames")
                for (fileName in fileNames) {
                    if (!validFileNames.contains(fileName)) {
                        LogUtils.debug(tag, "checkFloorFileExist start delete = $fileName")
                        FileUtils.deleteFile(StoragePaths.normalFloorDir + fileName)
                        LogUtils.debug(tag, "checkFloorFileExist start finish = $fileName")
                    }
                }
            }
        }
    }

    fun getNavPageResult(): NavPageResult? {
        val resultFloor = navPageResult?.let { it ->
            if (isFloorCacheValid(it)) {
                it
            } else {
                null
            }
        }
        return resultFloor?.copy()
    }

    /**
     * Restores the V1 nav result from disk only when no valid one is in memory. A parse exception
     * is logged and swallowed.
     */
    fun initNavPage() {
        LogUtils.debug(tag, "first start launcher initNavPage navPageResult is null ? ${getNavPageResult() == null}")
        if (getNavPageResult() == null) {
            val fileContentStr = FileUtils.readFile(StoragePaths.navPagesFile)
            LogUtils.debug(tag, "first start launcher  initNavPage $fileContentStr")
            try {
                val navPageResultFromFile: NavPageResult? =
                    JsonUtils.ObjFromJson(fileContentStr, NavPageResult::class.java)
                cacheNavPageResult(navPageResultFromFile, false)
                LogUtils.debug(tag, "first start launcher final navPageResult = ${getNavPageResult()}")
                LogUtils.debug(tag, "first start launcher final navPageResult = $homeScreenCache")
            } catch (e: Exception) {
                LogUtils.debug(tag, "first start launcher final error")
            }
        }
    }

    /**
     * V2 counterpart of initNavPage, run under the object lock. cacheNavPageResultV2 is called
     * with false so the file is not rewritten.
     */
    @Synchronized
    fun initNavPageV2() {
        LogUtils.debug(tag, "first start launcher initNavPage navPageResult is null ? ${getNavPageResultV2() == null}")
        if (getNavPageResultV2() == null) {
            val fileContentStr = FileUtils.readFile(StoragePaths.navPagesV2File)
            LogUtils.debug(tag, "first start launcher  initNavPage $fileContentStr")
            try {
                val navPageResult: NavPageResultV2? =
                    JsonUtils.ObjFromJson(fileContentStr, NavPageResultV2::class.java)
                cacheNavPageResultV2(navPageResult, false)
                LogUtils.debug(tag, "first start launcher final navPageResultV2 = ${getNavPageResultV2()}")
                LogUtils.debug(tag, "first start launcher final navPageResultV2 = $homeScreenCache")
            } catch (e: Exception) {
                LogUtils.debug(tag, "first start launcher final error")
            }
        }
    }

    /**
     * Stores a HomeScreen for keyCode with no isResponseValid check. It does not change the
     * current homeScreen and writes nothing to disk.
     */
    fun cachePageFloor(
        keyCode: String,
        screenResponse: ScreenResponse?,
        saveToLocalFile: Boolean = true
    ) {
        LogUtils.showLog(tag, "cachePageFloor")
        if (screenResponse != null) {
            val bgPic = screenResponse.bgPic ?: ""
            val navLogo = screenResponse.logos ?: emptyList()
            val navTab = screenResponse.tabs ?: emptyList()
            val flows = screenResponse.floors ?: emptyList()
            homeScreenCache[keyCode] = HomeScreen(
                bgPic, navLogo, navTab, flows
            )
        }
        // Only page indexes from the packages are recorded. The channel pages themselves are not
        // cached.
        screenResponse?.channelPackages?.let { cacheChannelPackages(it) }
    }

    /**
     * Reads the floor file only on a memory miss. Through cacheNormalFloor, the loaded screen also
     * becomes the current homeScreen.
     */
    private fun loadFloorFile(keyCode: String) {
        if (homeScreenCache[keyCode] == null) {
            LogUtils.debug(tag, "switch tab memory cache is null so read file tab code = $keyCode")
            LogUtils.debug(tag1,"StreamDataCache readFloorCacheFile 读取文件开始 $keyCode")
            val screenResponseFile = StoragePaths.normalFloorDir + keyCode + "_normalFloors.json"
            val fileContentStr = FileUtils.readFile(screenResponseFile)
            LogUtils.debug(tag1,"StreamDataCache readFloorCacheFile 读取文件结束 $keyCode")
            LogUtils.debug(tag, "switch tab readFloorCacheFile $fileContentStr keyCode = $keyCode")
            LogUtils.debug(tag1,"StreamDataCache readFloorCacheFile 转化Json开始 $keyCode")
            val normalFloorResult = JsonUtils.ObjFromJson(
                fileContentStr,
                ScreenResponse::class.java
            )
            LogUtils.debug(tag1,"StreamDataCache readFloorCacheFile 转化Json结束 $keyCode")
            // Passing false avoids writing back the file that was just read. An empty or invalid
            // file leaves homeScreenCache without an entry.
            cacheNormalFloor(keyCode, normalFloorResult, false)
        } else {
            LogUtils.debug(tag, "switch tab has memory cache tab code = $keyCode")
        }
    }

    /**
     * Each program page is written to disk and put in memory under "channelCode_index", stamped
     * with the caller's cacheTime.
     */
    fun cacheDomainProgramPages(
        channelCode: String,
        domainChannel: DomainChannel?,
        cacheTime: Long
    ) {
        if (domainChannel != null) {
            domainChannel.programPages?.forEach { page ->
                val channelTemplate = if (TextUtils.isEmpty(domainChannel.templCode)) {
                    channelTemplates.get(channelCode) ?: Pair("", "")
                } else {
                    Pair(domainChannel.name, domainChannel.templCode)
                }
                LogUtils.debug(
                    tag,
                    "cacheDomainProgramPage,channelCode=$channelCode,channelTemplate=$channelTemplate,domainChannel.templCode=${domainChannel.templCode}"
                )
                val programPage = domainProgramPage2ProgramPage(
                    channelCode,
                    channelTemplate.first,
                    channelTemplate.second,
                    page,
                    cacheTime
                )

                saveCacheUnit(
                    channelCode,
                    page.pageIndex.toInt(),
                    programPage,
                    "programPage"
                )
                cacheProgramPage(channelCode, page.pageIndex.toInt(), programPage)
            }
        }
    }

    /**
     * A null recommendation is ignored. Otherwise it wraps the programs in a single
     * DomainProgramPage at pageIndex and caches it under the channel's needAiRecmd value as
     * recmdIndex.
     */
    fun cacheRecmdProgram(
        channel: Channel,
        pageIndex: Int,
        programPage: RecommendProgram?,
        cacheTime: Long
    ) {
        if (programPage == null) {
            return
        }

        // Null programs produce a default-constructed DomainProgramPage instead of one at
        // pageIndex.
        val domainChannelPage = if (programPage.programs != null) {
            DomainProgramPage(
                pageIndex,
                0,
                programPage.programs,
            )
        } else {
            DomainProgramPage()
        }
        val channelPages = ArrayList<DomainProgramPage>()
        channelPages.add(domainChannelPage)


        // Rebuilt from the Channel so the same template lookup used by cacheDomainProgramPages
        // applies. The page count is the number of programs in the wrapped page.
        val domainChannel = DomainChannel(
            channel.code, channel.name, channel.templCode, domainChannelPage.programs.size,
            0,
            channel.needAiRecmd, channel.aiContentType, channel.aiSource,
            null, 0, channelPages
        )
        val programPages = domainChannel.programPages
        programPages?.forEach { page ->
            val channelTemplate = if (TextUtils.isEmpty(domainChannel.templCode)) {
                channelTemplates[channel.code] ?: Pair("", "")
            } else {
                Pair(domainChannel.name, domainChannel.templCode)
            }
            LogUtils.debug(
                tag,
                "cacheDomainRecmdProgramPage,channelCode=${channel.code},channelTemplate=$channelTemplate,domainChannel.templCode=${domainChannel.templCode}"
            )
            val programPage = domainProgramPage2ProgramPage(
                channel.code,
                channelTemplate.first,
                channelTemplate.second,
                page,
                cacheTime
            )

            // needAiRecmd!! throws when it is null. With a value of 1, channel C, page 2 goes to
            // programPage_C_2_1.json and key "C_2_1", which is exactly where getProgramPage looks.
            saveCacheUnit(
                channel.code,
                page.pageIndex.toInt(),
                programPage,
                "programPage",
                domainChannel.needAiRecmd!!
            )
            cacheRecmdProgramPage(channel.code, page.pageIndex.toInt(), programPage, domainChannel.needAiRecmd!!)
        }

    }

    /**
     * Normal program pages share the LRU with recommended ones, so caching many pages can evict
     * either kind.
     */
    private fun cacheProgramPage(channelCode: String, pageIndex: Int, programPage: ProgramPage) {
        this.programPageCache.put(channelCode + "_" + pageIndex, programPage)
        onProgramCacheChanged()
    }

    /**
     * Example: recmdIndex 1 reads programPage_C_2_1.json, while 0 reads programPage_C_2.json, the
     * same file as loadPageFromDisk. The result must still pass pageCacheSeconds.
     */
    private fun <T> loadRecmdPageFromDisk(
        channelCode: String,
        pageIndex: Int,
        cacheType: String,
        recmdIndex: Int,
        resultClass: Class<out T>
    ): T? {
        val tag = "StreamDataCache"
        LogUtils.showLog(tag, "loadRecmdPageDataFromDisk,key: $channelCode,$pageIndex,$recmdIndex")
        var filePath =
            StoragePaths.streamDir + cacheType + "_" + channelCode + "_" + pageIndex + ".json"
        if (recmdIndex != 0) {
            filePath =
                StoragePaths.streamDir + cacheType + "_" + channelCode + "_" + pageIndex + "_" + recmdIndex + ".json"
        }
        LogUtils.showLog(tag, "loadRecmdPageDataFromDisk,filePath: $filePath")
        val fileContentStr = FileUtils.readFile(filePath)
        return if (TextUtils.isEmpty(fileContentStr)) {
            null
        } else {
            val cacheUnit = JsonUtils.ObjFromJson(
                fileContentStr, resultClass
            )
            if (isCacheValid(cacheUnit as CacheUnit, pageCacheSeconds)) {
                resultClass.cast(cacheUnit)
            } else {
                null
            }
        }
    }

    /**
     * Memory only: no disk fallback and no validity check.
     */
    fun getCachedHomeScreen(pageCode: String): HomeScreen? {
        return homeScreenCache[pageCode] ?: homeScreenCache[pageCode]
    }

    /**
     * The key includes recmdIndex, keeping recommended pages apart from the normal page of the
     * same channel and index.
     */
    private fun cacheRecmdProgramPage(
        channelCode: String,
        pageIndex: Int,
        programPage: ProgramPage,
        recmdIndex: Int
    ) {
        val tag = "StreamDataCache"
        LogUtils.showLog(tag, "cacheRecmdProgramPage,key:$channelCode" + "_" + pageIndex + "_" + recmdIndex)
        programPageCache.put(channelCode + "_" + pageIndex + "_" + recmdIndex, programPage)
        onProgramCacheChanged()
    }

    /**
     * Indexes every channel and records its template. A later page containing the same channel
     * code overwrites the earlier index.
     */
    fun cacheAllChannelPageIndex(domainChannelPages: List<DomainChannelPage>?) {
        domainChannelPages?.forEach { page ->
            val index = page.pageIndex.toInt()
            page.channels.forEach { channel ->
                allChannelPageIndex.put(channel.code, index)
                cacheChannelTemplate(channel.code, channel.name, channel.templCode)
            }
        }
        val tag = "StreamDataCache"
        LogUtils.showLog(
            tag,
            "after cacheChannelPageIndexInner,pageIndexForAllChannel=$allChannelPageIndex allCachedChannel=$channelTemplates"
        )
    }

    fun getChannelPageIndex(): HashMap<String, Int> {
        return channelPageIndex
    }

    /**
     * A null package gives a null list, so nothing is indexed.
     */
    fun cacheChannelPackageIndex(channelPackage: DomainChannelPackage?) {
        cacheAllChannelPageIndex(channelPackage?.channelPages)
    }

    /**
     * Cache time is taken in milliseconds against server time, with a 10 s margin. Example: period
     * 7200 accepts ages below 7,190,000 ms, and period 300 below 290,000 ms.
     */
    fun isCacheValid(cacheData: CacheUnit, periodSeconds: Int): Boolean {
        val tag = "StreamDataCache"
        val processTime = AuthenProxy.getInstance().serverTime - cacheData.getCacheTime()
        LogUtils.showLog(
            tag,
            "cacheValid,cacheData.cacheTime=" + cacheData.getCacheTime() + " ,cachePeriod=" + periodSeconds + " seconds, lifeTime=" + processTime + " milliseconds"
        )
        return (processTime) < (periodSeconds - 10) * 1000 //提前10秒过期时间
    }

    /**
     * Used for home screens and nav and rank results, with floorCacheSeconds as the period.
     */
    fun isFloorCacheValid(cacheData: CacheUnit): Boolean {
        return isCacheValid(cacheData, getFloorCachePeriod())
    }

    fun getCurrentTabAndFloor(): Pair<Tab?, Floor?> {
        return Pair(currentTab, currentFloor)
    }

    /**
     * Write and registration failures are printed and swallowed. The default span, 2*60*60*1000,
     * is pageCacheSeconds expressed in milliseconds, while screen files pass 5*60*1000.
     */
    private fun writeCacheFile(historyContent: String, path: String, cacheTime: Int = 2 * 60 * 60 * 1000) {
        try {
            FileUtils.writeFile(historyContent, path, false)
            LocalFileTimeTool.addCacheInfo(path, cacheTime)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun onChannelCacheChanged() {
    }

    /**
     * Example: type "programPage", code C, index 2 gives programPage_C_2.json, or
     * programPage_C_2_1.json when recmdIndex is 1. These are the names the disk loaders build.
     */
    private fun saveCacheUnit(packageCode: String, pageIndex: Int, bean: Any, cacheType: String, recmdIndex: Int = 0) {
        val content = JsonUtils.ObjToJson(bean)
        var path = StoragePaths.streamDir + cacheType + "_" + packageCode + "_" + pageIndex + ".json"
        if (recmdIndex != 0) {
            path = StoragePaths.streamDir + cacheType + "_" + packageCode + "_" + pageIndex + "_" + recmdIndex + ".json"
        }
        writeCacheFile(content, path)
    }

    /**
     * Several methods declare a local val tag with the same text, shadowing this constant.
     */
    private const val tag = "StreamDataCache"
    private const val tag1 = "StartTracer"
}
