/*
 * Holds the descriptive fields of one program as a Kotlin data class, so equals, hashCode,
 * toString and copy() all come from the constructor properties below.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark
import com.lanvezo.ott.data.entity.onlinevideo.Star
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip
import util.CollectionUtils

/**
 * Every property has a default, so an instance can be built from any subset of fields. playType
 * falls back to 0, and the three lists start from CollectionUtils.emptyList() but are still typed
 * nullable, so readers must still handle null.
 */
data class ProgramDetail(val base: DetailBase? = null, val sourceCode: String? = null,
                         val length: Long? = null, val issueYear: String? = null,
                         val language: String? = null, val region:String? = null,
                         val thumbnail: String? = null, val cpDisplayName: String? = null,
                         val displayImage: String? = null, val playType: Int = 0,
                         val vrContentType: String? = null, val dimension: String? = null,
                         val formatOf3d: String? = null, val viewDegree: String? = null,
                         val stars: List<Star>? = CollectionUtils.emptyList(),
                         val episodeMarks: List<EpisodeMark>? = CollectionUtils.emptyList(),
                         val videoClips: List<VideoClip>? = CollectionUtils.emptyList())
