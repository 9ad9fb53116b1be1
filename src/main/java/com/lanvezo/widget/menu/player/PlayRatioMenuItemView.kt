/*
 * A menu row with a title and a horizontal strip of ratio items, built from a supplied list, in
 * which the item matching the current ratio type and width flag is marked selected. Callers store
 * the list with setSupportRatioData, and setCurRatio then rebuilds the items and marks the
 * selection. expand and collapse show or hide the strip and move focus between the title and the
 * items. focusSearch sends D-pad moves from the title to the selected item and shakes at either
 * end of the strip. The companion builds the default ratio and the ratio list from local module
 * service strings.
 */
package com.lanvezo.widget.menu.player

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.countdown2.ShakeFocusUtil
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.playerengine.ui.base.RatioType
import com.lanvezo.widget.menu.player.PlayRatioItemView.RatioItemData

/**
 * 比例菜单项View
 */

class PlayRatioMenuItemView : RelativeLayout {

    /**
     * Assigned in initView, which every constructor calls, so these are set before any other
     * method can run.
     */
    private lateinit var titleView:TextView
    private lateinit var ratioContainer: LinearLayout
    private lateinit var ratioScroller: HorizontalScrollView
    /**
     * Null until setSupportRatioData is called; while null, setupRatioItemViews builds no items.
     */
    private var supportedRatios:MutableList<RatioItemData>? = null
    /**
     * curRatio and curFlag together pick the selected item in updateViewSelection and
     * setItemEnabled; because curRatio starts null, the first non-null setCurRatio always
     * rebuilds.
     */
    private var curRatio:RatioType? = null
    private var curFlag = true
    private var ratioClickListener: OnRatioItemClickListener? = null
    private var titleFocusListener: OnRatioMenuTitleGotFocusListener? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        LogUtils.debug(TAG, "init")
        // Replaces any layout params from the parent with full width and wrap-content height.
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = lp
        setPadding(context.resources.getDimensionPixelSize(R.dimen.px72), 0, 0, 0)
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.media_player_options_ratio_choose_menu_item_view, this,true)
        titleView = findViewById(R.id.ratio_title)
        titleView.setOnFocusChangeListener { view, hasFocus -> onTitleFocusChanged(hasFocus) }
        titleView.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getTintedDrawable(R.drawable.player_options_menu_item_icon_selector), null, null, null)
        ratioContainer = findViewById(R.id.ll_ratio_container)
        ratioScroller = findViewById(R.id.ll_ratio_scroller)
        LogUtils.debug(TAG, "init end")
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // Moving down or right from the title goes to the selected item, or else the first item;
        // if the strip is empty, the default search runs.
        if ((focused === titleView) and ((direction == FOCUS_DOWN) or (direction == FOCUS_RIGHT))) {
            val view = getSelectedItemView()
            return view?:super.focusSearch(focused, direction)
        }
        // 焦点已在首项或末项时抖动提示，并拦截焦点移出
        val childCount = ratioContainer.childCount
        if (childCount > 0) {
            if (direction == FOCUS_LEFT) {
                if (ratioContainer.getChildAt(0) === focused) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT)
                    // Returning null keeps focus on the end item, so the shake is the only
                    // response.
                    return null
                }
            } else if (direction == FOCUS_RIGHT) {
                if (ratioContainer.getChildAt(childCount - 1) === focused) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT)
                    return null
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    private fun onTitleFocusChanged(hasFocus: Boolean) {
        // This fires only when the title gains focus.
        if (hasFocus) {
            titleFocusListener?.onTitleGotFocus()
        }
    }

    /**
     * Returns the first child marked selected, falling back to child 0, which is null when the
     * strip is empty; every child must be a PlayRatioItemView or the cast throws.
     */
    private fun getSelectedItemView(): View? {
        val childCount = ratioContainer.childCount
        for (i in 0 until childCount) {
            val itemView = ratioContainer.getChildAt(i) as PlayRatioItemView
            if (itemView.isItemSelected) {
                return itemView
            }
        }
        return ratioContainer.getChildAt(0)
    }


    /**
     * Only stores the list; nothing is rebuilt until setCurRatio sees a change or
     * setupRatioItemViews is called.
     */
    fun setSupportRatioData(ratios:MutableList<RatioItemData>) {
        LogUtils.debug(TAG, "setSupportRatioData")
        this.supportedRatios = ratios
    }

    fun setCurRatio(ratioType:RatioType?, ratioFlag:Boolean) {
        LogUtils.debug(TAG, "setCurRatio,ratioType:$ratioType")
        // A null type is ignored, and repeating the same type and flag does nothing, so a list set
        // afterwards is not shown until one of them changes.
        ratioType ?: return
        if (curRatio != ratioType || curFlag != ratioFlag) {
            curRatio = ratioType
            curFlag = ratioFlag
            setupRatioItemViews()
            updateViewSelection()
        }
    }

    fun setupRatioItemViews() {
        LogUtils.debug(TAG, "setupRatioItemViews")
        // Clears the old children so a rebuild never duplicates items; the views are created in
        // list order.
        ratioContainer.removeAllViews()
        var index = 0
        supportedRatios?.forEach { ratio->
            val ratioView = PlayRatioItemView(context)

            ratioView.setRatioInfo(ratio)
            val width = ratioView.resources.getDimensionPixelSize(R.dimen.bitrate_item_width)
            val height = ratioView.resources.getDimensionPixelSize(R.dimen.bitrate_item_height)
            val lp = LinearLayout.LayoutParams(width, height)
            // Every item but the first gets a left margin, so with three items there are two gaps.
            if (index > 0) {
                val marginLeft = ratioView.resources.getDimensionPixelSize(R.dimen.bitrate_margin_left)
                lp.leftMargin = marginLeft
            }
            ratioView.layoutParams = lp
            // Each listener captures its own list entry, so a click reports that entry's data.
            ratioView.setOnClickListener { view -> onRatioItemClick(ratio, view) }
            ratioContainer.addView(ratioView)
            index++
        }
    }

    private fun onRatioItemClick(ratio: RatioItemData, view:View) {
        ratioClickListener?.onRatioItemSelected(ratio)
    }

    fun expand() {
        titleView.isSelected = true
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.px36).toFloat())
        // Focus moves only on the scroller's first layout change after it becomes visible, and the
        // listener removes itself so this runs once for each expand.
        ratioScroller.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                ratioScroller.removeOnLayoutChangeListener(this)
                // Goes through the overridden focusSearch, so it lands on the selected or first
                // item; the scroller itself takes focus when that search finds nothing.
                val below = focusSearch(titleView, FOCUS_DOWN)
                (below?:ratioScroller).requestFocus()
                // The title cannot take focus while expanded; collapse makes it focusable again.
                titleView.isFocusable = false
            }
        })
        ratioScroller.visibility = View.VISIBLE
    }

    fun collapse() {
        titleView.isSelected = false
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.px32).toFloat())
        ratioScroller.visibility = View.GONE
        titleView.isFocusable = true
    }

    fun updateViewSelection() {
        LogUtils.debug(TAG, "updateViewSelection,mCurRatio:$curRatio")
        var resultIndex = -1
        val childCount = ratioContainer.childCount
        for (i in 0 until childCount) {
            val itemView = ratioContainer.getChildAt(i) as PlayRatioItemView
            val bitrate = itemView.playRatio
            // An item matches only if both its ratio type and its width flag match. If several
            // match, all are marked selected, but the title's focus target is the last one.
            if (bitrate != null && bitrate.playerRatioType == curRatio && bitrate.isAimForWidth == curFlag) {
                itemView.isItemSelected = true
                resultIndex = i
            } else {
                itemView.isItemSelected = false
            }
        }
        if (resultIndex != -1) {
            val view = ratioContainer.getChildAt(resultIndex) as PlayRatioItemView
            val v2Id = view.id
            titleView.apply{
                // Pointing the title's right and down targets at the selected item's id keeps
                // default focus handling in line with focusSearch.
                nextFocusRightId = v2Id
                nextFocusDownId = v2Id
            }
        }
    }

    /**
     * @description 设置各比例项的使能状态，当前选中项始终可用
     */
    fun setItemEnabled(enabled: Boolean) {
        LogUtils.debug(TAG, "setItemEnabled,enabled:$enabled")
        val childCount = ratioContainer.childCount
        for (i in 0 until childCount) {
            val itemView = ratioContainer.getChildAt(i) as PlayRatioItemView
            val bitrate = itemView.playRatio
            // Uses the same match rule as updateViewSelection, so the current item stays enabled
            // even when enabled is false.
            if (bitrate != null && bitrate.playerRatioType == curRatio && bitrate.isAimForWidth == curFlag) {
                itemView.setItemEnabled(true)
            } else {
                itemView.setItemEnabled(enabled)
            }
        }
    }
    companion object RatioSettings {

        private const val TAG = "PlayRatioMenuItemView"

        @JvmStatic
        fun getInitRatio():Int {
            // A missing or empty service value becomes 0; any other value goes through toInt, so
            // non-numeric text throws NumberFormatException.
            var ratio = AuthenProxy.getInstance().getLocalModuleService("TM_PLAY_RATIO_DEFAULT")
            LogUtils.debug(TAG, "getInitRatio,service ratio:$ratio")
            if (ratio.isNullOrEmpty()) {
                ratio = "0"
            }
            LogUtils.debug(TAG, "getInitRatio,result ratio:$ratio")
            return if (!ratio.isNullOrEmpty()) {
                ratio.toInt()
            } else {
                0
            }
        }

        @JvmStatic
        fun getRatioSetting(): MutableList<RatioItemData> {
            // Entries are split on "|" and fields on "&" as name, index and an optional flag. For
            // example, "16:9&1|4:3&2&1" gives ("16:9", 1, true) and ("4:3", 2, false), because
            // only a flag of "1" marks an entry unsupported. A null value gives an empty list.
            val ratiosInfo = AuthenProxy.getInstance().getLocalModuleService("TM_PLAY_RATIO_SETTING")
            LogUtils.debug(TAG, "getRatioSetting,service ratiosInfo:$ratiosInfo")

            val data = mutableListOf<RatioItemData>()
            ratiosInfo?.split("|")?.forEach { r->
                val items = r.split("&")//格式:4:3&0&0
                // Entries with fewer than two fields or an empty index are skipped; a non-numeric
                // index throws.
                if (items.size >= 2 && items[1].isNotEmpty()) {
                    val index = items[1].toInt()//0~4
                    // An index outside 0..4 drops the entry instead of failing.
                    if (index in 0..4) {
                        val isSupport = if (items.size > 2) {
                            items[2]!="1"
                        } else {
                            true
                        }
                        data.add(RatioItemData(items[0], items[1].toInt(), isSupport))
                    }
                }
            }
            return data
        }
    }

    /**
     * Receives the data of the clicked ratio item.
     */
    interface OnRatioItemClickListener {
        fun onRatioItemSelected(ratio: RatioItemData)
    }

    /**
     * Called each time the title gains focus; losing focus is not reported.
     */
    interface OnRatioMenuTitleGotFocusListener {
        fun onTitleGotFocus()
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnRatioItemClickListener(listener: OnRatioItemClickListener) {
        this.ratioClickListener = listener
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnRatioMenuTitleGotFocusListener(listener: OnRatioMenuTitleGotFocusListener) {
        this.titleFocusListener = listener
    }
}
