/*
 * Shows a horizontally scrolling row of episode tabs, one inflated item per title given to
 * setTabs, all held in one LinearLayout inside this scroll view. Focusing a tab widens and
 * restyles it and reports its index through tabSwitch, while selectTab and
 * resetCurrentTabHighlight mark one unfocused tab by text color and indicator. Scroll requests
 * made before the first pre-draw wait in pendingScrollIndex and are replayed by handlePreDraw,
 * because scroll distances need laid-out tab positions.
 */
package com.lanvezo.widget.episode

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils

class EpisodeIndexPageView : HorizontalScrollView {
    /**
     * Sole direct child of the scroll view; tabs are added only here, so a tab index is its child
     * index in this layout.
     */
    private var tabContainer: LinearLayout = LinearLayout(context)
    /**
     * Index marked by selectTab; -1 means none, so getCurTabEpisodeTabPage returns null and
     * resetCurrentTabHighlight does nothing.
     */
    private var currentTabIndex = -1

    /**
     * Set by handlePreDraw; until then scrollToTab only records the index.
     */
    private var preDrawDone = false
    /**
     * Latest index requested before the first pre-draw, -1 when none; an earlier request is
     * overwritten.
     */
    private var pendingScrollIndex = -1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context, attrs, defStyleAttr
    ) {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(tabContainer, layoutParams)
        isHorizontalScrollBarEnabled = false
        setHorizontalFadingEdgeEnabled(false)
        setFillViewport(true)
        resources.getDimension(R.dimen.px4).toInt()
    }

    fun setTabs(
        tabs: Array<String>,
        childKeyListener: OnKeyListener?,
        tabSwitch: (Int) -> Unit
    ) {
        // For an empty array lastIndex is -1 and the loop never runs, yet the pre-draw listener
        // below is still registered.
        val lastIndex =  tabs.size - 1
        var index = 0
        while (index <= lastIndex) {
            val title = tabs[index]
            val tabItem = LayoutInflater.from(this.context).inflate(
                    R.layout.video_detail_episode_tab_item,
                    this,
                    false
            )
            val tabText =
                    tabItem.findViewById<TextView>(R.id.tv_episode_tab_content)
            tabText.setText(title)
            // Every tab but the last shows a split line, so three tabs give split lines on tabs 0
            // and 1.
            if (index < tabs.size - 1) {
                tabItem.findViewById<View>(R.id.view_episode_tab_split)
                    .visibility = View.VISIBLE
            }
            val indicatorView =
                tabItem.findViewById<View>(R.id.view_episode_tab_indicator)
            // Copied into vals so each focus listener captures its own tab index and item views.
            val tabIndex = index
            val pageView = this
            tabItem.onFocusChangeListener = OnFocusChangeListener { focusedView, hasFocus ->
                onTabFocusChanged(
                    tabText, indicatorView, tabSwitch, tabIndex,
                    pageView, tabItem, childKeyListener, focusedView, hasFocus
                )
            }
            tabContainer.addView(tabItem)
            if (index == lastIndex) {
                break
            }
            ++index
        }

        val pageView = this
        // Removes itself on the first pre-draw after the tabs are added; the handler returns true,
        // so that frame still draws.
        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                tabContainer.viewTreeObserver.removeOnPreDrawListener(this)
                return handlePreDraw(pageView)
            }
        }
        tabContainer.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    /**
     * Calling twice before the first pre-draw keeps only the second index.
     */
    fun scrollToTab(index: Int) {
        LogUtils.debug(TAG,"==> scrollToTab. index = $index")
        if (preDrawDone) {
            val tabView = getTabView(index)
            scrollToTabView(tabView)
        } else {
            pendingScrollIndex = index
        }
    }

    /**
     * Converts the tab's drawing bounds into this view's coordinates, asks the scroll view for the
     * horizontal delta that brings them on screen, and scrolls only if the delta is non-zero; a
     * null view does nothing.
     */
    fun scrollToTabView(tabView: View?) {
        LogUtils.debug(TAG,"==> scrollToTab. view = $tabView")
        if (tabView != null) {
            val rect = Rect()
            tabView.getDrawingRect(rect)
            offsetDescendantRectToMyCoords(tabView, rect)
            val dx = computeScrollDeltaToGetChildRectOnScreen(rect)
            if (dx != 0) {
                scrollBy(dx, 0)
            }
        }
    }

    fun getCurTabEpisodeTabPage(): View? {
        return if (currentTabIndex < 0) null else tabContainer.getChildAt(currentTabIndex)
    }

    /**
     * Clears the previous mark first, so at most one unfocused tab shows the selected look; a
     * focused tab is skipped because the focus handler styles it. An index with no child is still
     * stored.
     */
    fun selectTab(index: Int) {
        resetCurrentTabHighlight()
        currentTabIndex = index
        val tabView = tabContainer.getChildAt(index)
        if (tabView != null && !tabView.isFocused) {
            val textView = tabView.findViewById<TextView>(R.id.tv_episode_tab_content)
            val selectIndicator = tabView.findViewById<View>(R.id.view_episode_tab_indicator)
            if (textView != null) {
                textView.setTextColor(resources.getColor(R.color.video_detail_focus_text_color))
            }
            if (selectIndicator != null) {
                selectIndicator.visibility = VISIBLE
            }
        }
    }

    fun clearTabs() {
        tabContainer.removeAllViews()
    }

    /**
     * Restores default color and hides the indicator on the marked tab without changing
     * currentTabIndex.
     */
    fun resetCurrentTabHighlight() {
        if (currentTabIndex >= 0) {
            val currentTab = tabContainer.getChildAt(currentTabIndex)
            val textView = currentTab?.findViewById<TextView>(R.id.tv_episode_tab_content)
            val selectIndicator = currentTab?.findViewById<View>(R.id.view_episode_tab_indicator)
            if (textView != null) {
                textView.setTextColor(resources.getColor(R.color.video_detail_default_text_color))
            }
            if (selectIndicator != null) {
                selectIndicator.visibility = GONE
            }
        }
    }

    /**
     * Returns null when no child exists at that index.
     */
    fun getTabView(index: Int): View? {
        var view: View? = null
        try {
            view = tabContainer.getChildAt(index)
        } catch (e: Exception) {
        }
        return view
    }

    companion object {
        private const val TAG = "EpisodeIndexPageView"

        /**
         * Focus gain widens the item to px160, sets the focused background and white text, hides
         * the indicator and reports tabIndex; focus loss returns it to px140 with a transparent
         * background, the focus text color and a visible indicator. Both paths attach the key
         * listener, so an item has it only after its first focus change.
         */
        private fun onTabFocusChanged(
            textView: TextView,
            selectIndicator: View,
            tabSwitch: (Int) -> Unit,
            tabIndex: Int,
            pageView: EpisodeIndexPageView,
            tabItem: View,
            childKeyListener: OnKeyListener?,
            view: View,
            isFocused: Boolean
        ) {
            LogUtils.debug("EIPV", "view = $view, isFocused = $isFocused}")
            if (isFocused) {
                val focusedLayoutParams = view.layoutParams
                focusedLayoutParams.width = pageView.context.resources.getDimension(R.dimen.px160).toInt()
                view.layoutParams = focusedLayoutParams
                ImageUtils.setTintedResource(R.drawable.video_detail_episode_tab_focused, textView)
                textView.setTextColor(Color.WHITE)
                selectIndicator.visibility = GONE
                tabSwitch(tabIndex)
            } else {
                val normalLayoutParams = view.layoutParams
                normalLayoutParams.width = pageView.context.resources.getDimension(R.dimen.px140).toInt()
                view.layoutParams = normalLayoutParams
                textView.setBackgroundResource(R.drawable.transparent)
                textView.setTextColor(pageView.resources.getColor(R.color.video_detail_focus_text_color))
                selectIndicator.visibility = VISIBLE
            }
            tabItem.setOnKeyListener(childKeyListener)
        }

        /**
         * preDrawDone is set before replaying so the replayed scrollToTab scrolls instead of
         * deferring again; the pending index is cleared afterwards.
         */
        private fun handlePreDraw(pageView: EpisodeIndexPageView): Boolean {
            pageView.preDrawDone = true
            run {
                val index = pageView.pendingScrollIndex
                if (index >= 0) {
                    pageView.scrollToTab(index)
                    pageView.pendingScrollIndex = -1
                }
            }
            return true
        }
    }
}
