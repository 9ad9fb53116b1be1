/*
 * Sits at the root of the nesting that runs through SearchCond, SearchCondType and SearchCondItem.
 */
package com.lanvezo.ott.data.entity.search

data class SearchCondResult(val searchConds: List<SearchCond>)
