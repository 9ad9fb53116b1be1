package com.lanvezo.ott.data.network

import app.callback2.ActionCallback
import app.callback2.ContentUnitCache
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleRequest
import com.lanvezo.ott.data.entity.param.BatchSearchParams
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.search.IPMConfigInfo
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The synchronous network calls OttDataWorker makes, by the names the worker uses. Every call runs
 * on the caller's thread and goes through BesTVDataService to the EpgClient services.
 */
class NetworkDataService {
    private val dataService = BesTVDataService()

    // Requests to a full address: 0 posts the map as a form, 1 sends it as a query.
    fun postDataSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(0, baseUrl, paramMap)
    fun requestSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(0, baseUrl, paramMap)
    fun fetchSync(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(1, baseUrl, paramMap)
    fun postToServer(type: Int, serverUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(type, serverUrl, paramMap)
    fun queryByBaseUrl(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(0, baseUrl, paramMap)
    fun submitByBaseUrl(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(0, baseUrl, paramMap)
    fun sendByBaseUrl(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(0, baseUrl, paramMap)
    fun postByBaseUrl(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(0, baseUrl, paramMap)
    fun getByBaseUrl(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendWithParams(1, baseUrl, paramMap)
    fun queryWithParams(paramMap: Map<String, String>): BesTVResult = dataService.searchV3WithMap(paramMap)
    fun requestServerResponse(serverUrl: String): Response<ResponseBody> = dataService.downloadFile2(serverUrl)
    fun requestServerString(serverUrl: String, type: Int): String = dataService.fetchUrlBody(serverUrl, type)
    fun isServerReachable(serverUrl: String): Boolean = dataService.isServerReachable(serverUrl)

    // Categories, programs and details.
    fun queryCategoryItem(categoryCode: String): BesTVResult = dataService.queryCategoryInfo(categoryCode)
    fun queryCategoryDetail(categoryCode: String): BesTVResult = dataService.queryCategoryInfo(categoryCode)
    fun queryCategoryPage(categoryCode: String): BesTVResult = dataService.queryCategoryInfo(categoryCode)
    fun queryCategoryContent(categoryCode: String, pageIndex: Int, pageSize: Int): BesTVResult =
        dataService.queryItemResult(categoryCode, pageIndex, pageSize, null)
    fun queryItemsByCategory(categoryCode: String, pageIndex: Int, pageSize: Int, cache: ActionCallback?): BesTVResult =
        dataService.queryItemResult(categoryCode, pageIndex, pageSize, cache)
    fun queryItemDetail(categoryCode: String, itemCode: String, itemType: String): BesTVResult = dataService.queryDetail(categoryCode, itemCode, itemType)
    fun querySimpleDetail(categoryCode: String, itemCode: String): BesTVResult = dataService.querySimpleDetail2(categoryCode, itemCode)
    fun queryItem(itemCode: String): BesTVResult = dataService.queryProgramCategory2(itemCode)
    fun queryProgram(programCode: String): BesTVResult = dataService.queryProgramDetail2("", programCode)
    fun queryProgramInCategory(categoryPath: String, programCode: String): BesTVResult = dataService.queryProgramExt2(categoryPath, programCode)
    fun queryProgramDetailInCategory(categoryPath: String, programCode: String): BesTVResult = dataService.queryProgramDetail2(categoryPath, programCode)
    fun queryProgramByIndex(programCode: String, index: Int): BesTVResult = dataService.queryProgramPreview2(programCode, index)
    fun queryProgramPage(channelCode: String, pageIndex: String): BesTVResult = dataService.queryProgramPages2(channelCode, pageIndex)
    fun queryCategoryPrograms(programParam: List<CategoryProgramParam>): BesTVResult = dataService.queryDetailInfoList2(programParam)
    fun queryAlbumList(categoryCode: String, pageIndex: Int, pageSize: Int, cache: ActionCallback?): BesTVResult =
        dataService.queryAlbumList2(categoryCode, pageIndex, pageSize, cache)
    fun queryAlbumCategory(categoryCode: String, pageIndex: Int, pageSize: Int): BesTVResult =
        dataService.queryAlbumCategory2(categoryCode, pageIndex, pageSize)
    fun queryAlbumItems(albumCode: String, pageIndex: Int, pageSize: Int, itemType: Int): BesTVResult =
        dataService.queryAlbumItem2(albumCode, pageIndex, pageSize, itemType)
    fun queryProgramLicences(programCode: String): BesTVResult = dataService.queryProgramLicences2(programCode)
    fun queryStarInfo(starId: String): BesTVResult = dataService.queryActorDetail2(starId)
    fun retrieve(requestParam: RetrieveRequest): BesTVResult = dataService.retrievePrograms(requestParam)
    fun batchSearch(param: BatchSearchParams): BesTVResult = dataService.batchSearch(param)
    fun querySearchCond(): BesTVResult = dataService.querySearchCond2()

    // Home screen: page flows, floors, tabs, shortcuts and positions.
    fun queryNavPageResult(): BesTVResult = dataService.queryPageFlows2()
    fun queryNavPageResultV2(): BesTVResult = dataService.queryPageFlowsV22()
    fun queryChannelList(): BesTVResult = dataService.queryPageFlowsV22()
    fun queryRankNavPage(): BesTVResult = dataService.queryRankPageFlows2()
    fun queryFloors(pageCode: String): BesTVResult = dataService.queryNormalFloors2(pageCode)
    fun queryNormalFloors2(pageCode: String): BesTVResult = dataService.queryNormalFloors2(pageCode)
    fun queryRankFloors(pageCode: String): BesTVResult = dataService.queryRankFloors2(pageCode)
    fun queryRankFloors2(pageCode: String): BesTVResult = dataService.queryRankFloors2(pageCode)
    fun querySmartFloorV2(): BesTVResult = dataService.querySmartFloorV22()
    fun queryTabs(tabCodes: String): BesTVResult = dataService.queryUiPagesData(tabCodes)
    fun queryTabContents(tabCodes: String): BesTVResult = dataService.queryPageDataHash(tabCodes)
    fun queryTabPage(tabType: String, time: String): BesTVResult = dataService.queryUiLayout(tabType, time)
    fun queryShortcut(cacheKey: String, cache: ContentUnitCache?): BesTVResult = dataService.queryShortcut2(cacheKey, cache)
    fun queryPosition(positionCode: String, time: String, cache: ContentUnitCache?): BesTVResult = dataService.queryPosition2(positionCode, time, cache)
    fun queryModeMenu(menuCode: String): BesTVResult = dataService.queryModeMenu2(menuCode)
    fun queryModePage(modeCodes: String): BesTVResult = dataService.queryModePageFlows2(modeCodes)
    fun queryDefaultContent(): BesTVResult = dataService.queryJxChildren()
    fun queryUpdateContentTypes(): BesTVResult = dataService.queryWithContentType2()
    fun queryIpmConfig(): IPMConfigInfo = dataService.getIpmConfig()

    // Channels and schedules.
    fun queryChannelPagesV2(channelsV2Policy: String, channelCode: String, pageIndexs: String): BesTVResult =
        dataService.queryChannelPagesV22(channelsV2Policy, channelCode, pageIndexs)
    fun queryChannelPackage(packageCode: String, pageIndex: String): BesTVResult = dataService.queryChannelPages2(packageCode, pageIndex)
    fun queryJxChannelMap(channelCodes: List<String>): BesTVResult = dataService.queryJxChannels(channelCodes)
    fun queryJxCategoryMap(categoryCodes: List<String>): BesTVResult = dataService.queryJxTwoDayPrograms(categoryCodes)
    fun querySchedulePrograms(request: ScheduleRequest): BesTVResult = dataService.querySchedule(request)
    fun queryChannelRecommendPrograms(programCodes: String, contentTypes: String, sceneID: String, recmdMethod: String,
                                      count: Int, aiSource: String): BesTVResult =
        dataService.queryRecommendProgram(programCodes, contentTypes, sceneID, recmdMethod, count, aiSource)
    fun queryRecommendProgram(programCodes: String, contentTypes: String, sceneID: String, recmdMethod: String,
                              count: Int, aiSource: String, pageFlowCode: String): BesTVResult =
        dataService.queryRecommendProgram(programCodes, contentTypes, sceneID, recmdMethod, count, aiSource, pageFlowCode)

    // Search.
    fun searchProgrammes(params: SearchKeyParams, cache: ActionCallback?): BesTVResult = dataService.searchProgrammes(params, cache)
    fun searchByKeywords(keywords: String, pageIndex: Int, pageSize: Int, searchOption: Boolean, searchType: Int): BesTVResult =
        dataService.searchKeywordsV3(keywords, pageSize, pageIndex, searchOption, searchType)
    fun searchByKeywordsAlternative(keywords: String, pageIndex: Int, pageSize: Int, searchOption: Boolean, searchType: Int): BesTVResult =
        dataService.searchPersonsV3(keywords, pageSize, pageIndex, searchOption, searchType)
    fun searchKeywords(keywords: String, pageIndex: Int, pageSize: Int, searchOption: Boolean): BesTVResult =
        dataService.getKeywords(keywords, pageIndex, pageSize, searchOption)
    fun searchKeywordsAlternative(keywords: String, pageIndex: Int, pageSize: Int, searchOption: Boolean): BesTVResult =
        dataService.getPerson(keywords, pageIndex, pageSize, searchOption)
    // Every caller of OttDataManager.filterSearch passes the page size first and the page number
    // second (RetrievalRepository: 30 per page; audio tags: 12), whatever the parameter names say.
    fun searchByOptions(options: Map<String, String>, pageIndex: Int, pageSize: Int): BesTVResult =
        dataService.searchV3Paged(options, pageIndex, pageSize)
    fun hotSearch(count: Int): BesTVResult = dataService.hotSearch(count)
    fun queryPagedList(pageIndex: Int, pageSize: Int): BesTVResult = dataService.queryHotKeyWords(pageSize, pageIndex)

    // Marketing, messages, modules and logs.
    fun queryAdInfo(address: String, userAccount: String, code: String): BesTVResult = dataService.getScreenSaverInfo2(address, userAccount, code)
    fun queryPowerOnAdInfo(address: String, userAccount: String, code: String): BesTVResult = dataService.getPowerOnAdInfo2(address, userAccount, code)
    fun queryMarketRule(address: String, userAccount: String, code: String): BesTVResult = dataService.getMarketRule2(address, userAccount, code)
    fun queryMarketRecommend(address: String, userAccount: String, key: String, code: String): BesTVResult =
        dataService.getMarketRecommend2(address, userAccount, key, code)
    fun queryParam(param: String): BesTVResult = dataService.getActionMsg(param)
    fun queryNavParam(param: String, isPreload: Boolean): BesTVResult = dataService.getStartMsg(param, isPreload)
    fun queryByUrl(url: String): BesTVResult = dataService.queryContainerRes2(url)
    fun queryUpdates(lastUpdateTime: String): BesTVResult = dataService.getMessage(lastUpdateTime)
    fun authenticatePartner(address: String, partner: String, authenticator: String, serviceCode: String): BesTVResult =
        dataService.queryAppAddress(address, partner, authenticator, serviceCode)
    fun checkModuleUpdate(moduleName: String, lastVersion: String): BesTVResult = dataService.queryConfig(moduleName, lastVersion)
    fun uploadLog(serverUrl: String, type: Int, logContent: String): BesTVResult = dataService.uploadEvnoRio2(serverUrl, type, logContent)
    fun uploadStbLog(serverUrl: String, type: Int, logContent: String): BesTVResult = dataService.postStbLog(serverUrl, type, logContent)
    fun uploadLogFile(serverUrl: String, logFilePath: String): BesTVResult = dataService.uploadDiagnosisLog2(serverUrl, logFilePath)

    // The same calls by the names of OttDataWorker's function-type wrappers.
    fun queryActMsg(param: String): BesTVResult = dataService.getActionMsg(param)
    fun fetchLauncherPagesData(tabCodes: String): BesTVResult = dataService.queryUiPagesData(tabCodes)
    fun fetchLauncherUiLayout(tabType: String, lastUpdateTime: String): BesTVResult = dataService.queryUiLayout(tabType, lastUpdateTime)
    fun fetchLoopItemsForLauncher(tabCodes: String): BesTVResult = dataService.queryTabProgrammes(tabCodes)
    fun queryMessages(lastUpdateTime: String): BesTVResult = dataService.getMessage(lastUpdateTime)
    fun fetchPageDataHash(tabCodes: String): BesTVResult = dataService.queryPageDataHash(tabCodes)
    fun queryProgramCategory(itemCode: String): BesTVResult = dataService.queryProgramCategory2(itemCode)
    fun queryRetrieveConditions(categoryCode: String): BesTVResult = dataService.queryRetrieveConditions(categoryCode)
    fun getUserInfo(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.getUserInfo2(baseUrl, paramMap)
    fun logout(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.logout2(baseUrl, paramMap)
    fun orderListInfo(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.orderListInfo2(baseUrl, paramMap)
    fun phoneLogon(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.phoneLogon2(baseUrl, paramMap)
    fun queryConfig(moduleName: String, lastVersion: String): BesTVResult = dataService.queryConfig(moduleName, lastVersion)
    fun queryProgramDetail(categoryPath: String, programCode: String): BesTVResult = dataService.queryProgramDetail2(categoryPath, programCode)
    fun queryProgramExt(categoryPath: String, programCode: String): BesTVResult = dataService.queryProgramExt2(categoryPath, programCode)
    fun queryProgramPreview(programCode: String, typeID: Int): BesTVResult = dataService.queryProgramPreview2(programCode, typeID)
    fun sendSmsCode(baseUrl: String, paramMap: Map<String, String>): BesTVResult = dataService.sendSmsCode2(baseUrl, paramMap)
    fun uploadDiagnosisLog(serverUrl: String, logFilePath: String): BesTVResult = dataService.uploadDiagnosisLog2(serverUrl, logFilePath)
}
