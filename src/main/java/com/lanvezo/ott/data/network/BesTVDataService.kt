/*
 * Wraps the app's EPG, search, account, log-upload, market and live-schedule HTTP endpoints behind
 * one lazily created singleton, turning each remote reply into a BesTVResult. Nearly every method
 * fetches a service interface from EpgClient and asserts it non-null with !!. It then runs the
 * call synchronously with execute() on the calling thread and hands the body to convertResult,
 * which maps a null body to an HTTP failure and otherwise attaches the payload and header code and
 * message. Exceptions thrown by execute() are not caught here and reach the caller. The paged
 * methods queryAlbumList2, queryItemResult and searchProgrammes request five pages of items at
 * once, store that block through an ActionCallback and read back a body for the requested page.
 * queryPosition2 and queryShortcut2 route their payload through a ContentUnitCache before
 * conversion.
 */
package com.lanvezo.ott.data.network

import android.text.TextUtils
import app.cache.DataCache2
import app.cache.PageIndexCalculator
import app.callback2.ActionCallback
import app.callback2.ContentUnitCache
import app.config.ConfigManager
import app.order.OttDataManager
import app.mode.ModeProxy
import app.util.BodyEncoder
import util.plus
import com.lanvezo.ott.annotation.hw.search.SearchV3DataPullerAnno
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.annotation.custom.TrackerQueryRecommend
import com.lanvezo.ott.data.entity.ContentUnit
import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.jx.JxConfig
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleRequest
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.data.entity.param.BatchSearchParams
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.search.IPMConfigInfo
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent
import com.lanvezo.ott.data.entity.stream.RawRecommendProgram
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.authen.UserProfile
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no instance fields; each call depends only on its arguments, EpgClient and the global
 * ConfigManager, AuthenProxy, ModeProxy and DataCache2 singletons it reads or writes.
 */
class BesTVDataService {
    companion object {
        val instance: BesTVDataService
            get() = instanceHolder.value

        /**
         * SYNCHRONIZED lazy creates the service once, even when several threads touch instance for
         * the first time together, so they all get the same object.
         */
        private val instanceHolder: Lazy<BesTVDataService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BesTVDataService()
        }

        private val userProfileHolder: Lazy<UserProfile> = lazy {
            AuthenProxy.getInstance().userProfile
        }
    }

    fun open2(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        // The AAA service is looked up per base URL; if EpgClient returns null, !! throws a
        // NullPointerException instead of producing a failed BesTVResult, and the same holds for
        // every lookup below.
        val call = EpgClient.getAaaBasicServices(baseUrl)!!.open(paramMap)
        // execute() blocks until the reply arrives; Retrofit's body() is null for a non-2xx
        // status, which convertResult reports as an HTTP failure.
        return convertResult(call.execute().body())
    }

    /**
     * 上报日志
     */
    fun uploadDiagnosisLog2(serverUrl: String, logFilePath: String): BesTVResult {
        // The log file is wrapped as a multipart part before the call is built; the server URL is
        // passed to the service alongside it.
        val logPart = createLogPart(logFilePath)
        val call = EpgClient.getQosServices()!!.uploadDiagnosisLog(serverUrl, logPart)
        return convertResult(call.execute().body())
    }

    /**
     * 获取订购列表信息
     */
    fun orderListInfo2(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        val call = EpgClient.getAaaBasicServices(baseUrl)!!.orderListInfo(paramMap)
        return convertResult(call.execute().body())
    }

    /**
     * 手机登录
     */
    fun phoneLogon2(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        val call = EpgClient.getAaaBasicServices(baseUrl)!!.phoneLogon(paramMap)
        return convertResult(call.execute().body())
    }

    /**
     * 日志上报
     */
    fun uploadEvnoRio2(serverUrl: String, type: Int, logContent: String): BesTVResult {
        // The numeric type is sent as text, e.g. 3 becomes "3", and the server URL goes last in
        // this service call.
        val call = EpgClient.getQosServices()!!.uploadEvnoRio(type.toString(), logContent, serverUrl)
        return convertResult(call.execute().body())
    }

    /**
     * 日志上报
     */
    fun postStbLog(serverUrl: String, type: Int, logContent: String): BesTVResult {
        // Same argument order as uploadEvnoRio2, sent to the postSTBLog endpoint instead.
        val call = EpgClient.getQosServices()!!.postSTBLog(type.toString(), logContent, serverUrl)
        return convertResult(call.execute().body())
    }

    /**
     * 创建upload log part
     */
    private fun createLogPart(filePath: String): MultipartBody.Part {
        val file = File(filePath)
        // The part body is backed by the file at filePath with a multipart/form-data media type;
        // OkHttp reads the file when the request is written, so a missing file fails at upload
        // time, not here.
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // The form field is named logfile and only the last path segment is sent as file name,
        // e.g. a path ending in /diag.log sends diag.log.
        return MultipartBody.Part.createFormData("logfile", file.name, requestFile)
    }

    /**
     * 获取下载APP地址
     */
    fun queryAppAddress(serverUrl: String, partner: String, authenticator: String, serviceCode: String): BesTVResult {
        val call = EpgClient.getAppAddressServices(serverUrl)!!.queryAPPAddress(partner, authenticator, serviceCode)
        return convertResult(call.execute().body())
    }

    /**
     * 主动推送消息 - 用户运行动作反馈
     */
    fun getActionMsg(param: String): BesTVResult {
        // The user account is read from the auth config on every call, so an account change takes
        // effect on the next message request.
        val call = EpgClient.getWebMessageServices()!!.getActionMsg(StringUtils.safeString(ConfigManager.getInstance().authConfig.userAccount), param)
        return convertResult(call.execute().body())
    }

    /**
     * 根据明星ID查询明星或导演详情
     */
    fun queryActorDetail2(starId: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryActorDetail(starId)
        return convertResult(call.execute().body())
    }

    /**
     * 查询专辑分类列表
     */
    fun queryAlbumCategory2(categoryCode: String, pageIdx: Int, pageSize: Int): BesTVResult {
        // Page index and size are sent as decimal strings; unlike queryAlbumList2 there is no
        // block request or callback cache.
        val call = EpgClient.getEpgServices()!!.queryAlbumCategory(categoryCode, pageIdx.toString(), pageSize.toString())
        return convertResult(call.execute().body())
    }

    /**
     * 根据专辑类别查询专辑列表
     */
    fun queryAlbumList2(categoryCode: String, pageIdx: Int, pageSize: Int, callback: ActionCallback?): BesTVResult {
        // Requests a block five pages long: pageSize 10 asks for 50 items, at the page number
        // PageIndexCalculator.pageCount derives from pageIdx.
        val cacheSize = pageSize * 5
        val mid = PageIndexCalculator.pageCount(pageIdx)
        val call = EpgClient.getEpgServices()!!.queryAlbumList(categoryCode, mid.toString(), cacheSize.toString())
        var epgResult = call.execute().body()

        // The callback is used only for a non-null result that has content; in every other case
        // the server body is converted unchanged.
        if (epgResult != null && callback != null && epgResult.hasContent()) {
            callback.submit(categoryCode, pageIdx, pageSize, epgResult.response.getBody())
            // The whole block is submitted first, then the body for the requested page is fetched;
            // the non-null cast means fetch must return an AlbumListResult here, whereas
            // queryItemResult accepts a null fetch.
            val align = callback.fetch(categoryCode, pageIdx, pageSize) as AlbumListResult
            epgResult.response.body = align
        }

        return convertResult(epgResult)
    }

    /**
     * 根据专辑ID查询专辑节目列表或专辑单集编排列表
     */
    fun queryAlbumItem2(albumCode: String, pageIdx: Int, pageSize: Int, sort: Int): BesTVResult {
        // sort is passed as its decimal string, e.g. 1 becomes "1", with no caching.
        val call = EpgClient.getEpgServices()!!.queryAlbumItem(albumCode, pageIdx.toString(), pageSize.toString(), sort.toString())
        return convertResult(call.execute().body())
    }

    /**
     * 查询节目详情List
     */
    fun queryDetailInfoList2(programParam: List<CategoryProgramParam>): BesTVResult {
        // Wraps the serialized list in a cond object, so a list of two params becomes
        // {"cond":[...]} with each element as JsonUtils renders it.
        val listParam = "{\"cond\":" + JsonUtils.ObjToJson(programParam) + "}"
        val call = EpgClient.getEpgServices()!!.queryDetailInfoList(listParam)
        return convertResult(call.execute().body())
    }

    /**
     * 查询频道分页列表
     */
    fun queryChannelPages2(packageCode: String, pageIndex: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryChannelPages(packageCode, pageIndex)
        return convertResult(call.execute().body())
    }

    /**
     * 查询频道分页列表
     */
    fun queryChannelPagesV22(channelsV2Policy: String, channelCode: String, pageIndexs: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryChannelPagesV2(channelsV2Policy, channelCode, pageIndexs)
        return convertResult(call.execute().body())
    }

    /**
     * OTT平台配置下载
     *
     * @param moduleName 请求模块
     * @param lastVersion 版本
     */
    fun queryConfig(moduleName: String, lastVersion: String): BesTVResult {
        val configCenterOption = ConfigManager.getInstance().sysConfig.configCenterOption
        // Only option "3" selects the config service; "1", "2", null and any other value all fall
        // back to the srv service.
        var aaaServices = when (configCenterOption) {
            "1" -> EpgClient.getAaaSrvServices()
            "2" -> EpgClient.getAaaSrvServices()
            "3" -> EpgClient.getAaaConfigServices()
            else -> EpgClient.getAaaSrvServices()
        }
        val call = aaaServices!!.queryConfig(moduleName, lastVersion)
        return convertResult(call.execute().body())
    }

    fun queryContainerRes2(url: String): BesTVResult {
        val call = EpgClient.getContainerResServices()!!.queryContainerRes(url)
        return convertResult(call.execute().body())
    }

    /**
     * 根据专辑或节目编码查询专辑或节目详情
     */
    fun queryDetail(CategoryCode: String, ItemCode: String, ItemType: String): BesTVResult {
        val call = EpgClient.getEpgServices()!!.queryDetail(CategoryCode, ItemCode, ItemType)
        return convertResult(call.execute().body())
    }

    /**
     * 获取应用市场推荐
     */
    fun getMarketRecommend2(marketAddress: String, userAccount: String, key: String, code: String): BesTVResult {
        val call = EpgClient.getMarketServices(marketAddress)!!.getMarketRecommend(userAccount, key, code)
        return convertResult(call.execute().body())
    }

    /**
     * 获取应用市场规则
     */
    fun getMarketRule2(marketAddress: String, userAccount: String, code: String): BesTVResult {
        val call = EpgClient.getMarketServices(marketAddress)!!.getMarketRule(userAccount, code)
        return convertResult(call.execute().body())
    }

    /**
     * 主动推送消息
     */
    fun getMessage(lastUpdateTime: String): BesTVResult {
        val stbModel = StringUtils.safeString(ConfigManager.getInstance().sysConfig.productModel)
        val senderID = StringUtils.safeString(AuthenProxy.getInstance().userProfile.deviceInfo)

        val call = EpgClient.getMessageServices()!!.getMessage(lastUpdateTime, stbModel, senderID)
        return convertResult(call.execute().body())
    }

    /**
     * 查询某个栏目模板
     */
    fun queryModeMenu2(menuCode: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryModeMenu(menuCode)
        return convertResult(call.execute().body())
    }

    /**
     * 查询模式页面分类
     */
    fun queryModePageFlows2(subTypeID: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryModePageFlows(subTypeID)
        return convertResult(call.execute().body())
    }

    /**
     * 查询页面分类
     */
    fun queryPageFlows2(): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryPageFlows()
        return convertResult(call.execute().body())
    }

    /**
     *页面分类
     */
    fun queryPageFlowsV22(): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryPageFlowsV2()
        return convertResult(call.execute().body())
    }

    /**
     *普通楼层信息
     */
    fun queryNormalFloors2(pageFlowCode: String): BesTVResult {
        // The page-flow code is followed by three fixed "1" arguments.
        val call = EpgClient.getEpgServicesV6()!!.queryNormalFloors(pageFlowCode, "1", "1", "1")
        return convertResult(call.execute().body())
    }

    /**
     * 根据位置ID、位置组或虚拟分类查询位置推荐
     */
    fun queryPosition2(positionCode: String, time: String, dataCache: ContentUnitCache?): BesTVResult {
        // An empty time queries the position directly; a non-empty time switches to the search
        // recommendation endpoint, which takes the time first and the code second.
        val call = if(TextUtils.isEmpty(time)) EpgClient.getEpgServices()!!.queryPosition(positionCode)
        else EpgClient.getEpgServices()!!.getRecommendDataForSearch(time, positionCode)
        val epgRet =  call.execute().body()

        var epgResult: EpgResult<Position>? = epgRet
        // Without a cache, or when the result is null or has no content, the server body is
        // converted as it came.
        if (epgResult != null && dataCache != null && epgResult.hasContent()) {
            // The body is stored under positionCode and read straight back, so the converted
            // result carries whatever the cache holds for that key after the put; the cast
            // requires that value to be a Position.
            dataCache.putContentUnit(positionCode, epgResult.response.body as ContentUnit)
            epgResult.response.body = dataCache.getContentUnit(positionCode) as Position
        }

        return convertResult(epgResult)
    }

    /**
     * 批量搜索
     */
    fun batchSearch(params: BatchSearchParams): BesTVResult {
        // 获取搜索服务
        val client = EpgClient
        // Service type 0 picks both the search service here and the batch-search URL below,
        // keeping the two paired.
        val searchService = client.getSearchServices(0)!!

        // 设置请求参数
        val categoryCode = params.categoryCode
        val contentType = params.contentType
        // Tags and stars are comma-joined, e.g. [a, b] gives "a,b"; a null list stays null rather
        // than becoming an empty string.
        val tags = params.tags?.joinToString(separator = ",")
        val stars = params.stars?.joinToString(separator = ",")

        val bsUrl = client.getBatchSearchUrl(0)
        val pageSize = params.pageSize
        val sort = params.sort

        // 执行搜索请求
        val call = searchService.batchSearch(categoryCode, contentType, tags, stars, bsUrl, pageSize, sort)
        return convertResult(call.execute().body())
    }

    /**
     *栏目信息
     */
    fun queryProgramCategory2(itemCode: String): BesTVResult {
        // The item code is always sent with a fixed second argument "1".
        val call = EpgClient.getEpgServices()!!.queryProgramCategory(itemCode, "1")
        return convertResult(call.execute().body())
    }

    /**
     * 缓存栏目入口列表
     */
    fun cacheCategoryEntries(result: BesTVResult) {
        // Precondition: result.resultObj must be a CategoryItem or the cast throws;
        // queryCategoryInfo calls this only after isSuccessed is true.
        DataCache2.getInstance().categoryEntryList = (result.resultObj as CategoryItem).categoryEntries
    }

    /**
     * 查询节目详情
     */
    fun queryProgramDetail2(categoryPath: String, programCode: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryProgramDetail(categoryPath, programCode)
        return convertResult(call.execute().body())
    }

    /**
     *测试服务器是否可以访问
     */
    fun isServerReachable(serverUrl: String): Boolean {
        // Returns EpgClient's reachability answer directly; no BesTVResult is built.
        return EpgClient.isServerReachable(serverUrl);
    }

    /**
     * 查询节目扩展表单
     */
    fun queryProgramExt2(categoryPath: String, programCode: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryProgramExt(categoryPath, programCode)
        return convertResult(call.execute().body())
    }

    /**
     * 结果转化
     */
    fun convertResult(epgResult: EpgResult<*>?): BesTVResult {
        // Shared by almost every method. Null input gives an HTTP failure. Otherwise the encoded
        // result is passed to convert, the body becomes resultObj or the result is marked failed,
        // and for resultCode 0 or -98 the header's RC and RM become the code and message. The
        // start time feeds the debug timing log at the end.
        val beginTime = System.currentTimeMillis()
        val result = BesTVResult()
        if (epgResult == null) {
            // A null body, which Retrofit returns for a non-2xx status, is reported as an HTTP
            // failure without any encoding.
            result.setHttpFailedReturn()
            return result
        }

        // 转换json字符串
        val jsonEncode = BodyEncoder.encode(epgResult)
        result.convert(jsonEncode, null)

        // With no response object there is no body or header to copy, so the result keeps only
        // what convert set and the timing log is skipped.
        if (epgResult.response == null) return result

        // A response whose body is null marks the result failed even though the HTTP exchange
        // itself succeeded.
        if (epgResult.response?.body != null) {
            result.setResultObj(epgResult.response?.body as Any)
        } else {
            result.setFailedReturn()
        }

        // Only resultCode 0 or -98 lets the header's RC and RM replace the code and message; any
        // other resultCode leaves them as the steps above left them.
        if (epgResult.resultCode == 0 || epgResult.resultCode == -98) {
            result.setResultCode(epgResult.response.header.RC)
            result.setResultMsg(epgResult.response.header.RM)
        }

        LogUtils.debug("TimeCounter", "[Analysis] convertResult cost time=" + (System.currentTimeMillis() - beginTime) + "ms")
        return result

    }

    /**
     * 查询频道节目列表
     */
    fun queryProgramPages2(channelCode: String, pageIndex: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryProgramPages(channelCode, pageIndex)
        return convertResult(call.execute().body())
    }

    /**
     * 精选详情
     */
    fun queryCategoryInfo(code: String): BesTVResult {
        // Passes "1" and "100" as page arguments; on success the category entries are stored in
        // DataCache2 through cacheCategoryEntries, replacing the list stored there before.
        val call = EpgClient.getEpgServices()!!.getCategoryInfo(code, "1", "100")
        val result = convertResult(call.execute().body())
        if (result.isSuccessed) {
            cacheCategoryEntries(result)
        }
        return result
    }

    /**
     * 节目预览
     */
    fun queryProgramPreview2(programCode: String, typeID: Int): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryProgramPreview(programCode, typeID)
        return convertResult(call.execute().body())
    }

    /**
     * 直播 - 频道信息
     */
    fun queryJxChannels(channelsCode: List<String>): BesTVResult {
        // Channel codes are joined with a dollar sign, e.g. [c1, c2] gives "c1$c2"; an empty list
        // sends an empty string.
        val channelCode = channelsCode.joinToString(separator = "\$")

        return convertResult(EpgClient.getJxServices()!!.fetCategorySchedules(JxConfig.getJxServiceUrl(), channelCode).execute().body())
    }

    /**
     * 查询内容列表，支持缓存
     */
    fun queryItemResult(categoryCode: String, pageIndex: Int, pageSize: Int, callback: ActionCallback?): BesTVResult {
        // Same five-page block as queryAlbumList2: pageSize 20 asks for 100 items at the page
        // pageCount derives from pageIndex.
        val cacheSize = (pageSize * 5)
        val mid = PageIndexCalculator.pageCount(pageIndex)
        val call = EpgClient.getEpgServices()!!.queryProgramme(categoryCode, mid.toString(), cacheSize.toString())
        val epgResult = call.execute().body()
         if (epgResult != null && callback != null && epgResult.hasContent()) {
            callback.submit(categoryCode, pageIndex, pageSize, epgResult.response.body)
            val align = callback.fetch(categoryCode, pageIndex, pageSize)
            // A null fetch keeps the full five-page server body; a non-null one must be an
            // ItemResult or the cast throws.
            if (align != null) epgResult?.response?.body = align as ItemResult
        }

        return convertResult(epgResult)
    }

    /**
     * 查询节目单数据。
     */
    fun queryJxTwoDayPrograms(channelsCode: List<String>): BesTVResult {
        // The date comes from AuthenProxy's server time rather than the device clock and is
        // formatted with the default locale.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val day = Date(AuthenProxy.getInstance().getServerTime())
        val channelCode = channelsCode.joinToString(separator = "\$")
        // The two date arguments are day and day + 1 through the imported plus operator, both
        // rendered in yyyy-MM-dd form.
        return convertResult(EpgClient.getJxServices()!!.fetchChannelSchedules(JxConfig.getJxServiceUrl(), channelCode,
                fmt.format(day), fmt.format(day + 1)).execute().body())
    }

    /**
     * 查询排行楼层信息
     */
    fun queryRankFloors2(pageFlowCode: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryRankFloors(pageFlowCode)
        return convertResult(call.execute().body())
    }

    /**
     * 查询UI页面数据
     */
    fun queryUiPagesData(tabCodes: String): BesTVResult {
        val call = EpgClient.getEpgServices()!!.getUiPagesData(tabCodes)
        return convertResult(call.execute().body())
    }

    /**
     * 查询排行页面分类
     */
    fun queryRankPageFlows2(): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryRankPageFlows()
        return convertResult(call.execute().body())
    }

    /**
     * 查询UI页面布局
     */
    fun queryUiLayout(tabType: String, lastUpdateTime: String): BesTVResult {
        val call = EpgClient.getEpgServices()!!.getUiLayout(tabType, lastUpdateTime)
        return convertResult(call.execute().body())
    }

    /**
     * 频道推荐
     */
    fun queryJxChildren(): BesTVResult {
        // Sends a fixed request, with contentTypes "children", sceneID "13" and aiSource "1", to
        // the Jx service URL from JxConfig.
        return convertResult(EpgClient.getJxServices()!!.fetchLiveChannelSmartRecommend(
                JxConfig.getJxServiceUrl(),
                contentTypes = StringUtils.safeString("children"),
                sceneID = StringUtils.safeString("13"),
                aiSource = StringUtils.safeString("1")
        ).execute().body())
    }

    /**
     * 搜索条件查询
     */
    fun queryRetrieveConditions(categoryCode: String): BesTVResult {
        val call = EpgClient.getEpgServices()!!.getRetrieveConditions(categoryCode)
        return convertResult(call.execute().body())
    }

    /**
     * 查询楼层向导菜单
     */
    fun queryTabProgrammes(tabCodes: String): BesTVResult {
        // Passes "0" and "6" as page arguments for the given tab codes, without the five-page
        // block or callback used by queryItemResult.
        val call = EpgClient.getEpgServices()!!.queryProgramme(tabCodes, "0", "6")
        return convertResult(call.execute().body())
    }

    /**
     * 获取节目单数据
     */
    fun querySchedule(programParam: ScheduleRequest): BesTVResult {
        // The whole ScheduleRequest is serialized into a single JSON string argument.
        return convertResult(EpgClient.getEpgServicesV6()!!.querySchedulePrograms(JsonUtils.ObjToJson(programParam)).execute().body())
    }

    /**
     * 查询页面数据哈希
     */
    fun queryPageDataHash(tabCodes: String): BesTVResult {
        val call = EpgClient.getEpgServices()!!.getPageDataHash(tabCodes)
        return convertResult(call.execute().body())
    }

    /**
     * 搜索条件查询
     */
    fun querySearchCond2(): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.querySearchCond()
        return convertResult(call.execute().body())
    }

    /**
     * 热词查询
     */
    fun queryHotKeyWords(size: Int, pageIndex: Int): BesTVResult {
        val call = EpgClient.getSearchServicesV2()!!.getHotKeyWords(size, pageIndex)
        return convertResult(call.execute().body())
    }

    /**
     * 查询快捷方式列表，支持缓存
     */
    fun queryShortcut2(cacheKey: String, dataCache: ContentUnitCache?): BesTVResult {
        val call = EpgClient.getEpgServices()!!.queryShortcut()
        val epgRet = call.execute().body()
        var epgResult:EpgResult<ShortcutContent>? = epgRet
        // Same cache round trip as queryPosition2, but keyed by the caller's cacheKey; the value
        // read back must be a ShortcutContent.
        if (epgResult != null && dataCache != null && epgResult.hasContent()) {
            dataCache.putContentUnit(cacheKey, epgResult.response.body as ContentUnit)
            epgResult.response.body = dataCache.getContentUnit(cacheKey) as ShortcutContent
        }

        return convertResult(epgResult)
    }

    /**
     * 获取 IPM 配置
     */
    fun getIpmConfig(): IPMConfigInfo {
        // Appends the path so exactly one slash separates it: a base of "abc/" gives
        // "abc/V3/IPMConfig", and "abc" gives the same; the base address is read a second time in
        // the no-slash case.
        val url = EpgClient.getSearchBaseAddress().let {
            if (it.endsWith("/")) it else null
        }?.let { it + "V3/IPMConfig" } ?: (EpgClient.getSearchBaseAddress() + "/V3/IPMConfig")
        // Fetched as plain text through OttDataManager with 5000 passed as the timeout, so this
        // path bypasses Retrofit and convertResult.
        val jsonString = OttDataManager.fetchServerText(url, 5000)
        val ipmConfig = JsonUtils.ObjFromJson(jsonString, IPMConfigInfo::class.java)
        // If parsing yields null, this non-null cast throws instead of returning a config.
        return ipmConfig as IPMConfigInfo
    }

    /**
     * 简化版节目详情查询
     */
    fun querySimpleDetail2(CategoryCode: String, ItemCode: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.querySimpleDetail(CategoryCode, ItemCode)
        return convertResult(call.execute().body())
    }

    /**
     * 获取开机广告信息
     */
    fun getPowerOnAdInfo2(marketAddress: String, userAccount: String, code: String): BesTVResult {
        val call = EpgClient.getMarketServices(marketAddress)!!.getPowerOnAdInfo(userAccount, code)
        return convertResult(call.execute().body())
    }

    /**
     * 获取楼层信息 框架
     */
    fun querySmartFloorV22(): BesTVResult {
        // Sends the fixed arguments "2" and "2" to the V2 smart-floor endpoint.
        val call = EpgClient.getEpgServicesV6()!!.querySmartFloorV2("2", "2")
        return convertResult(call.execute().body())
    }

    /**
     * 查询版权
     */
    fun queryProgramLicences2(programCode: String): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryProgramLicences(programCode)
        return convertResult(call.execute().body())
    }

    //启动应用前反馈
    fun getStartMsg(param: String, isPreload: Boolean): BesTVResult {
        // isFirstRun and isPreload are sent as the strings "true" or "false".
        val updated = AuthenProxy.getInstance().isFirstRun.toString()
        val preloaded = isPreload.toString()
        val call = EpgClient.getWebMessageServices()!!.getStartMsg(StringUtils.safeString(ConfigManager.getInstance().authConfig.userAccount), updated, preloaded, param)
        return convertResult(call.execute().body())
    }

    /**
     * 推荐请求
     */
    @TrackerQueryRecommend
    @JvmOverloads
    fun queryRecommendProgram(programCodes: String, contentTypes: String, sceneID: String,
                              recmdMethod: String = "cf",
                              count: Int = 16,
                              aiSource: String = "1",
                              pageFlowCode: String = ""): BesTVResult {
        // @JvmOverloads lets Java callers omit trailing defaults such as recmdMethod "cf" or count
        // 16. tvId, serialNumber and the account are read from ConfigManager on every call, and an
        // empty string fills one fixed argument slot.
        val partnerUserAccount = ConfigManager.getInstance().authConfig.userAccount
        val call = EpgClient.getEpgServicesV6()!!.queryRecommendProgram(
                programCodes, contentTypes, sceneID, recmdMethod,
                count.toString(), aiSource, "",
                ConfigManager.getInstance().tvId, ConfigManager.getInstance().serialNumber, partnerUserAccount,
                pageFlowCode
        )
        val result = convertResult(call.execute().body())
        // On success the raw payload is replaced by its converted form for sceneID; the cast
        // requires convertResult to have stored a RawRecommendProgram.
        if (result.isSuccessed) {
            result.setResultObj(((result.resultObj) as RawRecommendProgram).toRecommendProgram(sceneID))
        }
        return result
    }


    /**
     * 获取指定网络配置项目URL返回
     */
    fun fetchUrlBody(serverUrl: String, method: Int): String {
        // Delegates straight to EpgClient and returns the reply body as a string, not a
        // BesTVResult.
        return EpgClient.fetchUrlBody(serverUrl, method)
    }

    /**
     * 查询标签
     */
    fun queryWithContentType2(): BesTVResult {
        val call = EpgClient.getEpgServicesV6()!!.queryWithContentType()
        return convertResult(call.execute().body())
    }

    /**
     * 文件下载
     */
    fun downloadFile2(serverUrl: String): retrofit2.Response<ResponseBody> {
        // Returns the raw Retrofit response without convertResult, so the caller checks its status
        // and must close the body stream.
        val call = EpgClient.getCommonStreamServices()!!.downloadFile(serverUrl)
        val response = call.execute()

        return response
    }

    /**
     * 通用接口，type 为 0 时使用 POST，否则使用 GET
     */
    fun sendWithParams(type: Int, serverUrl: String, paramMap: Map<String, String>): BesTVResult {
        // type 0 posts the map; every other value, negatives included, sends a GET with the same
        // map.
        val call = if (type == 0) EpgClient.getCommonServices()!!.postWithParaMap(serverUrl, paramMap)
        else EpgClient.getCommonServices()!!.getWithParaMap(serverUrl, paramMap)
        val result = convertResult(call.execute().body())

        return result
    }

    //屏保服务
    fun getScreenSaverInfo2(marketAddress: String, userAccount: String, code: String): BesTVResult {
        val call = EpgClient.getMarketServices(marketAddress)!!.getScreenSaverInfo(userAccount, code)
        return convertResult(call.execute().body())
    }

    /**
     * 层级检索
     */
    fun retrievePrograms(requestParam: RetrieveRequest): BesTVResult {
        val client = EpgClient
        // As in batchSearch, service type 0 selects both the service and the retrieve URL; the
        // request's parameter map is copied into a mutable map before sending.
        val searchService = client.getSearchServices(0)!!

        //获取检索路径
        val url = client.getRetrieveProgramsUrl(0)

        //获取参数
        val params = requestParam.toParamMap();

        //执行检索请求
        val call = searchService.retrievePrograms(url, params.toMutableMap())
        return convertResult(call.execute().body())
    }

    /**
     * 关键词检索接口
     *
     * @param keywords:剧名（关键字）
     * @param pageIndex:页索引（第几页从1开始）
     * @param pageSize:页大小（每页有多少数据）
     */
    fun getKeywords(keywords: String, pageIndex: Int, pageSize: Int, IsSupportPinYin: Boolean): BesTVResult {
        // The Boolean pinyin flag is sent as 1 or 0 to the V2 search service.
        val searchService = EpgClient.getSearchServicesV2()!!

        //执行检索请求
        val call = searchService.getKeywords(keywords, pageIndex, pageSize, if (IsSupportPinYin) 1 else 0)
        return convertResult(call.execute().body())
    }

    fun searchV3WithMap(paramMap: Map<String, String>): BesTVResult {
        // Copies the caller's entries into a new HashMap, so the service receives its own map
        // instance.
        val request: Map<String, String> = HashMap<String, String>().apply {
            putAll(paramMap)
        }

        val call = EpgClient.getSearchServicesV2()!!.searchV3(request)
        return convertResult(call.execute().body())
    }

    /**
     * 获取演职人员搜索
     *
     * @param keywords:演员名称
     * @param pageIndex:页索引（第几页从1开始）
     * @param pageSize:页大小（每页有多少数据）
     */
    fun getPerson(keywords: String, pageIndex: Int, pageSize: Int, IsSupportPinYin: Boolean): BesTVResult {
        val searchService = EpgClient.getSearchServicesV2()!!

        //执行检索请求
        val call = searchService.getPerson(keywords, pageIndex, pageSize, if (IsSupportPinYin) 1 else 0)
        return convertResult(call.execute().body())
    }

    /**
     * 搜索节目，支持缓存
     */
    @SearchV3DataPullerAnno
    fun searchProgrammes(param: SearchKeyParams, callback: ActionCallback?): BesTVResult {
        // 获取搜索接口地址
        val serviceType = param.serviceType
        val client = EpgClient
        // serviceType selects both the search URL and, below, the service, so the two always
        // match.
        val url = client.getSearchProgramsUrl(serviceType)

        // 执行搜索请求
        val searchService = client.getSearchServices(serviceType)!!
        val keyWords = param.keyWords
        val searchMethod = param.searchMethod

        val searchType = param.searchType
        // Requests a five-page block: pageSize 20 asks for 100 items at the page pageCount derives
        // from param.pageIndex.
        val mid = PageIndexCalculator.pageCount(param.pageIndex)
        val cacheSize = (param.pageSize * 5)
        val call = searchService.searchProgrammeData(keyWords, searchMethod, searchType, mid.toString(), cacheSize.toString(), url)
        val epgResult = call.execute().body()

        if (epgResult != null && callback != null && epgResult.hasContent()) {
            // The block is stored and read back under param.getParamKey() rather than the keywords
            // alone; a null fetch keeps the full server body.
            callback.submit(param.getParamKey(), param.pageIndex, param.pageSize, epgResult.response.body)
            val align = callback.fetch(param.getParamKey(), param.pageIndex, param.pageSize) as SearchResult?
            if (align != null) epgResult?.response?.body = align
        }

        return convertResult(epgResult)
    }

    /**
     * 查询用户信息
     */
    fun getUserInfo2(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        val call = EpgClient.getAaaBasicServices(baseUrl)!!.getUserInfo(paramMap)
        return convertResult(call.execute().body())
    }

    /**
     * V3 搜索服务，需要传入分页数 & 索引
     */
    fun searchV3Paged(options: Map<String, String>, pageSize: Int, pageIndex: Int): BesTVResult {
        // Works on a copy, so the caller's options stay unchanged; lowercase pagesize and
        // pageindex overwrite same-named entries, whereas searchKeywordsV3 uses capitalised
        // PageSize and PageIndex keys.
        val request = options.toMutableMap().apply {
            put("pagesize", pageSize.toString())
            put("pageindex", pageIndex.toString())
        }

        val call = EpgClient.getSearchServicesV2()!!.searchV3(request)
        return convertResult(call.execute().body())
    }

    /**
     * 精准热词接口
     */
    fun hotSearch(size: Int): BesTVResult {
        // Child mode is checked at call time and switches to the child hot-search endpoint with
        // the same size.
        val call =
                if (ModeProxy.isChildMode()) EpgClient.getSearchServicesV2()!!.hotSearchChild(size)
                else EpgClient.getSearchServicesV2()!!.hotSearch(size)

        return convertResult(call.execute().body())
    }

    /**
     * 检索接口 v3 (支持翻页)
     */
    fun searchKeywordsV3(keywords: String, pageSize: Int, pageIndex: Int,
                         isSupportPinYin: Boolean, contentType: Int): BesTVResult {
        val profile = AuthenProxy.getInstance().userProfile
        val config = ConfigManager.getInstance().sysConfig
        val userId = StringUtils.safeString(profile.userID)
        if (TextUtils.isEmpty(userId)) {
            StringUtils.safeString(config.tvID)
        }

        // With pinyin on, contentType 2 and page 1 of 20, the map holds KeyWords, PageSize "20",
        // PageIndex "1", contenttype "2" and FullPinyin "1".
        val request = hashMapOf(
                "KeyWords" to keywords,
                "PageSize" to pageSize.toString(),
                "PageIndex" to pageIndex.toString(),
                "contenttype" to contentType.toString(),
                "FullPinyin" to (if (isSupportPinYin) "1" else "0")
        )

        val call = EpgClient.getSearchServicesV2()!!.searchV3(request)
        return convertResult(call.execute().body())
    }

    /**
     * 登录
     */
    fun login2(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        // Same AAA pattern as open2: the base URL picks the service instance and the whole
        // parameter map is forwarded.
        val call = EpgClient.getAaaBasicServices(baseUrl)!!.login(paramMap)
        val body = call.execute().body()
        return convertResult(body)
    }

    /**
     * 演职人员检索 V3
     */
    fun searchPersonsV3(person: String, pageSize: Int, pageIndex: Int,
                        isSupportPinYin: Boolean, contentType: Int): BesTVResult {

        // Same request shape as searchKeywordsV3, but the search term goes under Persons instead
        // of KeyWords.
        val request = hashMapOf(
                "Persons" to person,
                "PageSize" to pageSize.toString(),
                "PageIndex" to pageIndex.toString(),
                "contenttype" to contentType.toString(),
                "FullPinyin" to (if (isSupportPinYin) "1" else "0")
        )

        val call = EpgClient.getSearchServicesV2()!!.searchV3(request)
        return convertResult(call.execute().body())
    }

    /**
     * 登出
     */
    fun logout2(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        // Forwards the parameter map to the logout endpoint of the AAA service for baseUrl,
        // converted like login2.
        val call = EpgClient.getAaaBasicServices(baseUrl)!!.logout(paramMap)
        val body = call.execute().body()
        return convertResult(body)
    }

    /**
     * 发送短信验证码
     */
    fun sendSmsCode2(baseUrl: String, paramMap: Map<String, String>): BesTVResult {
        // Forwards the parameter map to the SMS-code endpoint of the AAA service for baseUrl; a
        // non-2xx reply becomes an HTTP failure.
        val call = EpgClient.getAaaBasicServices(baseUrl)!!.sendSmsCode(paramMap)
        val body = call.execute().body()
        return convertResult(body)
    }
}
