/*
 * Holds one logo picture with its vertical and horizontal alignment values.
 */
package com.lanvezo.ott.data.entity.stream

data class Logo(
    val pic: String = "",
    val vAlign: Int = 0,
    val hAlign: Int = 0
)
