package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.MediaAssetMark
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
     * A null thirdInfos counts as empty.
     */
    fun isThirdEmpty(): Boolean =thirdInfos?.allEmpty()?:true

    /**
     * Joins the fields with "|" separators, so code "A1" and categoryCode "C2" give
     * "bestv.ott.action.online.main:|1||A1|C2". Empty values are not checked and leave adjacent
     * separators.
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
