/*
 * Renders one focusable recommendation tile (poster, corner marks, title, episode text) with an
 * embedded CellVideoView player, and drives preview playback from focus, visibility and scroll
 * state. Data arrives in steps through the EventManager. setData stores the Recommend and
 * announces it, and event 2002 returns the VideoStreamViewData that bindViewData draws. Once the
 * player is playable and the tile focused, onVideoViewReady asks for a PlayRequest that event 2004
 * hands to bindVideoData. The player callback reports buffering, progress, try-see limits,
 * completion and release; completion or reaching the jump point requests the next view data of the
 * same recommend. updateVideoVisible and updateImageVisibility are re-run after focus, attach,
 * resume, scroll and data changes, and decide from shared flags whether the player or the poster
 * shows.
 */
package com.lanvezo.widget.view

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.event.EventDispatcher
import app.event.EventManager
import app.order.OttDataManager

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.annotation.PlayActionAnnotation
import com.lanvezo.ott.data.annotation.PlayActionTypeAnnotation
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DeviceUtils
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CountDownView
import com.lanvezo.widget.RoundImageView
import com.lanvezo.widget.player.LoadingCircleView
import com.lanvezo.widget.video.CellVideoView
import com.lanvezo.widget.video.TrySeeTipView

import stream.PlayRequest
import stream.RecommendHolder
import stream.VideoStreamViewData
import datasource.UrlDataSource
import app.imagetarget.RecycledOnStopDrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

import java.util.concurrent.TimeUnit

@PlayActionTypeAnnotation("AudioMediaView")
class AudioMediaView : RelativeLayout,
        EventDispatcher {
    /**
     * Default poster shown for an empty URL, a failed load and a full reset.
     */
    private val defaultPosterResId = R.drawable.default_picture_small
    /**
     * Last play position sampled by updateProgress; getPlayParams copies it into the PlayRequest
     * before handing it on.
     */
    private var currentPlayTime = 0L
    /**
     * Last length the progress bar divides by: the player's try-see time when positive, otherwise
     * its total play time.
     */
    private var trySeeTime = 0L
    private lateinit var focusBackgroundView: ImageView
    private lateinit var posterImage: RoundImageView
    private lateinit var waveView: WaveView
    private lateinit var defaultImage: RoundImageView
    private lateinit var connerLeftUp: RoundImageView
    private lateinit var connerRightUp: RoundImageView
    private lateinit var connerLeftDown: RoundImageView
    private lateinit var connerRightDown: RoundImageView
    private lateinit var mediaConnerLeftUp: RoundImageView
    private lateinit var mediaConnerRightUp: RoundImageView
    private lateinit var mediaConnerLeftDown: RoundImageView
    private lateinit var mediaConnerRightDown: RoundImageView
    private lateinit var titleView: TextView
    private lateinit var bufferingView: LoadingCircleView
    private lateinit var videoView: CellVideoView
    private lateinit var adCountDownView: CountDownView
    private lateinit var trySeeTipView: TrySeeTipView
    private lateinit var indexTitleView: TextView
    private lateinit var totalTitleView: TextView
    private lateinit var progressBar: AudioProgressView
    private lateinit var episodeIndexView: TextView
    private lateinit var updateEpisodeIndexView: TextView
    private lateinit var focusValueAnimator: ValueAnimator
    private lateinit var unFocusValueAnimator: ValueAnimator
    private var childModeLocked: Boolean = false
    /**
     * Set by onAutoJumpStart and cleared on release or reset; it gates the buffering spinner, the
     * try-see tip and the ad countdown, and blocks the auto-advance timer in updateAutoPlay.
     */
    private var playing: Boolean = false
    private var buffering: Boolean = false
    /**
     * Set by requestNextViewData and cleared only by setData with a different recommend; while
     * set, each PlayRequest accepted from event 2004 also calls setAutoPlayAction.
     */
    private var nextViewPending: Boolean = false
    /**
     * Starts true, is cleared by the pause event 3003 and set again by the resume event 3004 or
     * resetView; it is one of the conditions for showing the player.
     */
    private var activityResumed: Boolean = true
    /**
     * Mirrors attach and detach so the visibility checks can require the tile to be in a window.
     */
    private var attachedToWindow: Boolean = false
    private var eventManager: EventManager? = null
    /**
     * Identity of the tile's content: setData compares against it with equals, and events 2002 and
     * 2004 are dropped unless they carry an equal recommend.
     */
    var recommend: Recommend? = null
    /**
     * Drawn data for the current recommend, set by event 2002 and cleared by resetView; the
     * schedule callback in bindViewData compares against it by identity to drop late results.
     */
    var viewData: VideoStreamViewData? = null
        private set
    /**
     * PlayRequest accepted from event 2004; onVideoViewReady rebinds it when present and otherwise
     * requests a new one.
     */
    private var videoData: PlayRequest? = null
    /**
     * Raw scroll states from events 3002 and 3001; any nonzero value counts as scrolling in
     * updateFloorVisibility.
     */
    private var multiFloorScrollState: Int = 0
    private var recyclerScrollState: Int = 0
    /**
     * Created by bindVideoData. Its getters read this view's fields at the moment they are called,
     * so startBgAudio sees current values rather than those from bind time.
     */
    private var playbackProvider: RecommendHolder? = null
    private var videoCallback: CellVideoView.CellVideoViewCallback? = null

    /**
     * Gives an empty string rather than null when no view data is bound.
     */
    val uri: String?
        get() {
            val data = viewData
            return if (data != null) data.recommendItem.uri else ""
        }

    var refreshView: Boolean = false


    /**
     * Subscription of the progress polling timer; disposed before a new timer starts and when the
     * player is released.
     */
    private var episodeUpdateSubscription: Disposable? = null

    /**
     * Posted from onPlayerReleased and does nothing until bindVideoData has created
     * playbackProvider. Hand-off starts only when the tile still has a parent that no longer holds
     * focus and both view data and play params exist; a detached tile, a focused parent or missing
     * data sends the stop event instead.
     */
    val startBgAudio: Runnable = Runnable {
        val provider = playbackProvider
        if (provider != null) {
            // The parent reports focus when this tile or any sibling holds it.
            val parentHasFocus = parent != null && (parent as ViewGroup).hasFocus()
            LogUtils.debug("cdd", "parentHasFocus=" + parentHasFocus + ", " + parent)
            if (parent != null && !parentHasFocus
                    && provider.getViewData() != null
                    && provider.getPlayParams() != null) {
                // start background audio playback
                eventManager?.dispatch(1007,
                        0,
                        provider.getRecommend(),
                        provider.getViewData()!!,
                        provider.getPlayParams()!!)
            } else {
                // stop background audio playback
                eventManager?.dispatch(1008)
            }
        }
    }

    /**
     * Posted by scheduleNextViewDelay and removed by cancelNextViewDelay, so at most one pending
     * advance exists at a time.
     */
    private val nextViewDataRunnable: Runnable = Runnable {
        LogUtils.debug("AudioMediaView", "=========nextViewDataRunnable==========")
        requestNextViewData()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * Reads the TM_LAUNCHER_DEFAULT_ROUND_CONNER module setting, trimmed and parsed as a float; a
     * value that does not parse throws NumberFormatException. When the setting is empty, it scales
     * 4 by screen width over 1920, so a 1280-wide screen gives about 2.67 and a 3840-wide screen
     * gives 8.
     */
    private fun getDefaultRoundConnerSize(): Float {
        val authenProxy = AuthenProxy.getInstance()
        val roundConnerSizeStr = authenProxy.getLocalModuleService("TM_LAUNCHER_DEFAULT_ROUND_CONNER")
        return if (!TextUtils.isEmpty(roundConnerSizeStr)) {
            roundConnerSizeStr.trim().toFloat()
        } else {
            "4".toFloat() * DisplayUtils.getScreenWidth(context) / 1920
        }
    }

    /**
     * A non-null manager is also passed to the player, while null only clears this view's
     * reference. Must run after onFinishInflate, because videoView is bound there.
     */
    fun setEventManager(manager: EventManager?) {
        eventManager = manager
        manager?.let { videoView.setEventManager(it) }
    }

    fun setVideoCallback(callback: CellVideoView.CellVideoViewCallback?) {
        videoCallback = callback
    }

    /**
     * The lateinit fields are only usable after this runs. It binds every child by id, wires the
     * player callback and the focus animators, then hides the children that setSelected later
     * reveals.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        progressBar = findViewById(R.id.progress)
        titleView = findViewById(R.id.title)
        indexTitleView = findViewById(R.id.index)
        totalTitleView = findViewById(R.id.total)
        episodeIndexView = findViewById(R.id.episodeIndex)
        updateEpisodeIndexView = findViewById(R.id.updateEpisodeIndex)
        posterImage = findViewById(R.id.cell_poster_img)
        defaultImage = findViewById(R.id.default_img)
        connerLeftUp = findViewById(R.id.conner_left_top)
        connerRightUp = findViewById(R.id.conner_right_top)
        connerLeftDown = findViewById(R.id.conner_left_bottom)
        connerRightDown = findViewById(R.id.conner_right_bottom)
        mediaConnerLeftUp = findViewById(R.id.media_conner_left_top)
        mediaConnerRightUp = findViewById(R.id.media_conner_right_top)
        mediaConnerLeftDown = findViewById(R.id.media_conner_left_bottom)
        mediaConnerRightDown = findViewById(R.id.media_conner_right_bottom)
        focusBackgroundView = findViewById(R.id.focus_background)
        waveView = findViewById(R.id.wave_view)
        bufferingView = findViewById(R.id.loading_view)
        adCountDownView = findViewById(R.id.advertising_count_down)
        trySeeTipView = findViewById(R.id.try_see_tip)
        videoView = findViewById(R.id.video_view)

        videoView.setChildModeSupport(true)
        videoView.setVideoPriority(20)
        videoView.setCallback(object : CellVideoView.CellVideoViewCallback {
            // Buffering and playing are tracked separately, and updateBufferingView shows the
            // spinner only while both are true.
            override fun onBuffering2() {
                buffering = true
                updateBufferingView()
            }

            override fun onBufferEnd2() {
                buffering = false
                updateBufferingView()
            }

            // Marks playback as running, starts the progress timer and shows the wave view, which
            // onPlayerReleased hides again.
            override fun onAutoJumpStart() {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + ".onVideoStartPlay]")
                playing = true
                startProgressTimer()
                waveView.visibility = VISIBLE
            }

            // Only a focused tile advances to the next view data when the try-see point is
            // reached.
            override fun onAutoJumpReached() {
                LogUtils.debug(TAG, "onVideoReachTrySeeTime")
                if (hasFocus()) {
                    progressBar.percent = 1.0f
                    requestNextViewData()
                }
            }

            override fun showTrySeeTip(show: Boolean, time: Long) {
                updateTrySeeTip(show, time)
            }

            // A completed video advances only when the tile is focused; an unfocused tile stays on
            // its current data.
            override fun onVideoCompleted() {
                LogUtils.debug(TAG, "onVideoPlayEnd")
                if (hasFocus()) {
                    requestNextViewData()
                }
            }

            // The passed value is ignored; updateAdCountDown reads the countdown from the player
            // itself.
            override fun setCountDownValue(value: Int) {
                updateAdCountDown()
            }

            // Playability alone starts nothing: the tile must also be focused, and
            // onVideoViewReady then rebinds or requests the PlayRequest.
            override fun onPlayableChanged(playable: Boolean) {
                if (playable && hasFocus()) {
                    onVideoViewReady()
                }
            }

            override fun onGuideMaskShown() {}

            override fun onGuideMaskHidden() {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + ".onChildModeUnlocked]")
                updateImageVisibility()
            }

            override fun onGuideMaskLocked() {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + ".onChildModeLocked]")
                updateImageVisibility()
            }

            override fun onFirstFrame() {
                childModeLocked = true
                updateImageVisibility()
            }

            override fun onPlayError() {
                LogUtils.debug(TAG, "onVideoPlayError")
                super.onPlayError()
            }

            // Clears all playback flags and overlays, and disposes the progress timer so
            // updateProgress stops polling a released player.
            override fun onPlayerReleased() {
                LogUtils.debug(TAG, "onVideoPlayReleased videoview" + hashCode() + "," + videoView.currentPlayTime)
                playing = false
                childModeLocked = false
                buffering = false
                waveView.visibility = View.INVISIBLE
                updateTrySeeTip(false, 0L)
                updateAdCountDown()
                updateImageVisibility()
                episodeUpdateSubscription?.dispose()


                // Hand-off happens only when the AUDIO_BG_PLAY module setting is exactly "1".
                // Removing the runnable before posting keeps a single startBgAudio pending.
                val enableService = AuthenProxy.getInstance().getLocalModuleService("AUDIO_BG_PLAY")
                val canPlay = enableService == "1"
                if (canPlay) {
                    removeCallbacks(startBgAudio)
                    post(startBgAudio)
                }
            }
        })

        // clipToPadding false lets children draw into the padding, and enabling the children
        // drawing order makes the layout consult getChildDrawingOrder.
        isFocusable = true
        clipToPadding = false
        setWillNotDraw(false)
        setChildrenDrawingOrderEnabled(true)
        // The animators scale and move this whole tile, not one child.
        initFocusAnimators(this)

        // Overlays and the poster group keep their XML visibility, and every other child starts
        // hidden until the tile is selected.
        val childCount = childCount
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (!isOverlayView(childView) && !isPosterChild(childView)) {
                childView.visibility = View.INVISIBLE
            }
        }

    }

    /**
     * Returns early for an equal recommend, so rebinding the same item does not reset a running
     * preview. Otherwise it clears nextViewPending and resets the tile, which drops viewData and
     * videoData. It then announces the recommend, and the data to draw comes back through event
     * 2002.
     */
    fun setData(recommend: Recommend) {
        LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " setData=" + recommend)
        if (this.recommend == recommend) {
            LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " setData=same return.")
            return
        }
        nextViewPending = false
        this.recommend = recommend
        resetView()
        // attach this view to the recommend
        eventManager?.dispatch(2001, this.recommend!!)
    }

    /**
     * Returns true when the child-mode dialog took the click over the masked player, so the caller
     * should stop there. Otherwise it hides the player at once, lets the poster show again and
     * returns false.
     */
    fun onClickCheckVideo(): Boolean {
        if (videoView.isMaskShowing) {
            if (videoView.showChildModeDialog()) {
                return true
            }
        }

        LogUtils.debug("cdd", "click videoview visible = false immediately.")
        videoView.setVisibleToUser(false)
        updateImageVisibility()
        return false
    }

    /**
     * Overlays are left out of both visibility passes, so only their own update methods change
     * them.
     */
    private fun isOverlayView(child: View): Boolean {
        return R.id.loading_view == child.id
                || R.id.try_see_tip == child.id
                || R.id.advertising_count_down == child.id
    }

    /**
     * The poster group covers the poster, the default image and the four conner_* marks; the media
     * corner views are not part of it.
     */
    private fun isPosterChild(child: View): Boolean {
        return R.id.cell_poster_img == child.id
                || R.id.default_img == child.id
                || isConnerViewId(child.id)
    }

    private fun isConnerViewId(viewId: Int): Boolean {
        return R.id.conner_left_top == viewId
                || R.id.conner_left_bottom == viewId
                || R.id.conner_right_top == viewId
                || R.id.conner_right_bottom == viewId
    }

    /**
     * Overlays keep their state and poster children are forced visible. The wave view is left to
     * the playback callbacks. Every other child, including the media corner marks and the text
     * views, follows isSelected.
     */
    private fun updateChildVisibility() {
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (!isOverlayView(child)) {
                if (isPosterChild(child)) {
                    child.visibility = View.VISIBLE
                } else if (R.id.wave_view != child.id) {
                    child.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }

    /**
     * An empty URL clears the tag and the image. Otherwise it resets width and height to wrap
     * content, records the URL in the conner_image_url tag and starts the load.
     */
    private fun loadConnerImage(image: String?, view: ImageView) {
        if (TextUtils.isEmpty(image)) {
            view.setTag(R.id.conner_image_url, "")
            view.setImageDrawable(null)
        } else {
            val layoutParams = view.layoutParams
            if (layoutParams != null) {
                val defaultWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.width = defaultWidth
                layoutParams.height = defaultWidth
            }
            view.setTag(R.id.conner_image_url, image)
            ImageUtils.loadImage(image, view)
        }
    }

    /**
     * The URL goes into the poster_image_url tag before loading, so PosterImageTarget can tell
     * whether a result still belongs to this view. An empty URL shows the tinted default poster
     * instead.
     */
    private fun loadPosterImage(image: String?, imageView: ImageView) {
        if (!TextUtils.isEmpty(image)) {
            imageView.setTag(R.id.poster_image_url, image)
            ImageUtils.loadImage(context, image, PosterImageTarget(image!!, imageView, this))
        } else {
            LogUtils.error(TAG, "setPosterImageFinal image url is empty ")
            imageView.setTag(R.id.poster_image_url, "")
            ImageUtils.setTintedResource(defaultPosterResId, imageView)
        }
    }

    /**
     * Draws viewData onto the tile, starts an optional schedule query, and starts playback when
     * the tile is already focused and the player playable.
     */
    private fun bindViewData(viewData: VideoStreamViewData) {
        val recommendItem = viewData.recommendItem
        val markImages = viewData.markImages
        val mediaImages = recommendItem.programMarks


        // Slots are read as left-up, right-up, left-down, right-down, so a non-empty list must
        // hold at least four entries. An empty list leaves these views untouched.
        if (markImages.isNotEmpty()) {
            val leftUpImage = markImages[0]
            val rightUpImage = markImages[1]
            val leftDownImage = markImages[2]
            val rightDownImage = markImages[3]
            loadConnerImage(leftUpImage, connerLeftUp)
            loadConnerImage(leftDownImage, connerLeftDown)
            loadConnerImage(rightUpImage, connerRightUp)
            loadConnerImage(rightDownImage, connerRightDown)
        }

        // The program marks use the same four-slot order on the media corner views.
        if (mediaImages.isNotEmpty()) {
            val leftUpImage = mediaImages[0]
            val rightUpImage = mediaImages[1]
            val leftDownImage = mediaImages[2]
            val rightDownImage = mediaImages[3]
            loadConnerImage(leftUpImage, mediaConnerLeftUp)
            loadConnerImage(leftDownImage, mediaConnerLeftDown)
            loadConnerImage(rightUpImage, mediaConnerRightUp)
            loadConnerImage(rightDownImage, mediaConnerRightDown)
        }


        val posterImage = viewData.poster
        // Index and total come from keyed tags on this view, and a missing tag prints 0, giving
        // "0" and "/0". Setting tag to null in resetView does not clear these keyed tags.
        indexTitleView.text = "${getTag(R.id.index) ?: 0}"
        totalTitleView.text = "/${getTag(R.id.totalCnt) ?: 0}"
        titleView.text = viewData.title
        loadPosterImage(posterImage, this.posterImage)
        LogUtils.debug(TAG, "bindviewdata need show update=" + recommendItem.showUpdate)
        // Only showUpdate == 1 queries the schedule, on the io scheduler, with the result
        // delivered on the main thread. The first program is applied only if this view still holds
        // the same viewData instance, so a rebind during the request drops the result; errors are
        // ignored.
        if (recommendItem.showUpdate == 1) {
            OttDataManager
                    .getSchedules(listOf(ScheduleProgramRequest(recommendItem.categoryCode, recommendItem.itemCode)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ programs ->
                        if (programs != null && this@AudioMediaView.viewData === viewData) {
                            setUpdateEpisode(programs[0])
                        }
                    },
                            { })
        } else {
            // Clears any update text left from earlier data.
            updateEpisodeIndexView.text = ""
        }
        // Missing extras become empty strings, so with neither present the text is a single space.
        val episodeIndex = viewData.getExtra("episodeIndex") ?: ""
        val episodeDesc = viewData.getExtra("episodeDesc") ?: ""
        val episodeText = "$episodeIndex $episodeDesc"
        episodeIndexView.text = episodeText
        updateVideoVisible()

        // Covers a player that became playable before this data arrived; onPlayableChanged could
        // not start it then, because onVideoViewReady returns early without viewData.
        if (hasFocus()) {
            if (videoView.isPlayable) {
                onVideoViewReady()
            }
        }
        LogUtils.debug(TAG, "bind view data updateDelayToNext")
    }


    fun setRoundConner(roundConner: Boolean) {

    }


    /**
     * Cancels the opposite animator first, then starts this direction unless it is already
     * running. Each start replaces the previous listener so only the latest callback runs, while
     * the update listeners from initFocusAnimators remain, since removeAllListeners does not touch
     * them. Cancelling fires the cancelled animator's listener too, so its callback also runs.
     */
    private fun animateFocusChange(isFocused: Boolean, onFocusEnd: () -> Unit, onUnFocusEnd: () -> Unit) {
        if (isFocused) {
            if (unFocusValueAnimator.isRunning) {
                unFocusValueAnimator.cancel()
            }

            if (!focusValueAnimator.isRunning) {
                focusValueAnimator.removeAllListeners()
                focusValueAnimator.addListener(FocusEndListener(onFocusEnd))
                focusValueAnimator.start()
            }
        } else {
            if (focusValueAnimator.isRunning) {
                focusValueAnimator.cancel()
            }

            if (!unFocusValueAnimator.isRunning) {
                unFocusValueAnimator.removeAllListeners()
                unFocusValueAnimator.addListener(UnFocusEndListener(onUnFocusEnd))
                unFocusValueAnimator.start()
            }
        }
    }

    /**
     * On focus the value runs from 0 to 1 with overshoot, and on focus loss from 1 to 0 linearly,
     * each over 300. Both update listeners apply the same formulas to this view.
     */
    private fun initFocusAnimators(view: View) {
        focusValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        focusValueAnimator.duration = 300L
        focusValueAnimator.interpolator = OvershootInterpolator()
        focusValueAnimator.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            LogUtils.debug(TAG, "focusValueAnimator update $value")
            // scale up to 1.1 and lift by 20px while focused
            val scale = 0.100000024f * value + 1
            view.scaleX = scale
            view.scaleY = scale
            val translation = -20f
            // Simplifies to -20 times value: 0 at value 0, -10 at 0.5 and -20 at 1.
            view.translationY = translation - (1 - value) * translation
        }

        // The return path applies the same formulas as the value falls from 1 to 0, ending
        // unscaled and unmoved.
        unFocusValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        unFocusValueAnimator.duration = 300L
        unFocusValueAnimator.interpolator = LinearInterpolator()
        unFocusValueAnimator.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            LogUtils.debug(TAG, "unFocusValueAnimator update $value")
            val scale = 0.100000024f * value + 1
            view.scaleX = scale
            view.scaleY = scale
            val translation = -20f
            view.translationY = translation - (1 - value) * translation
        }
    }


    /**
     * Runs the callback on both end and cancel, so the focus end action still happens when the
     * animation is interrupted.
     */
    class FocusEndListener(private val onAnimationEnd: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            LogUtils.debug(TAG, "==========onAnimationEnd")
            onAnimationEnd()
        }

        override fun onAnimationCancel(animation: Animator?) {
            LogUtils.debug(TAG, "==========onAnimationCancel")
            onAnimationEnd()
        }

        override fun onAnimationStart(animation: Animator?) {
            LogUtils.debug(TAG, "==========onAnimationStart")
        }

    }

    /**
     * Same behaviour as FocusEndListener, used for the unfocus animator.
     */
    class UnFocusEndListener(private val onAnimationEnd: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            LogUtils.debug(TAG, "==========onAnimationEnd")
            onAnimationEnd()
        }

        override fun onAnimationCancel(animation: Animator?) {
            LogUtils.debug(TAG, "==========onAnimationCancel")
            onAnimationEnd()
        }

        override fun onAnimationStart(animation: Animator?) {
            LogUtils.debug(TAG, "==========onAnimationStart")
        }

    }

    /**
     * requestNextViewData passes clearCapture false to keep the current poster and its URL tag
     * while the next data is fetched; the default true swaps in the default poster. Everything
     * else returns to the unbound state: text and all eight corner images are cleared, scroll and
     * resume flags reset, data dropped, the player reset and the bar set to zero.
     */
    private fun resetView(clearCapture: Boolean = true) {
        if (clearCapture) {
            posterImage.setTag(R.id.poster_image_url, "")
            ImageUtils.setTintedResource(defaultPosterResId, posterImage)
        }

        tag = null
        titleView.text = ""
        connerLeftUp.setImageDrawable(null)
        connerRightUp.setImageDrawable(null)
        connerLeftDown.setImageDrawable(null)
        connerRightDown.setImageDrawable(null)
        mediaConnerLeftUp.setImageDrawable(null)
        mediaConnerRightUp.setImageDrawable(null)
        mediaConnerLeftDown.setImageDrawable(null)
        mediaConnerRightDown.setImageDrawable(null)

        activityResumed = true
        multiFloorScrollState = 0
        recyclerScrollState = 0
        viewData = null
        videoData = null
        playing = false
        buffering = false
        videoView.reset()
        waveView.visibility = View.INVISIBLE
        progressBar.percent = 0.0f

        updateImageVisibility()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        // Posted so the check runs after the attach pass rather than during it.
        getHandler()?.post({
            LogUtils.debug(TAG, "onAttachedToWindow")
            updateVideoVisible()
        })
    }

    override fun onDetachedFromWindow() {
        LogUtils.debug(TAG, "onDetachedFromWindow")
        // Clears the flag before re-evaluating, so updateVideoVisible hides the player.
        attachedToWindow = false
        super.onDetachedFromWindow()
        updateVideoVisible()
    }

    /**
     * Handles events from the EventManager by id, then forwards every event, known or not, to the
     * player while this tile has focus. Branches that return early also skip that forwarding.
     */
    override fun dispatch(eventId: Int, vararg args: Any?) {
        when (eventId) {
            2002 -> {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived  ID_VIDEO_STREAM_VIEW_SET_DATA}")
                // Both arguments must have the expected types, or the event is ignored.
                val copyRecommend = args.getOrNull(0) as? Recommend ?: return
                val data = args.getOrNull(1) as? VideoStreamViewData ?: return
                // 要验证 同步数据 和 当前recommend是否问同一个，放置快速移动时，数据错乱
                if (recommend != copyRecommend) {
                    return
                }
                this.viewData = data
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived  ID_VIDEO_STREAM_VIEW_SET_DATA viewData=" + viewData + "}")
                bindViewData(data)
            }
            2004 -> {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived  ID_VIDEO_STREAM_VIDEO_SET_VIDEO}")
                // An unfocused tile ignores the PlayRequest and only re-checks visibility.
                if (!hasFocus()) {
                    updateVideoVisible()
                    return
                }
                val copyData = viewData ?: return
                val data = args.getOrNull(1) as? PlayRequest
                // A missing PlayRequest falls back to the timed auto-advance check.
                if (data == null) {
                    updateAutoPlay()
                    return
                }

                if (recommend != data.recommend) {
                    return
                }
                // The request must match the indicator now shown; for example, playerIndex 1 while
                // indicatorIndex is 2 is dropped.
                val curSectionIndex = copyData.indicatorIndex
                val markSectionIndex = data.playerIndex
                if (curSectionIndex != markSectionIndex) {
                    return
                }
                this.videoData = data
                bindVideoData(data)
                // nextViewPending stays set until setData, so every accepted request after an
                // advance calls setAutoPlayAction. Missing codes become empty strings.
                if (nextViewPending) {
                    val itemCode = viewData?.recommendItem?.itemCode ?: ""
                    val videoCode = viewData?.getExtra("videoCode") ?: ""
                    setAutoPlayAction(itemCode, videoCode)
                }
            }

            3004 -> {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived ID_RECOMMEND_POOL_ACTIVITY_RESUME")
                // A focused tile drops its old PlayRequest and resets the player, so the next
                // onVideoViewReady asks for fresh play data through event 2003.
                activityResumed = true
                if (hasFocus()) {
                    videoData = null
                    videoView.reset()
                    updateVideoVisible()
                }
            }
            3003 -> {
                // With activityResumed false, updateVideoVisible hides the player of a focused
                // tile.
                activityResumed = false
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived ID_RECOMMEND_POOL_ACTIVITY_PAUSED")
                if (hasFocus()) {
                    updateVideoVisible()
                }
            }

            3002 -> {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_MULTI_FLOOR_SCROLL_STATE_CHANGED}")
                // A non-Int argument makes the event a no-op.
                val state = args.getOrNull(0) as? Int ?: return
                multiFloorScrollState = state
                updateFloorVisibility()
            }

            3001 -> {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_RECYCLER_VIEW_SCROLL_STATE_CHANGED}")
                val state = args.getOrNull(0) as? Int ?: return
                recyclerScrollState = state
                updateFloorVisibility()
            }
            3009 -> {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_RECYCLER_VIEW_ON_RECYCLED_FLOOR}")
                // A recycled floor starts with both scroll states idle, without re-evaluating
                // visibility.
                multiFloorScrollState = 0
                recyclerScrollState = 0
            }
            3008 -> {
                LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + " onEventReceived  ID_RECOMMEND_POOL_FLOOR_HEIGHT_CHANGED}")
                updateFloorVisibility()
            }

            6001 -> {
                // Updates the player's visible-to-user flag from this view's visibility and the
                // resume state only.
                updateViewFullyDisplayed()
            }

            else -> {
            }
        }

        if (hasFocus()) {
            videoView.dispatch(eventId, *args)
        }
    }

    /**
     * Every selection change, including the one dispatchSetSelected sends to siblings, re-applies
     * child visibility.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateChildVisibility()
    }

    /**
     * Gaining focus deselects every child of the parent and then selects this tile, leaving it the
     * only selected child; losing focus keeps the selection.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        LogUtils.debug(TAG, "onFocusChanged direction=" + direction)
        if (gainFocus) {
            val parentView = parent as ViewGroup
            parentView.dispatchSetSelected(false)
            isSelected = true
        }

        // Visibility is re-evaluated once either animation ends or is cancelled, after the tile
        // has stopped moving, since isFullyDisplayed measures the on-screen rectangle.
        animateFocusChange(gainFocus,{
                    LogUtils.debug(TAG, "doScaleAnimation end")
                    updateVideoVisible()
                },
                { updateVideoVisible() })

        if (gainFocus) {
            // Focus runs the title as an endless marquee (repeat limit -1); losing focus returns
            // it to end ellipsis.
            titleView.isSelected = true
            titleView.ellipsize = TextUtils.TruncateAt.MARQUEE
            titleView.marqueeRepeatLimit = -1
        } else {
            titleView.isSelected = false
            titleView.ellipsize = TextUtils.TruncateAt.END
            titleView.marqueeRepeatLimit = 0
        }
        updateFocusBackground()

    }

    /**
     * The focus drawable needs both this tile and its parent to hold focus; otherwise an empty
     * GradientDrawable replaces it.
     */
    fun updateFocusBackground() {
        LogUtils.debug(TAG, "setCenterFocus select=" + isSelected + ", hasfocus=" + hasFocus())
        if (hasFocus() && parent != null && (parent as ViewGroup).hasFocus()) {
            focusBackgroundView.setBackgroundDrawable(resources.getDrawable(R.drawable.normal_bg_focus))
        } else {
            val gradientDrawable = GradientDrawable()
            focusBackgroundView.setBackgroundDrawable(gradientDrawable)
        }
    }

    /**
     * Unlike updateVideoVisible, this ignores focus, attach state and on-screen extent.
     */
    private fun updateViewFullyDisplayed() {
        val visible = visibility == View.VISIBLE && activityResumed
        LogUtils.debug(TAG, "updateViewFullyDisplayed visible = " + visible)
        videoView.setVisibleToUser(visible)
    }

    /**
     * The player is visible only when the activity is resumed, the tile is attached, fully on
     * screen and focused, and the device is not low-end. Any false condition hides it, and the
     * poster visibility is then recomputed.
     */
    private fun updateVideoVisible() {
        val displayed = isFullyDisplayed
        val isfocused = hasFocus()
        val performance = !DeviceUtils.isLowEndDevice()
        val visible = activityResumed && attachedToWindow && displayed && isfocused && performance
        LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + ".updateVideoParentVisible]"
                + " activityResumed=" + activityResumed
                + ", attachedToWindow=" + attachedToWindow
                + ", fullyDisplayed=" + displayed
                + ", focused=" + isfocused
                + ", performance=" + performance)
        videoView.setVisibleToUser(visible)
        updateImageVisibility()
    }

    /**
     * True when the on-screen rectangle covers the full height, with 20 px of tolerance at the
     * top. With height 300, a visible height of 285 becomes 305 and passes, while 270 becomes 290
     * and fails. Width is not compared, and a view with no size or no visible part never counts.
     */
    private val isFullyDisplayed: Boolean
        get() {
            val outrect = Rect()
            val ret = getGlobalVisibleRect(outrect)
            LogUtils.debug(TAG, "isFullyDisplayed outrect=" + outrect + ", " + width + ", " + height + ", " + ret)
            if (!ret || width <= 0 || height <= 0) {
                return false
            } else {
                outrect.top -= 20
                outrect.width()
                return outrect.height() >= height
            }
        }



    /**
     * Rewinds a URL data source to 0 before handing the request to the player, then rebuilds
     * playbackProvider so a later hand-off reads this view's live data.
     */
    private fun bindVideoData(videoData: PlayRequest) {
        LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + ".bindVideoData] videoData=" + videoData)
        (videoData.dataSource as? UrlDataSource)?.seekTo(0)
        videoView.setVideoData(videoData)
        updateImageVisibility()
        playbackProvider = object : RecommendHolder {
            override fun getRecommend(): Recommend {
                return recommend!!
            }

            override fun getViewData(): VideoStreamViewData? {
                return this@AudioMediaView.viewData
            }

            override fun getPlayParams(): PlayRequest? {
                // Writes the last sampled position into the request before returning it, so the
                // hand-off carries how far the preview got.
                this@AudioMediaView.videoData?.playTime = currentPlayTime
                return this@AudioMediaView.videoData
            }
        }
    }

    /**
     * Rebinds an existing PlayRequest; otherwise asks for one for the current indicator, and the
     * answer returns through event 2004.
     */
    private fun onVideoViewReady() {
        val viewData = viewData ?: return
        val indicatorIndex = viewData.indicatorIndex
        val videoData = videoData
        LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + ".onVideoViewReady]"
                + " viewData=" + viewData + ", videoData=" + videoData)
        if (videoData != null) {
            bindVideoData(videoData)
        } else {
            LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + ".onVideoViewReady] request video data")
            // request video data for the current indicator
            eventManager?.dispatch(2003, recommend!!, indicatorIndex)
        }
    }

    /**
     * Marks the advance pending and resets the tile while keeping the poster. It then asks for the
     * next view data of the same recommend, which returns through event 2002.
     */
    private fun requestNextViewData() {
        nextViewPending = true
        LogUtils.debug(TAG, "[AudioMediaView@" + hashCode() + ".nextViewData] ")
        resetView(false)
        // ask for the next view data of this recommend
        this.eventManager?.dispatch(3007, recommend!!)
    }

    /**
     * The poster and default image are hidden only while the player's mask is showing and the tile
     * is both fully on screen and focused; in every other case they are shown.
     */
    private fun updateImageVisibility() {
        val playerAvailable = videoView.isMaskShowing
        val showImage = playerAvailable && isFullyDisplayed && hasFocus()
        posterImage.visibility = if (showImage) INVISIBLE else VISIBLE
        defaultImage.visibility = if (showImage) INVISIBLE else VISIBLE

    }

    /**
     * Any nonzero scroll state suspends the player and skips the visibility check. Once both
     * states are 0, visibility is re-evaluated and the suspension lifted.
     */
    private fun updateFloorVisibility() {
        val scrolling = multiFloorScrollState != 0 || recyclerScrollState != 0
        if (!scrolling) {
            updateVideoVisible()
        }
        videoView.setSuspended(scrolling)
    }

    /**
     * Schedules the auto-advance only for a focused tile in a focused parent that is resumed and
     * attached, has more than one indicator and is not playing. Here the local playing is the mask
     * state and this.playing is the field. Any failed condition cancels a pending advance, so an
     * indicatorCount of 1 never advances.
     */
    private fun updateAutoPlay() {
        val size = if (viewData != null) viewData!!.indicatorCount else 0
        val playing = videoView.isMaskShowing
        val focused = hasFocus() && parent != null && (parent as ViewGroup).hasFocus()
        if (!focused || !activityResumed || !attachedToWindow || size <= 1 || this.playing || playing) {
            cancelNextViewDelay()
        } else {
            scheduleNextViewDelay()
        }
    }

    private fun scheduleNextViewDelay() {
        // Without a handler, as when the view is not attached, nothing is scheduled; removing
        // first keeps a single pending run.
        val handler = handler ?: return
        handler.removeCallbacks(nextViewDataRunnable)
        handler.postDelayed(nextViewDataRunnable, 2000L)
    }

    private fun cancelNextViewDelay() {
        val handler = handler ?: return
        handler.removeCallbacks(nextViewDataRunnable)
    }

    private fun startProgressTimer() {
        // Disposes any previous timer so only one polls; ticks every 400 and is handled on the
        // main thread.
        episodeUpdateSubscription?.dispose()
        episodeUpdateSubscription = Observable.interval(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateProgress()

                })

    }

    private fun updateBufferingView() {
        LogUtils.debug(TAG, "[updateBufferingView] playing=" + playing + ", buffering=" + buffering)
        if (playing && buffering) {
            bufferingView.show()
        } else {
            bufferingView.hide()
        }
    }

    /**
     * Example: a position of 30000 against a try-see time of 120000 sets the bar to 0.25. Without
     * a try-see time, the total play time is the divisor.
     */
    private fun updateProgress() {
        val current = videoView.currentPlayTime
        val trySee = if (videoView.trySeeTime > 0) videoView.trySeeTime else videoView.totalPlayTime
        val dirty = current != currentPlayTime || trySee != trySeeTime

        if (currentPlayTime != current) {
            currentPlayTime = current
        }

        if (trySeeTime != trySee) {
            trySeeTime = trySee
        }
        // A zero or negative length resets the bar to 0; otherwise the bar changes only when either
        // time has moved.
        if (trySeeTime <= 0) {
            progressBar.percent = 0f
        } else if (dirty) {
            progressBar.percent = currentPlayTime.toFloat() / trySeeTime.toFloat()
        }
    }

    /**
     * The tip shows only during playback, when showing is requested and the time is zero or more;
     * otherwise it is GONE.
     */
    private fun updateTrySeeTip(show: Boolean, time: Long) {
        if (playing && show && time >= 0) {
            trySeeTipView.visibility = View.VISIBLE
            trySeeTipView.setTrySeeTime(time)
        } else {
            trySeeTipView.visibility = View.GONE
        }
    }

    /**
     * The countdown shows while playing and the player's value is zero or more. When hidden, the
     * view is also set to -1.
     */
    private fun updateAdCountDown() {
        val validState = playing
        val time = videoView.advertisingCountDown
        if (validState && time >= 0) {
            adCountDownView.visibility = View.VISIBLE
            adCountDownView.setCountDownNumber(time)
        } else {
            adCountDownView.visibility = View.GONE
            adCountDownView.setCountDownNumber(-1)
        }
    }

    @PlayActionAnnotation(startAction = 4, value = "AudioMediaView")
    private fun setAutoPlayAction(itemCode: String, videoCode: String) {
    }

    /**
     * Type 0 shows released or not-released text. Type 1 shows finished text or the update count,
     * using a different format string when lastEpisodeDisplayType is 2. A null program or any
     * other type leaves the text unchanged.
     */
    private fun setUpdateEpisode(programWatching: ScheduleProgram?) {
        LogUtils.debug(TAG, "setUpdateEpisode programWatching = " + programWatching)
        if (programWatching != null) {
            val type = programWatching.type
            val updateStatus: String
            if (type == 0) {
                updateStatus = resources.getString(
                        if (programWatching.released == 0) R.string.program_not_released else R.string.program_released)
                updateEpisodeIndexView.text = updateStatus
            } else if (programWatching.type == 1) {
                updateStatus = if (programWatching.isFinished == 1)
                    resources.getString(R.string.program_finished)
                else
                    if (programWatching.lastEpisodeDisplayType == 2) {
                        String.format(
                                resources.getString(R.string.fun_program_update),
                                programWatching.updateEpisodeNum)
                    } else {
                        String.format(
                                resources.getString(R.string.program_update), programWatching.updateEpisodeNum)
                    }
                updateEpisodeIndexView.text = updateStatus
            }
        }
    }

    companion object {
        private const val TAG = "AudioMediaView"
    }

    /**
     * Glide target that drops a loaded poster when the view's poster_image_url tag no longer
     * matches this target's URL; a view rebound from URL A to B ignores A arriving late. A failed
     * load shows the tinted default poster.
     */
    private class PosterImageTarget(private val posterUrl: String, private val imageView: ImageView, private val audioMediaView: AudioMediaView) : RecycledOnStopDrawableImageViewTarget(imageView) {

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            LogUtils.error("AudioMediaView", "setPosterImageFinal onLoadFailed $posterUrl")
            ImageUtils.setTintedResource(audioMediaView.defaultPosterResId, imageView)
        }

        override fun onResourceReady(resource: Drawable,
                       transition: Transition<in Drawable>?) {
            // An empty URL or a tag now holding a different URL means the view was rebound or
            // reset, so the drawable is not applied.
            if (TextUtils.isEmpty(posterUrl) || posterUrl != imageView.getTag(R.id.poster_image_url)) {
                return
            }

            super.onResourceReady(resource, transition)
            LogUtils.info("AudioMediaView", "setPosterImageFinal onResourceReady $posterUrl")
        }
    }

}
