/*
 * Every field is nullable and defaults to empty, and isResponseValid looks only at floors.
 */
package com.lanvezo.ott.data.entity.stream.domain

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Logo
import com.lanvezo.ott.data.entity.stream.Tab

/**
 *
 * 存放背景图、Logo、标签、楼层与频道包数据。
 *
 */
data class ScreenResponse(
    val bgPic: String? = "",

    val logos: List<Logo>? = emptyList(),

    val tabs: List<Tab>? = emptyList(),

    val floors: List<Floor>? = emptyList(),

    val channelPackages: List<DomainChannelPackage>? = emptyList()
) {
    /**
     * Returns false when floors is null or empty, even if the other fields hold data.
     */
    fun isResponseValid() = !floors.isNullOrEmpty()
}
