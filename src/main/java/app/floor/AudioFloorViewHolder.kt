/*
 * Adapts a FloorCollection onto an AudioViewWithTitle. The constructor hands click, focus and
 * focus-search handlers to the view once, and bind later pushes only the first floor of the
 * collection plus the corner and title flags.
 */
package app.floor

import android.content.Context
import android.view.View
import focus.FocusSearchInterceptor
import com.lanvezo.ott.data.entity.floor.FloorCollection
import com.lanvezo.widget.floor.AudioViewWithTitle

/**
 * Audio楼层的ViewHolder
 *
 */
class AudioFloorViewHolder(
        context: Context,
        onItemClickListener: View.OnClickListener,
        onItemFocusListener: View.OnFocusChangeListener,
        focusSearchInterceptor: FocusSearchInterceptor?,
        screenWidth: Int
) : FloorViewHolder<FloorCollection>(AudioViewWithTitle(context, screenWidth)) {

    /**
     * The root view is kept out of focus; the listeners are handed to the view itself to apply.
     */
    init {
        itemView.isFocusable = false
        itemView.isFocusableInTouchMode = false
        val itemView = itemView as AudioViewWithTitle
        itemView.setOnItemClickListener(onItemClickListener)
        itemView.setOnItemFocusListener(onItemFocusListener)
        itemView.setFocusSearchInterceptor(focusSearchInterceptor)
    }

    override fun bind(item: FloorCollection, isRoundConner: Boolean, isTitleVisible: Boolean, position: Int) {
        val itemView = itemView as AudioViewWithTitle

        val floors = item.floors
        // An empty floor list skips setFloor and leaves the floor the view last showed in place.
        // Floors beyond index 0 are ignored.
        if (!floors.isEmpty()) {
            itemView.setFloor(floors[0])
        }
        // The corner and title flags are applied even when there is no floor to show.
        itemView.setRoundConner(isRoundConner)
        itemView.setTitleVisible(isTitleVisible)
    }
}
