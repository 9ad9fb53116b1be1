/*
 * Holds one page of search items for a subtype, with a total count, page index and page size.
 */
package com.lanvezo.ott.data.entity.search

data class HotSearchDetail(
    val Count: Int,
    val PageIndex: Int,
    val PageSize: Int,
    val SubTypeId: Int,
    val SubType: String? = "",
    val Items: List<SearchItem>?
)
