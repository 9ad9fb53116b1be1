/*
 * One cloud playback bookmark record; BookmarkResult reads only its category and item codes to
 * build program parameters.
 */
package com.lanvezo.ott.data.entity.uds.response

data class CloudBookmark(
        val categoryCode: String, // dianshiju
        val itemCode: String, // vf64678
        val uri: String, // /host
        val time: String, // 121021
        val title: String, // 北京太后
        val from: Int, // 130932
        val type: Int, // 0
        val offset: Int, // 0
        val itemIndex: Int // 0
)
