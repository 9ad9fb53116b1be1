/*
 * Holds display values for one poster; onClick sits outside the constructor, so equals, hashCode,
 * copy and toString ignore it.
 */
package com.lanvezo.online.model

data class TagFilterPosterUiState(
    val poster: String = "",
    val markPosition: Int = -1,
    val markUrl: String = "",
    val score: String = "",
    val name: String = ""
) {
    var onClick: (() -> Unit)? = null
}
