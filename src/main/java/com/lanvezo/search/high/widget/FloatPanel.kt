/*
 * A LinearLayout panel that hides itself as d-pad focus leaves it. Up or down always hide it,
 * while left or right hide it only when no focusable view lies further that way inside the panel.
 * Each hide through setVisibility resets the R.id.inEdit tag to false.
 */
package com.lanvezo.search.high.widget

import android.content.Context
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvezo.ott.baseservices.qcxj.R

class FloatPanel(context: Context) : LinearLayout(context) {

    fun insertView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Adds the view without requesting a new layout pass
        addViewInLayout(child, index, params)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        when (direction) {
            FOCUS_LEFT  -> {
                // With this panel as the search root, null means no target remains inside the
                // panel in that direction.
                if (FocusFinder.getInstance().findNextFocus(this, focused, direction) == null) {
                    visibility = View.GONE
                }
            }
            FOCUS_DOWN -> {
                visibility = View.GONE
            }
            FOCUS_UP -> {
                visibility = View.GONE
            }
            FOCUS_RIGHT -> {
                if (FocusFinder.getInstance().findNextFocus(this, focused, direction) == null) {
                    visibility = View.GONE
                }
            }
        }
        // The search still continues after hiding, so focus moves on to a target outside the
        // panel.
        return super.focusSearch(focused, direction)
    }

    override fun setVisibility(visibility: Int) {
        // Both GONE and INVISIBLE clear the tag.
        if (visibility != View.VISIBLE) {
            setTag(R.id.inEdit, false)
        }
        super.setVisibility(visibility)
    }
}
