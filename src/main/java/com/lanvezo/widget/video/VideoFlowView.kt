/*
 * Shows a recommendation as a video cell, with a poster image and an optional mask stacked above
 * it. bindCellData stores the recommendation with a timestamp, clears the cell and sends event
 * 4003. When event 4004 comes back with the same recommendation and timestamp while binding is
 * enabled, bindViewData loads the poster, installs the callback and hands the PlayRequest to the
 * cell. The callback hides the poster on the first frame and shows it again on error or release.
 * Whether the cell counts as visible to the user depends on both this view's visibility and the
 * readyToPlay flag. While the child-mode mask is showing, rebinding and showing the view are
 * blocked.
 */
package com.lanvezo.widget.video

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.event.EventDispatcher
import app.event.EventManager
import app.imagetarget.RecycledOnStopDrawableImageViewTarget
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.annotation.PlaySceneType
import com.lanvezo.ott.data.annotation.SetPlayData
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.voice.view.BestvRelativeLayout
import com.bumptech.glide.request.transition.Transition
import stream.PlayRequest

class VideoFlowView : BestvRelativeLayout, EventDispatcher{
	private val cellVideoView = CellVideoView(context)
	private val posterView = ImageView(context)
	private val maskView = ImageView(context)

	/**
	 * Stamp of the latest bindCellData call. A 4004 payload carrying any other stamp is treated as
	 * stale; the value is -1 until the first bind.
	 */
	private var bindTimeMillis = -1L
	private var recommend : Recommend = Recommend()
	val currentRecommend: Recommend
		get() = recommend

	/**
	 * Cleared by event 3003 and set again by event 3004 or by clearCell.
	 */
	private var readyToPlay = true
	private var eventManager: EventManager? = null
	private var videoCallback: CellVideoView.CellVideoViewCallback? = null
	private var viewData: PlayRequest? = null
	/**
	 * Gates event 4004. It is set only by enableBinding and cleared by resetRecommend or whenever
	 * the view stops being VISIBLE.
	 */
	private var bindEnabled = false

	@SetPlayData(sceneType = PlaySceneType.GUIDE)
	private fun setVideoData(viewData: PlayRequest?) {
	    cellVideoView.setVideoData(viewData)
	}

    constructor(context: Context) : this(context, null)

    @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {

        cellVideoView.setChildModeSupport(true)
        cellVideoView.setVideoPriority(70)
        // The cell is added first, so the poster and then the mask, added after it, draw on top.
        // The poster hides the video until the first frame arrives.
        addView(cellVideoView, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        posterView.scaleType = ImageView.ScaleType.FIT_XY
        addView(posterView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT))

        maskView.scaleType = ImageView.ScaleType.FIT_XY
        maskView.setImageResource(R.mipmap.flow_video_mask)
        setVideoMaskVisible(false)
        addView(maskView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    fun setVideoCallback(videoCallback: CellVideoView.CellVideoViewCallback?) {
        this.videoCallback = videoCallback
    }

    fun setEventManager(eventManager: EventManager?) {
        this.eventManager = eventManager
        cellVideoView.setEventManager(eventManager)
    }

    fun bindViewData(viewData: PlayRequest?) {
        // A null viewData never equals the current recommendation, so it returns here, as do data
        // for another recommendation and any bind while the child-mode mask shows.
        if (viewData?.recommend != recommend || cellVideoView.isMaskShowing) return
        val firstItem = recommend.items.getOrNull(0)

        val bigImage = firstItem?.getBigImage()
        loadPosterImage(bigImage, posterView)

        this.viewData = viewData
        attachCallback()
    }

    /**
     * Unlike clearCell, this also drops the recommendation and disables binding until
     * enableBinding is called.
     */
    fun resetRecommend() {
        recommend = Recommend()
        bindEnabled = false
        clearCell()
    }

    /**
     * Resets the cell's data, callback and suspension and restores the default poster. The
     * recommendation and bindTimeMillis are kept, so a pending 4004 for them can still match.
     */
    fun clearCell() {
        readyToPlay = true
        viewData = null
        cellVideoView.setVideoData(null)
        cellVideoView.setCallback(null)
        cellVideoView.setSuspended(false)
        posterView.setImageResource(R.drawable.default_picture_small)
    }

    fun isChildModeLocked() : Boolean {
        return cellVideoView.isMaskShowing
    }

    /**
     * Replaces any earlier callback, and sets the video data only after the callback is in place,
     * so the cell's events reach this view.
     */
    fun attachCallback() {
        cellVideoView.setCallback(object : CellVideoView.CellVideoViewCallback {
            override fun onVideoCompleted() {
                eventManager?.dispatch(4007,recommend)
                videoCallback?.onVideoCompleted()
            }

            override fun onGuideMaskLocked() {
                super.onGuideMaskLocked()
                // Going GONE passes through the setVisibility override and so also turns binding
                // off.
                this@VideoFlowView.visibility = View.GONE
                cellVideoView.showChildModeDialog()
                videoCallback?.onGuideMaskLocked()
            }

            override fun onGuideMaskHidden() {
                super.onGuideMaskHidden()
                videoCallback?.onGuideMaskHidden()
            }

            override fun onFirstFrame() {
                setPosterVisible(false)
                eventManager?.dispatch(4006,recommend)
                videoCallback?.onFirstFrame()
            }

            override fun onPlayError() {
                setPosterVisible(true)
                eventManager?.dispatch(4006,recommend)
                videoCallback?.onPlayError()
            }

            override fun onPlayerReleased() {
                setPosterVisible(true)
                videoCallback?.onPlayerReleased()
            }

            override fun onPlayableChanged(playable: Boolean) {
                videoCallback?.onPlayableChanged(playable)
            }
        })
        setVideoData(viewData)
    }

    /**
     * Does nothing until bindViewData has stored a PlayRequest.
     */
    fun replayCurrentRecommendItem() {
        LogUtils.debug(TAG, "replayCurrentRecommendItem, viewData = $viewData")
        viewData?.let {
            cellVideoView.onFocusRefresh()
        }
    }

    fun enableBinding() {
        bindEnabled = true
    }

    /**
     * The tag records the requested URL so that PosterImageTarget can discard results from older
     * requests. An empty URL clears the tag, and the default picture goes on posterView.
     */
    fun loadPosterImage(poster: String?, posterImage: ImageView) {
        if (!TextUtils.isEmpty(poster)) {
            posterImage.setTag(R.id.poster_image_url, poster)
            ImageUtils.loadImageWithPlaceholderResource(context, poster,
                    PosterImageTarget(posterImage, this, poster), R.drawable.default_picture_small)
        } else {
            posterImage.setTag(R.id.poster_image_url, "")
            posterView.setImageResource(R.drawable.default_picture_small)
        }
    }

    /**
     * Each event is handled locally and then forwarded to the cell. A return inside the 4004
     * branch leaves the whole method, so a malformed or stale 4004 is not forwarded.
     */
    override fun dispatch(eventId: Int, vararg objects: Any?) {
        when (eventId) {
            4004 -> {
                //绑定数据
                if (this.bindEnabled) {
                    // Visibility and the poster are set before the payload is checked, so even a
                    // stale 4004 shows the view.
                    visibility = View.VISIBLE
                    setPosterVisible(true)

                    val curPositionRect = Rect()
                    getGlobalVisibleRect(curPositionRect)
                    val recommend = objects.getOrNull(0) as? Recommend ?: return
                    val viewData = objects.getOrNull(1) as? PlayRequest ?: return
                    val bindTimeMillis = objects.getOrNull(2) as? Long ?: return

                    // For example, if a bind at stamp T1 is followed by one at T2, a 4004 still
                    // carrying T1 is dropped here.
                    if (bindTimeMillis != this.bindTimeMillis) return
                    if (this.recommend != recommend) return

                    bindViewData(viewData)
                }
            }

            4005 -> {
                setPosterVisible(true)
            }

            6001 -> {
                updateCellVisibility()
            }

            3003 -> {
                readyToPlay = false
                updateCellVisibility()
            }

            3004 -> {
                readyToPlay = true
                updateCellVisibility()
            }
        }
        cellVideoView.dispatch(eventId, *objects)
    }
    

    fun tryResumePlay(recommendBean: Recommend) {
        if (isChildModeLocked()) {
            LogUtils.debug(TAG, "tryResumePlay isChildModeLocked = ${isChildModeLocked()}")
            return
        }

        // If the same recommendation is already bound, the view only needs to be shown and
        // refreshed. Otherwise a full rebind starts the 4003/4004 round trip.
        if (viewData?.recommend == recommendBean && recommendBean == recommend) {
            this.visibility = View.VISIBLE
            cellVideoView.onFocusRefresh()
        } else {
            bindCellData(recommendBean)
        }
    }

    fun updateCellVisibility() {
        // Called on every visibility change and on events 6001, 3003 and 3004.
        cellVideoView.setVisibleToUser(visibility == View.VISIBLE && readyToPlay)
    }

    fun bindCellData(recommendBean: Recommend) {
        if (isChildModeLocked()) {
            LogUtils.debug(TAG, "bindCellData isChildModeLocked = ${isChildModeLocked()}")
            return
        }

        // The stamp and recommendation are stored before the dispatch, so the reply can be matched
        // against them in the 4004 branch.
        this.bindTimeMillis = System.currentTimeMillis()
        this.recommend = recommendBean
        clearCell()
        eventManager?.dispatch(4003, recommendBean, bindTimeMillis)
    }

    private fun setPosterVisible(visible: Boolean) {
        posterView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setVideoMaskVisible(visible: Boolean) {
        maskView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setVisibility(visibility: Int) {
        LogUtils.debug(TAG, "setVisibility is child locked = ${cellVideoView.isMaskShowing}")
        //内容被锁定,点击框也必须消失
        if (cellVideoView.isMaskShowing && visibility == View.VISIBLE) {
            return
        }

        super.setVisibility(visibility)
        // Any state other than VISIBLE turns binding off, so pending 4004 events are ignored until
        // enableBinding is called again.
        if (visibility != View.VISIBLE) {
            bindEnabled = false
        }
        updateCellVisibility()
    }

    class PosterImageTarget(private val imageView: ImageView, private val videoFlowView: VideoFlowView,private val posterUrl:String?)
        : RecycledOnStopDrawableImageViewTarget(imageView) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val posterUrl = posterUrl

            val curPosterUrl = imageView.getTag(R.id.poster_image_url)
            // Applied only if the tag still holds this URL. A newer request has otherwise replaced
            // it, so this result is dropped and the current poster is kept.
            if (TextUtils.equals(posterUrl, curPosterUrl?.toString())) {
                super.onResourceReady(resource, transition)
                LogUtils.info(TAG, "setPosterImageFinal onResourceReady $posterUrl")
            } else {
                LogUtils.info(TAG, "setPosterImageFinal dropped outdated $posterUrl")
            }
        }

        /**
         * On failure the default picture is put on the owning view's posterView.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            videoFlowView.posterView.setImageResource(R.drawable.default_picture_small)
        }
    }

    companion object {
        private const val TAG = "VideoFlowView"

        /**
         * The original body of setVideoData, as AspectJ weaving leaves it for the around advice of
         * @SetPlayData (stream.VideoFlowTask, the around closure, calls it).
         */
        @JvmStatic
        fun applyVideoData(view: VideoFlowView, viewData: PlayRequest?, joinPoint: org.aspectj.lang.JoinPoint?) {
            // Passes viewData straight to the given view's cell; joinPoint is not read.
            view.cellVideoView.setVideoData(viewData)
        }
    }

}
