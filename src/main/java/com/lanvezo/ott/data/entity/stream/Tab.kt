/*
 * Cacheable tab entry whose secondary constructors each chain to the next longer one, passing the
 * same value the primary constructor defaults to.
 */
package com.lanvezo.ott.data.entity.stream

import app.cache.CacheUnit

data class Tab(
    val title: String? = "",
    val pic: String? = "",
    val floorCode: String? = "",
    val block: BlockBean? = null,
    val titlePic: String? = null,
    val showTitle: Int = 1
) : CacheUnit() {

    constructor(title: String?, pic: String?, floorCode: String?, block: BlockBean?, titlePic: String?) :
        this(title, pic, floorCode, block, titlePic, 1)

    constructor(title: String?, pic: String?, floorCode: String?, block: BlockBean?) :
        this(title, pic, floorCode, block, null)

    constructor(title: String?, pic: String?, floorCode: String?) :
        this(title, pic, floorCode, null)

    /**
     * Joins five fields with commas; showTitle is left out, so tabs differing only there give
     * equal strings.
     */
    override fun content(): String {
        return "$title,$pic,$floorCode,$block,$titlePic"
    }
}
