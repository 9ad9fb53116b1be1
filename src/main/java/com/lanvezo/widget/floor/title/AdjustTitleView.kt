/*
 * A ViewGroup that shows a floor title row as either a left-aligned text label or a left-aligned
 * image loaded from a URL, with a focus background sized to whichever is shown. setTitleAndImage
 * picks the mode and focusability, and for an image it starts the load at once if the view has a
 * width or posts it until later. The load callbacks update imageWidth and focusability only if
 * iconUrl still equals the URL they were started for. onMeasure takes its height from
 * getCurrentFloorTitleHeight and then measureChildren runs the overridden measureChild, which
 * sizes the shown child and the focus background. onLayout places them, and all default sizes are
 * scaled from a 1920-wide design to the screen width.
 */
package com.lanvezo.widget.floor.title

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.FocusBackgroundView
import app.helper.DisplayUtil
import design.DesignConstants

/**
 * 调整后的楼层标题栏
 * 1.标题栏的文字和图片绘制为左对齐
 * 2.有图片时绘制图片，没有图片绘制文字
 * 3.整个标题栏作为一个整体可以获取焦点
 */
class AdjustTitleView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    ViewGroup(context, attrs, defStyle) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    companion object Holder {
        // Deferred form of the inline image load in setTitleAndImage, run from a posted runnable
        // when measuredWidth was still 0, so the image width limit is read at that later point;
        // its callbacks repeat the inline ones.
        fun loadImageWhenMeasured(
            view: AdjustTitleView,
            title: String?,
            floorIconUrl: String?
        ) {
            view.logMessage("post setTitleTextAndImage title = $title width = ${view.measuredWidth}")
            val imageMaxWidth = view.measuredWidth - view.paddingLeft - view.paddingRight
            ImageUtils.loadImageWithDrawableCallback(
                floorIconUrl,
                view.imageView,
                view.imageHeight,
                imageMaxWidth,
                object : ImageUtils.ImageLoadListener {
                    override fun onError(): Boolean {
                        // A later setTitleAndImage call may have changed iconUrl; then the result
                        // is stale, nothing is changed and true is returned.
                        val errorNoCall = !TextUtils.equals(view.iconUrl, floorIconUrl)
                        if (!errorNoCall) {
                            view.isFocusable = false
                            view.imageWidth = 0
                        }
                        return errorNoCall
                    }

                    override fun onLoaded(resource: Drawable): Boolean {
                        val loadedNoCall = !TextUtils.equals(view.iconUrl, floorIconUrl)
                        if (!loadedNoCall) {
                            // Focus is granted only when the tag passed to setTitleAndImage is a
                            // non-empty String.
                            view.isFocusable = view.tag is String && !TextUtils.isEmpty(view.tag as String?)
                            // Keeps the drawable's aspect ratio at the fixed row height, e.g.
                            // imageHeight 72 with a 300x100 drawable gives 216.
                            view.imageWidth =
                                view.imageHeight * resource.intrinsicWidth / resource.intrinsicHeight
                            view.logMessage(
                                "setTitleTextAndImage onResourceReady drawable width = ${resource.intrinsicWidth} imageWidth = ${view.imageWidth} isFocusable = ${view.isFocusable} drawable height = ${resource.intrinsicHeight}"
                            )
                        }
                        return loadedNoCall
                    }
                })
        }
    }

    private val strokeWidth = resources.getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)  //描边宽度
    private var logEnabled = true //调试开关
    private var iconUrl: String? = null

    private val screenWidth = DisplayUtil.getScreenWidth(context)
    /**
     * Design sizes are in 1920-wide pixels, e.g. 48 becomes 32 on a 1280-wide screen.
     */
    private var textHeight = screenWidth * 48 / 1920 //标题栏文字大小 48
    private var textPaddingTop = screenWidth * 65 / 1920  //65
    private var textPaddingBottom = screenWidth * 24 / 1920  //24
    private val imagePaddingTop = screenWidth * 32 / 1920  //32
    private var imagePaddingBottom = screenWidth * 32 / 1920
    /**
     * Chosen so the image row plus its paddings is as tall as the text row: on a 1920 screen
     * 48+65+24-32-32 = 73, and 73+32+32 = 137 = 48+65+24.
     */
    private var imageHeight =
        textHeight + textPaddingTop + textPaddingBottom - imagePaddingTop - imagePaddingBottom//标题栏图片高度
    /**
     * Measured in setTitleAndImage and used only to size the focus background around the text.
     */
    private var textWidth = 0F
    /**
     * Set by the load callbacks, 0 after a failed load; it bounds the focus background in image
     * mode.
     */
    private var imageWidth = 0
    /**
     * Height reported when the text is empty and no image is shown, as long as the view is
     * VISIBLE.
     */
    private val emptyTitleHeight = DesignConstants.EMPTY_TITLE_HEIGHT * screenWidth / 1920

    private val titleView = TextView(context)//标题栏文字控件
    private val imageView = ImageView(context)//标题栏图片控件
    private val focusPadding = screenWidth * 4 / 1920
    private val focusBackground = FocusBackgroundView(context)//焦点背景图

    /**
     * An empty URL selects text mode and a non-empty URL selects image mode; in image mode the
     * title text is still stored but hidden.
     */
    fun setTitleAndImage(title: String?, floorIconUrl: String?, tag: String?, forceShowTitle: Boolean) {
        // Stored so the image callback can read it later to decide focusability.
        setTag(tag)
        if (TextUtils.isEmpty(floorIconUrl)) {//不设置楼层标题图片URL或URL为空时不显示标题图片
            iconUrl = null
            titleView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            logMessage("setTitleTextAndImage floorIconUrl = $floorIconUrl floorTitle = $title forceShowTitle = $forceShowTitle")
            if (TextUtils.isEmpty(title)) {
                // A single space keeps the text non-empty, so getCurrentFloorTitleHeight returns
                // the full text height instead of emptyTitleHeight, while the row still cannot
                // take focus.
                if (forceShowTitle) {
                    titleView.text = " "
                    imageView.setImageDrawable(null)
                } else {
                    titleView.text = ""
                    imageView.setImageDrawable(null)
                }
                isFocusable = false
            } else {
                isFocusable = !TextUtils.isEmpty(tag)
                titleView.text = title
                // Uses the TextView's current paint, so the text size from setTitleViewParams must
                // be set before this call for the width to match.
                textWidth = titleView.paint.measureText(title)
                imageView.setImageDrawable(null)
            }
        } else {//设置了楼层标题图片URL且URL不为空时显示标题图片，不显示标题文字
            // Stays unfocusable until the image has loaded successfully.
            isFocusable = false
            titleView.text = title
            titleView.visibility = View.GONE
            imageView.setBackgroundDrawable(null)
            imageView.visibility = View.VISIBLE
            // Recorded before the load starts so the callbacks can tell if they are stale.
            iconUrl = floorIconUrl
            logMessage("setTitleTextAndImage title = $title width = $measuredWidth")
            // measuredWidth is 0 before the first measure pass, so the load is deferred.
            if (measuredWidth > 0) {
                val imageMaxWidth = measuredWidth - paddingLeft - paddingRight
                ImageUtils.loadImageWithDrawableCallback(
                    floorIconUrl,
                    imageView,
                    imageHeight,
                    imageMaxWidth,
                    object : ImageUtils.ImageLoadListener {
                        override fun onError(): Boolean {
                            val errorNoCall = !TextUtils.equals(iconUrl, floorIconUrl)
                            if (!errorNoCall) {
                                isFocusable = false
                                imageWidth = 0
                            }
                            return errorNoCall
                        }

                        override fun onLoaded(resource: Drawable): Boolean {
                            val loadedNoCall = !TextUtils.equals(iconUrl, floorIconUrl)
                            if (!loadedNoCall) {
                                val viewTag = this@AdjustTitleView.tag
                                isFocusable = viewTag is String && !TextUtils.isEmpty(viewTag as String?)
                                imageWidth =
                                    imageHeight * resource.intrinsicWidth / resource.intrinsicHeight
                                logMessage(
                                    "setTitleTextAndImage onResourceReady drawable width = ${resource.intrinsicWidth} imageWidth = $imageWidth isFocusable = $isFocusable drawable height = ${resource.intrinsicHeight}"
                                )
                            }
                            return loadedNoCall
                        }
                    })
            } else {
                post { loadImageWhenMeasured(this, title, floorIconUrl) }
            }
        }
    }

    /**
     * Drops the shown drawable when the given URL differs from the current one, so an old image is
     * not shown during a rebind.
     */
    fun clearImageIfChanged(titleImg: String) {
        if (!TextUtils.equals(titleImg, iconUrl)) {
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Ignores the parent specs and uses this view's measuredWidth, which onMeasure sets before
     * calling measureChildren.
     */
    override fun measureChild(child: View, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        val imageMaxWidth = measuredWidth - paddingLeft - paddingRight
        //优先用于显示图片控件，如果图片控件不显示则显示文字控件
        if (child == imageView && imageView.visibility == View.VISIBLE) {
            imageView.measure(
                MeasureSpec.makeMeasureSpec(imageMaxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY)
            )
            // The background covers only the drawn image width, capped at the content edge, e.g.
            // width 1000 with paddings 20/20 and imageWidth 1200 gives 980, so the background is
            // 960 wide.
            val imageRight = (paddingLeft + imageWidth).coerceAtMost(measuredWidth - paddingRight)
            focusBackground.measure(
                MeasureSpec.makeMeasureSpec(imageRight - paddingLeft, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY)
            )
        } else if (child == titleView && titleView.visibility == View.VISIBLE) {
            titleView.measure(
                MeasureSpec.makeMeasureSpec(imageMaxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textHeight + textPaddingBottom + textPaddingTop, MeasureSpec.EXACTLY)
            )
            // Text background: paddingLeft 20, textWidth 200 and focusPadding 4 give 224, then a
            // width spec of 208, which matches the layout span 16..224 in onLayout.
            val imageRight = (paddingLeft + textWidth.toInt() + focusPadding).coerceAtMost(measuredWidth - paddingRight)
            focusBackground.measure(
                MeasureSpec.makeMeasureSpec(imageRight - paddingLeft + focusPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textHeight + textPaddingBottom + textPaddingTop, MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * Both children are placed at fixed positions whatever their visibility; only the focus
     * background depends on the mode.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.layout(
            paddingLeft,
            0,
            r - l - paddingRight,
            textHeight + textPaddingBottom + textPaddingTop
        )
        imageView.layout(
            paddingLeft,
            imagePaddingTop,
            r - l - paddingRight,
            imagePaddingTop + imageHeight
        )
        // If neither branch applies, the focus background keeps its previous bounds.
        if (imageView.visibility == View.VISIBLE && imageView.drawable != null) {
            val imageRight = (paddingLeft + imageWidth).coerceAtMost(r - l - paddingRight)
            focusBackground.layout(paddingLeft, imagePaddingTop, imageRight, imagePaddingTop + imageHeight)
        } else if (titleView.visibility == View.VISIBLE
            && !TextUtils.isEmpty(titleView.text)
        ) {
            val imageRight = (paddingLeft + textWidth.toInt() + focusPadding).coerceAtMost(r - l - paddingRight)
            // Reaches focusPadding left of the text, which clipChildren = false allows to draw
            // into the left padding.
            focusBackground.layout(paddingLeft - focusPadding, textPaddingTop, imageRight, textPaddingTop + textHeight + 2 * focusPadding)
        }
    }

    override fun getFocusedRect(rect: Rect) {
        // The image branch needs this view's visibility to equal the image view's and a drawable
        // to be present; otherwise the text band is used if there is text.
        if (visibility == imageView.visibility
            && imageView.drawable != null
        ) {
            rect.left = 0
            // The rect spans the full width and is widened by the stroke width so the focus stroke
            // lies inside it.
            rect.top = imagePaddingTop - strokeWidth
            rect.right = measuredWidth
            rect.bottom = imagePaddingTop + imageHeight + strokeWidth
        } else if (!TextUtils.isEmpty(titleView.text)) {
            rect.left = 0
            rect.top = textPaddingTop - strokeWidth / 2 - focusPadding
            rect.right = measuredWidth
            rect.bottom = textPaddingTop + textHeight + strokeWidth + focusPadding + focusPadding
        }
        logMessage("getFocusedRect ${rect.toShortString()}")
    }

    /**
     * The argument is in 1920-wide design pixels, and 0 or less falls back to 72, e.g. 100 on a
     * 1280 screen gives 66.
     */
    fun setImageHeight(imageViewHeight: Int) {
        if (imageViewHeight <= 0) {
            imageHeight = screenWidth * 72 / 1920
        } else {
            imageHeight = imageViewHeight * screenWidth / 1920
        }
        logMessage("setImageHeight imageViewHeight = $imageHeight")
        invalidate()
    }

    /**
     * Must stay consistent with onMeasure, which uses this value as the view's measured height.
     */
    fun getCurrentFloorTitleHeight(): Int {
        if (visibility == View.GONE) {
            return 0
        }
        if (imageView.visibility == View.VISIBLE) {
            return imageHeight + imagePaddingTop + imagePaddingBottom
        }
        if (TextUtils.isEmpty(titleView.text)) {
            // Only VISIBLE or INVISIBLE can reach here, since GONE returned 0 above.
            return if (visibility == View.VISIBLE) {
                emptyTitleHeight
            } else {
                0
            }
        }
        return textHeight + textPaddingTop + textPaddingBottom
    }

    /**
     * Raw pixels, not scaled to the screen the way setImageHeight is.
     */
    fun setImagePaddingBottom(paddingBottom: Int) {
        imagePaddingBottom = paddingBottom
        invalidate()
    }

    fun setLogFlag(open: Boolean) {
        logEnabled = open
    }

    fun setTitleTextPaddingTop(paddingTop: Int) {
        textPaddingTop = paddingTop
        // The text is pushed down by padding inside the TextView, which is laid out from the top
        // of this view.
        titleView.setPadding(0, paddingTop, 0, 0)
        invalidate()
    }

    /**
     * All values are raw pixels; the text size in px equals the row's text height.
     */
    fun setTitleViewParams(titleViewHeight: Int, paddingTop: Int, paddingBottom: Int) {
        textHeight = titleViewHeight
        textPaddingTop = paddingTop
        textPaddingBottom = paddingBottom
        logMessage("setTitleViewParams textViewHeight = $titleViewHeight textPaddingTop = $paddingTop textPaddingBottom = $paddingBottom")
        titleView.setPadding(0, paddingTop, 0, 0)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleViewHeight.toFloat())
        invalidate()
    }

    init {
        // Lets the focus background draw beyond the children's bounds and into the padding.
        clipChildren = false
        clipToPadding = false
        titleView.includeFontPadding = false
        titleView.setTextColor(Color.WHITE)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight.toFloat())
        titleView.setPadding(0, textPaddingTop, 0, 0)
        addView(titleView)
        imageView.scaleType = ImageView.ScaleType.FIT_START
        imageView.visibility = View.GONE
        addView(imageView)
        // The background follows this view's focused and pressed state; it is added last, so it
        // draws above the text and image.
        focusBackground.isDuplicateParentStateEnabled = true
        addView(focusBackground)
        focusBackground.setShine(false)
        focusBackground.setRadius(0F)
    }

    private fun logMessage(message: String?) {
        if (logEnabled) {
            LogUtils.debug("AdjustTitleView", message)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width follows the parent spec, but the height always comes from the current mode and
        // heightMeasureSpec is ignored.
        val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        setMeasuredDimension(width, getCurrentFloorTitleHeight())
        measureChildren(width, getCurrentFloorTitleHeight())
    }
}
