package com.lanvezo.ott.data.entity.uds.response

/**
 * UDS的分类信息
 */
data class UdsCategory(
        val name: String? = null, // 特色专区
        val code: String? = null, // wt
        val path: String? = null, // top/mytv/hot
        val parentCode: String? = null, // mytv
        val ottSmallImage: String? = null,
        val icon1: String? = null,
        val icon2: String? = null,
        val icon3: String? = null,
        val bGImage1: String? = null,
        val bGImage2: String? = null,
        val bGImage3: String? = null,
        val templateCode: String? = null,
        val hasChild: Int = 0 // 0
)
