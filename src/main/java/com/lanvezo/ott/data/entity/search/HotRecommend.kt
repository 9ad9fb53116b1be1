/*
 * Groups a subtype id and subtype name with its nullable list of search items.
 */
package com.lanvezo.ott.data.entity.search

data class HotRecommend(
    val SubTypeId: Int,
    val SubType: String? = "",
    val Items: List<SearchItem>?
)
