/*
 * Named filter group that pairs one search parameter name with its selectable items.
 */
package com.lanvezo.online.model

data class FilterInfo(
        val name: String,
        val searchParamName: String,
        val filterList: List<FilterItem>
)
