/*
 * Shows a filter area and a paged poster wall in one container that stacks its children vertically
 * and scrolls between them. onMeasure and onLayout place the children top to bottom.
 * showChooseView (scrollY 0) and scrollToVideos (scrolled by the first child's height) switch
 * between the two parts. focusSearch and requestFocus call these switches when focus crosses the
 * boundary. Filter picks go from the ChooseViewGroup through onChooseResult to the listener from
 * setTypeChangeListener, and page events from the wall go to the StateListener from
 * setActivityCallback.
 */
package com.lanvezo.online.choose.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import posterwall.FocusAnimationExecutor
import posterwall.GridFocusAnimationExecutor
import posterwall.OnPageIndexListener
import posterwall.PosterClickListener

import grid.GridConfig

import callback.ChooseDataListener
import callback.ChooseResultCallback
import callback.StateListener

import app.helper.DoubleScaleHelper
import app.poster.ItemPosterAdapter
import app.rows.RowItem

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.ui.utils.MarqueeUtils
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

/**
 * Acts as the callback for both parts: the ChooseViewGroup reports filter results here, and the
 * poster wall reports clicks, page indexes, page changes and focused-item animation here.
 */
class MultiScrollGroup(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
        ChooseResultCallback, View.OnFocusChangeListener, GridFocusAnimationExecutor,
        PosterClickListener, OnPageIndexListener, FocusAnimationExecutor {


    /**
     * Created in code by initViews and added into the choose_post_content frame, not inflated from
     * layout.
     */
    private lateinit var videoContentHolder: MultiPosterWallImplWithAdapter<Item>
    private lateinit var chooseViewGroup: ChooseViewGroup
    private lateinit var emptyView: TextView
    /**
     * Gradient for the fade mask: a fully opaque color at the start and full transparency at the
     * end; only the alpha matters under DST_OUT.
     */
    private val gradientColors = intArrayOf(-0x1, 0)
    private val gradientPositions = floatArrayOf(0f, 1f)
    private lateinit var mPaint: Paint
    /**
     * Sum of child heights plus vertical padding, recomputed on each measure and used as the
     * height when the spec is not EXACTLY.
     */
    private var contentHeight: Int = 0
    /**
     * lateinit: setTypeChangeListener must run before the first filter result reaches
     * onChooseResult.
     */
    private lateinit var listener: ChooseResultCallback
    /**
     * Zero-based page tracker: set by onPageIndexChanged, reset to 0 by resetVideos, and sent as
     * currentPage + 1 by showVideoPage.
     */
    private var currentPage = 0
    private lateinit var mFocusAnimationUtils: DoubleScaleHelper
    /**
     * lateinit: setActivityCallback must run before showChooseView, scrollToVideos or any page
     * event, or access throws.
     */
    private lateinit var callback: StateListener


    /**
     * Fades the bottom edge of each child while the filter area is shown; once scrolled to the
     * wall (scrollY > 0) children draw normally.
     */
    override fun drawChild(canvas: Canvas?, child: View?, drawingTime: Long): Boolean {
        canvas ?: return super.drawChild(canvas, child, drawingTime)

        // 检查 scrollY 是否超出边界
        if (scrollY > 0) return super.drawChild(canvas, child, drawingTime)

        // An offscreen layer over the visible area, so the DST_OUT mask below erases pixels of
        // this child only, not what lies under the container.
        val layerCount = canvas.saveLayer(0f, scrollY.toFloat(),
                measuredWidth.toFloat(), scrollY + measuredHeight.toFloat(), null,
                Canvas.ALL_SAVE_FLAG)

        val invoke = super.drawChild(canvas, child, drawingTime)

        val count = canvas.save()
        // Rotating 180 degrees about the center turns the strip drawn at y 0..60 into a strip at
        // the bottom 60 pixels, with the opaque end of the gradient at the bottom edge. With
        // height 800 and scrollY 0, the rect lands at 740..800.
        canvas.rotate(180f, measuredWidth / 2f, (measuredHeight + scrollY) / 2f)
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), 60f, mPaint)
        canvas.restoreToCount(count)

        // Restoring the layer composites the masked child back onto the canvas.
        canvas.restoreToCount(layerCount)


        return invoke
    }

    /**
     * 检查当前页面底部的Item是否超出可见区域（无可见Item时也返回true）
     *
     */
    fun isBottomItemVisible(): Boolean {
        // Takes the last visible child in order: a null child is skipped, but the first child that
        // is not VISIBLE ends the scan.
        val childCount = videoContentHolder.trueChildCount
        var itemView: View? = null
        for (i in 0..< childCount) {
            val child = videoContentHolder.getChildViewAt(i)
            if (child != null) {
                if (child.visibility != View.VISIBLE) {
                    break
                }
                itemView = child
            }
        }
        if (itemView != null) {
            val itemRect = Rect()
            itemView.getHitRect(itemRect)
            // Converts the item's bottom into this view's space by adding the top of the wall's
            // parent frame. It returns true when that point lies below this view's bottom.
            return itemView.bottom + (videoContentHolder.parent as View).top > bottom
        }
        return true
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (direction == View.FOCUS_UP) {
            // 海报墙顶部再向上时回到筛选区域
            if (videoContentHolder.hasFocus()) {
                // Needs the context to be an Activity. A null result means no focusable item lies
                // above the current one inside the wall, so focus leaves the wall for the filter
                // area.
                val focus = FocusFinder.getInstance().findNextFocus(videoContentHolder, (context as Activity)
                        .currentFocus, View.FOCUS_UP)
                if (focus == null) {
                    showChooseView()
                    return chooseViewGroup
                }
            }
        } else if (direction == View.FOCUS_DOWN) {
            // With the empty message shown, there is nothing to move down to, so downward focus is
            // blocked here.
            if (emptyView.visibility == View.VISIBLE) {
                return null
            }
            // 筛选区域底部再向下时滚动到海报墙
            if (chooseViewGroup.hasFocus()) {
                // A null result means the focused filter row is the lowest one, so the view
                // scrolls to the wall and hands it focus.
                val focus = FocusFinder.getInstance().findNextFocus(chooseViewGroup,
                        chooseViewGroup.focusedChild, View.FOCUS_DOWN)
                if (focus == null) {
                    scrollToVideos()
                    return videoContentHolder
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The ChooseViewGroup must exist before initViews and the listener setup below. The wall
        // must be created by initViews before DoubleScaleHelper wraps it.
        chooseViewGroup = findViewById<View>(R.id.choose_parent) as ChooseViewGroup
        initViews()
        chooseViewGroup.setTypeChangeListener(this)
        videoContentHolder.setOnFocusChangeListener(this)
        mFocusAnimationUtils = DoubleScaleHelper(videoContentHolder)
        mFocusAnimationUtils.setAnimationType(2)
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.FILL
        // DST_OUT makes drawChild's rect erase the child where the paint is opaque; the gradient
        // shader is attached later in onSizeChanged.
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var topOffset = 0;
        for (i in 0..<childCount) {
            val left = paddingLeft
            // Children are stacked top to bottom. The running offset adds each height, topMargin
            // and bottomMargin. For example, a first child 300 high with topMargin
            // 10 and bottomMargin 20 sits at 10..310, and the next child starts at 330 plus its
            // own topMargin.
            val top = topOffset + paddingTop + (getChildAt(i).layoutParams as MarginLayoutParams).topMargin
            getChildAt(i).layout(left, top, left + getChildAt(i).measuredWidth, top + getChildAt(i).measuredHeight)
            // Advances past this child's margins and height so the next child starts below it.
            topOffset += getChildAt(i).measuredHeight + (getChildAt(i).layoutParams as MarginLayoutParams).topMargin + (getChildAt(i).layoutParams as MarginLayoutParams).bottomMargin
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sums raw measured heights; margins are not added here, though onLayout adds them when
        // placing children.
        var childHeightOffest = 0
        var maxChildWidth = 0
        for (i in 0..<childCount) {
            val childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, getChildAt(i).layoutParams.width)
            val childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, getChildAt(i).layoutParams.height)
            getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec)
            childHeightOffest += getChildAt(i).measuredHeight
            maxChildWidth = mutableListOf(maxChildWidth, getChildAt(i).measuredWidth).max()
        }

        contentHeight = childHeightOffest + paddingBottom + paddingTop
        // An EXACTLY spec wins; otherwise the view takes the full stacked height, so it can be
        // taller than its parent and is reached by scrolling.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            contentHeight
        }
        setMeasuredDimension(maxChildWidth + paddingLeft + paddingRight, height);
    }

    override fun onPosterClick(v: View?) {
        // Clicks on views whose tag is not an Item are ignored.
        val item = v?.tag as? Item ?: return
        val intent = Intent()
        intent.putExtra("CategoryCode", item.parentCode)
        intent.putExtra("ItemType", item.type)
        intent.putExtra("ItemCode", item.code)
        intent.action = "com.lanvezo.online.detail"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        // The detail screen is reached by an implicit intent with this action, carrying the item's
        // category, type and code as extras.
        uiutils.startActivitySafely(context, intent)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Refreshes the shader on size changes; mPaint was already created in onFinishInflate.
        updateFadeShader()

    }

    private fun updateFadeShader() {
        // The gradient runs over a fixed 60 pixels from y 0, matching the rect drawn in drawChild,
        // so it does not depend on the new size.
        val shader = LinearGradient(
                0f, 0f, 0f, 60f, gradientColors, gradientPositions, Shader.TileMode.CLAMP)
        mPaint.setShader(shader)
    }

    private fun initViews() {
        val postContent = findViewById<FrameLayout>(R.id.choose_post_content)
        videoContentHolder = MultiPosterWallImplWithAdapter(context, ItemPosterAdapter(
                GridConfig(2, 5, 8, 8)))
        videoContentHolder.setPageIndexListener(this)
        videoContentHolder.setOnPageChangedListener(this)
        videoContentHolder.setOnItemClickListener(this)
        videoContentHolder.setOnPageChangedListener(this)
        videoContentHolder.setGridFocusedViewAnimationExecutor(this)
        // Turning off clipping lets focused posters draw beyond the wall's bounds.
        videoContentHolder.clipChildren = false
        videoContentHolder.clipToPadding = false
        postContent.addView(videoContentHolder)
        //初始化无数据空界面
        emptyView = TextView(context)
        emptyView.setText(R.string.no_filter_data)
        emptyView.setTextAppearance(context, R.style.SubPage_Category_Style)
        val emptyLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        emptyLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        emptyLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.px160)
        // Hidden at first. showEmptyView and hideEmptyView toggle it, and focusSearch checks it.
        emptyView.setVisibility(View.GONE)
        postContent.addView(emptyView, emptyLayoutParams)

    }


    /**
     * Returns true if nothing lies left of the focused poster. If the filter area holds focus, the
     * result comes from chooseViewGroup.tryRestoreScroll(), which is called for its side effect as
     * well.
     */
    fun isFocusAtLeftEdge(): Boolean {

        if (videoContentHolder.hasFocus()) {
            val focus = FocusFinder.getInstance().findNextFocus(videoContentHolder, (context as Activity)
                    .currentFocus, View.FOCUS_LEFT)
            if (focus == null) {
                return true
            }
        }

        if (chooseViewGroup.hasFocus()) {
            if (chooseViewGroup.tryRestoreScroll()) {
                return true
            }
        }

        return false
    }

    fun isFocusAtRowEnd(): Boolean {
        if (videoContentHolder.hasFocus()) {
            // Only the first child that holds focus decides the result. For example, i = 4 or i =
            // 9 returns true, i = 6 returns false, and the last child always returns true.
            for (i in 0..< videoContentHolder.trueChildCount) {
                val child = videoContentHolder.getChildViewAt(i)
                if (child?.hasFocus() != true) continue

                when {
                    // 如果是最后一个元素
                    i == videoContentHolder.trueChildCount - 1 -> return true

                    // 如果是每行的最后一个元素
                    (i + 1) % 5 == 0 -> return true

                    else -> return false
                }
            }

        }

        return false
    }

    fun isFocusAtChooseEdge(): Boolean {
        if (videoContentHolder.hasFocus()) {
            return false
        }

        if (chooseViewGroup.hasFocus()) {
            // When the filter area holds focus, resetFirstRowScroll() both acts and decides the
            // result. When the wall holds focus the method returns false at once.
            if (chooseViewGroup.resetFirstRowScroll()) {
                return true
            }
        }

        return false
    }

    fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    fun resetChoose() {
        showChooseView()
        // The first child receives null to clear its filter data, but only if it implements
        // ChooseDataListener.
        val chooseDataListener = getChildAt(0)
        if (chooseDataListener is ChooseDataListener) {
            chooseDataListener.setChooseData(null)
        }
    }

    fun showChooseView() {
        chooseViewGroup.visibility = View.VISIBLE
        // Scrolling back to the top also re-enables the activity callback, undoing scrollToVideos.
        scrollTo(0, 0)
        callback.setEnabled(true)
    }

    fun resetVideos() {
        videoContentHolder.reset()
        currentPage = 0
    }

    fun scrollToVideos() {
        // Scrolls only when the wall reports child 5 as visible; otherwise the scroll position
        // stays the same.
        if (videoContentHolder.isChildVisible(5)) {
            // Scrolling by the first child's height puts the wall at the top of the visible area.
            scrollTo(0, getChildAt(0).height)
            callback.setEnabled(false)
            videoContentHolder.addOnLayoutChangeListener(object : OnLayoutChangeListener {

                override fun onLayoutChange(
                        v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                        oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The filter area is hidden only after the wall's next layout. INVISIBLE keeps
                    // its space, so the stacked offsets don't change, and the listener removes
                    // itself so this runs once.
                    chooseViewGroup.visibility = View.INVISIBLE
                    videoContentHolder.removeOnLayoutChangeListener(this)
                }
            })
        }

        clipChildren = false
        clipToPadding = false
    }

    override fun onChooseResult(type: String, typeValue: RowItem) {
        LogUtils.debug("cdd", "ontype change=$typeValue")
        listener.onChooseResult(type, typeValue)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {

    }

    /**
     * Any page change in the wall only asks the activity to refresh.
     */
    override fun onPageChanged(start: Int, removeCount: Int, addCount: Int, totalPage: Int) {
        callback.onRefresh()
    }


    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return when (direction) {
            // Returns true whether or not focus was taken. scrollY decides the target: scrolled to
            // the wall means the wall, otherwise the first filter child, with the filter group
            // itself as fallback.
            FOCUS_DOWN -> {
                if (scrollY > 0) {
                    videoContentHolder.requestFocus(direction)
                } else {
                    LogUtils.debug("cdd", "request focus")
                    if (!chooseViewGroup.getChildAt(0).requestFocus()) {
                        LogUtils.debug("cdd", "request first child focus")
                        chooseViewGroup.requestFocus(direction)
                    }
                }
                true
            }

            // Same scroll-based choice as FOCUS_DOWN, without the first-child attempt.
            FOCUS_RIGHT -> {
                if (scrollY > 0) {
                    videoContentHolder.requestFocus(direction)
                } else {
                    chooseViewGroup.requestFocus(direction)
                }
                true
            }

            else -> {
                super.requestFocus(direction, previouslyFocusedRect)
            }
        }
    }

    fun setActivityCallback(callback: StateListener) {
        this.callback = callback
    }

    fun setChooseData(data: HashMap<String, List<RowItem>>) {
        val chooseDatalistener = getChildAt(0)
        if (chooseDatalistener is ChooseDataListener) {
            chooseDatalistener.setChooseData(data)
        }
    }

    fun setInitSelect(map: MutableMap<String, RowItem>) {
        chooseViewGroup.setInitSelect(map)
    }

    fun setTypeChangeListener(listener: ChooseResultCallback) {
        this.listener = listener
    }


    override fun onFocusChanged(view: View?, hasFocus: Boolean) {
        view?.context ?: return

        // The focused view must contain item_poster_title. Otherwise textView is null and the
        // marquee branch throws.
        val textView = view.findViewById<TextView>(R.id.item_poster_title)
        //跑马灯处理
        if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee()) {
            if (hasFocus) {
                textView.ellipsize = TextUtils.TruncateAt.MARQUEE
                // A repeat limit of -1 keeps the marquee scrolling while focused, and focus loss
                // restores end ellipsizing.
                textView.marqueeRepeatLimit = -1
            } else {
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.marqueeRepeatLimit = 0
            }
            textView.isSelected = hasFocus
        }

        if (hasFocus) {
            mFocusAnimationUtils.onFocusGained(view)
        } else {
            // On focus loss the helper's onResume is called, not a loss handler.
            mFocusAnimationUtils.onResume()
        }


    }


    override fun onPageIndexChanged(index: Int, totalSize: Int, totalPageSize: Int) {
        currentPage = index
        // Rounds the page count up: 23 items with page size 10 give 2 + 1 = 3 pages. totalPageSize
        // must not be 0, since integer division by zero throws.
        val totalPage = totalSize / totalPageSize + (if ((totalSize % totalPageSize == 0)) 0 else 1)
        LogUtils.debug(
                "showindex index $index totalPageCount $totalSize pageSize:$totalPageSize" +
                        "totalPageSize:$totalPage")
        // On page 1 of 3, previous is false and next is true; on page 3, previous is true and next
        // is false.
        val previous = index != 1
        val next = index < totalPage
        val formatIndex = resources.getString(R.string.index_and_total)
        // This formatted string shadows the Int parameter index from here on.
        val index = String.format(formatIndex, index, totalPage)

        callback.onResult(previous, next, index)


    }

    fun setChooseItems(
            type: String, items: List<RowItem>
    ) {
        // Skipped silently when the first child does not implement ChooseDataListener.
        val chooseDatalistener = getChildAt(0)
        if (chooseDatalistener is ChooseDataListener) {
            chooseDatalistener.putChooseList(type, items)
        }
    }

    fun showVideoPage(index: Int, totalSize: Int, pageSize: Int, videos: List<Item>?) {
        // The page number sent is currentPage + 1, based on the last onPageIndexChanged value or
        // on 0 after resetVideos.
        videoContentHolder.setPageData(currentPage + 1, totalSize, pageSize, videos)
    }

    fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }
}
