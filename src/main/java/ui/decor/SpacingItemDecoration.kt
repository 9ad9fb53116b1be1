/*
 * Adds spacing after the trailing items of a RecyclerView: below them when vertical, to their
 * right when horizontal. Every other item gets zero offsets.
 */
package ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SpacingItemDecoration(
  private val spacing: Int, @param:RecyclerView.Orientation private val orientation: Int) : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val count = state.itemCount
    val pos = parent.getChildAdapterPosition(view)
    val lm = parent.layoutManager
    if (lm is StaggeredGridLayoutManager) {
      // In staggered grids, every item with count - pos <= lm.spanCount counts as trailing, not just
      // the last one.
      if (count - pos <= lm.spanCount) {
        if (orientation == RecyclerView.VERTICAL) {
          outRect[0, 0, 0] = spacing
        } else if (orientation == RecyclerView.HORIZONTAL) {
          outRect[0, 0, spacing] = 0
        }
      } else {
        outRect[0, 0, 0] = 0
      }
      return
    }

    // count <= 0 is checked first because a view being removed reports NO_POSITION (-1), which
    // equals count - 1 when count is 0.
    if (count <= 0 || pos != count - 1) {
      outRect[0, 0, 0] = 0
      return
    }
    if (orientation == RecyclerView.VERTICAL) {
      outRect[0, 0, 0] = spacing
    } else if (orientation == RecyclerView.HORIZONTAL) {
      outRect[0, 0, spacing] = 0
    }
  }

}
