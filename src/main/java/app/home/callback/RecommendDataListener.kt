/*
 * Callback that receives a recommendation's loaded view data with its index.
 */
package app.home.callback

import com.lanvezo.ott.data.entity.stream.Recommend
import stream.VideoStreamViewData

interface RecommendDataListener {
   fun onRecommendDataLoaded(recommend: Recommend, index: Long, viewData: List<VideoStreamViewData>?)

}
