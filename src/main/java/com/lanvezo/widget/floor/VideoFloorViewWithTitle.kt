/*
 * Shows one video Floor in a vertical layout: a bold title line and a one-line subtitle stacked
 * above a FloorScrollView. Whenever an item in the scroll view gains focus, onFocusChange copies
 * the title and subtitle of that item's first Recommend entry into the header, then forwards the
 * event to the outer item listener. setFloor binds the floor and fills the header from the last
 * focused item, or from the first recommend when none is focused. Focus searches from the scroll
 * view go first to an injected FocusSearchInterceptor and only then to the normal Android search.
 */
package com.lanvezo.widget.floor

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.SimpleRecommendView
import design.DesignConstants
import app.helper.DisplayUtil
import focus.FloorFocusListener
import focus.FloorHolder
import focus.FocusSearchInterceptor
import cell.FloorContainer
import app.recommend2.ExtraDataProvider

class VideoFloorViewWithTitle constructor(context: Context) : LinearLayout(context), FloorHolder<Floor>, View.OnFocusChangeListener, FloorFocusListener, FocusSearchInterceptor, FloorContainer {

    private val scrollFloorView: FloorScrollView
    private val titleView: TextView
    private val subtitleView: TextView
    private var itemFocusListener: OnFocusChangeListener? = null
    private var focusSearchInterceptor: FocusSearchInterceptor? = null

    init {
        clipChildren = false
        clipToPadding = false
        // Bottom gravity keeps the content against the lower edge when the minimum height leaves
        // extra space.
        gravity = Gravity.BOTTOM
        orientation = LinearLayout.VERTICAL
        val screenWidth = DisplayUtil.getScreenWidth(context)
        val paddingLR = DesignConstants.PADDING * screenWidth / 3840
        titleView = TextView(context)
        titleView.setTextColor(Color.WHITE)
        // Text sizes are in pixels scaled from 1920: 48 px there, 32 px on a 1280-wide screen.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 48 / 1920).toFloat())
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.gravity = Gravity.CENTER_VERTICAL
        val titleBottomPadding = screenWidth * 12 / 1920
        titleView.setPadding(paddingLR, 0, paddingLR, titleBottomPadding)
        subtitleView = TextView(context)
        subtitleView.setTextColor(Color.WHITE)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 36 / 1920).toFloat())
        subtitleView.gravity = Gravity.CENTER_VERTICAL
        subtitleView.setPadding(paddingLR, 0, paddingLR, titleBottomPadding)
        subtitleView.setLines(1)
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        scrollFloorView = FloorScrollView(context)
        scrollFloorView.setId(R.id.video_floor_id)
        scrollFloorView.setOnItemFocusListener(this)
        scrollFloorView.setFocusSearchInterceptor(this)
        // Minimum height is 825 px at 1920 width, 550 px at 1280.
        val minHeight = screenWidth * 825 / 1920
        setMinimumHeight(minHeight)
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val scrollParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        scrollParams.bottomMargin = screenWidth * 52 / 1920
        addView(scrollFloorView, scrollParams)
    }

    fun refreshScrollView() {
        scrollFloorView.clearLastFocusView()
    }

    /**
     * The interceptor gets the first chance to choose; a null from it falls through to the normal
     * search.
     */
    override fun focusSearch(focused: View, direction: Int): View {
        var nextFocusView:View? = null
        if (focusSearchInterceptor != null) {
            nextFocusView = focusSearchInterceptor!!.interceptFocusSearch(focused, this, direction)
            if (nextFocusView != null) {
                return nextFocusView
            }
        }
        // If neither finds a view, focus stays on the current view rather than returning null.
        return super.focusSearch(focused, direction) ?: focused
    }

    /**
     * Lets the inner scroll view reach the interceptor set on this view; null when none is set.
     */
    override fun interceptFocusSearch(focused: View, parentView: ViewGroup, direction: Int): View? {
        if (focusSearchInterceptor != null) {
            return focusSearchInterceptor!!.interceptFocusSearch(focused, parentView, direction)
        }
        return null
    }

    override fun getFloorBean(): Floor {
        val t = scrollFloorView.floor
        return t
    }

    /**
     * Everything above the scroll view counts as title, including both text lines and padding; the
     * result is only meaningful after layout.
     */
    override fun getFloorTitleHeight(): Int {
        LogUtils.debug(TAG, "getFloorTitleHeight = ${getHeight() - scrollFloorView.height}")
        return height - scrollFloorView.height
    }

    override fun getFloorViewIndex(): Int {
        return indexOfChild(scrollFloorView)
    }

    /**
     * Returns 0 when no item has been focused yet, so callers start from the first child.
     */
    fun getLastPlayChildIndex(): Int {
        val lastFocusView = scrollFloorView.getLastFocusView()
        LogUtils.debug(TAG, "getLastPlayChildIndex lastFocusView = $lastFocusView")
        if (lastFocusView != null) {
            val playIndex = scrollFloorView.indexOfChild(lastFocusView)
            LogUtils.debug(TAG, "getLastPlayChildIndex playIndex = $playIndex")
            return playIndex
        }
        return 0
    }

    /**
     * Returns null, so this floor offers no entry point of its own.
     */
    override fun getFirstFocusView(): View? {
        return null
    }

    override fun getFloorParent(): ViewGroup {
        return this
    }

    override fun getView(): View {
        return this
    }

    override fun reload() {
        scrollFloorView.clearLastFocusView()
    }

    /**
     * Only SimpleRecommendView items update the header; the forward to the outer listener happens
     * for any view and on focus loss too.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (v is SimpleRecommendView) {
            val recommendBean = v.getRecommendBean()
            setFloorTitle(recommendBean)
        }
        if (itemFocusListener != null) {
            itemFocusListener!!.onFocusChange(v, hasFocus)
        }
    }

    /**
     * Only the first item of the recommend is shown; a null recommend, an empty item list or a
     * null first item all blank both lines.
     */
    private fun setFloorTitle(recommendBean: Recommend?) {
        if (recommendBean == null) {
            titleView.text = ""
            subtitleView.text = ""
            return
        }
        val items = recommendBean.items
        if (items != null && !items.isEmpty()) {
            val firstItem = items[0]
            if (firstItem != null) {
                titleView.text = firstItem.title
                subtitleView.text = firstItem.subTitle
                // Subtitle visibility is set only in this branch, so the blanking branches leave
                // it as it was.
                subtitleView.visibility=if(TextUtils.isEmpty(subtitleView.text))View.GONE else View.VISIBLE
            } else {
                titleView.text = ""
                subtitleView.text = ""
            }
        } else {
            titleView.text = ""
            subtitleView.text = ""
        }
    }

    /**
     * Intentionally empty overrides below mean extra data, position, title image height and title
     * visibility have no effect on this floor.
     */
    override fun setJxDataInterface(jxInterface: ExtraDataProvider?) {}

    override fun setRoundConner(roundConner: Boolean) {
        scrollFloorView.setRoundConner(roundConner)
    }

    fun setRoundConnerSize(roundConnerSize: Float) {
        scrollFloorView.setRoundConnerSize(roundConnerSize)
    }

    override fun setFocusSearchInterceptor(interceptor: FocusSearchInterceptor?) {
        focusSearchInterceptor = interceptor
    }

    override fun setOnItemClickListener(itemClickListener: View.OnClickListener) {
        scrollFloorView.setOnItemClickListener(itemClickListener)
    }

    override fun setOnItemFocusListener(itemFocusListener: View.OnFocusChangeListener) {
        this.itemFocusListener = itemFocusListener
    }

    override fun setPosition(index: Int) {}

    override fun setTitleImageHeight(i: Int) {}

    override fun setTitleVisible(visible: Boolean) {}


    /**
     * Binds the scroll view first so that lastFocusView reflects the new floor before the header
     * is filled.
     */
    override fun setFloor(floor: Floor) {
        val recommendBeans = floor.recmds
        scrollFloorView.setFloor(floor)
        if (recommendBeans != null && !recommendBeans.isEmpty()) {
            val selectedView = scrollFloorView.lastFocusView
            val recommendBean = if (selectedView is SimpleRecommendView) {
                selectedView.getRecommendBean()
            } else {
                recommendBeans[0]
            }
            setFloorTitle(recommendBean)
        } else {
            setFloorTitle(null)
        }
    }

    fun clear() {}

    companion object {
        private const val TAG = "VideoFloorViewWithTitle"
    }
}
