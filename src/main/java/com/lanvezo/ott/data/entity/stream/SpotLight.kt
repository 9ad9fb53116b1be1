/*
 * Serializable entry pairing a code and category path with title and poster.
 */
package com.lanvezo.ott.data.entity.stream

import java.io.Serializable

data class SpotLight(
    val code: String = "",
    val categoryPath: String = "",
    val title: String = "",
    val poster: String = ""
) : Serializable
