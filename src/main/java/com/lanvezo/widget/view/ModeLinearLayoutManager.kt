/*
 * Steers D-pad focus in a linear RecyclerView list and reports edges to an optional
 * BorderListener. Left and right moves are checked against the adapter range. Leaving the list is
 * reported through onBorder and blocked by keeping focus. Moving past the last visible item is
 * reported through onEdgeReached before the default search runs. Up and down report onBorder and
 * then use the default search.
 */
package com.lanvezo.widget.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.TvRecyclerView
import border.BorderListener

class ModeLinearLayoutManager : LinearLayoutManager {

    var focusListener : BorderListener? = null

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val size = itemCount
        // Left and right shift the target by one adapter position; other directions leave it
        // unchanged, which only matters for the range check below.
        var position = getPosition(focused)
        val findLastVisibleItemPosition = findLastVisibleItemPosition()
        when (direction) {
            View.FOCUS_LEFT -> position--
            View.FOCUS_RIGHT -> position++
        }
        LogUtils.debug("ModeLinearLayoutManager", "onInterceptFocusSearch focused=" + focused + ", direction=" + direction)

        if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
            focusListener?.onBorder(focused,direction)
            return super.onInterceptFocusSearch(focused,direction,)
        } else if (position < 0 || position >=size){
            focusListener?.onBorder(focused,direction)
            // Returning the focused view keeps focus in place, so the first and last items act as
            // walls.
            return focused
        }else {
            if (position > findLastVisibleItemPosition){
                focusListener?.onEdgeReached(position,direction)
            }
            return super.onInterceptFocusSearch(focused,direction)
        }
    }

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
        val recyclerView  = parent as? TvRecyclerView
        // When the parent is a TvRecyclerView, its three-argument method decides the scroll and
        // focusedChildVisible is dropped; any other parent gets the default behaviour.
        return recyclerView?.let {

            recyclerView.requestChildRectangleOnScreen(child,rect,immediate)
        }   ?: super.requestChildRectangleOnScreen(parent, child, rect, immediate,focusedChildVisible)
    }

}
