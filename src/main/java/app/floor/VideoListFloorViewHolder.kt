/*
 * Binds the first floor of a FloorCollection into a VideoListFloorView with a non-focusable root,
 * and sets the listeners once at construction. bind sets only the floor and ignores the corner,
 * title and position arguments. release runs the base cleanup before clearing the view's floor.
 */
package app.floor

import android.content.Context
import android.view.View
import focus.FocusSearchInterceptor
import com.lanvezo.ott.data.entity.floor.FloorCollection
import com.lanvezo.widget.floor.VideoListFloorView

/**
 * VideoList楼层的ViewHolder
 *
 */
class VideoListFloorViewHolder(
        context: Context,
        onItemClickListener: View.OnClickListener,
        onItemFocusListener: View.OnFocusChangeListener,
        focusSearchInterceptor: FocusSearchInterceptor?
) : FloorViewHolder<FloorCollection>(VideoListFloorView(context)) {

    init {
        itemView.isFocusable = false
        itemView.isFocusableInTouchMode = false
        val halfVideo = itemView as VideoListFloorView
        halfVideo.setOnItemClickListener(onItemClickListener)
        halfVideo.setOnItemFocusListener(onItemFocusListener)
        halfVideo.setFocusSearchInterceptor(focusSearchInterceptor)
    }

    override fun bind(floorCollection: FloorCollection, isRoundConner: Boolean, isTitleVisible: Boolean, position: Int) {
        val halfVideo = itemView as VideoListFloorView
        val floors = floorCollection.floors
        // An empty collection leaves the previously set floor in place until release clears it.
        if (!floors.isEmpty()) {
            halfVideo.setFloor(floors[0])
        }
    }

    override fun release() {
        // The base cleanup runs before the view drops its floor.
        super.release()
        (itemView as VideoListFloorView).clearFloor()
    }
}
