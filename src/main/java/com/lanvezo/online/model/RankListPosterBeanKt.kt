@file:JvmName("RankListPosterBeanKt")

package com.lanvezo.online.model

import com.lanvezo.ott.data.entity.onlinevideo.PositionItem

fun PositionItem.toRankListPosterBean(): RankListPosterBean {
    val item = this
    val bean = RankListPosterBean()
    bean.run {
        posterImagePath = item.bigImageUrl
        rankChampionTitle = item.desc
        rankTypeTitle = item.title
        uri = item.uri
        // If toInt throws, superscriptPos stays 0 and superscriptPicPath stays null.
        try {
            // A null markPosition gives 0.
            superscriptPos = item.markPosition?.toInt() ?: 0
            superscriptPicPath = item.markImageUrl
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return bean
}
