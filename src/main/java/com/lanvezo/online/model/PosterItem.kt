/*
 * Display data for one poster tile; every field has a default, with strings empty and markPosition
 * -1.
 */
package com.lanvezo.online.model

data class PosterItem(
        val poster: String = "",
        val markPosition: Int = -1,
        val markUrl: String = "",
        val score: String = "",
        val name: String = "",
        val updateHint: String = "",
        val clickUri: String = "",
        val clickIntent: String = ""
)
