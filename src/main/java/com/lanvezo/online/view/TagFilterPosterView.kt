/*
 * A focusable poster tile that shows a poster image, a name over a text background, a score and at
 * most one corner mark image, all taken from a TagFilterPosterUiState. bind stores the state, and
 * the click listener and onFocusChanged read it later. On focus the view scales through
 * FocusScaleHelper, toggles the marquee on the name and shows or hides the score again. Mark
 * images are loaded as bitmaps into a target that sizes the view. Each mark ImageView's tag holds
 * the url it was last bound to, so a late result for an older url is dropped.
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
import app.countdown2.ScoreUtil
import app.helper.FocusScaleHelper
import com.lanvezo.online.model.TagFilterPosterUiState
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.utils.MarqueeUtils
import com.lanvezo.ott.voice.view.BestvFrameLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class TagFilterPosterView : BestvFrameLayout {
    private val focusHelper = FocusScaleHelper(this)

    lateinit var posterImage: ImageView
    lateinit var topLeftImage: ImageView
    lateinit var topRightImage: ImageView
    lateinit var bottomLeftImage: ImageView
    lateinit var bottomRightImage: ImageView
    lateinit var scoreView: TextView
    lateinit var nameView: TextView
    lateinit var textBackground: ImageView

    /**
     * Last state passed to bind, null before any bind or after bind(null); the click and focus
     * handlers read it instead of taking the state as a parameter.
     */
    var uiState: TagFilterPosterUiState? = null
        private set

    /**
     * All three constructors repeat the same setup, so a change to one must be copied to the other
     * two.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_tag_filter_poster, this, true)
        setBackgroundResource(R.drawable.tag_filter_poster_item_bg)
        setOnClickListener { onPosterClick() }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        // Pads all four sides by this stroke width, so the background drawable stays visible as a
        // border of that width around the children.
        val d = context.resources
            .getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)
        setPadding(d, d, d, d)
        // Must run after inflate, because findViewById looks up the inflated children; touching
        // any lateinit view before this throws.
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_tag_filter_poster, this, true)
        setBackgroundResource(R.drawable.tag_filter_poster_item_bg)
        setOnClickListener { onPosterClick() }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        val d = context.resources
            .getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)
        setPadding(d, d, d, d)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_tag_filter_poster, this, true)
        setBackgroundResource(R.drawable.tag_filter_poster_item_bg)
        setOnClickListener { onPosterClick() }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        val d = context.resources
            .getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)
        setPadding(d, d, d, d)
        initViews()
    }

    public override fun onFocusChanged(gainFocus: Boolean, direction: Int, rect: Rect?) {
        super.onFocusChanged(gainFocus, direction, rect)
        updateFocusState(gainFocus)
        MarqueeUtils.INSTANCE.marquee(nameView, gainFocus)
        // Score visibility depends on focus, so it is worked out again from the stored state on
        // every focus change.
        setScoreText(scoreView, uiState?.score,gainFocus)
    }

    private fun initViews() {
        posterImage = findViewById(R.id.img_poster)
        topLeftImage = findViewById(R.id.img_top_left)
        topRightImage = findViewById(R.id.img_top_right)
        bottomLeftImage = findViewById(R.id.img_bottom_left)
        bottomRightImage = findViewById(R.id.img_bottom_right)
        scoreView = findViewById(R.id.tv_score)
        nameView = findViewById(R.id.tv_name)
        textBackground = findViewById(R.id.img_text_background)
    }

    fun bind(state: TagFilterPosterUiState?) {
        uiState = state

        val name = state?.name
        nameView.text = name
        // A null or empty name hides both the name and its background image.
        nameView.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE

        textBackground.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Passes the current focus so that a view bound while already focused still shows its
        // score.
        setScoreText(scoreView, state?.score,isFocused)

        loadImage(posterImage, state?.poster, R.drawable.default_picture_small)

        // markPosition 0 to 3 picks top-left, top-right, bottom-left or bottom-right; for example
        // 2 sends markUrl only to bottomLeftImage and null to the other three. A null position
        // becomes -1, which, like any other value, hides all four.
        val position = state?.markPosition ?: -1
        loadMarkImage(topLeftImage, if (position == 0) state?.markUrl else null)
        loadMarkImage(topRightImage, if (position == 1) state?.markUrl else null)
        loadMarkImage(bottomLeftImage, if (position == 2) state?.markUrl else null)
        loadMarkImage(bottomRightImage, if (position == 3) state?.markUrl else null)
    }

    /**
     * Does nothing when no state is bound or the state has no onClick.
     */
    private fun onPosterClick() {
        uiState?.onClick?.invoke()
    }

    /**
     * Text is kept only if score is non-null and passes ScoreUtil.isValidScoreText, and it is
     * shown only while focused; an invalid score clears the text as well.
     */
    fun setScoreText(scoreView: TextView, score: String?, isFocused: Boolean) {
        val hasScore = score != null && ScoreUtil.isValidScoreText(score)
        scoreView.text = if (hasScore) score else null
        scoreView.visibility = if (hasScore && isFocused) View.VISIBLE else View.GONE
    }

    fun loadImage(imageView: ImageView, url: String?, defResId: Int) {
        ImageUtils.loadImageViewWithResource(url, imageView, defResId)
    }

    fun loadMarkImage(imageView: ImageView, url: String?) {
        // The tag is written before the empty check, so even a null url replaces it and makes a
        // pending target for the previous url ignore its bitmap.
        imageView.tag = url
        imageView.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (url.isNullOrEmpty()) return
        ImageUtils.loadBitmap(context, url, PosterBitmapTarget(imageView, url), 0)
    }

    // Sizes the mark image to the bitmap scaled for the screen before showing it
    private class PosterBitmapTarget(private val imageView: ImageView, private val url: String) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
            // Ignores a result for a url the view is no longer bound to.
            if (imageView.tag != url) return
            // Worked example: a 60x30 bitmap at scale 1.5 gives 90x45; toInt truncates the
            // fractions. With no layout params the bitmap is set without resizing.
            val scale = ImageUtils.getScreenScale()
            val layoutParams = imageView.layoutParams
            if (layoutParams != null) {
                layoutParams.width = (bitmap.width * scale).toInt()
                layoutParams.height = (bitmap.height * scale).toInt()
                imageView.layoutParams = layoutParams
            }
            imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Zooms in on gaining focus and out on losing it.
     */
    fun updateFocusState(gainFocus: Boolean) {
        if (gainFocus) {
            focusHelper.zoomIn()
        } else {
            focusHelper.zoomOut()
        }
    }

    companion object
}
