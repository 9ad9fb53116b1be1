package consumer

import app.audio.floor.FollowCardData
import app.audio.floor.PlayParams2
import com.lanvezo.widget.floor.child.audio.AudioFollowItem

/**
 * Receives the audio floor's loads from AudioFollowViewModel: the card (episode) data of an item
 * and then its play data; null means the load failed.
 */
interface AudioDataConsumer {
    fun onCardDataReady(audioItem: AudioFollowItem, cardData: FollowCardData?)

    fun onVideoViewReady(audioItem: AudioFollowItem, data: PlayParams2?)
}
