package observer

import android.app.Activity
import app.event.EventManager

/**
 * The audio floor's floating play layer (AudioPlayLayout) as its hosts (Launcher,
 * PersonalizedPageFlowActivity) drive it: shown on the activity's decor view, fed the
 * stream view data / recommend / play request of the dispatched event, and dismissed.
 */
interface AudioLayer {
    fun show(activity: Activity)

    fun setData(eventManager: EventManager, videoStreamViewData: Any, recommend: Any, videoData: Any)

    fun dismiss(activity: Activity)
}
