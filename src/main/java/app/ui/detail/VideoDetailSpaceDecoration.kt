/*
 * Adds bottomSpacing below the last item of a list with more than one item and topSpacing above
 * the first item.
 */
package app.ui.detail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.utils.LogUtils

class VideoDetailSpaceDecoration(val bottomSpacing: Int): RecyclerView.ItemDecoration() {
    /**
     * Starts at 0, so the first item has no top offset until a caller sets this.
     */
    var topSpacing = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        if (adapter != null) {
            // With itemCount 5, only position 4 gets bottomSpacing; a single-item list gets none.
            if (adapter.itemCount > 1 && position == adapter.itemCount - 1) {
                outRect.bottom = bottomSpacing
            }
        }
        if (position == 0) {
            outRect.top = topSpacing
        }
        LogUtils.debug("VideoDetailSpaceDecoration", "getItemOffsets position = " + position + " rect = " + outRect.toShortString())
    }
}
