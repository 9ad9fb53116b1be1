/*
 * Carries regular and live packages; either list may be null.
 */
package com.lanvezo.ott.data.entity.stream.domain

class DomainChannelPackageResponse(
    val channelPackages: List<DomainChannelPackage>? = emptyList(),
    val liveChannelPackages: List<DomainChannelPackage>? = emptyList()
)
