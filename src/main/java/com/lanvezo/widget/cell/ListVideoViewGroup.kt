/*
 * A TV-style row that plays one video in a container (with a poster, buffering spinner, ad
 * countdown and trial tip) next to a vertical list of up to six titled items, and cycles playback
 * through them. Data arrives in stages over the EventManager: setRecommends trims the list and
 * dispatches 5001, a matching 5002 installs the view data and builds the rows, and each selected
 * index asks for its PlayRequest with 5003 until 5004 delivers it into videoDataCache. The flags
 * selectedIndex, isPlaying, isChildModeLocked and isBuffering are shared by selection, visibility
 * and player-callback code, and most state changes recompute poster, video and row visibility. A
 * handler-posted runnable moves to the next item 5000 ms after the player becomes playable and
 * idle, or at once when a video completes or auto jump is reached, wrapping to index 0 after the
 * last row. Clicks and focus changes are reported to outside listeners, which then read the
 * clicked item through the getLastClicked methods.
 */
package com.lanvezo.widget.cell

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.event.EventManager
import app.event.EventTarget

import focus.FocusSearchInterceptor

import com.lanvezo.ott.annotation.constant.CustomProvince
import com.lanvezo.ott.annotation.log.LogReportDependData
import com.lanvezo.ott.annotation.log.LogReportPointCut
import com.lanvezo.ott.annotation.log.LogReportScene
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DeviceUtils
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.voice.view.BestvLinearLayout
import com.lanvezo.widget.CountDownView
import com.lanvezo.widget.player.LoadingCircleView
import com.lanvezo.widget.video.CellVideoView
import com.lanvezo.widget.video.TrySeeTipView
import com.lanvezo.widget.view.WaveView

import stream.PlayRequest
import stream.VideoStreamViewData
import datasource.UrlDataSource

import app.countdown2.ShakeFocusUtil

import design.DesignConstants

/**
 * Being an EventTarget, dispatch receives codes from the shared EventManager, handles the ones it
 * knows and then forwards the call to videoView.
 */
internal class ListVideoViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) : BestvLinearLayout(
    context, attrs, defStyleAttr
), EventTarget {
    /**
     * One entry per item row; its indexes line up with recommends, with row view ids minus 100 and
     * with videoDataCache keys. Null until a 5002 event arrives and again after resetState.
     */
    @LogReportDependData
    private var viewDataList: List<VideoStreamViewData>? = null
    private val posterImage: ImageView

    /**
     * 视频集合
     */
    private val videoList: LinearLayout
    /**
     * Does the actual playback; the callback registered in init drives most of the state changes
     * in this group.
     */
    private val videoView: CellVideoView
    private val autoJumpCountDownText: TextView
    /**
     * Built once in init and attached to the player only while setAutoJumpEnabled(true) is in
     * effect.
     */
    private val autoJumpUiCallback: CellVideoView.CountDownHintToast
    private val loadingView: LoadingCircleView
    private val advertCountDown: CountDownView
    private val trySeeTipView: TrySeeTipView
    /**
     * The left focus target: every row sets nextFocusLeftId to its id, and its own
     * nextFocusRightId is pointed at the selected row.
     */
    val videoContainer: ViewGroup
    /**
     * Posted 500 ms after a row gains focus, so scrolling quickly through the list only switches
     * the video where focus finally stays.
     */
    private val selectIndexRunnable: Runnable
    /**
     * Advances the selection by one; posted with a 5000 ms delay by postMoveToNextDelayed or
     * immediately by postMoveToNext.
     */
    private val moveToNextRunnable: Runnable
    /**
     * Keyed by row index. Filled by event 5004, cleared by 5006 and resetState, and one entry is
     * dropped when auto jump is reached so that item is requested again.
     */
    private var videoDataCache = SparseArray<PlayRequest>()
    private var eventManager: EventManager? = null
    /**
     * Cleared by event 3003 and set by 3004 and resetState; while false the player is not marked
     * visible to the user and no auto advance is scheduled.
     */
    private var isInteractive = true
    /**
     * Either inset being nonzero suspends the player in applyInsets.
     */
    private var leftInset = 0
    private var rightInset = 0
    /**
     * Kept by onAttachedToWindow/onDetachedFromWindow; checked by both the visible-to-user rule
     * and the auto advance rule.
     */
    private var attachedToWindow = false
    private var focusSearchInterceptor: FocusSearchInterceptor? = null

    /**
     * 标记上一次点击的是哪个位置的视图
     * 默认-1
     */
    private var lastClickedIndex = -1

    /**
     * 标记当前是否正在播放
     */
    private var isPlaying: Boolean = false

    /**
     * Set to true only by onFirstFrame and cleared whenever the selection changes, the player is
     * released or state is reset. While true the video view is shown and the selected row shows
     * the playing tip and wave.
     */
    private var isChildModeLocked: Boolean = false

    /**
     * 是否在缓冲中，默认未开启
     */
    private var isBuffering = false
    lateinit var floor: Floor
    /**
     * Both listeners receive this group (not the row) as the clicked view; the row index is
     * exposed through lastClickedIndex.
     */
    private var itemClickListener: OnClickListener? = null
    private var itemFocusListener: OnFocusChangeListener? = null

    /**
     * 推荐列表中的某个items
     */
    private var recommends: MutableList<Recommend>? = null

    /**
     * 当前选中的VideoStream.Recommend的下标
     */
    @LogReportDependData
    private var selectedIndex = -1



    /**
     * A URL is loaded with default_picture_small as its placeholder; null shows the tinted default
     * directly, which is what resetState uses.
     */
    private fun setPosterUrl(posterUrl: String?) {
        if (posterUrl != null) {
            ImageUtils.loadImageViewWithResource(posterUrl, posterImage, R.drawable.default_picture_small)
        } else {
            ImageUtils.setTintedResource(R.drawable.default_picture_small, posterImage)
        }
    }

    private fun setPosterVisible(value: Boolean) {
        posterImage.visibility = if (value) VISIBLE else GONE
    }

    /**
     * 选中指定下标的item
     *
     * @param index 下标
     */
    private fun setSelectRecommend(index: Int) {
        LogUtils.debug(TAG, "[ListVideoViewGroup@" + hashCode() + ".setSelectRecommend] index=" + index)
        // Returns without touching the selection when no data has arrived or index is outside the
        // list, so selectedIndex only ever lands on an existing view data entry.
        if (viewDataList == null) {
            return
        }
        val viewData = viewDataList!!.getOrNull(index) ?: return
        selectedIndex = index
        // Row ids are index + 100 (see createItemView), so this aims right focus at the selected
        // row; updateRecommendItems below sets it again from the row's real id, or back to the
        // container if no row matches.
        videoContainer.nextFocusRightId = selectedIndex + 100
        // The player and all playback flags are reset before the new item is shown, so the
        // previous video's buffering, ad or first-frame state cannot carry over.
        videoView.reset()
        isPlaying = false
        isChildModeLocked = false
        isBuffering = false
        setPosterUrl(viewData.poster)
        schedulePlaybackAdvance()
        updateRecommendItems()
        updateVideoPlayState()
        // If the player can already play, the new item's request starts now; otherwise
        // onPlayableChanged starts it once the player becomes playable.
        if (videoView.isPlayable) {
            onVideoViewReady()
        }
    }

    /**
     * 视频播放器已准备好
     */
    private fun onVideoViewReady() {
        // recommends is required because it is the key sent with the 5003 request and matched on
        // the 5004 reply.
        if (recommends == null) {
            return
        }
        if (viewDataList == null) {
            return
        }
        val index = selectedIndex
        if (index < 0 || index > viewDataList!!.size) {
            return
        }
        /**
         * 已经存储好的数据
         */
        val videoData = videoDataCache[index]
        LogUtils.debug(
            TAG, ("[ListVideoViewGroup@" + hashCode() + ".onVideoViewReady] selectedIndex=" + index + ", viewData="
                    + viewDataList + ", videoData=" + videoDataCache)
        )
        // A cached request plays immediately; otherwise 5003 asks for it with recommends and the
        // index, and the reply comes back through dispatch(5004), which plays it only if that
        // index is still selected.
        if (videoData != null) {//说明PlayRequest已经存在
            playVideoData(videoData)
        } else {
            LogUtils.debug(TAG, "[ListVideoViewGroup@" + hashCode() + ".onVideoViewReady] request video data")
            eventManager?.dispatch(5003, recommends, index)
        }
    }

    @LogReportPointCut(scene = LogReportScene.LIST_VIDEO_CURRENT_PLAY, provinces = [CustomProvince.CQYDHF])
    fun playVideoData(videoData: PlayRequest) {
        LogUtils.debug(TAG, "[ListVideoViewGroup@" + hashCode() + ".playVideoData] videoData=" + videoData)
        (videoData.dataSource as? UrlDataSource)?.seekTo(0)
        videoView.setVideoData(videoData)
        updatePosterVisibility()
        updateVideoVisibility()
        schedulePlaybackAdvance()
    }

    /**
     * 更新广告倒计时
     */
    private fun updateAdvertView() {
        // Shown only while isPlaying and the player reports a count of 0 or more; for example 15
        // while playing shows 15, while -1 or not playing hides it and resets the number to -1.
        val playing = isPlaying
        val number = videoView.advertisingCountDown
        LogUtils.debug(TAG, "[updateAdvertView] playing=$playing, number=$number")
        if (playing && number >= 0) {
            advertCountDown.visibility = VISIBLE
            advertCountDown.setCountDownNumber(number)
        } else {
            advertCountDown.visibility = GONE
            advertCountDown.setCountDownNumber(-1)
        }
    }

    /**
     * 更新加载圈
     */
    private fun updateBufferingView() {
        // The spinner needs both isPlaying and isBuffering, which the onBuffering2/onBufferEnd2
        // callbacks toggle.
        val playing = isPlaying
        val isBuffering = isBuffering
        LogUtils.debug(TAG, "[updateBufferingView] playing=$playing, buffering=$isBuffering")
        if (playing && isBuffering) {
            loadingView.show()
        } else {
            loadingView.hide()
        }
    }

    /**
     * 安排播放提前
     */
    private fun schedulePlaybackAdvance() {
        // The timer is armed only when interactive, attached, playable, with no mask showing and
        // not isPlaying. onAutoJumpStart sets isPlaying, so once auto jump begins the 5000 ms
        // timer is cancelled and advancing waits for onAutoJumpReached or onVideoCompleted.
        val isMaskShowing = videoView.isMaskShowing
        val isPlayable = videoView.isPlayable
        if (!isInteractive || !attachedToWindow || !isPlayable || isMaskShowing || isPlaying) {
            cancelPlaybackAdvance()
        } else {
            postMoveToNextDelayed()
        }
    }

    /**
     * 更新要播放的视频item
     */
    private fun updateRecommendItems() {
        // Stays -1 when selectedIndex matches no row (for example -1 after a reset), so right
        // focus from the container falls back to the container itself.
        var selectedViewId = -1
        val n = videoList.childCount
        var i = 0
        while (i < n) {
            val selfView = videoList.getChildAt(i)
            if (selfView != null) {
                val titleView = selfView.findViewById<TextView>(R.id.title_view)
                val titleViewLayoutParams = titleView.layoutParams as RelativeLayout.LayoutParams
                // The selected row shows play_static_view until the first frame, then the playing
                // tip and wave with a marquee title; the title is anchored left of whichever
                // indicator is visible.
                if (i == selectedIndex) {
                    selectedViewId = selfView.id
                    selfView.isSelected = true
                    selfView.findViewById<TextView>(R.id.playing_tip)
                        .visibility = if (isChildModeLocked) VISIBLE else GONE
                    selfView.findViewById<WaveView>(R.id.wave_view)
                        .visibility = if (isChildModeLocked) VISIBLE else GONE
                    selfView.findViewById<TextView>(R.id.play_static_view)
                        .visibility = if (isChildModeLocked) GONE else VISIBLE
                    titleView.ellipsize = if (isChildModeLocked) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
                    titleViewLayoutParams.addRule(
                        RelativeLayout.LEFT_OF, if (isChildModeLocked) R.id.playing_tip else R.id.play_static_view
                    )
                } else {
                    selfView.isSelected = false
                    selfView.findViewById<TextView>(R.id.playing_tip).visibility = GONE
                    selfView.findViewById<WaveView>(R.id.wave_view).visibility = GONE
                    selfView.findViewById<TextView>(R.id.play_static_view).visibility = GONE
                    titleView.ellipsize = TextUtils.TruncateAt.END
                    // A rule value of 0 removes the LEFT_OF anchor, so unselected titles use the
                    // full row width.
                    titleViewLayoutParams.addRule(RelativeLayout.LEFT_OF, 0)
                }
            }
            i++
        }
        videoContainer.nextFocusRightId = if (selectedViewId == -1) videoContainer.id else selectedViewId
    }


    /**
     * Each handled code falls through to videoView.dispatch at the end, but an early return inside
     * a branch also skips that forwarding.
     */
    override fun dispatch(what: Int, vararg args: Any?) {
        when (what) {
            5002 -> {
                // 5002 carries the recommends list first and the view data second; the list is
                // compared with equals, so only replies matching the current setRecommends call
                // are applied.
                val dataX = args.getOrNull(0) as? List<*> ?: return
                val data = args.getOrNull(1) as? MutableList<VideoStreamViewData> ?: return

                if (recommends != dataX) {
                    return
                }
                setViewData(data)
            }

            5004 -> {
                val viewDataObj = args.getOrNull(0) as? List<*> ?: return
                if (recommends != viewDataObj) {
                    return
                }

                // 5004 carries the list, the index and the PlayRequest. A reply for an index that
                // is no longer selected is dropped without being cached.
                val index = args.getOrNull(1) as? Int
                val videoData = args.getOrNull(2) as? PlayRequest ?: return
                if (index == null || index != selectedIndex) {
                    return
                }
                videoDataCache.put(index, videoData)
                if (videoView.isPlayable) {
                    playVideoData(videoData)
                }
            }


            5006 -> {
                // 5006 empties the whole cache and resets the player, then requests the current
                // item again if the player is playable.
                videoDataCache.clear()
                videoView.reset()
                updateVideoPlayState()
                if (videoView.isPlayable) {
                    onVideoViewReady()
                }
                schedulePlaybackAdvance()
            }

            3001 -> {
                // 3001 and 3002 each set one side's inset and re-evaluate suspension through
                // applyInsets.
                val insetX = args.getOrNull(0) as? Int ?: return
                leftInset = insetX
                applyInsets()
            }

            3002 -> {
                val insetX = args.getOrNull(0) as? Int ?: return
                rightInset = insetX
                applyInsets()
            }

            3003 -> {
                // 3003 and 3004 toggle interactivity; both refresh visibility and re-arm or cancel
                // the advance timer.
                isInteractive = false
                updateVideoPlayState()
                schedulePlaybackAdvance()
            }

            3004 -> {
                isInteractive = true
                updateVideoPlayState()
                schedulePlaybackAdvance()
            }

            3008 -> {
                // 3008 re-applies the stored insets without changing them.
                applyInsets()
            }

            3009 -> {
                // 3009 zeroes both insets without calling applyInsets, so the player's suspension
                // is left as it was until a later 3001, 3002 or 3008.
                rightInset = 0
                leftInset = rightInset
            }
        }
        videoView.dispatch(what, *args)
    }

    override fun setEventManager(eventManager: EventManager?) {
        // The player dispatches through the same manager as this group.
        this.eventManager = eventManager
        videoView.setEventManager(eventManager)
    }

    /**
     * An interceptor result wins. Otherwise LEFT from the container and RIGHT from any row are
     * blocked: focus stays put and ShakeFocusUtil is given the matching key code.
     */
    override fun focusSearch(focused: View, direction: Int): View? {
        if (focusSearchInterceptor != null) {
            val view = focusSearchInterceptor!!.interceptFocusSearch(focused, this, direction)
            if (view != null) {
                return view
            }
        }

        if (direction == View.FOCUS_LEFT && videoContainer == focused) {
            ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT)
            return focused
        } else if (direction == View.FOCUS_RIGHT && focused.parent == videoList) {
            ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT)
            return focused
        }

        return super.focusSearch(focused, direction)
    }

    private fun updateTrySeeTip(visible: Boolean, time: Long) {
        val playing = isPlaying
        LogUtils.debug(TAG, "[updateAdvertView] playing=$playing, visible=$visible, time=$time")
        // The trial tip needs isPlaying, visible and a time of 0 or more; onPlayerReleased calls
        // this with false to hide it.
        if (playing && visible && time >= 0) {
            trySeeTipView.visibility = VISIBLE
            trySeeTipView.setTrySeeTime(time)
        } else {
            trySeeTipView.visibility = GONE
        }
    }

    /**
     * 填充VideoList
     */
    private fun populateVideoList(viewData: List<VideoStreamViewData?>?) {
        // Always builds exactly six rows whatever the data size; rows past the end get null data
        // and are not focusable, so the layout keeps a fixed shape.
        videoList.removeAllViews()
        for (i in 0..(6 - 1)) {
            val itemView = createItemView(i, viewData?.getOrNull(i))
            itemView.nextFocusLeftId = R.id.video_container
            val itemViewLayoutParams = itemView.layoutParams
            // The margin is only applied when the params are LinearLayout params, which they are
            // because the row was inflated against videoList; the first row gets 0, the rest px8.
            val linearLayoutItemViewLayoutParams = if (itemViewLayoutParams is LinearLayout.LayoutParams) itemViewLayoutParams else null
            val mTopMargin = if (i == 0) 0 else resources.getDimensionPixelSize(R.dimen.px8)
            linearLayoutItemViewLayoutParams?.topMargin = mTopMargin
            videoList.addView(itemView)
        }
    }

    /**
     * 创建videoListView中的数据
     */
    private fun createItemView(i: Int, viewData: VideoStreamViewData?): View {
        // Inflated with videoList as parent but not attached, so the row gets LinearLayout params
        // that populateVideoList can adjust before addView.
        val itemView = LayoutInflater.from(context).inflate(R.layout.list_video_item, videoList, false)
        // The +100 offset is relied on by onItemClick, onItemFocusChange and setSelectRecommend to
        // map between ids and indexes.
        itemView.id = i + 100
        itemView.background = createFocusDrawable(Color.parseColor("#3f20283b"), Color.parseColor("#20283b"))
        // Rows without data get no listeners and cannot take focus.
        if (viewData == null) {
            itemView.isFocusable = false
        } else {
            val name: String = viewData.title
            (itemView.findViewById<View>(R.id.title_view) as TextView).text = name
            itemView.onFocusChangeListener = OnFocusChangeListener { v: View, hasFocus: Boolean -> onItemFocusChange(v, hasFocus) }
            itemView.setOnClickListener { v: View -> onItemClick(v) }
            itemView.isFocusable = true
        }
        return itemView
    }

    /**
     * 创建焦点视图
     */
    private fun createFocusDrawable(normalColor: Int, focusedColor: Int): Drawable {
        // StateListDrawable uses the first matching state, so the focused state must be added
        // before the empty state set, which matches every state.
        val normalDrawable = GradientDrawable()
        normalDrawable.setColor(normalColor)
        val focusedDrawable = GradientDrawable()
        focusedDrawable
            .setStroke(resources.getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width), Color.WHITE)
        focusedDrawable.setColor(focusedColor)
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
        drawable.addState(intArrayOf(), normalDrawable)
        return drawable
    }

    /**
     * 是否显示在屏幕上
     */
    private val isVisibleOnScreen: Boolean
        get() {
            // True only when part of the view is visible, it has a nonzero size and its whole
            // height lies within the screen; for example a top at y=900 with height 300 on a
            // 1080-high screen gives 1200 > 1080, so false.
            val frame = getGlobalVisibleRect(Rect())
            if (!frame || width <= 0 || height <= 0) {
                return false
            }
            val screenHeight = DisplayUtils.getScreenHeight(context)
            val xy = IntArray(2)
            getLocationOnScreen(xy)
            val y = xy[1]
            return y >= 0 && y + height <= screenHeight
        }

    /**
     * 应用
     */
    private fun applyInsets() {
        // When both insets are cleared, visibility is recomputed before the suspension is lifted.
        val hasInsets = leftInset != 0 || rightInset != 0
        if (!hasInsets) {
            updateVideoPlayState()
        }
        videoView.setSuspended(hasInsets)
    }

    /**
     * 更新视频播放状态
     */
    private fun updateVideoPlayState() {
        val isVisibleOnScreen = isVisibleOnScreen
        val isPlayFocused = isPlayFocused
        val isLowEnd = DeviceUtils.isLowEndDevice()
        // When isPlayFocused is true this group must also hold focus; low-end devices are never
        // marked visible to the user.
        val isVisibleToUser = (isInteractive && attachedToWindow && isVisibleOnScreen && (!isPlayFocused || hasFocus()) && !isLowEnd)
        videoView.isVisibleToUser = isVisibleToUser
        updateVideoVisibility()
        updatePosterVisibility()
    }

    /**
     * 是否处于播放聚焦
     */
    private val isPlayFocused: Boolean
        get() {
            // Read on every call; true only for the exact string "1", so a null or other value
            // gives false.
            val playFocused = AuthenProxy.getInstance()
                .getLocalModuleService("TM_LAUNCHER_GUIDE_VIDEO_PLAY_FOCUSED")
            LogUtils.debug(TAG, "[ListVideoViewGroup@" + hashCode() + ".isPlayFocused] playFocused=" + playFocused)
            return "1" == playFocused
        }

    /**
     * 更新VideoView通知的可见性
     */
    private fun updateVideoVisibility() {
        val isMaskShowing = videoView.isMaskShowing
        val isVisibleOnScreen = isVisibleOnScreen
        // INVISIBLE rather than GONE keeps the player's layout size. It shows after the first
        // frame, or while the mask is showing and the group is fully on screen.
        val isVisibleToUser = isChildModeLocked || (isMaskShowing && isVisibleOnScreen)
        videoView.visibility = if (isVisibleToUser) VISIBLE else INVISIBLE
        updateBufferingView()
    }

    /**
     * 更新海报可见性
     */
    private fun updatePosterVisibility() {
        val isMaskShowing = videoView.isMaskShowing
        val isVisibleOnScreen = isVisibleOnScreen
        // The poster uses the exact inverse of the video view's rule, so exactly one of the two is
        // visible.
        val isVisibleToUser = isChildModeLocked || (isMaskShowing && isVisibleOnScreen)
        setPosterVisible(!isVisibleToUser)
    }

    /**
     * 取消自动切换到下一个视频
     */
    private fun cancelPlaybackAdvance() {
        // Returns without doing anything when the view has no handler.
        val local_Handler = handler ?: return
        local_Handler.removeCallbacks(moveToNextRunnable)
    }

    /**
     * 延迟切换到下一个视频
     */
    private fun postMoveToNextDelayed() {
        val local_Handler = handler ?: return
        // Removing first means repeated calls restart the 5000 ms wait instead of queueing several
        // advances.
        local_Handler.removeCallbacks(moveToNextRunnable)
        local_Handler.postDelayed(moveToNextRunnable, 5000)
    }

    private fun postMoveToNext() {
        val local_Handler = handler ?: return
        // Replaces any pending delayed advance with one that runs on the next message loop turn.
        local_Handler.removeCallbacks(moveToNextRunnable)
        local_Handler.post(moveToNextRunnable)
    }

    /**
     * 拦截焦点到指定view
     */
    fun setFocusSearchInterceptor(interceptor: FocusSearchInterceptor?) {
        focusSearchInterceptor = interceptor
    }

    fun setItemClickListener(listener: OnClickListener) {
        itemClickListener = listener
    }

    fun setOnItemFocusListener(listener: OnFocusChangeListener) {
        itemFocusListener = listener
    }

    /**
     * 设置自动跳转
     */
    fun setAutoJumpEnabled(enable: Boolean) {
        // With auto jump enabled the countdown text is driven by autoJumpUiCallback, whose end
        // acts like a click on the selected item.
        videoView.setVideoAutoJump(enable)
        if (enable) {
            //倒计时进度
            videoView.setAutoJumpUiCallback(autoJumpUiCallback)
        } else {
            //取消显示倒计时
            videoView.setAutoJumpUiCallback(null)
        }
    }

    fun setRecommends(recommendsX: MutableList<Recommend>) {
        LogUtils.debug(TAG, ("[ListVideoViewGroup@" + hashCode() + ".setRecommends] recommends=" + recommendsX))
        // State is reset first, so an empty list leaves the group blank and sends no event.
        resetState()
        if (recommendsX.isEmpty()) {
            return
        }
        //把数据限制到六个
        this.recommends = recommendsX.subList(0, Math.min(6, recommendsX.size))
        eventManager?.dispatch(5001, recommends)
    }

    fun setViewData(viewDataX: MutableList<VideoStreamViewData>) {
        // Cleared first so that with an empty list setSelectRecommend(0) returns early and leaves
        // no stale selection.
        selectedIndex = -1
        this.viewDataList = viewDataX
        populateVideoList(viewDataList)
        setSelectRecommend(0)
    }

    /**
     * 重置状态
     */
    fun resetState() {
        // Clears every flag, inset, index, cache and row, so a later setRecommends starts from
        // nothing.
        isInteractive = true
        rightInset = 0
        leftInset = rightInset
        isPlaying = false
        isChildModeLocked = false
        isBuffering = false
        recommends = null
        selectedIndex = -1
        lastClickedIndex = -1
        viewDataList = null
        videoDataCache.clear()
        videoView.reset()
        videoList.removeAllViews()
        videoContainer.nextFocusRightId = videoContainer.id
        setPosterUrl(null)
        updateVideoVisibility()
        updatePosterVisibility()
        schedulePlaybackAdvance()
    }

    /**
     * 自己view点击
     */
    private fun handleVideoContainerClick() {
        // When the mask is showing and the player shows its dialog, the click stops there;
        // otherwise the current selection is recorded as clicked.
        if (videoView.isMaskShowing && videoView.showChildModeDialog()) {
            return
        }
        lastClickedIndex = selectedIndex
        itemClickListener?.onClick(this)
    }

    /**
     * 自己view焦点改变
     */
    private fun onContainerFocusChange(v: View, hasFocus: Boolean) {
        val local_Handler = handler
        // Posted so that hasFocus() in updateVideoPlayState sees focus after the change has
        // completed.
        local_Handler?.post { updateVideoPlayState() }
        itemFocusListener?.onFocusChange(v, hasFocus)
    }

    /**
     * item点击
     */
    private fun onItemClick(v: View) {
        // Row id minus 100 gives the row index.
        lastClickedIndex = v.id - 100
        itemClickListener?.onClick(this)
    }

    /**
     * item聚焦改变
     */
    private fun onItemFocusChange(v: View, hasFocus: Boolean) {
        val local_Handler = handler
        local_Handler?.post { updateVideoPlayState() }
        val itemIndex = v.id - 100
        itemFocusListener?.onFocusChange(v, hasFocus)
        // Only gaining focus on a different row restarts the 500 ms selection timer; losing focus
        // never cancels a pending one.
        if (hasFocus && selectedIndex != itemIndex) {
            val local_Handler2 = handler
            local_Handler2?.removeCallbacks(selectIndexRunnable)
            val local_Handler3 = handler
            local_Handler3?.postDelayed(selectIndexRunnable, 500)
        }
    }

    fun getLastClickedRecommendBean(): Recommend? {
        if (lastClickedIndex < 0) {
            return null
        }
        return if (recommends != null) {
            val currentRecommend = recommends!!.getOrNull(0)
            // When the first recommend has showType 23 and nextGrade set, it is returned whatever
            // row was clicked.
            if (currentRecommend != null && currentRecommend.showType == 23 && currentRecommend.nextGrade) {
                currentRecommend
            } else {
                recommends?.getOrNull(lastClickedIndex)
            }
        } else {
            null
        }
    }

    fun getLastClickedViewData(): VideoStreamViewData? {
        // getOrNull returns null for the initial -1 or an index past the end.
        return viewDataList?.getOrNull(lastClickedIndex)
    }

    init {
        // The group itself is not focusable; only the video container and data rows take focus.
        orientation = HORIZONTAL
        isFocusable = false
        isFocusableInTouchMode = false
        View.inflate(context, R.layout.list_video_layout, this)
        posterImage = findViewById<View>(R.id.poster_img) as ImageView
        videoList = findViewById<View>(R.id.video_list) as LinearLayout
        videoView = findViewById<View>(R.id.video_view) as CellVideoView
        videoView.setChildModeSupport(true)
        videoView.setVideoPriority(50)
        videoView.setCallback(object : CellVideoView.CellVideoViewCallback {
            override fun onBufferEnd2() {
                isBuffering = false
                updateBufferingView()
            }

            override fun onBuffering2() {
                isBuffering = true
                updateBufferingView()
            }

            // The first frame switches from poster to video and turns the selected row into its
            // playing style.
            override fun onFirstFrame() {
                isChildModeLocked = true
                updateVideoVisibility()
                updatePosterVisibility()
                updateRecommendItems()
            }

            override fun onGuideMaskHidden() {
                LogUtils.debug(TAG, "[ListVideoViewGroup@" + hashCode() + ".onChildModeUnlocked]")
                updateVideoVisibility()
                updatePosterVisibility()
                schedulePlaybackAdvance()
            }

            override fun onGuideMaskLocked() {
                LogUtils.debug(TAG, "[ListVideoViewGroup@" + hashCode() + ".onChildModeLocked]")
                updateVideoVisibility()
                updatePosterVisibility()
                schedulePlaybackAdvance()
            }

            override fun onAutoJumpStart() {
                // isPlaying makes the ad countdown, buffering spinner and trial tip eligible to
                // show, and cancels the 5000 ms advance.
                isPlaying = true
                schedulePlaybackAdvance()
            }

            override fun onAutoJumpReached() {
                // Requires recommends, data and a valid selection; it sends 5005, drops that
                // cached request so it is fetched again, and advances at once.
                val recommends = recommends ?: return
                if (viewDataList == null) {
                    return
                }
                val index = selectedIndex
                if (index < 0 || index >= viewDataList!!.size) {
                    return
                }
                eventManager?.dispatch(5005, recommends, index)
                videoDataCache.remove(index)
                postMoveToNext()
            }

            override fun onVideoCompleted() {
                postMoveToNext()
            }

            override fun onPlayableChanged(isPlayable: Boolean) {
                // Becoming playable starts loading the selected item; the advance timer is
                // re-evaluated either way.
                if (isPlayable) {
                    onVideoViewReady()
                }
                schedulePlaybackAdvance()
            }

            override fun onPlayerReleased() {
                // Clears all playback flags and hides every playing indicator, returning the row
                // to its poster state.
                isPlaying = false
                isChildModeLocked = false
                isBuffering = false
                updateVideoVisibility()
                updateTrySeeTip(false, 0)
                updateAdvertView()
                updatePosterVisibility()
                updateRecommendItems()
                schedulePlaybackAdvance()
            }

            override fun showTrySeeTip(visible: Boolean, time: Long) {
                updateTrySeeTip(visible, time)
            }

            override fun setCountDownValue(countDownNumber: Int) {
                updateAdvertView()
            }
        })
        autoJumpCountDownText = findViewById(R.id.auto_jump_count_down_text)
        autoJumpUiCallback = object : CellVideoView.CountDownHintToast(autoJumpCountDownText) {
            // When the auto jump countdown ends, the selected item is reported as clicked, just as
            // a container click would.
            override fun onCountDownReached() {
                lastClickedIndex = selectedIndex
                if (itemClickListener != null) {
                    itemClickListener!!.onClick(this@ListVideoViewGroup)
                }
            }
        }
        loadingView = findViewById(R.id.loading_view)
        advertCountDown = findViewById(R.id.advertising_count_down)
        trySeeTipView = findViewById(R.id.try_see_tip)
        videoContainer = findViewById(R.id.video_container)
        videoContainer.isFocusable = true
        videoContainer.onFocusChangeListener = OnFocusChangeListener { v: View, hasFocus: Boolean -> onContainerFocusChange(v, hasFocus) }
        videoContainer.setOnClickListener { handleVideoContainerClick() }
        // Both fills are transparent, so only the white stroke of the focused state is drawn.
        findViewById<View>(R.id.focus_background).background = createFocusDrawable(0x00000000, 0x00000000)
        selectIndexRunnable = Runnable {
            // Acts only if focus is still inside videoList; indexOfChild equals id minus 100
            // because rows are added in index order.
            if (focusedChild != videoList) {
                return@Runnable
            }
            val currentFocusedChild = videoList.focusedChild
            val focusedItemIndex = videoList.indexOfChild(currentFocusedChild)
            if (focusedItemIndex >= 0 && focusedItemIndex != selectedIndex) {
                setSelectRecommend(focusedItemIndex)
            }
        }
        moveToNextRunnable = Runnable {
            LogUtils.debug(TAG, "[ListVideoViewGroup@" + hashCode() + ".moveToNextRunnable]")
            if (viewDataList == null) {
                return@Runnable
            }
            val index = selectedIndex + 1
            // Wraps to 0 past the end: with six rows, index 5 gives 6 and restarts at 0; a
            // selectedIndex of -1 gives 0.
            setSelectRecommend(if (index >= 0 && index < viewDataList!!.size) index else 0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        val local_Handler = handler
        // Posted so the visibility check runs after the attach pass completes rather than inside
        // it.
        local_Handler?.post { updateVideoPlayState() }
    }

    override fun onDetachedFromWindow() {
        // Cleared before the updates below, so the player is marked not visible and
        // schedulePlaybackAdvance cancels the pending advance.
        attachedToWindow = false
        super.onDetachedFromWindow()
        updateVideoPlayState()
        schedulePlaybackAdvance()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured again after super with exact sizes: the container gets half of the
        // width left after padding and w, the list the rest minus its margins, both at full
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For a 1920-pixel screen and a designPadding of 80, w is 1920 * 80 / 1920 = 80; a
        // measured width of 1920 with no padding then gives the container (1920 - 80) / 2 = 920.
        val w = DisplayUtils.getScreenWidth(context) * DesignConstants.designPadding / 1920
        val width = (measuredWidth - paddingLeft - paddingRight - w) / 2
        val height = measuredHeight
        val videoContainerWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val videoContainerHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        findViewById<ViewGroup>(R.id.video_container)
            .measure(videoContainerWidthSpec, videoContainerHeightSpec)
        val listLLP = videoList.layoutParams as LayoutParams
        val videoListWidthSpec = MeasureSpec.makeMeasureSpec(
            measuredWidth - paddingLeft - paddingRight - width - listLLP.leftMargin - listLLP.rightMargin,
            MeasureSpec.EXACTLY
        )
        val videoListHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        videoList.measure(videoListWidthSpec, videoListHeightSpec)
    }

    companion object {
        private const val TAG = "ListVideo"
    }
}
