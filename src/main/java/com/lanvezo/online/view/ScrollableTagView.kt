/*
 * Hosts a single SelectableTagView and, when its tags overflow, narrows itself to the tag view's
 * maxVisibleWidth and scrolls horizontally to centre the selected tag. Selections reach selectTag
 * through the listener set in each constructor. selectTag first settles any running animation with
 * resetScroll, then scrollToTag computes a target and starts the Scroller, which computeScroll
 * steps on each redraw. When the tags fit, the view takes the tag view's full width and does not
 * scroll.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Scroller

/** 可滚动的多标签 */
class ScrollableTagView : LinearLayout {

    /**
     * Handed to the tag view only in the constructors.
     */
    private var maxVisibleNum = 3 // 最多显示几个标签文字

    private var scroller: Scroller? = null
    /**
     * Target of the latest scroll. resetScroll jumps here, and setTags clears it to 0.
     */
    private var scrollTargetX = 0f

    private var tagView: SelectableTagView? = null
    /**
     * Copied from the tag view in onMeasure only when tags overflow.
     */
    private var maxVisibleWidth = 0f

    constructor(context: Context) : super(context) {
        isFocusable = true
        isFocusableInTouchMode = true
        descendantFocusability = FOCUS_AFTER_DESCENDANTS

        scroller = Scroller(context)

        tagView =
            SelectableTagView(context).also { tagView ->
                addView(tagView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                tagView.setMaxVisibleNum(maxVisibleNum)
                tagView.selectedListener = object : SelectableTagView.OnTagSelectedListener {
                    override fun onTagSelected(index: Int, tag: String, count: Int) {
                        selectTag(index, count)
                    }
                }
            }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isFocusable = true
        isFocusableInTouchMode = true
        descendantFocusability = FOCUS_AFTER_DESCENDANTS

        scroller = Scroller(context)

        tagView =
            SelectableTagView(context).also { tagView ->
                addView(tagView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                tagView.setMaxVisibleNum(maxVisibleNum)
                tagView.selectedListener = object : SelectableTagView.OnTagSelectedListener {
                    override fun onTagSelected(index: Int, tag: String, count: Int) {
                        selectTag(index, count)
                    }
                }
            }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isFocusable = true
        isFocusableInTouchMode = true
        descendantFocusability = FOCUS_AFTER_DESCENDANTS

        scroller = Scroller(context)

        tagView =
            SelectableTagView(context).also { tagView ->
                addView(tagView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                tagView.setMaxVisibleNum(maxVisibleNum)
                tagView.selectedListener = object : SelectableTagView.OnTagSelectedListener {
                    override fun onTagSelected(index: Int, tag: String, count: Int) {
                        selectTag(index, count)
                    }
                }
            }
    }

    /** True when the content still covers the whole view after scrolling to [targetX]. */
    private fun isTagVisible(rect: Rect, targetX: Int): Boolean {
        // The rect is the tag view's drawing rect in this view's coordinates. When moving left,
        // its left edge must not lie right of the target; when moving right, its right edge must
        // reach the target plus width. Otherwise empty space would show.
        if (targetX - scrollX < 0) {
            return if (rect.left - targetX > 0) false else true
        } else {
            return if (rect.right - targetX < width) false else true
        }
    }

    private fun scrollToTag(index: Int, count: Int) {
        val tagView = tagView
        // Without overflow there is nothing to scroll, and an out-of-range index would overrun
        // textPosition, so these cases only redraw.
        if (tagView == null || !tagView.hasOverflowTags || count <= 0 || index > count - 1) {
            invalidate()
            return
        }

        var targetX: Float
        val rect: Rect
        var deltaX: Int
        var tempX: Int
        var isVisible: Boolean
        val textPosition = tagView.textPosition
        // Each textPosition entry holds a tag's start in x and its end in y, and the target puts
        // the tag's centre mid-view. For example, a tag spanning 300..400 with a visible width of
        // 200 gives targetX 250, which is a deltaX of 250 from scrollX 0.
        targetX = textPosition[index].x + (textPosition[index].y - textPosition[index].x) / 2f - maxVisibleWidth / 2f
        deltaX = (targetX - scrollX).toInt()
        rect = Rect()
        tagView.getDrawingRect(rect)
        offsetDescendantRectToMyCoords(tagView, rect)
        tempX = targetX.toInt()
        isVisible = isTagVisible(rect, tempX)
        // A target that would leave a gap is clamped only for the first tag (to 0) or the last (to
        // the content's right edge minus width). For any other tag, the target is recorded but no
        // scroll starts.
        if (!isVisible) {
            if (deltaX < 0 && index == 0) {
                targetX = 0f
                deltaX = (targetX - scrollX).toInt()
            } else if (deltaX > 0 && index == count - 1) {
                targetX = (rect.right - width).toFloat()
                deltaX = (targetX - scrollX).toInt()
            }
            else {
                scrollTargetX = targetX
                return
            }

            scroller?.startScroll(scrollX, scrollY, deltaX, scrollY)
            invalidate()
        } else {
            scroller?.startScroll(scrollX, scrollY, deltaX, scrollY)
            invalidate()
        }
        scrollTargetX = targetX
    }

    override fun computeScroll() {
        val scroller = this.scroller
        // While the animation runs, each step scrolls and posts another redraw, which calls
        // computeScroll again until the animation finishes.
        if (scroller?.computeScrollOffset() == true) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY())
            postInvalidate()
        }
    }

    private fun selectTag(index: Int, count: Int) {
        // Settling first puts scrollX at the previous target, so the new delta is measured from
        // there.
        resetScroll()
        if (index >= 0 && index < count) {
            scrollToTag(index, count)
        }
    }

    fun resetScroll() {
        val tagView = tagView
        // Without overflow the view never scrolls, so there is nothing to reset. A missing tag
        // view still falls through to the reset below.
        if (tagView != null && !tagView.hasOverflowTags) {
            return
        }

        val s = scroller
        if (s == null || !s.isFinished) {
            s?.abortAnimation()
            scrollTo(scrollTargetX.toInt(), scrollY)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures the tag view first, so its overflow flag and sizes are current before
        // this view overrides its own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val tagView = tagView ?: return
        if (tagView.hasOverflowTags) {
            maxVisibleWidth = tagView.maxVisibleWidth
            setMeasuredDimension(maxVisibleWidth.toInt(), tagView.tagHeight.toInt())
        } else {
            setMeasuredDimension(tagView.tagWidth.toInt(), tagView.tagHeight.toInt())
        }
    }

    fun setOnTagClickedListener(listener: SelectableTagView.OnTagClickedListener) {
        tagView?.listener = listener
    }

    fun setTags(tags: List<String>?) {
        // A new list starts from the left edge with no recorded target.
        scroller?.abortAnimation()
        scrollTargetX = 0f
        scrollTo(0, scrollY)
        tagView?.setTags(tags)
        requestLayout()
    }

    fun setTextColor(color: Int) {
        tagView?.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        tagView?.setTextSize(size)
    }

    private companion object
}
