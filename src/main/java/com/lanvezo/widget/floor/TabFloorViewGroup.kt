/*
 * Lays out a vertical floor block: an optional title area, then a horizontal strip of tab titles,
 * then an UnScrollFloorView that shows one Floor of the current TabFloorCollection at a time.
 * setFloorCollection stores the collection, sets the title and top padding, and calls refreshTabs,
 * which builds one tab per floor and picks the floor to show. setFloorViewByFloorCode then swaps
 * the floor, selects and centres its tab, and records the choice in the BlockFocusRecorder, so a
 * focus recorder set earlier makes later rebuilds restore the last viewed floor. Focus on a tab
 * switches the floor, and focusSearch moves D-pad focus between the title, the tabs and the floor
 * content.
 */
package com.lanvezo.widget.floor

import launcher.ui.FloorTitleAdapter
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lanvezo.ott.data.entity.floor.BlockFloorTabBean
import com.lanvezo.ott.data.entity.floor.TabFloorCollection
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterFocusScrollView
import com.lanvezo.widget.CenterFocusScrollViewV2
import com.lanvezo.widget.floor.title.AdjustTitleView
import design.DesignConstants
import app.helper.DisplayUtil
import app.event.EventManager
import app.event.EventTarget
import focus.BlockFocusRecorder
import focus.FloorFocusListener
import focus.FocusSearchInterceptor
import cell.FloorCell
import cell.FloorContainer
import content.ProgramProvider
import cell.PageVisibilityInterface
import cell.PositionListener
import app.recommend2.ExtraDataProvider

class TabFloorViewGroup constructor(context: Context) : LinearLayout(context), CenterFocusScrollView.FocusInterceptor, EventTarget, PositionListener, FloorCell, FloorFocusListener, FloorContainer {

    private val tabScrollView: CenterFocusScrollView = CenterFocusScrollViewV2(context)
    val floorView = UnScrollFloorView(context)
    private val titleView = AdjustTitleView(context)
    private var itemFocusListener: OnFocusChangeListener? = null
    private val tabAdapter = FloorTitleAdapter(context)
    private var floorCollection: TabFloorCollection? = null
    private val titleFocusListener = OnFocusChangeListener { view, hasFocus ->
        onTabFocusChange(view, hasFocus)
    }
    private var eventManager: EventManager? = null
    private var focusRecorder: BlockFocusRecorder? = null
    private var currentFloor: Floor? = null
    private val screenWidth = DisplayUtil.getScreenWidth(context)
    private var titleVisible= false
    /**
     * Sizes are scaled from a 1920-wide design with integer division, so a 1280-wide screen gives
     * 48*1280/1920 = 32 here and 53*1280/1920 = 35 for floorTopPadding.
     */
    private var titleTopPadding = 48 * screenWidth / 1920
    private val floorTopPadding = 53 * screenWidth / 1920
    private val titlePadding = 12 * screenWidth / 1920
    private val titleBottomPadding = 12 * screenWidth / 1920
    private val titleImagePaddingBottom = 20 * screenWidth / 1920
    /**
     * Negative lift is applied only to the block at position 0; on a 1280-wide screen
     * -22*1280/1920 truncates toward zero to -14.
     */
    private val titleTopOffset = screenWidth * -22 / 1920
    /**
     * Stays -1 until setPosition is called, so only an explicit 0 gets the first-block offset.
     */
    private var position = -1

    init {
        orientation = LinearLayout.VERTICAL
        // Design padding is expressed against a 3840-wide layout, unlike the 1920 base used
        // elsewhere.
        val paddingLR = DesignConstants.PADDING * screenWidth / 3840
        titleView.setPadding(paddingLR, 0, paddingLR, 0)
        titleView.setTitleViewParams(titleTopPadding, titlePadding, titleBottomPadding)
        titleView.setImagePaddingBottom(titleImagePaddingBottom)
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tabScrollView, LayoutParams(LayoutParams.MATCH_PARENT, tabAdapter.getTabHeight()))
        tabScrollView.setAdapter(tabAdapter)
        tabScrollView.setFocusInterceptor(this)
        tabScrollView.setDividerSize(6 * screenWidth / 1920)
        addView(floorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        tabAdapter.setOnTitleFocusChangeListener(titleFocusListener)
        // Children are not clipped, so tab or floor content may draw outside this group's bounds
        // and padding.
        clipChildren = false
        clipToPadding = false
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    override fun getFloorParent(): ViewGroup {
        return this
    }

    override fun notifyPosition(floorIndex: Int) {
        if (floorView == null) return
        floorView.notifyPosition(floorIndex)
    }

    /**
     * Both arguments are ignored; returns true only if a selected tab exists and accepts focus.
     */
    fun requestDefaultFocus(direction: Int, search: Rect?): Boolean {
        return tabAdapter.getSelectedTitle()?.requestFocus() == true
    }

    override fun dispatch(eventCode: Int, vararg objects: Any?) {
        floorView.dispatch(eventCode, *objects)
    }

    fun findFloorByCode(floorCode: String?): Floor? {
        // With no floor code, or no floor matching it, the first floor is returned; null comes
        // back only when there is no collection or it has no floors.
        val collection = floorCollection ?: return null
        val floors = collection.floors
        if (floors != null && !floors.isEmpty()) {
            var cacheFloor = floors[0]
            if (!TextUtils.isEmpty(floorCode)) {
                for (floor in floors) {
                    // Matching is by substring and the loop does not stop, so the last match wins:
                    // for codes "A1" and "A12" and the query "A1", "A12" is returned.
                    if (floor.code?.contains(floorCode!!) == true)
                        cacheFloor = floor
                }
                return cacheFloor
            }
            return cacheFloor
        }
        return null
    }

    override fun setEventManager(eventManager: EventManager?) {
        this.eventManager = eventManager
        floorView.setEventManager(eventManager)
    }

    override fun getFloorTitleHeight(): Int {
        // Mirrors the top padding set in setFloorCollection: 0 when a title image exists,
        // otherwise floorTopPadding, plus titleTopOffset at position 0, e.g. 53 + (-22) = 31 on a
        // 1920-wide screen.
        val titleHeight = if (!TextUtils.isEmpty(floorCollection?.titleImage)) 0 else if (position == 0) titleTopOffset + floorTopPadding else floorTopPadding
        var height = titleHeight + tabAdapter.getTabHeight()
        height += if (titleView.visibility == View.VISIBLE) {
            titleView.getCurrentFloorTitleHeight()
        } else 0
        return height
    }

    /**
     * Reads position and titleVisible, so setPosition and setTitleVisible must be called first for
     * the padding and the title to come out right.
     */
    fun setFloorCollection(q: TabFloorCollection?) {
        val iconUrl = q?.titleImage
        val title = q?.titleText
        LogUtils.debug(TAG, "bindFloorBean floorIconUrl = $iconUrl floorTitle = $title forceShowTitle = $titleVisible")
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(title)) {
            titleView.visibility = View.GONE
            if (position == 0) {
                setPadding(0, floorTopPadding + titleTopOffset, 0, 0)
            } else {
                setPadding(0, floorTopPadding, 0, 0)
            }
        } else {
            titleView.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(iconUrl)) {
                setPadding(0, 0, 0, 0)
            } else {
                if (position == 0) {
                    setPadding(0, floorTopPadding + titleTopOffset, 0, 0)
                } else {
                    setPadding(0, floorTopPadding, 0, 0)
                }
            }
            titleView.setTitleAndImage(title, iconUrl, null, titleVisible)
        }

        // When entered, the new collection replaces the old one and the tabs are rebuilt, which
        // resets the shown floor to the recorded or first one.
        if (q?.content() != floorCollection?.content() || q != null || floorCollection != null) {
            LogUtils.debug(TAG, "setFloorCollection " + q?.content())
            floorCollection = q
            // Only the first floor's title image height is applied to the shared title view.
            if (floorCollection != null && floorCollection!!.floors != null && !floorCollection!!.floors.isEmpty() && floorCollection!!.floors[0] != null) {
                setTitleImageHeight(floorCollection!!.floors[0].titleImgHeight)
            }
            refreshTabs()
            invalidate()
        }
    }
    fun resetFloorView() {
        floorView.clearFloor()
    }

    fun refreshTabs() {
        val collection = floorCollection
        if (collection != null) {
            val floors = collection.floors
            val blockCode = collection.blockCode
            val tabList = ArrayList<BlockFloorTabBean>()
            if (floors != null) {
                for (floor in floors) {
                    val floorCode = floor.code
                    val title = floor.title
                    // Each floor needs a non-null code and title, and the collection a non-null
                    // blockCode, or the !! operators throw while the tabs are built.
                    val tab = BlockFloorTabBean(blockCode!!, floorCode!!, title!!)
                    tabList.add(tab)
                }
            }
            currentFloor = if (floors != null && !floors.isEmpty()) floors[0] else null
            tabAdapter.setFloorTabs(tabList)
            // Asks the recorder for the floor last shown in this block; null falls back to the
            // first floor in findFloorByCode.
            val floorCode = getFocusFloor()
            setFloorViewByFloorCode(floorCode)
        } else {
            tabAdapter.clearTabs()
            floorView.removeAllViews()
            currentFloor = null
        }
    }

    private fun getFocusFloor(): String? {
        if (focusRecorder != null && floorCollection != null) {
            return focusRecorder!!.getLastFocusFloorCodeByBlockCode(floorCollection!!.blockCode)
        }
        return null
    }

    /**
     * Called both on a rebuild and whenever a tab gains focus, so it must stay cheap when the
     * floor does not change.
     */
    private fun setFloorViewByFloorCode(floorCode: String?) {
        currentFloor = findFloorByCode(floorCode)
        LogUtils.debug(TAG, "setFloorViewByFloorCode $floorCode $currentFloor")
        var oldFloor = floorView.floor
        // Rebinding is skipped when the same floor is requested again, which keeps the focused tab
        // from reloading its content.
        if (currentFloor != null && currentFloor != oldFloor) {
            if (oldFloor != null) {
                LogUtils.debug(TAG, "setFloorViewByFloorCode currentHeight = " + floorView.getMeasuredHeight())
                // one-shot listener: reports a height change after the new floor is laid out
                val changeListener = object : View.OnLayoutChangeListener {

                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        val height = bottom - top
                        val oldHeight = oldBottom - oldTop
                        LogUtils.debug(TAG, "setFloorViewByFloorCode height = $height old height = $oldHeight")
                        if (height != oldHeight) {
                            dispatchEvent3008()
                        }
                        // Removes itself after the first layout pass, so each floor swap reports
                        // at most one height change.
                        removeOnLayoutChangeListener(this)
                    }
                }
                // Only added when a floor was already shown, so the first bind never dispatches
                // the height event.
                addOnLayoutChangeListener(changeListener)
            }
            floorView.setFloorBean(currentFloor)
        }
        // Defaults to the first tab, which stays selected when no tab tag equals floorCode.
        var selectView = tabScrollView.getChildAt(0)
        val childCount = tabScrollView.childCount
        // find the tab view whose tag carries the requested floor code
        for (i in 0..childCount) {
            val child = tabScrollView.getChildAt(i)
            if (child != null) {
                val tag = child.tag
                // Tab matching uses exact equality, unlike the substring match used to pick the
                // floor.
                if (tag is BlockFloorTabBean && tag.tabCode.equals(floorCode)) {
                    selectView = child
                }
            }
        }
        if (selectView != null) {
            tabAdapter.setSelectedTab(selectView)
            tabScrollView.scrollToCenter(selectView)
        }
        // The requested code is recorded as given, even when findFloorByCode fell back to another
        // floor.
        focusRecorder?.recordFloorCodeByBlockCode(floorCode, floorCollection?.blockCode)
    }

    fun dispatchEvent3008() {
        eventManager?.dispatch(3008)
    }

    /**
     * Focus alone switches the floor, so moving across tabs swaps content without a click; the
     * outer item listener is told of the change either way.
     */
    private fun onTabFocusChange(v: View, hasFocus: Boolean) {
        val tag = v.tag
        if (hasFocus && tag is BlockFloorTabBean) {
            LogUtils.debug(TAG, "onTabChangeFocusChangeListener $tag")
            setFloorViewByFloorCode(tag.tabCode)
        }
        itemFocusListener?.onFocusChange(v, hasFocus)
    }

    fun setTitleImageHeight(titleImageHeight: Int) {
        titleView.setImageHeight(titleImageHeight)
    }

    fun setTitleVisible(visible: Boolean) {
        titleVisible = visible
    }

    /**
     * Title DOWN goes to the selected tab; a tab goes DOWN to the first floor child and UP to the
     * title if it is focusable; UP from the floor with nothing above it inside the floor returns
     * to the selected tab.
     */
    override fun focusSearch(focused: View, direction: Int): View? {
        LogUtils.debug(TAG, "focusSearch $direction $focused")
        if (titleView == focused) {
            if (direction == View.FOCUS_DOWN) {
                return tabAdapter.getSelectedTitle()
            }
        } else if (tabScrollView.indexOfChild(focused) >= 0) {
            if (direction == View.FOCUS_DOWN) {
                return floorView.getChildAt(0)
            } else if (direction == View.FOCUS_UP && titleView.isFocusable()) {
                return titleView
            }
        } else if (direction == View.FOCUS_UP) {
            val found = FocusFinder.getInstance().findNextFocus(floorView, focused, View.FOCUS_UP)
            if (found == null) {
                return tabAdapter.getSelectedTitle()
            }
        }
        // LEFT/RIGHT from a direct floor child is searched only inside floorView, so the result
        // may be null at its edges instead of leaving the floor.
        if (floorView.indexOfChild(focused) >= 0) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return FocusFinder.getInstance().findNextFocus(floorView, focused, direction)
            }
        }
        return super.focusSearch(focused, direction)
    }

    fun getLastFocusTab(): View? {
        // A focusable title takes priority over the selected tab as the entry point.
        return if (titleView.isFocusable()) titleView else tabAdapter.getSelectedTitle()
    }

    override fun getFirstFocusView(): View? {
        return getLastFocusTab()
    }

    fun bindFloorListeners(onItemClickListener: OnClickListener, onItemFocusListener: OnFocusChangeListener, programInterface: ProgramProvider, pageVisibilityInterface: PageVisibilityInterface?, jxInterface: ExtraDataProvider) {
        this.itemFocusListener = onItemFocusListener
        floorView.setOnItemClickListener(onItemClickListener)
        // The floor gets this group's own listener, which forwards to the outer listener stored
        // above.
        floorView.setOnItemFocusListener(floorItemFocusListener)
        floorView.setProgramInterface(programInterface)
        floorView.setPageVisibilityInterface(pageVisibilityInterface)
        floorView.setJxDataInterface(jxInterface)
    }

    override fun getFloorViewIndex(): Int {
        return indexOfChild(floorView)
    }

    override fun onTabChanged(visible: Boolean) {
        (floorView ?: return).onTabChanged(visible)
    }

    private val floorItemFocusListener = OnFocusChangeListener { v, hasFocus -> onItemFocusChange(v, hasFocus) }

    private fun onItemFocusChange(v: View, hasFocus: Boolean) {
        itemFocusListener?.onFocusChange(v, hasFocus)
    }

    fun setRoundConnerSize(size: Float) {
        floorView.setRoundConnerSize(size)
    }

    fun setRoundConner(roundConner: Boolean) {
        floorView.setRoundConner(roundConner)
    }

    fun setFocusRecorder(recorder: BlockFocusRecorder) {
        this.focusRecorder = recorder
    }

    fun setFocusSearchInterceptor(interceptor: FocusSearchInterceptor?) {
        floorView.setFocusSearchInterceptor(interceptor)
        tabScrollView.setFocusSearchInterceptor(interceptor)
    }

    /**
     * A tab resolves to its floor by code; a direct child of floorView, or a child of one,
     * resolves to the floor currently shown; anything else gives null.
     */
    fun getFloorByChildView(childView: View): Floor? {
        if (tabScrollView.indexOfChild(childView) >= 0 && childView.tag is BlockFloorTabBean) {
            val tabTag = childView.tag
            return findFloorByCode((tabTag as BlockFloorTabBean).tabCode)
        } else if (floorView.indexOfChild(childView) >= 0) {
            return floorView.floor
        } else if (childView.parent is View && floorView.indexOfChild(childView.parent as View) >= 0) {
            return floorView.floor
        }
        return null
    }

    fun setFloorEnabled(enabled: Boolean) {
        floorView.setStreamVideoEnabled(enabled)
    }

    /**
     * Floor content is checked before tabs and tabs before the title, so the deepest active area
     * is reported.
     */
    override fun getFocusedChild(): View? {
        return when {
            floorView.getFocusedChild() != null -> floorView.getFocusedChild()
            tabScrollView.getFocusedChild() != null -> tabScrollView.getFocusedChild()
            titleView.isFocused() -> titleView
            else -> super.getFocusedChild()
        }
    }

    companion object {
        private const val TAG = "TabFloorViewGroup"
    }

}
