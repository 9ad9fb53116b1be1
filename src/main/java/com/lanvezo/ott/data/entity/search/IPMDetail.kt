/*
 * Holds two nullable string-to-string maps named display_type and third_name.
 */
package com.lanvezo.ott.data.entity.search

data class IPMDetail(
    val display_type: Map<String, String>?,
    val third_name: Map<String, String>?
)
