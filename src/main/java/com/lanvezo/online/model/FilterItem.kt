/*
 * One selectable filter option: a display name and its string search value.
 */
package com.lanvezo.online.model

data class FilterItem(
        val name: String,
        val searchParamValue: String
)
