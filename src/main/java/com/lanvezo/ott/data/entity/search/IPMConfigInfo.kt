/*
 * Wraps a nullable IPMDetail payload with an integer code and a message string.
 */
package com.lanvezo.ott.data.entity.search

data class IPMConfigInfo(
    val code: Int,
    val msg: String? = "",
    val data: IPMDetail?
)
