/*
 * Drives a TabFloorViewGroup from a TabFloorCollection. The dependencies, including a
 * BlockFocusRecorder, are handed to the group once at construction through bindFloorListeners and
 * setters. bind forwards the title, corner and position values and then the whole collection,
 * which may be null. Focus maps to enabling or disabling the floor rather than to selection, and
 * reset and corner size are forwarded to the group.
 */
package app.floor

import android.content.Context
import android.view.View
import focus.BlockFocusRecorder
import focus.FocusSearchInterceptor
import com.lanvezo.ott.data.entity.floor.TabFloorCollection
import com.lanvezo.widget.floor.TabFloorViewGroup
import app.recommend2.ExtraDataProvider
import cell.PageVisibilityInterface
import content.ProgramProvider

/**
 * TabFloor楼层的ViewHolder
 *
 */
class TabFloorViewHolder(
        context: Context,
        onItemClickListener: View.OnClickListener,
        onItemFocusListener: View.OnFocusChangeListener,
        programInterface: ProgramProvider,
        pageVisibilityInterface: PageVisibilityInterface?,
        jxInterface: ExtraDataProvider, recorder: BlockFocusRecorder,
        focusSearchInterceptor: FocusSearchInterceptor?
) : FloorViewHolder<TabFloorCollection>(TabFloorViewGroup(context)) {

    init {
        val itemView = itemView as TabFloorViewGroup
        itemView.setFocusRecorder(recorder)
        // The click and focus listeners and the three providers are passed in one call, so the
        // group receives them together.
        itemView.bindFloorListeners(
                onItemClickListener, onItemFocusListener, programInterface, pageVisibilityInterface, jxInterface
        )
        itemView.setFocusSearchInterceptor(focusSearchInterceptor)
    }

    /**
     * A focused holder enables the floor; losing focus disables it.
     */
    override fun setFocused(isFocused: Boolean) {
        (itemView as TabFloorViewGroup).setFloorEnabled(isFocused)
    }

    override fun reset() {
        (itemView as TabFloorViewGroup).resetFloorView()
    }

    override fun setRoundCornerSize(size: Float) {
        (itemView as TabFloorViewGroup).setRoundConnerSize(size)
    }

    override fun bind(item: TabFloorCollection?, isRoundConner: Boolean, isTitleVisible: Boolean, position: Int) {
        val itemView = itemView as TabFloorViewGroup
        itemView.setTitleVisible(isTitleVisible)
        itemView.setRoundConner(isRoundConner)
        itemView.setPosition(position)
        // The collection is set last, after the display values, and is passed through even when it
        // is null.
        itemView.setFloorCollection(item)
    }
}
