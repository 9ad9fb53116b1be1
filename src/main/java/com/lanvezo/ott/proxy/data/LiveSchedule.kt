/*
 * One scheduled live program, keyed by item code plus play time; its childMode and normalMode
 * flags decide which mode's queries return it.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.Entity

@Entity(tableName = "live_schedule", primaryKeys = ["itemCode", "playTime"])
data class LiveSchedule(
    val itemCode: String,
    val playTime: String,
    val categoryCode: String = "",
    var title: String = "",
    val linkType: Int = 20,
    val createTime: Long = System.currentTimeMillis(),
    val contentType: String = "",
    var childMode: Boolean = false,
    var normalMode: Boolean = false
)
