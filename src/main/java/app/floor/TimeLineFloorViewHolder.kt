/*
 * Binds the first floor of a FloorCollection into a TimeLineViewWithTitle, whose root is kept
 * non-focusable. Click, focus and focus-search handlers are given to the view at construction.
 * bind applies the corner and title flags after the floor, and release clears the floor from the
 * view.
 */
package app.floor

import android.content.Context
import android.view.View
import focus.FocusSearchInterceptor
import com.lanvezo.ott.data.entity.floor.FloorCollection
import com.lanvezo.widget.floor.TimeLineViewWithTitle

/**
 * TimeLine楼层的ViewHolder
 *
 */
class TimeLineFloorViewHolder(
        context: Context,
        onItemClickListener: View.OnClickListener,
        onItemFocusListener: View.OnFocusChangeListener,
        focusSearchInterceptor: FocusSearchInterceptor?
) : FloorViewHolder<FloorCollection>(TimeLineViewWithTitle(context)) {

    init {
        itemView.isFocusable = false
        itemView.isFocusableInTouchMode = false
        val timeLine = itemView as TimeLineViewWithTitle
        timeLine.setOnItemClickListener(onItemClickListener)
        timeLine.setOnItemFocusListener(onItemFocusListener)
        timeLine.setFocusSearchInterceptor(focusSearchInterceptor)
    }

    override fun bind(item: FloorCollection, isRoundConner: Boolean, isTitleVisible: Boolean, position: Int) {
        val timeLine = itemView as TimeLineViewWithTitle
        val floors = item.floors
        // With no floors, bindFloor is skipped but the flags are still applied, so the previous
        // floor remains until release clears it.
        if (!floors.isEmpty()) {
            timeLine.bindFloor(floors[0])
        }

        timeLine.setRoundConner(isRoundConner)
        timeLine.setTitleVisible(isTitleVisible)
    }

    /**
     * Release empties the view through clearFloor.
     */
    override fun release() {
        (itemView as TimeLineViewWithTitle).clearFloor()
    }
}
