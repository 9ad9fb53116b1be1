/*
 * Holds title, description, poster, link and mark values; every property has a default, allowing
 * no-argument construction.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class LitePosition(
    val title: String = "",
    val desc: String = "",
    val poster: String = "",
    val linkType: Int = 0,
    val uri: String = "",
    val markPos: Int = 0,
    val markPic: String = "",
    val recommendCode: String = ""
)
