/*
 * Partial view of live_schedule used to set only normalMode and createTime on one row.
 */
package com.lanvezo.ott.proxy.data

import androidx.room.Entity

@Entity(tableName = "live_schedule", primaryKeys = ["itemCode", "playTime"])
data class LiveScheduleInNormalMode(
    val itemCode: String,
    val playTime: String,
    val normalMode: Boolean = false,
    val createTime: Long = System.currentTimeMillis()
)
