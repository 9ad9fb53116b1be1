/*
 * Describes a named condition type with its param and its list of selectable items.
 */
package com.lanvezo.ott.data.entity.search

data class SearchCondType(val name: String, val param: String, val items: List<SearchCondItem>)
