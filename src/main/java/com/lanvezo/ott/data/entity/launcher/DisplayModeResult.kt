/*
 * Wraps a nullable list of DisplayMode entries, empty by default.
 */
package com.lanvezo.ott.data.entity.launcher

data class DisplayModeResult(
    val displayModes: List<DisplayMode>? = emptyList()
)
