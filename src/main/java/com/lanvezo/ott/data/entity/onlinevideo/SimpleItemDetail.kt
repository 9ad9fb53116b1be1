/*
 * Summary of one item: poster, two names, latest episode update info and clips, all defaulting to
 * empty or zero.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class SimpleItemDetail(
        val poster : String = "",
        val name : String = "",
        val name2 : String? = "",
        val updateEpisodeNum : Int = 0,
        val updateEpisodeTitle : String = "",
        val lastEpisodeDisplayType : Int = 0,
        val videoClips : List<VideoClip> = arrayListOf()
)
