/*
 * Builds PositionClickEvnoRio click records for recommendation positions and hands each to the
 * stats service from ServiceLocator. The two floor-based senders first let fillLogFields copy the
 * shared floor, tab and position fields, then add item or program details. sendRecommendClickLog
 * builds its record by hand for a single-row list. Where a program is involved, its
 * recommendStatus.paramForQos values are written after the defaults, so they are what gets
 * reported.
 */
package com.lanvezo.ott.smart.log

import app.provider.ServiceLocator
import app.qos.log.PositionClickEvnoRio
import com.lanvezo.ott.annotation.constant.CustomProvince
import com.lanvezo.ott.annotation.log.LogReportPointCut
import com.lanvezo.ott.annotation.log.LogReportScene
import com.lanvezo.ott.data.annotation.custom.ThirdAiRecommendClick
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.data.entity.stream.Tab
import com.lanvezo.ott.utils.StringUtils

object RecommendEvnoRioUtil {

    /**
     * Fills the fields shared by floor clicks. If recommend or floor is null it returns without
     * touching evnoRio, so callers check both first. It sets recId to empty and sceneCode to the
     * desktop type, which later assignments can replace.
     */
    fun fillLogFields(evnoRio: PositionClickEvnoRio, recommend: Recommend?, floor: Floor?, tab: Tab?, index: Int? = null) {
        if (recommend != null && floor != null) {
            evnoRio.positionCode = recommend.code
            floor.recmds?.let { recmds ->
                evnoRio.itemIndex = (index ?: recmds.indexOf(recommend) + 1).toString()
            }
            evnoRio.epgVersion = "AlphaTV"
            evnoRio.globalNavigatorCode = floor.blockCode
            evnoRio.tabType = "normal"

            evnoRio.navigationBarTitle = tab?.title ?: ""
            // Joined as "row,col", so row 2 and col 4 give "2,4"; pagePosition below follows the
            // same pattern with left, top, width and height.
            evnoRio.pageRowColCount = floor.row.toString() + "," + floor.col
            evnoRio.pageCode = ""
            evnoRio.pagePosition = recommend.left.toString() + "," + recommend.top + "," + recommend.width + "," + recommend.height
            evnoRio.showType = recommend.showType.toString()
            evnoRio.floorCode = floor.code
            evnoRio.sceneCode = PageEventType.DESKTOP.type.toString()
            evnoRio.appVersion = ""
            evnoRio.recId = ""

        }
    }

    @LogReportPointCut(provinces = [CustomProvince.JSYDFF], scene = LogReportScene.QOS_RECOMMEND_CLICK)
    fun sendRecommendItemClickLog(floor: Floor?, tab: Tab?, recommend: Recommend?, item: RecommendItem?, text: String? = null, index: Int? = null) {
        // A null floor, recommend or item drops the click with no report.
        if (floor == null || recommend == null || item == null) return
        val evnoRio = PositionClickEvnoRio()
        fillLogFields(evnoRio, recommend, floor, tab, index)
        // Pipes become semicolons in the reported uri, but the fallback below still splits the
        // original pipe-separated uri.
        evnoRio.itemUri = item.uri.replace("|", ";")
        evnoRio.guideItemType = "" + item.guideItemType
        evnoRio.linkValueCode = item.itemCode
        evnoRio.linkCategoryCode = item.categoryCode

        // For linkType 1 with no itemCode, the codes come from the fourth and fifth pipe segments
        // when there are at least five: "a|b|c|P1|C9" gives "P1" and "C9".
        if (item.linkType == 1) {
            if (evnoRio.linkValueCode.isNullOrEmpty()) {
                val uris = item.uri.split("|")
                if (uris.size >= 5) {
                    evnoRio.linkValueCode = uris[3]
                    evnoRio.linkCategoryCode = uris[4]
                }
            }
        }
        evnoRio.itemType = item.linkType
        evnoRio.itemName = text ?: item.title
        evnoRio.markImages = item.markImages.joinToString(",")
        ServiceLocator.getInstance().statsService.report(evnoRio)
    }

    /**
     * program_index equals the zero-based position of the program parameter here (3), as it does
     * on sendRecommendClickLog (0).
     */
    @ThirdAiRecommendClick(program_index = 3)
    @LogReportPointCut(provinces = [CustomProvince.JSYDFF], scene = LogReportScene.QOS_AI_RECOMMEND_CLICK)
    fun sendAiRecommendClickLog(floor: Floor?, tab: Tab?, recommend: Recommend?, program: Program?,
                                recId: String?) {
        if (recommend == null || program == null || floor == null) return
        val evnoRio = PositionClickEvnoRio()
        fillLogFields(evnoRio, recommend, floor, tab)
        evnoRio.itemType = 1
        evnoRio.itemName = program.name
        evnoRio.linkValueCode = program.code
        evnoRio.linkCategoryCode = program.categoryCode
        evnoRio.markImages = ""
        evnoRio.itemUri = program.onlineUri().replace("|", ";")
        evnoRio.recId = recId ?: ""

        // These run after fillLogFields, so the desktop sceneCode it set is replaced by the
        // program's sceneID.
        val paramForQos = program.recommendStatus.paramForQos()
        evnoRio.sceneCode = paramForQos.sceneID
        evnoRio.recTransNo = paramForQos.recmdID
        evnoRio.strategyId = paramForQos.strategyId
        evnoRio.retrieveId = paramForQos.retrieveId
        evnoRio.expId = paramForQos.expId
        ServiceLocator.getInstance().statsService.report(evnoRio)
    }

    @ThirdAiRecommendClick(program_index = 0)
    fun sendRecommendClickLog(program: Program?, sceneType: PageEventType, colCount: Int, index: Int, intelRecId: String) {
        if (program == null) {
            return
        }
        val evnoRio = PositionClickEvnoRio()
        evnoRio.appVersion = ""
        evnoRio.epgVersion = "AlphaTV"
        evnoRio.tabType = "normal"
        evnoRio.showType = "11"
        evnoRio.itemType = 1
        evnoRio.positionCode = StringUtils.safeString(program.code)
        // Position comes from index: index 2 gives itemIndex "3", pagePosition "2,0,1,1" and, with
        // colCount 5, pageRowColCount "1,5".
        evnoRio.itemIndex = (index + 1).toString()
        evnoRio.pagePosition = index.toString() + ",0,1,1"
        evnoRio.sceneCode = sceneType.type.toString()
        evnoRio.itemName = StringUtils.safeString(program.name)
        evnoRio.itemUri = StringUtils.safeString(program.onlineUri())
        evnoRio.pageRowColCount = "1," + colCount
        evnoRio.linkValueCode = StringUtils.safeString(program.code)
        evnoRio.linkCategoryCode = StringUtils.safeString(program.categoryCode)
        evnoRio.markImages = ""
        evnoRio.recId = intelRecId
        // The sceneType value set above is overwritten by sceneID here, so the reported scene
        // comes from the program.
        val paramForQos = program.recommendStatus.paramForQos()

        evnoRio.sceneCode = paramForQos.sceneID
        evnoRio.recTransNo = paramForQos.recmdID
        evnoRio.strategyId = paramForQos.strategyId
        evnoRio.retrieveId = paramForQos.retrieveId
        evnoRio.expId = paramForQos.expId

        ServiceLocator.getInstance().statsService.report(evnoRio)
    }
}
