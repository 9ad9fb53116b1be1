/*
 * Holds one floor of a home screen: its grid rows and columns, title, background image and
 * recommended items, and supplies a content string as a CacheUnit.
 */
package com.lanvezo.ott.data.entity.stream

import app.cache.CacheUnit

data class Floor(
    val code: String? = "",
    val blockCode: String? = "",
    val title: String? = "",
    val titleImg: String? = "",
    val titleImgHeight: Int = 0,
    val row: Int = 0,
    val col: Int = 0,
    val showCol: Int = 0,
    val rowScaling: String? = "",
    val type: Int = 0,
    val recmds: List<Recommend>? = emptyList(),
    val backgroundImage:String?="",
    val link: String?=""
) : CacheUnit() {

    //扩展参数，不参与 equals/hashCode
    var measureFloorParams: MeasureFloorParams? = null

    /**
     * Only some fields go into this string; titleImg, titleImgHeight, showCol, link and
     * measureFloorParams are left out.
     */
    override fun content(): String =
        "$code,$blockCode,$title,$row,$col,$rowScaling,$type,$recmds," +
                backgroundImage
}
