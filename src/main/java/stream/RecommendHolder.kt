package stream

import com.lanvezo.ott.data.entity.stream.Recommend

/**
 * Bundles a recommendation with its display data and play request.
 */
interface RecommendHolder {
    val recommend: Recommend
    val viewData: VideoStreamViewData
    val playParams: PlayRequest
}
