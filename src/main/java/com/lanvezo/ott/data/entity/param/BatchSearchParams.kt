/*
 * Immutable batch search query filtered by optional tags and stars, with a page size defaulting to
 * 12.
 */
package com.lanvezo.ott.data.entity.param

data class BatchSearchParams @JvmOverloads constructor(
    val categoryCode: String,
    val contentType: String,
    val tags: List<String>?,
    val stars: List<String>?,
    val pageSize: Int = 12,
    val sort : Int = 3
)
