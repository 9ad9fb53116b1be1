/*
 * A remote-control episode picker built on a vertical LinearLayout. show() splits the item's clips
 * into pages of pageSize and binds one tab per page, labelled with the page's first and last
 * episode numbers. It then fills one reused row of pageSize episode views with the page that holds
 * the playing episode. The D-pad key listeners on tabs and episodes move focus, and turn the page
 * when left or right runs past either end of the row. displayTabEpisodeIndexView is the single
 * place that rebinds the row, selects the tab and refreshes playing marks. The focus-entry
 * overrides share prevFocusEpisodeIndex and prevFocusEpisodeValid with the listeners, and show()
 * must run before the other methods.
 */
package com.lanvezo.widget.episode

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.view.SimpleWaveView
import episode.OnEpisodeItemClickListener
import app.countdown2.ShakeFocusUtil

class DetailIndexChooseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by show(), so any method that reads it before show() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var programDetail: ItemDetail
    /**
     * Assigned in show() only when at least one page exists, before the row is rebuilt, so
     * createEpisodeViews binds the latest listener.
     */
    private lateinit var episodeIndexListener: OnEpisodeItemClickListener
    /**
     * An episode number as stored in VideoClip.episodeIndex, not a slot position in the row; every
     * lookup compares against clipInfo.episodeIndex.
     */
    private var currentPlayingEpisodeIndex = 0
    /**
     * Copied into each episode view when it is created and again by applyPlayingMode.
     */
    var playingMode = false
    /** 声控将焦点移到tab后置位, 下一次tabSwitch只清除原tab的选中样式 */
    private var tabSwitchPending = false

    /**
     * The focused leaf inside the tab strip, captured by resetFocusedByVoice so that tabSwitch can
     * clear its highlight; tabSwitch sets it back to null.
     */
    private var preFocusedTabView: View? = null
    /**
     * Only non-null lookups are stored, so an id that is not found yet is looked up again on the
     * next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /** 剧集分页数据 */
    private var clipPages: List<List<VideoClip>> = emptyList()

    /** 当前节目分页大小, 数字剧集为10, 描述类剧集为3 */
    private var pageSize = 10

    /** 上次聚焦剧集的集数索引 */
    private var prevFocusEpisodeIndex = -1

    /**
     * 上次剧集焦点是否有效
     */
    private var prevFocusEpisodeValid = true

    /*** 剧集按键监听 */
    private class EpisodeKeyListener constructor(private val owner: DetailIndexChooseView) : View.OnKeyListener {
        /**
         * Acts only on ACTION_DOWN and expects v to be an EpisodeIndexView inside
         * linearEpisodePage, with currentIndex as its slot. DOWN is consumed only when the
         * matching tab exists. LEFT and RIGHT are always consumed, so the framework's own focus
         * search never runs for them. Other keys return false.
         */
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            var consume = false
            if (event.action == KeyEvent.ACTION_DOWN) {
                val epIndexV = v as EpisodeIndexView
                val episodePage = owner.findCachedView(R.id.linearEpisodePage) as LinearLayout
                val currentIndex = episodePage.indexOfChild(epIndexV)
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        /* 向下切到tab时需要切到当前剧集所在页码对应的tab */
                        val tabIndex: Int = owner.calcTabIndexByEpisodeIndex(epIndexV.clipInfo.episodeIndex)
                        // The tab is found from the page that holds the focused clip, so going
                        // down always lands on the tab of the visible page.
                        val tabView = (owner.findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).getTabView(tabIndex)
                        if (tabView != null) {
                            tabView.requestFocus()
                            consume = true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // itemidx为0时滚动到prevPage, 否则处理前一个剧集
                        val selectedIndex: Int = owner.calcTabIndexByEpisodeIndex(epIndexV.clipInfo.episodeIndex)
                        // At slot 0 the previous page is loaded and its last slot is used. For
                        // example, with pageSize 10 and the clip in slot 0 of page 2, page 1 is
                        // displayed and child 9 gets updatePlayingState. On page 0 there is no
                        // previous page, so the key goes to shakeFocus instead.
                        if (currentIndex == 0) {
                            if (selectedIndex == 0) {
                                ShakeFocusUtil.shakeFocus(epIndexV, keyCode)
                            } else {
                                val curTabIndex = selectedIndex - 1
                                owner.displayTabEpisodeIndexView(curTabIndex)
                                // Only the last page built by buildEpisodeTabPages can be shorter
                                // than pageSize, so an earlier page always fills the row and its
                                // last child is bound.
                                val childAt = episodePage.getChildAt(episodePage.childCount - 1);
                                childAt.visibility = View.VISIBLE
                                (childAt as EpisodeIndexView).updatePlayingState()
                                (owner.findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).scrollToTab(curTabIndex)
                            }
                        } else {
                            // Within a page, the left neighbour gets updatePlayingState, and focus
                            // is not requested here.
                            val child = episodePage.getChildAt(currentIndex - 1) as EpisodeIndexView
                            child.updatePlayingState()
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // 当前页面为最后一页或itemidx为最后一个时滚动到nextPage, 否则聚焦下一个剧集
                        val selectedIndex: Int = owner.calcTabIndexByEpisodeIndex(epIndexV.clipInfo.episodeIndex)
                        // The right edge is either the last slot or a slot whose neighbour is
                        // INVISIBLE because it is on a short last page. For example, 23 episodes
                        // with pageSize 10 leave page 2 with 3 clips, so slot 2 counts as the
                        // edge.
                        if (currentIndex == episodePage.childCount - 1
                                || episodePage.getChildAt(currentIndex + 1).visibility == View.INVISIBLE) {
                            // If a later page exists it is loaded and slot 0 is used; on the final
                            // page the key goes to shakeFocus.
                            if (selectedIndex < owner.clipPages.size - 1) {
                                val curTabIndex = selectedIndex + 1
                                owner.displayTabEpisodeIndexView(curTabIndex)
                                val childAt = episodePage.getChildAt(0);
                                childAt.visibility = View.VISIBLE
                                (childAt as EpisodeIndexView).updatePlayingState()
                                (owner.findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).scrollToTab(curTabIndex)
                            } else {
                                ShakeFocusUtil.shakeFocus(epIndexV, keyCode)
                            }
                        } else {
                            // The next slot is visible here, so focus moves straight to it.
                            val child = episodePage.getChildAt(currentIndex + 1)
                            child.requestFocus()
                        }
                        return true
                    }
                }
            }
            return consume
        }
    }

    /**
     * Both listeners are created once and shared by every episode view that createEpisodeViews
     * makes.
     */
    private val episodeKeyListener = EpisodeKeyListener(this)

    /*** 剧集焦点变化监听 */
    private val episodeFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
        if (v is EpisodeIndexView) {
            // Runs on both gaining and losing focus. When focus has fully left the panel, the flag
            // is reset to true, so the next entry returns to the last focused episode.
            v.hideIndexViews()
            if (findFocus() == null) {
                prevFocusEpisodeValid = true
            }
            if (hasFocus)
                // Records the episode number, not the slot, so the value stays meaningful after
                // the row is rebound to another page.
                this@DetailIndexChooseView.prevFocusEpisodeIndex = v.clipInfo.episodeIndex
        }
    }

    private val tabKeyListener = TabKeyListener(this)

    private class TabKeyListener constructor(private val owner: DetailIndexChooseView) : View.OnKeyListener {
        // tabPage is the first child of the tab strip, and tabIndex is v's position in it. UP
        // tries the last focused episode, then the playing one, but findEpisodeIndexView only
        // returns visible slots. If neither is shown, UP focuses the row itself, but only when the
        // row is visible and the default upward search would not already reach an episode.
        // Otherwise it returns false and the default search runs.
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                val tabPage = (owner.findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).getChildAt(0) as ViewGroup
                val tabIndex = tabPage.indexOfChild(v)
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        var targetItem = owner.findEpisodeIndexView(owner.prevFocusEpisodeIndex)
                        if (targetItem == null) {
                            targetItem = owner.findEpisodeIndexView(owner.currentPlayingEpisodeIndex)
                        }
                        if (targetItem != null) {
                            targetItem.requestFocus()
                        } else {
                            val episodePage = owner.findCachedView(R.id.linearEpisodePage) as ViewGroup
                            // This guard leaves the move to the framework when its own upward
                            // search already finds an episode view.
                            if (episodePage.visibility == View.VISIBLE && owner.focusSearch(v, View.FOCUS_UP) !is EpisodeIndexView) {
                                episodePage.requestFocus()
                            } else {
                                return false
                            }
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // The strip is scrolled to the neighbouring tab before that tab is
                        // focused; at the first tab the key goes to shakeFocus. Both cases consume
                        // the key.
                        if (tabIndex > 0) {
                            (owner.findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).scrollToTab(tabIndex - 1)
                            tabPage.getChildAt(tabIndex - 1).requestFocus()
                        } else {
                            ShakeFocusUtil.shakeFocus(v, keyCode)
                        }
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Mirror of LEFT, bounded by the tab count instead of zero.
                        if (tabIndex < tabPage.childCount - 1) {
                            (owner.findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).scrollToTab(tabIndex + 1)
                            tabPage.getChildAt(tabIndex + 1).requestFocus()
                        } else {
                            ShakeFocusUtil.shakeFocus(v, keyCode)
                        }
                        return true
                    }
                }
            }
            return false
        }
    }

    // == view properties === //
    private var episodeMargin = 0

    /**
     * The layout is inflated with this panel as its parent, so findCachedView can find its ids.
     * FOCUS_AFTER_DESCENDANTS lets the panel take focus only when no child can. That is why
     * requestFocus on the panel first goes through onRequestFocusInDescendants.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.detail_index_choose, this, true)
        episodeMargin = resources.getDimensionPixelSize(R.dimen.px10)
        isFocusable = true
        clipChildren = false
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    /**
     * Each page is non-empty, so it[0] exists. A page of episodes 11 to 20 is labelled "11-20",
     * and in descending order a page running from 23 down to 14 reads "23-14". Tab selection calls
     * back into tabSwitch.
     */
    private fun bindEpisodeTabs() {
        (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).clearTabs()
        val tabContentList = clipPages.map {
            it[0].episodeIndex.toString() + "-" + it.last().episodeIndex
        }.toTypedArray()

        (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).setTabs(tabContentList, tabKeyListener) { tabIdx -> tabSwitch(tabIdx) }
        (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).visibility = View.VISIBLE
    }

    /**
     * 更新剧集标题
     */
    private fun updateTitle(detail: ItemDetail) {
        // One of four format strings is chosen, first by isNumUpdateStyle, then by whether
        // isFinished equals 1. Finished items fill in only episodeNum; unfinished ones fill in
        // updateEpisodeNum and episodeNum. A non-empty updateNotice is appended after " | ".
        var title = ""
        if (detail.isNumUpdateStyle) {
            if (detail.isFinished == 1) {
                val format = context.getString(R.string.detail_video_episode_num_all)
                title = String.format(format, detail.episodeNum)
            } else {
                val format = context.getString(R.string.detail_video_episode_updated_total_num)
                title = String.format(format, detail.updateEpisodeNum, detail.episodeNum)
            }
        } else {
            if (detail.isFinished == 1) {
                val format = context.getString(R.string.detail_video_episode_issue_all)
                title = String.format(format, detail.episodeNum)
            } else {
                val format = context.getString(R.string.detail_video_episode_updated_total_issue)
                title = String.format(format, detail.updateEpisodeNum, detail.episodeNum)
            }
        }
        if (!TextUtils.isEmpty(title)) {
            val updateNotice = detail.updateNotice
            if (!TextUtils.isEmpty(updateNotice)) {
                title = StringBuffer(title).append(" | ").append(updateNotice).toString()
            }
            (findCachedView(R.id.detailIndexTitle) as TextView).setText(title)
        }
    }



    /**
     * Checks every slot, visible or not, that holds the playing episode number, and releases the
     * wave animation only when that slot's icon is a SimpleWaveView; startPlayingIcon is its
     * counterpart.
     */
    fun stopPlayingIcon() {
        val picPage = findCachedView(R.id.linearEpisodePage) as LinearLayout
        val covCount = picPage.childCount
        for (c in 0..covCount - 1) {
            val childAt = picPage.getChildAt(c)
            val episodeView = childAt as EpisodeIndexView
            if (episodeView.clipInfo.episodeIndex == currentPlayingEpisodeIndex) {
                if (episodeView.iconPlayingView != null && episodeView.iconPlayingView is SimpleWaveView) {
                    (episodeView.iconPlayingView as SimpleWaveView).releaseAnimator()
                }
            }
        }
    }

    /**
     * Tab callback. When resetFocusedByVoice has set the pending flag, the call only clears the
     * old tab's look: transparent background, default text colour and hidden indicator. The row is
     * not rebound, and the flag is cleared, so the next call rebinds normally.
     */
    fun tabSwitch(tabIdx: Int) {
        if (tabSwitchPending) {
            LogUtils.debug(TAG, "==> tabSwitch. preFocusedTabView = " + preFocusedTabView + ".")
            val preFocusTitleTV = preFocusedTabView?.findViewById<TextView>(R.id.tv_episode_tab_content)
            val preFocusIndicator = preFocusedTabView?.findViewById<View>(R.id.view_episode_tab_indicator)
            if (preFocusTitleTV != null) {
                preFocusTitleTV.setBackgroundResource(R.drawable.transparent)
            }
            preFocusTitleTV?.setTextColor(resources.getColor(R.color.video_detail_default_text_color))
            preFocusIndicator?.setVisibility(View.GONE)
            preFocusedTabView = null
            tabSwitchPending = false
        } else {
            displayTabEpisodeIndexView(tabIdx)
        }
    }

    /**
     * Returns early for the same index. Otherwise it marks the last focused episode as stale, so
     * the next focus entry goes to the playing one. If both episodes are on one page, or either is
     * on no page, only the playing marks change. Example: with pageSize 10 in ascending order,
     * going from 8 to 12 moves from tab 0 to tab 1, so page 1 is displayed and scrolled to.
     */
    fun updatePlayingEpisodeIndex(episodeIndex: Int) {
        LogUtils.debug(TAG, "updatePlayingEpisodeIndex episodeIndex")
        if (episodeIndex == currentPlayingEpisodeIndex) {
            return
        }
        prevFocusEpisodeValid = false
        val preTabIndex = calcTabIndexByEpisodeIndex(currentPlayingEpisodeIndex)
        val nextTabIndex = calcTabIndexByEpisodeIndex(episodeIndex)
        currentPlayingEpisodeIndex = episodeIndex
        if (preTabIndex < 0 || nextTabIndex < 0 || preTabIndex == nextTabIndex) {
            refreshPlayingState()
        } else if (nextTabIndex >= 0) {
            LogUtils.debug(TAG, "updatePlayingEpisodeIndex tabIndex != nextTabIndex")
            displayTabEpisodeIndexView(nextTabIndex)
            (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).scrollToTab(nextTabIndex)
        }
    }

    /**
     * Sets currentIsPlaying on every slot, including invisible ones, by comparing episode numbers.
     */
    fun refreshPlayingState() {
        val picPage = findCachedView(R.id.linearEpisodePage) as LinearLayout
        val covCount = picPage.childCount - 1
        for (c in 0..covCount) {
            val child = picPage.getChildAt(c) as EpisodeIndexView
            child.currentIsPlaying = (child.clipInfo.episodeIndex == currentPlayingEpisodeIndex)
        }
    }

    /**
     * Takes over only while no child holds focus. Going DOWN, the playing episode is offered on
     * first entry, when prevFocusEpisodeIndex is 0 or below, and also when the last focus is
     * stale. The last focused episode is offered only when it is still valid. Offering the playing
     * episode may switch pages during the focus search. Going UP, only the current tab is offered,
     * and the default search is used if there is none.
     */
    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        LogUtils.debug(TAG, "==>addFocusables. prevFocusEpisodeIndex = " + prevFocusEpisodeIndex
                + ",currentPlayingEpisodeIndex = " + currentPlayingEpisodeIndex
                + ",prevFocusEpisodeValid = " + prevFocusEpisodeValid)
        if (direction == View.FOCUS_DOWN && findFocus() == null) {
            if (prevFocusEpisodeIndex <= 0) {
                // 如果是第一次进页, 直接定位到当前播放剧集
                addFocusableEpisodeOrTab(views, direction, focusableMode, currentPlayingEpisodeIndex)
            } else if (prevFocusEpisodeValid) {
                addFocusableEpisode(views, direction, focusableMode, prevFocusEpisodeIndex)
            } else {
                addFocusableEpisodeOrTab(views, direction, focusableMode, currentPlayingEpisodeIndex)
            }
        } else if (direction == View.FOCUS_UP && findFocus() == null) {
            val tab = (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).getCurTabEpisodeTabPage()
            if (tab != null)
                views?.add(tab)
            else
                super.addFocusables(views, direction, focusableMode)
        } else {
            super.addFocusables(views, direction, focusableMode)
        }
    }

    /**
     * Returns the slot bound to the playing episode whether or not it is visible, or null when the
     * current row does not hold it.
     */
    fun getSelectedEpisodeIndexView(): View? {
        val horScrollView = findCachedView(R.id.linearEpisodePage) as LinearLayout
        val cCount = horScrollView.childCount - 1
        for (i in 0..cCount) {
            val iv = horScrollView.getChildAt(i) as EpisodeIndexView
            if (iv.clipInfo.episodeIndex == this.currentPlayingEpisodeIndex) {
                return iv
            }
        }
        return null
    }

    /**
     * 指定index的episode可定位
     */
    fun addFocusableEpisode(views: ArrayList<View>?, direction: Int, focusableMode: Int, episodeIndex: Int) {
        val epIndexV = findEpisodeIndexView(episodeIndex)
        if (epIndexV != null) {
            views?.add(epIndexV)
            return
        }
        super.addFocusables(views, direction, focusableMode)
    }

    /**
     * @param episodeIndex 剧集索引
     * @description 剧集列表中指定索引的剧集可定位,否则定位tab
     */
    private fun addFocusableEpisodeOrTab(views: ArrayList<View>?, direction: Int, focusableMode: Int, episodeIndex: Int) {
        // If the episode is not visible, its page is displayed and the lookup is repeated. If the
        // episode is on no page, the index is -1, displayTabEpisodeIndexView does nothing, and the
        // call falls back to super.addFocusables.
        val epIndexV = findEpisodeIndexView(episodeIndex)
        if (epIndexV != null) {
            views?.add(epIndexV)
            return
        }
        val tabIndex = calcTabIndexByEpisodeIndex(episodeIndex)
        displayTabEpisodeIndexView(tabIndex)
        val index = findEpisodeIndexView(episodeIndex)
        if (index != null) {
            views?.add(index)
            return
        }
        super.addFocusables(views, direction, focusableMode)
    }

    /**
     * Pages are counted from min(clip count, updateEpisodeNum) and rounded up. Example: 25 clips,
     * updateEpisodeNum 23 and pageSize 10 give a total of 23 and 3 pages covering [0,10), [10,20)
     * and [20,23). A total of zero or less yields no pages. When isOnlyAsc is false, the list is
     * reversed before it is cut.
     */
    private fun buildEpisodeTabPages(clipList: List<VideoClip>, isOnlyAsc: Boolean): ArrayList<List<VideoClip>> {
        val size = clipList.size
        // 以更新集数为准进行分页
        val totalEpisode = Math.min(size, programDetail.updateEpisodeNum)
        val isRemain: Boolean = (totalEpisode % pageSize) != 0
        var tabCount = totalEpisode / pageSize
        tabCount += (if (isRemain) 1 else 0)
        LogUtils.showLog(TAG, "buildEpisodeTabPage,totalEpisode=$totalEpisode,tabCount=$tabCount,${totalEpisode / pageSize}")
        val episodeList = if (isOnlyAsc) clipList else clipList.reversed()
        val tempClipPages = ArrayList<List<VideoClip>>()
        for (tabIdx in 0..(tabCount - 1)) {
            val sIdx = tabIdx * pageSize
            tempClipPages.add(episodeList.subList(sIdx, Math.min(sIdx + pageSize, totalEpisode)))
        }
        return tempClipPages
    }

    /**
     * A linear scan over all pages that returns the first page holding a clip with that number, so
     * duplicate numbers resolve to the earliest page. It returns -1 when no page holds the number.
     */
    private fun calcTabIndexByEpisodeIndex(episodeIndex: Int): Int {
        val tabSize = clipPages.size
        for (tabIndex in 0..tabSize - 1) {
            LogUtils.showLog(TAG, "calcTabIndexByEpisodeIndex,tabIndex=$tabIndex,clipPageAfterSplit.size=" + clipPages.size)
            val clipList = clipPages.get(tabIndex)
            val clipSize = clipList.size

            for (clipIdx in 0..clipSize - 1) {
                LogUtils.showLog(TAG, "calcTabIndexByEpisodeIndex,clipIndex=$clipIdx,clipPage.size=" + clipList.size)
                if (clipList.get(clipIdx).episodeIndex == episodeIndex) {
                    return tabIndex
                }
            }
        }
        return -1
    }

    /**
     * 启动正在播放剧集Icon动画
     */
    fun startPlayingIcon() {
        // Starts the wave animation on the slot holding the playing episode, if its icon is a
        // SimpleWaveView; visibility is not checked.
        val picPage = findCachedView(R.id.linearEpisodePage) as LinearLayout
        val covCount = picPage.childCount - 1
        var i = 0
        while (i <= covCount) {
            val episodeView = picPage.getChildAt(i) as EpisodeIndexView
            if (episodeView.clipInfo.episodeIndex == currentPlayingEpisodeIndex) {
                if (episodeView.iconPlayingView != null && episodeView.iconPlayingView is SimpleWaveView) {
                    (episodeView.iconPlayingView as SimpleWaveView).startWaveAnimator()
                }
            }
            i++
        }
    }

    /**
     * A negative index is ignored. Any other index must be below clipPages.size, since
     * clipPages.get throws past the end. The row's views are created on the first call after
     * show() empties the row. Slots within the page get the clip and the mark image looked up by
     * markId. The remaining slots are hidden, and their old clipInfo stays.
     */
    private fun displayTabEpisodeIndexView(selectedTabIndex: Int) {
        if (selectedTabIndex < 0) {
            LogUtils.debug(TAG, "==> displayTabEpisodeIndexView. selectedTabIndex = $selectedTabIndex. return.")
            return
        }
        if ((findCachedView(R.id.linearEpisodePage) as LinearLayout).childCount == 0) {
            createEpisodeViews()
        }
        val curEpisodeList = clipPages.get(selectedTabIndex)
        LogUtils.showLog(TAG, "displayTabEpisodeIndexView,selectedTabIndex=" + selectedTabIndex + ".")
        val firstChild = (findCachedView(R.id.linearEpisodePage) as LinearLayout).getChildAt(0)

        val episodePage = findCachedView(R.id.linearEpisodePage) as LinearLayout
        val lastIndex = episodePage.childCount - 1
        for (cIdx in 0..lastIndex) {
            val eV = episodePage.getChildAt(cIdx)
            if (cIdx < curEpisodeList.size) {
                eV.visibility = View.VISIBLE
                val epIV = eV as EpisodeIndexView
                epIV.clipInfo = curEpisodeList.get(cIdx)
                epIV.markImgUrl = programDetail.getEpisodeMarkMap().get(curEpisodeList.get(cIdx).markId)
            } else {
                // Before a slot that holds focus is hidden, updatePlayingState runs on the visible
                // first slot, unless that slot is the one being hidden.
                if (findFocusedLeaf(eV) != null) {
                    if (firstChild.visibility == View.VISIBLE && eV != firstChild)
                        (firstChild as EpisodeIndexView).updatePlayingState()
                }
                eV.visibility = View.INVISIBLE
            }
        }
        LogUtils.showLog(TAG, "displayTabEpisodeIndexView,episodeTabPage.selectCurPlayPage selectedTabIndex=" + selectedTabIndex + " episodeTabPage=" + (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView) + ".")
        (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).selectTab(selectedTabIndex)
        // The tab is selected and the playing marks are refreshed after the slots are bound,
        // because both read the newly bound clipInfo.
        refreshPlayingState()
    }

    /**
     * Applies only to DOWN or RIGHT entry while no child holds focus, and picks a target the same
     * way addFocusables does. A valid last-focused episode is used only if its slot is visible,
     * with no page switch. If no target is found, or the target refuses focus, the default search
     * runs.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (direction != View.FOCUS_DOWN && direction != View.FOCUS_RIGHT) {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
        if (findFocus() == null) {
            var itemToFocus: View? = null
            if (prevFocusEpisodeIndex <= 0) {
                itemToFocus = findEpisodeIndexView(currentPlayingEpisodeIndex)
                if (itemToFocus == null) {
                    // 当前页没有正在播放的剧集时, 先切到其所在页再定位
                    displayTabEpisodeIndexView(calcTabIndexByEpisodeIndex(currentPlayingEpisodeIndex))
                    itemToFocus = findEpisodeIndexView(currentPlayingEpisodeIndex)
                }
            } else if (prevFocusEpisodeValid) {
                itemToFocus = findEpisodeIndexView(prevFocusEpisodeIndex)
            } else {
                itemToFocus = findEpisodeIndexView(currentPlayingEpisodeIndex)
                if (itemToFocus == null) {
                    displayTabEpisodeIndexView(calcTabIndexByEpisodeIndex(currentPlayingEpisodeIndex))
                    itemToFocus = findEpisodeIndexView(currentPlayingEpisodeIndex)
                }
            }
            if (itemToFocus != null) {
                return itemToFocus!!.requestFocus(direction, previouslyFocusedRect)
                        || super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    /**
     * Skips invisible slots, which still carry clips from an earlier page, so a stale match is
     * never returned.
     */
    private fun findEpisodeIndexView(episodeIndex: Int): EpisodeIndexView? {
        val picPage = findCachedView(R.id.linearEpisodePage) as LinearLayout
        val covCount = picPage.childCount - 1
        var i = 0
        while (i <= covCount) {
            val episodeView = picPage.getChildAt(i)
            if (episodeView.visibility == View.VISIBLE) {
                val epcView = episodeView as EpisodeIndexView
                if (epcView.clipInfo.episodeIndex == episodeIndex) {
                    return epcView
                }
            }
            i++
        }
        return null
    }

    /**
     * Unlike findEpisodeIndexView, this also matches invisible slots. If no slot matches,
     * requestFocus on the panel defaults to FOCUS_DOWN and so goes through
     * onRequestFocusInDescendants.
     */
    fun requestFocusEpisodeIndex(episodeIndex: Int) {
        val picPage = findCachedView(R.id.linearEpisodePage) as LinearLayout
        val covCount = picPage.childCount - 1
        var i = 0
        while (i <= covCount) {
            val episodeView = picPage.getChildAt(i)
            val epcView = episodeView as EpisodeIndexView
            if (epcView.clipInfo.episodeIndex == episodeIndex) {
                epcView.requestFocus()
                return
            }
            i++
        }
        this.requestFocus()

    }

    /**
     * Creates pageSize views of the type chosen by isNumSelectionStyle, the same flag that set
     * pageSize, so there are 10 number views or 3 description views. Each view has width 0 and
     * weight 1, so the row is split evenly, with episodeMargin between views and none after the
     * last. Views start INVISIBLE until a page binds them.
     */
    private fun createEpisodeViews() {
        for (i in 0..pageSize - 1) {
            val epi: EpisodeIndexView = if (programDetail.isNumSelectionStyle)
                EpisodeIndexNumView(context) else
                EpisodeIndexDescView(context)
            epi.playingMode = playingMode
            epi.setVisibility(View.INVISIBLE)
            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            if (i != pageSize - 1) {
                params.rightMargin = episodeMargin
            } else {
                params.rightMargin = 0
            }
            params.weight = 1f
            epi.setLayoutParams(params)
            // The click handler is bound to the listener instance held at creation time.
            epi.indexClick = episodeIndexListener::onEpisodeItemClick
            epi.childKeyListener = episodeKeyListener
            epi.childFocusChangeListener = episodeFocusChangeListener
            (findCachedView(R.id.linearEpisodePage) as LinearLayout).addView(epi)
        }
    }

    fun hideView() {
        visibility = View.GONE
    }

    /**
     * Follows the focusedChild chain down from the given view and returns the view that is focused
     * itself. It returns null when the chain ends without reaching a focused view.
     */
    internal fun findFocusedLeaf(first: View?): View? {
        var first = first
        while (first != null) {
            if (first.isFocused)
                return first
            if (first is ViewGroup) {
                val group = first
                first = group.focusedChild
            } else {
                first = null
            }
        }
        return null
    }

    /**
     * 移除标题栏
     */
    fun hideTitle() {
        (findCachedView(R.id.detailIndexTitle) as TextView).visibility = View.GONE
    }

    /**
     * Checks only this panel's own visibility flag, not its ancestors'.
     */
    fun isViewShown(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * 声控导致焦点丢失
     */
    fun resetFocusedByVoice(episodeIndex: Int) {
        // If an episode in the row holds focus, focus moves to the given episode, or to the panel
        // when no slot holds it. If a tab holds focus, that tab is remembered, and the pending
        // flag is set before the target tab takes focus. A tabSwitch call during or after that
        // move then takes the pending branch and only clears the old tab's style.
        LogUtils.debug(TAG, "resetFocusedByVoice episodeIndex")
        val tabIndex = calcTabIndexByEpisodeIndex(episodeIndex)
        if ((findCachedView(R.id.linearEpisodePage) as LinearLayout).focusedChild != null) {
            requestFocusEpisodeIndex(episodeIndex)
        } else if ((findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).focusedChild != null) {
            val fchild = (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).focusedChild
            preFocusedTabView = findFocusedLeaf(fchild!!)
            if (tabIndex >= 0) {
                val tabView = (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).getTabView(tabIndex)
                if (!tabView!!.isFocused) {
                    LogUtils.debug(TAG, "resetFocusedByVoice tabView requestFocus preFocusedTabView=" + preFocusedTabView)
                    tabSwitchPending = true
                    tabView.requestFocus()
                }
            }
        }
    }

    /**
     * Does nothing if the mode is unchanged. It pushes the mode to every slot, and index views are
     * hidden only on the visible slot of the playing episode.
     */
    fun applyPlayingMode(isOnPlayingMode: Boolean) {
        if (playingMode == isOnPlayingMode)
            return
        playingMode = isOnPlayingMode
        val mPicContainer = findCachedView(R.id.linearEpisodePage) as LinearLayout
        val covCount = mPicContainer.childCount - 1
        for (i in 0..covCount) {
            val episodeView = mPicContainer.getChildAt(i) as EpisodeIndexView
            episodeView.playingMode = playingMode

            if (episodeView.visibility == View.VISIBLE && episodeView.clipInfo.episodeIndex == currentPlayingEpisodeIndex) {
                episodeView.hideIndexViews() //此index焦点控件隐藏
            }
        }
    }

    /**
     * 展示剧集索引Panel
     *
     * @param detail
     */
    fun show(detail: ItemDetail, episodeIndex: Int, indexListener: OnEpisodeItemClickListener) {
        // The page size is taken from isNumSelectionStyle. Pages are built in ascending order only
        // when isAscStyle is set. With no pages the method returns before touching visibility, the
        // listener or the current row. Otherwise the row is emptied, to be recreated lazily, and
        // the tabs are rebuilt. The playing episode's page is displayed only if some page holds
        // it; if not, the row stays empty.
        this.programDetail = detail
        this.currentPlayingEpisodeIndex = episodeIndex
        pageSize = if (detail.isNumSelectionStyle) 10 else 3
        clipPages = emptyList()

        val videoList = detail.videoClip
        // 分页供选集使用
        clipPages = buildEpisodeTabPages(videoList, detail.isAscStyle)
        // 如果是空页面,则不做显示处理
        if (clipPages.isEmpty()) {
            LogUtils.debug(TAG, "==> show. clipPageAfterSplit is Empty.")
            return
        }
        episodeIndexListener = indexListener
        // 每次显示之前,先remove子视图,重新创建剧集视图
        (findCachedView(R.id.linearEpisodePage) as LinearLayout).removeAllViews()
        visibility = View.VISIBLE
        updateTitle(detail)
        bindEpisodeTabs()
        val tabIdx = calcTabIndexByEpisodeIndex(currentPlayingEpisodeIndex)
        LogUtils.debug(TAG, "show tabIndex=" + tabIdx)
        if (tabIdx >= 0) {
            displayTabEpisodeIndexView(tabIdx)
            (findCachedView(R.id.episodeTabPage) as EpisodeIndexPageView).scrollToTab(tabIdx)
        }
    }

    /**
     * Looks up a view by id in this panel's tree and stores hits in viewCache. Later calls return
     * the stored view without searching the tree again.
     */
    private fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {

        private const val TAG = "DetailIndexChooseView"
    }

}
