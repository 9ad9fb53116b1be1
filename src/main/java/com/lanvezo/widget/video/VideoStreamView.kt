/*
 * Shows one recommendation cell for a TV home page: a poster, title, corner marks and a page
 * indicator for the current item of a rotating stream, with a guide video played over the poster.
 * Data comes in through events. bindRecommend resets the cell and dispatches 2001. A matching 2002
 * event then sets viewData and binds it. Once the embedded CellVideoView is playable,
 * onVideoViewReady either rebinds cached videoData or dispatches 2003, and a matching 2004 event
 * supplies the PlayRequest. The update helpers recompute visibility of the video, poster, spinner,
 * overlays and the auto-jump timer from shared flags whenever one of those flags changes. Video
 * completion, auto-jump arrival or the timer all call nextViewData, which partly resets the cell
 * and dispatches 3007 to ask for the next item.
 */
package com.lanvezo.widget.video

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cell.CellView
import cell.PageVisibilityInterface
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation
import com.lanvezo.ott.data.annotation.PlaySceneType
import com.lanvezo.ott.data.annotation.SetPlayData
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DeviceUtils
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.voice.view.BestvRelativeLayout
import com.lanvezo.widget.CirclePageIndicator
import com.lanvezo.widget.CountDownView
import com.lanvezo.widget.FocusBackgroundView
import com.lanvezo.widget.RoundImageView
import com.lanvezo.widget.player.LoadingCircleView
import app.event.EventManager
import app.event.EventTarget
import stream.PlayRequest
import stream.VideoStreamViewData
import datasource.UrlDataSource

/**
 * Acts as a CellView and an EventTarget, so the host drives it through bindRecommend and dispatch
 * rather than through direct setters.
 */
@PlayActionTypeAnnotation("VideoStreamView")
class VideoStreamView : BestvRelativeLayout, CellView, EventTarget {
    private val titleView: TextView
    private val descriptionView: TextView
    private val posterImage: ImageView
    private val guideVideo: CellVideoView
    private val indicator: CirclePageIndicator
    private val textBackground: RoundImageView
    private val cornerLeftTop: RoundImageView
    private val cornerRightTop: RoundImageView
    private val cornerLeftBottom: RoundImageView
    private val cornerRightBottom: RoundImageView
    private val focusBackground: FocusBackgroundView
    private val loadingView: LoadingCircleView
    private val advertisingCountDown: CountDownView
    private val trySeeTip: TrySeeTipView
    private val autoJumpCountDownText: TextView
    /**
     * Shows the auto-jump countdown in autoJumpCountDownText and clicks this cell when the count
     * runs out; setAutoJumpUiEnabled installs or removes it.
     */
    private val autoJumpUiCallback: CellVideoView.CountDownHintToast

    private var floor: Floor? = null
    /**
     * Must be set by bindRecommend before dispatch, getRecommendBean or getShowType runs,
     * otherwise reading this lateinit property throws.
     */
    private lateinit var recommendBean: Recommend
    private var eventManager: EventManager? = null

    override fun setEventManager(eventManager: EventManager?) {
        this.eventManager = eventManager
        guideVideo.setEventManager(eventManager)
    }

    override fun getFloor(): Floor? = floor

    override fun setFloor(floor: Floor?) {
        this.floor = floor
    }

    override fun getRecommendBean(): Recommend = recommendBean

    /**
     * Set only by a 2002 event whose Recommend equals recommendBean, and cleared by every reset;
     * most updates do nothing useful while it is null.
     */
    var viewData: VideoStreamViewData? = null
        private set
    /**
     * Cached play request for the current indicatorIndex, kept so onVideoViewReady can rebind
     * without requesting again.
     */
    var videoData: PlayRequest? = null
        private set
    /**
     * Buffering only shows the spinner while playing is also true.
     */
    private var buffering = false
    /**
     * Set true only by onAutoJumpStart and cleared on player release or reset; it gates the
     * spinner, the overlays and the timer-based auto jump.
     */
    private var playing = false
    /**
     * Becomes true on the first rendered frame, after which the video stays shown and the poster
     * hidden until release or reset.
     */
    private var posterHidden = false
    private var activityResumed: Boolean = true
    /**
     * A non-zero value in either of these two states counts as moving, which suspends the video.
     */
    private var recyclerState = 0
    private var multiFloorState = 0
    private var attachedToWindow = false

    override fun getShowType(): Int = recommendBean.showType

    /**
     * Inflates the layout into this view, looks up the children, wires the video callbacks and
     * scales the text sizes to the screen width.
     */
    constructor(context: Context): super(context) {
        RelativeLayout.inflate(context, R.layout.layout_video_stream_view, this)
        isFocusable = true
        isFocusableInTouchMode = false
        clipToPadding = false
        clipChildren = false
        this.titleView = findViewById(R.id.cell_title)
        this.descriptionView = findViewById(R.id.cell_description)
        this.posterImage = findViewById(R.id.cell_poster_img)
        this.guideVideo = findViewById(R.id.cell_guide_video)
        this.indicator = findViewById(R.id.cell_indicator)
        this.textBackground = findViewById(R.id.text_background)
        this.cornerLeftTop = findViewById(R.id.conner_left_top)
        this.cornerRightTop = findViewById(R.id.conner_right_top)
        this.cornerLeftBottom = findViewById(R.id.conner_left_bottom)
        this.cornerRightBottom = findViewById(R.id.conner_right_bottom)
        this.focusBackground = findViewById(R.id.focus_background)
        this.loadingView = findViewById(R.id.loading_view)
        this.advertisingCountDown = findViewById(R.id.advertising_count_down)
        this.trySeeTip = findViewById(R.id.try_see_tip)
        this.autoJumpCountDownText = findViewById(R.id.auto_jump_count_down_text)
        // The click goes through the performClick override below, so a showing mask can turn it
        // into the child-mode dialog.
        this.autoJumpUiCallback = object : CellVideoView.CountDownHintToast(autoJumpCountDownText) {
            override fun onCountDownReached() {
                performClick()
            }
        }
        guideVideo.apply {
            setChildModeSupport(true)
            setVideoPriority(50)
            setCallback(object : CellVideoView.CellVideoViewCallback {

                override fun onFirstFrame() {
                    // The first frame hides the poster for good, so from here the video shows
                    // whether or not the mask is up.
                    posterHidden = true
                    updateGuideVideoVisible()
                    updatePosterVisible()
                }

                override fun onPlayerReleased() {
                    // Clears every playback flag so the poster returns and the spinner, advert
                    // countdown and try-see tip hide, and the timer-based auto jump can run again.
                    this@VideoStreamView.playing = false
                    posterHidden = false
                    buffering = false
                    updateGuideVideoVisible()
                    updateTrySeeTip(false, 0L)
                    updateAdvertView()
                    updatePosterVisible()
                    updateAutoJump()
                }

                override fun onBuffering2() {
                    this@VideoStreamView.buffering = true
                    updateBufferingView()
                }

                override fun onBufferEnd2() {
                    this@VideoStreamView.buffering = false
                    updateBufferingView()
                }

                // isMaskShowing has changed, so video, poster and auto-jump state are recomputed
                // from it.
                override fun onGuideMaskHidden() {
                    LogUtils.debug(TAG, "[VideoStreamView@${hashCode()}.onChildModeUnlocked]")
                    updateGuideVideoVisible()
                    updatePosterVisible()
                    updateAutoJump()
                }

                override fun onGuideMaskLocked() {
                    LogUtils.debug(TAG, "[VideoStreamView@${hashCode()}.onChildModeLocked]")
                    updateGuideVideoVisible()
                    updatePosterVisible()
                    updateAutoJump()
                }

                override fun setCountDownValue(number: Int) {
                    updateAdvertView()
                }

                override fun showTrySeeTip(visible: Boolean, time: Long) {
                    updateTrySeeTip(visible, time)
                }

                // Only a change to playable starts loading; losing playability is left to the
                // player.
                override fun onPlayableChanged(playable: Boolean) {
                    if (playable) {
                        onVideoViewReady()
                    }
                }

                override fun onVideoCompleted() {
                    nextViewData()
                }

                // Marking the cell as playing stops updateAutoJump from scheduling the 5000 ms
                // timer while the player runs its own countdown.
                override fun onAutoJumpStart() {
                    this@VideoStreamView.playing = true
                    updateAutoJump()
                }

                // Sends 2005 with the index that was shown, then moves on; nothing happens if no
                // view data is bound.
                override fun onAutoJumpReached() {
                    viewData?.let {
                        val indicatorIndex = it.indicatorIndex
                        eventManager?.dispatch(2005, recommendBean, indicatorIndex)
                        nextViewData()
                    }
                }
            })
        }
        // Sizes are scaled from a 1920 px reference width. For a 1280 px screen the title gets
        // 1280*32/1920 ≈ 21.33 px, while the description uses integer division, 33280/1920 = 17,
        // giving 17 px.
        DisplayUtils.getScreenWidth(context).let {
            val titleSize = it * 32f / 1920
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            val descSize = (it * 26 / 1920).toFloat()
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize)
        }
        focusBackground.run {
            setRadiusWork(false)
            setShine(false)
        }
    }

    override fun asView(): View {
        return this
    }

    override fun setPageVisibilityInterface(theInterface: PageVisibilityInterface) {
    }

    /**
     * Replaces the bound recommendation; anything still cached from the previous one is dropped by
     * the reset before 2001 is sent.
     */
    override fun bindRecommend(recommendBean: Recommend) {
        LogUtils.debug(TAG, "[VideoStreamView@${this.hashCode()}.bindCellData] recommend=$recommendBean")
        // save parameters
        this.recommendBean = recommendBean
        val showType = recommendBean.showType
        val uniqueCode = recommendBean.uniqueCode
        // reset view
        resetViewState()
        // dispatch event
        eventManager?.dispatch(2001, recommendBean)
    }

    /**
     * With allReset false (used by nextViewData) the indicator and current poster stay on screen
     * until the next item arrives, and the visibility and auto-jump recompute is skipped. A full
     * reset also loads the default poster.
     */
    private fun resetViewState(allReset: Boolean = true) {
        if (allReset) {
            indicator.visibility = View.GONE
            setPosterUrl(null)
        }
        activityResumed = true
        recyclerState = 0
        multiFloorState = 0
        viewData = null
        videoData = null
        playing = false
        posterHidden = false
        buffering = false
        titleView.text = ""
        descriptionView.text = ""
        cornerLeftTop.setImageDrawable(null)
        cornerRightTop.setImageDrawable(null)
        cornerLeftBottom.setImageDrawable(null)
        cornerRightBottom.setImageDrawable(null)
        guideVideo.reset()
        if (allReset) {
            updateAutoJump()
            updateGuideVideoVisible()
            updatePosterVisible()
        }
    }

    /**
     * The early returns in the 2002, 2004, 3001 and 3002 branches leave the whole method, so a
     * malformed or mismatched event is not forwarded to guideVideo at the end.
     */
    override fun dispatch(eventCode: Int, vararg objects: Any?) {
        when (eventCode) {
            // view data for this cell
            2002 -> {
                // Expects [Recommend, VideoStreamViewData]; a reply meant for another cell fails
                // the equality check and is dropped.
                val r = objects.getOrNull(0) as? Recommend ?: return
                val d = objects.getOrNull(1) as? VideoStreamViewData ?: return
                if (recommendBean != r) return
                viewData = d
                bindViewData(d)
            }
            // video data for the current view data
            2004 -> {
                val d = viewData ?: return
                // Only the PlayRequest at position 1 is read. Both its recommend and its
                // playerIndex must match, so a late reply for an earlier indicator item is
                // dropped.
                val r = objects.getOrNull(1) as? PlayRequest ?: return
                if (recommendBean != r.recommend) return
                if (d.indicatorIndex != r.playerIndex) return
                videoData = r
                bindVideoData(r)
            }
            // Drops the cached request and resets the player; if the player is still playable,
            // onVideoViewReady finds videoData null and requests fresh data with 2003.
            2006 -> {
                videoData = null
                guideVideo.reset()
                updateVideoParentVisible()
                if (guideVideo.isPlayable) {
                    onVideoViewReady()
                }
                updateAutoJump()
            }
            3008 -> {
                updateMovingState()
            }
            // Clears both moving states without calling updateMovingState, so the video is not
            // unsuspended here.
            3009 -> {
                recyclerState = 0
                multiFloorState = 0
            }
            // recycler view scroll state
            3001 -> {
                val state = objects.getOrNull(0) as? Int ?: return
                recyclerState = state
                updateMovingState()
            }
            // multi floor state
            3002 -> {
                val state = objects.getOrNull(0) as? Int ?: return
                multiFloorState = state
                updateMovingState()
            }
            // page hidden
            3003 -> {
                activityResumed = false
                updateVideoParentVisible()
                updateAutoJump()
            }
            // page shown
            3004 -> {
                activityResumed = true
                updateVideoParentVisible()
                updateAutoJump()
            }
        }
        guideVideo.dispatch(eventCode, *objects)
    }

    /**
     * Applies one stream item to the cell; called only from a matching 2002 event.
     */
    private fun bindViewData(data: VideoStreamViewData) {
        LogUtils.debug(TAG, "[VideoStreamView@${this.hashCode()}.bindViewData] data=$data")
        val hasTitle = data.title.isNotEmpty()
        // Title, description and their background show only when the cell has focus and the title
        // is non-empty, the same rule onFocusChanged applies.
        if (isFocused && hasTitle) {
            // set status
            titleView.visibility = View.VISIBLE
            descriptionView.visibility = View.VISIBLE
            textBackground.visibility = View.VISIBLE
        } else {
            // hidden title and description view
            titleView.visibility = View.GONE
            descriptionView.visibility = View.GONE
            textBackground.visibility = View.GONE
        }
        // update title view
        titleView.text = data.title
        // update poster
        setPosterUrl(data.poster)
        // update corner image
        val cornerLeftTopUrl = data.markImages.getOrNull(0)
        val cornerRightTopUrl = data.markImages.getOrNull(1)
        val cornerLeftBottomUrl = data.markImages.getOrNull(2)
        val cornerRightBottomUrl = data.markImages.getOrNull(3)
        setCornerImage(cornerLeftTopUrl, cornerLeftTop)
        setCornerImage(cornerLeftBottomUrl, cornerLeftBottom)
        setCornerImage(cornerRightTopUrl, cornerRightTop)
        setCornerImage(cornerRightBottomUrl, cornerRightBottom)
        // update indicator
        val indicatorIndex: Int = data.indicatorIndex
        val indicatorCount: Int = data.indicatorCount
        // For count 3 and index 2 the indicator shows three dots with the third selected; a count
        // of 1, or an index of 3 with count 3, hides it and sets its count to 0.
        if (indicatorCount > 1 && indicatorIndex in 0 until indicatorCount) {
            indicator.visibility = View.VISIBLE
            indicator.count = indicatorCount
            indicator.setSelection(indicatorIndex)
        } else {
            indicator.visibility = View.GONE
            indicator.count = 0
        }
        // update video state
        updateVideoParentVisible()
        if (guideVideo.isPlayable) {
            onVideoViewReady()
        }
        // schedule auto jump
        updateAutoJump()
    }

    @SetPlayData(sceneType = PlaySceneType.VIDEO_STREAM_VIEW_PLAY)
    private fun bindVideoData(videoData: PlayRequest) {
        LogUtils.debug(TAG, "[VideoStreamView@${this.hashCode()}.bindVideoData] videoData=$videoData")
        (videoData.dataSource as? UrlDataSource)?.seekTo(0)
        this.guideVideo.setVideoData(videoData)
        updateGuideVideoVisible()
        updatePosterVisible()
        updateAutoJump()
    }

    /**
     * Suspends the video while either state is non-zero. Only after both return to 0 is visibility
     * rechecked, since isFullyDisplayed depends on the on-screen position.
     */
    private fun updateMovingState() {
        LogUtils.debug(TAG, "updateMovingState recyclerView state = $recyclerState multiFloor state = $multiFloorState")
        val moving = (recyclerState != 0 || multiFloorState != 0)
        if (!moving) {
            // refresh the video once moving has stopped
            updateVideoParentVisible()
        }
        guideVideo.setSuspended(moving)
    }

    /**
     * Needs viewData for its indicatorIndex. With a cached request it rebinds; otherwise it
     * dispatches 2003 and the reply comes back as event 2004.
     */
    private fun onVideoViewReady() {
        val currentViewData = viewData ?: return
        val indicatorIndex = currentViewData.indicatorIndex
        val currentVideoData = videoData
        LogUtils.debug(TAG, "[VideoStreamView@${this.hashCode()}.onVideoViewReady] viewData=$currentViewData, videoData=${currentVideoData}")
        if (currentVideoData != null) {
            // bind video data
            bindVideoData(currentVideoData)
        } else {
            // request
            LogUtils.debug(TAG, "[VideoStreamView@${this.hashCode()}.onVideoViewReady] request video data")
            eventManager?.dispatch(2003, recommendBean, indicatorIndex)
        }
    }

    /**
     * Removing before posting restarts the 5000 ms window on each call instead of stacking
     * runnables. If the view has no handler, nothing is scheduled.
     */
    private fun scheduleAutoJump() {
        val leastTime = 5000L
        handler?.let {
            it.removeCallbacks(dismissRunnable)
            it.postDelayed(dismissRunnable, leastTime)
        }
    }

    private fun cancelAutoJump() {
        handler?.let {
            it.removeCallbacks(dismissRunnable)
        }
    }

    /**
     * True only when some part is visible, both sizes are positive, and the view lies wholly
     * within the screen height. For example, height 300 with its top at y=900 on a 1080 px screen
     * ends at 1200 and returns false. Horizontal position is not checked.
     */
    private fun isFullyDisplayed(): Boolean {
        // check visible
        val rect = Rect()
        if (!getGlobalVisibleRect(rect) || width <= 0 || height <= 0) {
            // not visible at all
            return false
        }
        val screenHeight = DisplayUtils.getScreenHeight(context)
        // check height
        val array = IntArray(2)
        getLocationOnScreen(array)
        if (array[1] >= 0 && (array[1] + height) <= screenHeight) {
            return true
        }
        return false
    }

    /**
     * Only the exact string "1" turns on the rule that the cell must hold focus for the video to
     * be visible.
     */
    private fun isPlayFocused(): Boolean {
        val value = AuthenProxy.getInstance().getLocalModuleService("TM_LAUNCHER_GUIDE_VIDEO_PLAY_FOCUSED")
        val focused = value == "1"
        LogUtils.debug(TAG, "[VideoStreamView@${this.hashCode()}.isPlayFocused] playFocused=$value")
        return focused
    }

    /**
     * The tag records the URL now shown. An empty or null URL clears both the tag and the image;
     * otherwise the view is set to wrap content before loading.
     */
    private fun setCornerImage(url: String?, cornerView: ImageView) {
        if (TextUtils.isEmpty(url)) {
            cornerView.setTag(R.id.conner_image_url, "")
            cornerView.setImageDrawable(null)
        } else {
            val layoutParams = cornerView.layoutParams
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            cornerView.setTag(R.id.conner_image_url, url)
            ImageUtils.loadImage(url, cornerView)
        }
    }

    /**
     * A non-null URL is loaded with default_picture_small passed along; null shows that resource
     * directly.
     */
    private fun setPosterUrl(url: String?) {
        if (url != null) {
            ImageUtils.loadImageWithResource(url, posterImage, R.drawable.default_picture_small)
        } else {
            ImageUtils.setTintedResource(R.drawable.default_picture_small, posterImage)
        }
    }

    private fun setPosterVisible(visible: Boolean) {
        posterImage.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The video counts as visible to the user only if all five conditions hold. The focused term
     * is false only when the play-focused switch is "1" and the cell lacks focus, and low-end
     * devices never show it.
     */
    private fun updateVideoParentVisible() {
        val fullyDisplayed = isFullyDisplayed()
        val isPlayFocused = isPlayFocused()
        val focused = !(isPlayFocused && !isFocused)
        val performance = !DeviceUtils.isLowEndDevice()
        val visible = activityResumed && attachedToWindow && fullyDisplayed && focused && performance
        LogUtils.debug(
                TAG, "[VideoStreamView@${this.hashCode()}.updateVideoParentVisible] activityResumed=${activityResumed}, attachedToWindow=${attachedToWindow}, fullyDisplayed=${fullyDisplayed}, focused=${focused}, performance=${performance}")
        // The player is told first, and then the view visibilities are derived from the player's
        // mask state.
        guideVideo.setVisibleToUser(visible)
        updateGuideVideoVisible()
        updatePosterVisible()
    }

    private fun updateGuideVideoVisible() {
        val maskShowing = guideVideo.isMaskShowing
        val fullyDisplayed = isFullyDisplayed()
        // Shown after the first frame, or while the mask is up and the cell is fully on screen.
        // INVISIBLE keeps its layout space.
        val visible = posterHidden || (maskShowing && fullyDisplayed)
        guideVideo.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        updateBufferingView()
    }

    private fun updatePosterVisible() {
        val maskShowing = guideVideo.isMaskShowing
        val fullyDisplayed = isFullyDisplayed()
        val childModeClearly = maskShowing && fullyDisplayed
        // This is the exact complement of updateGuideVideoVisible's rule, so exactly one of the
        // poster and the video is visible at any time.
        val visible = !childModeClearly && !posterHidden
        setPosterVisible(visible)
    }

    private fun updateAutoJump() {
        val data = viewData
        val indicatorCount = data?.indicatorCount ?: 0
        val maskShowing = guideVideo.isMaskShowing
        // A single-item stream (indicatorCount 1, or 0 with no data) never auto-jumps. Otherwise
        // the timer runs only while the page is resumed and attached, nothing is playing and no
        // mask is showing.
        val autoJump = activityResumed && attachedToWindow && indicatorCount > 1 && !playing && !maskShowing
        if (autoJump) {
            scheduleAutoJump()
        } else {
            cancelAutoJump()
        }
    }

    private fun updateBufferingView() {
        LogUtils.debug(TAG, "[updateBufferingView] playing=${playing}, buffering=${buffering}")
        // The spinner shows only when both flags are true, so buffering before onAutoJumpStart
        // stays hidden.
        if (playing && buffering) {
            loadingView.show()
        } else {
            loadingView.hide()
        }
    }

    private fun updateAdvertView() {
        val playing = this.playing
        val number = guideVideo.advertisingCountDown
        LogUtils.debug(TAG, "[updateAdvertView] playing=$playing, number=$number")
        // Any non-negative count from the player shows the advert overlay while playing; when
        // hidden it is set to -1.
        if (playing && number >= 0) {
            // show advert count down
            advertisingCountDown.run {
                visibility = View.VISIBLE
                setCountDownNumber(number)
            }
        } else {
            // hide advert count down
            advertisingCountDown.run {
                visibility = View.GONE
                setCountDownNumber(-1)
            }
        }
    }

    private fun updateTrySeeTip(requestedVisible: Boolean, time: Long) {
        val playing = this.playing
        LogUtils.debug(TAG, "[updateAdvertView] playing=$playing, visible=${requestedVisible}, time=${time}")
        // A negative time or a stopped player hides the tip whatever the player asked for.
        val visible = playing && requestedVisible && time >= 0
        if (visible) {
            // show try see tip
            trySeeTip.run {
                visibility = View.VISIBLE
                setTrySeeTime(time)
            }
        } else {
            // hide try see tip
            trySeeTip.visibility = View.GONE
        }
    }

    /**
     * Keeps the poster and indicator, clears the data, and dispatches 3007 so the next item can
     * arrive as a 2002 event.
     */
    private fun nextViewData() {
        LogUtils.debug(TAG, "[VideoStreamView@${this.hashCode()}.nextViewData]")
        resetViewState(allReset = false)
        eventManager?.dispatch(3007, recommendBean)
    }

    /**
     * While the mask shows, a click that opens the child-mode dialog is consumed; otherwise the
     * normal click runs. The auto-jump countdown also comes through here.
     */
    override fun performClick(): Boolean {
        if (guideVideo.isMaskShowing && guideVideo.showChildModeDialog()) {
            return true
        }
        return super.performClick()
    }

    /**
     * Focus switches the title between an endless marquee (repeat limit -1) and end ellipsis.
     * Visibility is then rechecked, because the play-focused rule depends on isFocused.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        val title = viewData?.title
        val hasTitle = !title.isNullOrEmpty()

        if (gainFocus && hasTitle) {
            // set status
            titleView.run {
                visibility = View.VISIBLE
                this.isSelected = true
                ellipsize = TextUtils.TruncateAt.MARQUEE
                marqueeRepeatLimit = -1
            }
            descriptionView.visibility = View.VISIBLE
            textBackground.visibility = View.VISIBLE
        } else {
            // hidden title and description view
            titleView.run {
                visibility = View.GONE
                this.isSelected = false
                ellipsize = TextUtils.TruncateAt.END
                marqueeRepeatLimit = 0
            }
            descriptionView.visibility = View.GONE
            textBackground.visibility = View.GONE
        }
        // update video visible when focus changed
        updateVideoParentVisible()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        // Posted so the position and visibility checks run on a later pass of the message loop
        // rather than during attach itself.
        handler?.post {
            updateVideoParentVisible()
            updateAutoJump()
        }
    }

    override fun onDetachedFromWindow() {
        // The flag is cleared first so both updates below make the video invisible and cancel any
        // pending auto jump.
        attachedToWindow = false
        super.onDetachedFromWindow()
        updateVideoParentVisible()
        updateAutoJump()
    }

    /**
     * Turns the player's auto jump on or off and attaches or removes the countdown text callback
     * to match.
     */
    fun setAutoJumpUiEnabled(enabled: Boolean) {
        guideVideo.setVideoAutoJump(enabled)
        if (enabled) {
            guideVideo.setAutoJumpUiCallback(autoJumpUiCallback)
        } else {
            guideVideo.setAutoJumpUiCallback(null)
        }
    }

    /**
     * Posted by scheduleAutoJump; when the 5000 ms pass it moves the cell to the next stream item.
     */
    private val dismissRunnable = Runnable {
        nextViewData()
    }

    companion object {
        private const val TAG = "VideoStreamView"
    }
}
