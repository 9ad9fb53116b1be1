package app.videodetail

/**
 * 排序
 *
 * @param sortName 排序名
 * @param sortParam 排序参数
 */
data class RetrievalSort(
    val sortName: String,
    val sortParam: String
)
