/*
 * A custom View that draws a row of text tags on a rounded translucent background and keeps one
 * selected index, which it highlights while focused. setTags stores the list and calls
 * requestLayout; onMeasure then runs layoutTags, which fills textPosition and the width totals
 * that onMeasure, maxVisibleWidth and onDraw all read, so drawing only matches the current tags
 * once a measure pass has run. D-pad left and right move the selection and notify
 * selectedListener, and center or enter route through performClick to listener.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.lanvezo.ott.ui.utils.ImageUtils

class SelectableTagView : View {
    var listener: OnTagClickedListener? = null
    /**
     * Full measured width of all tags, including the padding and stroke gaps between them; written
     * only by onMeasure.
     */
    var tagWidth = 0f
        private set
    private var tags: List<String>? = null
    private var totalTextWidth: Float =  0f
    private var visibleTextWidth: Float = 0f
    var tagHeight = 0f
        private set
    private var backgroundColor: Int = Color.parseColor("#26000000")
    private val focusColor: Int = Color.parseColor("#3dadfc")
    private val borderColor: Int = Color.WHITE
    private var textColor: Int = Color.WHITE
    /**
     * The stroke width, in pixel.
     */
    private val strokeWidth: Float = 2f
    private val cornerRadius: Float = 6f
    private var textSize: Float = 16f
    private var tagPadding: Float = 10f
    private var verticalPadding: Float = 2f

    init {
        this.isFocusable = true
        this.isFocusableInTouchMode = true
    }

    /**
     * Width needed to show the first maxVisibleNum tags: with padding 10 and stroke 2 each gap is
     * 12, so a first tag 40 wide and maxVisibleNum 1 give 40 + 2 * 12 = 64.
     */
    val maxVisibleWidth: Float
        get() {
            return visibleTextWidth + (maxVisibleNum + 1) * (tagPadding + strokeWidth)
        }

    /**
     * One Paint is shared by measuring and drawing, so each user sets style, color and textSize
     * before use.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        isLinearText = true
        ImageUtils.applyGrayPaint(this)
    }

    private val bounds = RectF()
    private val focusRect = RectF()
    /**
     * Each PointF holds a tag's horizontal start in x and its end in y, not a 2D point; it is
     * indexed like tags.
     */
    val textPosition = mutableListOf<PointF>()
    var selectedListener: OnTagSelectedListener? = null
    /**
     * -1 means nothing is selected; setTags resets it to 0 for a non-empty list.
     */
    private var selectedIndex = -1
    private var maxVisibleNum = -1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Selection returns to the first tag on every new list, and the relayout recomputes
     * textPosition.
     */
    fun setTags(tags: List<String>?) {
        this.tags = tags
        selectedIndex = if (tags.isNullOrEmpty()) -1 else 0
        requestLayout()
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setTextSize(size: Float) {
        textSize = size
    }

    fun setMaxVisibleNum(maxVisibleNum: Int) {
        this.maxVisibleNum = maxVisibleNum
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            // The rounded background fills the whole view; bounds only changes when the layout
            // size changes.
            bounds.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        paint.style = Paint.Style.FILL
        paint.textSize = textSize
        val tagCount = tags?.size ?: 0

        // Must run after paint.textSize is set, because measureText depends on it.
        layoutTags()

        val textHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
        // One padding-plus-stroke gap sits before each tag and one after the last: tags 40 and 30
        // wide give 70 + 3 * 12 = 106.
        tagWidth = totalTextWidth + (tagCount + 1) * (tagPadding + strokeWidth)
        // Text height plus a stroke and vertical padding on both top and bottom.
        tagHeight = textHeight + 2 * strokeWidth + 2 * verticalPadding

        setMeasuredDimension(tagWidth.toInt(), tagHeight.toInt())
    }

    private fun layoutTags() {
        tags?.run {

            visibleTextWidth = 0f
            textPosition.clear()

            totalTextWidth =0f

            forEachIndexed { index, enum ->

                // calculate the position of tag
                val x = totalTextWidth + (index + 1) * (strokeWidth + tagPadding)
                val textWidth = paint.measureText(enum)
                // Only the first maxVisibleNum tags count toward visibleTextWidth; with the
                // default -1 none do.
                if (index < maxVisibleNum) visibleTextWidth += textWidth
                val y = x + textWidth
                textPosition.add(PointF(x, y))
                totalTextWidth += textWidth
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        paint.color = backgroundColor
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL
        canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)

        val tags = this.tags ?: return

        var textBaseLine = 0f
        // draw selection if the view is focused
        if (isFocused && selectedIndex >= 0) {
            val startOffset = strokeWidth / 2.0f
            textPosition.getOrNull(selectedIndex)?.apply {

                val swapX = tagPadding + strokeWidth
                // The box spans one gap on each side of the text and is inset by 1.5 half-strokes
                // horizontally and one half-stroke vertically so the border stays inside the view:
                // for a tag from 12 to 52 it runs from 1.5 to 62.5.
                focusRect.set(x - swapX + startOffset * 1.5f, startOffset, y + swapX - startOffset * 1.5f, height - startOffset)

                // draw the area
                paint.strokeWidth = strokeWidth
                paint.color = focusColor
                paint.style = Paint.Style.FILL
                canvas?.drawRoundRect(focusRect, cornerRadius, cornerRadius, paint)
                paint.color = borderColor
                paint.style = Paint.Style.STROKE
                canvas?.drawRoundRect(focusRect, cornerRadius, cornerRadius, paint)
            }
        }

        // draw text
        paint.color = textColor
        paint.style = Paint.Style.FILL
        paint.textSize = textSize
        // Centres the text height vertically; ascent is negative, so subtracting it moves the
        // baseline down below the top of the text box.
        textBaseLine = (height - (paint.descent() - paint.ascent())) / 2 - paint.ascent()

        fun drawText(text: String, index: Int) {
            textPosition.getOrNull(index)?.apply { canvas?.drawText(text, x, textBaseLine, paint) }
        }

        tags.forEachIndexed { i, s -> drawText(s, i) }
    }

    interface OnTagClickedListener {

        fun onTagClicked(position: Int, tag: String)
    }

    interface OnTagSelectedListener {

        fun onTagSelected(index: Int, tag: String, count: Int)
    }

    private fun setSelected(v: Int) {
        val count = tags?.size ?: 0
        // Out-of-range indices are ignored, so neither the listener nor a redraw is triggered.
        if (v in 0..(count - 1)) {
            selectedIndex = v
            tags?.getOrNull(v)?.let { selectedListener?.onTagSelected(selectedIndex, it, count) }
            invalidate()
        }
    }

    val hasOverflowTags: Boolean
        get() = when {
            // True when there is no positive limit or when the list is longer than the limit.
            tags != null && (maxVisibleNum <= 0 || tags!!.size > maxVisibleNum) -> true
            else -> false
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_RIGHT -> {
            when {
                // At the last tag the key goes to super so focus can move on; with null or empty
                // tags the test is -1 < -1, which is false.
                selectedIndex < (tags?.size ?: 0) - 1 -> { setSelected(selectedIndex + 1); true }
                else -> super.onKeyDown(keyCode, event)
            }
        }
        KeyEvent.KEYCODE_DPAD_LEFT -> {
            when {
                selectedIndex > 0 -> { setSelected(selectedIndex - 1); true }
                else -> super.onKeyDown(keyCode, event)
            }
        }
        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> { performClick(); true }
        else -> super.onKeyDown(keyCode, event)
    }

    override fun performClick(): Boolean = when {
        // The click is consumed even when no listener is set; with no valid selection it falls
        // back to the normal click handling.
        selectedIndex >= 0 && tags?.getOrNull(selectedIndex) != null -> { listener?.onTagClicked(selectedIndex, tags!![selectedIndex]); true }
        else -> super.performClick()
    }

    fun setOnTagClickedListener(listener: OnTagClickedListener) { this.listener = listener }
}
