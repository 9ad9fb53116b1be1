package com.lanvezo.ott.data.entity.onlinevideo

/**
 * 搜索结果中的分类: 名称、数量和搜索类型
 */

data class SearchResultCategory(
        val Name : String = "",
        val Count: Int = 0,
        val SearchType: String = ""
)
