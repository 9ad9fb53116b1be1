/*
 * Reports which items a page has shown ("exposure") to the QoS logger. startExposure turns each
 * displayed item into an ExposureContent with getQos and buildContent, joins the formatted entries
 * with ";", and combines them with the page data from ExposureMain in buildParams before send
 * passes the result on. Only Program items carry recommendation QoS data, and the first item's QoS
 * is used for the whole report. The manager is a process-wide singleton created from the
 * application context.
 */
package com.lanvezo.ott.smart.log

import android.content.Context

import com.lanvezo.ott.beans.ExposureContent
import com.lanvezo.ott.beans.ExposureContentPos
import com.lanvezo.ott.beans.ExposureMain
import com.lanvezo.ott.data.annotation.custom.ThirdAiRecommendExposure
import com.lanvezo.ott.data.entity.onlinevideo.LiteAlbum
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition
import com.lanvezo.ott.data.entity.stream.ParamForQos
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.data.entity.stream.SpotLight
import com.lanvezo.ott.utils.LogUtils

import app.qos.log.ItemShowEvnoRio

import evnorio.QosLogger

class ExposureLogManager private constructor(context: Context) {

    private val tag = "ExposureLogManager"


    companion object {
        /**
         * Volatile so that getInstance's unlocked first read sees an instance published by another
         * thread.
         */
        @Volatile
        private var instance: ExposureLogManager? = null

        private fun create(context: Context): ExposureLogManager {
            return ExposureLogManager(context.applicationContext)
        }

        /**
         * Double-checked locking: only the first caller's context is used, and contexts passed
         * later are ignored.
         */
        fun getInstance(context: Context): ExposureLogManager {
            return instance ?: synchronized(this) {
                instance ?: create(context).apply { instance = this }
            }
        }

    }

    /**
     * Each page carries a fixed integer type code.
     */
    enum class ExposurePage(var type: Int) {
        CATEGORY_LIST(1),//直播列表
        DETAIL(2),//详情页
        LAUNCHER(3),//首页
        SCREEN(4),//节目屏保
        SEARCH(5),//搜索
        ALL_CATEGORY(6),//全部频道
        SPECIAL_TOPIC(7),//专题
        EXIT_RETAIN(8),//退出挽留
        HIS_FAV(9),//历史收藏
        ;
    }

    /**
     * Null floor or tab codes become empty strings; a null qos leaves every recommendation field
     * null.
     */
    fun buildParams(
        main: ExposureMain, contentTypeCode: String, qos: ParamForQos?
    ): ItemShowEvnoRio {
        val params = ItemShowEvnoRio()
        params.pageType =  main.pageType
        params.floorsCode = main.floorCode ?: ""
        params.navCode = main.tabCode ?: ""
        params.contentTypeCode = contentTypeCode
        params.sceneId = qos?.sceneID
        params.recId = qos?.recmdID
        params.strategyId = qos?.strategyId
        params.retrieveId = qos?.retrieveId
        params.expId = qos?.expId
        return params
    }

    /**
     * Replaces each "|" with "*"; for example "a|b|c" becomes "a*b*c".
     */
    fun encodeUri(item: RecommendItem): String {
        return item.uri.replace("|", "*")
    }

    /**
     * Maps an exposed item to its exposure content; items with a recommendation id get link type 8.
     * Returns null for unsupported items.
     */
    fun buildContent(index: Int, item: Any?, qos: ParamForQos?): ExposureContent? {
        // Recommend and Pair entries use the parent's rectangle, a Program uses its list index as
        // left with a 1x1 size, and LitePosition, LiteAlbum and SpotLight get a default position
        // and no retrieveId.
        return when (item) {
            is Recommend -> {
                // Only the first sub-item counts; with an empty list the link type is 0 and the
                // code is empty.
                val linkType = item.items.getOrNull(0)?.linkType ?: 0
                val contentCode = item.items.getOrNull(0)?.let { encodeUri(it) } ?: ""
                val contentPos = ExposureContentPos(
                    left = item.left, top = item.top, width = item.width, height = item.height
                )
                if (qos?.recmdID.isNullOrEmpty()) {
                    ExposureContent(
                        linkType = linkType,
                        contentCode = contentCode,
                        pos = contentPos,
                        retrieveId = qos?.retrieveId
                    )
                } else {
                    ExposureContent(
                        linkType = 8,
                        contentCode = contentCode,
                        pos = contentPos,
                        retrieveId = qos?.retrieveId
                    )
                }
            }

            is Program -> ExposureContent(
                linkType = if (qos?.recmdID.isNullOrEmpty()) 1 else 8,
                contentCode = item.code,
                pos = ExposureContentPos(left = index, top = 0, width = 1, height = 1),
                retrieveId = qos?.retrieveId
            )

            is Pair<*, *> -> {
                // A Pair whose first value is not a Recommend gives null, which stops
                // startExposure.
                val parent = item.first as? Recommend ?: return null
                val second = item.second
                val contentPos = ExposureContentPos(
                    left = parent.left,
                    top = parent.top,
                    width = parent.width,
                    height = parent.height
                )
                // A second value that is not a RecommendItem gives link type 0 and an empty code,
                // unless the recommendation branch below sets 8.
                val linkType = if (second is RecommendItem) second.linkType else 0
                // Unlike the Recommend branch, this uses itemCode as it is, without encodeUri.
                val contentCode = if (second is RecommendItem) second.itemCode else ""
                if (qos?.recmdID.isNullOrEmpty()) {
                    ExposureContent(
                        linkType = linkType,
                        contentCode = contentCode,
                        pos = contentPos,
                        retrieveId = qos?.retrieveId
                    )
                } else {
                    ExposureContent(
                        linkType = 8,
                        contentCode = contentCode,
                        pos = contentPos,
                        retrieveId = qos?.retrieveId
                    )
                }
            }

            is LitePosition -> ExposureContent(
                linkType = item.linkType,
                contentCode = item.uri,
                pos = ExposureContentPos()
            )

            is LiteAlbum -> ExposureContent(
                linkType = 13,
                contentCode = item.uri,
                pos = ExposureContentPos()
            )

            is SpotLight -> ExposureContent(
                linkType = 1, contentCode = item.code, pos = ExposureContentPos()
            )

            else -> return null
        }
    }

    /**
     * Every other type gets an empty ParamForQos, never null, so buildContent always takes the
     * non-recommendation branch for them.
     */
    fun getQos(item: Any?): ParamForQos {
        return if (item is Program) item.recommendStatus.paramForQos() else ParamForQos()
    }

    /**
     * The parameters are given to the QosLogger singleton through setListener.
     */
    fun send(params: ItemShowEvnoRio) {
        QosLogger.getInstance().setListener(params)
    }

    @ThirdAiRecommendExposure(data_index = 1)
    fun startExposure(main: ExposureMain, content: List<*>) {
        LogUtils.debug(tag, "startExposure$main,item.size=${content.size}")
        // Each entry ends with ";", so two items give "X;Y;", where X and Y are the format()
        // outputs.
        var contents = ""
        var qos: ParamForQos? = null
        content.forEachIndexed { index, it ->
            val itemQos = getQos(it)
            // If the first item is not a Program, the report carries an empty ParamForQos even
            // when later Programs have recommendation data.
            if (index == 0) {
                qos = itemQos
            }
            // An unsupported item aborts the whole exposure report
            val exposureContent = buildContent(index, it, itemQos) ?: return
            contents = contents + exposureContent.format() + ";"
        }
        // An empty list still sends a report, with empty contents and a null qos.
        send(buildParams(main , contents, qos))
    }

}
