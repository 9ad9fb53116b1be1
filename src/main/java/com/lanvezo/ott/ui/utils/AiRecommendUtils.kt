/*
 * Picks the AI recommendation data source code for a scene from the "TM_AI_RECOMMEND" module
 * setting read through AuthenProxy. The setting is a '|'-separated list whose slots follow the
 * enum order: VIDEO_DETAIL reads slot 0, PLAY_EXIT slot 1 and FAV_HIS slot 2. A null setting, a
 * slot that is out of range, or a blank slot all yield "1".
 */
package com.lanvezo.ott.ui.utils

import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils

/**
 * Ai推荐数据源工具类
 *
 */
class AiRecommendUtils {

    /**
     * 不同场景入口
     *
     */
    enum class AiSourceType{

        /**
         * 看过|喜欢 看了此剧集的观众还在看
         *
         */
        VIDEO_DETAIL,

        /**
         * 正在看什么剧
         *
         */
        PLAY_EXIT,

        /**
         * 《我的喜欢》喜欢
         *
         */
        FAV_HIS
    }

    companion object {

        private const val TAG = "AiRecommendUtils"

        /***
         * 获取集控动态参数控制ai数据源接口，未获得数据默认返回"1"
         *
         */
        fun getAiSource(type:AiSourceType): String {
            LogUtils.debug(TAG, "getAiSource type=$type")

            val types = AuthenProxy.getInstance().getLocalModuleService("TM_AI_RECOMMEND")
            LogUtils.debug(TAG, "getAiSource types=$types")

            // Returned unchanged when the setting is null or the scene's slot index is past the
            // end of the list.
            var aiSource = "1"
            if (types != null) {
                // For "2||3" the slots are "2", "" and "3". VIDEO_DETAIL gets "2", PLAY_EXIT gets
                // "1" through normalizeSource, and FAV_HIS gets "3".
                val typeList = types.split("|")
                LogUtils.debug(TAG, "getAiSource typeList=$typeList,typeList.size=${typeList.size}")

                if (typeList.isEmpty()) return aiSource

                when(type) {
                    AiSourceType.VIDEO_DETAIL -> {
                        //注意，长度要判断下，因为与数组下标一致
                        if (typeList.size > 0) {
                            aiSource = typeList[0].normalizeSource()
                            LogUtils.debug(TAG, "VIDEO_DETAIL aiSource=$aiSource")
                        }
                    }
                    AiSourceType.PLAY_EXIT -> {
                        if (typeList.size > 1) {
                            aiSource = typeList[1].normalizeSource()
                            LogUtils.debug(TAG, "PLAY_EXIT aiSource=$aiSource")
                        }
                    }
                    AiSourceType.FAV_HIS -> {
                        if (typeList.size > 2) {
                            aiSource = typeList[2].normalizeSource()
                            LogUtils.debug(TAG, "PLAY_EXIT aiSource=$aiSource")
                        }
                    }
                }
            }
            return aiSource
        }

        /**
         * Shared by all three branches: null, empty or whitespace-only strings become "1", and
         * anything else is returned as is, without trimming.
         */
        fun String?.normalizeSource(): String {
            return if (this.isNullOrBlank()) "1" else this
        }

    }
}
