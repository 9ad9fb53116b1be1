/*
 * Page-level fields of one exposure record, with showTime in epoch milliseconds.
 */
package com.lanvezo.ott.beans

data class ExposureMain(
    val showTime: Long,
    val pageType: Int,
    val floorCode: String? = "",
    val tabCode: String? = ""
)
