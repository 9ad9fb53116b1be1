/*
 * Partial view of live_schedule used to set only childMode and createTime on one row.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.Entity

@Entity(tableName = "live_schedule", primaryKeys = ["itemCode", "playTime"])
data class LiveScheduleInChildMode(
    val itemCode: String,
    val playTime: String,
    val childMode: Boolean = false,
    val createTime: Long = System.currentTimeMillis()
)
