package com.lanvezo.ott.data.entity.uds.response

/**
 * 远端的收藏信息
 */
data class CloudFavorite(
        val categoryCode: String, // dianshiju
        val itemCode: String, // vf64678
        val uri: String, // /more
        val time: String, // 20201021
        val title: String, // 北京太后
        val from: Int // 130932
)
