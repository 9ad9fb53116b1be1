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
        // Only a BitmapDrawable is drawn as a circle; other drawables use the default drawing.
        if (bitmap is BitmapDrawable) {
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
            // The matrix scales and then centres the bitmap in the view. Radius 100 and a 400x250
            // bitmap give scale 0.8 (320x200), so both sides are clipped equally.
            matrix.postTranslate((radius * 2f - bBitmap.width * scale) / 2f, (radius * 2f - bBitmap.height * scale) / 2f)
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
