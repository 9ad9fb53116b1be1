/*
 * A horizontal row container whose own view never takes focus, so its children take it. Left on
 * the first child or right on the last shakes the focused view and stops the search. Entering the
 * row vertically picks the visible child nearest to the previous focus.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import app.videodetail.PosterUiState
import app.countdown2.ShakeFocusUtil

class RetrievalItemView(context: Context) : LinearLayout(context) {
    init {
        orientation = HORIZONTAL
        isFocusable = false
        isFocusableInTouchMode = false
    }

    /**
     * The key code chosen here is passed to ShakeFocusUtil; 0 marks the case where the default
     * search runs.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        val index = indexOfChild(focused)
        if (index >= 0) {
            val atStart = index == 0
            val atEnd = index >= childCount - 1
            val keyCode = when {
                direction == FOCUS_LEFT && atStart -> KeyEvent.KEYCODE_DPAD_LEFT
                direction == FOCUS_RIGHT && atEnd -> KeyEvent.KEYCODE_DPAD_RIGHT
                else -> 0
            }
            if (keyCode != 0 && focused != null) {
                ShakeFocusUtil.shakeFocus(focused, keyCode)
                return null
            }
        }
        return super.focusSearch(focused, direction)
    }

    /**
     * A focused child keeps focus; otherwise a candidate must lie past the previous rect in the
     * travel direction, and the one with the smallest squared center distance wins, both measured
     * in this view's coordinates. Example: a previous center of (300, 500) and a child centered at
     * (250, 620) give 50 * 50 + 120 * 120 = 16900.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (childCount > 0 && (direction == FOCUS_UP || direction == FOCUS_DOWN)) {
            // With no rect to measure against, a row that holds no focus uses the default search.
            if (previouslyFocusedRect == null && !hasFocus()) {
                return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
            }

            // Pick the child closest to the previously focused area on the side focus comes from.
            var bestIndex = -1
            var bestDistance = Int.MAX_VALUE
            val filterPosition = direction == FOCUS_DOWN
            val filterFromTop = direction == FOCUS_UP

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Hidden children of a recycled row are never candidates.
                if (child.visibility != VISIBLE) {
                    continue
                }
                if (child.isFocused) {
                    bestIndex = i
                    break
                }
                if (previouslyFocusedRect != null &&
                    ((filterFromTop && child.top < previouslyFocusedRect.top) ||
                        (filterPosition && child.bottom > previouslyFocusedRect.bottom))
                ) {
                    val distanceX = child.left + child.width / 2 - previouslyFocusedRect.centerX()
                    val distanceY = child.top + child.height / 2 - previouslyFocusedRect.centerY()
                    val distance = distanceX * distanceX + distanceY * distanceY
                    if (distance < bestDistance) {
                        bestDistance = distance
                        bestIndex = i
                    }
                }
            }

            if (bestIndex >= 0) {
                val child = getChildAt(bestIndex)
                if (child.visibility == VISIBLE) {
                    return child.requestFocus(direction, previouslyFocusedRect)
                }
            }

            // Returns false when no visible child qualifies.
            return false
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    class PosterRowData(val posters: List<PosterUiState>)
}
