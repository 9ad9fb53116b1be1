/*
 * Groups channel pages under one package; only sort can be reassigned afterwards.
 */
package com.lanvezo.ott.data.entity.stream.domain

data class DomainChannelPackage(
    val code: String = "",
    val name: String = "",
    val count: Int = 0,
    var sort: Int = 0,
    val channelPages: List<DomainChannelPage> = emptyList()
)
