package com.lanvezo.ott.launcher.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var radius = 0
    private lateinit var mPaint: Paint
    private var scale = 0f
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        mPaint = Paint()
        val bitmap = drawable
        // Any non-null drawable must be a BitmapDrawable, or the cast throws.
        if (bitmap != null) {
            // 获取bitmap
            val bBitmap = (bitmap as BitmapDrawable).bitmap
            // 将bitmap作为着色器
            val bitmapShader = BitmapShader(bBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // 获取缩放比
            scale = radius * 2f / Math.min(bBitmap.height, bBitmap.width)
            // 创建变换矩阵
            val matrix = Matrix()
            // 设置缩放
            matrix.setScale(scale, scale)
            // The matrix only scales and never translates, so the bitmap stays anchored at the
            // top-left. Radius 100 and a 400x250 bitmap give scale 0.8 (320x200), so the right
            // part is clipped.
            bitmapShader.setLocalMatrix(matrix)
            mPaint.shader = bitmapShader
            canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), mPaint)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces a square view of the smaller measured side, with radius half of it: 300x200
        // measures as 200x200, radius 100.
        val width = Math.min(measuredWidth, measuredHeight)
        radius = width / 2
        setMeasuredDimension(width, width)
    }
}
