/*
 * Holds one favorite in the form sent in a request, built directly or from a proxy Favorite.
 */
package com.lanvezo.ott.data.entity.uds.request

import app.util.DateUtils
import com.lanvezo.ott.proxy.data.Favorite

data class FavoriteData(
        val categoryCode  : String,
        val itemCode      : String,
        val uri           : String,
        val time          : String,
        val title         : String
) {
    /**
     * Copies codes, uri and title, and rewrites createTime from yyyyMMddHHmmss to yyyy-MM-dd
     * HH:mm:ss.
     */
    constructor(data: Favorite): this(
            data.categoryCode,
            data.itemCode,
            data.uri,
            DateUtils.convertDateFormat(data.createTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"),
            data.itemTitle
    )
}
