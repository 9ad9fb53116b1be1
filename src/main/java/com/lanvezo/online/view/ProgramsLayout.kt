/*
 * A horizontal row that never takes focus itself and picks which child receives focus. For up and
 * down moves it chooses the visible child nearest the previously focused rectangle, measured
 * centre to centre. Left, right and empty rows fall back to LinearLayout's default search.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class ProgramsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = LinearLayout.HORIZONTAL
        isFocusable = false
        isFocusableInTouchMode = false
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?)
            : Boolean {
        if (childCount > 0) {
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                var index = -1
                // With no rectangle but existing focus, only an already focused child can be
                // chosen.
                if (previouslyFocusedRect != null || hasFocus()) {
                    var minScore = Integer.MAX_VALUE
                    // A focused child wins at once. Otherwise the scan keeps the lowest score so
                    // far.
                    for (i in 0..childCount - 1) {
                        val child = getChildAt(i)
                        // Hidden children of a recycled row are never candidates.
                        if (child.visibility != View.VISIBLE) {
                            continue
                        }
                        if (child.isFocused) {
                            index = i
                            break
                        }
                        if (previouslyFocusedRect == null) {
                            continue
                        }
                        when (direction) {
                            View.FOCUS_UP -> {
                                // Moving up, only children whose top lies above the old
                                // rectangle's top qualify. Moving down, only children whose bottom
                                // lies below its bottom qualify.
                                if (child.top < previouslyFocusedRect.top) {
                                    val x = child.left + child.width / 2 - previouslyFocusedRect.centerX()
                                    val y = child.top + child.height / 2 - previouslyFocusedRect.centerY()
                                    // Squared Euclidean distance between centres. An offset of x =
                                    // 30 and y = -40 scores 2500, which beats a child at x = 60
                                    // and y = 0 scoring 3600.
                                    val score = x * x + y * y
                                    if (score < minScore) {
                                        minScore = score
                                        index = i
                                    }
                                }
                            }
                            View.FOCUS_DOWN -> {
                                if (child.bottom > previouslyFocusedRect.bottom) {
                                    val x = child.left + child.width / 2 - previouslyFocusedRect.centerX()
                                    val y = child.top + child.height / 2 - previouslyFocusedRect.centerY()
                                    val score = x * x + y * y
                                    if (score < minScore) {
                                        minScore = score
                                        index = i
                                    }
                                }
                            }
                            else -> continue
                        }
                    }
                } else {
                    // With neither a rectangle nor focus inside the row, the default search
                    // decides.
                    return super.onRequestFocusInDescendants(direction,
                            previouslyFocusedRect)
                }
                if (index >= 0) {
                    val child = getChildAt(index)
                    // If the chosen child refuses focus, no other child is tried and false is
                    // returned.
                    if (child.visibility == View.VISIBLE) {
                        return child
                                .requestFocus(direction, previouslyFocusedRect)
                    }
                }
                // Returns false when no visible child qualifies, for example moving up when every
                // child sits level with or below the old rectangle.
                return false
            } else {
                return super
                        .onRequestFocusInDescendants(direction,
                                previouslyFocusedRect)
            }
        } else {
            return super.onRequestFocusInDescendants(direction,
                    previouslyFocusedRect)
        }
    }

}
