/*
 * Describes a named search condition with a param, an integer code and its condition types.
 */
package com.lanvezo.ott.data.entity.search

data class SearchCond(val name: String, val param: String, val code: Int, val list: List<SearchCondType>)
