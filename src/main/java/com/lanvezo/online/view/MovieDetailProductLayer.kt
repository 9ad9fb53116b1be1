/*
 * Fills the layout with one ImageView per ProductInfo, loading each item's markPic into its view.
 * Images are wrap-content and stretched with FIT_XY, and a px20 left margin separates each one
 * from the previous image.
 */
package com.lanvezo.online.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanvezo.online.model.ProductInfo
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils

class MovieDetailProductLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Existing children are kept, so each call appends another set of images after any already
     * present. An empty list adds nothing.
     */
    fun bindData(productInfos: List<ProductInfo>) {
        for ((index, value) in productInfos.withIndex()) {
            var view = createProductImageView(context, index)
            addView(view)
            LogUtils.debug("MovieDetailProductLayer", "bindData getMarkPic:${value.markPic}, name=${value.name}")
            ImageUtils.loadImageView(value.markPic, view)
        }
    }

    fun createProductImageView(context: Context, index: Int): ImageView {
        var view = ImageView(context)
        val layoutParams: LayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // The first image gets no margin, so the spacing falls only between images.
        if (index != 0) {
            layoutParams.leftMargin = context.resources.getDimension(R.dimen.px20).toInt()
        }
        view.layoutParams = layoutParams
        // FIT_XY stretches the bitmap to the view's bounds, and with wrap_content those bounds
        // follow the loaded image.
        view.scaleType = ImageView.ScaleType.FIT_XY
        return view
    }

    companion object {}
}
