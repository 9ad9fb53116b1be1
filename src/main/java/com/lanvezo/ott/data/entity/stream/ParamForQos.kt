/*
 * Groups string identifiers that travel together, each defaulting to an empty string so every
 * field is optional.
 */
package com.lanvezo.ott.data.entity.stream

data class ParamForQos(
    val sceneID: String = "",
    val recmdID: String = "",
    val strategyId: String = "",
    val retrieveId: String = "",
    val expId: String = "",
    val appID: String = "",
    val aiSource: String = "",
)
