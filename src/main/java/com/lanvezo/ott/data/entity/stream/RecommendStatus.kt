/*
 * Turns the recommend flag and its parameter into a QoS parameter object.
 */
package com.lanvezo.ott.data.entity.stream

data class RecommendStatus(
    val fromRecommend: Boolean = false,
    val evnoRioParam: String = ""
) {
    /**
     * evnoRioParam is ignored unless fromRecommend is true.
     */
    fun paramForQos() =
        if (!fromRecommend) {
            // Default parameters when not from recommend.
            ParamForQos()
        } else {
            RecommendParam.paramForQos(evnoRioParam)
        }
}
