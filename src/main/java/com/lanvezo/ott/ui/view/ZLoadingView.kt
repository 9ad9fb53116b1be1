/*
 * Draws a looping loading animation of four bitmaps that move between cells of a 3-by-2 grid. A
 * repeating animator acts only as a timer: each repeat advances frameIndex through 16 frames and
 * redraws, and onDraw places each bitmap by that frame's pair in points. onLayout turns the view
 * size into the square cell size and grid offset that onDraw uses. Visibility changes and window
 * attach or detach start or stop the animator, and stopping removes its listeners so the next
 * start adds exactly one.
 */
package com.lanvezo.ott.ui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lanvezo.ott.baseservices.qcxj.R

class ZLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val columnCount = 3f
    private val rowCount = 2f
    /**
     * Length in milliseconds of one animator cycle; each repeat moves one frame, so the 16-frame
     * loop takes 960 ms.
     */
    private val duration = 60

    private val frameCount = 16
    /**
     * Bitmaps per frame; with two floats each, one frame spans 8 entries of points.
     */
    private val pointCount = 4

    // Cell positions for each frame, as (x, y) pairs in cell units, one pair per bitmap.
    private val points = listOf<Float>(
        .5f, 0f, 1.5f, 0f, 2f, 1f, 1f, 1f,// 0
        1f, 0f, 2f, 0f, 2f, 1f, 1f, 1f,// 1
        1f, 0f, 2f, 0f, 1.5f, 1f, .5f, 1f,// 2
        1f, 0f, 2f, 0f, 1f, 1f, 0f, 1f,// 3
        1f, 0f, 2f, .25f, 1f, 1f, 0f, .75f,// 4
        1f, 0f, 2f, .5f, 1f, 1f, 0f, .5f,// 5
        1f, 0f, 2f, .75f, 1f, 1f, 0f, .25f,// 6
        1f, 0f, 2f, 1f, 1f, 1f, 0f, 0f,// 7
        1f, 0f, 1.5f, 1f, .5f, 1f, 0f, 0f,// 8
        1f, 0f, 1f, 1f, 0f, 1f, 0f, 0f,// 9
        1.5f, 0f, 1f, 1f, 0f, 1f, .5f, 0f,// 10
        2f, 0f, 1f, 1f, 0f, 1f, 1f, 0f,// 11
        2f, .25f, 1f, 1f, 0f, .75f, 1f, 0f,// 12
        2f, .5f, 1f, 1f, 0f, .5f, 1f, 0f,// 13
        2f, .75f, 1f, 1f, 0f, .25f, 1f, 0f,// 14
        2f, 1f, 1f, 1f, 0f, 0f, 1f, 0f// 15
    )

    private val paint = Paint()

    /**
     * -1 means no frame has started yet, and onDraw then draws nothing.
     */
    private var frameIndex = -1

    private var bitmaps = mutableListOf<Bitmap>()
    private var animator: ValueAnimator? = null

    private var destRect = RectF()

    private var cellSize = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    init {
        paint.isAntiAlias = true

        bitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.zloading_cell_01))
        bitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.zloading_cell_02))
        bitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.zloading_cell_03))
        bitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.zloading_cell_04))
    }


    /**
     * Fits a 3-by-2 grid of square cells in the padded area and centres it. For example, 300x100
     * with no padding gives cell sizes of 100 and 50, so cellSize is 50, offsetX is 150 - 75 = 75
     * and offsetY is 50 - 50 = 0.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val centerX = width / 2f
        val centerY = height / 2f

        val cellWidth = (width - paddingLeft - paddingRight) / columnCount
        val cellHeight = (height - paddingTop - paddingBottom) / rowCount
        cellSize = cellWidth.coerceAtMost(cellHeight)
        offsetX = centerX - columnCount * cellSize / 2f
        offsetY = centerY - rowCount * cellSize / 2f
    }

    /**
     * Exact specs are kept; otherwise the size is 3 by 2 of the first bitmap's width plus padding,
     * so cells default to squares of that width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else bitmaps[0].width * columnCount.toInt() + paddingLeft + paddingRight,
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(
                heightMeasureSpec
            ) else bitmaps[0].width * rowCount.toInt() + paddingTop + paddingBottom
        )
    }


    /**
     * Each bitmap is scaled into a cellSize square whose corner is the offset plus its cell
     * coordinates times cellSize.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (frameIndex < 0) return

        // Start of this frame's 8 entries; for example, frame 5 gives 40, so the first bitmap sits
        // at cell (1, 0).
        val base = frameIndex * pointCount * 2
        destRect.set(
            offsetX + points[base + 0] * cellSize,
            offsetY + points[base + 1] * cellSize,
            offsetX + points[base + 0] * cellSize + cellSize,
            offsetY + points[base + 1] * cellSize + cellSize
        )
        canvas.drawBitmap(bitmaps[0], null, destRect, paint)

        destRect.set(
            offsetX + points[base + 2] * cellSize,
            offsetY + points[base + 3] * cellSize,
            offsetX + points[base + 2] * cellSize + cellSize,
            offsetY + points[base + 3] * cellSize + cellSize
        )
        canvas.drawBitmap(bitmaps[1], null, destRect, paint)

        destRect.set(
            offsetX + points[base + 4] * cellSize,
            offsetY + points[base + 5] * cellSize,
            offsetX + points[base + 4] * cellSize + cellSize,
            offsetY + points[base + 5] * cellSize + cellSize
        )
        canvas.drawBitmap(bitmaps[2], null, destRect, paint)

        destRect.set(
            offsetX + points[base + 6] * cellSize,
            offsetY + points[base + 7] * cellSize,
            offsetX + points[base + 6] * cellSize + cellSize,
            offsetY + points[base + 7] * cellSize + cellSize
        )
        canvas.drawBitmap(bitmaps[3], null, destRect, paint)
    }

    /**
     * Any state but VISIBLE stops the animator, so a hidden or gone view stops advancing frames.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }

    /**
     * Resumes after a detach, which always stops the animator.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (visibility == View.VISIBLE) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    /**
     * Removing the listeners here stops startAnimation from stacking a second frame-advancing
     * listener on the reused animator.
     */
    private fun stopAnimation() {
        animator?.let {
            it.repeatCount = 1
            it.cancel()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
        }
    }

    private fun startAnimation() {
        if (animator == null) {
            // Has no target property; only its start and repeat callbacks matter.
            animator = ObjectAnimator.ofInt(0, 1)
        }

        animator?.let {
            // A running animator already has its listener, so returning here avoids adding
            // another.
            if (it.isRunning) return
            it.duration = duration.toLong()
            it.repeatCount = ValueAnimator.INFINITE
            it.addListener(object : Animator.AnimatorListener {
                // Frames wrap from 15 back to 0.
                override fun onAnimationRepeat(animation: Animator?) {
                    frameIndex = (frameIndex + 1) % frameCount
                    invalidate()
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                // Each start begins the loop again from frame 0, whatever frame was shown when it
                // was stopped.
                override fun onAnimationStart(animation: Animator?) {
                    frameIndex = 0
                    invalidate()
                }
            })
            if (!it.isRunning) it.start()
        }
    }

    companion object
}
