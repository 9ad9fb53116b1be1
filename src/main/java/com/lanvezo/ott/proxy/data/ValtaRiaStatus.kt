/*
 * Mutable favorite flag for one item code and index, with an offset.
 */
package com.lanvezo.ott.proxy.data

data class ValtaRiaStatus(
    var isFavorite: Boolean = false,
    var itemCode: String = "",
    var itemIndex: Int = 0,
    var offset: Int = 0
)
