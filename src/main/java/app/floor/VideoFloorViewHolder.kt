/*
 * Binds the first floor of a FloorCollection into a VideoFloorViewWithTitle, whose root is kept
 * non-focusable. bind applies the floor and the corner flag but ignores the title flag and the
 * position. release runs the base cleanup before clearing the view, and startPreview refreshes the
 * view's scroll view when a caller invokes it separately.
 */
package app.floor

import android.content.Context
import android.view.View
import focus.FocusSearchInterceptor
import com.lanvezo.ott.data.entity.floor.FloorCollection
import com.lanvezo.widget.floor.VideoFloorViewWithTitle

/**
 * Video楼层的ViewHolder
 *
 */
class VideoFloorViewHolder(
        context: Context,
        onItemClickListener: View.OnClickListener,
        onItemFocusListener: View.OnFocusChangeListener,
        focusSearchInterceptor: FocusSearchInterceptor?
) : FloorViewHolder<FloorCollection>(VideoFloorViewWithTitle(context)) {

    init {
        itemView.isFocusable = false
        itemView.isFocusableInTouchMode = false
        val videoFloor = itemView as VideoFloorViewWithTitle
        videoFloor.setOnItemClickListener(onItemClickListener)
        videoFloor.setOnItemFocusListener(onItemFocusListener)
        videoFloor.setFocusSearchInterceptor(focusSearchInterceptor)
    }

    override fun bind(item: FloorCollection, isRoundConner: Boolean, isTitleVisible: Boolean, position: Int) {
        val videoFloor = itemView as VideoFloorViewWithTitle

        val floors = item.floors
        // An empty collection skips setFloor, so the previous floor stays while the corner flag is
        // still updated.
        if (!floors.isEmpty()) {
            videoFloor.setFloor(floors[0])
        }

        videoFloor.setRoundConner(isRoundConner)
    }

    override fun release() {
        // The base release runs first, then the view's own clear.
        super.release()
        (itemView as VideoFloorViewWithTitle).clear()
    }

    override fun setRoundCornerSize(size: Float) {
        (itemView as VideoFloorViewWithTitle).setRoundConnerSize(size)
    }

    /**
     * bind does not call this; it only refreshes the view's scroll view when an outside caller
     * invokes it.
     */
    fun startPreview() {
        (itemView as VideoFloorViewWithTitle).refreshScrollView()
    }
}
