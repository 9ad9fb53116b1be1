/*
 * Holds the same fields as ScreenResponse plus a separate liveChannelPackages list; each is
 * nullable and defaults to empty, and there is no validity check.
 */
package com.lanvezo.ott.data.entity.stream.domain

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Logo
import com.lanvezo.ott.data.entity.stream.Tab

data class SmartScreenResponse (
    val bgPic: String? = "",

    val logos: List<Logo>? = emptyList(),

    val tabs: List<Tab>? = emptyList(),

    val floors: List<Floor>? = emptyList(),

    val channelPackages: List<DomainChannelPackage>? = emptyList(),

    val liveChannelPackages: List<DomainChannelPackage>? = emptyList(),
)
