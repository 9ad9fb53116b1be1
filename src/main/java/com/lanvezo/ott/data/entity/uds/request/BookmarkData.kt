/*
 * Holds one bookmark in the form sent in a request, built either field by field or from a proxy
 * Bookmark.
 */
package com.lanvezo.ott.data.entity.uds.request

import app.util.DateUtils
import com.lanvezo.ott.proxy.data.Bookmark

data class BookmarkData(
        val categoryCode  : String,
        val itemCode      : String,
        val uri           : String,
        val time          : String,
        val title         : String,
        val type          : Int = 0,// default set to 0
        val itemIndex     : Int = 0,
        val offset        : Int
) {
    /**
     * Maps episodeIndex to itemIndex and playTime to offset, and rewrites createTime from
     * yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss; type keeps its default of 0.
     */
    constructor(data: Bookmark): this(
            data.categoryCode,
            data.itemCode,
            data.uri,
            DateUtils.convertDateFormat(data.createTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"),
            data.itemTitle,
            itemIndex = data.episodeIndex,
            offset = data.playTime
    )
}
