/*
 * Serves as the single entry point through which the app reaches OTT data. Nearly every method
 * forwards its arguments to the one OttDataWorker held in repository. It then either returns the
 * worker's Observable or synchronous result, or subscribes an OttDataObserver that wraps the
 * caller's callback. Callback requests normally go through subscribeResult, which delivers on the
 * Android main thread; a few subscribe directly or on the io scheduler. Orders go through an
 * AspectJ aspect: getOrderObservable and order pack their arguments and a join point into a
 * closure, and that closure ends in queryOrder or subscribeOrder.
 */
package app.order

import app.cache.DataCache2
import app.cache.StreamDataCache
import app.mode.ModeProxy
import app.observer.OttDataObserver
import app.util.StatsUtils
import com.lanvezo.ott.annotation.AnnoOttDataManagerGetOrderObservable
import com.lanvezo.ott.annotation.AnnoOttDataManagerOrder
import com.lanvezo.ott.aspect.OttDataManagerOrderAspectj
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest
import com.lanvezo.ott.data.entity.param.BatchSearchParams
import com.lanvezo.ott.data.entity.param.OrderParam
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.stream.Channel
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import com.lanvezo.ott.proxy.data.Schedule
import com.lanvezo.ott.utils.LogUtils
import epg.callback.EpgDataCallBack
import epg.callback.EpgVarargsListener
import io.reactivex.Observable
import java.io.IOException
import okhttp3.ResponseBody
import org.aspectj.runtime.reflect.Factory
import retrofit2.Response

/**
 * OTT data layer gateway.
 */
object OttDataManager {
    @JvmField
    val repository = OttDataWorker()

    /**
     * The bodies of getOrderObservable and order in the form the order aspect's closures
     * (QueryOrderTask, SubmitOrderTask) call them.
     */
    @JvmStatic
    fun queryOrder(manager: OttDataManager, param: OrderParam, joinPoint: org.aspectj.lang.JoinPoint): Observable<BesTVResult> {
        // Takes the manager as a parameter instead of using this, so the closure can pass in the
        // instance it captured. The joinPoint argument is accepted but not read.
        return manager.repository.order(param)
    }

    @JvmStatic
    fun subscribeOrder(manager: OttDataManager, param: OrderParam, callBack: EpgDataCallBack, joinPoint: org.aspectj.lang.JoinPoint) {
        // Callback form of queryOrder: the same order Observable goes through subscribeResult, so
        // callBack gets the result on the main thread.
        manager.subscribeResult(OttDataObserver(callBack), manager.repository.order(param))
    }

    /**
     * The static join point descriptions are built once, when the object is initialised. Each
     * getOrderObservable or order call then only creates a dynamic join point with Factory.makeJP.
     */
    private val joinPointFactory = Factory("OttDataManager.kt", OttDataManager::class.java)
    /**
     * The method signature is spelled out as literal strings: declaring class, parameter type and
     * name, return type. Changing getOrderObservable's declaration does not update them.
     */
    private val getOrderObservableJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("11", "getOrderObservable", "app.order.OttDataManager", "com.lanvezo.ott.data.entity.param.OrderParam", "param", "", "io.reactivex.Observable"), 53)
    /**
     * Same kind of hand-written signature for order, with both parameter types and names joined by
     * colons and a void return.
     */
    private val orderJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("11", "order", "app.order.OttDataManager", "com.lanvezo.ott.data.entity.param.OrderParam:epg.callback.EpgResultListener", "param:callBack", "", "void"), 60)

    @AnnoOttDataManagerGetOrderObservable
    fun getOrderObservable(param: OrderParam): Observable<BesTVResult> {
        // The closure's array holds this, param and the join point, in that order. The aspect's
        // return value is cast to Observable<BesTVResult>, so anything that is not an Observable
        // fails the cast with ClassCastException.
        return OttDataManagerOrderAspectj.getInstance().execOrderObservableAnnotation(QueryOrderTask(arrayOf(this, param, Factory.makeJP(getOrderObservableJoinPoint, this, this, param))).linkClosureAndJoinPoint(69648)) as Observable<BesTVResult>
    }

    @AnnoOttDataManagerOrder
    fun order(param: OrderParam, callBack: EpgDataCallBack) {
        // Nothing is returned. Any result reaches callBack through the SubmitOrderTask closure,
        // whose array carries callBack between param and the join point.
        OttDataManagerOrderAspectj.getInstance().execOrderAnnotation(SubmitOrderTask(arrayOf(this, param, callBack, Factory.makeJP(orderJoinPoint, this, this, param, callBack))).linkClosureAndJoinPoint(69648))
    }

    /**
     * Copies the six values into a fresh OrderParam and submits it through order, so a product
     * order passes through the same aspect as any other order.
     */
    fun orderProduct(categoryCode: String, itemName: String, itemCode: String, clipCode: String, productCode: String, type: Int, callBack: EpgDataCallBack) {
        val param = OrderParam()
        param.categoryCode = categoryCode
        param.itemCode = itemCode
        param.itemName = itemName
        param.clipCode = clipCode
        param.productCode = productCode
        param.type = type
        order(param, callBack)
    }

    /**
     * Each callback request wraps its callback in a new OttDataObserver and routes it through
     * subscribeResult, so delivery happens on the main thread.
     */
    fun getModuleData(moduleKey: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getModuleService(moduleKey))
    }

    fun getTagList(categoryCode: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getCategoryRemote(categoryCode))
    }

    /** Album (topic) categories under categoryCode ("" for the top level), first page of the default size 10. */
    fun getCategory(categoryCode: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getAlbumCategory(categoryCode, 1, 10))
    }

    /** One page of the albums of a topic category. */
    fun getCategoryList(categoryCode: String, pageIndex: Int, pageSize: Int, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getAlbumListObservable(categoryCode, pageIndex, pageSize))
    }

    /**
     * Unlike the four-argument overload, which calls getAlbumListObservable, this one reaches
     * getCategoryContent through getCategoryPage with page size 10.
     */
    fun getCategoryList(categoryCode: String, pageIndex: Int, callBack: EpgDataCallBack) {
        getCategoryPage(categoryCode, pageIndex, callBack = callBack)
    }

    /**
     * pageSize defaults to 10. Because callBack comes after a defaulted parameter, Kotlin callers
     * that omit pageSize must name callBack.
     */
    fun getCategoryPage(categoryCode: String, pageIndex: Int, pageSize: Int = 10, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getCategoryContent(categoryCode, pageIndex, pageSize))
    }

    fun getModuleVersion(moduleName: String, lastVersion: String): Observable<BesTVResult> {
        return repository.checkModuleUpdate(moduleName, lastVersion)
    }

    /**
     * useCache goes to the worker unchanged; the worker decides what cached data means. The same
     * holds for getMenu, getLiveList, getHotList, getHomeData and getUserState.
     */
    fun getModes(modeCodes: String, useCache: Boolean): Observable<BesTVResult> {
        return repository.getModePageResult(modeCodes, useCache)
    }

    fun getHomeModules(): Observable<BesTVResult> {
        return repository.getIPMDisplayTypes()
    }

    // IPM third sources (search suggestion map), used by SearchViewModel.loadSuggestWords.
    fun getLiveChannels(): Observable<BesTVResult> {
        return repository.getIPMThirdSource()
    }

    // Hot search words (map of HotSearchDetail), used by SearchViewModel.loadHotSearch.
    fun getSearchKeywords(count: Int): Observable<BesTVResult> {
        return repository.getHotSearch(count)
    }

    fun getMenu(menuCode: String, useCache: Boolean): Observable<BesTVResult> {
        return repository.getModeMenuResult(menuCode, useCache)
    }

    fun getLiveList(useCache: Boolean): Observable<BesTVResult> {
        return repository.getNavPageResultV2(useCache)
    }

    fun getHotList(useCache: Boolean): Observable<BesTVResult> {
        return repository.getNavPageResult(useCache)
    }

    fun getHomeData(useCache: Boolean): Observable<BesTVResult> {
        return repository.getRankPageResult(useCache)
    }

    fun getUserState(useCache: Boolean): Observable<BesTVResult> {
        return repository.getSmartFloorV2(useCache)
    }

    /**
     * Returns a typed list of ScheduleProgram rather than a BesTVResult, so this stream cannot be
     * passed to subscribeResult.
     */
    fun getSchedules(scheduleProgramRequests: List<ScheduleProgramRequest>): Observable<List<ScheduleProgram>> {
        return repository.querySchedulePrograms(scheduleProgramRequests)
    }

    fun getScheduleByProgram(programCodes: List<Schedule>): Observable<BesTVResult> {
        return repository.querySchedules(programCodes)
    }

    fun getChannelList(): Observable<BesTVResult> {
        return repository.getChannelList()
    }

    fun getChannelPage(channel: Channel, searchChannelType: Int): Observable<BesTVResult> {
        return repository.getRecmdProgramPage(channel)
    }

    fun getChannelPackage(channelCode: String, packageCode: String): Observable<BesTVResult> {
        return repository.getPageIndexInPackage(channelCode, packageCode)
    }

    fun getChannelsPage(pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return repository.getPagedList(pageIndex, pageSize)
    }

    fun getChannelsV2(channelsV2Policy: String, channelCode: String, pageIndex: Int): Observable<BesTVResult> {
        return repository.getChannelPageV2(channelsV2Policy, channelCode, pageIndex)
    }

    fun getProgramByCode(programCode: String): Observable<BesTVResult> {
        return repository.getProgramByCode(programCode)
    }

    fun loadCategoryDetail(categoryCode: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getCategoryDetail(categoryCode))
    }

    /**
     * The observer is built with categoryCode, so that value travels with the result. The trailing
     * 0 is passed to getM3uPlayList as-is.
     */
    fun loadCategoryItems(categoryCode: String, itemCodes: List<String>, callBack: EpgVarargsListener) {
        subscribeResult(OttDataObserver(callBack, categoryCode), repository.getM3uPlayList(categoryCode, itemCodes, 0))
    }

    @JvmStatic
    fun getAppConfig(): Observable<BesTVResult> {
        return repository.fetchAppConfig()
    }

    /**
     * time has a default value, so callers may omit it. callBack then has to be named, as
     * getCurrentPositionData does.
     */
    fun getPositionData(positionCode: String, time: String = "", callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getPositionObservable(positionCode, time))
    }

    fun getCurrentPositionData(positionCode: String, callBack: EpgDataCallBack) {
        getPositionData(positionCode, callBack = callBack)
    }

    /**
     * Returns the worker's result on the calling thread. The result may be null, and callers must
     * handle that.
     */
    fun getPositionSync(positionCode: String, time: String = ""): BesTVResult? {
        return repository.getPosition(positionCode, time)
    }

    fun clearCache() {
        repository.clearCache()
    }

    /**
     * Subscribes without observeOn, so callBack runs on whatever thread getTabs emits on, unlike
     * requests routed through subscribeResult.
     */
    fun loadTabCodes(tabCodes: String, callBack: EpgDataCallBack) {
        repository.getTabs(tabCodes).subscribe(OttDataObserver(callBack))
    }

    fun requestTabCodes(tabCodes: String, callBack: EpgDataCallBack) {
        // Also skips subscribeResult, so delivery happens on the emitting thread of
        // getTabContents.
        repository.getTabContents(tabCodes).subscribe(OttDataObserver(callBack))
    }

    fun loadTabsByType(tabType: String, time: Long, callBack: EpgDataCallBack) {
        // Same direct subscription: the thread getTabPage emits on is the thread callBack runs on.
        repository.getTabPage(tabType, time).subscribe(OttDataObserver(callBack))
    }

    // Returns the part before the first "-" when the title consists of several parts
    fun getParentCategoryCode(categoryCode: String): String {
        val catName = repository.getCategoryTitle(categoryCode)
        // Splitting with limit 0 keeps empty pieces, and dropLastWhile then trims trailing ones.
        // "Movies-Action" gives [Movies, Action] and returns "Movies". "Movies-" leaves only
        // [Movies], so size is 1 and "Movies-" is returned whole. "-Movies" gives ["", "Movies"]
        // and returns "".
        val parts = Regex("-").split(catName, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (parts.size > 1) parts[0] else catName
    }

    /**
     * subscribe(Observer) returns nothing here, so this method hands back no Disposable. Any
     * disposing is left to the OttDataObserver, which receives it in onSubscribe.
     */
    fun subscribeResult(ottDataObserver: OttDataObserver, observable: Observable<BesTVResult>) {
        // This is the only thread change applied here. The observer's callbacks are delivered
        // through the scheduler from io.reactivex.android.schedulers.AndroidSchedulers.mainThread(). The thread the request itself runs on is left to
        // the observable the repository returns.
        observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ottDataObserver)
    }

    fun getItemInfo(categoryCode: String, itemCode: String): BesTVResult {
        // Calls authRe synchronously with empty clip, service and episode codes, play type 0 and
        // an empty last argument. A non-null BesTVResult is returned on the calling thread.
        return repository.authRe(categoryCode, itemCode, "", "", 0, "")
    }

    fun getItemStatus(categoryCode: String, itemCode: String): Observable<BesTVResult> {
        return repository.getItemByCode(categoryCode, itemCode)
    }

    fun playItem(categoryCode: String, itemCode: String, clipCode: String = "", serviceCode: String = "", playType: Int = 0, episodeCode: String = "", extraParams: String? = null, callBack: EpgVarargsListener) {
        // The observer carries categoryCode from construction and itemCode through setExtra.
        // setExtra runs before subscribing, so the value is in place before any emission.
        val catOttDataObserver = OttDataObserver(callBack, categoryCode)
        catOttDataObserver.setExtra(itemCode)
        subscribeResult(catOttDataObserver, repository.auth(categoryCode, itemCode, clipCode, serviceCode, playType, episodeCode, extraParams))
    }

    fun playEpi(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, playType: Int, episodeCode: String, callBack: EpgVarargsListener) {
        // Passes every playback field explicitly but leaves extraParams at its null default.
        playItem(categoryCode, itemCode, clipCode, serviceCode, playType, episodeCode, callBack = callBack)
    }

    fun playItemSimple(categoryCode: String, itemCode: String, callBack: EpgVarargsListener) {
        // Only category and item codes are given; the clip, service, play type, episode and extra
        // parameters all take playItem's defaults.
        playItem(categoryCode, itemCode, callBack = callBack)
    }

    fun getItemDetail(categoryCode: String, itemCode: String, callBack: EpgVarargsListener) {
        // Sends the same auth request as playItemSimple.
        playItem(categoryCode, itemCode, callBack = callBack)
    }

    fun getPlayUrl(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, playType: Int, episodeCode: String): Observable<BesTVResult> {
        // Observable form of the auth request. The seventh argument that playItem passes is
        // omitted here, so the worker's own default or overload applies.
        return repository.auth(categoryCode, itemCode, clipCode, serviceCode, playType, episodeCode)
    }

    fun getShortcutPage(type: Int, callBack: EpgDataCallBack) {
        LogUtils.showLog("OttDataManager", "getShortcutPage")
        subscribeResult(OttDataObserver(callBack), repository.getShortcutPage(type))
    }

    @Throws(IOException::class)
    fun getParamsSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult? {
        return repository.fetchSync(baseUrl, paramMap)
    }

    @Throws(IOException::class)
    fun postParamsSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult? {
        return repository.requestSync(baseUrl, paramMap)
    }

    fun postParamsAsync(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        // Despite the post prefix, this goes to queryByBaseUrl; postDataAsync and postJsonAsync
        // each use a different worker method.
        return repository.queryByBaseUrl(baseUrl, paramMap)
    }

    fun getParamsAsync(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        return repository.getByBaseUrl(baseUrl, paramMap)
    }

    fun postDataSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult? {
        return repository.postDataSync(baseUrl, paramMap)
    }

    fun postDataAsync(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        return repository.postByBaseUrl(baseUrl, paramMap)
    }

    fun postJsonAsync(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        return repository.sendByBaseUrl(baseUrl, paramMap)
    }

    fun getUrlParams(baseUrl: String, paramMap: Map<String, String>): Observable<BesTVResult> {
        // Sends the same request as getParamsAsync.
        return repository.getByBaseUrl(baseUrl, paramMap)
    }

    fun getByParams(paramMap: Map<String, String>): Observable<BesTVResult> {
        return repository.queryWithParams(paramMap)
    }

    @Throws(IOException::class)
    fun requestServerSync(serverUrl: String, paramMap: Map<String, String>): BesTVResult? {
        // The first postToServer argument is fixed at 0.
        return repository.postToServer(0, serverUrl, paramMap)
    }

    @Throws(IOException::class)
    fun authenticateService(serverAddress: String, partner: String, authenticator: String, serviceCode: String): BesTVResult? {
        return repository.authenticatePartnerSync(serverAddress, partner, authenticator, serviceCode)
    }

    fun authenticateServiceAsync(serverAddress: String, partner: String, authenticator: String, serviceCode: String, callBack: EpgDataCallBack) {
        // Asynchronous counterpart of authenticateService, delivered through subscribeResult.
        subscribeResult(OttDataObserver(callBack), repository.authenticatePartner(serverAddress, partner, authenticator, serviceCode))
    }

    fun marketLogin(marketAddress: String, userAccount: String, key: String, code: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getMarketRecommend(marketAddress, userAccount, key, code))
    }

    fun marketRegister(marketAddress: String, userAccount: String, code: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getMarketRule(marketAddress, userAccount, code))
    }

    fun retrieveData(requestParam: RetrieveRequest, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.retrieve(requestParam))
    }

    fun doAction(actParam: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.queryParam(actParam))
    }

    fun getSingleCategory(code: String, callBack: EpgVarargsListener) {
        subscribeResult(OttDataObserver(callBack, code), repository.getCategory(code))
        // The flush starts right after subscribing and does not wait for the category request, so
        // the two run independently. getItemAndReport works the same way.
        flushStats()
    }

    fun getItemAndReport(itemCode: String, callBack: EpgVarargsListener) {
        subscribeResult(OttDataObserver(callBack, itemCode), repository.getItem(itemCode))
        flushStats()
    }

    fun flushStats() {
        StatsUtils.flush()
    }

    fun logout() {
        // Logout only restarts StreamDataCache's asynchronous local stream setup. It does not
        // clear the worker or DataCache2.
        StreamDataCache.initLocalStreamAsync()
    }

    fun releaseResources() {
        // Reaches DataCache2 and StreamDataCache, whereas clearCache only reaches the worker. The
        // stream cache is cleared in memory before its directory is deleted.
        DataCache2.getInstance().clearAll()
        StreamDataCache.clearStreamCache()
        StreamDataCache.deleteCacheDir()
    }

    fun marketAuthenticate(address: String, userAccount: String, code: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getAdInfo(address, userAccount, code))
    }

    fun checkServer(serverUrl: String): Boolean {
        return repository.isServerUrlValid(serverUrl)
    }

    fun getUpdateContentTypes(): Observable<BesTVResult> {
        return repository.getUpdateContentTypes()
    }

    fun getUpdateContent(contentType: String): String {
        return repository.getUpdateContentFromCache(contentType)
    }

    fun uploadLog(serverUrl: String, logFilePath: String): Observable<BesTVResult> {
        return repository.uploadLogFile(serverUrl, logFilePath)
    }

    @Throws(IOException::class)
    fun fetchServerText(serverUrl: String, type: Int): String {
        return repository.requestServerString(serverUrl, type)
    }

    @Throws(IOException::class)
    fun fetchResponse(serverUrl: String): Response<ResponseBody> {
        return repository.requestServerResponse(serverUrl)
    }

    fun reportLog(serverUrl: String, logType: Int, logContent: String, callBack: EpgDataCallBack) {
        // reportLog and uploadLogContent differ only in the worker call: uploadLog here,
        // uploadSTBLog below. Both deliver through subscribeResult.
        subscribeResult(OttDataObserver(callBack), repository.uploadLog(serverUrl, logType, logContent))
    }

    fun uploadLogContent(serverUrl: String, logType: Int, logContent: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.uploadSTBLog(serverUrl, logType, logContent))
    }

    fun getCategoryItem(CategoryCode: String, ItemCode: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getItemDetailWithCategory(CategoryCode, ItemCode))
    }

    fun getCategoryItems(categoryCode: String, itemCode: String): Observable<BesTVResult> {
        // Sends the same request as getItemStatus.
        return repository.getItemByCode(categoryCode, itemCode)
    }

    fun bindUser(address: String, userAccount: String, code: String, callback: EpgDataCallBack) {
        // This uses io.reactivex.schedulers.Schedulers.io() instead of the scheduler in subscribeResult, so it must not be
        // swapped for subscribeResult without checking callers.
        repository.getPowerOnAdInfo(address, userAccount, code).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(OttDataObserver(callback))
    }

    fun getAuthResult(): Observable<BesTVResult> {
        // Calls the same worker method as getLiveChannels.
        return repository.getIPMThirdSource()
    }

    fun getCategoryEntries(): List<CategoryEntry> {
        return repository.getCategories()
    }

    fun checkParam(param: String, useCache: Boolean, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.queryNavParam(param, useCache))
    }

    fun getUpdatedPrograms(lastUpdateTime: String, callBack: EpgDataCallBack) {
        // Subscribes directly, so callBack runs on the thread getUpdates emits on.
        repository.getUpdates(lastUpdateTime).subscribe(OttDataObserver(callBack))
    }

    fun getCollect(code: String, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getCategoryPage(code))
    }

    fun getStarInfo(starId: String): Observable<BesTVResult> {
        return repository.getStarInfo(starId)
    }

    fun getUrlResult(url: String): Observable<BesTVResult> {
        return repository.queryUrl(url)
    }

    fun getCategoryItemsRemote(categoryCode: String, pageIndex: Int, pageSize: Int, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getItemsByCategoryObservable(categoryCode, pageIndex, pageSize))
    }

    fun getCategoryPrograms(programParam: List<CategoryProgramParam>): Observable<BesTVResult> {
        return repository.queryCategoryPrograms(programParam)
    }

    fun getJxCategoryMapDefault(categoryCodes: List<String>): Observable<BesTVResult> {
        // Uses the worker's one-argument getJxCategoryMap, so that overload's caching behaviour
        // applies. getJxCategoryMap below passes useCache explicitly.
        return repository.getJxCategoryMap(categoryCodes)
    }

    fun getJxCategoryMap(categoryCodes: List<String>, useCache: Boolean): Observable<BesTVResult> {
        return repository.getJxCategoryMap(categoryCodes, useCache)
    }

    fun getJxChannelMap(channelCodes: List<String>, useCache: Boolean): Observable<BesTVResult> {
        return repository.getJxChannelMap(channelCodes, useCache)
    }

    fun getProgramByPath(categoryPath: String, programCode: String): Observable<BesTVResult> {
        return repository.getProgramDetailInCategory(categoryPath, programCode)
    }

    fun getProgramStatus(programCode: String, type: Int, callback: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callback), repository.getProgramByIndex(programCode, type))
    }

    fun getChannelSchedule(channelCode: String, pageIndex: Int): Observable<BesTVResult> {
        return repository.getProgramPage(channelCode, pageIndex)
    }

    fun getChannelPackagePage(channelPackageCode: String, pageIndex: Int): ChannelPage? {
        // Returns a cached page synchronously. A null result is passed through to the caller
        // unchanged.
        return repository.getChannelPageFromCache(channelPackageCode, pageIndex)
    }

    fun getChannelProgramPage(channelCode: String, pageIndex: Int): ProgramPage? {
        return repository.getProgramPageFromCache(channelCode, pageIndex)
    }

    fun getChannelIndex(channelCode: String): Int {
        return repository.getPageIndexInLauncher(channelCode)
    }

    fun filterSearch(options: Map<String, String>, pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return repository.searchByOptions(options, pageIndex, pageSize)
    }

    fun getAlbumDetail(albumCode: String, pageIndex: Int, pageSize: Int, type: Int): Observable<BesTVResult> {
        return repository.getAlbumDetailRemote(albumCode, pageIndex, pageSize, type)
    }

    fun getAlbumPage(albumCode: String, pageIndex: Int, pageSize: Int, type: Int, callBack: EpgDataCallBack) {
        subscribeResult(OttDataObserver(callBack), repository.getAlbumDetail(albumCode, pageIndex, pageSize, type))
    }

    fun getCategoryRecord(categoryCode: String, pageIndex: Int, pageSize: Int): Observable<BesTVResult> {
        return repository.getCategoryItemsObservable(categoryCode, pageIndex, pageSize)
    }

    fun getPageData(pageCode: String, useCache: Boolean = true): Observable<BesTVResult> {
        return repository.getRankFloorByPage(pageCode, useCache)
    }

    fun getPage(pageCode: String): Observable<BesTVResult> {
        // Shorthand for getPageData with useCache true, which calls getRankFloorByPage.
        return getPageData(pageCode)
    }

    fun getPageRaw(pageCode: String, useCache: Boolean = true): Observable<BesTVResult> {
        return repository.getFloorByPage(pageCode, useCache)
    }

    fun getPageDefault(pageCode: String): Observable<BesTVResult> {
        // Shorthand for getPageRaw with useCache true, which calls getFloorByPage, a different
        // worker method from getPageData's.
        return getPageRaw(pageCode)
    }

    fun getCategoryListData(categoryCode: String, pageIndex: Int = 1, pageSize: Int = 10, callBack: EpgDataCallBack) {
        // Defaults to page 1 with size 10, which getFirstCategoryPage relies on. It calls the same
        // worker method as getCategoryRecord but delivers through the callback.
        subscribeResult(OttDataObserver(callBack), repository.getCategoryItemsObservable(categoryCode, pageIndex, pageSize))
    }

    fun getFirstCategoryPage(categoryCode: String, callBack: EpgDataCallBack) {
        getCategoryListData(categoryCode, callBack = callBack)
    }

    fun batchSearch(params: BatchSearchParams): Observable<BesTVResult> {
        return repository.batchSearch(params)
    }

    fun searchByKey(params: SearchKeyParams, callBack: EpgVarargsListener) {
        // Child mode is checked on each call, so a mode switch applies from the next search. In
        // either branch, the params sent to searchProgrammes are also the ones given to the
        // observer, so the callback sees the values actually searched.
        if (ModeProxy.isChildMode()) {
            // In this mode the search runs with a fixed value in place of the fourth parameter
            val limitedParams = SearchKeyParams(params.keyWords, params.pageIndex, params.pageSize, "0000000001000000", params.searchMethod, params.serviceType)
            subscribeResult(OttDataObserver(callBack, limitedParams), repository.searchProgrammes(limitedParams))
        } else {
            subscribeResult(OttDataObserver(callBack, params), repository.searchProgrammes(params))
        }
    }

    fun searchByKeywordsWithType(keywords: String, pageIndex: Int, pageSize: Int, fuzzy: Boolean, pinyin: Boolean, searchType: Int): Observable<BesTVResult> {
        // Calls searchByKeywords with searchType. searchByKeywords below has no searchType and
        // calls a different worker method, searchKeywords.
        return repository.searchByKeywords(keywords, pageIndex, pageSize, fuzzy, pinyin, searchType)
    }

    fun searchByKeywords(keywords: String, pageIndex: Int, pageSize: Int, fuzzy: Boolean, pinyin: Boolean): Observable<BesTVResult> {
        return repository.searchKeywords(keywords, pageIndex, pageSize, fuzzy, pinyin)
    }

    fun getRecommendPrograms(programCodes: String, contentTypes: String, sceneID: String, recmdMethod: String, aiSource: String): Observable<BesTVResult> {
        return repository.queryRecommendProgram(programCodes, contentTypes, sceneID, recmdMethod, aiSource)
    }

    fun getPageFlowRecommend(programCodes: String, contentTypes: String, sceneID: String, aiSource: String, pageFlowCode: String): Observable<BesTVResult> {
        // Arguments are positional: recmdMethod is fixed to "cf", followed by true and
        // pageFlowCode as the sixth and seventh arguments.
        return repository.queryRecommendProgram(programCodes, contentTypes, sceneID, "cf", aiSource, true, pageFlowCode)
    }

    fun getHotPlayRecommend(contentTypes: String, sceneID: String): Observable<BesTVResult> {
        // Named arguments fix recmdMethod to "hot_play" and leave programCodes, aiSource and the
        // rest at the worker's defaults.
        return repository.queryRecommendProgram(contentTypes = contentTypes, sceneID = sceneID, recmdMethod = "hot_play")
    }

    fun getHotPlayRecommendWithSource(contentTypes: String, sceneID: String, aiSource: String): Observable<BesTVResult> {
        // Same as getHotPlayRecommend, except that aiSource is passed.
        return repository.queryRecommendProgram(contentTypes = contentTypes, sceneID = sceneID, recmdMethod = "hot_play", aiSource = aiSource)
    }

    fun getModulesByType(type: Int): Observable<BesTVResult> {
        // Calls the same worker method as getShortcutPage but returns the Observable instead of
        // subscribing a callback.
        return repository.getShortcutPage(type)
    }

    fun getProgramInfo(programCode: String): Observable<BesTVResult> {
        return repository.getProgramLicences(programCode)
    }
}
