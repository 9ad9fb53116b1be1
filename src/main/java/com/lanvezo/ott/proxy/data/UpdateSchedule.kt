/*
 * Holds one schedule entry's values as an immutable data class; the last two fields have defaults.
 */
package com.lanvezo.ott.proxy.data

data class UpdateSchedule(
    val title: String,
    val itemCode: String,
    val updateEpisodeNum: Int,
    val isFinished: Int,
    val type: Int,
    val release: Int,
    val lastEpisodeDisplayType: Int = 1,
    val contentType: String = ""
)
