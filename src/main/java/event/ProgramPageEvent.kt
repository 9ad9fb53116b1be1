package event

import com.lanvezo.ott.data.entity.stream.ProgramPage

/**
 * Posted on the EventBus when a channel's program page has been loaded (from the network or the
 * cache), so the players showing that channel can refresh.
 */
data class ProgramPageEvent(
    val programPage: ProgramPage,
    val channelCode: String,
    val pageIndex: Int
)
