package app.recommend3

import com.lanvezo.ott.data.entity.stream.Recommend
import stream.VideoStreamViewData

/**
 * 视频流数据
 * @param count 数据总数
 * @param viewData 推荐位数据
 * @param authParams 授权参数
 */
data class VideoStreamData(
    val recommend: Recommend,
    val count: Int,
    val viewData: List<VideoStreamViewData>,
    val authParams: List<AuthParams>
)
