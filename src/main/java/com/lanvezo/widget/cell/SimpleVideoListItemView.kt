/*
 * Focusable list cell that shows one of two data sources: video stream view data, or the first
 * item of a recommendation. Stream data takes priority when both are passed. Binding sets the view
 * tag to the shown object, loads a main poster and up to four corner badge images, and stores the
 * recommendation and column index. Gaining or losing focus runs a scale animation through the
 * focus helper. The wave indicator shows only when onRecommendFocus matches the stored
 * recommendation and index while this cell holds focus, and it is hidden whenever focus leaves.
 */
package com.lanvezo.widget.cell

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.helper.FocusScaleHelper
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.RoundImageView
import com.lanvezo.widget.view.WaveView
import stream.VideoStreamViewData
import widget.PlayableView

class SimpleVideoListItemView : ConstraintLayout, PlayableView {

    /**
     * Hidden for stream data; shown for recommendation data and for an empty bind.
     */
    private val imageHolder: View
    private val image: RoundImageView
    private val info: TextView
    private val waveView: WaveView
    /**
     * Recommendation from the last bind; onRecommendFocus compares it by equality to decide
     * whether the wave shows.
     */
    override var backgroundPlayItem: Recommend? = null
    var videoStreamViewData: VideoStreamViewData? = null
    /**
     * Index passed to bindRecommend; it stays -1 until the first bind.
     */
    var columnIndex = -1

    /**
     * Badge images, one per corner, each rounded only at its own outer corner using the shared
     * item radius.
     */
    private val leftTopCornerImage: RoundImageView
    private val rightTopCornerImage: RoundImageView
    private val rightBottomCornerImage: RoundImageView
    private val leftBottomCornerImage: RoundImageView
    private val scaleAnimator = FocusScaleHelper(this)

    /**
     * Reports the bound index only when stream data is bound. A bind with a recommendation only
     * reports -1, even though columnIndex holds the passed index.
     */
    override val currentIndexInColumn: Int
        get() {
            return if (videoStreamViewData != null) {
                columnIndex
            } else {
                -1
            }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The layout must be inflated first, because every findViewById below reads its children.
        inflate(context, R.layout.simple_video_list_item_layout, this)
        isFocusable = true
        isFocusableInTouchMode = true
        // With clipping off, children may draw outside this view's bounds and over its padding.
        clipChildren = false
        clipToPadding = false

        imageHolder =
            findViewById(R.id.simple_video_list_item_image_holder) as View
        image =
            findViewById(R.id.simple_video_list_item_image) as RoundImageView
        // One radius is shared by the poster and the four badges.
        val radius =
            context.resources.getDimension(R.dimen.sxk_item_conner_radius)
        image.setRadius(radius)
        info =
            findViewById(R.id.simple_video_list_item_info) as TextView
        waveView = findViewById(
            R.id.simple_video_list_item_wave_view
        ) as WaveView

        leftTopCornerImage =
            findViewById(R.id.simple_video_list_item_left_top_conner_image) as RoundImageView
        leftTopCornerImage.setCornerRadii(radius, 0f, 0f, 0f)
        rightTopCornerImage =
            findViewById(R.id.simple_video_list_item_right_top_conner_image) as RoundImageView
        rightTopCornerImage.setCornerRadii(0f, radius, 0f, 0f)
        rightBottomCornerImage =
            findViewById(R.id.simple_video_list_item_right_bottom_conner_image) as RoundImageView
        rightBottomCornerImage.setCornerRadii(0f, 0f, radius, 0f)
        leftBottomCornerImage =
            findViewById(R.id.simple_video_list_item_left_bottom_conner_image) as RoundImageView
        leftBottomCornerImage.setCornerRadii(0f, 0f, 0f, radius)
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        // The parent handles focus first. The zoom then runs in both directions, but the wave is
        // only hidden here; only onRecommendFocus can show it.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        doScaleAnimation(gainFocus)
        if (!gainFocus) {
            setWaveVisible(gainFocus)
        }
    }



    /**
     * These overrides return fixed answers that never depend on the bound data.
     */
    override fun isHorizontalScrollable(): Boolean{
        return true
    }

    override fun isFocusVisible(): Boolean{
        return true
    }

    override fun isClipEnabled(): Boolean{
        return false
    }

    /**
     * The order of checks picks the source: non-null viewData wins even if recommend is also
     * given; otherwise the first item of a non-empty recommend is used; otherwise the views are
     * cleared. The three stored fields are set first in every case, so focus matching still works
     * after a cleared bind.
     */
    open fun bindRecommend(
        recommend: Recommend?,
        viewData: VideoStreamViewData?,
        index: Int
    ) {
        backgroundPlayItem = recommend
        videoStreamViewData = viewData
        columnIndex = index
        if (viewData != null) {

            //渲染VideoStream数据
            tag = viewData
            imageHolder.visibility = GONE
            info.text = viewData.title
            // The main poster loads with the small default placeholder. Badge loads pass no
            // placeholder.
            loadImage(image, viewData.poster, true, false)

            //角标
            val markImages: List<String>? = viewData.markImages

            // The list order is left-top, right-top, left-bottom, right-bottom. A list of two
            // fills only the top corners; the bottom slots stay null, and loadImage clears them.
            var urlMarkImageLeftUp: String? = null
            var urlMarkImageRightUp: String? = null
            var urlMarkImageLeftDown: String? = null
            var urlMarkImageRightDown: String? = null
            // A null list skips all four badge loads.
            if (markImages != null) {
                if (markImages.size > 0) {
                    urlMarkImageLeftUp = markImages[0]
                }
                if (markImages.size > 1) {
                    urlMarkImageRightUp = markImages[1]
                }
                if (markImages.size > 2) {
                    urlMarkImageLeftDown = markImages[2]
                }
                if (markImages.size > 3) {
                    urlMarkImageRightDown = markImages[3]
                }
                loadImage(leftTopCornerImage, urlMarkImageLeftUp, false, true)
                loadImage(leftBottomCornerImage, urlMarkImageLeftDown, false, true)
                loadImage(rightTopCornerImage, urlMarkImageRightUp, false, true)
                loadImage(rightBottomCornerImage, urlMarkImageRightDown, false, true)
            }

        }else if (recommend != null && !recommend.items.isEmpty()) {
            //渲染推荐数据
            val recommendItem: RecommendItem = recommend.items[0] as RecommendItem
            tag = recommendItem
            imageHolder.visibility = View.VISIBLE
            info.text = recommendItem.title
            loadImage(
                image,
                if (TextUtils.isEmpty(recommendItem.poster)) recommendItem.posterBak else recommendItem.poster,
                true,
                false
            )
            var urlMarkImageLeftUp: String? = null
            var urlMarkImageRightUp: String? = null
            var urlMarkImageLeftDown: String? = null
            var urlMarkImageRightDown: String? = null
            // Each empty slot in markImages is filled from the same position in programMarks. For
            // example, markImages ["a", ""] with programMarks ["x", "y"] gives left-top a and
            // right-top y, and the bottom slots stay null.
            val markImages: List<String?>? = recommendItem.markImages
            val programMarks = recommendItem.programMarks
            // programMarks is read only when markImages is non-null. A null markImages skips the
            // badges even if programMarks has entries.
            if (markImages != null) {
                if (markImages.size > 0) {
                    urlMarkImageLeftUp = markImages[0]
                }
                if (markImages.size > 1) {
                    urlMarkImageRightUp = markImages[1]
                }
                if (markImages.size > 2) {
                    urlMarkImageLeftDown = markImages[2]
                }
                if (markImages.size > 3) {
                    urlMarkImageRightDown = markImages[3]
                }
                if (TextUtils.isEmpty(urlMarkImageLeftUp)) {
                    if (programMarks.size > 0) {
                        urlMarkImageLeftUp = programMarks[0]
                    } else {
                        urlMarkImageLeftUp = null
                    }
                }
                if (TextUtils.isEmpty(urlMarkImageRightUp)) {
                    if (programMarks.size > 1) {
                        urlMarkImageRightUp = programMarks[1]
                    } else {
                        urlMarkImageRightUp = null
                    }
                }
                if (TextUtils.isEmpty(urlMarkImageLeftDown)) {
                    if (programMarks.size > 2) {
                        urlMarkImageLeftDown = programMarks[2]
                    } else {
                        urlMarkImageLeftDown = null
                    }
                }
                if (TextUtils.isEmpty(urlMarkImageRightDown)) {
                    if (programMarks.size > 3) {
                        urlMarkImageRightDown = programMarks[3]
                    } else {
                        urlMarkImageRightDown = null
                    }
                }
                LogUtils.debug(TAG, "bindRecommend urlMarkImageLeftUp = $urlMarkImageLeftUp")
                loadImage(leftTopCornerImage, urlMarkImageLeftUp, false, true)
                loadImage(leftBottomCornerImage, urlMarkImageLeftDown, false, true)
                loadImage(rightTopCornerImage, urlMarkImageRightUp, false, true)
                loadImage(rightBottomCornerImage, urlMarkImageRightDown, false, true)
            }
        } else {
            // With no usable data, the holder is shown and the text, poster, tags and badges are
            // cleared.
            imageHolder.visibility = VISIBLE
            resetViews()
        }
    }

    /**
     * The wave shows only when this cell is focused, the event reports a focus gain, and the
     * event's recommendation and index equal those stored by bindRecommend; every other case hides
     * it. For example, if the cell is bound at index 2, an event for the same recommendation at
     * index 3 hides the wave.
     */
    fun onRecommendFocus(
        hasFocus: Boolean,
        eventRecommend: Recommend,
        eventIndex: Int
    ) {
        if (isFocused && hasFocus) {
            if (eventRecommend == backgroundPlayItem &&
                eventIndex == columnIndex
            ) {
                setWaveVisible(true)
                return
            }
        }
        setWaveVisible(false)
    }

    /**
     * Called from onFocusChanged with the new focus state: a gain zooms in and a loss zooms out.
     */
    fun doScaleAnimation(hasFocus: Boolean) {
        LogUtils.debug(TAG, "doScaleAnimation $hasFocus")
        if (hasFocus) {
            scaleAnimator.zoomIn()
        } else {
            scaleAnimator.zoomOut()
        }
    }

    /**
     * Clears text, drawables and URL tags. The main image's tag is keyed by its own id, which is
     * the same key the non-corner path of loadImage writes.
     */
    fun resetViews() {
        tag = null
        info.text = ""

        image.setImageDrawable(null)
        image.setTag(
            R.id.simple_video_list_item_image,
            ""
        )

        leftTopCornerImage.setImageDrawable(null)
        leftTopCornerImage.setTag(R.id.conner_image_url, "")
        // Each badge's layout params are edited in place to restore wrap-content size.
        var params = leftTopCornerImage.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        rightTopCornerImage.setImageDrawable(null)
        rightTopCornerImage.setTag(R.id.conner_image_url, "")
        params = rightTopCornerImage.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        rightBottomCornerImage.setImageDrawable(null)
        rightBottomCornerImage.setTag(R.id.conner_image_url, "")
        params = rightBottomCornerImage.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        leftBottomCornerImage.setImageDrawable(null)
        leftBottomCornerImage.setTag(R.id.conner_image_url, "")
        params = leftBottomCornerImage.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * A non-empty url is stored as a tag before the load starts. Corner badges are first reset to
     * wrap content and tagged under conner_image_url; other images are tagged under their own id.
     * placeHolder true passes the small default drawable, and false passes 0. A null or empty url
     * writes an empty tag under the view's id and removes the drawable.
     */
    protected fun loadImage(
        imageView: ImageView,
        url: String?,
        placeHolder: Boolean,
        isCornerImage: Boolean
    ) {
        if (!TextUtils.isEmpty(url)) {
            if (isCornerImage) {
                val params = imageView.layoutParams
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                imageView.setTag(
                    R.id.conner_image_url,
                    url
                )
            } else {
                imageView.setTag(imageView.id, url)
            }
            ImageUtils.loadImageWithResource(
                url, imageView,
                if (placeHolder) R.drawable.default_picture_small else 0
            )
        } else {
            imageView.setTag(imageView.id, "")
            imageView.setImageDrawable(null)
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden wave takes no layout space.
     */
    fun setWaveVisible(visible: Boolean) {
        waveView.visibility = if (visible) VISIBLE else GONE
    }

    companion object {
        private const val TAG = "SimpleVideoListItemView"
    }
}
