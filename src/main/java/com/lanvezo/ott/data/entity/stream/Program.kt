/*
 * Holds the display and navigation data for one program and maps other entities into it.
 * `buildProgram` and the three `convertFrom` functions fill a `Program`, turning null inputs into
 * empty strings, zero or empty lists. None of them sets `thirdInfos` or `recommendStatus`, so both
 * keep their defaults. The helper methods then read `type`, `thirdInfos`, `code` and
 * `categoryCode`.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult
import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.onlinevideo.MediaAssetMark
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem
import com.lanvezo.ott.data.entity.onlinevideo.ThirdJumpInfo

data class Program @JvmOverloads constructor(
    val code: String = "",
    val categoryCode: String = "",
    val originalID:String ="",
    var name: String = "",
    val subtitle: String ="",
    val desc: String = "",
    val type: Int = 0, //0是单集
    val contentType: String ="",
    val episodeNum: Int = 0,
    val updateEpisodeNum: Int = 0,
    val updateEpisodeTitle: String ="",
    val director: String = "",
    val actor: String = "",
    var poster: String = "",
    val horizPoster: String = "",
    val genre: String = "",
    var rating: String = "",
    val custom: String = "",
    val spotlights: List<SpotLight> = emptyList(),
    val markPos: Int = 0, //右上角图标位置
    val markUrl: String = "", //右上角图标url
    val mediaAssetsMarks: List<MediaAssetMark> = emptyList(),

    val thirdInfos: ThirdJumpInfo? = null,
    var recommendStatus: RecommendStatus = RecommendStatus()
){
    fun isSingle(): Boolean {
        return type==0
    }

    /**
     * Returns true when `thirdInfos` is null; otherwise it returns whatever `allEmpty()` reports.
     */
    fun isThirdEmpty(): Boolean =thirdInfos?.allEmpty()?:true

    /**
     * Joins a fixed action prefix, "|1|", "|", code, "|" and categoryCode. For example, code "A1"
     * and categoryCode "C2" give prefix + "|1||A1|C2", with an empty field between the two pipes.
     */
    fun onlineUri(): String {
        return buildString {
            append("bestv.ott.action.online.main:")
            append("|1|")
            append("|")
            append(code)
            append("|")
            append(categoryCode)
        }
    }
}

/**
 * A null `code` becomes "". `videoCount`, `updateVideoCount` and `markPosition` land in
 * `episodeNum`, `updateEpisodeNum` and `markPos` through positional order.
 */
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

/**
 * The first two positional arguments fill `code` and `categoryCode`. The named ones set `name` and
 * `poster`, and all other fields keep their defaults.
 */
fun convertFromPositionItem(positionItem: PositionItem):Program{
    return Program(positionItem.LinkValueCode?:"",
        positionItem.LinkCategoryCode?:"",
        name = positionItem.Title?:"",
        poster = positionItem.ImageUrl2?:""
    )
}

/**
 * All 22 arguments are positional and must follow the constructor's order. A null `markPosition`
 * becomes 0, and `icon2` is used as the poster.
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

/**
 * `type` and `markPos` are copied without a null fallback, while the text fields fall back to "".
 */
fun convertFromSearchedItem(searchedItem: BatchSearchResult.SearchedItem):Program{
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
