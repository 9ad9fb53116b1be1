/*
 * Shows a recommendation's poster image above a video player and drives spotlight playback through
 * an event manager. Binding a Recommend wraps it in a SpotlightRecord and loads the first item's
 * big image as the poster. For a playable link type it also arms a 2-second delay and sends an
 * auth request (7001) stamped with the current time and indicator. dispatch accepts only the 7004
 * reply that echoes that stamp and passes its PlayRequest to CellVideoView. DelayHandler's running
 * flag holds playback back until the delay fires, and the player callbacks fade the poster out or
 * move to the next spotlight or item. Per-tab spotlight positions live in indicatorMap, which
 * every SpotlightRecord of this view shares.
 */
package com.lanvezo.widget.video

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.voice.view.BestvRelativeLayout
import com.lanvezo.widget.player.LoadingCircleView
import app.event.EventDispatcher
import app.event.EventManager
import app.imagetarget.RecycledOnStopDrawableImageViewTarget
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import stream.PlayRequest
import stream.PlaybackCallback
import com.bumptech.glide.request.transition.Transition

class BackgroundVideoView : BestvRelativeLayout, EventDispatcher {
    /**
     * The item now bound. Delayed messages and auth replies are checked against it with !=, and
     * SpotlightRecord does not override equals, so a result built for an earlier record is dropped
     * even when it holds the same Recommend.
     */
    private var currentRecord: SpotlightRecord? = null
    /**
     * Last PlayRequest taken from an auth reply. It is stored even when playViewData is held back,
     * so the delayed callback can play it later.
     */
    private var viewData: PlayRequest? = null
    @JvmField
    protected val videoView: CellVideoView
    private val posterImageView: ImageView
    /**
     * Set when CellVideoView reports the auto jump start and cleared on player release; its value
     * is passed on through trySeeTimeCallback.
     */
    private val playbackStarted: AtomicBoolean
    private var trySeeTimeCallback: PlaybackCallback? = null
    private val delaHandler: DelayHandler
    private val delayCallback: DelayCallback
    private val loggingEnabled = true
    /**
     * Key is "<currentTabCode>_<recommend.code>" and the value is the spotlight index already
     * reduced modulo spotlightCount. The map outlives each SpotlightRecord, so binding the same
     * recommendation in the same tab again resumes at the stored index.
     */
    private val indicatorMap: MutableMap<String, Int>
    /**
     * Part of every indicatorMap key, so the same recommendation keeps a separate spotlight
     * position in each tab code.
     */
    var currentTabCode: String = ""
    private var viewFullyDisplayed: Boolean = true
    /**
     * -1 until the first auth request. Each request overwrites it, so only the reply to the latest
     * request passes the 7004 check.
     */
    private var sendRequestTime: Long = -1

    /**
     * cancel() on a running fade fires onAnimationCancel, which sets the poster INVISIBLE. VISIBLE
     * is therefore set after the cancel; in the other order the poster would end up hidden. Hiding
     * fades alpha from 1 to 0 over 1000 ms instead of hiding at once.
     */
    private fun setPosterVisible(display: Boolean) {
        logDebug("trace poster setPosterVisible $display")
        if (display) {
            posterAnimator.cancel()
            posterImageView.visibility = VISIBLE
        } else {
            posterAnimator.start()
        }
    }

    /**
     * The player counts as seen only while this view is VISIBLE and no 3003 event is in force.
     * Example: VISIBLE and after 3003, it passes false.
     */
    fun updateViewFullyDisplayed() {
        val visible = visibility == VISIBLE && viewFullyDisplayed
        logDebug("updateViewFullyDisplayed visible = $visible")
        videoView.setVisibleToUser(visible)
    }

    private var eventManager: EventManager? = null

    /**
     * The same manager is handed to the inner video view. With null, every outgoing event from
     * this class is skipped, because each send uses ?.
     */
    fun setEventManager(manager: EventManager?) {
        eventManager = manager
        videoView.setEventManager(manager)
    }

    private val posterAnimator: ObjectAnimator
    private val loadingView: LoadingCircleView
    /**
     * Events are handled here and then forwarded to videoView. A 7004 event that fails any check
     * is not forwarded, because return leaves dispatch before the forwarding line.
     */
    override fun dispatch(what: Int, vararg objects: Any?) {
        when (what) {
            3003 -> {
                viewFullyDisplayed = false
                updateViewFullyDisplayed()
            }

            3004 -> {
                viewFullyDisplayed = true
                updateViewFullyDisplayed()
            }

            // auth result for a spotlight request sent by tryAuthCurrentSpotlight
            7004 -> {
                val recommend =
                    objects.getOrNull(0) as? Recommend ?: return
                val indicator =
                    objects.getOrNull(1) as? Int ?: return
                val timeMills =
                    objects.getOrNull(2) as? Long
                val playRequest =
                    objects.getOrNull(3) as? PlayRequest
                logDebug("onEventReceived auth success sendRequestTime = $timeMills this.sendRequestTime = $sendRequestTime")
                logDebug("onEventReceived auth success send indicator = $indicator current indicator = " + currentRecord?.indicator)
                // Example: requests sent at 1000 and then 1500 leave sendRequestTime at 1500, so a
                // late reply carrying 1000 is ignored.
                if (timeMills == null || timeMills != sendRequestTime) {
                    return
                }
                if (currentRecord?.recommend != recommend) {
                    return
                }
                // The indicator must also match, so a reply for spotlight 1 is dropped once the
                // record has moved on to spotlight 2.
                if (currentRecord == null || currentRecord!!.indicator != indicator) {
                    return
                }
                logDebug("onEventReceived auth success bindViewData")
                bindViewData(playRequest)
            }
        }
        videoView.dispatch(what, *objects)
    }

    /**
     * Binds as a non-sxk item with column index -1. That routes a repeat bind of the current
     * recommendation to tryResumePlay.
     */
    fun bindRecommend(recommend: Recommend) {
        bindRecommendWithOptions(recommend, false, -1)
    }

    /**
     * There are three paths. An item that cannot play, or that forces its background, only shows
     * its poster. Binding the current recommendation again, with a column index that is negative
     * or equal to the record's, goes to tryResumePlay. Anything else builds a new record, shows
     * the poster, arms the poster delay and sends a new auth request.
     */
    private fun bindRecommendWithOptions(
        recommend: Recommend, fromSxk: Boolean,
        columnIndex: Int
    ) {
        logDebug("bindRecommend recommend = $recommend isSxk = $fromSxk columnIndex = $columnIndex")
        // Link types outside the playable set, empty items and forced-background items get a
        // poster and no auth request. For sxk items, the next-item request is still scheduled
        // after 2 seconds.
        if (!checkLinkTypeLegal(recommend) || isForceShowBackgroundImage(recommend)) {
            currentRecord = SpotlightRecord(recommend, fromSxk, columnIndex)
            var posterImgUrl: String? = null
            val items =
                currentRecord!!.recommend.items
            if (items != null) {
                val item = items.getOrNull(0)
                if (item != null) {
                    posterImgUrl = item.getBigImage()
                }
            }
            setPosterImage(posterImgUrl)
            if (fromSxk) {
                sendNextSxkDelayMessage()
            }
            return
        } else if (currentRecord != null && recommend == currentRecord!!.recommend) {
            if (columnIndex < 0) {
                tryResumePlay(recommend)
                return
            } else if (currentRecord != null && columnIndex == currentRecord!!.columnIndex2) {
                tryResumePlay(recommend)
                return
            }
        }
        // A fresh record reads its start index from indicatorMap, so an earlier position for this
        // tab and code carries over.
        currentRecord = SpotlightRecord(recommend, fromSxk, columnIndex)
        var posterImgUrl: String? = null
        val items = currentRecord!!.recommend.items
        if (items != null) {
            val firstItem = items.getOrNull(0)
            if (firstItem != null) {
                posterImgUrl = firstItem.getBigImage()
            }
        }
        setPosterImage(posterImgUrl)
        onRecommendBound()
        // With no poster URL, no delay is armed, so an auth reply arriving while no other delay is
        // pending plays at once.
        if (!TextUtils.isEmpty(posterImgUrl)) {
            sendShowBackgroundImageDelayMessage()
        }
        tryAuthCurrentSpotlight()
    }

    /**
     * A null PlayRequest means nothing is played. For an sxk item, the view instead schedules a
     * request to move on to the next item after 2 seconds.
     */
    protected fun bindViewData(vd: PlayRequest?) {
        this.viewData = vd
        if (vd == null) {
            if (isCurrentSxk) {
                logDebug("bindViewData data is null nextSxkRecommend")
                sendNextSxkDelayMessage()
            }
            return
        }
        playViewData()
    }

    /**
     * True only when the first item's linkType is 1, 4, 5 or 16. Null or empty items give false,
     * which sends the item down the poster-only path.
     */
    private fun checkLinkTypeLegal(recommend: Recommend?): Boolean {
        var result = false
        if (recommend != null && recommend.items != null && !recommend.items.isEmpty()) {
            val firstItem = recommend.items[0]
            logDebug("checkLinkTypeLegal link type = " + firstItem.linkType)
            result = listOf(1, 5, 16, 4)
                .contains(firstItem.linkType)
        }
        logDebug("checkLinkTypeLegal $result")
        return result
    }

    /**
     * Empty hook, called after the poster is set and before the delay and the auth request.
     */
    fun onRecommendBound() {}
    /**
     * Starts at -1 and is read by getColumnIndex and by tryResumePlay's resume check.
     */
    private var columnIndex = -1

    fun getColumnIndex(): Int {
        return columnIndex
    }

    val currentPlayRecommend: Recommend?
        get() = if (currentRecord == null) null else currentRecord!!.recommend

    /**
     * Reads the first item's force flag; null or empty items give false.
     */
    fun isForceShowBackgroundImage(recommend: Recommend?): Boolean {
        var result = false
        if (recommend != null && recommend.items != null && !recommend.items.isEmpty()) {
            val firstItem = recommend.items[0]
            result = firstItem!!.isForceShowBgPic()
        }
        logDebug("forceShowBackgroundImage $result")
        return result
    }

    val isCurrentSxk: Boolean
        get() = currentRecord != null && currentRecord!!.isSxk

    private fun resetLoading() {
        loadingView.hide()
    }

    /**
     * Advances the current record's spotlight counter; it has no effect when there is no record or
     * the record has fewer than two spotlights.
     */
    fun increaseIndicator() {
        if (currentRecord != null) {
            currentRecord!!.increaseIndicator()
            LogUtils.debug(TAG, "increaseIndicator " + currentRecord!!.indicator)
        }
    }

    /**
     * True when the first item's linkType is 16. Such sxk items never send the 7009 next-item
     * request, and a play error on them shows the poster and sends 7005 instead of skipping ahead.
     */
    private val isCurrentLinkTypeSpecial: Boolean
        get() {
            if (currentRecord == null) {
                return false
            }
            val recommend = currentRecord!!.recommend
            val items = recommend.items
            if (items != null) {
                val item = items[0]
                return item != null && item.linkType == 16
            }
            return false
        }

    protected val isVideoReadyToPlay: Boolean
        get() = videoView.isPlaying

    private fun setPosterImage(imgUrl: String?) {
        setPosterImageFinal(imgUrl)
    }

    /**
     * The URL is stored as a view tag before loading starts, so a load that finishes later can
     * tell whether it is still the wanted image.
     */
    private fun setPosterImageFinal(imgUrl: String?) {
        logDebug("trace poster setPosterImageFinal imgUrl = $imgUrl")
        if (!TextUtils.isEmpty(imgUrl)) {
            posterImageView.setImageDrawable(null)
            setPosterVisible(true)
            posterImageView.setTag(com.lanvezo.ott.baseservices.qcxj.R.id.poster_image_url, imgUrl)
            ImageUtils.loadImage(context, imgUrl, object :
                RecycledOnStopDrawableImageViewTarget(
                    posterImageView
                ) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // A failed poster load also cancels the pending delay and clears the running
                    // flag, so a later auth reply is not held back.
                    posterImageView.setImageResource(com.lanvezo.ott.baseservices.qcxj.R.drawable.default_picture_small)
                    removeDelayMessage()
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    val url = imgUrl
                    val tag =
                        posterImageView.getTag(com.lanvezo.ott.baseservices.qcxj.R.id.poster_image_url)
                    // The poster may have been rebound to another URL, or cleared, while this load
                    // was in flight. Only a result whose URL still equals the view tag is shown; a
                    // stale result is dropped and the current poster is kept.
                    if (TextUtils.equals(url, tag?.toString())) {
                        super.onResourceReady(resource, transition)
                        LogUtils.info("setPosterImageFinal onResourceReady $imgUrl")
                    }
                }
            }
            )
        } else {
            // An empty tag never equals a non-empty URL, so any poster load still in flight is
            // dropped when it completes.
            posterImageView.setTag(com.lanvezo.ott.baseservices.qcxj.R.id.poster_image_url, "")
            posterImageView.setImageResource(com.lanvezo.ott.baseservices.qcxj.R.drawable.default_picture_small)
            setPosterVisible(true)
        }
    }

    fun setTrySeeTimeCallback(callback: PlaybackCallback?) {
        trySeeTimeCallback = callback
    }

    /**
     * Every visibility change is passed on to the player through updateViewFullyDisplayed.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateViewFullyDisplayed()
    }

    /**
     * The one-argument form passes null attributes, and the overloaded form defaults defStyle to
     * -1.
     */
    constructor(context: Context) : this(context, null as AttributeSet?)
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = -1) : super(
        context, attrs, defStyle
    ) {
        videoView = CellVideoView(context)
        posterImageView = ImageView(context)
        playbackStarted = AtomicBoolean(false)
        delayCallback = object:DelayCallback{
            override fun onDelayNext(recommendSpotLightRecord: SpotlightRecord) {
                logDebug("delayNext")
                if (currentRecord != recommendSpotLightRecord) {
                    return
                }
                logDebug("delayNext check same")
                tryDelayToSendPlayNext()
            }

            override fun onDelayCallback(recommendSpotLightRecord:SpotlightRecord,indicator: Int){
                logDebug("delayCallback")
                if(currentRecord != recommendSpotLightRecord) {
                    return
                }
                if (currentRecord == null || currentRecord!!.indicator != indicator){
                    return
                }
                logDebug("delayCallback check same")
                playViewData()
            }
        }
        delaHandler = DelayHandler(delayCallback)
        indicatorMap = mutableMapOf()
        videoView.setChildModeSupport(false)
        videoView.setVideoPriority(20)
        // Children are drawn in the order added: the video first, the centred loading circle next
        // and the poster last, so the poster covers the video until it fades out.
        addView(
            videoView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        loadingView = LoadingCircleView(context)
        val size = resources.getDimensionPixelOffset(com.lanvezo.ott.baseservices.qcxj.R.dimen.px200)
        val pp = LayoutParams(size, size)
        pp.addRule(CENTER_IN_PARENT, TRUE)
        resetLoading()
        addView(loadingView, pp)
        posterImageView.scaleType = ImageView.ScaleType.FIT_XY
        addView(
            posterImageView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        posterAnimator = ObjectAnimator.ofFloat(posterImageView, "alpha", 1f, 0f)
        posterAnimator.interpolator = LinearInterpolator()
        posterAnimator.duration = 1000
        posterAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Alpha is reset to 1 after the fade so that the next setPosterVisible(true) shows an
            // opaque poster.
            override fun onAnimationEnd(animation: Animator) {
                posterImageView.visibility = INVISIBLE
                posterImageView.alpha = 1f
            }

            override fun onAnimationCancel(animation: Animator) {
                posterImageView.visibility = INVISIBLE
                posterImageView.alpha = 1f
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    protected fun logDebug(msg: String) {
        if (loggingEnabled) {
            LogUtils.debug(TAG, msg)
        }
    }

    /**
     * Acts only for sxk records. A record with spotlights and no column steps through them; on the
     * last one it stores 0 and asks for the next item. Example: 3 spotlights with stored index 2
     * gives reset, then a 7009 request. A record without spotlights asks for the next item at
     * once.
     */
    private fun tryPlayNextRecommend() {
        currentRecord?.let { record ->
            if (record.isSxk) {
                if (record.isSpotlightUnderSxk) {
                    if (record.isLastSpotlight) {
                        record.resetIndicator()
                        tryDelayToSendPlayNext()
                    } else {
                        record.increaseIndicator()
                        tryAuthCurrentSpotlight()
                    }
                } else {
                    tryDelayToSendPlayNext()
                }
            }
        }
    }

    /**
     * Does nothing while the poster delay is pending. The delay callback calls this again later,
     * and viewData is already stored by then.
     */
    private fun playViewData() {
        LogUtils.debug(TAG, "playViewData isLock = " + delaHandler.isRunning())
        if (delaHandler.isRunning()) {
            return
        }
        val callback = object : CellVideoView.CellVideoViewCallback {
            override fun onAutoJumpStart() {
                playbackStarted.set(true)
                super.onAutoJumpStart()
            }

            // A non-sxk item moves to its next spotlight, announces 7003 with the record and
            // requests auth for the new index. Sxk items move on through tryPlayNextRecommend.
            override fun onAutoJumpReached() {
                logDebug("onVideoReachTrySeeTime")
                val record = currentRecord
                if (record != null) {
                    logDebug("onVideoReachTrySeeTime isSxk = " + record.isSxk + " isVodSpotLightUnderSxk = " + record.isSpotlightUnderSxk)
                    if (!record.isSxk) {
                        record.increaseIndicator()
                        //notify reach try see time
                        eventManager?.let {
                            it.dispatch(
                                7003,
                                record
                            )
                        }
                        tryAuthCurrentSpotlight()
                    } else {
                        logDebug("playViewData setCallback onVideoReachTrySeeTime nextSxkRecommend")
                        tryPlayNextRecommend()
                    }
                }
            }

            override fun setCountDownValue(timeLeft: Int) {
                super.setCountDownValue(timeLeft)
            }

            override fun onBuffering2() {
                super.onBuffering2()
            }

            override fun onBufferEnd2() {
                super.onBufferEnd2()
            }

            // The first frame starts the poster fade, hides the loading circle and reports 7010
            // with the recommendation, column and sxk flag.
            override fun onFirstFrame() {
                logDebug("playViewData setCallback onVideoFirstFrameDisplayed")
                setPosterVisible(false)
                resetLoading()
                currentRecord?.let {
                    eventManager?.dispatch(
                        7010, it.recommend, it.columnIndex2, it.isSxk
                    )
                }
            }

            override fun onPlayableChanged(playable: Boolean) {
                logDebug("playViewData setCallback onViewReadyStateChanged")
            }

            // Release sends 7011, clears playbackStarted and reports "no tip, 0 left" through the
            // try-see callback. The poster comes back only when the PlayRequest says the try-see
            // count was reached.
            override fun onPlayerReleased() {
                currentRecord?.let {
                    eventManager?.dispatch(
                        7011, it.recommend, it.columnIndex2, it.isSxk
                    )
                }
                logDebug("playViewData setCallback onVideoPlayReleased ${viewData?.reachTrySeeCount}")
                playbackStarted.set(false)
                notifyTrySeeTimeCallback(false, 0)
                viewData?.takeIf { it.reachTrySeeCount }?.let {
                    setPosterVisible(true)
                }
            }

            override fun showTrySeeTip(show: Boolean, timeLeft: Long) {
                notifyTrySeeTimeCallback(show, timeLeft)
                super.showTrySeeTip(show, timeLeft)
            }

            // The player's data is cleared first, and only then does the view move to the next
            // spotlight or item, the same way as when the try-see point is reached.
            override fun onVideoCompleted() {
                logDebug("playViewData setCallback onVideoPlayEnd")
                clearVideoData()
                currentRecord?.let { record ->
                    logDebug("onVideoPlayEnd isSxk = " + record.isSxk + " isVodSpotLightUnderSxk = " + record.isSpotlightUnderSxk)
                    if (!record.isSxk) {
                        record.increaseIndicator()
                        tryAuthCurrentSpotlight()
                    } else {
                        logDebug("playViewData setCallback onVideoPlayEnd nextSxkRecommend")
                        tryPlayNextRecommend()
                    }
                }
            }

            // An sxk item whose link type is not 16 skips ahead. Every other item keeps its poster
            // up and reports 7005.
            override fun onPlayError() {
                logDebug("playViewData setCallback onVideoPlayError")
                currentRecord?.let { record ->
                    if (record.isSxk && !isCurrentLinkTypeSpecial) {
                        logDebug("playViewData setCallback onVideoPlayError nextSxkRecommend")
                        tryPlayNextRecommend()
                    } else {
                        setPosterVisible(true)
                        eventManager?.dispatch(
                            7005,
                            record.recommend, record.columnIndex2,
                            record.isSxk
                        )
                    }
                }
            }

            override fun onGuideMaskShown() {
                super.onGuideMaskShown()
            }

            override fun onGuideMaskHidden() {
                super.onGuideMaskHidden()
            }

            override fun onGuideMaskLocked() {
                super.onGuideMaskLocked()
            }
        }
        // The callback is set before the data, so events raised while the new data loads reach
        // this callback.
        videoView.setCallback(callback)
        logDebug("playViewData videoView.isViewReadyToPlay() = " + videoView.isPlayable)
        videoView.setVideoData(viewData)
    }

    /**
     * Both delay kinds share the DELAY_MSG what-code, so this cancels either one and also unblocks
     * playViewData.
     */
    private fun removeDelayMessage() {
        LogUtils.debug(TAG, "removeDelayMessage")
        delaHandler.removeMessages(DELAY_MSG)
        delaHandler.clearRunning()
    }

    /**
     * The message carries the record and its indicator, so the callback can drop it if the view
     * has moved on in the 2 seconds. Example: the indicator is 1 at send time and 2 at delivery,
     * so nothing plays.
     */
    private fun sendShowBackgroundImageDelayMessage() {
        LogUtils.debug(TAG, "sendShowBackgroundImageDelayMessage")
        removeDelayMessage()
        currentRecord?.let {
            val message =
                delaHandler.obtainMessage(DELAY_MSG)
            message.obj = it
            message.arg1 = it.indicator
            message.arg2 = DELAY_TYPE_CALLBACK
            delaHandler.markRunning()
            delaHandler.sendMessageDelayed(
                message,
                DELAY_TIME_AUTO_PLAY.toLong()
            )
        }
    }

    /**
     * Only sxk records report try-see state, and the callback receives the recommendation and
     * column of the current record.
     */
    private fun notifyTrySeeTimeCallback(showTip: Boolean, timeLeft: Long) {
        if (isCurrentSxk) {
            currentRecord?.let {
                trySeeTimeCallback?.onPlaybackChanged(
                    playbackStarted.get(), showTip,
                    timeLeft, it.recommend, it.columnIndex2
                )
            }
        }
    }

    /**
     * Sends the 7009 next-item request only for the current sxk record whose link type is not 16,
     * and only when an event manager is set.
     */
    private fun tryDelayToSendPlayNext() {
        if (!isCurrentSxk || isCurrentLinkTypeSpecial) {
            return
        }
        eventManager?.let { manager ->
            currentRecord?.let { record ->
                logDebug("tryDelayToSendPlayNextRecommendEventToSxkFloorView isSxk = " + record.isSxk +
                        " columnIndex = " + record.columnIndex2 + " recommend = " + record.recommend)
                manager.dispatch(
                    7009,
                    record.recommend,
                    record.isSxk,
                    record.columnIndex2
                )
            }
        }
    }

    /**
     * Each call re-stamps sendRequestTime, which makes any earlier request's reply stale. The
     * reply must return the same recommend, indicator and time.
     */
    private fun tryAuthCurrentSpotlight() {
        logDebug("tryAuthCurrentSpotlight")
        currentRecord?.let { record ->
            val recommend = record.recommend
            sendRequestTime = System.currentTimeMillis()
            val indicator = record.indicator
            logDebug("tryAuthCurrentSpotlight spotlight size = " + record.spotlightCount
                    + " column index = " + record.columnIndex2 + " current index = " + indicator)
            logDebug("tryAuthCurrentSpotlight indicator = $indicator sendAuthRequestTime = $sendRequestTime")
            eventManager?.dispatch(
                7001,
                recommend, indicator, sendRequestTime
            )
        }
    }

    /**
     * Resumes only when the held PlayRequest belongs to this recommendation, the current record is
     * sxk, and the request's playerIndex equals the view's columnIndex field rather than the
     * record's columnIndex2. Otherwise the item is bound again and keeps the current sxk flag.
     */
    fun tryResumePlay(recommend: Recommend) {
        logDebug("tryResumePlay")
        val data = viewData
        if (data != null && data.recommend == recommend && recommend == currentRecord?.recommend
            && currentRecord?.isSxk == true && viewData?.playerIndex == columnIndex
        ) {
            videoView.onFocusRefresh()
            return
        }
        val sxk = isCurrentSxk
        // Clearing the record first stops bindRecommendWithOptions from treating the item as
        // already bound and calling straight back into this method.
        currentRecord = null
        bindRecommendWithOptions(recommend, sxk, columnIndex)
    }

    private fun clearVideoData() {
        videoView.setVideoData(null)
    }

    /**
     * After this, a late 7004 reply fails the recommend check because no record remains, and
     * pending delays are already removed.
     */
    fun stopPlayer() {
        logDebug("stopPlayer")
        removeDelayMessage()
        currentRecord = null
        viewData = null
        clearVideoData()
    }

    /**
     * Marks the handler running, but the SEND_NEXT branch of handleMessage does not clear the
     * flag. playViewData stays blocked until removeDelayMessage runs.
     */
    private fun sendNextSxkDelayMessage() {
        removeDelayMessage()
        currentRecord?.let {
            val message =
                delaHandler.obtainMessage(DELAY_MSG)
            message.obj = it
            message.arg1 = it.indicator
            message.arg2 = DELAY_TYPE_SEND_NEXT
            delaHandler.markRunning()
            delaHandler.sendMessageDelayed(
                message,
                DELAY_TIME_AUTO_PLAY.toLong()
            )
        }
    }

    interface DelayCallback{
        fun onDelayCallback(record: SpotlightRecord, indicator: Int)
        fun onDelayNext(record: SpotlightRecord)
    }
    /**
     * The callback is held through a WeakReference; the view's delayCallback field keeps it
     * reachable while the view exists. The no-argument Handler constructor binds the handler to
     * the creating thread's Looper.
     */
    class DelayHandler(delayCallback: DelayCallback) : Handler() {
        private val running = AtomicBoolean()
        private val delayCallbackRef: WeakReference<DelayCallback>

        fun isRunning(): Boolean {
            return running.get()
        }

        fun markRunning() {
            running.set(true)
        }

        fun clearRunning() {
            running.set(false)
        }

        /**
         * arg2 picks the kind, arg1 carries the indicator at send time and obj the record. Kinds
         * other than the two known ones are ignored.
         */
        override fun handleMessage(msg: Message) {
            val what = msg.arg2
            when (what) {
                DELAY_TYPE_CALLBACK -> {
                    clearRunning()
                    val delayCallback = delayCallbackRef.get()
                    val record = msg.obj
                    val indicator = msg.arg1
                    if (delayCallback != null && record is SpotlightRecord) {
                        delayCallback.onDelayCallback(record, indicator)
                    }
                }
                DELAY_TYPE_SEND_NEXT -> {
                    val delayCallback = delayCallbackRef.get()
                    val record = msg.obj
                    if (delayCallback != null && record is SpotlightRecord) {
                        delayCallback.onDelayNext(record)
                    }
                }
                else -> {}
            }
        }

        init {
            delayCallbackRef = WeakReference(delayCallback)
        }
    }

    /**
     * Being an inner class, each record reads and writes the outer view's indicatorMap and
     * currentTabCode. A queued message holding a record also keeps the view reachable until the
     * message is delivered or removed.
     */
    inner class SpotlightRecord constructor(
        val recommend: Recommend,
        val isSxk: Boolean,
        val columnIndex2: Int
    ) {
        private val indicatorCounter:AtomicInteger
        var spotlightCount = 0
            private set
        /**
         * With more than one spotlight it cycles the counter, for example 3 spotlights and counter
         * 4 give 1. Otherwise it is the column index, or 0 when the column is negative.
         */
        val indicator: Int
            get() = when{
                spotlightCount > 1 -> this.indicatorCounter.get() % spotlightCount
                columnIndex2 < 0 -> 0
                else -> columnIndex2
            }

        /**
         * The counter keeps growing while the map stores the reduced value. Example: 3 spotlights
         * and counter 2 give counter 3, with 0 stored.
         */
        fun increaseIndicator() {
            if (spotlightCount > 1) {
                val key = "${currentTabCode}_${recommend.code}"
                indicatorMap[key] = indicatorCounter.incrementAndGet() % spotlightCount
            }
        }

        /**
         * Reads the stored map value, not the counter. Example: 3 spotlights with 2 stored gives
         * true. Without an entry it is true only for a single spotlight, and it is false when
         * there are no spotlights.
         */
        val isLastSpotlight: Boolean
            get() {
                if (spotlightCount <= 0) {
                    return false
                }
                val key = currentTabCode + "_" + recommend.code
                val value: Int = indicatorMap[key]?:0
                return spotlightCount - 1 <= value
            }

        val isSpotlightUnderSxk: Boolean
            get() = isSxk && columnIndex2 < 0 && spotlightCount > 0

        /**
         * Only the map entry is set to 0, so the next record for this key starts at 0. This
         * record's counter, and so its indicator, is left unchanged.
         */
        fun resetIndicator() {
            val key = currentTabCode + "_" + recommend.code
            indicatorMap[key]=0
        }

        init {
            // spotlightCount is set only when the first item has linkType 1 and a spotlight list;
            // it stays 0 in every other case.
            indicatorCounter = AtomicInteger(indicatorMap[currentTabCode + "_" + recommend.code]?:0)

            val items = recommend.items
            if (items != null && !items.isEmpty() && items[0] != null && items[0].linkType == 1
                && items[0].spotlights != null
            ) {
                spotlightCount = items[0].spotlights.size
            }
        }
    }

    companion object {
        private const val TAG = "BackgroundVideoView"
        /**
         * Both delay kinds wait 2000 ms, use the single what-code DELAY_MSG and are told apart by
         * the DELAY_TYPE value in arg2.
         */
        private const val DELAY_TIME_AUTO_PLAY = 2000
        private const val DELAY_MSG = 1
        private const val DELAY_TYPE_CALLBACK = 0
        private const val DELAY_TYPE_SEND_NEXT = 1
    }
}
