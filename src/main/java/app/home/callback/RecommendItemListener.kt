/*
 * Callback for a selected recommendation item, with a delay and play request.
 */
package app.home.callback

import com.lanvezo.ott.data.entity.stream.Recommend
import stream.PlayRequest

interface RecommendItemListener {


    fun onItemSelected(recommend: Recommend, index: Int,delay:Long, playRequest: PlayRequest)

}
