/*
 * Loads filter conditions and paged poster search results, then converts them into FilterContent
 * and PosterInfo models. Both public methods wait on blockingSingle, so they hold the calling
 * thread until the response arrives. Both also check the current mode. In child or education mode,
 * a positive search type limits the filter conditions to the matching contentType entries and
 * replaces any contentType key in a poster query. Resources supply the localized episode-update
 * hints shown on posters.
 */
package app.videodetail

import android.content.res.Resources
import app.mode.ModeProxy
import app.order.OttDataManager
import com.lanvezo.online.model.FilterContent
import com.lanvezo.online.model.FilterInfo
import com.lanvezo.online.model.FilterItem
import com.lanvezo.online.model.PosterInfo
import com.lanvezo.online.model.PosterItem
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.SearchCondResult
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.ott.data.entity.search.SearchV3Result
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import java.util.Locale

class RetrievalRepository(private val resources: Resources) {

    /**
     * Carries the success flag and message from the condition request along with the converted
     * groups; result is empty when the response held no condition list.
     */
    class FilterQueryResult(val successed: Boolean, val resultMsg: String, val result: List<FilterContent>)

    companion object {
        private const val TAG = "RetrievalRepository"
    }

    /**
     * 添加contentType参数
     */
    private fun applyContentType(queryOption: Map<String, String>): Map<String, String> {
        val searchType = getSearchType()
        // A type of zero or less means no mode restriction, so the caller's map is returned
        // unchanged.
        if (searchType <= 0) {
            return queryOption
        }

        // Drops any contentType key in any letter case before adding the mode's value; e.g.
        // {ContentType=1} in child mode with no configured value becomes {contentType=7}.
        return queryOption.filterKeys { !it.equals("contentType", true) }
            .toMutableMap()
            .apply {
                put("contentType", searchType.toString())
            }
    }

    private fun formatUpdateStatus(data: SearchItem): String {
        // Update hints are only built for items whose Type is 1; all others get an empty string.
        if (data.Type != 1) {
            return ""
        }

        // Finished items get the finished text, a non-positive updateEpisodeNum gives an empty
        // string, and otherwise lastEpisodeDisplayType 2 selects the alternate format for the
        // count.
        return if (data.isFinished == 1) {
            resources.getString(R.string.episode_schedule_finished_with_no_title)
        } else if (data.updateEpisodeNum <= 0) {
            ""
        } else {
            val format = if (data.lastEpisodeDisplayType == 2) {
                resources.getString(R.string.episode_schedule_update_fun_with_no_title)
            } else {
                resources.getString(R.string.episode_schedule_update_with_no_title)
            }
            // Locale.PRC is fixed, so the inserted count is formatted the same whatever the device
            // locale is.
            String.format(Locale.PRC, format, data.updateEpisodeNum)
        }
    }


    /**
     * 根据家庭模式，安全模式获取用户类型
     */
    private fun getSearchType(): Int {
        // Child mode is checked first, so if both modes report true the child value is used.
        if (ModeProxy.isChildMode()) {
            // 家庭模式
            val family = AuthenProxy.getInstance()
                .getLocalModuleService("TM_SEARCH_CHILD_MODE_SEARCH_TYPE")
            // A missing or empty module value falls back to 7, while a non-numeric value gives -1,
            // which callers treat as no restriction.
            return if (family.isNullOrEmpty()) {
                "7".toIntOrNull() ?: -1
            } else {
                family.toIntOrNull() ?: -1
            }
        }
        if (ModeProxy.isEducationMode()) {
            //安全模式
            val security = AuthenProxy.getInstance()
                .getLocalModuleService("TM_SEARCH_EDU_MODE_SEARCH_TYPE")
            // The same rule applies here, with a fallback of 10.
            return if (security.isNullOrEmpty()) {
                "10".toIntOrNull() ?: -1
            } else {
                security.toIntOrNull() ?: -1
            }
        }
        // 普通用户默认传 -1
        return -1
    }

    /**
     *  获取筛选条件
     */
    fun queryEpgSearchCond(): FilterQueryResult {
        LogUtils.debug(TAG, "[doQueryEpgSearchCond]")
        val resp = OttDataManager.getAppConfig().blockingSingle()
        val code = resp.httpResult.resultCode
        val msg = resp.httpResult.resultMsg
        LogUtils.info(TAG, "[doQueryEpgSearchCond] resultCode=$code, resultMsg=$msg")
        // The success flag and message are passed through even when the condition list is null.
        val isSuccess = resp.isSuccessed
        // 筛选条件
        var filerList = (resp.resultObj as? SearchCondResult)?.searchConds
        // 家庭模式或安全模式下过滤数据
        val type = getSearchType()
        // In restricted modes, only conditions whose param is contentType (ignoring case) and
        // whose code equals the type are kept; e.g. child mode with the default 7 keeps just the
        // entry with code 7.
        if (type > 0) {
            filerList = filerList?.filter {
                it.param.equals("contentType", true) && it.code == type
            }
        }
        // Each condition becomes a FilterContent, and each of its groups becomes a FilterInfo
        // whose items keep their names and codes.
        return FilterQueryResult(isSuccess, msg, filerList?.map { filerData ->
            LogUtils.info(TAG, "[doQueryEpgSearchCond] searchCond, name=${filerData.name}, param=${filerData.param}, code=${filerData.code}")
            FilterContent(
                name = filerData.name,
                searchParamName = filerData.param,
                searchParamValue = filerData.code,
                filterInfo = filerData.list.map { typeData ->
                    val itemList = typeData.items.map { itemData ->
                        itemData.run {
                            FilterItem(name, this.code)
                        }
                    }
                    LogUtils.info(TAG, "[doQueryEpgSearchCond] condType, name=${typeData.name}, param=${typeData.param}")
                    FilterInfo(typeData.name, typeData.param, itemList)
                })
        }.orEmpty()
        )
    }

    /**
     *   获取检索海报
     */
    fun searchPosters(queryOption: Map<String, String>, pageIndex: Int): PosterInfo {
        // Pages start at 1; zero or a negative number throws an IllegalArgumentException that has
        // no message.
        if (pageIndex < 1) {
            throw IllegalArgumentException()
        }
        // 添加contentType参数
        val realQueryOption = applyContentType(queryOption)
        LogUtils.debug(TAG, "[search] queryOption=$realQueryOption, pageIndex=$pageIndex")
        // 网络请求
        val resp = OttDataManager.filterSearch(realQueryOption, 30, pageIndex).blockingSingle()
        LogUtils.info(TAG, "[doSearch] resultCode=${resp.resultCode}, resultMsg=${resp.resultMsg}")

        // A failed response, or a resultObj of another type, is treated as having no data.
        val resultObj = when (resp.isSuccessed && resp.resultObj is SearchV3Result) {
            true -> resp.resultObj as SearchV3Result
            false -> null
        }

        return if (resultObj == null) {
            // No data is reported as page 0 with a total count of 0.
            PosterInfo(0, 0, emptyList())
        } else {
            val totalCount = resultObj.TotalCount
            LogUtils.info(TAG, "[search] page=$pageIndex, totalCount=${totalCount}, itemSize=${resultObj.Items?.size ?: 0}")
            // Null string fields become empty strings, and the score is the rating with one
            // decimal in the default locale; e.g. 8 becomes 8.0.
            val posterList = resultObj.Items?.map { searchItem ->
                // 构建海报信息 model
                PosterItem(
                    poster = searchItem.BigImage1.orEmpty(),
                    markPosition = searchItem.MarkPosition,
                    markUrl = searchItem.MarkImageUrl.orEmpty(),
                    score = "%.1f".format(searchItem.Ratinglevel),
                    name = searchItem.Title.orEmpty(),
                    updateHint = formatUpdateStatus(searchItem),
                    clickUri = searchItem.Uri.orEmpty(),
                    clickIntent = searchItem.intent.orEmpty()
                )
            }.orEmpty()
            // Returns the requested page index with the server's total count, not the number of
            // mapped items.
            PosterInfo(pageIndex, totalCount, posterList)
        }
    }
}
