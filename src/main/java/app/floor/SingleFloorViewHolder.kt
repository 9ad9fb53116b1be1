/*
 * Binds the first floor of a FloorCollection into a FloorViewWithTitle. At construction the view
 * gets its listeners, the program, page-visibility and extra-data providers, the focus-search
 * interceptor and the flag that forces flow video hidden. bind then only sets position, title
 * visibility, corner rounding and the floor, bracketed by debug log lines tagged StartTracer. The
 * other overrides forward focus, reset and corner size to the view or its inner floorView.
 */
package app.floor

import android.content.Context
import android.view.View
import focus.FocusSearchInterceptor
import com.lanvezo.ott.data.entity.floor.FloorCollection
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.floor.FloorViewWithTitle
import app.recommend2.ExtraDataProvider
import cell.PageVisibilityInterface
import content.ProgramProvider

/**
 * 基础楼层ViewHolder
 *
 */
class SingleFloorViewHolder(
        context: Context,
        onItemClickListener: View.OnClickListener,
        onItemFocusListener: View.OnFocusChangeListener,
        programInterface: ProgramProvider,
        pageVisibilityInterface: PageVisibilityInterface?,
        jxInterface: ExtraDataProvider,
        focusSearchInterceptor: FocusSearchInterceptor?,
        isForceHideFlowVideo: Boolean
) : FloorViewHolder<FloorCollection>(FloorViewWithTitle(context)) {

    /**
     * The root view is kept out of focus; the listeners go to the view itself.
     */
    init {
        itemView.isFocusable = false
        itemView.isFocusableInTouchMode = false
        val itemView = itemView as FloorViewWithTitle
        itemView.setOnItemClickListener(onItemClickListener)
        itemView.setOnItemFocusListener(onItemFocusListener)
        itemView.floorView.setProgramInterface(programInterface)
        itemView.floorView.setPageVisibilityInterface(pageVisibilityInterface)
        itemView.setFocusSearchInterceptor(focusSearchInterceptor)
        itemView.setJxDataInterface(jxInterface)
        itemView.setForceHideFlowVideo(isForceHideFlowVideo)
    }

    override fun bind(item: FloorCollection, isRoundConner: Boolean, isTitleVisible: Boolean, position: Int) {
        LogUtils.debug("StartTracer", "SingleFloorViewHolder bindFloorCollection 楼层对象并绑定数据开始 $item position = $position")

        val itemView = itemView as FloorViewWithTitle
        // Position, title and corner are set before bindFloor and are applied even when the
        // collection has no floors. In that case the previously bound floor stays.
        itemView.setPosition(position)
        itemView.setTitleVisible(isTitleVisible)
        itemView.setRoundConner(isRoundConner)

        val floors = item.floors
        if (!floors.isEmpty()) {
            itemView.bindFloor(floors[0])
        }

        LogUtils.debug("StartTracer", "SingleFloorViewHolder bindFloorCollection 楼层对象并绑定数据结束 $item position = $position")
    }

    /**
     * Focus is shown as the view's selected state; the holder does not request focus itself.
     */
    override fun setFocused(isFocused: Boolean) {
        (itemView as FloorViewWithTitle).setSelectedState(isFocused)
    }

    /**
     * Reset goes to the inner floorView, not to the titled wrapper.
     */
    override fun reset() {
        (itemView as FloorViewWithTitle).floorView.onReset()
    }

    /**
     * The corner size is likewise applied to the inner floorView only.
     */
    override fun setRoundCornerSize(size: Float) {
        (itemView as FloorViewWithTitle).floorView.setRoundConnerSize(size)
    }

    companion object {}
}
