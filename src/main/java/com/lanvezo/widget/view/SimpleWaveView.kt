/*
 * Shows a row of vertical bars whose heights are re-randomised on a timer. Sizes come from theme
 * attributes, with defaults scaled to screen height. heights holds one value per bar;
 * updateHeights replaces it and draw reads it. A 200 ms infinitely repeating ValueAnimator sets
 * the timing only through its start and repeat callbacks, and mIsAnim tracks whether it runs.
 * Attaching or becoming visible starts it; detaching or hiding clears its listeners, and the next
 * start adds the listener again.
 */
package com.lanvezo.widget.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import java.util.Random

class SimpleWaveView(context: Context?, set: AttributeSet?) : View(context, set) {
    private var defaultWidth = 0 // 基础宽度  单位px
    private var defaultMinHeight = 0 // 最小高度 单位px
    private var defaultInterval = 0 // 间距 单位px

    private var paint: Paint = Paint()//画笔
    private var animator: ValueAnimator? = null
    private var waveCount: Int = 0 //显示格子数
    private var waveWidth: Int = 0 //显示条宽度

    private var waveMinHeight: Int = 0 //最短高度，单位 px

    var mIsAnim = false//是否在动画

    private var waveMaxRange: Int = 0 //高度波动范围，单位 px

    private var waveInterval: Int = 0//间隔范围，单位 px

    /**
     * Empty because waveCount is still 0 when this initializer runs; init reallocates it once the
     * count is read.
     */
    private var heights: FloatArray = FloatArray(waveCount) // 高度缓存数组


    init {

        //基础宽度 3 间距 3 高度范围13 最小高度11
        defaultWidth = DisplayUtils.getScreenHeight(context) * 3 / 1080
        // Defaults scale with screen height using integer division: on a 1080 px tall screen they
        // give 3 px width, 11 px minimum height, 3 px gap and 13 px range, and on 2160 px each
        // doubles.
        defaultMinHeight = DisplayUtils.getScreenHeight(context) * 11 / 1080
        defaultInterval = DisplayUtils.getScreenHeight(context) * 3 / 1080
        var defaultMaxRange = DisplayUtils.getScreenHeight(context) * 13 / 1080

        val typedArray = context?.theme
                ?.obtainStyledAttributes(set,
                        intArrayOf(R.attr.waveCnt, R.attr.waveColor, R.attr.waveInterval, R.attr.waveMaxRange, R.attr.waveMinHeight, R.attr.waveWidth),
                        0, 0)

        val waveColor = typedArray?.getColor(1, Color.WHITE)

        waveCount = typedArray?.getInteger(0, 3)!!

        waveWidth = typedArray.getDimensionPixelOffset(5, defaultWidth)

        waveMinHeight = typedArray.getDimensionPixelOffset(4, defaultMinHeight)

        waveMaxRange = typedArray.getDimensionPixelOffset(3, defaultMaxRange)

        waveInterval = typedArray.getDimensionPixelOffset(2, defaultInterval)

        typedArray.recycle()
        paint.isAntiAlias = true

        paint.color = waveColor!!
        paint.strokeWidth = waveWidth.toFloat()
        heights = FloatArray(waveCount)
    }

    fun initAnimator() {
        LogUtils.debug("SimpleWaveView", "initAnim")
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f)
        }
        animator?.duration = 200
        animator?.repeatCount = ValueAnimator.INFINITE

        // The animator object is kept across releases, so this adds the listener back after
        // releaseAnimator cleared it. There is no update listener, so redraws come only on start
        // and on each repeat.
        animator?.addListener(listener);
    }

    val listener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            refreshHeights(this@SimpleWaveView)
            mIsAnim = true
        }

        override fun onAnimationEnd(animation: Animator) {
            mIsAnim = false
        }

        override fun onAnimationCancel(animation: Animator) {
            mIsAnim = false
        }

        override fun onAnimationRepeat(animation: Animator) {
            refreshHeights(this@SimpleWaveView)
        }
    }


    /**
     * 生成一组均匀的随机的浮点数，表示各个波长的长度值
     *
     * @return heights
     */
    private fun createHeights(): FloatArray {
        val heights = FloatArray(waveCount)
        val random = Random()
        for (i in 0 until waveCount) {
            // Each height lies in [waveMinHeight, waveMinHeight + waveMaxRange); with 11 and 13 a
            // bar is between 11 and just under 24 px.
            heights[i] = waveMinHeight + random.nextFloat() * waveMaxRange
        }

        return heights
    }


    fun releaseAnimator() {
        LogUtils.debug("SimpleWaveView", "==>releaseAnim.")
        if (animator != null) {
            animator!!.repeatCount = 1

            // Cancelling before the listeners are removed lets onAnimationCancel and
            // onAnimationEnd clear mIsAnim; otherwise startWaveAnimator would keep returning
            // early.
            if (mIsAnim) {
                animator!!.cancel()
            }
            animator!!.removeAllUpdateListeners()
            animator!!.removeAllListeners()
        }
    }


    /**
     * View.draw is not called, so only the bars are painted, with no background. Bar i is centred
     * at strokeWidth/2 + (waveWidth + waveInterval) * i, so 3 px bars with 3 px gaps sit at 1.5,
     * 7.5 and 13.5. Each line's bottom is half a stroke above the min+range band's end, here 22.5,
     * and its top is heights[i] minus one stroke higher.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas?) {
        val start = paint.strokeWidth

        for (i in 0 until waveCount) {
            val x = start + 2 * (waveWidth + waveInterval) * i

            val startY = (2f * (waveMinHeight + waveMaxRange) - paint.strokeWidth) / 2

            val stopY = startY - heights[i] + paint.strokeWidth

            canvas?.drawLine(x / 2, stopY, x / 2, startY, paint)

        }


    }


    fun startWaveAnimator() {
        LogUtils.debug("SimpleWaveView", "==>startWaveAnim.")
        // Skipping a running animator also avoids adding the listener to it twice.
        if (mIsAnim) return
        initAnimator()
        animator!!.start()
    }



    fun updateHeights() {
        heights = createHeights()
        invalidate()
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

        // The measure specs are ignored; three 3 px bars with 3 px gaps give 9 + 6 = 15 px plus
        // padding, and the height is minimum height plus range.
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


    companion object {

        fun refreshHeights(waveView: SimpleWaveView) {
            waveView.updateHeights()
        }
    }

    fun setWaveColor(color: Int) {
        paint.color = color
        invalidate()
    }
}
