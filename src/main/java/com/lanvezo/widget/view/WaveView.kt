/*
 * Draws a row of vertical bars that shrink toward their minimum height and jump back on each
 * cycle. A 500 ms ValueAnimator repeatedly runs progress from 1 to 0 and redraws every frame. An
 * Rx interval, started with the animation, writes new random extra heights into heights on the UI
 * thread every 500 ms, and the next frame shows them. Attaching or becoming visible starts both.
 * Detaching or hiding cancels the animator, drops its listeners and disposes the subscription.
 */
package com.lanvezo.widget.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.DisplayUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Random
import java.util.concurrent.TimeUnit

class WaveView(context: Context?, set: AttributeSet?) : View(context, set) {

    private var defaultWidth = 0 // 基础宽度  单位px
    private var defaultMinHeight = 0 // 最小高度 单位px
    private var defaultInterval = 0 // 间距 单位px

    private var paint: Paint = Paint()//画笔
    /**
     * Scales each bar's extra height; the update listener sets it from the animator, 1 at the
     * start of each cycle down to 0.
     */
    private var progress = 1.0f //进度 0.0-1.0f
    private var animator = ValueAnimator.ofFloat(1.0f, 0f)
    private val random: Random = Random()
    private var animating: Boolean = false //是否在动画
    /**
     * The assignment in init also goes through this setter, so paint always matches the stored
     * color.
     */
    var waveColor: Int = 0
        set(value) {
            field = value
            paint.color = waveColor
        }//波型图颜色

    private var waveCount: Int = 0 //显示格子数
    var waveWidth: Int = 0 //显示条宽度
        set(value) {
            field = value
            paint.strokeWidth = waveWidth.toFloat()
        }

    private var waveMinHeight: Int = 0 //最短高度，单位 px

    private var waveMaxRange: Int = 0 //高度波动范围，单位 px

    var waveInterval: Int = 0//间隔范围，单位 px

    /**
     * Sized to 0 here because waveCount is not read yet; init resizes it, and createHeights then
     * overwrites its entries in place.
     */
    private var heights: FloatArray = FloatArray(waveCount) // 高度缓存数组

    private var subscription: Disposable? = null // 刷新订阅

    init {

        defaultWidth = DisplayUtils.getScreenHeight(context) * 3 / 1080
        defaultMinHeight = DisplayUtils.getScreenHeight(context) * 11 / 1080
        defaultInterval = DisplayUtils.getScreenHeight(context) * 3 / 1080
        var defaultMaxRange = DisplayUtils.getScreenHeight(context) * 13 / 1080

        val typedArray = context?.theme
                ?.obtainStyledAttributes(set,
                        intArrayOf(R.attr.waveCnt, R.attr.waveColor, R.attr.waveInterval, R.attr.waveMaxRange, R.attr.waveMinHeight, R.attr.waveWidth),
                        0, 0)

        waveColor = typedArray?.getColor(1, Color.WHITE) ?: Color.WHITE
        waveCount = typedArray?.getInteger(0, 3)!!

        waveWidth = typedArray.getDimensionPixelOffset(5, defaultWidth)

        waveMinHeight = typedArray.getDimensionPixelOffset(4, defaultMinHeight)

        waveMaxRange = typedArray.getDimensionPixelOffset(3, defaultMaxRange)

        waveInterval = typedArray.getDimensionPixelOffset(2, defaultInterval)

        typedArray.recycle()
        paint.isAntiAlias = true

        paint.color = waveColor
        paint.strokeWidth = waveWidth.toFloat()
        heights = FloatArray(waveCount)

    }

    override fun draw(canvas: Canvas?) {

        val start = paint.strokeWidth

        for (i in 0 until waveCount) {
            val x = start + 2 * (waveWidth + waveInterval) * i

            val startY = (2f * (waveMinHeight + waveMaxRange) - paint.strokeWidth) / 2

            // Example: min 11, range 13 and a 3 px stroke give startY 22.5; with heights[i] 9.1
            // and progress 0.5 the top is 22.5 - 15.55 + 3 = 9.95.
            val stopY = startY - (waveMinHeight + heights[i] * progress) + paint.strokeWidth

            canvas?.drawLine(x / 2, stopY, x / 2, startY, paint)

        }

        // The View's own drawing runs after the bars, so a background would be painted over them.
        super.draw(canvas)
    }

    private fun bindListeners() {
        // Clearing first keeps repeated starts from stacking duplicate listeners on the single
        // animator.
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            progress = animation.animatedValue as Float
            invalidate()
        })

        animator.addListener(listener);
    }


    internal val listener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            animating = true
            subscription?.dispose()
            // The interval ticks off the UI thread, so post moves refreshHeights onto it. The
            // first tick comes after 500 ms, which is why startWaveAnimator also refreshes once
            // before starting.
            subscription = Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribe(Consumer { aLong -> post { refreshHeights() } })
        }

        override fun onAnimationEnd(animation: Animator) {
            animating = false
        }

        override fun onAnimationCancel(animation: Animator) {
            animating = false
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }


    private fun initAnimator() {
        animator.duration = 500
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE
        bindListeners()
    }

    /**
     * 生成一组均匀的随机的浮点数，表示各个波长的长度值
     *
     * @return heights
     */
    private fun createHeights(): FloatArray {
        val heights = FloatArray(waveCount)
        for (i in 0 until waveCount) {
            // nextInt(10) gives 0..9, so the fraction is 0.0 to 0.9 in tenths; with range 13, a
            // draw of 7 stores 9.1 px. The field is written in place, and refreshHeights discards
            // the returned array of fractions.
            heights[i] = (random.nextInt(10) * 100 / 1000f)
            this@WaveView.heights[i] = (heights[i] * waveMaxRange)
        }

        return heights
    }


    private fun releaseAnimator() {
        animator.repeatCount = 1

        if (animating) {
            // Cancelling while the listeners are still attached lets onAnimationCancel clear
            // animating, so a later start is not blocked.
            animator.cancel()
        }
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        subscription?.dispose()

    }

    private fun refreshHeights() {
        createHeights()
    }

    /**
     * Change animation height.
     *
     * @param minHeight from min wave height
     * @param maxRange  from max wave range
     */
    fun setHeightRange(minHeight: Int, maxRange: Int) {
        // No redraw or relayout is requested; the new values show on the next animator frame and
        // the next measure.
        this.waveMinHeight = minHeight
        this.waveMaxRange = maxRange
    }

    private fun startWaveAnimator() {
        if (animating) return
        initAnimator()
        refreshHeights()
        animator.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE) {
            startWaveAnimator()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseAnimator()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // The specs are ignored; the width is count bars plus count-1 gaps plus padding, so three
        // 3 px bars with 3 px gaps give 15 px.
        val widthSize = waveCount * waveWidth + (waveCount - 1) * waveInterval + paddingLeft + paddingRight

        val heightSize = waveMinHeight + waveMaxRange * 1 + paddingTop + paddingBottom
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startWaveAnimator()
        } else {
            releaseAnimator()
        }
    }
}
