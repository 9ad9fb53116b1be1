/*
 * Describes one keyword entry with highlight text, two scores defaulting to 0.0, and a url.
 */
package com.lanvezo.ott.data.entity.search

import com.google.gson.annotations.SerializedName

/**
 * Gson fills keyword from a JSON field named either keyword or person.
 */
data class KeyWordItem(
    @SerializedName(value = "keyword", alternate = ["person"]) val keyword: String,
    val highlightStr: String? = "",
    val topScore: Double = 0.0,
    val topWeekScore: Double = 0.0,
    val url: String? = ""
)
