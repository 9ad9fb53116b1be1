/*
 * Holds one program; strings default to null, length and type to zero.
 */
package com.lanvezo.ott.data.entity.uds.response

data class UdsProgram(
    val name: String? = null,
    val code: String? = null,
    val icon1: String? = null,
    val icon2: String? = null,
    val icon3: String? = null,
    val length: Int = 0,
    val type: Int = 0
)
