/*
 * Pairs a program code with a retrieveId; both are nullable and default to empty strings.
 */
package com.lanvezo.ott.data.entity.stream

data class RecommendExtInfo(
    val programCode: String? = "",
    val retrieveId: String? = ""
)
