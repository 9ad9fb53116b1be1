/*
 * Exposes a Recommend plus its optional view data and play request.
 */
package stream

import com.lanvezo.ott.data.entity.stream.Recommend

interface RecommendHolder {
    fun getRecommend(): Recommend
    fun getViewData(): VideoStreamViewData?
    fun getPlayParams(): PlayRequest?
}
