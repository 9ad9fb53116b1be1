/*
 * Holds one audio entry's display and navigation fields, with defaults for the fields
 * AudioFollowCreator fills only for some sources.
 */
package com.lanvezo.widget.floor.child.audio

data class AudioFollowItem(
    val dataType: Int,
    val itemCode: String,
    val categoryCode: String,
    val contentType: String,
    val episodeType: Int,
    val uri: String,
    val name: String,
    val poster: String,
    val markImages: List<String> = emptyList(),
    val mediaImages: List<String> = emptyList(),
    val episodeNum: String = "1",
    val released: Int = -1,
    val isFinished: Int = 0,
    val updateEpisodeNum: Int = 0,
    val lastEpisodeDisplayType: Int = 1,
    val showUpdate: Boolean = true,
    val name2: String = ""
)
