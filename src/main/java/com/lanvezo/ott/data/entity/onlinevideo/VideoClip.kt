/*
 * Serializable value for one playable episode clip, holding its timing, mark fields and a title
 * that falls back to the episode number.
 */
package com.lanvezo.ott.data.entity.onlinevideo

import java.io.Serializable

data class VideoClip(
    val videoCode: String? = null,
    val episodeIndex : Int = 0,
    val videoDesc : String? = null,
    val free : Int = 0,
    val markId: String? = null,
    val duration: Int = 0,
    val uri: String? = null,
    val originalID : String? = null,
    val headTime : Int = 0,
    val tailTime : Int = 0,
    val newMarkUrl:String? = null,//剧集角标图片
    val newMarkPos:Int = -1//剧集角标位置
) : Serializable {
    private var videoTitle: String? = null

    /**
     * A null or blank title falls back to the index as text, e.g. episodeIndex 3 gives "3".
     */
    fun getVideoTitle() : String ? {
        return if(videoTitle.isNullOrBlank()) {
            episodeIndex.toString()
        } else {
            videoTitle
        }
    }

}
