/*
 * Binds a PosterUiState to a focusable, clickable poster cell. bindItem stores the state, fills
 * the name, update hint and score texts, loads the poster image, and routes the mark URL to at
 * most one of four corner images. Focus changes scale the cell through FocusScaleHelper, start or
 * stop the name marquee, and re-evaluate the score, which shows only while focused. Each corner
 * image keeps at most one PosterBitmapTarget in cornerTargets, and rebinding deactivates the old
 * one so a bitmap that arrives late from an earlier bind is ignored.
 */
package com.lanvezo.online.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.utils.MarqueeUtils
import com.lanvezo.ott.voice.view.BestvFrameLayout

import app.helper.FocusScaleHelper
import app.countdown2.ScoreUtil
import app.videodetail.PosterUiState
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class RetrievalPosterView : BestvFrameLayout {
    /**
     * The last bound state, read by the click listener and onFocusChanged. While it is null,
     * clicks do nothing and no score is shown.
     */
    private var item: PosterUiState? = null
    private val focusHelper = FocusScaleHelper(this)
    /**
     * Maps each corner ImageView to its latest bitmap target, so loadCornerImage can switch off
     * the old target before starting a new load.
     */
    private val cornerTargets = mutableMapOf<ImageView, PosterBitmapTarget>()

    val posterImage: ImageView
    val topLeftImage: ImageView
    val topRightImage: ImageView
    val bottomLeftImage: ImageView
    val bottomRightImage: ImageView
    val scoreText: TextView
    val nameText: TextView
    val updateHintText: TextView
    val textBackgroundImage: ImageView

    /**
     * All three constructors run the same setup: they inflate the layout into this view, set the
     * background and click handling, make the cell focusable, and look up the child views.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.view_retrieval_poster, this, true)
        setBackgroundResource(R.drawable.tag_filter_poster_item_bg)
        setOnClickListener { item?.let { it.clickAction.invoke(it) } }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        // Padding by the selector stroke width on every side keeps the children inset by that
        // width from the background's edge.
        val stroke = this.context.resources.getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)
        setPadding(stroke, stroke, stroke, stroke)
        posterImage = findViewById(R.id.img_poster)
        topLeftImage = findViewById(R.id.img_top_left)
        topRightImage = findViewById(R.id.img_top_right)
        bottomLeftImage = findViewById(R.id.img_bottom_left)
        bottomRightImage = findViewById(R.id.img_bottom_right)
        scoreText = findViewById(R.id.tv_score)
        nameText = findViewById(R.id.tv_name)
        updateHintText = findViewById(R.id.tv_update_hint)
        textBackgroundImage = findViewById(R.id.img_text_background)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.view_retrieval_poster, this, true)
        setBackgroundResource(R.drawable.tag_filter_poster_item_bg)
        setOnClickListener { item?.let { it.clickAction.invoke(it) } }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        val stroke = this.context.resources.getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)
        setPadding(stroke, stroke, stroke, stroke)
        posterImage = findViewById(R.id.img_poster)
        topLeftImage = findViewById(R.id.img_top_left)
        topRightImage = findViewById(R.id.img_top_right)
        bottomLeftImage = findViewById(R.id.img_bottom_left)
        bottomRightImage = findViewById(R.id.img_bottom_right)
        scoreText = findViewById(R.id.tv_score)
        nameText = findViewById(R.id.tv_name)
        updateHintText = findViewById(R.id.tv_update_hint)
        textBackgroundImage = findViewById(R.id.img_text_background)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.view_retrieval_poster, this, true)
        setBackgroundResource(R.drawable.tag_filter_poster_item_bg)
        setOnClickListener { item?.let { it.clickAction.invoke(it) } }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        val stroke = this.context.resources.getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)
        setPadding(stroke, stroke, stroke, stroke)
        posterImage = findViewById(R.id.img_poster)
        topLeftImage = findViewById(R.id.img_top_left)
        topRightImage = findViewById(R.id.img_top_right)
        bottomLeftImage = findViewById(R.id.img_bottom_left)
        bottomRightImage = findViewById(R.id.img_bottom_right)
        scoreText = findViewById(R.id.tv_score)
        nameText = findViewById(R.id.tv_name)
        updateHintText = findViewById(R.id.tv_update_hint)
        textBackgroundImage = findViewById(R.id.img_text_background)
    }

    private fun updateFocus(focused: Boolean) {
        if (focused) {
            focusHelper.zoomIn()
        } else {
            focusHelper.zoomOut()
        }
    }

    private fun loadImage(view: ImageView, url: String?, loading: Int) {
        ImageUtils.loadImageViewWithResource(url, view, loading)
    }

    private fun loadCornerImage(view: ImageView, url: String?) {
        // The previous target is deactivated before anything else, even when the new URL is empty,
        // so any bitmap still in flight for this corner is dropped in onResourceReady.
        cornerTargets.remove(view)?.active = false
        if (url.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        val target = PosterBitmapTarget(view)
        cornerTargets[view] = target
        ImageUtils.loadBitmap(context, url, target, 0)
    }

    private fun bindScoreText(view: TextView, score: String?, focused: Boolean) {
        // A score counts only when it is non-null and ScoreUtil accepts it. Visibility also needs
        // focus, so a valid score such as "8.5" on an unfocused cell keeps its text but stays GONE
        // until onFocusChanged rebinds it with true.
        val visible = score?.let { ScoreUtil.isValidScoreText(it) } == true
        view.text = if (visible) score else null
        view.visibility = if (visible && focused) View.VISIBLE else View.GONE
    }

    fun bindItem(item: PosterUiState?) {
        this.item = item
        val name = item?.name
        val updateHint = item?.updateHint
        nameText.text = name
        nameText.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE
        updateHintText.text = updateHint
        updateHintText.visibility = if (updateHint.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The text background follows the name alone, so an update hint without a name gets no
        // background.
        textBackgroundImage.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Passes the current focus state, so a cell rebound while focused keeps its score visible.
        bindScoreText(scoreText, item?.score, isFocused)
        loadImage(posterImage, item?.poster, R.drawable.default_picture_small)
        // A null item gives -1, which matches no corner, so all four corners are hidden and their
        // pending loads deactivated. For markPosition 2, only the bottom-left image gets markUrl;
        // the other three get null and are hidden.
        val markPosition = item?.markPosition ?: -1
        val markUrl = item?.markUrl
        loadCornerImage(topLeftImage, if (markPosition == 0) markUrl else null)
        loadCornerImage(topRightImage, if (markPosition == 1) markUrl else null)
        loadCornerImage(bottomLeftImage, if (markPosition == 2) markUrl else null)
        loadCornerImage(bottomRightImage, if (markPosition == 3) markUrl else null)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        updateFocus(gainFocus)
        MarqueeUtils.INSTANCE.marquee(nameText, gainFocus)
        bindScoreText(scoreText, item?.score, gainFocus)
    }

    private companion object

    /** Shows the corner mark at the bitmap's size scaled for the screen. */
    private class PosterBitmapTarget(private val imageView: ImageView) : SimpleTarget<Bitmap>() {
        /**
         * Cleared by loadCornerImage when a newer load replaces this one for the same ImageView.
         */
        var active = true

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            if (!active) return
            // The view is sized from the bitmap's own pixels times the screen scale, truncated to
            // Int; for example, a 40x20 bitmap at scale 1.5 gets 60x30 layout params. If the view
            // has no layout params, the bitmap is set without resizing.
            val scale = ImageUtils.getScreenScale()
            val lp = imageView.layoutParams
            if (lp != null) {
                lp.width = (resource.width * scale).toInt()
                lp.height = (resource.height * scale).toInt()
                imageView.layoutParams = lp
            }
            imageView.setImageBitmap(resource)
        }
    }
}
