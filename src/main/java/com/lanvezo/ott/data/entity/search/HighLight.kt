/*
 * Holds nullable title, actor and director strings, each defaulting to an empty string.
 */
package com.lanvezo.ott.data.entity.search

data class HighLight(
    val Title: String? = "",
    val Actor: String? = "",
    val Director: String? = ""
)
