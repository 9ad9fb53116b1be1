/*
 * Shows a leanback row of navigation tabs in which each adapter entry is a NavPageFlowPair holding
 * either one page flow or a group of page flows; groups with more than one flow are drawn by a
 * CollapseTabView, and everything else by an inflated tab item layout. setTabs fills the adapter
 * and allTabs, then derives tabList (all flows flattened in order) and tabIndexByCode (flow code
 * to adapter position). tabList indexes are the ones used by getTabAt, getTabIndex,
 * selectPosition, scrollToPosition and every ItemEventListener callback, while the grid itself
 * scrolls by adapter position. Focus, click, long-click and voice events from all tab views go to
 * one shared TabItemClickListener, which moves the selection mark through setSelectedTab and
 * forwards flattened indexes to the registered listener.
 */
package com.lanvezo.ott.launcher.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ItemAlignmentFacet
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.SinglePresenterSelector
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.stream.NavPageFlow
import com.lanvezo.ott.data.entity.stream.NavPageFlowGroupBean
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import app.channellist.ItemEventListener
import app.ui.focus.OnVoiceClickListener
import app.ui.focus.VoiceManager
import voice.VoiceResult

class TabGroupHorizontalGridView : HorizontalGridView {

    /**
     * 记录 tab 列表中被选中的 tab
     */
    private var selectedTabView: View? = null

    /**
     * 记录失去焦点之前且获得焦点之后的 tab，用于初始化时获取默认选中及焦点
     */
    var lastFocusTab: NavPageFlow? = null
        private set
    /**
     * Index into tabList, not an adapter position; set by requestChildFocus from the focused
     * view's tag and returned by the getSelectedPosition override.
     */
    private var selectPosition = 0

    /**
     * Null until setTabFocusChangedListener is called; each callback in TabItemClickListener
     * checks it before forwarding.
     */
    private var tabFocusChangedListener: ItemEventListener? = null
    /**
     * One instance serves every tab and group view, so all events end up updating the same
     * selection state on this grid.
     */
    private val tabListener = TabItemClickListener()

    /**
     * 记录焦点item区域
     */
    val focusRect = Rect()

    /**
     * tab 列表所持有的全部元素
     */
    val allTabs = emptyList<NavPageFlowPair>().toMutableList()

    /**
     * tab 列表中的 [NavPageFlow] 元素
     */
    val tabList = emptyList<NavPageFlow>().toMutableList()

    /**
     * [NavPageFlow] 的 code 与其在 [allTabs] 中所在位置的对应关系
     */
    private val tabIndexByCode = emptyMap<String, Int>().toMutableMap()

    /**
     * item height in pixel
     */
    var itemHeight: Int = 0
        private set

    /**
     * text size in pixel
     */
    var textSize: Float = 0F
        private set

    /**
     * item padding in pixel
     */
    var hPadding: Int = 0
        private set

    /**
     * corner image height in pixel
     */
    private var cornerImageHeight: Int = 0

    /**
     * corner image margin in pixel
     */
    private var cornerImageMargin: Int = 0

    /**
     * Positions here match allTabs indexes because setTabs fills both from the same list in the
     * same order.
     */
    private val itemAdapter = ArrayObjectAdapter(TabGroupPresenterSelector())

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null,
                defStyle: Int = -1) : super(context, attrs, defStyle) {
        // Sizes scale from a 1920-pixel-wide layout using integer division; on a 1280-wide screen
        // itemHeight = 66*1280/1920 = 44, textSize = 22, hPadding = 22, cornerImageHeight = 20 and
        // cornerImageMargin = 2 (2.67 truncated). They are set before the adapter is attached, so
        // view holders created later read final values.
        val screenWidth = DisplayUtils.getScreenWidth(context)
        itemHeight = 66 * screenWidth / 1920
        textSize = (34 * screenWidth / 1920).toFloat()
        hPadding = itemHeight / 2
        cornerImageHeight = 30 * screenWidth / 1920
        cornerImageMargin = 4 * screenWidth / 1920

        // The bridge adapter lets the presenters chosen by TabGroupPresenterSelector create and
        // bind the grid's children.
        adapter = ItemBridgeAdapter(itemAdapter)
        setOnChildSelectedListener { _, _, _, _ -> }
    }

    /**
     * Mirrors a view's selected state into fake-bold text; a FocusTabItemView draws its own text,
     * and any other view is searched for its tab_item_title TextView. A null view, or one without
     * that title, is left unchanged. Call it after changing isSelected.
     */
    private fun setViewTextBold(view: View?) {
        if (view is FocusTabItemView) {
            view.paint.isFakeBoldText = view.isSelected
        } else {
            val title = view?.findViewById<View?>(R.id.tab_item_title)
            if (title is TextView) {
                title.paint.isFakeBoldText = view?.isSelected == true
            }
        }
    }


    /**
     * An empty list also unselects the current tab view and forgets lastFocusTab; a non-empty list
     * keeps lastFocusTab, so the tab with the same code gets selected again when it is rebound.
     */
    fun setTabs(tabItems: List<NavPageFlowPair>) {
        if (tabItems.isEmpty()) {
            selectedTabView?.isSelected = false
            setViewTextBold(selectedTabView)
            selectedTabView = null
            lastFocusTab = null
        }
        itemAdapter.clear()
        // allTabs must be filled before the two rebuild calls below, since both read only allTabs.
        allTabs.clear()
        itemAdapter.addAll(0, tabItems)
        allTabs.addAll(tabItems)
        rebuildTabIndexMap()
        rebuildTabList()
        requestLayout()
    }

    fun setTabFocusChangedListener(listener: ItemEventListener) {
        this.tabFocusChangedListener = listener
    }

    /**
     * Searches only the children currently attached to the grid, so a tab scrolled out of view
     * yields null. A child whose tag maps to tabIndex is returned if it is focusable; otherwise
     * its first focusable direct child is returned. A child that does not match but is a ViewGroup
     * has its focusable direct children checked against their own tags. Example: tabs [A,
     * group(B,C), D] flatten to A=0, B=1, C=2, D=3, and asking for 2 skips A's view, then finds
     * C's view inside the group container.
     */
    fun getFocusableChildAt(tabIndex: Int): View? {
        LogUtils.debug(TAG, "getFocusableChildAtTabIndex tabIndex = $tabIndex")
        return (0 until childCount).firstNotNullOfOrNull { i ->
            val v = getChildAt(i)
            var ti = getTabIndex(v)
            LogUtils.debug(TAG, "getFocusableChildAtTabIndex index = $i childView = $v tabChildIndex = $ti")
            when {
                ti == tabIndex -> {
                    LogUtils.debug(TAG, "getFocusableChildAtTabIndex tabChildIndex = $ti index found")
                    if (v.isFocusable) {
                        LogUtils.debug(TAG, "getFocusableChildAtTabIndex childView found")
                        v
                    } else {
                        if (v is ViewGroup && v.childCount > 0) {
                            for (j in 0 until v.childCount) {
                                val childView = v.getChildAt(j)
                                if (childView.isFocusable && ti == tabIndex) {
                                    LogUtils.debug(TAG, "getFocusableChildAtTabIndex tabChildIndex = $ti index found in view group")
                                    LogUtils.debug(TAG, "getFocusableChildAtTabIndex childView found")
                                    logTabTag(childView)
                                    return@firstNotNullOfOrNull childView
                                }
                            }
                        }
                        null
                    }
                }
                v.isFocusable -> {
                    LogUtils.debug(TAG, "getFocusableChildAtTabIndex not found tabChildIndex = ${++ti} child = $v")
                    logTabTag(v)
                    null
                }
                v is ViewGroup -> {
                    for (j in 0 until v.childCount) {
                        val chileView = v.getChildAt(j)
                        if (chileView.isFocusable) {
                            ti = getTabIndex(chileView)
                            LogUtils.debug(TAG, "getFocusableChildAtTabIndex secondChildIndex = $j secondChildView = $chileView tabChildIndex = $ti")
                            if (ti == tabIndex) {
                                LogUtils.debug(TAG, "getFocusableChildAtTabIndex tabChildIndex = $ti index found in view group")
                                LogUtils.debug(TAG, "getFocusableChildAtTabIndex childView found")
                                return@firstNotNullOfOrNull chileView
                            }
                            LogUtils.debug(TAG, "getFocusableChildAtTabIndex not found in view group tabChildIndex = ${++ti}")
                            logTabTag(chileView)
                        }
                    }
                    LogUtils.debug(TAG, "getFocusableChildAtTabIndex not found in view group tab index = $ti")
                    null
                }
                else -> null
            }
        }.also {
            LogUtils.debug(TAG, "getFocusableChildAtTabIndex index = $tabIndex targetView = $it")
        }
    }

    /**
     * Uses equals on the view's tag against tabList; returns -1 for a null view, a null tag or a
     * tag that is not listed.
     */
    fun getTabIndex(view: View?): Int {
        return (if (view?.tag != null) tabList.indexOf(view.tag) else -1).also {
            LogUtils.debug(TAG, "getTabIndex index = $it view = $view")
        }
    }

    /**
     * Returns null instead of throwing for an index outside tabList.
     */
    fun getTabAt(index: Int): NavPageFlow? {
        return tabList.getOrNull(index)
    }

    /**
     * Every flow in a group maps to the group's adapter position; for [A, group(B,C)] this gives
     * A→0, B→1, C→1. A pair with pageFlow set ignores its group, and for a repeated code the later
     * position wins.
     */
    fun rebuildTabIndexMap() {
        tabIndexByCode.clear()
        allTabs.forEachIndexed { i, pair ->
            pair.pageFlow?.let {
                tabIndexByCode[it.code] = i
            } ?: pair.pageFlowGroup?.pageFlows?.forEach {
                tabIndexByCode[it.code] = i
            }
        }
    }

    /**
     * Flattens in the same order as rebuildTabIndexMap; for [A, group(B,C)] tabList becomes [A, B,
     * C].
     */
    fun rebuildTabList() {
        tabList.clear()
        allTabs.forEach { pair ->
            pair.pageFlow?.let {
                tabList.add(it)
            } ?: pair.pageFlowGroup?.pageFlows?.forEach {
                tabList.add(it)
            }
        }
        LogUtils.debug(TAG, "setTabs output tabs = ${tabList.map { it.code }}")
    }

    /**
     * Uses the flattened selectPosition; the rect is emptied when there is no selection or the
     * tab's view is not attached, and otherwise holds the visible part of that view in screen
     * coordinates.
     */
    fun updateFocusRect() {
        val focusedView = if (getSelectedPosition() >= 0) getFocusableChildAt(getSelectedPosition()) else null
        if (focusedView == null) focusRect.setEmpty() else focusedView.getGlobalVisibleRect(focusRect)
    }

    fun logTabTag(view: View?) {
        view?.tag.let { tag ->
            if (tag is NavPageFlow) {
                LogUtils.debug(TAG, "getFocusableChildAtTabIndex tag = ${tag.name} ${tag.code}")
            }
        }
    }

    override fun focusSearch(focused: View?, dir: Int): View? {
        // The listener is told first, and its return value is ignored.
        focusSearchListener?.onFocusSearch(focused, dir)
        var toFocus = super.focusSearch(focused, dir)
        LogUtils.debug(TAG, "focusSearch focused = $focused dir = $dir toFocus = $toFocus")
        if (dir == FOCUS_LEFT) {
            // 向左移入其他分组时，改为落到该分组中最后一个可获焦的子 view
            val parent = toFocus?.parent
            // Applies only when the target sits in a nested container other than this grid and the
            // currently focused view is not inside that container, that is when focus enters a
            // group from its right. Whichever child the default search picked, focus moves to the
            // last focusable child in child order.
            if (parent != this && parent is ViewGroup && parent.indexOfChild(focused) < 0) {
                for (i in parent.childCount - 1 downTo 0) {
                    if (parent.getChildAt(i).isFocusable) {
                        toFocus = parent.getChildAt(i)
                        break
                    }
                }
            }
            LogUtils.debug(TAG, "focusSearch after focused = $focused dir = $dir toFocus = $toFocus")
        }
        return toFocus
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        (focused?.tag as? NavPageFlow)?.let {
            selectPosition = tabList.indexOf(it)
        }
        LogUtils.debug(TAG, "requestChildFocus child = $child focused = $focused mSelectPosition = $selectPosition")
        super.requestChildFocus(child, focused)
    }

    /**
     * 默认选中
     */
    fun setSelectedTab(tab: NavPageFlow) {
        // Only records the tab; no view changes here. Binding later compares codes with it to mark
        // the matching view selected.
        this.lastFocusTab = tab
    }

    /**
     * Moves the selection mark from the previous view to childView and records childView's tag as
     * lastFocusTab. The swap runs when the view or the recorded tab (compared by identity)
     * differs. The second block marks the view selected and bold on every call, so repeated calls
     * for the same view are harmless. A null view does nothing.
     */
    fun setSelectedTab(childView: View?) {
        LogUtils.debug(TAG, "before setSelectedTab $childView")
        childView?.let {
            if (selectedTabView == null || selectedTabView !== childView ||
                childView.tag !== lastFocusTab) {
                selectedTabView?.isSelected = false
                setViewTextBold(selectedTabView)
                selectedTabView = childView
                (childView.tag as? NavPageFlow)?.let { setSelectedTab(it) }
                LogUtils.debug(TAG, "after setSelectedTab ${childView.isSelected} childView = $childView")
            }
        }

        childView?.let {
            LogUtils.debug(TAG, "bindTabBean setSelectedTab childView = $childView")
            it.isSelected = true
            setViewTextBold(it)
        }
    }
    /**
     * Returns the flattened tabList index rather than the grid's adapter position; for [A,
     * group(B,C)] focus on C reports 2 even though the grid sits at adapter position 1.
     */
    override fun getSelectedPosition(): Int = selectPosition

    override fun hasFocus(): Boolean = super.hasFocus().also { LogUtils.debug(TAG, "hasFocus $it mFocused = $focusedChild") }

    override fun focusSearch(direction: Int): View? {
        LogUtils.debug(TAG, "focusSearch dir = $direction")
        return super.focusSearch(direction)
    }
    /**
     * Takes a tabList index, records it as lastFocusTab and scrolls the grid to the adapter
     * position found by code; with [A, group(B,C), D], position 3 scrolls to adapter position 2.
     * An index out of range or a code missing from the map does nothing, and selectPosition is
     * left unchanged.
     */
    override fun scrollToPosition(position: Int) {
        LogUtils.debug(TAG, "scrollToPosition start position = $position")
        tabList.getOrNull(position)?.let {
            setSelectedTab(it)
            val groupPosition = tabIndexByCode[it.code] ?: -1
            LogUtils.debug(TAG, "scrollToPosition final position = $position groupPosition = $groupPosition")
            if (groupPosition >= 0) {
                super.scrollToPosition(groupPosition)
            }
        }
    }

    /**
     * A pair whose group has more than one flow gets the group presenter; a group with zero or one
     * flow, a pair with only pageFlow, or any other item gets the single-tab presenter.
     */
    private inner class TabGroupPresenterSelector : PresenterSelector() {

        private val tabPresenter = SinglePresenterSelector(TabItemPresenter())
        private val groupPresenter = SinglePresenterSelector(TabGroupItemPresenter())

        override fun getPresenter(item: Any?): Presenter {
            val presenter = if (item is NavPageFlowPair) {
                if (item.pageFlowGroup != null) {
                    if ((item.pageFlowGroup?.pageFlows?.size ?: 0) > 1) {
                        groupPresenter.getPresenter(item)
                    } else {
                        // A one-flow group is drawn as a plain tab; TabItemPresenter then binds
                        // that group's first flow.
                        tabPresenter.getPresenter(item.pageFlowGroup?.pageFlows?.getOrNull(0))
                    }
                } else {
                    tabPresenter.getPresenter(item)
                }
            } else {
                tabPresenter.getPresenter(item)
            }
            Log.d(TAG, "getPresenter = $presenter")
            return presenter
        }
    }

    private inner class TabItemPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val view = View.inflate(parent.context, R.layout.launcher_tab_item_layout, null)
            return TabViewHolder(view)
        }

        /**
         * pageFlow is preferred; without one, the group's first flow is used, and an empty group
         * binds null, which clears the view.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            Log.d(TAG, "TabItemPresenter onBindViewHolder viewHolder = $viewHolder item = $item")
            if (viewHolder is TabViewHolder && item is NavPageFlowPair) {
                item.pageFlow?.let {
                    viewHolder.bind(it)
                } ?: item.pageFlowGroup?.let {
                    viewHolder.bind(item.pageFlowGroup?.pageFlows?.getOrNull(0))
                }
            }
        }

        /**
         * Binding null clears tag, selection, bold, text and icon, so a recycled view carries
         * nothing from its previous tab.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            if (viewHolder is TabViewHolder) {
                viewHolder.bind(null)
            }
        }

        /**
         * The whole item view is the focus target and sends focus, click, long-click and, if it
         * implements VoiceManager, voice events to tabListener; the title and icon take the grid's
         * scaled height and text size.
         */
        private inner class TabViewHolder(view: View) : ViewHolder(view) {

            private val titleView = view.findViewById<View>(R.id.tab_item_title) as TextView
            private val iconView = view.findViewById<View>(R.id.tab_item_logo) as ImageView

            init {
                titleView.setPadding(hPadding, 0, hPadding, 0)
                titleView.isSingleLine = true
                titleView.layoutParams.height = itemHeight
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                iconView.layoutParams.height = itemHeight
                
                view.isFocusable = true
                view.isFocusableInTouchMode = true
                view.onFocusChangeListener = tabListener
                view.setOnClickListener(tabListener)
                view.setOnLongClickListener(tabListener)
                if (view is VoiceManager) {
                    (view as VoiceManager).setVoiceClickListener(tabListener)
                }
            }

            /**
             * The default argument reads lastFocusTab at call time. The tag is set first because
             * the listeners, getTabIndex and requestChildFocus identify the tab from it.
             */
            fun bind(tabBean: NavPageFlow?, lastFocusTabCode: String? = lastFocusTab?.code) {
                LogUtils.debug(TAG, "TabViewHolder bindItem tabBean = $tabBean")
                view.tag = tabBean
                if (tabBean == null) {
                    view.isSelected = false
                    setViewTextBold(view)
                    titleView.visibility = View.VISIBLE
                    titleView.text = ""

                    iconView.visibility = View.GONE
                    iconView.setImageDrawable(null)

                    return
                }

                titleView.visibility = View.VISIBLE
                titleView.text = tabBean.name

                iconView.setImageDrawable(null)
                iconView.tag = null
                // The icon is shown only when all three image URLs are non-empty; otherwise the
                // tab shows its title text only.
                if (TextUtils.isEmpty(tabBean.icon)
                    || TextUtils.isEmpty(tabBean.unselectedIcon)
                    || TextUtils.isEmpty(tabBean.selectedIcon)) {
                    iconView.visibility = View.GONE
                } else {
                    iconView.visibility = View.VISIBLE

                    val logoMap = hashMapOf(
                        android.R.attr.state_enabled to tabBean.unselectedIcon,
                        android.R.attr.state_selected to tabBean.selectedIcon,
                        android.R.attr.state_focused to tabBean.icon
                    )
                    // The unselected URL string stored in the tag works as a token, and the
                    // callbacks compare it by identity with the string from this bind. If the
                    // holder is rebound to B before A's image arrives, the tag is B's string or
                    // null, so A's callback leaves B untouched.
                    iconView.tag = tabBean.unselectedIcon
                    ImageUtils.loadStateListDrawable(iconView, logoMap, object :
                        ImageUtils.StateDrawableCallback<Drawable> {
                        // A loaded icon replaces the title; on failure the title, already made
                        // visible above, stays shown.
                        override fun onSuccess(drawable: Drawable) {
                            LogUtils.debug(TAG, "onSourceReady is view tag ${iconView.tag} tab logo map = ${logoMap[android.R.attr.state_enabled]}")
                            if ((iconView.tag != null) && (iconView.tag === logoMap[android.R.attr.state_enabled])) {
                                iconView.setImageDrawable(drawable)
                                titleView.visibility = View.GONE
                            }
                        }

                        override fun onFailure() {
                            LogUtils.debug(TAG, "onSourceFailed")
                            if ((iconView.tag != null) && (iconView.tag === logoMap[android.R.attr.state_enabled])) {
                                titleView.visibility = View.VISIBLE
                            }
                        }
                    }, itemHeight)
                }
                // Rebinding the tab whose code matches lastFocusTab restores its selection mark
                // after recycling or after setTabs.
                if (TextUtils.equals(lastFocusTabCode, tabBean.code)) {
                    setSelectedTab(view)
                }
            }
        }
    }
    private inner class TabGroupItemPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val context = parent.context
            val view = CollapseTabView(context)
            return TabGroupViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            Log.d(TAG, "TabGroupItemPresenter onBindViewHolder viewHolder = $viewHolder item = $item")
            if (viewHolder is TabGroupViewHolder && item is NavPageFlowPair) {
                viewHolder.bindItem(item.pageFlowGroup)
            }
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
            Log.d(TAG, "TabGroupItemPresenter onUnbindViewHolder viewHolder = $viewHolder")
            if (viewHolder is TabGroupViewHolder) {
                viewHolder.bindItem(null)
            }
        }

        /**
         * The group container is not focusable itself, so focus goes to its inner tab views; sizes
         * and all four listeners are passed on to it.
         */
        private inner class TabGroupViewHolder(view: CollapseTabView) : ViewHolder(view) {

            init {
                view.isFocusable = false
                view.isFocusableInTouchMode = false

                view.setItemHeight(itemHeight)
                view.setCollapseScale(20f / 36f)
                view.setConnerImageHeight(cornerImageHeight)
                view.setConnerImageMargin(cornerImageMargin)
                view.setItemPadding(hPadding)
                view.setItemTextSize(textSize)

                view.setOnItemFocusListener(tabListener)
                view.setOnItemClickListener(tabListener)
                view.setOnItemLongClickListener(tabListener)
                view.setOnItemVoiceClickListener(tabListener)
            }

            /**
             * Builds one alignment def per flow, with view ids taken from the container's hashCode
             * plus the flow index. A null bean or empty list sets an empty facet, which replaces
             * any facet from an earlier bind.
             */
            fun bindItem(bean: NavPageFlowGroupBean?) {
                LogUtils.debug(TAG, "TabGroupViewHolder bindItem $bean")
                val alignmentDefs = emptyList<ItemAlignmentFacet.ItemAlignmentDef>().toMutableList()
                bean?.pageFlows?.forEachIndexed { index, _ ->
                    val alignmentDef = ItemAlignmentFacet.ItemAlignmentDef()
                    alignmentDef.setItemAlignmentViewId(view.hashCode() + index)
                    alignmentDefs.add(alignmentDef)
                }
                val facet = ItemAlignmentFacet()
                if (alignmentDefs.isNotEmpty()) {
                    facet.setAlignmentDefs(alignmentDefs.toTypedArray())
                }
                setFacet(ItemAlignmentFacet::class.java, facet)
                (view as? CollapseTabView)?.bindTabGroup(bean, lastFocusTab?.code)
            }
        }
    }

    /**
     * Indexes passed to the listener are tabList positions, or -1 when the view's tag is not
     * listed.
     */
    private inner class TabItemClickListener: View.OnFocusChangeListener, View.OnLongClickListener,
        View.OnClickListener, OnVoiceClickListener {
        /**
         * Selection moves only when focus is gained; focus loss is still reported with hasFocus
         * false, and the view stays marked selected.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            LogUtils.debug(TAG, "onFocusChange focused = $hasFocus tab focus view = $v")
            if (hasFocus) {
                setSelectedTab(v)
            }

            if (tabFocusChangedListener != null && v?.tag is NavPageFlow) {
                tabFocusChangedListener?.onItemSelected(tabList.indexOf(v.tag), hasFocus)
            }
        }

        /**
         * Bolds the title and reports a page change; returning false reports the long press as not
         * handled.
         */
        override fun onLongClick(v: View?): Boolean {
            v?.let {
                if (it is FocusTabItemView) {
                    it.paint.isFakeBoldText = true
                } else {
                    val title = it.findViewById<TextView>(R.id.tab_item_title)
                    title.paint.isFakeBoldText = true
                }
                val tag = it.tag
                if (tag is NavPageFlow) {
                    tabFocusChangedListener?.onPageChanged(tabList.indexOf(tag))
                }
            }
            return false
        }

        /**
         * A click is forwarded as onItemFocus with the tab's index and the clicked view.
         */
        override fun onClick(v: View?) {
            LogUtils.debug(TAG, "onClick v = $v")
            if (tabFocusChangedListener != null && v?.tag is NavPageFlow) {
                tabFocusChangedListener?.onItemFocus(tabList.indexOf(v.tag), v)
            }
        }

        /**
         * Requests focus, then runs the focus-gain path directly, so selection and onItemSelected
         * happen even if the view already had focus. It then forwards the view as a click and
         * always returns a successful text result carrying the keyword.
         */
        override fun onClick(v: View?, keyword: String?, intent: Intent?): VoiceResult {
            LogUtils.debug(TAG, "janedoeTest")
            v?.requestFocus()
            onFocusChange(v, true)
            if (tabFocusChangedListener != null && v != null) {
                tabFocusChangedListener!!.onItemClick(v)
            }
            return VoiceResult.ofText(true, keyword)
        }
    }

    private companion object {
        private const val TAG = "TabGroupView"
    }

    /**
     * Optional; when set, it is notified at the start of every focusSearch(View, Int) call.
     */
    private var focusSearchListener: FocusSearchListener? = null

    fun setOnFocusSearchListener(onFocusSearchListener: FocusSearchListener) {
        focusSearchListener = onFocusSearchListener
    }

    /**
     * The returned view is ignored by focusSearch, so this works only as a notification.
     */
    fun interface FocusSearchListener {
        fun onFocusSearch(focused: View?, direction: Int): View?
    }
}
