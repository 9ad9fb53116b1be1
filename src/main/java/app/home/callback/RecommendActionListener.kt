/*
 * Callback for recommendation updates paired with a play request, and for named actions.
 */
package app.home.callback

import com.lanvezo.ott.data.entity.stream.Recommend
import stream.PlayRequest

interface RecommendActionListener {
   fun onRecommendUpdate(recommend: Recommend, playRequest: PlayRequest)

    fun onRecommendAction(recommend: Recommend, action: String)

}
