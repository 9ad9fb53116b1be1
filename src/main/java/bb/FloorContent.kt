package bb

import android.view.View
import android.view.ViewGroup
import app.event.EventDispatcher
import app.event.EventManager
import com.lanvezo.ott.data.entity.stream.Floor
import focus.FocusSearchInterceptor

/**
 * The content part of a floor that has its own title above it (e.g. the audio floors): it shows
 * the floor, tells the height it needs and routes focus search and clicks through its host.
 */
interface FloorContent : EventDispatcher {
    fun getView(): ViewGroup

    fun getViewNeedHeight(): Int

    fun getFloor(): Floor?

    fun setFloor(floor: Floor?)

    fun setFocusSearchInterceptor(interceptor: FocusSearchInterceptor)

    fun setEventManager(eventManager: EventManager?)

    fun setOnItemClickListener(listener: View.OnClickListener?)

    fun setRoundConner(roundConner: Boolean)

    /** The part that holds focus first, if the content has one. */
    fun getLeftPanel(): View? = null

    fun getFocusSearchInterceptor(): FocusSearchInterceptor? = null

    fun getEventManager(): EventManager? = null

    fun getOnItemClickListener(): View.OnClickListener? = null

    fun getRoundConner(): Boolean = false

    /** The item view that is selected now, if any. */
    val selectedView: View?
        get() = null
}
