/*
 * A recycler list that returns focus to a remembered view when focus enters from the left or
 * right, falling back to child 0 when none is stored. Other directions, and attempts that fail, go
 * through the normal request unless the list is empty, hidden, or shows only the loading view.
 * setAdapter clears the remembered view, so a view from before the swap is not reused.
 */
package com.lanvezo.search.high.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterRecyclerView

class SavedFocusTvRecyclerView : CenterRecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) { }

    private var savedFocusView: View? = null

    fun isLoadingViewOnly(): Boolean {
        return childCount == 1 && getChildAt(0).id == R.id.search_loading_view
    }

    fun setSavedFocusView(view: View) {
        savedFocusView = view
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug("SavedFocusTvRecyclerView", "===requestFocus ")
        // The saved view and child 0 are tried before the empty or loading check, so child 0 can
        // take focus even when it is the loading view.
        when(direction) {
            View.FOCUS_LEFT,
            View.FOCUS_RIGHT -> savedFocusView?.let { view ->
                val result = view.requestFocus()
                LogUtils.debug("SavedFocusTvRecyclerView", "===requestFocus result=$result")
                // A saved view that refuses focus does not fall back to child 0, because the elvis
                // branch runs only when no view is stored.
                if (result) return true
            } ?:let {
                getChildAt(0)?.let { child ->
                    if (child.requestFocus()) return true
                }
            }
        }
        return if (childCount <= 0 || visibility != View.VISIBLE || isLoadingViewOnly()) {
            false
        } else super.requestFocus(direction, previouslyFocusedRect)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
        savedFocusView = null
    }
}
