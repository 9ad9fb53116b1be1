/*
 * Immutable filter category: a name, an integer search parameter value and nested filter groups.
 */
package com.lanvezo.online.model

data class FilterContent(
        val name: String,
        val searchParamName: String,
        val searchParamValue: Int,
        val filterInfo: List<FilterInfo>
)
