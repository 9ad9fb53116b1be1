/*
 * Groups audio items with their tag list under one code.
 */
package com.lanvezo.widget.floor.child.audio

data class AudioPrograms(
    val programs: List<AudioFollowItem>,
    val tags: List<String>,
    val code: String
)
