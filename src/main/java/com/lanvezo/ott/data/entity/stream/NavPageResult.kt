package com.lanvezo.ott.data.entity.stream

import app.cache.CacheUnit

/**
 * 导航页面数据结果
 * */
data class NavPageResult(
    val navPageFlows: List<NavPageFlow>?,
    val otherPageFlows: List<NavPageFlow>?,
) : CacheUnit()
