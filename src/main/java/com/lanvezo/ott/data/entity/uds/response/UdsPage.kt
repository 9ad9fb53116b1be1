package com.lanvezo.ott.data.entity.uds.response

/**
 * page字段
 */
data class UdsPage(
        val index: Int = 0, // 0
        val size: Int = 0, // 0
        val total: Int = 0 // 0
)
