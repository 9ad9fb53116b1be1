/*
 * ImageView that paints up to three extra layers over its normal content, in draw order: a
 * background drawable, a poster drawable, then a focus frame while showFocus is set. The poster
 * and focus-frame bounds are computed in onSizeChanged only while posterBounds is still empty;
 * draw() reuses the stored rectangles.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

public class SwitchImageView extends ImageView {

    public Drawable mPosterDrawable;
    public Drawable mBackgroundDrawable;
    public boolean showFocus;
    public Rect backgroundBounds;
    public Rect posterBounds;
    public Drawable mFocusDrawable;

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the loaded drawable is not kept
        context.getResources().getDrawable(R.drawable.default_picture_small);
        backgroundBounds = new Rect();
        posterBounds = new Rect();
        LogUtils.error("cdd","SwitchImageView",new Object[0]);
        mFocusDrawable = context.getResources().getDrawable(R.drawable.shape_focus_view);
    }

    @Override
    public void draw(Canvas canvas) {
        // The extra layers are drawn after super.draw, so they cover the image content.
        super.draw(canvas);

        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(backgroundBounds);
            mBackgroundDrawable.draw(canvas);
        }

        if (mPosterDrawable != null) {
            mPosterDrawable.setBounds(posterBounds);
            mPosterDrawable.draw(canvas);
        }

        if (showFocus) {
            // save/restore brackets the focus-frame draw, so the canvas state afterwards matches
            // the state before it.
            canvas.save();
            mFocusDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the first size with a non-zero area sets the bounds. Later resizes keep the old
        // rectangles, and a zero width or height leaves posterBounds empty, so the next size
        // change tries again.
        if (posterBounds.isEmpty()) {
            posterBounds.set(0, 0, w, h);

            Rect rect = new Rect();
            mFocusDrawable.getPadding(rect);
            // The frame is pushed outward by the drawable's padding. With 8 px padding on every
            // side and a 200x100 view, the bounds become (-8,-8,208,108), so the frame surrounds
            // the edges.
            mFocusDrawable.setBounds(-rect.left, -rect.top, getWidth() + rect.right, getHeight() + rect.bottom);

            invalidate();
        }
    }

    public void setShowFocus(boolean showFocus) {
        this.showFocus = showFocus;
        // invalidate makes the next draw pick up the new flag.
        invalidate();
    }
}
