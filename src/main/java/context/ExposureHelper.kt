/*
 * Reports which recommended programs in a detail-page RecyclerView are fully on screen, with
 * checks debounced on the main thread. scheduleCheck posts a delayed message to a main-looper
 * handler. When the message fires, each VideoDetailRowView child is scanned and its ItemView
 * children are tested against the display bounds. Program data marked as coming from
 * recommendation is batched per row into one ExposureLogManager call. The handler is the only
 * shared state, and a newer request cancels a pending one.
 */
package context

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.detail.ItemView
import app.ui.detail.VideoDetailRowView
import com.lanvezo.ott.beans.ExposureMain
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.smart.log.ExposureLogManager
import com.lanvezo.ott.utils.LogUtils

object ExposureHelper {
    private const val TAG = "ExposureLog"
    /**
     * Every report is tagged with the detail page type, which is read once when the object is
     * initialised.
     */
    private val exposureType: Int = ExposureLogManager.ExposurePage.DETAIL.type
    private val debounceHandler: Handler

    init {
        debounceHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    // A message whose object is not a RecyclerView is dropped without logging.
                    val recyclerView: RecyclerView = msg.obj as? RecyclerView ?: return
                    exposeVisibleChildren(recyclerView)
                }
            }
        }
    }

    // Only the last request within 500 ms triggers an exposure check.
    fun scheduleCheck(recyclerView: RecyclerView) {
        val msg: Message = debounceHandler.obtainMessage(1, recyclerView)
        // obtainMessage does not enqueue, so this removes only earlier pending requests for any
        // RecyclerView and leaves just the new one.
        debounceHandler.removeMessages(1)
        debounceHandler.sendMessageDelayed(msg, 500L)
    }

    private fun exposeVisibleChildren(recyclerView: RecyclerView) {
        // A RecyclerView with no children gives null, so nothing is logged.
        val children: List<VideoDetailRowView> = getChildViews(recyclerView) ?: return
        for (vdbw in children) {
            logExposure(vdbw)
        }
    }

    private fun logExposure(vdbw: VideoDetailRowView) {
        val time: Long = System.currentTimeMillis()
        val context: Context = vdbw.getContext()
        val exposureData: List<Any> = collectExposureData(vdbw) ?: return
        // A row with no fully visible recommended program sends no report.
        if (exposureData.isEmpty()) return
        val exposureMain = ExposureMain(time, exposureType, "", null)
        LogUtils.debug(
            TAG,
            "[ExposureUtils.collectVisibleFloorExposureLog] content size=" + exposureData.size,
            *arrayOfNulls<Any>(0)
        )
        ExposureLogManager.getInstance(context).startExposure(exposureMain, exposureData)
    }

    private fun collectExposureData(vdbw: VideoDetailRowView): List<Any>? {
        val parent: ViewGroup = vdbw as ViewGroup
        // This is the highest child index. A row without children gives -1 and returns null.
        val childCount: Int = parent.getChildCount() - 1
        if (childCount < 0) return null
        val exposureData: MutableList<Any> = ArrayList()
        // One Rect is reused for every child because isFullyVisible overwrites it on each call.
        val visibleRect = Rect()
        for (i in 0..childCount) {
            val itemView = parent.getChildAt(i) as? ItemView ?: continue
            if (isFullyVisible(itemView, visibleRect)) {
                val item: Any? = itemView.getData()
                if (item is Program && item.recommendStatus.fromRecommend) {
                    exposureData.add(item)
                }
            }
        }
        return exposureData
    }

    private fun getChildViews(recyclerView: RecyclerView): List<VideoDetailRowView>? {
        val count: Int = recyclerView.getChildCount()
        if (count <= 0) return null
        val last = count - 1
        val views: MutableList<VideoDetailRowView> = ArrayList()
        for (i in 0..last) {
            val child = recyclerView.getChildAt(i)
            if (child is VideoDetailRowView) views.add(child)
        }
        return views
    }

    private fun isFullyVisible(itemView: ItemView, visibleRect: Rect): Boolean {
        val view: View = itemView.get()
        val context: Context = view.getContext()
        val metrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        if (!view.getGlobalVisibleRect(visibleRect)) return false
        // The view must lie inside the display and be unclipped. For example, a 300x200 view whose
        // visible rect is 300x150 fails because 150 < 200.
        return visibleRect.left >= 0 && visibleRect.top >= 0 && visibleRect.right <= metrics.widthPixels && visibleRect.bottom <= metrics.heightPixels && visibleRect.width() >= view.getWidth() && visibleRect.height() >= view.getHeight()
    }
}
