package com.lanvezo.ott.data.entity.stream.domain

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Logo
import com.lanvezo.ott.data.entity.stream.Tab

/**
 *
 * 存放背景图、Logo、标签、楼层与频道分页数据。
 *
 */
data class SmartScreenResponseV2(
    val bgPic: String? = "",

    val logos: List<Logo>? = emptyList(),

    val tabs: List<Tab>? = emptyList(),

    val floors: List<Floor>? = emptyList(),

    val channelPages: List<DomainChannelPage> = emptyList()
)
