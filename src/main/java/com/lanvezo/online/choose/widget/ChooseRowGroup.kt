/*
 * A horizontally scrolling row of choice items that lays its children side by side and keeps the
 * selected or focused one near the middle of the visible width. setItemData builds one child per
 * RowItem through ChooseItemAdapter and makes this group the focus and key listener of each child.
 * onMeasure records the viewport width that every scroll calculation depends on. Enter or D-pad
 * centre on a different child updates selectedIndex, restyles the children, saves the offset and
 * reports the chosen RowItem through the callback. select and unselect restore and save the
 * horizontal offset, and items and typeListener are lateinit, so both setters must run before any
 * key press.
 */
package com.lanvezo.online.choose.widget

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.rows.RowItem
import callback.ChooseResultCallback
import callback.Selectable
import com.lanvezo.ott.baseservices.qcxj.R
import adapter.ChooseItemAdapter
import kotlin.math.min

class ChooseRowGroup(val type: String, context: Context) :
    ViewGroup(context), Selectable, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Offset saved by unselect and put back by select.
     */
    private var savedScrollX = 0
    private lateinit var items: List<RowItem>
    private lateinit var typeListener: ChooseResultCallback
    /**
     * Width offered by the parent in the last onMeasure. It is zero until the first measure.
     */
    private var viewportWidth: Int = 0
    /**
     * Gap in pixels added after every child in both measure and layout, so the total width
     * includes one trailing gap.
     */
    private val itemSpacing = 4
    /**
     * Indexes both items and the children, which share one order because setItemData adds one
     * child per item.
     */
    private var selectedIndex = 0

    init {
        // ViewGroups skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false)
    }

    private val clickListener: OnClickListener =
        OnClickListener { v: View -> onItemClicked(this, v) }

    /**
     * Reports the item at selectedIndex rather than the clicked view, so selectedIndex must be set
     * first, as onKey does.
     */
    private fun onItemClicked(group: ChooseRowGroup, v: View?) {
        typeListener.onChooseResult(type, items[group.selectedIndex])
    }

    /**
     * Centres the child in the viewport, capped so the row never scrolls past its right end.
     * Example: viewport 1000, child left 900 and width 200 give 900+100-500=500; with a measured
     * width of 1300 the cap is 300, so the row scrolls to 300. A child left of the centring point,
     * or a row narrower than the viewport, causes no scroll.
     */
    private fun scrollChildIntoView(child: View, rect: Rect, group: ChooseRowGroup) {
        child.getHitRect(rect)
        if (rect.left > viewportWidth / 2 - rect.width() / 2
            && group.measuredWidth > viewportWidth
        ) {
            val desiredScrollPosition: Int = rect.left + rect.width() / 2 - viewportWidth / 2
            scrollTo(
                min(
                    desiredScrollPosition,
                    group.measuredWidth - viewportWidth
                ), 0
            )
        }
    }

    /**
     * Marks only the child at index as selected, restyles each child's first view as the key text,
     * and centres the selected child. Every child must be a ViewGroup, or the cast throws.
     */
    private fun setChildSelect(index: Int) {
        val rect = Rect()
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            val key = (child as ViewGroup).getChildAt(0)
            child.isSelected = i == index
            if (key is TextView) {
                applyTextStyle(key, child.isSelected)
            }
            if (child.isSelected) {
                // 通过 post 延后执行滚动
                post { scrollChildIntoView(child, rect, this@ChooseRowGroup) }
            }
        }
    }

    override fun isFirstChildFocused(): Boolean {
        return focusedChild != null && indexOfChild(focusedChild) == 0
    }

    override fun select() {
        scrollTo(savedScrollX, 0)
    }

    override fun unselect() {
        savedScrollX = scrollX
    }

    /**
     * Moves focus one child left or right within the row and scrolls to keep the target centred.
     * It returns null at the first or last child, and other directions go to the parent.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        return when (direction) {
            FOCUS_LEFT -> if (indexOfChild(focusedChild) <= 0) {
                null
            } else {
                // Example: viewport 1000, scrollX 300, target left 500 and width 200 give 500 <
                // 700, so desired is 500-500-100+300=200. Then 300-200 is not negative, so the row
                // scrolls back to 100 and puts the target's centre at 500 on screen. A larger step
                // clamps to scroll 0.
                val v: View =
                    getChildAt(if (focused != null) indexOfChild(focused) - 1 else 0)
                if (v.left < viewportWidth / 2 - v.width / 2 + scrollX
                    && measuredWidth > viewportWidth
                ) {
                    val desiredScrollByX: Int =
                        viewportWidth / 2 - v.left - v.width / 2 + scrollX
                    if (Math.abs(scrollX) - desiredScrollByX < 0) {
                        scrollTo(0, 0)
                    } else {
                        scrollBy(-desiredScrollByX, 0)
                    }
                }
                v
            }
            FOCUS_RIGHT -> {
                if (indexOfChild(focused) >= childCount - 1) {
                    null
                } else {
                    // Example: viewport 1000, measured width 1500, scrollX 200, target left 1100
                    // and width 200 give 1100+100-500-200=500. Since 200+500 exceeds 500, the step
                    // shrinks to 300 and the row stops at its right end.
                    val v: View =
                        getChildAt(if (focused != null) indexOfChild(focused) + 1 else 0)
                    if (v.left > viewportWidth / 2 - v.width / 2 && measuredWidth > viewportWidth) {
                        var desiredScrollByX =
                            v.left + v.width / 2 - viewportWidth / 2 - scrollX
                        if (Math.abs(scrollX) + desiredScrollByX > measuredWidth - viewportWidth) {
                            desiredScrollByX = measuredWidth - viewportWidth - Math.abs(
                                scrollX
                            )
                        }
                        scrollBy(desiredScrollByX, 0)
                    }
                    v
                }
            }

            else -> super.focusSearch(focused, direction)
        }
    }

    /**
     * Selects the item whose code equals row.code and returns that item's value. An empty code, or
     * no match, selects index 0 and returns row.value. Because the loop never breaks, the last of
     * any duplicate codes wins.
     */
    fun selectRow(row: RowItem): String {
        var t: String = row.value
        selectedIndex = 0
        if (row.code.isNotEmpty()) {
            for (i in items.indices) {
                if (items.get(i).code.equals(row.code)) {
                    selectedIndex = i
                    t = items.get(i).value
                }
            }
        }
        setChildSelect(selectedIndex)
        return t
    }

    /**
     * Selected or focused text is 22sp with fake bold. All other text is 20sp and plain.
     */
    private fun applyTextStyle(key: TextView, selected: Boolean) {
        if (selected) {
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            key.getPaint()?.setFakeBoldText(true)
        } else {
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            key.getPaint()?.setFakeBoldText(false)
        }
    }

    /**
     * A child that loses focus keeps the larger style only if it is the selected one.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val child: View? = (v as ViewGroup).getChildAt(0) // 0 为 key
        if (child is TextView) {
            applyTextStyle(child, hasFocus || v.isSelected)
        }
    }

    /**
     * Always returns false, so the event still goes on to normal handling. Pressing the already
     * selected child, or pressing with no focused child (index -1), changes nothing.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            val index = indexOfChild(focusedChild)
            if (index >= 0) {
                if (selectedIndex != index) {
                    selectedIndex = index
                    setChildSelect(index)
                    unselect()
                    clickListener.onClick(v)
                }
            }
        }
        return false
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        // Places children left to right from paddingLeft, all aligned to paddingTop, with
        // itemSpacing after each.
        val count: Int = childCount
        var childLeft = 0
        for (i in 0 until count) {
            val im = getChildAt(i)
            im.layout(
                paddingLeft + childLeft,
                paddingTop,
                paddingLeft + childLeft + im.measuredWidth,
                paddingTop + im.measuredHeight
            )
            childLeft += im.measuredWidth + itemSpacing
        }
        val v = getChildAt(selectedIndex) ?: return
        if (v.left > viewportWidth / 2
            && measuredWidth > viewportWidth
        ) {
            val desiredScrollByX: Int =
                v.left - viewportWidth / 2 + v.measuredWidth
            if (Math.abs(scrollX) + desiredScrollByX > measuredWidth - viewportWidth) {
                measuredWidth - Math.abs(scrollX)
            }
        }
    }

    /**
     * Measures each child against the parent spec less padding, using its own layout params. The
     * width is the sum of the child widths plus spacing, and the height is the tallest child. A
     * width above viewportWidth is what allows scrolling.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = childCount
        var width = 0
        var totalHeight = 0
        for (i in 0 until count) {
            val paramsChildWidth: Int = getChildAt(i).getLayoutParams().width
            var childWidthSpec =
                getChildMeasureSpec(
                    widthMeasureSpec,
                    paddingLeft + paddingRight, paramsChildWidth
                )
            val paramsChildHeight: Int = getChildAt(i).getLayoutParams().height
            var childHeightSpec =
                getChildMeasureSpec(
                    heightMeasureSpec,
                    paddingTop + paddingBottom, paramsChildHeight
                )
            getChildAt(i).measure(childWidthSpec, childHeightSpec)
            width += getChildAt(i).measuredWidth + itemSpacing
            totalHeight = Math.max(totalHeight, getChildAt(i).measuredHeight)
        }
        viewportWidth = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(
            width + paddingLeft + paddingRight,
            totalHeight + paddingBottom + paddingTop
        )
    }

    /**
     * When the row does not hold focus, every direction lands on the selected child, so entering a
     * row returns to its current choice.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (!hasFocus()) {
            getChildAt(selectedIndex).requestFocus()
            return true
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * Each child gets wrap-content width and a height taken from a dimension resource. Each call
     * appends children after any that already exist.
     */
    fun setItemData(items: List<RowItem>) {
        this.items = items
        val listAdapter = ChooseItemAdapter(getContext(), items)
        for (i in items.indices) {
            val item: View = listAdapter.getView(i, null, null)
            item.setOnFocusChangeListener(this@ChooseRowGroup)
            val ps =
                resources.getDimensionPixelOffset(R.dimen.px62)
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ps)
            addView(item, layoutParams)
            item.setOnKeyListener(this@ChooseRowGroup)
        }
        // Triggers a new measure so the total width and viewportWidth cover the new children.
        requestLayout()
    }

    fun setTypeChangeListener(listener: ChooseResultCallback) {
        typeListener = listener
    }
}
