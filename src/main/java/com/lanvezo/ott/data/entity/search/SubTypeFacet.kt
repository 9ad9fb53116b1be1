package com.lanvezo.ott.data.entity.search

/**
 * 用于搜索结果分类展现的类
 */
data class SubTypeFacet(val Name: String? = "",
                        val Count: Int,
                        val SearchType: Int)
