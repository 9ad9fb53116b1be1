/*
 * Shows a floor's recommendations as a vertical RecyclerView list and works as a floor holder
 * inside a larger focus and event system. setFloor either fills the adapter straight away or, when
 * one recommendation's first item has link type 4, sends a request through the event manager and
 * waits for dispatch to deliver the matching response. dispatch also reacts to events about
 * background video: it moves focus to the next item or wraps to the first, and it tells the
 * visible items to start or stop playing. Key handling, focus search and a clip in dispatchDraw
 * keep focus and drawing inside the list area. Several holder callbacks are left as no-ops.
 */
package com.lanvezo.widget.floor

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import app.recommend2.ExtraDataProvider
import app.shine.view.EdgeSpacingDecoration
import focus.FloorFocusListener
import focus.FloorHolder
import focus.FocusSearchInterceptor

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import stream.VideoStreamViewData
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterFocusLinearLayoutManager
import com.lanvezo.widget.SxkRecyclerView
import com.lanvezo.widget.cell.SimpleVideoListItemView

import launcher.ui.VideoListAdapter

import app.event.EventDispatcher
import app.event.EventManager
import app.event.EventManagerAware

import widget.PlayableView

class VideoListFloorView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr), FloorHolder<Floor>, FloorFocusListener, View.OnFocusChangeListener, View.OnClickListener, EventManagerAware, EventDispatcher {
    private val recyclerView: RecyclerView
    private val adapter: VideoListAdapter
    private var floor: Floor? = null
    private var onItemFocusListener: OnFocusChangeListener? = null
    private var onItemClickListener: OnClickListener? = null

    private var focusSearchInterceptor: FocusSearchInterceptor? = null
    private var screenWidth: Int
    /**
     * This is the recommendation whose data is still pending. An incoming response is applied only
     * if it carries this same object.
     */
    private var linkRecommend: Recommend? = null
    private val layoutManager: RecyclerView.LayoutManager
    private val verticalMargin: Int
    private var eventManager: EventManager? = null
    /**
     * Serves as a token for the latest request. A response whose time differs from this value
     * belongs to an older request and is ignored.
     */
    private var sendRequestTime: Long = 0
    override fun setFocusSearchInterceptor(interceptor: FocusSearchInterceptor?) {
        focusSearchInterceptor = interceptor
    }

    /**
     * These holder settings have no effect on this floor.
     */
    override fun setPosition(position: Int) {}
    override fun setTitleVisible(visible: Boolean) {}
    override fun setRoundConner(roundConner: Boolean) {}
    override fun setTitleImageHeight(height: Int) {}
    override fun setJxDataInterface(dataInterface: ExtraDataProvider?) {}

    override fun dispatch(eventId: Int, vararg args: Any?) {
        when (eventId) {
            // background video of the current item finished: move focus to the next item
            7009 -> {
                // The arguments are read by position: recommendation, a flag, then a column index.
                // A missing or wrongly typed recommendation ends handling early, while a missing
                // flag defaults to false.
                val eventRecommend = args.getOrNull(0) as? Recommend ?: return
                val isSxk = args.getOrNull(1) as? Boolean ?: false
                val columnIndex = args.getOrNull(2) as? Int ?: -1
                LogUtils.debug(TAG, "ID_BACKGROUND_VIDEO_FOCUS_NEXT_RECOMMEND eventRecommend = $eventRecommend isSxk = $isSxk columnIndex = $columnIndex")
                // With the flag false, focus is left where it is.
                if (!isSxk) {
                    return
                }
                val focusChild = recyclerView.focusedChild
                if (focusChild is PlayableView) {
                    val currentRecommend = focusChild.backgroundPlayItem
                    val currentColumnIndex = focusChild.currentIndexInColumn

                    LogUtils.debug(TAG, "ID_BACKGROUND_VIDEO_FOCUS_NEXT_RECOMMEND current recommend = $currentRecommend current columnIndex = $currentColumnIndex")
                    // Focus moves only when the event describes what the focused item is playing
                    // now, meaning both the same recommendation and the same column index, so a
                    // late event from an earlier item does nothing.
                    if (currentRecommend == eventRecommend && columnIndex == currentColumnIndex) {
                        val currentFocusIndex = recyclerView.getChildAdapterPosition(focusChild)

                        LogUtils.debug(TAG, "ID_BACKGROUND_VIDEO_FOCUS_NEXT_RECOMMEND currentFocusIndex = $currentFocusIndex size = ${adapter.itemCount}")
                        // The last adapter position wraps to position 0. If child 0 is already
                        // adapter position 0, that view is focused at once. Otherwise the list
                        // scrolls first and focus waits for the next layout pass.
                        if (currentFocusIndex == adapter.itemCount - 1) {
                            //最后一个的背景视频播放结束，切到第一个去
                            val view = recyclerView.getChildAt(0)
                            if (recyclerView.getChildAdapterPosition(view) == 0) {
                                //当前第一个是可以看到的，但是当前可能并没有焦点
                                LogUtils.debug(TAG, "ID_BACKGROUND_VIDEO_FOCUS_NEXT_RECOMMEND first is visible and request focus just now")
                                recyclerView.scrollToPosition(0)
                                view.requestFocus()
                            } else {
                                LogUtils.debug(TAG, "ID_BACKGROUND_VIDEO_FOCUS_NEXT_RECOMMEND first is not visible")
                                recyclerView.scrollToPosition(0)
                                // The listener runs once: it focuses the new first child and then
                                // removes itself, so later layouts do not pull focus back to the
                                // top.
                                recyclerView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                        LogUtils.debug(TAG, "ID_BACKGROUND_VIDEO_FOCUS_NEXT_RECOMMEND first request focus after layout")
                                        recyclerView.getChildAt(0).requestFocus()
                                        recyclerView.removeOnLayoutChangeListener(this)
                                    }
                                })
                            }
                        } else {
                            LogUtils.debug(TAG, "ID_BACKGROUND_VIDEO_FOCUS_NEXT_RECOMMEND next view request focus just now")
                            // The next item is found by child index among the laid-out views, not
                            // by adapter position. If no such child is laid out, getChildAt gives
                            // null and nothing gets focus.
                            val nextView = recyclerView.getChildAt(recyclerView.indexOfChild(focusChild) + 1)
                            nextView?.requestFocus()
                        }
                    }
                }
            }
            7010 -> {
                // Events 7010 and 7011 share one argument layout, with the flag at index 2. They
                // differ only in passing isPlay as true or false to refreshItems.
                val needStartPlay = args.getOrNull(2) as? Boolean ?: false
                if (needStartPlay) {
                    val eventRecommend = args.getOrNull(0) as? Recommend ?: return
                    val eventColumnIndex = args.getOrNull(1) as? Int ?: -1
                    refreshItems(true, eventRecommend, eventColumnIndex)
                }
            }
            7011 -> {
                val needStartPlay = args.getOrNull(2) as? Boolean ?: false
                if (needStartPlay) {
                    val eventRecommend = args.getOrNull(0) as? Recommend ?: return
                    val eventColumnIndex = args.getOrNull(1) as? Int ?: -1
                    refreshItems(false, eventRecommend, eventColumnIndex)
                }
            }
            // auth result for the request sent by sendRequest()
            7008 -> {
                val eventRecommend = args.getOrNull(0) as? Recommend ?: return
                val sendRequestTime = args.getOrNull(1) as? Long
                val responseData = args.getOrNull(2) as? List<VideoStreamViewData>
                LogUtils.debug("onEventReceived auth success sendRequestTime = $sendRequestTime this.sendRequestTime = ${this.sendRequestTime} responseData = $responseData")
                // Three things must hold: the recommendation is still the pending one, the
                // timestamp matches the latest request, and a floor is set. Example: setFloor
                // sends at T1, then again at T2; a response stamped T1 fails the time test and is
                // dropped.
                if (linkRecommend == eventRecommend && sendRequestTime == this.sendRequestTime && floor != null) {
                    adapter.updateData(floor!!.recmds, linkRecommend, responseData)

                }
            }
            else -> {
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {

        canvas.save()
        val rect = canvas.clipBounds
        LogUtils.debug(TAG, "dispatchDraw bounds = ${rect.toShortString()}")
        val totalWidth = measuredWidth
        // The horizontal clip runs from half the surplus width up to the screen width. With
        // measuredWidth 1920 and screenWidth 1920, that is 0 to 1920. Vertically, verticalMargin
        // is trimmed from the top and bottom of the current clip height.
        val shouldClipLeft = (totalWidth - screenWidth) / 2
        val shouldClipRight = screenWidth

        canvas.clipRect(shouldClipLeft, verticalMargin, shouldClipRight, rect.height() - verticalMargin)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        val currentFocus = findFocus()
        LogUtils.debug(TAG, "dispatchKeyEvent focus = $currentFocus")
        val currentFocusIndex = recyclerView.getChildAdapterPosition(currentFocus)
        // consume up/down when the list has no focusable view in that direction
        if (currentFocusIndex != 0 && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            val nextFocusView = FocusFinder.getInstance().findNextFocus(recyclerView, currentFocus, View.FOCUS_UP)
            if (nextFocusView == null) {
                return true
            }
        }
        if (currentFocusIndex != adapter.itemCount - 1 && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            val nextFocusView = FocusFinder.getInstance().findNextFocus(recyclerView, currentFocus, View.FOCUS_DOWN)
            if (nextFocusView == null) {
                return true
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun focusSearch(focused: View, direction: Int): View {
        if (focusSearchInterceptor != null) {
            val interceptFocusedView: View? = focusSearchInterceptor!!.interceptFocusSearch(focused, this, direction)
            if (interceptFocusedView != null) {
                return interceptFocusedView
            }
        }
        // Left and right keys return the focused view itself, so horizontal moves never take focus
        // out of this floor. Up or down with no result also keeps focus where it is.
        return if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            focused
        } else super.focusSearch(focused, direction) ?: focused
    }

    override fun getFloorBean(): Floor? {
        return floor
    }

    override fun setFloor(floor: Floor) {
        recyclerView.setTag(floor)
        // The adapter is emptied first, so the previous floor's items do not stay on screen while
        // a request is pending.
        adapter.updateData(null)
        this.floor = floor
        // With a link recommendation present, the adapter stays empty until a matching 7008 event
        // arrives with the response data.
        linkRecommend = findLinkRecommend(floor)
        if (linkRecommend != null) {
            sendRequest()
        } else {
            adapter.updateData(floor.recmds)
        }

    }

    fun clearFloor() {

        // Setting linkRecommend to null makes any response still in flight fail the match in
        // dispatch.
        floor = null
        linkRecommend = null
        adapter.clearData()
    }

    override fun onClick(v: View?) {
        if (onItemClickListener != null) {
            onItemClickListener!!.onClick(v)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (onItemFocusListener != null) {
            onItemFocusListener!!.onFocusChange(v, hasFocus)
        }
    }

    fun scrollToStart() {
        recyclerView.scrollToPosition(0)
    }

    fun findLinkRecommend(bean: Floor): Recommend? {
        if (bean.recmds != null) {
            for (recommend in bean.recmds) {
                // Only the first item of each recommendation is checked, and the first match wins.
                if (recommend.items[0].linkType == 4) {
                    return recommend
                }
            }
        }
        return null
    }

    fun sendRequest() {
        if (linkRecommend != null) {
            // The current time marks this request. The request is dispatched as event 7007 with
            // the recommendation and the time, and the reply is expected to echo that time back.
            sendRequestTime = System.currentTimeMillis()
            eventManager?.dispatch(7007, linkRecommend, sendRequestTime)
        }
    }

    override fun setEventManager(eventManager: EventManager?) {
        this.eventManager = eventManager
    }

    override fun getView(): View {
        return this
    }

    override fun release() {}
    override fun getFirstFocusView(): View? {

        return null
    }

    override fun setOnItemClickListener(listener: OnClickListener?) {

        onItemClickListener = listener
    }

    override fun setOnItemFocusListener(focusListener: OnFocusChangeListener?) {

        onItemFocusListener = focusListener
    }

    override fun getFloorTitleHeight(): Int {

        return 0
    }

    fun refreshItems(isPlay: Boolean, targetRecommend: Recommend, targetColumnIndex: Int) {

        // Only children currently laid out are told. Items that are scrolled out and not attached
        // get no call.
        for (index in 0 .. recyclerView.childCount - 1) {
            val view = recyclerView.getChildAt(index)
            if (view is SimpleVideoListItemView) {
                view.onRecommendFocus(isPlay, targetRecommend, targetColumnIndex)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    init {
        // Sizes are scaled from a 1920-pixel design width. For a 1920x1080 screen, verticalMargin
        // is 20 and viewHeight is 1080 - 204 = 876, so the list gets 876 - 40 = 836 pixels.
        recyclerView = SxkRecyclerView(getContext())
        adapter = VideoListAdapter(this, this)
        // The container and the list are not focusable themselves, so focus lands on the item
        // views. Turning off child clipping lets items draw outside their bounds, and the clip in
        // dispatchDraw then limits that drawing.
        setFocusable(false)
        setFocusableInTouchMode(false)
        setClipChildren(false)
        setClipToPadding(false)
        screenWidth = DisplayUtils.getScreenWidth(getContext())
        val heightptr = DisplayUtils.getScreenHeight(getContext())
        val viewHeight = heightptr - screenWidth * 204 / 1920
        verticalMargin = screenWidth * 20 / 1920
        var lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                viewHeight - verticalMargin * 2)
        lp.setMargins(0, verticalMargin, 0, verticalMargin)
        addView(recyclerView, lp)

        recyclerView.setFocusableInTouchMode(false)
        recyclerView.setFocusable(false)
        recyclerView.setClipChildren(false)
        recyclerView.setClipToPadding(false)
        // The spacing values scale with screen width using integer division. On a 1280-pixel
        // screen, 20, 36 and 102 become 13, 24 and 68.
        recyclerView.addItemDecoration(EdgeSpacingDecoration(screenWidth * 20 / 1920, screenWidth * 36 / 1920, screenWidth * 102 / 1920, 1))
        layoutManager = CenterFocusLinearLayoutManager(getContext())
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
    }

    companion object {
        private const val TAG = "ListFloorView"
    }
}
