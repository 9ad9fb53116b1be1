/*
 * A FrameLayout that resizes itself during measurement to match a chosen RatioType, using the
 * display's pixel size and, for some modes, the video's native size. setRatioType,
 * changeVideoScale and loadRatio set the mode and the width-or-height reference flag, and store
 * them in SharedPreferences only when persistRatio is on. setVideoSize records the video size and
 * may request a new layout. onMeasure applies the size from showSize only when the incoming size
 * on the reference axis equals the display's; -1 leaves that axis to the parent's spec. While a
 * size is overridden, the parent's background is saved once and turned black, and it is restored
 * when the check later fails.
 */
package com.lanvezo.playerengine.ui.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanvezo.ott.utils.LogUtils
import java.util.concurrent.atomic.AtomicReference

class SurfaceFrameLayout(context: Context) : FrameLayout(context){
    /**
     * SharedPreferences file read by loadRatio and written by saveRatio, under the keys "ratio"
     * and "isUseWidthForAim".
     */
    private val prefsName = "bestv_user_ratio_choose"
    /**
     * Display pixel size against which every computed size, the screen-shape checks and
     * isEffectiveRatio are compared.
     */
    private val displayMetrics: DisplayMetrics
    /**
     * The mode defaults to RATIO_FULL until a setter changes it.
     */
    fun getRatioType(): RatioType = ratioType.get()

    /**显示画面类型*/
    private val ratioType = AtomicReference(RatioType.RATIO_FULL)

    /**是宽或者是高作为当前定选参照值*/
    var useWidthForAim = true
        /**
         * Written only by changeVideoScale, loadRatio and setRatioType.
         */
        private set

    /**
     * Parent background captured before onMeasure paints it black, so it can be put back later.
     */
    private var backgroundDrawable: Drawable? = null

    /**
     * Ensures the capture happens once, so a later pass never saves the black color as the
     * original.
     */
    private var backgroundSaved = false


    /**
     * Gate for loadRatio and saveRatio; only setRatioType assigns it.
     */
    private var persistRatio = false

    /**视频原始宽高*/
    private var videoSize: Pair<Int, Int>? = null
    init {
        displayMetrics = context.resources.displayMetrics
    }

    /**
     * Recomputed on every read and returns (width, height), where -1 means that axis keeps the
     * parent's spec; RATIO_FULL and a missing videoSize give (-1, -1).
     */
    private val showSize: Pair<Int, Int>
        private get() {
            LogUtils.debug("SurfaceFrameLayout", "getShowSize,ratioType:${ratioType.get()}")

            LogUtils.debug("SurfaceFrameLayout", "getShowSize,screenWidth:${displayMetrics.widthPixels},screenHeight:${displayMetrics.heightPixels}")
            var width = -1
            var height = -1
            when (ratioType.get()) {
                RatioType.RATIO_FULL -> {

                }
                // Uses the native size per axis, and an axis larger than the screen falls back to
                // -1; on 1920x1080, a 1280x720 video gives (1280, 720) and a 2560x720 video gives
                // (-1, 720).
                RatioType.RATIO_MV -> {
                    if (videoSize != null) {
                        LogUtils.debug("SurfaceFrameLayout", "getShowSize,videoSize,width:${videoSize!!.first},height:${videoSize!!.second}")
                        // An exact screen-size match leaves both axes at -1, the same as full
                        // screen.
                        if (videoSize!!.first == displayMetrics.widthPixels && videoSize!!.second == displayMetrics.heightPixels) {
                            // 正好全屏
                        } else {
                            width = if (videoSize!!.first > displayMetrics.widthPixels) {
                                //超过了屏幕宽度
                                -1
                            } else {
                                videoSize!!.first
                            }
                            height = if (videoSize!!.second > displayMetrics.heightPixels) {
                                //超过了屏幕高度
                                -1
                            } else {
                                videoSize!!.second
                            }
                        }
                    }
                }
                RatioType.RATIO_169 -> {
                    // Skipped only when the screen is exactly 16:9 and below 1920x1080 in both
                    // dimensions; otherwise only the axis that is not the reference is set.
                    if (!is169Screen() || !isSmallScreen()) {
                        if (useWidthForAim) {
                            // On a 1920x1200 screen this gives 1080f, which fits under 1200, so
                            // the height becomes 1080 and the width stays -1.
                            val widthT169 = displayMetrics.widthPixels / 16f * 9
                            // 宽度适应了铺满了偶
                            height = if (widthT169 <= displayMetrics.heightPixels) {
                                // 高度不超过屏幕高度
                                widthT169.toInt()
                            } else {
                                // When the 16:9 height exceeds the screen, the video height (0 if
                                // unknown) decides: if it is no taller than the 16:9 height, that
                                // height is still used and overflows the screen; otherwise the
                                // result is -1.
                                if ((videoSize?.second ?: 0) <= widthT169) {
                                    // 自适应后的高度小于16:9的高度，适应高度
                                    widthT169.toInt()
                                } else {
                                    -1
                                }
                            }
                        } else {
                            // Height-based variant; a 1080-pixel-high screen gives 1920f.
                            val heightT169 = displayMetrics.heightPixels / 9f * 16
                            width = if (heightT169 <= displayMetrics.widthPixels) {
                                // 宽度不超过屏幕宽度
                                heightT169.toInt()
                            } else {
                                if ((videoSize?.first ?: 0) <= heightT169) {
                                    // 自适应后的宽度小于16:9的宽度，适应宽度
                                    heightT169.toInt()
                                } else {
                                    -1
                                }
                            }
                        }
                    }
                }
                RatioType.RATIO_43 -> {
                    // Same logic as the 16:9 branch, but with the 4:3 screen check.
                    if (!is43Screen() || !isSmallScreen()) {
                        if (useWidthForAim) {
                            // Holds the 4:3 height; for a 1920-wide screen it is 1440f, which
                            // exceeds 1080 and so falls through to the video-height check.
                            val widthT169 = displayMetrics.widthPixels / 4f * 3
                            // 宽度适应了铺满了偶
                            height = if (widthT169 <= displayMetrics.heightPixels) {
                                // 高度不超过屏幕高度
                                widthT169.toInt()
                            } else {
                                if ((videoSize?.second ?: 0) <= widthT169) {
                                    // 自适应后的高度小于4:3的高度，适应高度
                                    widthT169.toInt()
                                } else {
                                    -1
                                }
                            }
                        } else {
                            // For a 1080-pixel-high screen this gives 1440f, which fits under
                            // 1920, so the width becomes 1440.
                            val heightT169 = displayMetrics.heightPixels / 3f * 4
                            width = if (heightT169 <= displayMetrics.widthPixels) {
                                // 宽度不超过屏幕宽度
                                heightT169.toInt()
                            } else {
                                if ((videoSize?.first ?: 0) <= heightT169) {
                                    // 自适应后的宽度小于4:3的宽度，适应宽度
                                    heightT169.toInt()
                                } else {
                                    -1
                                }
                            }
                        }
                    }
                }
                RatioType.RATIO_SCALE -> {
                    // Without a video size, both axes stay -1.
                    if (videoSize != null) {
                        if (useWidthForAim) {
                            // On 1920x1080, a 1280x536 video scales by 1.5 to a height of 804,
                            // while a 1280x960 video reaches 1440 and falls back to -1.
                            val widthScale = displayMetrics.widthPixels / (videoSize!!.first).toFloat()
                            val heightScale = widthScale * videoSize!!.second
                            // 按原始视频比例适应到宽度以后，高度会小于等于获取的最大高度
                            height = if (heightScale.toInt() > displayMetrics.heightPixels) {
                                -1
                            } else {
                                // 按原始视频比例适应到宽度以后，高度会小于等于获取的最大高度
                                heightScale.toInt()
                            }
                        } else {
                            // On a 1080-pixel-high screen, a 1280x720 video scales by 1.5 to a
                            // width of 1920, which fits, so the width is 1920.
                            val heightScale = displayMetrics.heightPixels / (videoSize!!.second).toFloat()
                            val widthScale = heightScale * videoSize!!.first
                            width = if (widthScale.toInt() > displayMetrics.widthPixels) {
                                -1
                            } else {
                                // 按原始视频比例适应到高度以后，宽度会小于等于获取的最大宽度
                                widthScale.toInt()
                            }
                        }
                    }
                }
                else -> {

                }
            }
            LogUtils.debug("SurfaceFrameLayout", "getShowSize,width:$width,height:$height")
            return Pair(width, height)
        }

    /**
     * @return 总是返回 true
     *
     */
    fun changeVideoScale(type: RatioType, isUseWidth: Boolean): Boolean {
        LogUtils.debug("SurfaceFrameLayout", "changeVideoScale,type:$type,isUseWidth:$isUseWidth")
        // An unchanged mode and flag skip both the relayout and the save.
        if (ratioType.get() == type && useWidthForAim == isUseWidth) {
            return true
        }
        ratioType.set(type)
        useWidthForAim = isUseWidth
        // The relayout runs onMeasure again, which reads the new showSize.
        requestLayout()
        saveRatio()
        return true
    }

    fun loadRatio() {
        if (!persistRatio) {
            return
        }
        // Reads the same file and keys that saveRatio writes.
        val sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val ratioType = sharedPreferences.getString("ratio", "")
        // With nothing stored, the empty default leaves the current mode unchanged; a stored
        // string that is not a RatioType name makes valueOf throw IllegalArgumentException.
        if (ratioType != null && !ratioType.isEmpty()) {
            this.ratioType.set(RatioType.valueOf(ratioType))
            useWidthForAim = sharedPreferences.getBoolean("isUseWidthForAim", true)
        }
    }

    fun is169Screen(): Boolean {
        val w = displayMetrics.widthPixels
        val h = displayMetrics.heightPixels
        val ratio = w.toFloat() / h.toFloat()
        // Exact float equality: 1920x1080 and 1280x720 match because both divisions round the same
        // exact quotient, while 1366x768 does not match.
        return ratio == (16f / 9f)
    }

    fun is43Screen(): Boolean {
        val w = displayMetrics.widthPixels
        val h = displayMetrics.heightPixels
        val ratio = w.toFloat() / h.toFloat()
        // Exact float equality, so 1024x768 matches and 1366x768 does not.
        return ratio == (4f / 3f)
    }

    fun isEffectiveRatio(widthMeasure: Int, heightMeasure: Int): Boolean {
        LogUtils.debug("SurfaceFrameLayout", "isEffectiveRatioType,widthMeasure:$widthMeasure,heightMeasure:$heightMeasure")
        // Only the reference axis is compared; with width as the reference on a 1920-wide screen,
        // only a measured width of 1920 passes.
        return if (useWidthForAim) {
            widthMeasure == displayMetrics.widthPixels
        } else {
            heightMeasure == displayMetrics.heightPixels
        }
    }

    fun isSmallScreen(): Boolean {
        // Both dimensions must be below the threshold: 1280x720 is true and 1920x720 is false.
        return displayMetrics.widthPixels < 1920 && displayMetrics.heightPixels < 1080
    }

    fun isNeedRefresh(type: RatioType = ratioType.get()) : Boolean {
        LogUtils.debug("SurfaceFrameLayout", "isNeedRefresh,type:$type")
        // The 16:9, 4:3 and full modes never ask for an immediate relayout here; RATIO_MV tests
        // the parent's current size, and RATIO_SCALE tests this view's own current size.
        return when(type){
            RatioType.RATIO_FULL -> false
            RatioType.RATIO_MV -> {
                ((parent as? ViewGroup)?.run {
                    isEffectiveRatio(width, height)
                } ?: false)
            }
            RatioType.RATIO_169 -> false
            RatioType.RATIO_43 -> false
            RatioType.RATIO_SCALE -> {
                isEffectiveRatio(width, height)
            }
        }
    }

    fun saveRatio() {
        if (!persistRatio) {
            return
        }
        val sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Both keys go in one edit, and apply() writes it asynchronously.
        val edit = sharedPreferences.edit()
        edit.putString("ratio", ratioType.get().name)
        edit.putBoolean("isUseWidthForAim", useWidthForAim).apply()
    }

    fun setRatioType(ratioType: RatioType?, isUseWidth: Boolean = true, persistRatio: Boolean = false) {
        LogUtils.debug("SurfaceFrameLayout", "setRatioType,ratioType:$ratioType")
        // Assigned first so that the save or load in this same call already follows the new
        // setting.
        this.persistRatio = persistRatio
        if (ratioType != null) {
            (this.ratioType.set(ratioType))
            useWidthForAim = isUseWidth
            // No layout is requested here, so the mode takes effect at the next measure pass.
            saveRatio()
        } else {
            // A null type means restore from storage, which has an effect only when persistRatio
            // is true.
            loadRatio()
        }
    }

    /**
     * 设置视频画面宽高
     */
    fun setVideoSize(width: Int, height: Int){
        LogUtils.debug("SurfaceFrameLayout", "setVideoSize,width:$width,height:$height")
        // Non-positive dimensions are ignored, and the previous video size is kept.
        if (width > 0 && height > 0){
            videoSize = Pair<Int, Int>(width, height)
            // When no relayout is requested, the new size is used at the next measure pass.
            if (isNeedRefresh()){
                requestLayout()
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        LogUtils.debug("SurfaceFrameLayout", "onLayout,changed:$changed,left:$left,top:$top,right:$right,bottom:$bottom")
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        LogUtils.debug("SurfaceFrameLayout", "onMeasure,widthMeasureSpec:$widthMeasureSpec,heightMeasureSpec:$heightMeasureSpec")
        // The override applies only while the parent offers a size equal to the display's on the
        // reference axis.
        if (isEffectiveRatio(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))){
            var widthMeasure = widthMeasureSpec
            var heightMeasure = heightMeasureSpec
            //非FULL模式才设置Size
            var sizeP = showSize
            // -1 keeps the parent's width spec unchanged.
            if (sizeP.first != -1) {
                widthMeasure = MeasureSpec.makeMeasureSpec(sizeP.first, MeasureSpec.EXACTLY)
            }
            // -1 keeps the parent's height spec unchanged.
            if (sizeP.second != -1) {
                heightMeasure =
                    MeasureSpec.makeMeasureSpec(sizeP.second, MeasureSpec.EXACTLY)
            }
            LogUtils.debug("SurfaceFrameLayout", "onMeasure,widthMeasure:$widthMeasure,heightMeasure:$heightMeasure")
            // Only a real size change centers the frame, which requires FrameLayout.LayoutParams
            // (the cast throws otherwise), and turns the parent black behind it.
            if (widthMeasure != widthMeasureSpec || heightMeasure != heightMeasureSpec){
                (layoutParams as LayoutParams).gravity = Gravity.CENTER
                if (!backgroundSaved) {
                    (parent as? ViewGroup)?.run { backgroundDrawable = background }
                    backgroundSaved = true
                }
                (parent as? ViewGroup)?.run { setBackgroundColor(Color.BLACK) }
            }
            super.onMeasure(widthMeasure, heightMeasure)
        } else {
            // Restores the saved parent background; backgroundSaved is never reset, so later
            // overrides reuse the first capture.
            if (backgroundSaved) {
                // The background property setter needs API 16, while older releases use the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    (parent as? ViewGroup)?.run { background = backgroundDrawable }
                } else {
                    @Suppress("DEPRECATION")
                    (parent as? ViewGroup)?.run { setBackgroundDrawable(backgroundDrawable) }
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
