/*
 * Holds one page of channels under a parent code, with paging counters, as a cacheable unit whose
 * timestamp the secondary constructor sets.
 */
package com.lanvezo.ott.data.entity.stream

import app.cache.CacheUnit
import com.lanvezo.ott.proxy.authen.AuthenProxy

data class ChannelPage(val parentCode: String = "",
                       val pageIndex: Int = 0,
                       val hasNext: Int = 0,
                       val total: Int = 0,
                       val channels: List<Channel> = emptyList()) : CacheUnit() {

    // Uses the given cache time, or the current server time when none is given
    constructor(parentCode: String = "",
                pageIndex: Int = 0,
                hasNext: Int = 0,
                total: Int = 0,
                channels: List<Channel> = emptyList(),
                cacheTime: Long = AuthenProxy.getInstance().serverTime) : this(parentCode, pageIndex, hasNext, total, channels) {
        // The primary constructor never assigns cacheTime, so only this path stores a timestamp.
        this.cacheTime = cacheTime
    }

    /**
     * The channel list prints through its own toString, so each Channel shows its data-class form,
     * not its content() string.
     */
    override fun content(): String {
        return "$cacheTime, $parentCode,$pageIndex,$hasNext,$channels"
    }
}
