package app.util

import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.ProgramPage
import org.greenrobot.eventbus.EventBus

/**
 * Posts loaded EPG pages on the EventBus for the screens that follow them. A null page is not
 * posted.
 */
object PageEventSender {
    @JvmStatic
    fun sendProgramPage(page: ProgramPage?) {
        page?.let { EventBus.getDefault().post(it) }
    }

    @JvmStatic
    fun sendChannelPage(page: ChannelPage?) {
        page?.let { EventBus.getDefault().post(it) }
    }
}
