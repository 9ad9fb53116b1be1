/*
 * Lays out tab views in a single row, with an optional gap between neighbours, and scrolls its own
 * content so the selected tab lands near the middle. A measure pass records the full content
 * length. Layout and scrolling then compare that length with the measured size, so scrolling is
 * only meaningful after measuring. Selection comes from setSelectedPosition, setSelectedView or a
 * child gaining focus, and each leads to scrollToSelected. That method either jumps with scrollBy
 * or starts the OverScroller, which computeScroll then plays out frame by frame, and layout
 * repeats the scroll when the selected tab has moved.
 */
package com.lanvezo.ott.ui.view.scrollview2

import app.channellist.TabAdapter
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.OverScroller
import com.lanvezo.ott.utils.LogUtils

/**
 * A tab strip that lays out its children in a row (or a column) and scrolls
 * so that the selected child is kept in view.
 */
open class CustomTabView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Fixed, so onMeasure and onLayout take the horizontal paths.
     */
    val orientation: Int = LinearLayout.HORIZONTAL

    /**
     * Gap in pixels added after every child except the one at the last index, both when measuring
     * and when laying out.
     */
    private var dividerSize = 0

    private var adapter: TabAdapter? = null
    /**
     * Content length along the scroll axis, including both paddings; rebuilt from zero on every
     * measure pass and read by scrollToSelected and isContentOverflowing.
     */
    private var totalLength = 0
    /**
     * Time of the previous smoothScrollBy call, used to tell rapid repeated scrolls from isolated
     * ones.
     */
    private var lastScrollTime: Long = 0
    /**
     * Pixels subtracted from the centred scroll target, so a positive value leaves the selected
     * tab that much past the centre.
     */
    private var scrollOffset = 0
    /**
     * Index of the selected child, or -1 when none is selected, as after clearTabs.
     */
    var selectedPosition = -1
        private set

    private val scroller: OverScroller = OverScroller(context)

    /**
     * Sets the data behind this view. The current tabs are removed unless
     * the given adapter is the one already held.
     *
     * @param adapter The TabAdapter which is responsible for maintaining the
     * data backing this list and for producing a tab's representation.
     */
    fun setAdapter(adapter: TabAdapter) {
        // The comparison uses equals, so an adapter equal to the held one keeps the current
        // children and selection.
        if (this.adapter != adapter) {
            clearTabs()
        }
        this.adapter = adapter
    }

    fun setDividerSize(size: Int) {
        dividerSize = size
    }

    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    /**
     * Centres the child at selectedPosition, so callers update selectedPosition first, then clamps
     * the target to the range 0 to totalLength minus the view size. For example, with width 1000,
     * no padding or offset, and a tab at left 1200 with width 200, targetX is 1200 + 100 - 500 =
     * 800. With totalLength 2000 the limit is 1000, so 800 stands, and at scrollX 300 the view
     * scrolls by 500.
     */
    fun scrollToSelected(position: Int, animate: Boolean) {
        val overflowing = isContentOverflowing()
        // When everything fits, the content is reset to the start instead of centring.
        if (!overflowing) {
            scrollTo(0, 0)
            return
        }
        val tabView = getChildAt(selectedPosition)
        // Child bounds are in content coordinates; the current scroll is subtracted below to get the delta
        val tabRect = Rect(
            tabView.left,
            tabView.top,
            tabView.right,
            tabView.bottom
        )
        val dx: Int
        val dy: Int
        if (orientation == VERTICAL) {
            val tabHeight = measuredHeight
            var targetY = tabRect.top - paddingTop + tabRect.height() / 2 - tabHeight / 2 - scrollOffset
            if (targetY < 0) {
                targetY = 0
            } else if (targetY > totalLength - tabHeight) {
                targetY = totalLength - tabHeight
            }
            dx = 0
            dy = targetY - scrollY
        } else {
            val tabWidth = measuredWidth
            var targetX = tabRect.left - paddingLeft + tabRect.width() / 2 - tabWidth / 2 - scrollOffset
            if (targetX < 0) {
                targetX = 0
            } else if (targetX > totalLength - tabWidth) {
                targetX = totalLength - tabWidth
            }
            dx = targetX - scrollX
            dy = 0
        }
        // A zero delta skips scrolling entirely, so smoothScrollBy is not called and its timestamp
        // is not refreshed.
        if (dx != 0 || dy != 0) {
            if (animate) {
                smoothScrollBy(dx, dy)
            } else {
                scrollBy(dx, dy)
            }
        }
    }

    /**
     * Rows get children that wrap their width and fill the height, columns the reverse; these
     * defaults apply to children added without their own params.
     */
    public override fun generateDefaultLayoutParams(): TabLayoutParams {
        return if (orientation == VERTICAL) {
            TabLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            TabLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Places visible children left to right from paddingLeft, each at paddingTop with its height
     * cut off at the bottom padding edge, and advances by the child width plus dividerSize. The l,
     * t, r and b bounds are not read; sizes come from the measured dimensions.
     */
    fun layoutHorizontal(l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        val right = measuredWidth - paddingRight

        val paddingTop = paddingTop
        val bottom = measuredHeight - paddingBottom

        // No vertical room inside the padding means nothing is laid out.
        if (paddingTop >= bottom) {
            return
        }

        val startOffset = scrollX
        var childTop = paddingLeft
        var needUpdateScroll = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // The selected child's old left differs from its new one when earlier children changed
            // width, which makes the last scroll target stale.
            if (selectedPosition == i && child.left != childTop) {
                // still need update child left, scroll again because child left changed
                needUpdateScroll = true
            }
            if (childTop - startOffset > right
                && childTop + childWidth - startOffset < paddingLeft) {
                // view is out of range, ignore it
            } else {
                child.layout(childTop, paddingTop, childTop + childWidth, Math.min(childHeight + paddingTop, bottom))
            }
            childTop += childWidth
            if (i != childCount - 1) {
                childTop += dividerSize
            }
        }
        // The repeated scroll animates only if the scroller reports a scroll still in progress;
        // otherwise it jumps.
        if (needUpdateScroll) {
            LogUtils.debug("CustomTabView", "layoutHorizontal child left changed scroll again")
            // still need scroll when child width changed
            val elapsed = scroller.computeScrollOffset()
            scrollToSelected(selectedPosition, elapsed)
        }
    }

    /**
     * Called while drawing. Moves the content to the scroller's current position by the difference
     * from the present scroll, and keeps requesting redraws until the scroller reports it has
     * finished.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            val oldX: Int = scrollX
            val oldY: Int = scrollY
            val x: Int = scroller.getCurrX()
            val y: Int = scroller.getCurrY()

            if (oldX != x || oldY != y) {
                scrollBy(x - oldX, y - oldY)
            }
            postInvalidate()
        }
    }

    /**
     * Column counterpart of layoutHorizontal: stacks visible children from paddingTop, each at
     * paddingLeft with its width cut off at the right padding edge.
     */
    fun layoutVertical(l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        val right = measuredWidth - paddingRight

        val paddingTop = paddingTop
        val bottom = measuredHeight - paddingBottom

        if (paddingTop >= bottom) {
            return
        }

        val startOffset = scrollX
        var childTop = paddingTop
        var needUpdateScroll = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            if (selectedPosition == i && child.top != childTop) {
                // still need update child top, scroll again because child top changed
                needUpdateScroll = true
            }
            if (childTop - startOffset > bottom
                && childTop + childHeight - startOffset < paddingTop) {
                // view is out of range, ignore it
            } else {
                child.layout(paddingLeft, childTop, Math.min(childWidth + paddingLeft, right), childTop + childHeight)
            }
            childTop += childHeight
            if (i != childCount - 1) {
                childTop += dividerSize
            }
        }
        if (needUpdateScroll) {
            LogUtils.debug("CustomTabView", "layoutHorizontal child left changed scroll again")
            // still need scroll when child height changed
            val elapsed = scroller.computeScrollOffset()
            scrollToSelected(selectedPosition, elapsed)
        }
    }

    /**
     * Sums padding, child widths and dividers into totalLength. For three 100-pixel children, a
     * divider of 10 and padding of 20 on each side, that is 20 + 100 + 10 + 100 + 10 + 100 + 20 =
     * 360. resolveSize keeps 360 unless the spec caps it; an AT_MOST of 300 yields 300, which
     * makes isContentOverflowing true.
     */
    fun measureHorizontal(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        totalLength = 0
        val heightSize = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)

        // Add in our padding
        totalLength += paddingLeft

        // See how wide everyone is.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }
            // measureChild hands each child this view's specs reduced by its padding.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            totalLength += child.measuredWidth
            if (i != childCount - 1) {
                totalLength += dividerSize
            }
        }

        // Add in our padding
        totalLength += paddingRight
        setMeasuredDimension(resolveSize(totalLength, widthMeasureSpec), heightSize)
    }

    /**
     * Column counterpart of measureHorizontal: totalLength collects heights, and the width is the
     * spec's default size.
     */
    fun measureVertical(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        totalLength = 0
        val widthSize = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val widthMode: Int = View.MeasureSpec.getMode(heightMeasureSpec)
        totalLength += paddingTop

        // See how tall everyone is.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            totalLength += child.measuredHeight
            if (i != childCount - 1) {
                totalLength += dividerSize
            }
        }

        // Add in our padding
        totalLength += paddingBottom

        val heightSize = resolveSize(totalLength, heightMeasureSpec)
        LogUtils.debug("CustomTabView", "measureHorizontal final mTotalLength = $totalLength heightSize = $heightSize")
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * True only when the content is longer than the measured size, which happens when the spec
     * capped the size below totalLength.
     */
    fun isContentOverflowing(): Boolean {
        return if (orientation == VERTICAL) {
            totalLength > measuredHeight
        } else {
            totalLength > measuredWidth
        }
    }

    /**
     * Open so subclasses can extend the reset; the selection goes back to none.
     */
    open fun clearTabs() {
        removeAllViews()
        selectedPosition = -1
    }

    /**
     * Clamps out-of-range positions: with five children, 7 becomes 4 and -2 becomes 0, and with no
     * children the target becomes -1. Scrolling happens only when the selection actually changes.
     */
    fun setSelectedPosition(position: Int, animate: Boolean) {
        var target = position
        if (target < 0 || target >= childCount) {
            // clamp to the first or last child
            target = if (target < 0) 0 else childCount - 1
        }
        if (target != selectedPosition) {
            selectedPosition = target
            scrollToSelected(target, animate)
        }
    }

    fun setSelectedView(selectedChild: View, animate: Boolean) {
        setSelectedPosition(indexOfChild(selectedChild), animate)
    }

    /**
     * Animates only when more than ANIMATED_SCROLL_GAP milliseconds have passed since the previous
     * call. A quicker call aborts any running animation and jumps straight by the delta, so rapid
     * moves such as a held key don't queue up animations. Either way the timestamp is refreshed.
     */
    fun smoothScrollBy(dx: Int, dy: Int) {
        if (childCount == 0) {
            // Nothing to do.
            return
        }
        val duration: Long = AnimationUtils.currentAnimationTimeMillis() - lastScrollTime
        if (duration > ANIMATED_SCROLL_GAP) {
            if (dx != 0 || dy != 0) {
                scroller.startScroll(scrollX, scrollY, dx, dy)
                // postInvalidateOnAnimation exists from API 16 and redraws on the next display
                // frame; older systems fall back to postInvalidate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation()
                } else {
                    postInvalidate()
                }
            }
        } else {
            if (!scroller.isFinished) {
                scroller.abortAnimation()
            }
            scrollBy(dx, dy)
        }
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis()
    }

    companion object {

        private const val VERTICAL = LinearLayout.VERTICAL

        /**
         * Milliseconds between smoothScrollBy calls below which the scroll jumps instead of
         * animating.
         */
        private const val ANIMATED_SCROLL_GAP = 250L
    }

    class TabLayoutParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height)

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (orientation == VERTICAL) {
            layoutVertical(l, t, r, b)
        } else {
            layoutHorizontal(l, t, r, b)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (orientation == VERTICAL) {
            measureVertical(widthMeasureSpec, heightMeasureSpec)
        } else {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Any child gaining focus, directly or through a descendant, becomes the selected tab and is
     * scrolled into view with animation.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        LogUtils.debug("CustomTabView", "requestChildFocus $child")
        if (child != null) {
            setSelectedView(child, true)
        }
    }

    /**
     * Forwards focus to the selected tab. With no selection it tries the first tab, and with an
     * index past the end it tries the last, recording that index only when the child accepts
     * focus. With no children, the default focus search runs.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (childCount > 0) {
            val tabs = childCount
            if (selectedPosition in 0 until tabs) {
                return getChildAt(selectedPosition).requestFocus(direction, previouslyFocusedRect)
            } else if (selectedPosition < 0) {
                val focused = getChildAt(0).requestFocus(direction, previouslyFocusedRect)
                if (focused) {
                    selectedPosition = 0
                }
                return focused
            } else {
                val focused = getChildAt(childCount - 1).requestFocus(direction, previouslyFocusedRect)
                if (focused) {
                    selectedPosition = childCount - 1
                }
                return focused
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }
}
