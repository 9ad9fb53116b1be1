/*
 * Reports launcher exposure for floor cells after scrolling or changes have settled. Both debounce
 * calls post to one main-looper Handler, which fires 500 ms after the last call. The row path
 * scans a RecyclerView for IExposureFloor children and pairs each one with its floor view; the
 * floor path pairs a FloorView with itself. For each floor, only fully on-screen cells whose
 * program is marked fromRecommend are collected. These are passed with the floor code to
 * ExposureLogManager.startExposure.
 */
package exposure

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.beans.ExposureMain
import com.lanvezo.ott.smart.log.ExposureLogManager
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.IExposureFloor
import com.lanvezo.widget.cell.TypeChangeCellViewGroup
import com.lanvezo.widget.floor.FloorScrollView
import com.lanvezo.widget.floor.FloorView

/**
 * 曝光工具类
 */
object ExposureHelper {
    /**
     * Every exposure log made here is tagged with the launcher page type.
     */
    val launcherType = ExposureLogManager.ExposurePage.LAUNCHER.type

    /**
     * 利用Handler消息队列，实现防抖
     */
    private val debounceHandler = object : Handler(Looper.getMainLooper()) {

        // Runs on the main thread, so the view reads below happen on the UI thread.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_ROW -> {
                    val rv = msg.obj as? RecyclerView ?: return

                    // 曝光上报
                    collectRecyclerExposure(rv)
                }
                MSG_FLOOR -> {
                    // The FloorView serves as both the scanned view and the IExposureFloor used
                    // for visibility, so it must implement that interface or the later cast fails.
                    val fv = msg.obj as? FloorView<*> ?: return

                    // 曝光上报
                    logFloorExposure(Pair(fv, fv))
                }
            }
        }
    }

    /**
     * 防止RecyclerView快速滚动引发的抖动
     */
    fun debounceRecyclerView(recyclerView: RecyclerView) {
        debounceHandler.run {
            // removeMessages drops any pending MSG_ROW, even one for a different RecyclerView,
            // before queueing the new one. For example, calls at 0, 200 and 400 ms produce a
            // single report at 900 ms for the view passed at 400 ms.
            obtainMessage(MSG_ROW, recyclerView).also {
                removeMessages(MSG_ROW)
                sendMessageDelayed(it, 500L)
            }
        }
    }


    /**
     * 防止FloorView快速变化引发的抖动
     */
    fun debounceFloorView(floorView: FloorView<*>) {
        debounceHandler.run {
            obtainMessage(MSG_FLOOR, floorView).also {
                // MSG_FLOOR is debounced separately, so floor and row timers do not cancel each
                // other.
                removeMessages(MSG_FLOOR)
                sendMessageDelayed(it, 500L)
            }
        }
    }

    /**
     * 收集RecyclerView类型楼层上的曝光点位，并交给ExposureLogManager记录
     */
    private fun collectRecyclerExposure(recyclerView: RecyclerView) {
        // 0. 收集可见范围内所有楼层
        val visibleChildExposure = collectChildExposures(recyclerView)

        // 曝光上报
        visibleChildExposure?.forEach {
            // Each visible floor is logged on its own, with its own timestamp.
            logFloorExposure(it)
        }
    }


    /**
     * 将单个FloorView类型楼层的曝光点位，交给ExposureLogManager记录
     */
    private fun logFloorExposure(m: Pair<ViewGroup, Any?>) {
        val now = System.currentTimeMillis()
        val ctx = m.first.context

        // 采集并转换数据结构
        val floorExposure = collectFloorExposure(m) ?: return
        val floorCode = floorExposure.first
        val programs: MutableList<Any> = floorExposure.second

        // 没有可记录的曝光点，不上报
        if (programs.isEmpty()) return

        // 记录曝光点
        val exposureLog = ExposureMain(now, launcherType, floorCode, null)
        LogUtils.debug(
            "ExposureLog",
            "[ExposureUtils.collectVisibleFloorExposureLog] content size=" + programs.size
        )

        // Receives only non-empty program lists, tagged with the floor code.
        ExposureLogManager.getInstance(ctx).startExposure(exposureLog, programs)
    }


    /**
     * 收集FloorView、FloorScrollView类型楼层的曝光点位
     */
    private fun collectFloorExposure(m: Pair<ViewGroup, Any?>): Pair<String, MutableList<Any>>? {
        // 1. 找到所有可见的Cell
        val p = m.first
        val lastPosition = p.childCount - 1
        // An empty floor yields null, so nothing is reported for it.
        if (lastPosition < 0) return null

        // Only FloorView and FloorScrollView expose a floor bean; any other ViewGroup, or a floor
        // without a code, is skipped.
        val floorBean = when (p) {
            is FloorView<*> -> p.floorBean
            is FloorScrollView -> p.floor
            else -> return null
        }
        val floorCode = floorBean.code ?: return null

        val result = Pair(floorCode, mutableListOf<Any>())
        // Scratch rects are overwritten by each visibility check in the loop.
        val childRect = Rect()
        val parentRect = Rect()

        for (i in 0..lastPosition) {
            // Children that are not TypeChangeCellViewGroup, such as spacers, are skipped.
            val cell = p.getChildAt(i) as? TypeChangeCellViewGroup ?: continue

            // 判断Cell是否完全可见
            val isCellVisible =  isFloorChildVisible(cell, m.second as IExposureFloor, childRect, parentRect)
            if (!isCellVisible) continue

            // 判断Cell是否有曝光属性
            val program = cell.program ?: continue
            if (!program.recommendStatus.fromRecommend) continue

            // 添加Cell到结果列表中
            result.second.add(program)
        }

        return result
    }


    /**
     *
     *  收集RecyclerView中所有可见的FloorView、FloorScrollView
     */
    private fun collectChildExposures(recyclerView: RecyclerView): List<Pair<ViewGroup, Any>>? {
        if (recyclerView.childCount <= 0) return null
        val lastPosition = recyclerView.childCount - 1
        return (0..lastPosition).mapNotNull { i ->
            val child = recyclerView.getChildAt(i)
            when (child) {
                is IExposureFloor -> {
                    // Children that are not IExposureFloor, or whose view at floorViewIndex is not
                    // a ViewGroup, are left out.
                    val v = (child.floorParent.getChildAt(child.floorViewIndex) as? ViewGroup) ?: return@mapNotNull null
                    Pair(v, child)
                }
                else -> null
            }
        }
    }


    /**
     * 判断楼层上的Cell是否完全可见
     */
    fun isFloorChildVisible(
        cell: View,
        floorView: IExposureFloor,
        cellRect: Rect,
        floorRect: Rect
    ): Boolean {
        // The screen width and height in pixels bound every check below.
        val res = cell.context.resources.displayMetrics

        // 1. RecyclerView不可见部分不允许上报
        // 1.1 横向左上角
        val parent = floorView.floorParent
        // floorRect is filled with the floor parent's on-screen rect; the Boolean result is
        // discarded, so only the rect contents count.
        val hasLeft = parent.getGlobalVisibleRect(floorRect).run { floorRect.left >= 0 }
        val hasRight = parent.getGlobalVisibleRect(floorRect).run {
            floorRect.right <= res.widthPixels
        }

        // 显示屏内
        val hasTop = cell.getGlobalVisibleRect(cellRect).run { cellRect.top >= 0 }
        // The visible rect's bottom must be at least the cell's full height down the screen.
        val hasBottom = cellRect.run { cellRect.bottom - cell.height >= 0 }
        val h = floorRect.top + cell.top
        // Estimates the cell's bottom from the floor top plus the cell's offset. For example, 600
        // + 20 + 300 = 920, which fits a 1080-pixel screen.
        val bottomOnScreen = h + cell.height <= res.heightPixels

        // TODO 怎样判断 TypeChangeCellViewGroup 是否被遮挡？
        val hasLostTop = parent.global(floorRect).run { floorRect.bottom >= cellRect.top + cell.height }


        // 所有条件都满足采取记录曝光点
        return (hasLeft
                && hasRight
                && hasTop
                && bottomOnScreen
                && hasBottom
                && hasLostTop)
    }


    /**
     * Fills the rect and returns it; the last check uses it to require that the floor's visible
     * bottom reaches the cell's full bottom.
     */
    private fun ViewGroup.global(rect: Rect): Rect = getGlobalVisibleRect(rect).run { rect }


    /**
     * The two codes are distinct, so each debounce removes only its own pending message.
     */
    private const val MSG_ROW = 1
    private const val MSG_FLOOR = 2

}
