package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult
import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.onlinevideo.MediaAssetMark
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem

/**
 * As a data class, equality covers every field, including tag and targetId. Two programs with the
 * same code but different tags are therefore not equal.
 */
data class Program (
    val code: String = "",
    val categoryCode:String="",
    val originalID:String="",
    val name: String = "",
    val subTitle: String = "",
    val desc: String = "",
    val type: Int = 0,
    val contentType: String = "",
    // 节目总集数
    val videoCount: Int = 0,
    // 更新到的集数
    val updateVideoCount: Int = 0,
    val updateTitle:String="",
    // 导演
    val director: String = "",
    // 演员表
    val actor: String = "",
    val poster: String = "",
    val horizPoster: String = "",
    // 类型
    val genre: String = "",
    // 分级
    val ratingLevel: String = "",
    // customContent
    val custom: String = "",
    val spotlights: List<SpotLight> = emptyList(),
    val markPosition:Int = 0,
    val markUrl:String="",
    val mediaAssetsMark : List<MediaAssetMark> = emptyList(),

    //用户自定义属性，用于区别不同的program
    val tag:String? = null,
    val targetId:String? = null
)

@JvmOverloads
fun buildProgram(
    code: String? = "",
    categoryCode:String="",
    originalID:String="",
    name: String = "",
    subtitle: String = "",
    desc: String = "",
    type: Int = 0,
    contentType: String = "",
    // 节目总集数
    videoCount: Int = 0,
    // 更新到的集数
    updateVideoCount: Int = 0,
    updateEpisodeTitle:String="",
    // 导演
    director: String = "",
    // 演员表
    actor: String = "",
    poster: String = "",
    horizPoster: String = "",
    // 类型
    genre: String = "",
    // 分级
    rating: String = "",
    // customContent
    custom: String = "",
    spotlights: List<SpotLight> = emptyList(),
    markPosition:Int = 0,
    markUrl:String="",
    mediaAssetsMarks : List<MediaAssetMark> = emptyList(),
) : Program = Program(
    code ?: "",
    categoryCode,
    originalID,
    name,
    subtitle,
    desc,
    type,
    contentType,
    videoCount,
    updateVideoCount,
    updateEpisodeTitle,
    director,
    actor,
    poster,
    horizPoster,
    genre,
    rating,
    custom,
    spotlights,
    markPosition,
    markUrl,
    mediaAssetsMarks,
)

fun convertFromPositionItem(positionItem: PositionItem):Program{
    // The first two positional arguments are code and categoryCode. linkValueCode becomes code,
    // and imageUrl2 becomes poster.
    return Program(positionItem.linkValueCode?:"",
        positionItem.linkCategoryCode?:"",
        name = positionItem.title?:"",
        poster = positionItem.imageUrl2?:""
    )
}

/**
 * Positional arguments must follow the Program constructor order exactly. Most fields are Strings,
 * so reordering Program's fields would still compile but put values in the wrong fields. icon2
 * fills poster and ratinglevel fills ratingLevel.
 */
fun convertFromProgramItem(programItem:Item):Program{
    return Program(
        programItem.code?:"",
        programItem.parentCode?:"",
        "",
        programItem.title?:"",
        /*字幕*/"",
        "",
        0,
        "",
        0,
        0,
        /*更新到*/"",
        "",
        "",
        programItem.icon2?:"",
        "",
        "",
        programItem.ratinglevel?:"",
        "",
        emptyList(),
        programItem.markPosition?.toInt()?:0,
        programItem.markImageUrl?:"",
        programItem.mediaAssetsMarks?: emptyList()
    )
}

fun convertFromSearchedItem(searchedItem: BatchSearchResult.SearchedItem):Program{
    // type and markPos are copied as they are, with no null fallback. The other nullable fields
    // default to "".
    return Program(
        searchedItem.code?:"",
        searchedItem.categoryCode ?: "",
        "",
        searchedItem.name?:"",
        "",
        searchedItem.desc?:"",
        searchedItem.type,
        "",
        0,
        0,
        "",
        searchedItem.director?:"",
        searchedItem.actor?:"",
        searchedItem.poster?:"",
        "",
        "",
        searchedItem.ratingLevel ?: "",
        "",
        emptyList(),
        searchedItem.markPos,
        searchedItem.markUrl?:"",
        emptyList()
    )
}
