/*
 * Pairs a search condition option name with its string code.
 */
package com.lanvezo.ott.data.entity.search

data class SearchCondItem(val name: String, val code: String)
