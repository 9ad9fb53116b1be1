/*
 * An image view that loads the focused cell's front image and, once it has loaded, slides it up
 * from below the screen into place over 600 ms. The URL currently wanted is kept in the
 * poster_image_url tag. The load target compares against it, so results for a URL that is no
 * longer wanted are dropped. Losing focus, or a cell without a front URL, clears the tag and the
 * image. One animator per view is created in the constructor and restarted for each successful
 * load.
 */
package com.lanvezo.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.FocusChangeCellView
import app.imagetarget.RecycledOnStopDrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 图片控件，获得焦点时加载前景图并从屏幕底部上移显示
 */
class FrontAnimationImageView : AppCompatImageView {
    var animator: ValueAnimator

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * The view starts shifted down by the full screen height, so it stays off screen until the
     * animation runs. For example, with height 1080, translationY goes linearly from 1080 to 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val screenHeight = DisplayUtils.getScreenHeight(context)
        translationY = screenHeight.toFloat()
        animator = ValueAnimator.ofInt(screenHeight, 0)
        animator.addUpdateListener {
            updateTranslation(this@FrontAnimationImageView, it)
        }
        animator.duration = 600
        animator.interpolator = LinearInterpolator()
    }

    companion object {
        private const val TAG = "FrontAnimationImageView"

        private fun updateTranslation(view: FrontAnimationImageView, animator: ValueAnimator) {
            // The cast holds because the animator was built with ofInt.
            val translateY = animator.animatedValue as Int
            LogUtils.debug(TAG, "doFrontImageAnimation translateY = $translateY")
            view.translationY = translateY.toFloat()
        }

    }

    fun startAnimation() {
        // Cancelling first means a run in progress is dropped, and the new run starts again from
        // the screen height.
        animator?.cancel()
        animator.start()
    }

    fun reset() {
        // An empty tag marks that no URL is wanted, so any pending target finds a mismatch and
        // ignores its result.
        setTag(R.id.poster_image_url, "")
        setImageDrawable(null)
        animator?.cancel()
    }

    fun triggerFocusAnimation(cellView: FocusChangeCellView?, focused: Boolean) {
        LogUtils.debug(
            TAG, "triggerFocusFrontAnimation focus = $focused "
                    + "view = $cellView this = $this"
        )
        if (focused) {
            // When focused is true, cellView must not be null, or this line throws.
            val frontImgUrl = cellView!!.frontImageUrl
            // A URL equal to the tag is already loading or shown, so it is not requested again and
            // neither branch acts.
            if (!TextUtils.isEmpty(frontImgUrl) && frontImgUrl != getTag(R.id.poster_image_url)) {
                setTag(R.id.poster_image_url, frontImgUrl)
                ImageUtils.loadImageWithCacheFlags(
                    context,
                    frontImgUrl,
                    FrontImageTarget(frontImgUrl, this),
                    false,
                    false
                )
            } else if (TextUtils.isEmpty(frontImgUrl)) {
                reset()
            }
        } else {
            reset()
        }
    }

    class FrontImageTarget(val imageUrl: String?, frontView: FrontAnimationImageView) :
        RecycledOnStopDrawableImageViewTarget(frontView) {
        val frontView = frontView

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // Only a failure for the latest wanted URL clears the view. Outdated failures change
            // nothing.
            if (imageUrl == frontView.getTag(R.id.poster_image_url)) {
                super.onLoadFailed(errorDrawable)
                frontView.reset()
            }
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (imageUrl == frontView.getTag(R.id.poster_image_url)) {
                // Shows the drawable first, then starts the slide from below the screen.
                super.onResourceReady(resource, transition)
                frontView.startAnimation()
            }
        }
    }
}
