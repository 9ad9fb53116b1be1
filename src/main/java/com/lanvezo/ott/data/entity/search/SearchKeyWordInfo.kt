package com.lanvezo.ott.data.entity.search

/**
 * 搜索联想词实体
 */
data class SearchKeyWordInfo(
        val Count: Int,
        val TotalCount: Int,
        val PageIndex: Int,
        val PageSize: Int,
        val Items: List<KeyWordItem>?)
