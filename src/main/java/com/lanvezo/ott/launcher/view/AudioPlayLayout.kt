/*
 * Shows a small audio-playback overlay in the bottom-right corner of an activity: a circular
 * poster, a 20-pixel video view beneath it, and a wave animation that appears once playback is
 * running. setData loads one item and show attaches the overlay to the window's decor view. Events
 * passed to dispatch supply the item list (2014) and the play request for the current index
 * (2004), and report activity pause, resume and scrolling. When an item completes, reaches its
 * try-see limit, or has not started within two seconds while several items exist, showNextViewData
 * moves to the next index and requests its play request through event 2003. Visibility, suspension
 * and the advance timer are recomputed from shared flags whenever one of those flags changes.
 */
package com.lanvezo.ott.launcher.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.annotation.PlayActionAnnotation
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DeviceUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.video.CellVideoView
import com.lanvezo.widget.view.WaveView
import io.reactivex.disposables.Disposable
import app.event.EventManager
import app.event.EventTarget
import java.util.concurrent.TimeUnit
import observer.AudioLayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import stream.PlayRequest
import stream.VideoStreamViewData
import app.recommend3.VideoStreamData

/**
 * Acts as an AudioLayer, receiving data and show or dismiss calls, and as an EventTarget; every
 * event passed to dispatch is also forwarded to videoView unless a branch returns early.
 */
@PlayActionTypeAnnotation("AudioPlayLayout")
class AudioPlayLayout(context: Context) : RelativeLayout(context), AudioLayer, EventTarget {

    /**
     * Diameter of the poster circle, 64/1920 of the screen width after integer division, e.g. 64
     * px at 1920 and 42 px at 1280.
     */
    private var circleSize: Int = 0
    /**
     * Overlay size used by show, scaled by screen width only: 140 by 75 px on a 1920-wide screen,
     * 93 by 50 px on a 1280-wide one.
     */
    private val layoutWidth: Int
    private val layoutHeight: Int
    private lateinit var videoView: CellVideoView
    private lateinit var posterView: ImageView
    private lateinit var waveView: WaveView
    private var containerLayout: RelativeLayout? = null
    /**
     * Shared with videoView through setEventManager, and the target of requests 2013 and 2003.
     */
    var eventM: EventManager? = null
    private var viewData: VideoStreamViewData? = null
    /**
     * Declared lateinit, so setData must run before event 2014 or 2004 is dispatched, because both
     * branches compare against it.
     */
    lateinit var recommend: Recommend
    /**
     * Play request for the current index; resetState clears it, so onVideoViewReady asks for a new
     * request instead of rebinding the old one.
     */
    private var videoData: PlayRequest? = null
    /**
     * Full item list supplied by event 2014; showNextViewData does nothing until it arrives.
     */
    private var videoStreamData: VideoStreamData? = null
    private val rightMarginPx: Int
    private val bottomMarginPx: Int
    private var callback: CellVideoView.CellVideoViewCallback? = null
    private var attachedToWindow: Boolean = false
    private var videoPrepared: Boolean = false
    private var videoStarted: Boolean = false
    /**
     * Last position, sampled every 400 ms while playback runs; copied into videoData when the
     * player is released.
     */
    private var playTime: Long = 0
    private var progressDisposable: Disposable? = null
    /**
     * floorIndex and scrollState together decide suspension in applyScrollState, where any nonzero
     * value counts as scrolling.
     */
    private var floorIndex: Int = 0
    private var scrollState: Int = 0
    /**
     * floorBgPlay and multiInFloor feed updateVideoParentVisible; the video is shown only while
     * floorBgPlay is false and multiInFloor is true.
     */
    private var floorBgPlay: Boolean = false
    private var multiInFloor: Boolean = true
    /**
     * Starts true, so the overlay can play before any pause or resume event arrives.
     */
    private var activityResumed = true
    /**
     * Set when showNextViewData advances and cleared by show; while it is set, the next matching
     * play request also records an auto-play action.
     */
    private var autoPlayPending = false

    /**
     * scheduleNextView posts this two seconds ahead, so an item whose playback has not started by
     * then is skipped.
     */
    private val nextViewDataRunnable = Runnable {
        LogUtils.debug("AudioPlayDialog", "=========nextViewDataRunnable==========")
        showNextViewData()
    }

    /**
     * Every size is the screen width times a fraction over 1920, using integer division. The video
     * view has a fixed size of 20 by 20 px and is offset by (circleSize - 20) / 2 on both axes,
     * e.g. (64 - 20) / 2 = 22 px on a 1920-wide screen.
     */
    init {
        val dm = context.resources.displayMetrics
        val width = dm.widthPixels
        layoutWidth = width * 140 / 1920
        layoutHeight = width * 75 / 1920
        val circleWidth = width * 8 / 1920
        val minWaveHeight = width * 20 / 1920
        val maxWaveHeight = width * 15 / 1920
        circleSize = width * 64 / 1920

        rightMarginPx = context.resources.getDimensionPixelOffset(R.dimen.px18)
        bottomMarginPx = context.resources.getDimensionPixelOffset(R.dimen.px24)

        setBackgroundDrawable(ImageUtils.getTintedDrawable(R.drawable.audio_play_bg))
        // With the layout itself non-focusable and its descendants blocked, neither the overlay
        // nor its children take key focus from the screen underneath.
        isFocusable = false
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        videoView = CellVideoView(context, null)
        var p = RelativeLayout.LayoutParams(20, 20)
        p.leftMargin = (circleSize - 20) / 2
        p.topMargin = p.leftMargin
        addView(videoView, p)

        // Added after videoView, so the poster is drawn on top of it.
        posterView = CircleImageView(context)
        addView(posterView, circleSize, circleSize)

        waveView = WaveView(context, null)
        waveView.waveWidth = circleWidth
        waveView.waveColor = context.resources.getColor(R.color.audio_wave)
        waveView.setHeightRange(minWaveHeight, maxWaveHeight)
        waveView.waveInterval = circleWidth / 2
        addView(waveView)

        p = posterView.layoutParams as RelativeLayout.LayoutParams
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        p.addRule(RelativeLayout.CENTER_VERTICAL)
        p.leftMargin = context.resources.getDimensionPixelOffset(R.dimen.px8)

        p = waveView.layoutParams as RelativeLayout.LayoutParams
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        p.addRule(RelativeLayout.CENTER_VERTICAL)
        p.rightMargin = context.resources.getDimensionPixelOffset(R.dimen.px25)
        initVideoCallback()
    }

    override fun setEventManager(manager: EventManager?) {
        eventM = manager
        videoView.setEventManager(manager)
    }

    /**
     * Casts the three untyped arguments, which throws ClassCastException if they have other types.
     * resetState runs first and clears videoData, which is then replaced by the new request.
     * bindVideoData is posted, so it runs after this call returns rather than during it.
     */
    override fun setData(eventManager: EventManager, videoStreamViewData: Any, recommend: Any, videoData: Any) {
        resetState()
        updateVideoParentVisible()
        setEventManager(eventManager)
        this.viewData = videoStreamViewData as VideoStreamViewData
        this.recommend = recommend as Recommend
        this.videoData = videoData as PlayRequest
        setPoster(this.viewData?.poster)
        LogUtils.debug("AudioPlayDialog", "viewdata=" + this.viewData)
        eventM?.dispatch(2013, recommend)

        this.post { bindVideoData(videoData as PlayRequest) }
    }

    /**
     * Adds a full-screen, non-focusable RelativeLayout to the decor view when the decor view is a
     * ViewGroup, then places this overlay in its bottom-right corner with the px24 bottom and px18
     * right margins. The guard skips the work while the overlay is attached or the container still
     * has a parent, so repeated calls do not add a second copy.
     */
    override fun show(activity: Activity) {
        LogUtils.debug("AudioPlayDialog", "show $attachedToWindow, parent=$containerLayout, ${containerLayout?.parent}")
        if (!attachedToWindow && containerLayout?.parent == null) {
            val p = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            containerLayout = RelativeLayout(context)
            containerLayout!!.isFocusable = false
            activity.window.decorView.let { it as? ViewGroup }?.addView(containerLayout, p)
            val params = RelativeLayout.LayoutParams(layoutWidth, layoutHeight)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            params.bottomMargin = bottomMarginPx
            params.rightMargin = rightMarginPx
            this.gravity = Gravity.CENTER_VERTICAL
            containerLayout!!.addView(this, params)
            autoPlayPending = false
        }
    }

    /**
     * Stops playback and clears the scroll indices, then detaches the container from the decor
     * view and this overlay from the container; the container reference itself is kept.
     */
    override fun dismiss(activity: Activity) {
        videoView.reset()
        floorIndex = 0
        scrollState = 0
        if (containerLayout != null) {
            activity.window.decorView.let { it as? ViewGroup }?.removeView(containerLayout)
            containerLayout!!.removeView(this)
        }
    }

    /**
     * Posted so that visibility and the timer are evaluated after attachment finishes, with
     * attachedToWindow already true.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        post {
            LogUtils.debug("AudioPlayDialog", "onAttachedToWindow")
            updateVideoParentVisible()
            refreshNextViewTimer()
        }
    }

    /**
     * Clears attachedToWindow before recomputing, which makes the video not visible to the user
     * and cancels the advance timer.
     */
    override fun onDetachedFromWindow() {
        LogUtils.debug("AudioPlayDialog", "onDetachedFromWindow")
        attachedToWindow = false
        super.onDetachedFromWindow()
        updateVideoParentVisible()
        refreshNextViewTimer()
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

    /**
     * Rewinds a UrlDataSource to position zero before handing the request to videoView, so a
     * rebound request starts from the beginning; other data sources are passed on unchanged.
     */
    fun bindVideoData(videoData: PlayRequest) {
        LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.bindVideoData] videoData=$videoData")
        (videoData.dataSource as? datasource.UrlDataSource)?.seekTo(0)
        videoView.setVideoData(videoData)
    }

    fun cancelNextView() {
        removeCallbacks(nextViewDataRunnable)
    }

    /**
     * Removing the runnable first keeps at most one advance pending, and each call restarts the
     * two-second wait.
     */
    fun scheduleNextView() {
        removeCallbacks(nextViewDataRunnable)
        postDelayed(nextViewDataRunnable, 2000)
    }

    /**
     * Clears the current item, its request and the playback flags, resets the player and hides the
     * wave. It leaves videoStreamData, the item list, in place, so showNextViewData can still pick
     * the next index afterwards.
     */
    fun resetState() {
        floorIndex = 0
        scrollState = 0
        viewData = null
        videoData = null
        videoStarted = false
        videoView.reset()
        waveView.visibility = View.INVISIBLE
        playTime = 0
    }

    /**
     * Callbacks from videoView drive the overlay: the end of buffering marks playback as started,
     * release stores the position, and completion or the try-see limit advances to the next item.
     */
    fun initVideoCallback() {
        videoView.setChildModeSupport(true)
        videoView.setVideoPriority(1)
        videoView.setBackgroundColor(Color.BLACK)
        videoView.setCallback(object : CellVideoView.CellVideoViewCallback {

            override fun onFirstFrame() {
                videoPrepared = true
            }

            // Marks playback as started; through refreshNextViewTimer this cancels the advance
            // timer, and the wave becomes visible.
            override fun onBufferEnd2() {
                LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.onVideoStartPlay]")
                videoStarted = true
                startTimeTracking()
                refreshNextViewTimer()
                waveView.visibility = View.VISIBLE
            }

            // A negative playTime is not copied into the request.
            override fun onPlayerReleased() {
                LogUtils.debug("AudioPlayDialog", "onVideoPlayReleased  $playTime")
                if (playTime >= 0) {
                    videoData?.playTime = playTime
                }
                videoStarted = false
                videoPrepared = false
                waveView.visibility = View.INVISIBLE
                stopTimeTracking()
            }

            // Advances to the next item whatever values show and trySeeTime carry.
            override fun showTrySeeTip(show: Boolean, trySeeTime: Long) {
                LogUtils.debug("AudioPlayDialog", "onVideoReachTrySeeTime")
                showNextViewData()
            }

            override fun onVideoCompleted() {
                LogUtils.debug("AudioPlayDialog", "onVideoPlayEnd")
                showNextViewData()
            }

            override fun onPlayError() {
                LogUtils.debug("AudioPlayDialog", "onVideoPlayError")
                super.onPlayError()
            }

            // The timer is re-evaluated and is cancelled while videoView reports its mask as
            // showing.
            override fun onGuideMaskLocked() {
                LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.onChildModeLocked]")
                refreshNextViewTimer()
                waveView.visibility = View.INVISIBLE
                stopTimeTracking()
            }

            override fun onGuideMaskHidden() {
                LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.onChildModeUnlocked]")
                refreshNextViewTimer()
            }

            // Only a change to playable triggers a bind or a request; becoming unplayable is
            // ignored.
            override fun onPlayableChanged(isPlayable: Boolean) {
                if (isPlayable) {
                    onVideoViewReady()
                }
            }
        })
    }

    /**
     * The index wraps to zero after the last item: with a count of 3, index 2 goes to 0 and index
     * 1 goes to 2. autoPlayPending is set even when no list has arrived yet, so a later matching
     * play request still records auto-play.
     */
    fun showNextViewData() {
        autoPlayPending = true
        if (videoStreamData == null || viewData == null) {
            return
        }
        val vsd = videoStreamData!!
        val oldIndex = viewData!!.indicatorIndex
        val newIndex = if (oldIndex + 1 < vsd.count) oldIndex + 1 else 0
        LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.nextViewData oldindex=$oldIndex, newindex=$newIndex]")
        // resetState clears videoData, so onVideoViewReady below dispatches a request for the new
        // index instead of rebinding the old one.
        resetState()
        // If this slot holds null, the method returns with viewData cleared and the advance timer
        // is not refreshed.
        viewData = vsd.viewData[newIndex] as VideoStreamViewData?
        if (viewData == null) {
            return
        }
        LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.nextViewData viewData.index=$viewData]")
        updateVideoParentVisible()
        // If videoView is not playable yet, onPlayableChanged calls onVideoViewReady later.
        if (videoView.isPlayable) {
            onVideoViewReady()
        }
        LogUtils.debug("AudioMediaView", "bind view data updateDelayToNext")
        refreshNextViewTimer()
    }

    /**
     * Binds the cached request when one exists. Otherwise it dispatches 2003 with the recommend
     * and the current index, and the answer arrives as event 2004 in dispatch.
     */
    fun onVideoViewReady() {
        if (viewData == null) {
            return
        }
        val index = viewData!!.indicatorIndex
        LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.onVideoViewReady] viewData=$viewData, videoData=$videoData")
        if (videoData != null) {
            bindVideoData(videoData!!)
        } else {
            LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.onVideoViewReady] request video data")
            eventM?.dispatch(2003, recommend, index)
        }
    }

    /**
     * Disposing any earlier subscription first keeps a single poll running; samples are delivered
     * on the main thread.
     */
    fun startTimeTracking() {
        progressDisposable?.dispose()
        progressDisposable = Observable
                .interval(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { playTime = videoView.currentPlayTime }
    }

    fun stopTimeTracking() {
        progressDisposable?.dispose()
    }

    /**
     * Schedules the advance only while the activity is resumed, the overlay is attached, there is
     * more than one item, playback has not started and no mask is showing; any other state cancels
     * it. With a single item, for example, the timer never runs.
     */
    fun refreshNextViewTimer() {
        val viewCount = viewData?.indicatorCount ?: 0
        val masked = videoView.isMaskShowing
        val shouldSchedule = activityResumed && attachedToWindow && viewCount > 1 && !videoStarted && !masked
        if (shouldSchedule) {
            scheduleNextView()
        } else {
            cancelNextView()
        }
    }

    /**
     * Suspends videoView while either index is nonzero; visibility is recomputed only when
     * scrolling has stopped.
     */
    fun applyScrollState() {
        val scrolling = scrollState != 0 || floorIndex != 0
        if (!scrolling) {
            updateVideoParentVisible()
        }
        videoView.setSuspended(scrolling)
    }

    /**
     * A branch that returns early, because an argument is missing or does not match, also skips
     * the forward to videoView at the end.
     */
    override fun dispatch(id: Int, vararg objects: Any?) {

        when (id) {
            2014 -> {
                LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@" + hashCode() + " onEventReceived  ID_VIDEO_STREAM_SET_VIDEO_STREAM_DATA}")
                // The list is accepted only when it belongs to the same recommend as this overlay.
                val vds = objects.getOrNull(1) as? VideoStreamData ?: return
                if (recommend != vds.recommend) {
                    return
                }
                videoStreamData = vds
                LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@" + hashCode() + " onEventReceived  ID_VIDEO_STREAM_SET_VIDEO_STREAM_DATA videoStreamData=$videoStreamData}")
            }

            2004 -> {
                LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@" + hashCode() + " onEventReceived  ID_VIDEO_STREAM_VIDEO_SET_VIDEO}")
                // A play request is used only if it matches both the current recommend and the
                // current indicator index, so late answers for an earlier item are dropped.
                val vd = viewData ?: return
                val vdata = objects.getOrNull(1) as? PlayRequest ?: return
                if (recommend != vdata.recommend) {
                    return
                }
                if (vd.indicatorIndex != vdata.playerIndex) {
                    return
                }
                videoData = vdata
                bindVideoData(vdata)
                if (autoPlayPending) {
                    // A missing code is passed as an empty string.
                    val itemCode = viewData?.recommendItem?.itemCode ?: ""
                    val videoCode = viewData?.getExtra("videoCode") ?: ""
                    setAutoPlayAction(itemCode, videoCode)
                }
            }

            3004 -> {
                LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@" + hashCode() + " onEventReceived ID_RECOMMEND_POOL_ACTIVITY_RESUME")
                activityResumed = true
                updateVideoParentVisible()
                refreshNextViewTimer()
            }

            3003 -> {
                activityResumed = false
                LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@" + hashCode() + " onEventReceived ID_RECOMMEND_POOL_ACTIVITY_PAUSED")
                updateVideoParentVisible()
                refreshNextViewTimer()
            }

            3002 -> {
                LogUtils.debug("AudioMediaView", "[AudioPlayDialog@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_MULTI_FLOOR_SCROLL_STATE_CHANGED}")
                // Both arguments must have the expected types; otherwise neither field changes.
                val fi = objects.getOrNull(0) as? Int ?: return
                val ml = objects.getOrNull(1) as? Boolean ?: return
                multiInFloor = ml
                floorIndex = fi
                applyScrollState()
            }

            3001 -> {
                LogUtils.debug("AudioMediaView", "[AudioPlayDialog@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_RECYCLER_VIEW_SCROLL_STATE_CHANGED}")
                val state = objects.getOrNull(0) as? Int ?: return
                scrollState = state
                applyScrollState()
            }

            3008 -> {
                LogUtils.debug("AudioMediaView", "[AudioPlayDialog@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_FLOOR_HEIGHT_CHANGED}")
                applyScrollState()
            }

            3011,
            3012 -> {
                LogUtils.debug("AudioMediaView", "[AudioPlayDialog@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_FLOOR_SCROLL_BG_PLAY_STATE}")
                val bg = objects.getOrNull(0) as? Boolean ?: return
                floorBgPlay = bg
                applyScrollState()
            }

            // Resets the indices without calling applyScrollState, so suspension stays as it is
            // until the next scroll event.
            3009 -> {
                LogUtils.debug("AudioMediaView", "[AudioPlayDialog@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_RECYCLER_VIEW_ON_RECYCLED_FLOOR}")
                floorIndex = 0
                scrollState = 0
            }
        }
        videoView.dispatch(id, *objects)
    }

    /**
     * The video is visible to the user only when the activity is resumed, the overlay is attached,
     * the device is not low end, multiInFloor is true and floorBgPlay is false.
     */
    fun updateVideoParentVisible() {
        val cpumodel = !DeviceUtils.isLowEndDevice()
        val v = activityResumed && attachedToWindow && cpumodel && multiInFloor && !floorBgPlay
        LogUtils.debug("AudioPlayDialog", "[AudioPlayDialog@${hashCode()}.updateVideoParentVisible] activityResumed=$activityResumed, attachedToWindow=$attachedToWindow, " +
                " performance=$cpumodel, multiInFloor=$multiInFloor, foorBgPlay=$floorBgPlay")
        videoView.setVisibleToUser(v)
    }

    fun setVideoCallback(callback: CellVideoView.CellVideoViewCallback?) {
        this.callback = callback
    }

    /**
     * A null url leaves the current poster in place.
     */
    private fun setPoster(url: String?) {
        if (url != null) {
            ImageUtils.loadImage(url, posterView)
        }
    }

    // The play log is recorded by PlayLogAspectJ through the annotation.
    @PlayActionAnnotation(value = "AudioMediaView", startAction = 4)
    private fun setAutoPlayAction(itemCode: String, videoCode: String) {
    }

    companion object {
    }
}
