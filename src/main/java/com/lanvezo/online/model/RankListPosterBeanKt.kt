/*
 * Builds a RankListPosterBean from a PositionItem by copying its image, description, title and
 * uri, and parsing the mark position as an integer that defaults to 0.
 */
@file:JvmName("RankListPosterBeanKt")

package com.lanvezo.online.model

import com.lanvezo.ott.data.entity.onlinevideo.PositionItem

fun PositionItem.toRankListPosterBean(): RankListPosterBean {
    val item = this
    val bean = RankListPosterBean()
    bean.run {
        posterImagePath = item.BigImageUrl
        rankChampionTitle = item.Desc
        rankTypeTitle = item.Title
        uri = item.Uri
        // A non-numeric MarkPosition such as "top" makes toInt throw, leaving superscriptPos 0 and
        // superscriptPicPath null.
        try {
            superscriptPos = item.MarkPosition?.toInt() ?: 0
            superscriptPicPath = item.MarkImageUrl
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return bean
}
