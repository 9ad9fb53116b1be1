/*
 * Product label data; markPos defaults to -1, with an empty picture and name.
 */
package com.lanvezo.online.model

data class ProductInfo(
        val markPic: String = "",
        val markPos: Int = -1,
        val name: String = ""
)
