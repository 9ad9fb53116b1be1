/*
 * Groups a home screen's background picture, logos, tabs and floors as a CacheUnit.
 */
package com.lanvezo.ott.data.entity.stream

import app.cache.CacheUnit

data class HomeScreen(
    val bgPic: String = "",
    val logos: List<Logo> = emptyList(),
    val tabs: List<Tab> = emptyList(),
    val floors: List<Floor> = emptyList()
) : CacheUnit() {
    /**
     * Tabs and floors add their own content() strings, while logos use the data-class toString.
     */
    override fun content(): String =
            "$bgPic,${logos},${tabs.map { it.content() }}," +
                    "${floors.map { it.content() }}"
}
