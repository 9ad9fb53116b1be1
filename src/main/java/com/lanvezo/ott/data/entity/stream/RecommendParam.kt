package com.lanvezo.ott.data.entity.stream

/**
 * Reads the recommendation info a recommended program carries (RawRecommendProgram), in the form
 * sceneID|recmdID|strategyId|retrieveId|expId|appID|aiSource, into the QoS parameters. Missing
 * slots stay empty.
 */
object RecommendParam {
    @JvmStatic
    fun paramForQos(recommendInfo: String?): ParamForQos {
        if (recommendInfo.isNullOrEmpty()) {
            return ParamForQos()
        }
        val parts = recommendInfo.split("|")
        fun at(i: Int): String = parts.getOrNull(i) ?: ""
        return ParamForQos(at(0), at(1), at(2), at(3), at(4), at(5), at(6))
    }
}
