package app.recommend3

/**
 * 列表鉴权参数
 *
 * @param categoryCode 剧集code
 * @param itemCode 栏目code
 * @param clipCode 子节目code
 * @param serviceCode 服务code
 * @param type 类型，1:SubClip; 0: Clip
 * @param episodeCode 分集code，没有分集写1
 * @param shimCode 片段code
 */
data class AuthParams(
    val categoryCode: String,
    val itemCode: String,
    val clipCode: String = "",
    val serviceCode: String = "",
    val type: Int = 0,
    val episodeCode: String = "1",
    val shimCode: String? = null
) {
    /**
     * Prints every field inside braces without the class name. A null shimCode shows as null.
     */
    override fun toString(): String {
        return "{categoryCode=$categoryCode, itemCode=$itemCode, clipCode=$clipCode, serviceCode=$serviceCode, type=$type, episodeCode=$episodeCode, shimCode=$shimCode}"
    }
}
