/*
 * Shows one group of navigation tabs as a horizontal row that can shrink to just its group title
 * and grow back to the full row of tabs. bindTabGroup builds one FocusTabItemView per page flow,
 * then adds the title view and an optional corner image after the tabs. When child focus changes,
 * a linear animation drives widthScale between 0 and 1. Each animation step repositions and
 * rescales the title and requests a new layout, and measureHorizontal then blends the measured
 * width between the title-only width and the full tab width. Clicks, long clicks, voice clicks and
 * focus changes on the tabs are forwarded to the item listeners set on this view.
 */
package com.lanvezo.ott.launcher.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.stream.NavPageFlow
import com.lanvezo.ott.data.entity.stream.NavPageFlowGroupBean
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.ResizeWidthImageView
import voice.VoiceResult
import app.ui.focus.OnVoiceClickListener

class CollapseTabView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = -1
) : HorizontalView(context, attributeSet, defStyle),
        ValueAnimator.AnimatorUpdateListener, View.OnClickListener, OnVoiceClickListener,
        View.OnLongClickListener {

    /**
     * Only one of expandAnimator and collapseAnimator is kept at a time: starting one cancels the
     * other and nulls it, and drawChild checks whether either is running.
     */
    private var expandAnimator: ValueAnimator? = null
    private var collapseAnimator: ValueAnimator? = null
    /**
     * Extra pixels below the view's bottom that stay drawable, so a bottom-positioned corner image
     * is not clipped; measureHorizontal sets it.
     */
    private var clipOffset: Int = 0
    private var connerImageHeight: Int = 0
    private var itemHeight: Int = 0
    private var voiceClickListener: OnVoiceClickListener? = null
    private var itemClickListener: View.OnClickListener? = null
    private var itemLongClickListener: View.OnLongClickListener? = null
    private var itemFocusListener : View.OnFocusChangeListener? = null
    private var itemTextSize: Float = 0.toFloat()
    private var itemPadding: Int = 0
    private val strokeWidth: Int
    private var tabGroup: NavPageFlowGroupBean? = null
    private var couldCollapse: Boolean = false
    private var tabGroupNameShow: Boolean = false
    private var tabTitleLength = 0
    private var connerImageMargin: Int
    /**
     * Scale the title shrinks to when the row is fully expanded; at the default 0.5 the title is
     * drawn at half size above the tabs.
     */
    private var collapseScale = 0.5f
    private val titleView: FocusTabItemView
    private val connerImageView: ResizeWidthImageView
    /**
     * 0 means collapsed to the title width, 1 means full tab width; it is set in bindTabGroup and
     * changed by the animators.
     */
    private var widthScale: Float

    /**
     * Number of page flows in the bound group, or 0 before a group is bound or after binding null.
     */
    val tabItemSize: Int
        get() = if (tabGroup != null) {
            tabGroup!!.navPageFlowSize
        } else {
            0
        }

    /**
     * For up or down focus moves, focus goes to the first child that is focusable and selected, so
     * entering the row vertically lands on the current tab instead of the one nearest the previous
     * focus. If no child matches, or for left and right moves, the base class decides.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
            var i = 0
            val size = childCount
            val id = size - 1
            if (i <= id) {
                do {
                    val localView = getChildAt(i)
                    if (localView.isFocusable && localView.isSelected) {
                        return localView.requestFocus(direction, previouslyFocusedRect)
                    }
                } while (i++ != id)
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * The container itself never takes focus; only the FocusTabItemView children do, which
     * FOCUS_AFTER_DESCENDANTS lets them do. Children may draw outside the bounds because the title
     * is moved upward and the corner image sits past the top or bottom edge.
     */
    init {
        strokeWidth = resources.getDimensionPixelSize(R.dimen.px3)
        connerImageMargin = resources.getDimensionPixelSize(R.dimen.px4)
        clipChildren = false
        clipToPadding = false
        isFocusable = false
        isFocusableInTouchMode = false
        titleView = FocusTabItemView(context)
        titleView.isFocusable = false
        titleView.isFocusableInTouchMode = false
        titleView.background = null
        titleView.includeFontPadding = false
        connerImageView = ResizeWidthImageView(context)
        connerImageView.isFocusable = false
        connerImageView.isFocusableInTouchMode = false
        connerImageView.scaleType = ImageView.ScaleType.FIT_XY
        widthScale = 1.0f
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    /**
     * The clip rect reaches above the top by itemTextSize * collapseScale, rounded to the nearest
     * pixel, so the shrunken title moved above the row stays visible. For example, text size 24
     * and scale 0.5 give 12 px. The clip rect also reaches clipOffset below the bottom for the
     * corner image.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        canvas.save()
        canvas.clipRect(
                this.scrollX + this.paddingLeft,
                this.scrollY - (itemTextSize * this.collapseScale + .5f).toInt(),
                this.scrollX + this.right - this.left - this.paddingRight,
                this.scrollY + this.bottom - this.top + clipOffset
        )
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    /**
     * A collapsible row whose tabs are all unselected and that is not animating draws only the
     * title and the corner image, so the tabs are hidden. A row that cannot collapse draws every
     * child except the title, and draws the title too only when tabGroupNameShow is set.
     */
    override fun drawChild(canvas: Canvas, view: View?, drawingTime: Long): Boolean {
        if (couldCollapse) {
            if (childIsSelected) {
                return super.drawChild(canvas, view, drawingTime)
            } else if (collapseAnimator != null && collapseAnimator!!.isRunning
                    || expandAnimator != null && expandAnimator!!.isRunning) {
                return super.drawChild(canvas, view, drawingTime)
            } else if (view == connerImageView || view == titleView) {
                return super.drawChild(canvas, view, drawingTime)
            }
        } else {
            return (tabGroupNameShow || view != titleView) && super.drawChild(canvas, view, drawingTime)
        }

        return false
    }

    /**
     * While collapsed with nothing selected, the visible title is the only child reported as
     * present. Otherwise the title is never reported, and each other child counts according to the
     * base class.
     */
    override fun isNotGone(view: View?): Boolean {
        return if (couldCollapse && !childIsSelected) {
            view == titleView && titleView.visibility == View.VISIBLE
        } else {
            super.isNotGone(view) && view != titleView
        }
    }

    /**
     * Same as the base lookup, with the found view and its index written to the debug log.
     */
    override fun findFocus(): View? {
        val view = super.findFocus()
        if (view != null) {
            LogUtils.debug(TAG, "findFocus focusView = $view index = ${indexOfChild(view)}")
        } else {
            LogUtils.debug(TAG, "findFocus focusView = null")
        }
        return view
    }

    /**
     * A change of focus inside the row starts the expand or collapse animation and measures again
     * at once.
     */
    override fun onChildFocusChanged(hasFocus: Boolean) {
        animateWidthScale(hasFocus)
        requestLayout()
    }

    /**
     * The title is laid out at its own margins and overlaps the start of the tab row instead of
     * taking a slot in it.
     */
    override fun layoutHorizontal(left: Int, top: Int, right: Int, bottom: Int) {
        super.layoutHorizontal(left, top, right, bottom)

        if (titleView != null && indexOfChild(titleView) >= 0 && titleView.visibility == View.VISIBLE) {
            val width = titleView.measuredWidth
            val height = titleView.measuredHeight
            val params = titleView.layoutParams as HorizontalView.LayoutParams
            val topMargin = params.topMargin
            val leftMargin = params.leftMargin
            titleView.layout(leftMargin, topMargin, leftMargin + width, topMargin + height)
        }

        if (connerImageView != null && indexOfChild(connerImageView) >= 0) {
            val width = connerImageView.measuredWidth
            val height = connerImageView.measuredHeight
            // Gap between the text and the row edge, for example (60 - 24) / 2 = 18 for a 60 px
            // row with 24 px text. It is used to pull the corner image toward the text.
            val margin = ((itemHeight - itemTextSize) / 2).toInt()
            val gravity = (connerImageView.layoutParams as HorizontalView.LayoutParams).gravity
            when (gravity) {

                // For top corners the image sits above the row. With height 30, margin 18 and
                // connerImageMargin 4, it spans -16 to 14, which is 16 px above the top edge.
                Gravity.START or Gravity.TOP ->
                    connerImageView.layout(
                            0, -height + margin - connerImageMargin, width, margin - connerImageMargin
                    )

                Gravity.START or Gravity.BOTTOM ->
                    connerImageView.layout(
                            0,
                            this.measuredHeight - margin + connerImageMargin,
                            width,
                            this.measuredHeight + height - margin + connerImageMargin
                    )

                Gravity.END or Gravity.BOTTOM ->
                    connerImageView.layout(
                            this.measuredWidth - width,
                            this.measuredHeight - margin + connerImageMargin,
                            this.measuredWidth,
                            this.measuredHeight + height - margin + connerImageMargin
                    )

                Gravity.END or Gravity.TOP -> {
                    connerImageView.layout(
                            this.measuredWidth - width,
                            -height + margin - connerImageMargin,
                            this.measuredWidth,
                            margin - connerImageMargin
                    )
                }
            }
            // In a row that cannot collapse and shows its name, the title transform is reapplied
            // after the corner image is placed, since the title's X offset depends on the width of
            // a start-top image.
            if (!couldCollapse && tabGroupNameShow) {
                updateTitleLayout()
            }
        }
    }

    /**
     * Tabs are measured at exactly itemHeight and summed into mTotalLength with dividers. The
     * title and the corner image are measured but left out of that sum; the title's width alone
     * goes into tabTitleLength.
     */
    override fun measureHorizontal(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val itemHeightSpec = View.MeasureSpec.makeMeasureSpec(itemHeight,
                View.MeasureSpec.EXACTLY)
        // Width from the previous pass, kept so a change can be detected after the children are
        // measured again.
        val tempTotalLength = (mTotalLength - (1f - widthScale) * (mTotalLength - tabTitleLength)).toInt()
        mTotalLength = 0
        tabTitleLength = 0
        for (i in 0 until childCount) {
            val tempChild = getChildAt(i)
            if (tempChild == titleView || tempChild == connerImageView) {
                val params = tempChild.layoutParams as HorizontalView.LayoutParams
                measureChildWithMargins(tempChild, widthMeasureSpec, mTotalLength, itemHeightSpec, 0)
                if (tempChild == titleView) {
                    tabTitleLength += params.leftMargin + tempChild.measuredWidth + params.rightMargin
                    updateTitleLayout()
                } else if (tempChild == connerImageView) {
                    updateTitleLayout()
                }
                continue
            }
            if (isNotFirstChild(tempChild)) {
                mTotalLength += mDividerWidth
            }
            val params = tempChild.layoutParams as HorizontalView.LayoutParams
            measureChildWithMargins(tempChild, widthMeasureSpec, mTotalLength, itemHeightSpec, 0)
            mTotalLength += params.leftMargin + tempChild.measuredWidth + params.rightMargin
        }
        mTotalLength += this.paddingLeft + this.paddingRight
        tabTitleLength += this.paddingLeft + this.paddingRight

        // The width is a linear blend of the two totals. With mTotalLength 600 and tabTitleLength
        // 200, widthScale 1 gives 600, 0.5 gives 400 and 0 gives 200.
        setMeasuredDimension(
                View.MeasureSpec.makeMeasureSpec(
                        (mTotalLength - (1f - widthScale) * (mTotalLength - tabTitleLength)).toInt(),
                        View.MeasureSpec.EXACTLY
                ), itemHeightSpec
        )
        // If the blended width changed, the title transform is recomputed against the new size.
        if (tempTotalLength != (mTotalLength - (1f - widthScale) * (mTotalLength - tabTitleLength)).toInt()) {
            updateTitleLayout()
        }

        //connerImage clip
        val margin = ((itemHeight - itemTextSize) / 2).toInt()
        // With corner image height 30, margin 18 and connerImageMargin 4, the clip reaches 16 px
        // below the bottom.
        clipOffset = connerImageHeight - margin + connerImageMargin
    }

    /**
     * Positions 0 to 3 map to start-top, end-top, start-bottom and end-bottom; any other value
     * falls back to end-top.
     */
    fun getConnerGravity(position: Int): Int {
        var gravity = Gravity.END or Gravity.TOP
        when (position) {
            0 -> gravity = Gravity.START or Gravity.TOP
            1 -> gravity = Gravity.END or Gravity.TOP
            2 -> gravity = Gravity.START or Gravity.BOTTOM
            3 -> gravity = Gravity.END or Gravity.BOTTOM
        }
        return gravity
    }
    /**
     * Voice clicks on a tab are passed to the listener set with setOnItemVoiceClickListener;
     * without one the result is null.
     */
    override fun onClick(view: View?, voiceTagName: String?, bundle: Intent?): VoiceResult? {
        return if (voiceClickListener != null) {
            voiceClickListener!!.onClick(view, voiceTagName, bundle)
        } else null
    }

    /**
     * A null group clears the row. A group with the same content and the same page flows in order
     * keeps the existing children and only refreshes focus state and the title transform. Any
     * other group rebuilds everything.
     */
    fun bindTabGroup(group: NavPageFlowGroupBean?, selectedTabCode: String?) {
        LogUtils.debug(TAG, "bindTabGroup group = ${group?.tabGroupName} selectedTabCode = $selectedTabCode")
        val oldGroup = tabGroup
        if (group == null) {
            tabGroup = null
            removeAllViews()
        } else if (oldGroup != null && TextUtils.equals(oldGroup.content(), group.content()) && this.isSameTabGroup(group)) {
            updateChildFocusState()
            updateTitleLayout()
        } else {
            tabGroup = group
            removeAllViews()
            couldCollapse = group.isTabGroupCouldCollapse
            tabGroupNameShow = group.isTabGroupNameShow
            for ((index, item) in group.pageFlows.withIndex()) {

                val flow = item as NavPageFlow
                val focusTabItemView = FocusTabItemView(this.context)
                focusTabItemView.tag = flow
                focusTabItemView.text = flow.name
                focusTabItemView.setPadding(itemPadding, 0, itemPadding, 0)
                focusTabItemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
                focusTabItemView.setOnClickListener(this)
                focusTabItemView.setVoiceClickListener(this)
                focusTabItemView.setOnLongClickListener(this)
                focusTabItemView.setBackgroundResource(R.drawable.launcher_round_conner_tab_background_selector)
                focusTabItemView.setTextColor(resources.getColorStateList(R.color.launcher_tab_category_text_color_selector))
                LogUtils.debug(TAG, "bindTabGroup focusTabItemView = ${flow.name} ${flow.code}")
                // A tab whose code matches selectedTabCode is marked as selected. When the parent
                // is a TabGroupHorizontalGridView, the parent does the selecting; otherwise the
                // tab is selected and drawn in fake bold here.
                if (TextUtils.equals(selectedTabCode, flow.code)) {
                    val parent = parent
                    if (parent is TabGroupHorizontalGridView) {
                        parent.setSelectedTab(focusTabItemView)
                        LogUtils.debug(TAG, "bindTabGroup selected focusTabItemView = $focusTabItemView")
                    } else {
                        focusTabItemView.isSelected = true
                        focusTabItemView.paint.isFakeBoldText = true
                        LogUtils.debug(TAG, "bindTabGroup simple selected focusTabItemView = $focusTabItemView")
                    }
                    childIsSelected = true
                }
                addView(focusTabItemView)
            }

            // A row starts fully expanded when one of its tabs is selected or when it cannot
            // collapse; otherwise it starts collapsed to its title.
            widthScale = if (childIsSelected || !couldCollapse) 1f else 0f
            background = createTabBackground(group)
            if (!TextUtils.isEmpty(group.tabGroupName)) {
                // The title is added only when the group has a name, and after all tabs, so the
                // tabs keep indexes 0 to n-1 for isSameTabGroup and the pageFlows lookups.
                titleView.text = group.tabGroupName + ">"
                titleView.setPadding(itemPadding, 0, itemPadding, 0)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
                titleView.setTextColor(resources.getColorStateList(
                        R.color.launcher_tab_category_text_color_selector))

                addView(titleView)
            }

            // The corner image is added last, with gravity taken from tabGroupConnerImagePosition.
            // With no image URL, its drawable is cleared and it is not added.
            if (!TextUtils.isEmpty(group.tabGroupConnerImage)) {
                val params = generateDefaultLayoutParams()
                (params as HorizontalView.LayoutParams).gravity = getConnerGravity(group.tabGroupConnerImagePosition)
                params.height = View.MeasureSpec
                        .makeMeasureSpec(connerImageHeight, View.MeasureSpec.EXACTLY)
                addView(connerImageView, params)
                loadConnerImage(connerImageView, group.tabGroupConnerImage)
            } else {
                connerImageView.setImageDrawable(null)
            }
        }
    }
    /**
     * Compares each child with the page flow at the same index by equality of the tag. Children
     * past the end of the flow list, such as the title and the corner image, are not checked.
     */
    fun isSameTabGroup(tabGroup: NavPageFlowGroupBean): Boolean {
        val childCount = this.childCount - 1
        var result = true
        if (0 <= childCount) {
            var i = 0
            do {
                val child = getChildAt(i)
                if (i < tabGroup.navPageFlowSize) {
                    val pageFlow = tabGroup.pageFlows[i]
                    if (pageFlow != child.tag) {
                        result = false
                    }
                }
            } while (i++ != childCount)
        }
        return result
    }

    /**
     * Does nothing for groups that cannot collapse. Each call starts from the current widthScale,
     * so a reversal in mid-animation continues smoothly.
     */
    fun animateWidthScale(hasFocus: Boolean) {
        logDebug("doAnimation couldCollapse = $couldCollapse")
        if (!couldCollapse) {
            return
        }
        if (hasFocus) {
            // The duration scales with the distance left to travel. Expanding from widthScale 0.3
            // takes 500 * 0.7 = 350 ms.
            val time = (ANIMATOR_DURATION * (1f - widthScale)).toLong()
            if (collapseAnimator != null) {
                collapseAnimator!!.cancel()
                collapseAnimator = null
            }
            // The title's color state list is replaced by a fixed color: one while expanding and
            // another while collapsing.
            titleView.setTextColor(Color.parseColor("#BBBBBB"))
            if (expandAnimator != null) {
                expandAnimator!!.cancel()
            }
            expandAnimator = ValueAnimator.ofFloat(widthScale, 1f)
            expandAnimator!!.interpolator = LinearInterpolator()
            expandAnimator!!.duration = time
            expandAnimator!!.addUpdateListener(this)
            expandAnimator!!.start()
            logDebug("doAnimation expandAnimation to widthScale = 1")
        } else {
            val time = (ANIMATOR_DURATION * (widthScale - 0f)).toLong()
            if (expandAnimator != null) {
                expandAnimator!!.cancel()
                expandAnimator = null
            }
            titleView.setTextColor(Color.parseColor("#ffffff"))
            if (collapseAnimator != null) {
                collapseAnimator!!.cancel()
            }
            collapseAnimator = ValueAnimator.ofFloat(widthScale, 0f)
            collapseAnimator!!.interpolator = LinearInterpolator()
            collapseAnimator!!.addUpdateListener(this)
            collapseAnimator!!.duration = time
            collapseAnimator!!.start()
            logDebug("doAnimation collapseAnimation to widthScale = 0")
        }
    }

    /**
     * The URL is stored as the view's tag, and the same String object goes into the state map.
     * TabImageCallback compares them by identity, so a result for an earlier URL is ignored once
     * the tag has been replaced.
     */
    fun loadConnerImage(view: ResizeWidthImageView, imageUrl: String?) {
        view.tag = imageUrl
        if (null != imageUrl) {
            val stateListImageUrl = HashMap<Int, String>()
            stateListImageUrl[android.R.attr.state_enabled] = imageUrl
            val callback = TabImageCallback(view, stateListImageUrl)
            ImageUtils.loadStateListDrawable(view, stateListImageUrl, callback, connerImageHeight)
        } else {
            view.setImageDrawable(null)
        }
    }

    /**
     * Each animation frame stores the new scale, moves the title, and measures again so the row
     * width follows the animation.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        widthScale = animation.animatedValue as Float
        updateTitleLayout()
        requestLayout()
    }

    override fun onClick(view: View?) {
        if (itemClickListener != null) {
            itemClickListener!!.onClick(view)
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        itemFocusListener?.onFocusChange(view, hasFocus)
        super.onFocusChange(view, hasFocus)
    }

    /**
     * Long clicks are passed to the item long-click listener; without one, false is returned so
     * the event is not consumed.
     */
    override fun onLongClick(v: View?): Boolean {
        return if (itemLongClickListener != null) {
            itemLongClickListener!!.onLongClick(v)
        } else false
    }

    /**
     * A collapsible row that hides its name fades the title out as it expands: alpha is 1 -
     * widthScale, so widthScale 0.25 gives 0.75. Otherwise the title is fully shown or hidden
     * according to tabGroupNameShow alone.
     */
    fun updateTitleAlpha() {
        if (couldCollapse) {
            if (!tabGroupNameShow) {
                titleView.alpha = 1 - widthScale
            } else {
                titleView.alpha = 1f
            }
        } else {
            if (tabGroupNameShow) {
                titleView.alpha = 1f
            } else {
                titleView.alpha = 0f
            }
        }
    }

    /**
     * At widthScale 0 the title sits in place at full size. At widthScale 1 it is scaled to
     * collapseScale about its center and moved up above the tabs, and moved right past a start-top
     * corner image. Values in between are interpolated.
     */
    fun updateTitleLayout() {
        updateTitleAlpha()
        var width = 0
        val params = connerImageView.layoutParams
        if (connerImageView.drawable != null && params is HorizontalView.LayoutParams && params.gravity == Gravity.START or Gravity.TOP) {
            width = connerImageView.measuredWidth - itemPadding
        }
        // With a title width of 200, itemPadding 20 and collapseScale 0.5, the shift is -(80 *
        // 0.5) = -40. After scaling about the center, the text's left edge then stays at
        // itemPadding.
        titleView.translationX = (width - (titleView.measuredWidth / 2 - itemPadding).toFloat() * (1 - collapseScale)) * widthScale
        // With a height of 60, text size 24 and collapseScale 0.5, this gives 36 / 2 * 0.5 - 30 *
        // 1.5 = -36 px at full expansion.
        titleView.translationY = ((measuredHeight - itemTextSize) / 2 * collapseScale - measuredHeight / 2 * (1 + collapseScale)) * widthScale
        titleView.scaleX = collapseScale + (1f - widthScale) * (1f - collapseScale)
        titleView.scaleY = collapseScale + (1f - widthScale) * (1f - collapseScale)
    }

    /**
     * Returns no background when both colors are transparent; otherwise returns a pill shape whose
     * radius is half of itemHeight. A stroke is added only for a non-transparent border color.
     */
    fun createTabBackground(tabGroup: NavPageFlowGroupBean): Drawable? {
        val backgroundColor = tabGroup.tabBackground
        val strokeColor = tabGroup.tabBorderColor
        return if (strokeColor == Color.TRANSPARENT && backgroundColor == Color.TRANSPARENT) {
            null
        } else {
            GradientDrawable().apply {
                cornerRadius = (itemHeight / 2).toFloat()
                setColor(backgroundColor)
                if (strokeColor != Color.TRANSPARENT) {
                    setStroke(strokeWidth, strokeColor)
                }
            }
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

    fun setCollapseScale(collapseScale: Float) {
        this.collapseScale = collapseScale
    }

    fun setConnerImageHeight(connerImageHeight: Int) {
        this.connerImageHeight = connerImageHeight
    }

    fun setConnerImageMargin(connerImageMargin: Int) {
        this.connerImageMargin = connerImageMargin
    }

    /**
     * These sizes are read when bindTabGroup builds the tabs and when the row is measured, so they
     * should be set before a group is bound.
     */
    fun setItemHeight(itemHeight: Int) {
        this.itemHeight = itemHeight
    }

    fun setItemPadding(itemPadding: Int) {
        this.itemPadding = itemPadding
    }

    fun setItemTextSize(itemTextSize: Float) {
        this.itemTextSize = itemTextSize
    }

    fun setOnItemClickListener(itemClickListener: View.OnClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun setOnItemFocusListener(itemFocusListener: View.OnFocusChangeListener) {
        this.itemFocusListener = itemFocusListener
    }

    fun setOnItemLongClickListener(itemLongClickListener: View.OnLongClickListener) {
        this.itemLongClickListener = itemLongClickListener
    }

    fun setOnItemVoiceClickListener(voiceClickListener: OnVoiceClickListener?) {
        this.voiceClickListener = voiceClickListener
    }

    companion object {
        private const val TAG = "CollapseTabView"
        private const val ANIMATOR_DURATION = 500L
    }

    /**
     * Applies a loaded drawable only if the view's tag is still the exact String instance used for
     * this request. A failed load leaves the current image as it is.
     */
    class TabImageCallback internal constructor(private val view: ResizeWidthImageView,
                                                private val map: Map<Int, String>)
        : ImageUtils.StateDrawableCallback<Drawable> {

        override fun onSuccess(result: Drawable) {
            if (view.tag === map[android.R.attr.state_enabled]) {
                view.setImageDrawable(result)
            }
        }

        override fun onFailure() {
            //do nothing
        }
    }
}
