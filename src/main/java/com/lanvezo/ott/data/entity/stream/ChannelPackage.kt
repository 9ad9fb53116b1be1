/*
 * Describes a channel package by code, name, count, sort order and live flag, as a cacheable unit.
 */
package com.lanvezo.ott.data.entity.stream

import app.cache.CacheUnit

data class ChannelPackage(val code: String = "",
                          val name: String = "",
                          val count: Int = 0,
                          val sort: Int = 0,
                          val isLive: Boolean = false) : CacheUnit()
