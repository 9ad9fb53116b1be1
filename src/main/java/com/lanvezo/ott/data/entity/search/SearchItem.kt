/*
 * Holds one search result as an immutable record of text fields, image addresses, counts, ratings
 * and scores, with no behavior of its own.
 */
package com.lanvezo.ott.data.entity.search

/**
 * Required values such as Type, highlight, Ratinglevel and the other numeric fields sit between
 * defaulted ones. A positional call must therefore supply every earlier value, and named arguments
 * let the strings fall back to "". The string fields are nullable, so they can still be null
 * despite that default. highlight has no default and must be passed, though null is accepted. As a
 * data class, its equals, hashCode, copy and toString cover every property listed here.
 */
data class SearchItem(
    val Title: String? = "",
    val SearchName: String? = "",
    val Type: Int,
    val updateEpisodeNum: Int,
    val isFinished: Int,
    val episodeNum: Int,
    val lastEpisodeDisplayType: Int = 1,
    val Code: String? = "",
    val ParentCode: String? = "",
    val highlight: List<HighLight>?,
    val SmallImage1: String? = "",
    val BigImage1: String? = "",
    val BigImage3: String? = "",
    val MiBigImage: String? = "",
    val MiSmallImage: String? = "",
    val Icon3: String? = "",
    val Icon2: String? = "",
    val Icon1: String? = "",
    val Uri: String? = "",
    val cp_flag: String? = "",
    val Language: String? = "",
    val RatinglevelCount: Int,
    val Ratinglevel: Float,
    val Actor: String? = "",
    val Director: String? = "",
    val weightScore: Double,
    val weightDateScore: Double,
    val IssueYear: String? = "",
    val SubType: String? = "",
    val PlayCount: Int,
    val StartTime: String? = "",
    val EndTime: String? = "",
    val isPaid: Int,
    val Region: String? = "",
    val Summary: String? = "",
    val MarkPosition: Int,
    val MarkImageUrl: String? = "",
    val Flag: Int,
    val Season: Int,
    val intent: String? = "",
    val xboxImage640_640: String? = "",
    val xboxImage424_100: String? = "",
    val xboxImage424_640: String? = "",
    val xboxImage1138_640: String? = "",
    val XboxImage1: String? = "",
    val XboxImage2: String? = "",
    val XboxImage3: String? = "",
    val XboxImage4: String? = "",
    val XboxImage5: String? = "",
    val XboxImage7: String? = "",
    val XboxImage6: String? = ""

)
