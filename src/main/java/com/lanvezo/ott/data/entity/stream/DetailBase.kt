/*
 * Holds the detail record of one video or album: identifiers, titles, descriptions, episode
 * counts, credits, posters, rating, template type, spotlights, a program schedule and asset marks,
 * alongside flags such as isFinished and markPos. Every property has a default, so an instance can
 * be built with no arguments and read with no setup.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.FullProgram
import com.lanvezo.ott.data.entity.onlinevideo.MediaAssetMark
import util.CollectionUtils

/**
 * As a data class, equals, hashCode, copy and componentN cover all these properties, so copy(name
 * = "x") changes only name. Most types are nullable even with defaults, so a field passed as null
 * stays null and readers must check it.
 */
data class DetailBase(
    val code: String? = "",
    val originalID: String? = "",
    /**
     * 影片所属的分类code
     */
    val categoryCode: String? = "",
    /**
     * 影片名称
     */
    val name: String? = "",
    /**
     * 影片的副标题
     */
    val subtitle: String? = "",
    /**
     * 影片说明
     */
    val desc: String? = "",
    /**
     * 影片类型
     */
    val type: Int = 0,
    /**
     * 资源媒体 类型
     */
    val contentType: String? = "",
    /**
     * 影片是否收费
     */
    val drmType: Int = 0,
    /**
     * 本专辑的总集数
     */
    val episodeNum: Int = 0,
    /**
     * 本专辑当前已更新的集数
     */
    val updateEpisodeNum: Int = 0,
    /**
     * 本专辑已更新集的标注
     */
    val updateEpisodeTitle: String? = "",
    /**
     * 导演
     */
    val director: String? = "",
    /**
     * 演员
     */
    val actor: String? = "",
    /**
     * 影片海报URL（竖图）
     */
    val poster: String? = "",
    /**
     * 影片海报（横图）
     */
    val horizPoster: String? = "",
    /**
     * 影片分类
     */
    val genre: String? = "",
    /**
     * 影片分级
     */
    val rating: String? = "",
    val custom: String? = "",
    /**
     * 模板类型
     */
    val templateType: Int = 0,
    /**
     * 播放满屏全屏海报
     */
    val fullScreenPoster: String? = "",
    /**
     * 电影单流code
     */
    val pageFlowCode: String? = "",
    val spotlights: MutableList<SpotLight>? = CollectionUtils.emptyList(),
    /*节目单*/
    val fullProgram: MutableList<FullProgram>? = CollectionUtils.emptyList(),
    val markPos: Int? = 0,
    val markUrl: String? = "",
    val isFinished: Int = 0,
    /*资产标签*/
    val mediaAssetsMarks: MutableList<MediaAssetMark>? = CollectionUtils.emptyList()
)
