/*
 * Cacheable navigation result holding flow/group pairs. Both list getters flatten their pair list
 * into plain page flows through ImageUtils on every access.
 */
package com.lanvezo.ott.data.entity.stream

import app.util.ImageUtils
import app.cache.CacheUnit

/**
 * 导航页面数据结果
 * */
data class NavPageResultV2(
    val navPageFlows: List<NavPageFlowPair>,
    val otherPageFlows: List<NavPageFlowPair>,
) : CacheUnit() {

    val navPageFlowList: List<NavPageFlow>
        get() = ImageUtils.getNavPageFlows(navPageFlows)

    val otherPageFlowList: List<NavPageFlow>
        get() = ImageUtils.getNavPageFlows(otherPageFlows)

}
