/*
 * Holds one recommended entry's display, link and playback fields; every property has a default,
 * so an instance can be built with none given. The helpers read integer flags as booleans, where
 * only 1 counts as on.
 */
package com.lanvezo.ott.data.entity.stream

data class RecommendItem(
    val title: String = "",
    val subTitle: String = "",
    val name2: String? = "",
    val audioTitle: String? = "", // 音频title
    val poster: String = "",
    val posterBak: String = "", // 背景图
    val linkType: Int = 0,
    val guideItemType: Int = 0,
    val uri: String = "",
    val itemCode: String = "",
    val categoryCode: String = "",
    val markImages: List<String> = emptyList(),
    val programMarks: List<String> = emptyList(),
    val contentType: String = "",
    val playTime: String = "",
    val cloudPlayId: String = "",
    val foreshadowCode: String = "",
    val guideUrl: String = "",
    val showUpdate: Int = 0,
    val launchEpisodeNum: Int = -1, // 智能起播集数 -1 表示不需要智能起播
    val miniPlay: Int = 0,
    val spotlights: List<SpotLight> = emptyList(),
    val playAdvertise: Int = 0,// 是否使用全局广告：1：用 0：不用
    val program: SimpleProgramInFloor? = null, // 简化版节目信息
    val showBgPic: Int = 0,
    val miniShowMode: Int = 0,
    val showBreathing: Int = 0,
    val episodeType: Int = 0,
    val liveTime: String = "",
    val showPoster: String = "0"
) {
    /**
     * Any value but 1, including the default 0, gives false.
     */
    fun allowPlayPreAD(): Boolean {
        return playAdvertise == 1
    }

    /**
     * The big image is the background picture posterBak, not poster, and is empty when unset.
     */
    fun getBigImage(): String {
        return posterBak
    }

    fun isForceShowBgPic(): Boolean {
        return showBgPic == 1
    }

    /**
     * Only title, subTitle and uri go into the text.
     */
    fun simpleInfo(): String {
        return "title = $title subTitle = $subTitle $uri"
    }
}
