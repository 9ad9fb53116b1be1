/*
 * Shows the user's bookmarks, favorites, schedules and stars as a vertical stack of leanback rows.
 * Row 0 holds the tabs and row 1 the sub-types, which the star tab lacks; six-card rows and a
 * trailing divider follow, or, when a tab has no data, an empty title and a recommendation row.
 * Selecting a tab or sub-type calls getFirstDatas or getSubTabData, which read UserDataRepository
 * and feed dealRecommendData; that ends in bindAllTimeSeperateData or bindAllOnlySeperateData, and
 * each bind drops its result if firstSelectCategory or secondSelectCategory changed while it was
 * loading. After rows are laid out, collectVisibleData requests EPG details for the visible cards
 * and refreshAfterGetEpgProgram patches them in. Focus is steered by a layout-manager interceptor,
 * by voice page commands, and by one-shot layout or scroll listeners that wait for leanback to
 * create the row views.
 */
package com.lanvezo.ott.uniform.valtaria.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.DividerRow
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView

import app.countdown2.ShakeFocusUtil
import app.content.ContentItem
import app.content.TimeInfo
import app.mode.ModeProxy
import app.order.OttDataManager
import app.shine.view.ItemViewCreator
import app.shine.view.UpdateScheduleToast
import app.time.DateUtils
import app.tvui.TextPresenter
import app.tvui.TitledRow
import app.userdata.ProgramCache
import app.userdata.UserDataRepository
import exposure.util.ExposureUtils
import valtaria.item.ValtaRiaDataWrapper
import valtaria.item.ValtaRiaItemPresenter
import valtaria.item.ValtaRiaRecommendPresenter
import valtaria.presenter.ActionPresenter
import valtaria.presenter.ActionRow
import valtaria.presenter.CategoryRowPresenter
import valtaria.presenter.OnItemSelectListener
import valtaria.row.ValtaRiaListRow
import valtaria.row.ValtaRiaRowPresenter
import presenters.IconTextPresenter
import presenters.LineTextPresenter
import ui.dialog.HistoryFavDialog
import voice.VoiceResult
import app.voice.command.VoiceDetailListener

import com.lanvezo.ott.aspectj.acquision.pointcuts.AiRecommendClickAspect
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.annotation.AiRecommendClick
import com.lanvezo.ott.data.annotation.CustomValtaRiaAnnotation
import com.lanvezo.ott.data.annotation.custom.ThirdAiRecommendClick
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramList
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.RecommendProgram
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.data.BaseDao
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Schedule
import com.lanvezo.ott.proxy.data.Star
import com.lanvezo.ott.proxy.data.UpdateSchedule
import com.lanvezo.ott.ui.utils.AiRecommendUtils
import com.lanvezo.ott.ui.utils.DialogFacade
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.uniform.valtaria.views.VoiceFrameLayout
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.OemUtils
import com.lanvezo.ott.utils.OnlineVideoUriUtil
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.widget.CenterRecyclerView
import com.lanvezo.widget.leakback.FixedLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import org.aspectj.runtime.reflect.Factory

/**
 * Passes itself to the row and card presenters and to HistoryFavDialog; onClick handles that
 * dialog's two delete buttons by view id, and onItemClicked handles card and recommendation
 * clicks.
 */
class ValtaRiaFragment : Fragment(), OnItemViewClickedListener, View.OnClickListener {

    /**
     * Every getChildAt and indexOfChild on this grid counts the row views attached right now, not
     * adapter positions, so index-based code below only works while the rows it expects are on
     * screen.
     */
    lateinit var mVerticalGridView: CenterRecyclerView
    private lateinit var deleteConfirmDialog: HistoryFavDialog
    /**
     * True after the user picks one-by-one delete, so that card clicks delete instead of opening.
     * Cleared by resetDeleteMode, and forced off on the favorites tab by setDeleteTip when
     * favorites may not be deleted.
     */
    private var deleteMode: Boolean = false
    private val dataManager = UserDataRepository()
    private lateinit var mPresenterSelector: PresenterSelector
    private lateinit var mAdapter: ArrayObjectAdapter
    /**
     * Card to refocus after returning from an opened item. first is the vertical selected
     * position, later read as a child index, and second is the card's index in its row. It is set
     * on every click outside delete mode and cleared when the user moves along a category row or
     * after a successful in-place restore.
     */
    private var lastFocus: Pair<Int, Int>? = null
    /**
     * Adapter position that scrollListener keeps trying to focus after a scroll started in code.
     */
    private var nextPos: Int = 0

    //第一级tab的数据
    @JvmField
    var firstSelectCategory: Int = 0

    //第二季tab的数据
    @JvmField
    var secondSelectCategory: String = ""
    /**
     * Pending EPG detail request; each collectVisibleData call that has cards to ask for disposes
     * it and replaces it.
     */
    private var epgDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Module setting read in onCreate; only the value "1" lets favorites be deleted.
     */
    private lateinit var allowDeleteFavorite: String
    /**
     * Whether getFirstDatas still has to run the one-time schedule comparison when the schedule
     * tab loads.
     */
    private var needUpdateSchedule = true
    private var getHotRecommendDispose: io.reactivex.disposables.Disposable? = null
    private var updateContentTypeDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Bridges the leanback row adapter to the RecyclerView; updateAdapter gives it mAdapter and
     * the presenter selector.
     */
    private val mBridgeAdapter = ItemBridgeAdapter()
    /**
     * Adapter positions of the sub-type row and of the first card row, set to 1 and 2 in onCreate.
     * The star tab has no sub-type row, which getNormalIndex accounts for.
     */
    private var SECOND_CATEGORY_INDEX = 0
    private var NORMAL_INDEX = 0


    companion object {
        private const val TAG = "ValtaRiaFragment"
        //第一种tab
        private const val FIRST_CATEGORY = 0
        /**
         * Static join-point descriptor for dealRecommendClick, built once with AspectJ's Factory;
         * dealRecommendClick combines it with the live arguments for each report.
         */
        private val recommendClickJoinPoint = Factory("ValtaRiaFragment.kt", ValtaRiaFragment::class.java).run { makeSJP("method-execution", makeMethodSig("12", "dealRecommendClick", "com.lanvezo.ott.uniform.valtaria.fragment.ValtaRiaFragment", "com.lanvezo.ott.data.entity.stream.Program:java.util.List", "program:mCacheRecommendData", "", "void"), 583) }
    }


    //第一种tab的数据缓存
    private val firstCategoryRecommendCache = mutableListOf<BaseDatabaseEntity>()

    //第二种tab的数据缓存
    private val secondTypeList = mutableListOf<String>()

    //推荐区的数据缓存， 收藏、历史、明星无数据，展示推荐
    private var mCacheRecommendData: List<Program>? = null

    //更新计划第二季tab的内容类型
    private val scheduleContentTypes: MutableMap<String, MutableList<String>> = LinkedHashMap()

    //历史追看的时间选取
    private val timeList = mutableListOf(TimeInfo(), TimeInfo(), TimeInfo())


    // 焦点查找拦截：上下键在一级、二级分类行之间跳转，左右到边界时抖动提示
    private val mFocusInterceptLister = ItemViewCreator { layoutManager, focused, direction ->
        when (direction) {
            // Up from attached child 1 returns to the current tab, and Up from child
            // SECOND_CATEGORY_INDEX + 1 goes to the selected sub-type. Both skip FocusFinder,
            // which might otherwise pick whichever item is nearest on screen. This only matches
            // the intended rows while the top rows are attached.
            View.FOCUS_UP -> {
                if (mVerticalGridView.indexOfChild(mVerticalGridView.focusedChild) == 1) {
                    return@ItemViewCreator focusToFirstCategory()
                } else if (mVerticalGridView.indexOfChild(mVerticalGridView.focusedChild) == SECOND_CATEGORY_INDEX + 1) {
                    if (mVerticalGridView.childCount > SECOND_CATEGORY_INDEX) {
                        return@ItemViewCreator focusToSecondCategory()
                    }
                }
            }
            // Before focus leaves a category row downward, the focused item's index is recorded in
            // CategoryRowPresenter under the row's tag and in that row's ActionPresenter. The tag
            // is 1000 for the tab row and 2000 for the sub-type row, the same values passed to
            // ActionRow.
            View.FOCUS_DOWN -> {
                val group = focused.parent as ViewGroup
                LogUtils.debug(TAG, "record  pos $group")
                // Row 0 is always the tab ActionRow, so its presenter is the CategoryRowPresenter
                // registered in setupUI and the cast holds.
                val categoryRowPresenter = mPresenterSelector.getPresenter(mAdapter.get(0)) as CategoryRowPresenter
                if (group is HorizontalGridView) {
                    LogUtils.debug(TAG, "record  pos ")
                    if (mVerticalGridView.indexOfChild(getTrueParent(focused)) == 0) {
                        LogUtils.debug(TAG, "record first pos " + group.indexOfChild(focused))
                        // From the tab row, Down goes straight to the sub-type row's selected
                        // entry whenever at least two rows are attached.
                        categoryRowPresenter.putSelectedPosition(group.indexOfChild(focused), 1000)

                        (mAdapter.get(0) as? ActionRow)?.let {
                            val selector = it.actionAdapter.presenterSelector
                            if (selector is ActionPresenter) {
                                selector.firstPresenter.setSelectedId(group.indexOfChild(focused))
                            }
                        }
                        if (mVerticalGridView.childCount > SECOND_CATEGORY_INDEX) {
                            return@ItemViewCreator focusToSecondCategory()
                        }
                    } else if (mVerticalGridView.indexOfChild(getTrueParent(focused)) == SECOND_CATEGORY_INDEX) {
                        LogUtils.debug(TAG, "record second pos " + group.indexOfChild(focused))
                        categoryRowPresenter.putSelectedPosition(group.indexOfChild(focused), 2000)

                        (mAdapter.get(SECOND_CATEGORY_INDEX) as? ActionRow)?.let {
                            val selector = it.actionAdapter.presenterSelector
                            if (selector is ActionPresenter) {
                                selector.secondPresenter.setSelectedTitle(secondSelectCategory)
                            }
                        }
                    }
                }
            }
        }

        // The generic part turns moves past an edge into a shake and keeps focus in place. In a
        // row of 6 cards, Right on position 5 finds 5 + 1 >= 6, shakes and returns the focused
        // view; Left on position 0 does the same.
        val pos = layoutManager.getPosition(focused!!)
        val itemCount = layoutManager.itemCount
        var next: View? = null
        when (direction) {
            View.FOCUS_LEFT -> if (pos >= 0 && (pos - 1 < 0 || pos - 1 >= itemCount)) {
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT)
                next = focused
            }
            View.FOCUS_RIGHT -> if (pos + 1 < 0 || pos + 1 >= itemCount) {
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT)
                next = focused
            }
            // Down searches the whole vertical grid, not only this row, so it can land in the next
            // row; when no row lies below, the view shakes and keeps focus.
            View.FOCUS_DOWN -> {
                next = FocusFinder.getInstance().findNextFocus(mVerticalGridView, focused, View.FOCUS_DOWN)
                if (next == null) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN)
                    next = focused
                }
            }
            View.FOCUS_UP -> next = FocusFinder.getInstance().findNextFocus(mVerticalGridView, focused, View.FOCUS_UP) ?: focused
        }
        next
    }


    /**
     * Handles selection in both category rows. The hasFocus checks mean that selection set in
     * code, such as setSelectedPosition in focusToSecondCategory or resetSecondCategorySelection,
     * loads nothing while the row lacks focus. Only a move made inside a focused row triggers a
     * reload.
     */
    private val mCategoryFocusChangeListener = object : OnItemSelectListener {
        override fun onItemSelected(parent: ViewGroup, itemView: View, pos: Int) {
            if (parent is HorizontalGridView) {
                // Clears the highlight on every item of the row before marking the new one, so a
                // single item shows as selected.
                parent.dispatchSetSelected(false)
                itemView.isSelected = true
                if (parent.hasFocus() && parent.tag is Int) {
                    if (1000 == parent.tag) {
                        LogUtils.debug(TAG, "clear second tab  ")
                        lastFocus = null
                        // Moving along the tab row drops the restore target and both caches, so
                        // the next bind cannot be skipped by sameContent or sameType. Data is
                        // reloaded only when the tab actually changed, and the sub-type then
                        // resets to the all label.
                        resetCache()
                        if (firstSelectCategory != pos) {
                            firstSelectCategory = pos
                            secondSelectCategory = resources.getString(R.string.all)
                            getFirstDatas()
                        }
                        return
                    }
                }


                if (parent.hasFocus() && parent.tag is Int) {
                    if (2000 == parent.tag) {
                        LogUtils.debug(TAG, "begin request tab data...")
                        lastFocus = null
                        // The sub-type label is read from the Action's label2, the same field that
                        // updateSecondTypeSize and checkIfEmptyWhenDelete match on, so labels must
                        // be unique within the row.
                        val contentItem = itemView.tag
                        if (contentItem is Action) {
                            secondSelectCategory = contentItem.label2.toString()
                            getSubTabData(contentItem.label2.toString(), false)
                        }

                        (mAdapter.get(SECOND_CATEGORY_INDEX) as? ActionRow)?.let {
                            val selector = it.actionAdapter.presenterSelector
                            if (selector is ActionPresenter) {
                                selector.secondPresenter.setSelectedTitle(secondSelectCategory)
                            }
                        }

                    }
                }

            }
        }

    }

    /**
     * Each time the tab row gains focus, setDeleteTip re-applies the delete hint visibility for
     * the current tab.
     */
    private val mCategoryFirstFocusChangeListner = View.OnFocusChangeListener { v, hasFocus ->
        LogUtils.debug(TAG, "mCategoryFirstFocusChangeListner onfocuschange $v")
        if (hasFocus) {
            setDeleteTip()
        }

    }

    private val mCategorySecondFocusChangeListner = View.OnFocusChangeListener { v, hasFocus ->
        LogUtils.debug(TAG, "mCategorySecondFocusChangeListner onfocuschange $v")
    }

    /**
     * Voice paging for VoiceFrameLayout. Each handler starts from a not-supported result and
     * replaces only its feedback text. It records the category selections first, because scrolling
     * can take the category rows off screen. When canScrollVertically shows the grid is already at
     * that end, it reports that there is no next or previous page.
     */
    private val voicePageListener = object : VoiceDetailListener {
        override fun onVoiceShowDetail(): VoiceResult {
            LogUtils.debug(TAG, "onVoiceLast")
            val result = VoiceResult.ofResId(true, com.lanvezo.ott.baseservices.qcxj.R.string.voice_command_not_support)
            if (mVerticalGridView.canScrollVertically(1)) {

                recordCategoryPosOnVoice()

                // Targets the last content row, just above the trailing DividerRow: with rows 0 to
                // 6 and the divider at 6, nextPos is 5. That row may not be attached yet, so
                // scrollListener retries focus on each scroll callback until requestChildFocus
                // succeeds.
                nextPos = mAdapter.size() - 2
                mVerticalGridView.scrollToPosition(nextPos)
                mVerticalGridView.addOnScrollListener(scrollListener)
                result.setFeedbackFromRes(com.lanvezo.ott.baseservices.qcxj.R.string.voice_command_last_page_feedback)
            } else {
                result.setFeedbackFromRes(com.lanvezo.ott.baseservices.qcxj.R.string.voice_no_next_page)
            }
            return result
        }

        override fun onVoiceHideDetail(): VoiceResult {
            LogUtils.debug(TAG, "onVoiceFirst")
            val result = VoiceResult.ofResId(true, com.lanvezo.ott.baseservices.qcxj.R.string.voice_command_not_support)
            if (mVerticalGridView.canScrollVertically(-1)) {

                recordCategoryPosOnVoice()
                // FIRST_CATEGORY is 0 and serves here as the adapter position of the tab row.
                nextPos = FIRST_CATEGORY
                mVerticalGridView.scrollToPosition(nextPos)
                mVerticalGridView.addOnScrollListener(scrollListener)
                result.setFeedbackFromRes(com.lanvezo.ott.baseservices.qcxj.R.string.voice_command_first_page_feedback)
            } else {
                result.setFeedbackFromRes(com.lanvezo.ott.baseservices.qcxj.R.string.voice_no_prev_page)
            }
            return result
        }

        override fun onVoicePageNext(): VoiceResult {
            LogUtils.debug(TAG, "onVoicePageNext")
            val result = VoiceResult.ofResId(true, com.lanvezo.ott.baseservices.qcxj.R.string.voice_command_not_support)
            if (mVerticalGridView.canScrollVertically(1)) {

                recordCategoryPosOnVoice()

                // Moves focus one row down from whatever view the activity currently has focused.
                // If FocusFinder finds nothing, focus stays put but the next-page feedback is
                // still returned.
                val next = FocusFinder.getInstance().findNextFocus(mVerticalGridView, requireActivity().currentFocus, View.FOCUS_DOWN)
                next?.requestFocus()
                result.setFeedbackFromRes(com.lanvezo.ott.baseservices.qcxj.R.string.voice_command_next_page_feedback)
            } else {
                result.setFeedbackFromRes(com.lanvezo.ott.baseservices.qcxj.R.string.voice_no_next_page)
            }
            return result
        }

        override fun onVoicePagePrev(): VoiceResult {
            LogUtils.debug(TAG, "onVoicePagePrev")
            val result = VoiceResult.ofResId(true, com.lanvezo.ott.baseservices.qcxj.R.string.voice_command_not_support)
            if (mVerticalGridView.canScrollVertically(-1)) {

                recordCategoryPosOnVoice()

                val next = FocusFinder.getInstance().findNextFocus(mVerticalGridView, requireActivity().currentFocus, View.FOCUS_UP)
                next?.requestFocus()
                result.setFeedbackFromRes(com.lanvezo.ott.baseservices.qcxj.R.string.voice_command_prev_page_feedback)
            } else {
                result.setFeedbackFromRes(com.lanvezo.ott.baseservices.qcxj.R.string.voice_no_prev_page)
            }
            return result
        }
    }


    /**
     * Reads the starting tab from the "index" argument, 0 when absent, and whether the one-time
     * schedule check should run from "updateSchedule", true when absent. A missing favorites
     * delete setting counts as "1".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firstSelectCategory = arguments?.getInt("index") ?: FIRST_CATEGORY
        secondSelectCategory = resources.getString(R.string.all)
        needUpdateSchedule = arguments?.getBoolean("updateSchedule", true) ?: true
        allowDeleteFavorite = AuthenProxy.getInstance().getLocalModuleService("TM_VALTARIA_FAVORITE_ALLOW_DELETE") ?: "1"
        SECOND_CATEGORY_INDEX = 1
        NORMAL_INDEX = SECOND_CATEGORY_INDEX + 1

        LogUtils.debug(TAG, "oncreate index =$allowDeleteFavorite")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a VoiceFrameLayout, or the cast below throws; its R.id.root
        // child is the vertical grid that every other method addresses.
        val view: View = inflater.inflate(com.lanvezo.ott.baseservices.qcxj.R.layout.layout, container, false)
        view.background = ImageUtils.getTintedDrawable(R.drawable.history_fav_bg)
        mVerticalGridView = view.findViewById<View>(com.lanvezo.ott.baseservices.qcxj.R.id.root) as CenterRecyclerView
        val layout = view as VoiceFrameLayout
        layout.voicePageListener = voicePageListener
        val layoutManager = CenterRecyclerView.CenterLinearLayoutManager(layout.context)
        // With the interceptor on the layout manager, mFocusInterceptLister decides every focus
        // search inside the grid. setupUI gives the same instance to CategoryRowPresenter.
        layoutManager.focusInterceptor = mFocusInterceptLister
        mVerticalGridView.layoutManager = layoutManager
        mVerticalGridView.setCenterFocus(true)
        // Only the scroll listener that fetches EPG details is attached here; presenters and
        // adapters come later, from setupUI in onViewCreated.
        setupListeners()

        return view
    }

    override fun onDestroy() {
        // ProgramCache is reached statically, so clearing it also empties it for any other reader.
        // The three disposals stop pending callbacks that would otherwise touch this fragment's
        // rows after destruction.
        resetEpgProgramCache()
        epgDisposable?.dispose()
        getHotRecommendDispose?.dispose()
        updateContentTypeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the row adapter of the old view; setupUI builds a fresh one for the next view.
        mAdapter.clear()
    }

    /**
     * Public key hook that returns true when it consumes the key. Menu always starts the delete
     * flow but returns false. Back first leaves delete mode, otherwise scrolls back to row 0 and
     * refocuses the grid after that layout; only when row 0 is already selected does it return
     * false and let the key go on.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> dealDeleteClick()

            KeyEvent.KEYCODE_BACK -> {
                LogUtils.debug(TAG, "mVerticalGridView.getSelectedPosition()=" + mVerticalGridView.selectedPosition)
                if (deleteMode) {
                    resetDeleteMode()
                    return true
                } else if (mVerticalGridView.selectedPosition != 0) {
                    mVerticalGridView.scrollToPosition(0)
                    mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            mVerticalGridView.requestFocus()
                            mVerticalGridView.removeOnLayoutChangeListener(this)
                        }
                    })
                    return true
                }
            }
            // Up pressed while the selected tab item has focus also opens the delete flow and
            // consumes the key; from anywhere else Up is left to normal focus handling.
            KeyEvent.KEYCODE_DPAD_UP -> {
                val view = focusToFirstCategory()
                if (view != null && view.hasFocus()) {
                    dealDeleteClick()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rebuilds the time buckets first, because dealRecommendData sorts history and stars by them.
     * Stars always reload in full, and so does the first resume, when only the tab row exists, and
     * a return from a card opened under the all sub-type. Otherwise the sub-type list is fetched
     * again: unchanged types refresh only the selected sub-type, while changed types reset to all
     * and rebuild the tab. Each callback ignores its result if the tab changed meanwhile, and
     * errors are dropped.
     */
    override fun onResume() {
        super.onResume()

        initTimeTable()

        LogUtils.debug(TAG, "------------onResume $secondSelectCategory ")


        if (firstSelectCategory == 3) {
            getFirstDatas()
        } else {
            if (mAdapter.size() > 1
                    && !(resources.getString(R.string.all) == secondSelectCategory && lastFocus != null)) {

                when (firstSelectCategory) {

                    0 -> dataManager.getBookmarkTypes().subscribe(
                                    { secondTypes ->
                                        if (firstSelectCategory == 0) {
                                            if (sameType(secondTypes, secondTypeList)) {
                                                //刷新列表数据
                                                LogUtils.debug(TAG, "sametype just refresh subdata")
                                                getSubTabData(secondSelectCategory, false)
                                            } else {
                                                LogUtils.debug(TAG, "not sametype ")
                                                secondSelectCategory = resources.getString(R.string.all)
                                                getFirstHistoryAsync()
                                            }
                                        }
                                    },
                                    { throwable -> }
                            )

                    1 -> dataManager.getFavoriteTypes()
                            .subscribe(
                                    { secondTypes ->
                                        if (1 == firstSelectCategory) {
                                            if (sameType(secondTypes, secondTypeList)) {
                                                //刷新列表数据
                                                LogUtils.debug(TAG, "sametype just refresh subdata")
                                                getSubTabData(secondSelectCategory, false)
                                            } else {
                                                LogUtils.debug(TAG, "not sametype ")
                                                secondSelectCategory = resources.getString(R.string.all)
                                                getFirstFavoriteAsync()
                                            }
                                        }
                                    },
                                    { throwable -> }
                            )

                    2 ->
                        dataManager.getScheduleTypes()
                                .subscribe(
                                        { secondTypes ->
                                            if (firstSelectCategory == 2) {
                                                // Schedule types are compared after mapping raw
                                                // types to display names, because the schedule
                                                // sub-type row lists names and not raw types.
                                                if (sameType(secondTypes, scheduleContentTypes)) {
                                                    //刷新列表数据
                                                    LogUtils.debug(TAG, "sametype just refresh subdata")
                                                    getSubTabData(secondSelectCategory, false)
                                                } else {
                                                    LogUtils.debug(TAG, "not sametype ")
                                                    secondSelectCategory = resources.getString(R.string.all)
                                                    getFirstScheduleAsync()
                                                }
                                            }
                                        },
                                        { throwable -> }
                                )

                }
            } else {
                getFirstDatas()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    /**
     * Buttons of HistoryFavDialog, which dealDeleteClick creates with this fragment as its click
     * listener.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == com.lanvezo.ott.baseservices.qcxj.R.id.btn_delete_one_by_one) {
            onDeleteOneClicked()
        } else if (id == com.lanvezo.ott.baseservices.qcxj.R.id.btn_delete_all) {
            onDeleteAllClicked()
        }
    }

    /**
     * Public tab switch that only records the new index and focuses that tab's view when row 0 is
     * attached; nothing in this method loads data.
     */
    fun setSelectIndex(selectIndex: Int) {
        if (firstSelectCategory != selectIndex) {
            firstSelectCategory = selectIndex
            val next = focusToFirstCategory()
            next?.requestFocus()
        }
    }

    /**
     * Restores focus to the card saved in lastFocus. The saved vertical position is used as a
     * child index, and the card is looked up inside the row's last child, which must be a
     * FixedLayout. Nothing happens when that row or card is not attached. Its only caller,
     * dealLastFocus, checks lastFocus for null first.
     */
    private fun tryDealLastFocusInner() {
        if (mVerticalGridView.childCount > lastFocus!!.first) {
            val rowView = mVerticalGridView.getChildAt(lastFocus!!.first)
            if (rowView is ViewGroup) {
                val fixedLayout = rowView.getChildAt(rowView.childCount - 1)
                if (fixedLayout is FixedLayout) {
                    LogUtils.debug(TAG, "dealLastFocusInner--child0=" + fixedLayout + ", childsize=" + fixedLayout.childCount)

                    if (fixedLayout.childCount > (lastFocus?.second ?: 0)) {
                        fixedLayout.getChildAt(lastFocus?.second ?: 0)?.requestFocus()
                    }
                }
            }
        }
    }

    // 点击上报由切面完成
    @AiRecommendClick(scene = "10")
    @ThirdAiRecommendClick
    private fun dealRecommendClick(program: Program, mCacheRecommendData: List<Program>?) {
        // Builds a join point from recommendClickJoinPoint with this program and the cached
        // recommendation list as arguments and hands it to AiRecommendClickAspect; the method has
        // no other effect.
        AiRecommendClickAspect.aspectOf().reportRecommendClick(Factory.makeJP(recommendClickJoinPoint, this, this, program, mCacheRecommendData))
    }

    private fun showFullScreenLoading() {
        // Shown by every get*Async loader and by onDeleteAllClicked. It is hidden by the bind
        // methods, by refreshEmptyUI or by the unchanged-content branches, so any new path that
        // shows it must reach one of those.
        DialogFacade.getInstance().showProgress(activity)
    }

    private fun hideFullScreenLoading() {
        DialogFacade.getInstance().dismiss()
    }

    private fun setupListeners() {
        mVerticalGridView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                LogUtils.debug(TAG, "======" + mVerticalGridView.getFirstVisiblePosition() + " to " + mVerticalGridView.getLastVisiblePosition())
                // Only an idle scroll triggers an EPG fetch, so a long fling asks once, for the
                // rows where it stops, and not for each row passed.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {

                    // A negative first position is skipped; there is no range to collect then.
                    if (mVerticalGridView.getFirstVisiblePosition() >= 0) {
                        collectVisibleData(mVerticalGridView.getFirstVisiblePosition(), mVerticalGridView.getLastVisiblePosition())
                    }
                }
            }
        })
    }

    /**
     * Starts at the first ValtaRiaListRow and covers at most three rows, clamped to the adapter. For
     * example, rows 2..7 in a 9-row adapter give 2..4. With no such row, the range starts at 0.
     */
    private fun collectVisibleData() {
        var firstRow = 0
        for (i in 0 until mAdapter.size()) {
            if (mAdapter.get(i) is ValtaRiaListRow) {
                firstRow = i
                break
            }
        }
        collectVisibleData(firstRow, Math.min(firstRow + 2, mAdapter.size() - 1))
    }

    /**
     * Gathers the cards of rows first to last, keeps those without a ProgramCache entry and asks
     * for their details in one request. Any request still in flight is replaced, so only the
     * newest range is refreshed. Bounds are clamped: (-1, 12) with 9 rows becomes (0, 8).
     */
    private fun collectVisibleData(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        val historyFavDataWrapers = ArrayList<ValtaRiaDataWrapper>()
        LogUtils.debug(TAG, "collectVisibleData from $firstVisiblePosition to $lastVisiblePosition")
        var firstVisiblePosition = firstVisiblePosition
        var lastVisiblePosition = lastVisiblePosition
        firstVisiblePosition = Math.max(0, firstVisiblePosition)
        val count = mAdapter.size()
        lastVisiblePosition = Math.max(0, Math.min(lastVisiblePosition, count - 1))

        // empty
        if (isEmptyUI) {
            // In the empty state the rows hold Program items from bindRecommendData, not the
            // ValtaRiaDataWrapper cards that the cast in the loop below expects, so collection
            // stops here.
            return
        }

        if (firstVisiblePosition <= lastVisiblePosition) {
            var i = firstVisiblePosition
            // Walks rows from the first to the last position inclusive; rows that are not ListRows
            // add nothing.
            while (true) {
                val item = mAdapter.get(i)
                if (item is ListRow) {
                    val listRowAdapter = item.adapter
                    val count = listRowAdapter.size()
                    for (j in 0 until count) {
                        historyFavDataWrapers.add(listRowAdapter.get(j) as ValtaRiaDataWrapper)
                    }
                }

                if (i == lastVisiblePosition) {
                    break
                }
                i++
            }
        }

        // if every epg data has been fetched, skip this round of requesting
        val cmsidFilter = AuthenProxy.getInstance().getLocalModuleService("TM_BESTV_COND_FILTER_CMSIDS")
        LogUtils.debug(TAG, "FilterVisibleData cmsidFilter $cmsidFilter")
        val params = ArrayList<CategoryProgramParam>()
        for (visibleFav in historyFavDataWrapers) {
            if (ProgramCache.getProgram(visibleFav.hashCode()) == null) {
                LogUtils.debug(TAG, "FilterVisibleData" +
                        "  cmsId=" + visibleFav.entity.cmsId +
                        " itemTitle=" + visibleFav.entity.itemTitle +
                        " itemCode:" + visibleFav.entity.itemCode)

                // With a filter configured, a card whose cmsId is set is requested only when that
                // cmsId is one of the "|"-separated values, so "a|b" keeps cmsIds a and b. Cards
                // without a cmsId are always requested, and so is every card when the filter is
                // empty or missing. Kotlin's split with a String delimiter treats "|" literally,
                // not as a regex.
                if (!TextUtils.isEmpty(visibleFav.entity.cmsId) &&
                        !TextUtils.isEmpty(cmsidFilter)) {

                    if (cmsidFilter.split("|").toSet().contains(visibleFav.entity.cmsId)) {
                        params.add(CategoryProgramParam(visibleFav.entity.categoryCode
                                ?: "", visibleFav.entity.itemCode ?: ""))
                    }
                } else {
                    params.add(CategoryProgramParam(visibleFav.entity.categoryCode
                            ?: "", visibleFav.entity.itemCode ?: ""))
                }
            }
        }

        LogUtils.debug(TAG, "FilterVisibleData size=${params.size}")

        // With nothing to ask for, any earlier request is left running.
        if (params.isEmpty()) {
            return
        }

        // Disposing first means an answer for an older range cannot arrive after the newer request
        // is made.
        epgDisposable?.dispose()
        epgDisposable = dataManager.requestProgramList(params,
                object : UserDataRepository.ProgramListCallback {
                    override fun onSuccess(categroyProgramList: com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList?) {
                        // The EPG details keyed by itemCode, as the cards' programs.
                        val programs = HashMap<String, com.lanvezo.ott.data.entity.onlinevideo.Program>()
                        categroyProgramList?.programs?.forEach { detail ->
                            programs[detail.code ?: ""] = com.lanvezo.ott.data.entity.onlinevideo.Program(detail.name ?: "", detail.code ?: "",
                                    detail.thumbnail ?: "", detail.poster ?: "", "", detail.length, detail.type, detail.cpDisplayName ?: "",
                                    detail.episodeNum, detail.updateEpisodeNum, detail.isFinished, detail.rating?.level ?: "",
                                    detail.markPosition, detail.markImageUrl ?: "")
                        }
                        // The range captured for this request is reused; refreshAfterGetEpgProgram
                        // clamps it again, because rows may have been removed while the request
                        // ran.
                        refreshAfterGetEpgProgram(programs, firstVisiblePosition, lastVisiblePosition)
                    }

                    // A failed request leaves each card with whatever ProgramCache supplied at
                    // bind time.
                    override fun onError(t: Throwable?) {
                    }
                })
    }

    /**
     * Matches each card in the range to the downloaded details by its entity itemCode and stores a
     * detail only when it differs from the card's current one. If any card changed, the whole row
     * is redrawn once. An empty map returns at once, and cards whose itemCode has no entry keep
     * their detail.
     */
    internal fun refreshAfterGetEpgProgram(model: Map<String, com.lanvezo.ott.data.entity.onlinevideo.Program>, firstVisiblePosition: Int, lastVisiblePosition: Int) {
        if (model.isEmpty()) {
            return
        }

        var firstVisiblePosition = firstVisiblePosition
        var lastVisiblePosition = lastVisiblePosition
        firstVisiblePosition = Math.max(0, firstVisiblePosition)
        lastVisiblePosition = Math.max(0, Math.min(lastVisiblePosition, mAdapter.size() - 1))

        for (position in firstVisiblePosition..lastVisiblePosition) {
            val item = mAdapter.get(position)

            if (item is ListRow) {
                val listRowAdapter = item.adapter
                val count = listRowAdapter.size()
                var hasChange = false

                for (i in 0 until count) {
                    // The safe cast skips items that are not cards, such as the Programs of a
                    // recommendation row.
                    val dataItem = listRowAdapter.get(i) as? ValtaRiaDataWrapper ?: continue

                    val program = model[dataItem.entity.itemCode]

                    // if program exists in model and present it does not equals with the old
                    // that means it is indeed get from web service
                    // just set and invalidate
                    if (program != null && program != dataItem.program) {
                        dataItem.program = program
                        hasChange = true
                    }
                }

                LogUtils.debug(TAG, "refreshAfterGetEpgProgram hasChange=$hasChange refresh $item at $position")
                if (hasChange) {
                    (listRowAdapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, count)
                }
            }
        }
    }

    /**
     * Builds the presenter map for the category rows, card rows, dividers and empty title, plus a
     * row adapter holding only the tab row, then attaches both. The locals shadow the fields until
     * they are assigned below, so mPresenterSelector and mAdapter are only valid after this runs.
     * The registered observer makes every full adapter change re-run setDeleteTip.
     */
    private fun setupUI() {
        val mPresenterSelector = ClassPresenterSelector()
        //title
        val categoryRowPresenter = CategoryRowPresenter()
        categoryRowPresenter.searchInterceptor = mFocusInterceptLister

        mPresenterSelector.addClassPresenter(ActionRow::class.java, categoryRowPresenter)

        //数据
        val rowPresenter = ValtaRiaRowPresenter(this)
        mPresenterSelector.addClassPresenter(ValtaRiaListRow::class.java, rowPresenter)
        //切割线
        mPresenterSelector.addClassPresenter(DividerRow::class.java, TextPresenter(com.lanvezo.ott.baseservices.qcxj.R.layout.mydivider))
        //空数据提示
        mPresenterSelector.addClassPresenter(TitledRow::class.java, TextPresenter(com.lanvezo.ott.baseservices.qcxj.R.layout.empty_divider))


        val mAdapter = ArrayObjectAdapter()
        // Six columns, the same size that seperateList cuts card lists into, so each chunk fills
        // one row.
        rowPresenter.setColumnCount(6)
        categoryRowPresenter.setOnItemSelectListner(mCategoryFocusChangeListener)
        rowPresenter.headerPresenter = LineTextPresenter()
        val firstCategories: List<ContentItem> = initFirstCategories()
        categoryRowPresenter.headerPresenter = IconTextPresenter()
        // The header item's id is the delete icon's resource id and its text is the menu-delete
        // tip.
        val headerItem = HeaderItem(com.lanvezo.ott.baseservices.qcxj.R.drawable.history_fav_delete_icon.toLong(), resources.getString(com.lanvezo.ott.baseservices.qcxj.R.string.menu_delete_tip))

        val categoryRow = ActionRow(headerItem, firstCategories,
                1000, mCategoryFirstFocusChangeListner)

        mAdapter.add(categoryRow)

        this.mPresenterSelector = mPresenterSelector
        this.mAdapter = mAdapter
        mAdapter.registerObserver(mAdapterObserver)

        updateAdapter()

    }

    /**
     * Drives focus after a scroll started in code: each scroll callback tries to focus the row at
     * nextPos, and the listener removes itself on the first success. dealLastFocus and the voice
     * handlers set nextPos before scrolling and adding it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (requestChildFocus(nextPos)) {
                mVerticalGridView.removeOnScrollListener(this)
            }
        }
    }

    private val layoutListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            mVerticalGridView.requestFocus()
            mVerticalGridView.removeOnLayoutChangeListener(this)
        }
    }

    /**
     * Attaches the bridge adapter once and, after the next layout, marks the current tab as
     * selected in row 0's grid. The tab index is copied into b when the listener is added, so a
     * tab change before that layout does not move the mark. Row views are expected to hold their
     * HorizontalGridView as child 1, as focusToFirstCategory also assumes.
     */
    private fun setAdapterAndSelection() {
        if (mVerticalGridView.adapter !== mBridgeAdapter) {
            mVerticalGridView.adapter = mBridgeAdapter
        }

        val b = firstSelectCategory

        mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {

                val firstView = mVerticalGridView.findViewHolderForAdapterPosition(0)
                if (null != firstView) {
                    val secondView = firstView.itemView
                    if (secondView != null) {
                        if (secondView is ViewGroup) {
                            val secondChild = secondView.getChildAt(1)
                            if (secondChild != null) {
                                if (secondChild is HorizontalGridView) {
                                    val gridView = secondChild
                                    gridView.setSelectedPosition(b)
                                    if (gridView.childCount > b) {
                                        gridView.getChildAt(b)?.setSelected(true)
                                    }

                                }
                            }
                        }
                    }
                }

                mVerticalGridView.removeOnLayoutChangeListener(this)
            }
        })

    }

    /**
     * Opens the delete dialog unless there is nothing it could act on. Favorites stop here when
     * the setting is not "1". Otherwise the dialog needs a card row at the normal index or a
     * sub-type row with entries. In the empty state row 1 is a TitledRow, getSecondTabSize returns
     * 0, and the no-data toast shows instead.
     */
    private fun dealDeleteClick() {
        if (firstSelectCategory == 1) {
            // Favorites may not be deleted when the TM_VALTARIA_FAVORITE_ALLOW_DELETE value is
            // anything other than "1".
            if (allowDeleteFavorite != "1") {
                Toast.makeText(activity, com.lanvezo.ott.baseservices.qcxj.R.string.cannot_delete_favorite, Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (!(mAdapter.size() > getNormalIndex() && isValtaRiaData(mAdapter.get(getNormalIndex())))) {
            if (mAdapter.size() <= SECOND_CATEGORY_INDEX || getSecondTabSize() <= 0) {
                Toast.makeText(activity, com.lanvezo.ott.baseservices.qcxj.R.string.no_valtaria, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // A new dialog is created on each request; hideConfirmDialog dismisses the latest one.
        deleteConfirmDialog = HistoryFavDialog(requireActivity(), com.lanvezo.ott.baseservices.qcxj.R.style.valtaria_no_frame_dialog_style, this)
        deleteConfirmDialog.show()
    }


    /**
     * Stars have no sub-type row, so their first card row sits at 1; every other tab starts at
     * NORMAL_INDEX, which is 2.
     */
    private fun getNormalIndex(): Int {
        if (firstSelectCategory == 3) {
            return NORMAL_INDEX - 1
        }
        return NORMAL_INDEX
    }

    /**
     * True only when refreshEmptyUI's TitledRow is right after the tab row. showEmptyUI removes
     * every other row before that title is added, so it always lands at 1. With only the tab row
     * present, this is false.
     */
    private val isEmptyUI: Boolean
        get() = if (mAdapter.size() > SECOND_CATEGORY_INDEX) {
            mAdapter.get(SECOND_CATEGORY_INDEX) is TitledRow
        } else {
            false
        }

    /**
     * An ArrayObjectAdapter built with a single presenter returns that presenter for any item, so
     * getPresenter(null) tells card rows (ValtaRiaItemPresenter) apart from the recommendation row
     * (ValtaRiaRecommendPresenter).
     */
    private fun isValtaRiaData(item: Any?): Boolean {
        return item is ListRow && item.adapter.getPresenter(null) is ValtaRiaItemPresenter
    }

    /**
     * Looks only at attached children, mapping each to its adapter position. It returns false when
     * the row at that position is not laid out or refuses focus, which is what lets scrollListener
     * and refreshAfterDelete retry or fall back.
     */
    private fun requestChildFocus(position: Int): Boolean {
        val count = mVerticalGridView.childCount
        var findChild: View? = null
        for (i in 0 until count) {
            val child = mVerticalGridView.getChildAt(i)
            if (mVerticalGridView.getChildAdapterPosition(child) == position) {
                findChild = child
                break
            }
        }
        LogUtils.debug(TAG, "requestChildFocus findfocuschild=$findChild")
        return findChild?.requestFocus() ?: false
    }

    /**
     * Loads the cards of one sub-type of the current tab. The all label becomes an empty category
     * code. The label itself, not the code, goes to updateSecondTypeSize and dealRecommendData so
     * they can compare it with secondSelectCategory and the Action labels. With fromDelete, the
     * bookmark and favorite branches return focus to the sub-type row afterwards.
     */
    private fun getSubTabData(category: String, fromDelete: Boolean = false) {
        var cateCode = category
        if (resources.getString(R.string.all) == cateCode) {
            cateCode = ""
        }
        when (firstSelectCategory) {

            0 -> dataManager.listBookmarks(cateCode).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ bookmarks ->
                updateSecondTypeSize(0, category, bookmarks.size)
                dealRecommendData(0, category, bookmarks)

                if (fromDelete) {
                    val focus = focusToSecondCategory()
                    focus?.requestFocus()
                }
            })

            1 -> dataManager.listFavorites(cateCode)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({ favorites ->
                        updateSecondTypeSize(1, category, favorites.size)
                        dealRecommendData(1, category, favorites)

                        if (fromDelete) {
                            val focus = focusToSecondCategory()
                            focus?.requestFocus()
                        }
                    })

            // Schedule sub-types are display names. The literal "其他" is queried as it stands,
            // while any other name is expanded through scheduleContentTypes into the raw types
            // grouped under it; null is sent when the name has no non-empty group.
            2 ->
                if ("其他" == cateCode) {
                    dataManager.listSchedules(cateCode)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe({ schedulesResult ->
                                updateSecondTypeSize(2, category, schedulesResult.size)
                                dealRecommendData(2, category, schedulesResult)
                            })
                } else {
                    dataManager.listSchedulesByTypes(getScheduleTypes(cateCode))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe({ schedulesResult ->
                                updateSecondTypeSize(2, category, schedulesResult.size)
                                dealRecommendData(2, category, schedulesResult)
                            })
                }
        }
    }

    private fun getScheduleTypes(contentType: String): List<String>? {
        val typeList = scheduleContentTypes[contentType]
        return if (typeList == null || typeList.isEmpty()) null else typeList

    }

    /**
     * Persists the changed schedules, then reloads the schedule tab whether or not that write
     * worked; the toast listing the changes appears only after a successful write. Null or empty
     * input goes straight to the reload.
     */
    private fun showUpdateSchedules(schedules: List<UpdateSchedule>?) {
        if (schedules != null && !schedules.isEmpty()) {
            dataManager.updateBatchSchedules(schedules).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
                showScheduleToast(schedules)
                getFirstScheduleAsync()
            }, {
                getFirstScheduleAsync()
            })
        } else {
            getFirstScheduleAsync()
        }
    }

    private fun showScheduleToast(updateSchedules: List<UpdateSchedule>) {
        val toast = UpdateScheduleToast(requireActivity())
        toast.setSchedules(updateSchedules)
        toast.show()
    }

    /**
     * Writes a count into the sub-type entry whose label2 equals type and redraws only that entry;
     * 14 favorites under all set its label1 to "14". Results for a tab or sub-type no longer
     * selected are ignored.
     */
    internal fun updateSecondTypeSize(category: Int, type: String, num: Int) {
        if (category != firstSelectCategory) {
            return
        }

        if (type != secondSelectCategory) {
            return
        }

        // Row 1 must exist. On the star tab it is a card row, and the safe cast below then does
        // nothing.
        if (mAdapter.size() < 2) {
            return
        }


        (mAdapter.get(SECOND_CATEGORY_INDEX) as? ActionRow)?.let {
            val actionAdapter = it.actionAdapter as ArrayObjectAdapter
            var pos = -1
            for (i in 0 until actionAdapter.size()) {
                val item = actionAdapter.get(i) as Action
                if (item.label2 == type) {
                    item.label1 = num.toString()
                    pos = i
                    break
                }
            }
            if (pos != -1) {
                actionAdapter.notifyArrayItemRangeChanged(pos, 1)
            }

        }

    }

    /**
     * Runs after a card row was removed. A size of normalIndex + 1 means only the fixed top rows
     * and the trailing divider remain, 3 rows on history. If the current sub-type is not all and
     * the row lists at least two types besides all, that sub-type is dropped and the entry now at
     * its index, or the new last one, is loaded. Emptying B in [all, A, B] removes B, and min(2,
     * 1) picks A. Otherwise the tab shows its empty state, and a label not found changes nothing.
     */
    internal fun checkIfEmptyWhenDelete() {
        LogUtils.debug(TAG, "checkIfEmptyWhenDelete size=" + mAdapter.size())
        if (mAdapter.size() == getNormalIndex() + 1) {
            val item = mAdapter.get(SECOND_CATEGORY_INDEX)
            if (item is ActionRow) {
                val actionAdapter = item.actionAdapter as ArrayObjectAdapter
                var index = -1
                for (i in 0 until actionAdapter.size()) {
                    if ((actionAdapter.get(i) as Action).label2 == secondSelectCategory) {
                        index = i
                        break
                    }
                }
                if (index != -1) {
                    if (actionAdapter.size() > 2 && index != 0) {
                        actionAdapter.removeItems(index, 1)
                        val nextIndex = Math.min(Math.max(0, index), actionAdapter.size() - 1)
                        LogUtils.debug("cdd", "nextindex=$nextIndex,index=$index")
                        secondSelectCategory = (actionAdapter.get(nextIndex) as Action).label2?.toString() ?: ""
                        LogUtils.debug("cdd", "secondSelectCategory=$secondSelectCategory")
                        getSubTabData(secondSelectCategory, true)
                        return
                    }
                    showEmptyUI(firstSelectCategory)
                }
                return
            }
            // On the star tab row 1 is the divider rather than a sub-type row, so an emptied tab
            // goes straight to the empty state.
            showEmptyUI(firstSelectCategory)
        }
    }

    /**
     * Deletes one entry from the current tab's store, then removes it from
     * firstCategoryRecommendCache so the cache still matches the shown cards for later sameContent
     * checks, and updates the rows. Bookmarks are deleted by cmsId and itemCode when
     * OemUtils.isAhyd() is true, otherwise by type and itemCode.
     */
    private fun deleteByTag(wrapper: ValtaRiaDataWrapper, cardRow: ListRow) {
        when (firstSelectCategory) {

            0 -> {

                if (OemUtils.isAhyd()) {
                    dataManager.deleteBookmarkByKey(wrapper.entity.cmsId, wrapper.entity.itemCode).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s ->
                        firstCategoryRecommendCache.remove(wrapper.entity)
                        refreshAfterDelete(cardRow, wrapper)
                    }
                } else {
                    dataManager.deleteBookmark(wrapper.entity.type, wrapper.entity.itemCode).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s ->
                        firstCategoryRecommendCache.remove(wrapper.entity)
                        refreshAfterDelete(cardRow, wrapper)
                    }
                }
            }

            1 -> dataManager.deleteFavorite(wrapper.entity.type, wrapper.entity.itemCode).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s ->
                firstCategoryRecommendCache.remove(wrapper.entity)
                refreshAfterDelete(cardRow, wrapper)
            }

            2 -> dataManager.deleteSchedule(wrapper.entity.itemCode).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s ->
                firstCategoryRecommendCache.remove(wrapper.entity)
                refreshAfterDelete(cardRow, wrapper)
            }

            3 -> dataManager.deleteStar(wrapper.entity.itemCode).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s ->
                firstCategoryRecommendCache.remove(wrapper.entity)
                refreshAfterDelete(cardRow, wrapper)
            }
        }
    }

    /**
     * Removes the card and keeps focus near it. The flag computed before removal is true when the
     * focused row has nothing focusable below but something above, that is, it is the lowest
     * focusable row. If the card's row empties, the row is removed and the grid scrolls to pos - 1
     * in that case, otherwise to pos. After layout, focus tries pos and falls back to pos - 1, so
     * emptying the bottom row at position 4 moves focus to row 3.
     */
    private fun refreshAfterDelete(cardRow: ListRow, wrapper: ValtaRiaDataWrapper) {
        val pos = mVerticalGridView.selectedPosition
        val next = FocusFinder.getInstance().findNextFocus(mVerticalGridView, mVerticalGridView.focusedChild, View.FOCUS_DOWN)
        val nextUp = FocusFinder.getInstance().findNextFocus(mVerticalGridView, mVerticalGridView.focusedChild, View.FOCUS_UP)
        val fix = next == null && nextUp != null
        val positionTag = wrapper.toString()
        LogUtils.debug(TAG, "refreshAfterDelete=" + positionTag + "," + (cardRow.adapter as ArrayObjectAdapter).indexOf(wrapper))
        (cardRow.adapter as ArrayObjectAdapter).remove(wrapper)

        // if empty unit for current card row
        if (cardRow.adapter.size() == 0) {

            // remove the card row
            val globalPos = mAdapter.indexOf(cardRow)
            val result = mAdapter.remove(cardRow)
            if (result) {
                mBridgeAdapter.notifyItemRangeRemoved(globalPos, 1)
            }

            // if focus delete item , refresh focus
            if (fix) {
                mVerticalGridView.scrollToPosition(pos - 1)
            } else {
                mVerticalGridView.scrollToPosition(pos)
            }

            mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    checkIfEmptyWhenDelete()
                    if (!requestChildFocus(pos)) {
                        requestChildFocus(pos - 1)
                    }
                    mVerticalGridView.removeOnLayoutChangeListener(this)
                }
            })

        } else {
            // just refresh current row
            mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    val vh = mVerticalGridView.findViewHolderForAdapterPosition(pos)
                    if (vh != null) {
                        requestChildFocus(pos)
                    }
                    mVerticalGridView.removeOnLayoutChangeListener(this)
                }
            })
        }
    }

    /**
     * Acts only when favorites may not be deleted. It hides the first LinearLayout inside row 0's
     * first child while the favorites tab is current, shows it on other tabs, and forces delete
     * mode off on favorites. When deletion is allowed, it changes nothing.
     */
    private fun setDeleteTip() {
        if ("1" != allowDeleteFavorite) {
            val viewGroup = mVerticalGridView.getChildAt(0)
            if (viewGroup != null && viewGroup is ViewGroup) {
                val firstChild = viewGroup.getChildAt(0)
                if (firstChild != null) {
                    if (firstChild is ViewGroup) {
                        if (firstChild.getChildAt(0) is LinearLayout) {
                            val ll = firstChild.getChildAt(0)
                            ll.visibility = if (firstSelectCategory == 1) View.INVISIBLE else View.VISIBLE
                        }
                    }
                }
            }
            if (firstSelectCategory == 1) {
                deleteMode = false
            }
        }
    }

    /**
     * Full reload of the current tab. The schedule tab runs the comparison below only once per
     * fragment; later calls go straight to getFirstScheduleAsync.
     */
    private fun getFirstDatas() {
        when (firstSelectCategory) {

            1 -> getFirstFavoriteAsync()

            2 -> if (needUpdateSchedule) {
                showFullScreenLoading()
                dataManager.listSchedules(null)
                        .flatMap { schedules ->
                            return@flatMap if (!schedules.isEmpty()) {
                                val updateSchedules = ArrayList<Schedule>()
                                for (schedule in schedules) {
                                    LogUtils.debug(TAG, "type=" + schedule.type + ", isfinish=" + schedule.finish + ", isRelease=" + schedule.release)

                                    // Picks entries that can still change: type 1 not yet
                                    // finished, or type 0 not yet released. Because && binds
                                    // tighter than ||, type 1 with finish 1 is skipped while type
                                    // 0 with release 0 is kept.
                                    if (schedule.type == 1 && schedule.finish != 1 || schedule.type == 0 && schedule.release != 1) {
                                        updateSchedules.add(schedule)
                                    }
                                }
                                // Only a successful result whose resultObj is a
                                // ScheduleProgramList continues; anything else completes without
                                // emitting.
                                dataManager.saveSchedules(updateSchedules).flatMap { scheduleProgramListResult ->
                                    if (scheduleProgramListResult.isSuccessed && scheduleProgramListResult.resultObj is ScheduleProgramList) {
                                        io.reactivex.Observable.just(Pair<List<Schedule>, ScheduleProgramList>(updateSchedules, scheduleProgramListResult.resultObj as ScheduleProgramList))
                                    } else {
                                        io.reactivex.Observable.empty<Pair<List<Schedule>, ScheduleProgramList>>()
                                    }
                                }
                            } else {
                                io.reactivex.Observable.empty<Pair<List<Schedule>, ScheduleProgramList>>()
                            }
                        }
                        .flatMap { listScheduleProgramListPair ->

                            val schedules: List<Schedule>? = listScheduleProgramListPair.first
                            val programList: ScheduleProgramList? = listScheduleProgramListPair.second
                            val programs = if (programList == null) null else programList.programs
                            val schedulesNeedUpdate = ArrayList<UpdateSchedule>()

                            if (programs != null && !programs.isEmpty()) {
                                for (program in programs) {
                                    val schedule = getScheduleByCode(schedules, program.programCode)
                                    // An entry is reported when the returned program differs from
                                    // the stored one: in release state for type 0, or in finish
                                    // state or updated episode number for type 1. A type 1 entry
                                    // stored with updateEpisodeIndex 10 and returned with
                                    // updateEpisodeNum 12 becomes an UpdateSchedule.
                                    if (schedule != null && (schedule.type == 0 && schedule.release != program.released || schedule.type == 1 && (schedule.finish != program.isFinished || schedule.updateEpisodeIndex != program.updateEpisodeNum))) {
                                        schedulesNeedUpdate.add(UpdateSchedule(schedule.itemTitle, program.programCode, program.updateEpisodeNum,
                                                program.isFinished, program.type, program.released,
                                                program.lastEpisodeDisplayType, schedule.contentType))
                                    }
                                }
                            }


                            io.reactivex.Observable.just<List<UpdateSchedule>>(schedulesNeedUpdate)
                        }
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({ updateSchedules -> showUpdateSchedules(updateSchedules) },
                                { throwable ->
                                    showUpdateSchedules(null)
                                    LogUtils.error(throwable)
                                },
                                { showUpdateSchedules(null) })
                // Cleared as soon as the pipeline starts, so a second getFirstDatas before it ends
                // loads the schedule tab directly.
                needUpdateSchedule = false
            } else {
                getFirstScheduleAsync()
            }

            0 -> getFirstHistoryAsync()

            3 -> getFirstStarAsync()
        }
    }

    /**
     * Returns the first schedule whose itemCode equals the program code, or null when none matches
     * or the list is null or empty.
     */
    private fun getScheduleByCode(schedules: List<Schedule>?, itemCode: String?): Schedule? {
        if (schedules != null && !schedules.isEmpty()) {
            for (schedule in schedules) {
                if (schedule.itemCode == itemCode) {
                    return schedule
                }
            }
        }
        return null
    }

    /**
     * Loads all favorites with their type names. Both lists must be non-empty; otherwise, and on
     * error, the tab shows its empty state. bindAllFavoriteType builds the sub-type row and
     * dealRecommendData the cards for all.
     */
    private fun getFirstFavoriteAsync() {
        showFullScreenLoading()
        dataManager.getFavoritesWithTypes(null).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ secondTypeList ->
            val secondTypeEmpty = secondTypeList.names.isNullOrEmpty()

            val contentEmpty = secondTypeList.items.isNullOrEmpty()

            if (!(secondTypeEmpty || contentEmpty)) {
                bindAllFavoriteType(secondTypeList.names!!, secondTypeList.items!!)
                dealRecommendData(1, resources.getString(R.string.all), secondTypeList.items!!)
            } else {
                showEmptyUI(1)
            }
        }) { throwable ->
            LogUtils.error(throwable)
            showEmptyUI(1)
        }
    }

    /**
     * Unlike favorites and bookmarks, the cards are bound from inside bindAllScheduleType, once
     * the display names are known.
     */
    private fun getFirstScheduleAsync() {
        showFullScreenLoading()
        dataManager.getSchedulesWithTypes(null).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ secondTypeList ->
            val secondTypeEmpty = secondTypeList.names.isNullOrEmpty()

            val contentEmpty = secondTypeList.items.isNullOrEmpty()

            if (!(secondTypeEmpty || contentEmpty)) {
                bindAllScheduleType(secondTypeList.names!!, secondTypeList.items!!)
            } else {
                showEmptyUI(2)
            }
        }) { throwable ->
            LogUtils.error(throwable)
            showEmptyUI(2)
        }
    }

    /**
     * Same flow as favorites, over bookmarks, whose cards are later split into time buckets.
     */
    private fun getFirstHistoryAsync() {
        showFullScreenLoading()
        dataManager.getBookmarksWithTypes(null).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ secondTypeList ->
            val secondTypeEmpty = secondTypeList.names.isNullOrEmpty()
            val contentEmpty = secondTypeList.bookmarks.isNullOrEmpty()

            if (!(secondTypeEmpty || contentEmpty)) {
                bindAllHistoryType(secondTypeList.names!!, secondTypeList.bookmarks!!)
                dealRecommendData(0, resources.getString(R.string.all), secondTypeList.bookmarks!!)
            } else {
                showEmptyUI(0)
            }
        }) { throwable ->
            LogUtils.error(throwable)
            showEmptyUI(0)
        }
    }

    /**
     * Stars have no sub-types. A list equal to the cached one only hides the loading dialog and
     * leaves the rows as they are; a null or empty list, or an error, shows the empty state.
     */
    private fun getFirstStarAsync() {
        showFullScreenLoading()
        dataManager.listStars().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ stars -> if (stars != null && !stars.isEmpty()) {
            val sameFavorites = sameContent(firstCategoryRecommendCache, stars)
            if (sameFavorites) {
                hideFullScreenLoading()
                return@subscribe
            }

            bindAllStars(stars)

        } else {
            showEmptyUI(3)
        }
        }
        ) { showEmptyUI(3) }
    }

    /**
     * Ignores a request for a tab that is no longer current. Both branches drop every row after
     * the tab row, because the sub-type row and the star tab's first card row both sit at 1. Focus
     * then moves to the first attached child before the empty title and recommendations are added.
     */
    private fun showEmptyUI(type: Int) {
        if (firstSelectCategory != type) {
            return
        }

        if (firstSelectCategory == 3 && mAdapter.size() > 1) {
            mBridgeAdapter.notifyItemRangeRemoved(1, mAdapter.removeItems(1, mAdapter.size() - 1))
        } else if (mAdapter.size() > SECOND_CATEGORY_INDEX) {
            mBridgeAdapter.notifyItemRangeRemoved(SECOND_CATEGORY_INDEX, mAdapter.removeItems(SECOND_CATEGORY_INDEX, mAdapter.size() - 1))
        }


        if (mVerticalGridView.childCount > 0) {
            mVerticalGridView.getChildAt(0).requestFocus()
        }
        refreshEmptyUI()
    }

    /**
     * Appends the empty title for the current tab, then a recommendation row. A cached non-empty
     * list is reused; otherwise hot recommendations are fetched and trimmed to 12, so 20 results
     * keep the first 12. currentType is captured so that bindRecommendData can drop the result if
     * the tab changed during the fetch.
     */
    private fun refreshEmptyUI() {
        resetDeleteMode()
        resetCache()
        secondSelectCategory = resources.getString(R.string.all)
        hideFullScreenLoading()
        val allRow = TitledRow(getEmptyDesc())
        mAdapter.add(allRow)
        mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)

        val currentType = firstSelectCategory
        if (mCacheRecommendData != null) {
            if (!mCacheRecommendData!!.isEmpty()) {
                bindRecommendData(currentType, mCacheRecommendData)
                return
            }
        }


        // Only the newest recommendation request is kept; a failed or empty answer is logged and
        // leaves just the title.
        getHotRecommendDispose?.dispose()
        getHotRecommendDispose = OttDataManager.getHotPlayRecommendWithSource("movie,series",
                "10", AiRecommendUtils.getAiSource(AiRecommendUtils.AiSourceType.FAV_HIS)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { result ->
                    if (result != null && result.isSuccessed) {
                        if (result.resultObj is RecommendProgram) {
                            val recommendProgram = result.resultObj as RecommendProgram
                            if (recommendProgram.programs != null && !recommendProgram.programs.isEmpty()) {

                                mCacheRecommendData = recommendProgram.programs.take(12)
                                bindRecommendData(currentType, mCacheRecommendData)
                                return@subscribe
                            }
                            LogUtils.error(TAG, "get recommend data empty.")
                        }
                    } else {
                        LogUtils.error(TAG, "get recommend data fail.")
                    }
                }
    }

    /**
     * Indexes outside 0 to 3 fall back to the no-history text.
     */
    private fun getEmptyDesc(): String {
        when (firstSelectCategory) {

            0 -> return resources.getString(R.string.no_history)
            1 -> return resources.getString(R.string.no_favorite)
            2 -> return resources.getString(R.string.no_schedule)
            3 -> return resources.getString(R.string.no_star)
        }
        return resources.getString(R.string.no_history)
    }

    private fun updateAdapter() {
        mBridgeAdapter.setAdapter(mAdapter)
        mBridgeAdapter.setPresenter(mPresenterSelector)
        setAdapterAndSelection()
    }

    /**
     * Ordered, element-wise comparison: [A, B] against [B, A] is false, and two empty lists are
     * equal.
     */
    private fun sameType(newTypes: List<String>, originTypes: List<String>): Boolean {
        if (originTypes.size != newTypes.size) {
            return false
        }
        for (i in originTypes.indices) {
            if (originTypes[i] != newTypes[i]) {
                return false
            }
        }
        return true

    }

    /**
     * For schedules the sub-type row lists display names. The raw types are therefore mapped the
     * way bindAllScheduleType groups them, with duplicates collapsed, and compared in order with
     * secondTypeList, which holds those names. originTypes only decides the empty case, where the
     * answer is false. Raw types X and Y whose display names are both N give [N].
     */
    private fun sameType(newTypes: List<String>, originTypes: Map<String, List<String>>): Boolean {
        if (originTypes.isEmpty()) {
            return false
        }
        val filterTypes = ArrayList<String>()
        for (type in newTypes) {
            val name = OttDataManager.getUpdateContent(BaseDao.getContentTypeByName(type))
            var chinese = type
            if (type != "其他") {
                chinese = if (name.isEmpty()) resources.getString(R.string.simple_schedule) else name
            }
            if (!filterTypes.contains(chinese)) {
                filterTypes.add(chinese)
            }
        }
        return sameType(filterTypes, secondTypeList)
    }

    /**
     * Tab ids "0" to "3" and their positions equal the firstSelectCategory values;
     * focusToFirstCategory relies on this by taking the child at that index. Star is last, so
     * leaving it out in child mode shifts no other tab.
     */
    private fun initFirstCategories(): List<ContentItem> {
        val history = ContentItem(getString(R.string.simple_history), FIRST_CATEGORY.toString(), ImageUtils.getTintedDrawable(R.drawable.history_tab_bg), "")
        val favorite = ContentItem(getString(R.string.simple_favorite), "1", ImageUtils.getTintedDrawable(R.drawable.favorite_tab_bg), "")
        val schedule = ContentItem(getString(R.string.simple_update), "2", ImageUtils.getTintedDrawable(R.drawable.schedule_tab_bg), "")
        val star = ContentItem(getString(R.string.simple_star), "3", ImageUtils.getTintedDrawable(R.drawable.star_tab_bg), "")

        val fastData = mutableListOf<ContentItem>()
        fastData.add(history)
        fastData.add(favorite)
        fastData.add(schedule)
        if (!ModeProxy.isChildMode()) {
            fastData.add(star)
        }
        return fastData
    }

    /**
     * checkIfEmptyWhenDelete (size normalIndex + 1) and the voice last-page target (size - 2) both
     * count on this trailing DividerRow.
     */
    private fun addLastDivider() {
        mAdapter.add(DividerRow())
        mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)
    }

    /**
     * Runs after rows are rebound, to put focus back where the user opened an item. A saved row
     * below 3, with cards shown, is restored after the next layout through tryDealLastFocusInner.
     * Otherwise focus goes through scrollListener to row 1, or to row 0 on stars or in the empty
     * state. lastFocus is cleared only on the first path.
     */
    private fun dealLastFocus() {
        if (lastFocus == null) {
            return
        }
        LogUtils.debug(TAG, "dealLastFocus--")

        val isEmptyUi = isEmptyUI

        if (lastFocus!!.first < 3 && !isEmptyUi) {

            mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    LogUtils.debug(TAG, "dealLastFocus--onLayoutChange")
                    if (lastFocus != null) {
                        tryDealLastFocusInner()
                        lastFocus = null
                    }
                    mVerticalGridView.removeOnLayoutChangeListener(this)
                }
            })

        } else {
            nextPos = if (firstSelectCategory != 3 && !isEmptyUi) 1 else 0
            mVerticalGridView.scrollToPosition(nextPos)
            mVerticalGridView.addOnScrollListener(scrollListener)
        }

    }

    /**
     * When the type names equal the stored ones, the existing sub-type row is kept and only its
     * all count is updated. Otherwise every row from 1 on is removed, since removeItems clamps the
     * count to the rows present. A new row is built with all first, carrying the total, and
     * selection moves to all. resetCache empties firstCategoryRecommendCache so dealRecommendData
     * cannot skip the new cards as unchanged.
     */
    private fun bindAllFavoriteType(types: List<String>, allFavorites: List<BaseDatabaseEntity>) {
        if (1 != firstSelectCategory) {
            return
        }
        if (sameType(types, secondTypeList)) {
            LogUtils.debug(TAG, "bindAllFavoriteType same type.")
            val title = resources.getString(R.string.all)
            val totalSize = allFavorites.size
            updateSecondTypeSize(1, title, totalSize)
            return
        }

        mBridgeAdapter.notifyItemRangeRemoved(SECOND_CATEGORY_INDEX, mAdapter.removeItems(SECOND_CATEGORY_INDEX, mAdapter.size()))

        val contentTypes = ArrayList<ContentItem>()
        val allCategory = ContentItem(resources.getString(R.string.all), "", null, "" + allFavorites.size)
        contentTypes.add(allCategory)
        for (type in types) {
            // Favorite type entries use the type as their id; bookmark type entries in
            // bindAllHistoryType get an empty id.
            val item = ContentItem(type, type, null, "")
            contentTypes.add(item)
        }

        val actionAdapter = ActionRow(contentTypes,
                2000,
                mCategorySecondFocusChangeListner)

        mAdapter.add(mAdapter.size(), actionAdapter)
        mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)

        //second category reset
        resetSecondCategorySelection(null)
        resetCache()
        secondTypeList.clear()
        secondTypeList.addAll(types)
    }

    /**
     * Rebuilds the card rows from time buckets. Loading is hidden before the stale checks, so a
     * dropped result still closes it. Each bucket gets its own presenter; its first chunk carries
     * a header with the bucket name and later chunks none, and rows follow the order in which
     * buckets first got an entry. Cards take any detail already in ProgramCache. After layout,
     * focus is restored and details are fetched for the first card rows.
     */
    private fun <T : BaseDatabaseEntity> bindAllTimeSeperateData(tab: Int, category: String, allHistoryCategories: Map<String, List<List<T>>?>) {

        hideFullScreenLoading()

        if (tab != firstSelectCategory) {
            return
        }
        if (category != secondSelectCategory) {
            return
        }

        // Removes from NORMAL_INDEX even on the star tab, where bindAllStars has already cleared
        // everything after row 0.
        mBridgeAdapter.notifyItemRangeRemoved(NORMAL_INDEX, mAdapter.removeItems(NORMAL_INDEX, mAdapter.size()))

        for ((timeRegion, value) in allHistoryCategories) {
            val presenter = ValtaRiaItemPresenter(activity, this)
            // New cards start in delete mode only when it is on and the tab permits it: any tab
            // but favorites, or favorites with the setting "1".
            presenter.setDeleteMode(deleteMode && (firstSelectCategory != 1 || "1" == allowDeleteFavorite))
            if (value != null) {
                var i = 0
                for (programList in value) {

                    if (i == 0) {
                        val listRowAdapter = ArrayObjectAdapter(presenter)
                        for (program in programList) {
                            val valtaRiaDataWrapper = ValtaRiaDataWrapper(program)

                            valtaRiaDataWrapper.program = ProgramCache.getProgram(program.hashCode())
                            listRowAdapter.add(valtaRiaDataWrapper)
                        }

                        val headerItem = HeaderItem(timeRegion)
                        val row = ValtaRiaListRow(headerItem, listRowAdapter)
                        mAdapter.add(row)
                        mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)
                    } else {
                        val listRowAdapter = ArrayObjectAdapter(presenter)
                        for (program in programList) {
                            val valtaRiaDataWrapper = ValtaRiaDataWrapper(program)

                            valtaRiaDataWrapper.program = ProgramCache.getProgram(program.hashCode())
                            listRowAdapter.add(valtaRiaDataWrapper)
                        }

                        val row = ValtaRiaListRow(listRowAdapter)
                        mAdapter.add(row)
                        mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)
                    }

                    ++i
                }
            }

        }

        //add bottom divider
        addLastDivider()

        mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                dealLastFocus()
                collectVisibleData()
                mVerticalGridView.removeOnLayoutChangeListener(this)
            }
        })
    }

    private fun resetCache() {
        firstCategoryRecommendCache.clear()
        secondTypeList.clear()
    }

    private fun bindAllHistoryType(types: List<String>, allHistories: List<Bookmark>) {
        if (firstSelectCategory != 0) {
            return
        }

        if (sameType(types, secondTypeList)) {
            LogUtils.debug(TAG, "bindAllHistoryType same type.")
            val title = resources.getString(R.string.all)
            val totalSize = allHistories.size
            updateSecondTypeSize(0, title, totalSize)
            return
        }

        mBridgeAdapter.notifyItemRangeRemoved(SECOND_CATEGORY_INDEX, mAdapter.removeItems(SECOND_CATEGORY_INDEX, mAdapter.size()))

        val contentTypes = ArrayList<ContentItem>()
        val allCategory = ContentItem(resources.getString(R.string.all), "", null, "" + allHistories.size)
        contentTypes.add(allCategory)
        for (type in types) {
            val item = ContentItem(type, "", null, "")
            contentTypes.add(item)
        }


        val actionAdapter = ActionRow(contentTypes,
                2000,
                mCategorySecondFocusChangeListner)

        mAdapter.add(mAdapter.size(), actionAdapter)
        mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)

        //second category reset
        resetSecondCategorySelection(null)
        resetCache()
        secondTypeList.clear()
        secondTypeList.addAll(types)
    }

    /**
     * Adds the recommendation row below the empty title. It is skipped when the tab changed, when
     * a ListRow already sits at NORMAL_INDEX, or when the list is empty. The title is at 1, so a
     * row at 2 means recommendations were already added.
     */
    private fun bindRecommendData(category: Int, programs: List<Program>?) {
        if (firstSelectCategory != category) {
            LogUtils.debug(TAG, "bindRecommendData category is change.")
            return
        }

        if (mAdapter.size() > NORMAL_INDEX) {
            if (mAdapter.get(NORMAL_INDEX) is ListRow) {
                LogUtils.debug(TAG, "bindRecommendData but valtaria exsist.")
                return
            }
        }

        if (programs == null || programs.isEmpty()) {
            LogUtils.debug(TAG, "bindRecommendData programs is emtpy.")
            return
        }

        val header = HeaderItem(resources.getString(R.string.his_fav_recommend))
        val gvr = ArrayObjectAdapter(ValtaRiaRecommendPresenter(activity, this))

        gvr.addAll(0, programs)
        val row = ValtaRiaListRow(header, gvr)

        mAdapter.add(row)
        mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)

        //add bottom divider
        addLastDivider()

        dealLastFocus()

        // Passes the whole bound list to the exposure log.
        ExposureUtils.collectVisibleFloorExposureLog(requireActivity(), programs)

    }

    /**
     * After the next layout, focuses row 0 and selects the first entry of row 1, which the bind
     * methods always make all. A given callback runs on a later frame with the all label; every
     * caller here passes null.
     */
    private fun resetSecondCategorySelection(onThirdTabFocusCallback: ((String) -> Unit)?) {
        LogUtils.debug(TAG, "=======0" + mVerticalGridView.childCount)
        mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {

                //first request focus
                val firstView = mVerticalGridView.findViewHolderForAdapterPosition(0)
                if (null != firstView) {
                    val secondView = firstView.itemView
                    if (secondView != null) {
                        LogUtils.debug(TAG, "======= frist request focus")
                        secondView.requestFocus()
                    }
                }

                val secondHolder = mVerticalGridView.findViewHolderForAdapterPosition(1)
                if (null != secondHolder) {
                    val secondItemView = secondHolder.itemView
                    if (secondItemView != null) {
                        if (secondItemView is ViewGroup) {
                            val secondChild = secondItemView.getChildAt(1)
                            if (secondChild != null) {
                                if (secondChild is HorizontalGridView) {
                                    val gridView = secondChild
                                    gridView.setSelectedPosition(0)
                                    if (gridView.childCount > 0) {
                                        gridView.getChildAt(0)?.setSelected(true)
                                    }
                                    mVerticalGridView.post {
                                        onThirdTabFocusCallback?.let {
                                            val title = resources.getString(R.string.all)
                                            it.invoke(title)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                mVerticalGridView.removeOnLayoutChangeListener(this)
            }
        })

    }

    /**
     * Outside delete mode, a click opens the item and records lastFocus as (vertical selected
     * position, index in the row) for dealLastFocus. Cards with intentParam but no uri go to
     * jumpToCPDetailPage along with a task that deletes this entry when run. Stars and other cards
     * jump to their uri with the category code reset, and recommended Programs jump and are
     * reported. In delete mode the clicked card is deleted and the delete broadcast is attempted.
     */
    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {

        LogUtils.debug(TAG, ".......onclick $item")

        if (!deleteMode) {
            if (item is ValtaRiaDataWrapper) {
                val wrap = item
                if (StringUtils.isNotNull(wrap.entity.intentParam) && StringUtils.isNull(wrap.entity.uri)) {

                    val deleteThirdDataTask = { ->
                        LogUtils.debug(TAG, "delete third data")
                        deleteByTag(wrap, row as ListRow)
                        false
                    }

                    RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jumpToCPDetailPage(wrap.entity, deleteThirdDataTask)
                } else if (wrap.entity is Star) {
                    RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(resetCategoryCode(wrap.entity.uri))
                } else {
                    customValtaRiaClick(wrap, row as ListRow)
                }
            } else if (item is Program) {
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jumpRecommend(item, null)
                dealRecommendClick(item, mCacheRecommendData)
            }

            val verticalCur = mVerticalGridView.selectedPosition
            val rowCur = ((row as ListRow).adapter as ArrayObjectAdapter).indexOf(item)
            lastFocus = Pair(verticalCur, rowCur)
            return
        }

        val wrapper = item as ValtaRiaDataWrapper
        deleteByTag(wrapper, row as ListRow)
        sendValtaRiaDelBroadcast(wrapper.entity, 0)
    }

    @CustomValtaRiaAnnotation
    private fun customValtaRiaClick(wrap: ValtaRiaDataWrapper, row: ListRow) {
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(resetCategoryCode(wrap.entity.uri))
    }

    /**
     * Serializes the entity and capitalizes the first letter of each key, so cmsId becomes CmsId.
     * A blank CpName (bookmarks only), ContentType or CmsId is filled from Remain2, Remain1 or
     * Remain3, and those Remain keys are removed; a missing value becomes an empty string.
     */
    private fun getUpperJsonStringFromFav(entity: BaseDatabaseEntity): String {
        val sourcejson = JSONObject(JsonUtils.ObjToJson(entity))
        val result = JSONObject()
        val keys = sourcejson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val desKey = key.substring(0, 1).uppercase(Locale.getDefault()) + key.substring(1)
            val value = sourcejson.opt(key) ?: ""
            result.put(desKey, value)
        }
        if (entity is Bookmark) {
            if (result.opt("CpName")?.toString().isNullOrBlank()) {
                result.put("CpName", result.opt("Remain2") ?: "")
            }
            result.remove("Remain2")
        }
        if (result.opt("ContentType")?.toString().isNullOrBlank()) {
            result.put("ContentType", result.opt("Remain1") ?: "")
        }
        if (result.opt("CmsId")?.toString().isNullOrBlank()) {
            result.put("CmsId", result.opt("Remain3") ?: "")
        }
        result.remove("Remain1")
        result.remove("Remain3")
        val jsonString = result.toString()
        LogUtils.debug(TAG, "getUpperJsonStringFromFav,result:$jsonString")
        return jsonString
    }

    /**
     * 当前分类缓存的数据条数
     */
    internal fun getTotalListSize() = firstCategoryRecommendCache.size

    //重置删除模式
    private fun resetDeleteMode() {
        // Only rows drawn by ValtaRiaItemPresenter leave delete mode, but every ListRow is
        // refreshed.
        deleteMode = false
        for (i in 0 until mAdapter.size()) {
            if (mAdapter.get(i) is ListRow) {
                val cardRow = mAdapter.get(i) as ListRow
                val presenter = cardRow.adapter.getPresenter(null)
                if (presenter is ValtaRiaItemPresenter) {
                    presenter.setDeleteMode(false)
                }
                (cardRow.adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, cardRow.adapter.size())
            }
        }

    }

    private fun resetEpgProgramCache() {
        ProgramCache.clear()
        epgDisposable?.dispose()
    }

    /**
     * delType 0 marks a single card, from onItemClicked, and 1 a whole tab, from
     * onDeleteAllClicked; the entity's JSON is attached only for single deletes, and delFrom
     * carries the tab.
     */
    @SuppressLint("WrongConstant")
    private fun sendValtaRiaDelBroadcast(entity: BaseDatabaseEntity?, delType: Int) {
        LogUtils.debug(TAG, "sendValtaRiaDelBroadcast,delSelect:$delType")
        // 删除广播开关，当前关闭
        var isSendBroadcast = "0"
        if (("1" != isSendBroadcast)) {
            return
        }
        val intent = Intent("bestv.ott.action.valtaria.delete")
        intent.putExtra("delSelect", delType)
        intent.putExtra("delFrom", firstSelectCategory)
        if (delType != 1 && entity != null) {
            intent.putExtra("param", getUpperJsonStringFromFav(entity))
        }
        intent.addFlags(0x1000000)
        LogUtils.debug(TAG, "sendValtaRiaDelBroadcast,sendBroadcast,intent:" + intent)
        GlobalContext.getInstance().context.sendBroadcast(intent)
    }

    /**
     * Clears the current tab's store; once that completes, a toast and the empty state follow. The
     * broadcast call below does not wait for the clear.
     */
    private fun onDeleteAllClicked() {
        hideConfirmDialog()
        showFullScreenLoading()

        when (firstSelectCategory) {

            0 -> dataManager.clearBookmarks().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s -> onDeleteAllRecommend() }

            1 -> dataManager.clearFavorites().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s -> onDeleteAllRecommend() }

            2 -> dataManager.clearSchedules().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s -> onDeleteAllRecommend() }

            3 -> dataManager.clearStars().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { s -> onDeleteAllRecommend() }
        }
        sendValtaRiaDelBroadcast(null, 1)
    }

    private fun onDeleteAllRecommend() {
        Toast.makeText(activity, com.lanvezo.ott.baseservices.qcxj.R.string.clear_all_success, Toast.LENGTH_SHORT).show()
        showEmptyUI(firstSelectCategory)
    }

    /**
     * Turns on delete mode for every card row and redraws those rows. If focus is not on a card
     * row, meaning its last child is not a FixedLayout, focus moves to the first card row, found
     * as child normalIndex.
     */
    private fun onDeleteOneClicked() {
        hideConfirmDialog()
        for (i in 0 until mAdapter.size()) {
            if (mAdapter.get(i) is ListRow) {
                val cardRow = mAdapter.get(i) as ListRow
                val presenter = cardRow.adapter.getPresenter(null)
                if (presenter is ValtaRiaItemPresenter) {

                    presenter.setDeleteMode(true)
                    (cardRow.adapter as ArrayObjectAdapter).notifyArrayItemRangeChanged(0, cardRow.adapter.size())
                }
            }
        }

        deleteMode = true

        val normalIndex = getNormalIndex()
        if (mVerticalGridView.childCount > normalIndex) {
            val childWithFocus = mVerticalGridView.focusedChild
            if (childWithFocus is ViewGroup) {
                val lastChild = childWithFocus.getChildAt(childWithFocus.childCount - 1)
                if (lastChild !is FixedLayout) {
                    mVerticalGridView.getChildAt(normalIndex).requestFocus()
                }
            }
        }

    }

    private fun hideConfirmDialog() {
        deleteConfirmDialog.dismiss()
    }

    /**
     * Keeps bucket order and turns each bucket into six-card chunks through seperateList.
     */
    private fun <K> formatToList(allFavorites: Map<String, List<K>>): Map<String, List<List<K>>?> {
        val result = LinkedHashMap<String, List<List<K>>?>()
        for ((key, value) in allFavorites) {
            result[key] = seperateList(value)
        }
        return result
    }

    /**
     * Splits into chunks of 6: 14 items give 6, 6 and the last 2, while 12 give two full chunks.
     * Full chunks are subList views of the input. Null or empty input returns null.
     */
    private fun <K> seperateList(programList: List<K>?): List<List<K>>? {
        if (programList != null && !programList.isEmpty()) {
            val result = ArrayList<List<K>>()

            val size = programList.size / 6
            val extra = programList.size % 6
            for (i in 0 until size) {
                val sub = programList.subList(i * 6, (i + 1) * 6)
                result.add(sub)
            }
            if (extra > 0) {
                val sub = programList.takeLast(extra)
                result.add(sub)
            }
            return result
        }
        return null
    }

    /**
     * Removes all rows after row 0 and empties the cache, so the star cards are always rebuilt.
     * The literal "全部" is passed as the sub-type, and bindAllTimeSeperateData draws only if
     * secondSelectCategory equals it.
     */
    private fun bindAllStars(stars: List<BaseDatabaseEntity>) {
        if (3 != firstSelectCategory) {
            return
        }

        mBridgeAdapter.notifyItemRangeRemoved(SECOND_CATEGORY_INDEX, mAdapter.removeItems(SECOND_CATEGORY_INDEX, mAdapter.size()))
        //second category reset
        resetCache()
        dealRecommendData(3, "全部", stars)
    }

    /**
     * Builds the schedule sub-type row from display names rather than raw types. After
     * getUpdateContentTypes answers, each raw type is grouped under getUpdateContent's name for
     * it, under the simple_schedule text when that name is empty, or under itself for "其他". Raw
     * types X and Y both named N give one entry N mapped to [X, Y]. The callback does nothing if
     * the tab changed while waiting.
     */
    private fun bindAllScheduleType(types: List<String>, allScheduleActivities: List<BaseDatabaseEntity>) {
        if (2 != firstSelectCategory) {
            return
        }

        mBridgeAdapter.notifyItemRangeRemoved(SECOND_CATEGORY_INDEX, mAdapter.removeItems(SECOND_CATEGORY_INDEX, mAdapter.size()))

        val contentTypes = ArrayList<ContentItem>()
        val allCategory = ContentItem(resources.getString(R.string.all), "", null, "" + allScheduleActivities.size, resources.getString(R.string.all))
        contentTypes.add(allCategory)

        updateContentTypeDisposable?.dispose()
        updateContentTypeDisposable = OttDataManager.getUpdateContentTypes().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { result ->

                    if (firstSelectCategory != 2) {
                        LogUtils.debug(TAG, "bindUpdateSchedule category is change.")
                        return@subscribe
                    }
                    scheduleContentTypes.clear()

                    for (type in types) {
                        val name = OttDataManager.getUpdateContent(BaseDao.getContentTypeByName(type))
                        val chinese = if (type == "其他")
                            type
                        else
                            if (name.isEmpty())
                                resources.getString(R.string.simple_schedule)
                            else name

                        var cmsids: MutableList<String>? = scheduleContentTypes[chinese]
                        if (cmsids == null) {
                            cmsids = ArrayList()
                            scheduleContentTypes[chinese] = cmsids
                        }
                        if (!cmsids.contains(type)) {
                            cmsids.add(type)
                        }
                    }
                    for (name in scheduleContentTypes.keys) {
                        val item = ContentItem(name, name, null, "", "")
                        contentTypes.add(item)
                    }
                    val actionAdapter = ActionRow(contentTypes,
                            2000,
                            mCategorySecondFocusChangeListner)

                    mAdapter.add(mAdapter.size(), actionAdapter)
                    mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)

                    //second category reset
                    resetSecondCategorySelection(null)
                    resetCache()
                    secondTypeList.clear()
                    // secondTypeList receives the display names in grouping order;
                    // focusToSecondCategory and the map form of sameType read them.
                    secondTypeList.addAll(scheduleContentTypes.keys)

                    dealRecommendData(2, resources.getString(R.string.all), allScheduleActivities)
                }
    }

    /**
     * Counts all plus the types. It returns 0 when row 1 is not a sub-type row, as in the empty
     * state, and callers make sure row 1 exists.
     */
    private fun getSecondTabSize(): Int {

        val item = mAdapter.get(SECOND_CATEGORY_INDEX)
        if (item is ActionRow) {
            val contentAdapter = item.actionAdapter as ArrayObjectAdapter
            return contentAdapter.size()
        }
        return 0
    }

    /**
     * Rebuilt on every resume from server time, not the device clock, so the bucket edges follow
     * the current day. The bucket names come from valtaria_time_line by position, so that array
     * needs at least three entries.
     */
    private fun initTimeTable() {
        val serverTime = AuthenProxy.getInstance().getServerTime()
        val date = Date(serverTime)
        val now = DateUtils.getCurDay(date)
        val seventh = DateUtils.getPastDate(date, 7, now)
        timeList[0].startTime = dateFormatToSs.format(now)
        timeList[0].endTime = dateFormatToSs.format(DateUtils.getPastDate(date, -1, now))

        timeList[1].startTime = dateFormatToSs.format(seventh)
        timeList[1].endTime = dateFormatToSs.format(now)

        // The third bucket catches the rest by string order: a 14-digit time starting with 1 to 8
        // sorts after "0" and before "9223372036854775807".
        timeList[2].startTime = "0"
        timeList[2].endTime = java.lang.Long.MAX_VALUE.toString()

        val timeLine = resources.getStringArray(com.lanvezo.ott.baseservices.qcxj.R.array.valtaria_time_line)
        for (time in timeList) {
            val index = timeList.indexOf(time)
            time.name = timeLine[index]
        }
    }

    /**
     * Produces 14 digits, year first, so the string comparison in rangeIn follows time order,
     * provided createTime uses the same format. Only initTimeTable, on resume, uses it.
     */
    private val dateFormatToSs = SimpleDateFormat("yyyyMMddHHmmss")

    /**
     * Used for favorites and schedules: each six-card chunk becomes one headerless row with its
     * own presenter. Otherwise it applies the same stale checks, delete-mode rule, trailing
     * divider and after-layout focus restore and detail fetch as bindAllTimeSeperateData.
     */
    private fun <K : BaseDatabaseEntity> bindAllOnlySeperateData(tab: Int, category: String, allFavorites: List<List<K>>?) {
        hideFullScreenLoading()

        if (tab != firstSelectCategory) {
            return
        }
        if (category != secondSelectCategory) {
            return
        }

        mBridgeAdapter.notifyItemRangeRemoved(NORMAL_INDEX, mAdapter.removeItems(NORMAL_INDEX, mAdapter.size()))
        if (allFavorites != null) {
            for (seperateList in allFavorites) {
                val presenter = ValtaRiaItemPresenter(activity, this@ValtaRiaFragment)
                presenter.setDeleteMode(deleteMode && (firstSelectCategory != 1 || "1" == allowDeleteFavorite))
                val listRowAdapter = ArrayObjectAdapter(presenter)
                for (program in seperateList) {
                    val valtaRiaDataWrapper = ValtaRiaDataWrapper(program)

                    valtaRiaDataWrapper.program = ProgramCache.getProgram(program.hashCode())
                    listRowAdapter.add(valtaRiaDataWrapper)
                }
                val row = ValtaRiaListRow(listRowAdapter)
                mAdapter.add(row)
                mBridgeAdapter.notifyItemRangeInserted(mAdapter.size(), 1)
            }
        }

        //add bottom divider
        addLastDivider()
        mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                dealLastFocus()
                collectVisibleData()
                mVerticalGridView.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Compares element by element with equals, in order. An empty cache never counts as equal, so
     * the first load, or any load after resetCache, always binds.
     */
    private fun <K : BaseDatabaseEntity> sameContent(list1: List<K>, list2: List<K>): Boolean {
        if (list1.size == 0) {
            return false
        }
        if (list2.size != list1.size) {
            return false
        }
        for (i in list2.indices) {
            if (list2[i] != list1[i]) {
                return false
            }
        }
        return true
    }

    /**
     * Drops entries with an empty itemCode. Bookmarks and stars are sorted into the time buckets
     * on the io scheduler, where the first matching bucket wins, and bound on the main thread;
     * favorites and schedules are only chunked, on the calling thread. A result equal to
     * firstCategoryRecommendCache leaves the rows and only closes the loading dialog; otherwise
     * rows are rebuilt and the cache replaced. Bookmarks and stars compare and cache the
     * unfiltered list, favorites and schedules the filtered one.
     */
    private fun <K : BaseDatabaseEntity> dealRecommendData(category: Int, cate: String, allData: List<K>) {
        val timeSeperateCategories = LinkedHashMap<String, MutableList<K>>()

        when (category) {

            0, 3 -> {

                io.reactivex.Observable.fromIterable(allData)
                        .filter { baseDatabaseEntity -> !TextUtils.isEmpty(baseDatabaseEntity.itemCode) }
                        .map { t ->
                            for (timeInfo in timeList) {
                                val time = t.createTime
                                if (rangeIn(time, timeInfo)) {
                                    var programList: MutableList<K>? = timeSeperateCategories[timeInfo.name]
                                    if (programList == null) {
                                        programList = ArrayList()
                                        timeSeperateCategories[timeInfo.name] = programList
                                    }
                                    programList.add(t)
                                    break
                                }
                            }
                            Unit
                        }
                        .toList()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(io.reactivex.internal.observers.ConsumerSingleObserver<List<Unit>>(
                                { t ->
                                    LogUtils.debug(TAG, "deal data hash finish,now sort.")
                                    val sameFavorites = sameContent(firstCategoryRecommendCache, allData)
                                    if (sameFavorites) {
                                        LogUtils.debug(TAG, "same stars.")
                                        hideFullScreenLoading()
                                    } else {
                                        bindAllTimeSeperateData(category, cate, formatToList(timeSeperateCategories))
                                        firstCategoryRecommendCache.clear()
                                        firstCategoryRecommendCache.addAll(allData)
                                    }
                                },
                                { error -> }
                        ))
            }

            2, 1 -> io.reactivex.Observable.fromIterable(allData)
                    .filter { baseDatabaseEntity -> !TextUtils.isEmpty(baseDatabaseEntity.itemCode) }
                    .toList()
                    .subscribe({ list ->
                        val sameFavorites = sameContent(firstCategoryRecommendCache, list)
                        if (sameFavorites) {
                            LogUtils.debug(TAG, "same favorites.")
                            hideFullScreenLoading()
                        } else {
                            bindAllOnlySeperateData(category, cate, seperateList(list))
                            firstCategoryRecommendCache.clear()
                            firstCategoryRecommendCache.addAll(list)
                        }
                    }, { throwable -> })
        }

    }

    /**
     * Half-open string interval from startTime up to but not including endTime; a time equal to
     * endTime fails this bucket and is tried against the next one.
     */
    private fun rangeIn(time: String, timeInfo: TimeInfo): Boolean {
        return time.compareTo(timeInfo.startTime) >= 0 && time.compareTo(timeInfo.endTime) < 0
    }

    /**
     * Goes two levels up from a focused card; the interceptor compares the result with the grid's
     * children to find which row holds the card.
     */
    private fun getTrueParent(focused: View): View {
        return focused.parent.parent as View
    }

    /**
     * Selects the current sub-type in row 1's grid, one past its index in secondTypeList because
     * all comes first. With types [A, B] and B selected, the position is 2; all is not in the
     * list, so -1 gives 0. Focus is requested after the grid's next layout. The grid is returned
     * before it is focused; null comes back when row 1 is not attached or not built that way.
     */
    private fun focusToSecondCategory(): View? {
        LogUtils.debug(TAG, "focusToSecondCategory")
        var child = mVerticalGridView.getChildAt(SECOND_CATEGORY_INDEX)
        if (child != null && child is ViewGroup) {
            child = child.getChildAt(1)
            if (child != null && child is HorizontalGridView) {
                val gridView = child
                val index = secondTypeList.indexOf(secondSelectCategory)
                gridView.setSelectedPosition(index + 1)
                gridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        gridView.requestFocus()
                        gridView.removeOnLayoutChangeListener(this)
                    }
                })
                return child
            }
        }

        return null
    }

    /**
     * Returns the tab view at position firstSelectCategory in row 0's grid without focusing it; it
     * is null when row 0 is not attached, for example after scrolling down.
     */
    private fun focusToFirstCategory(): View? {
        LogUtils.debug(TAG, "focusToFirstCategory")
        var view: View? = null
        val firstRow = mVerticalGridView.getChildAt(0)
        if (firstRow != null && firstRow is ViewGroup) {
            val tabGrid = firstRow.getChildAt(1)
            if (tabGrid != null) {
                if (tabGrid is HorizontalGridView) {
                    view = tabGrid.getChildAt(firstSelectCategory)
                }
            }
        }
        return view
    }

    /**
     * Stores the current tab and sub-type positions in CategoryRowPresenter and in the
     * ActionPresenters, the same bookkeeping the interceptor does on Down, because voice paging
     * moves focus without passing through the interceptor.
     */
    private fun recordCategoryPosOnVoice() {

        val pos = firstSelectCategory
        LogUtils.debug(TAG, "record first pos " + pos)
        val categoryRowPresenter = mPresenterSelector.getPresenter(mAdapter.get(0)) as CategoryRowPresenter
        categoryRowPresenter.putSelectedPosition(pos, 1000)

        (mAdapter.get(0) as? ActionRow)?.let {
            val selector = it.actionAdapter.presenterSelector
            if (selector is ActionPresenter) {
                selector.firstPresenter.setSelectedId(pos)
            }
        }
        val secondPos = secondTypeList.indexOf(secondSelectCategory) + 1
        LogUtils.debug(TAG, "record second pos " + secondPos)
        categoryRowPresenter.putSelectedPosition(secondPos, 2000)

        (mAdapter.get(SECOND_CATEGORY_INDEX) as? ActionRow)?.let {
            val selector = it.actionAdapter.presenterSelector
            if (selector is ActionPresenter) {
                selector.secondPresenter.setSelectedTitle(secondSelectCategory)
            }
        }
    }

    /**
     * A null uri becomes the empty string; otherwise OnlineVideoUriUtil rewrites its category code
     * and rebuilds the uri text.
     */
    private fun resetCategoryCode(uriStr: String?): String {

        if (uriStr == null) {
            return ""
        }

        val onlineVideoUriUtil = OnlineVideoUriUtil(uriStr)
        return onlineVideoUriUtil.resetCategoryCode().toUri()
    }

    /**
     * Registered on the row adapter in setupUI; each onChanged notification re-applies the delete
     * hint through setDeleteTip.
     */
    val mAdapterObserver: ObjectAdapter.DataObserver = object : ObjectAdapter.DataObserver() {

        override fun onChanged() {
            setDeleteTip()
        }
    }
}
