/*
 * Shows a row of search-history words. setData leaves child 0 alone and fills the TextViews from
 * index 1 on with the words. Focus arriving from the left or right goes to the view given to
 * setSavedFocusView, or to the first word when none is set. Focus from above goes to the last
 * child. hasHistoryText and setDisplay keep the row hidden while the first word slot is empty.
 */
package com.lanvezo.search.high.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils

class SavedFocusLinearLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    var clickListener: OnClickListener? = null

    fun isAtEdge(direction: Int): Boolean {
        // The context must be an Activity, or this cast throws.
        val currentFocus = (context as Activity).currentFocus
        // True only while this layout holds focus and nothing focusable lies further in that
        // direction inside it.
        return hasFocus() && FocusFinder.getInstance().findNextFocus(this, currentFocus, direction) == null
    }

    private var savedFocusView: View? = null

    val hasHistoryText: Boolean
        get() {
            // Looks only at child 1; it yields false if that child is missing, is not a TextView,
            // or has empty text.
            val child = getChildAt(1)
            val textView = if (child is TextView) {child} else {null}
            val text = textView?.text
            val length = if (textView == null || text == null) 0 else text.length
            return length > 0
        }

    fun setSavedFocusView(view: View) {
        savedFocusView = view
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug("SavedFocusTvRecyclerView", "===requestFocus ")
        // With one child or none there is no word slot, so the request is refused.
        if (childCount <= 1 || visibility != View.VISIBLE) {
            return false
        }
        when(direction) {
            View.FOCUS_UP -> {
                // The last child may be GONE, in which case its request fails and the default
                // search runs.
                getChildAt(childCount - 1)?.let { child ->
                    if (child.requestFocus()) return true
                }
                return super.requestFocus(direction, previouslyFocusedRect)
            }

            View.FOCUS_LEFT,
            View.FOCUS_RIGHT -> {
                savedFocusView?.let { view ->
                    val result = view.requestFocus()
                    LogUtils.debug("SavedFocusTvRecyclerView", "===requestFocus result=$result")
                    if (result) return true
                }?:let {
                    getChildAt(1)?.let { child ->
                        if (child.requestFocus()) return true
                    }
                }
                return super.requestFocus(direction, previouslyFocusedRect)
            }

            else -> return super.requestFocus(direction, previouslyFocusedRect)

        }

    }


    fun setData(words: List<String>?) {
        // Null words leave the row VISIBLE but return before any child changes; an empty list
        // hides it.
        visibility = if (words != null) when {
            words.isEmpty() -> View.GONE
            else -> View.VISIBLE
        } else View.VISIBLE
        if (words == null || words.isEmpty()) {
            return
        }
        // The layout is inflated into this view only once, and later calls reuse its children.
        if (childCount == 0) {
            LayoutInflater.from(context).inflate(R.layout.search_history, this)
        }

        val wordCount = words.size
        // Word i-1 goes to child i: with 3 words and 6 children, children 1 to 3 show words 0 to 2
        // and children 4 and 5 are hidden. Words beyond childCount-1 are dropped, and a
        // non-TextView child after index 0 makes the cast throw.
        for (i in 1 until childCount) {
            (getChildAt(i) as TextView).also {
                if (i <= wordCount) {
                    it.visibility = View.VISIBLE
                    it.text = words[i-1]
                    it.isClickable = true
                    // The listener is read when this runs, so a clickListener set later reaches
                    // the children only on the next setData.
                    it.setOnClickListener(clickListener)
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    fun setDisplay(display: Boolean) {
        // A request to show is ignored while hasHistoryText is false; a request to hide always
        // applies.
        if (!(display && !hasHistoryText)) {
            visibility = if (display) {View.VISIBLE} else {View.GONE}
        }
    }

}
