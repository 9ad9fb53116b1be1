/*
 * Holds display text for one program; every field is nullable, defaulting to empty.
 */
package com.lanvezo.ott.data.entity.stream

data class SimpleProgramInFloor(
    val name: String? = "",
    val rating: String? = "",
    val tags: String? = "",
    val description: String? = "",
    val actor: String? = ""
)
