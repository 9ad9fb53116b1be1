package com.lanvezo.ott.data.entity.stream

import app.cache.CacheUnit

/**
 * @description 组合榜数据
 */
data class RankNavPageResult(
    val pageFlows: List<NavPageFlow>? = emptyList()
) : CacheUnit()
