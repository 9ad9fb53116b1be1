/*
 * Keeps its own BitmapDrawable in a public field and paints it in onDraw, after the normal
 * ImageView pass, with getDrawable returning that field. setDefaultSrcDrawable and setDrawable
 * both go through updateDrawable, which moves the drawable callback to the new drawable and caches
 * its intrinsic size; setDrawable then asks for a new layout when that size changes. onDraw calls
 * applyScaleType in mode 0, which stretches the drawable's bounds to the view size. When an effect
 * type other than EFFECT_NO is set, onDraw then draws a rectangle filled with the horizontal
 * gradient built in onSizeChanged, and reflectionBitmap on top of it.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

public class BaseImageView extends ImageView {
    private static final String TAG = "BaseImageView";

    /**
     * Set only through updateDrawable; getDrawable returns this field rather than the ImageView
     * source image.
     */
    public BitmapDrawable drawable = null;
    public Paint paint;

    public Bitmap reflectionBitmap;
    public Matrix mDrawMatrix;
    /**
     * Null means the drawable is drawn without a transform; when set it is the same object as
     * mDrawMatrix, so it changes whenever applyScaleType runs again.
     */
    public Matrix mMatrix = null;
    public LinearGradient gradient;

    public enum EffectType{
        EFFECT_NO,
        EFFECT_RIGHT,
        EFFECT_LEFT,
    }

    /**
     * Read when the view draws, and in onSizeChanged to pick the gradient direction.
     */
    public EffectType effectType = EffectType.EFFECT_NO;
    /**
     * Intrinsic size cached by updateDrawable, or -1 when there is no drawable; setDrawable
     * compares old and new values to decide whether to request layout.
     */
    public int mDrawableWidth;
    public int mDrawableHeight;
    /**
     * Filled only by setDefaultSrcDrawable; BasePosterView returns these values as its size when
     * it is sized by its background.
     */
    public int originWidth = 0;
    public int originHeight = 0;

    /**
     * Must run before applyScaleType or onSizeChanged, because both use mDrawMatrix and paint; the
     * constructor chain calls it.
     */
    public final void initPaints() {
        mDrawMatrix = new Matrix();
        paint = new Paint();
    }

    public BaseImageView(Context context) {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Mode 0, a missing intrinsic size or a non-positive intrinsic size stretches the bounds to
     * the view with no matrix. Mode 1 scales to cover the view and centres the image, cropping the
     * overflow. Mode 2 only enlarges and keeps the top-left corner. Any other mode keeps the
     * intrinsic bounds with no matrix.
     */
    public final void applyScaleType(Drawable drawable, int width, int height, int scaleType) {
        if (null == drawable) {
            return;
        }
        int bWidth = drawable.getIntrinsicWidth();
        int bHeight = drawable.getIntrinsicHeight();

        LogUtils.debug(TAG, "dwidth: " + bWidth, new Object[]{});
        LogUtils.debug(TAG, "dheight: " + bHeight, new Object[]{});
        LogUtils.debug(TAG, "vwidth: " + width, new Object[]{});
        LogUtils.debug(TAG, "vheight: " + height, new Object[]{});

        boolean fits = (bWidth < 0 || width == bWidth)
                && (bHeight < 0 || height == bHeight);
        // Clears the previous transform so that scale and translation from an earlier call do not
        // build up.
        mDrawMatrix.reset();
        if (bWidth > 0 && bHeight > 0 && scaleType!=0 ) {
            // Intrinsic bounds, so the matrix maps from image pixels to view pixels.
            drawable.setBounds(0,0,bWidth,bHeight);
            if (scaleType ==1) {
                float scale;
                float dx = 0, dy = 0;

                mMatrix = mDrawMatrix;
                // Compares aspect ratios by cross-multiplying; e.g. a 100x50 image in a 200x200
                // view gives 20000 > 10000, so scale = 200/50 = 4 and dx = (200 - 400) / 2 = -100,
                // which centres the 400-wide result before it is rounded to an int.
                if (bWidth * height > width * bHeight) {
                    scale = (float) height / (float) bHeight;
                    dx = (width - bWidth * scale) * 0.5f;
                } else {
                    scale = (float) width / (float) bWidth;
                    dy = (height - bHeight * scale) * 0.5f;
                }

                LogUtils.debug(TAG, "Center, scale: " + Float.toString(scale), new Object[]{});
                LogUtils.debug(TAG, "Center, dx: " + Float.toString(dx), new Object[]{});
                LogUtils.debug(TAG, "Center, dy: " + Float.toString(dy), new Object[]{});

                mMatrix.setScale(scale, scale);
                // Applied after the scale, so the offset is in view pixels.
                mMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
            } else if (scaleType ==2) {
                // Generate the required transform.
                mMatrix = mDrawMatrix;

                float scale;

                // An image at least as large as the view in both dimensions stays at 1:1.
                // Otherwise the larger ratio wins: a 50x100 image in a 100x100 view gets max(2, 1)
                // = 2 and becomes 100x200, running past the bottom edge.
                if ((bWidth >= width) && (bHeight >= height)) {
                    scale = 1.0f;
                } else {
                    scale = Math.max((float) width / (float) bWidth,
                            (float) height / (float) bHeight);
                }

                LogUtils.debug(TAG, "Fill, scale: " + Float.toString(scale), new Object[]{});

                mMatrix.setScale(scale, scale);
            } else if (fits) {
                mMatrix =null;
            } else {
                mMatrix =null;
            }
        } else {
            // Fills the view exactly, and the aspect ratio is not kept.
            drawable.setBounds(0, 0, width, height);
            mMatrix = null;
        }
    }

    /**
     * Clears the old drawable's callback and unschedules it, so it no longer invalidates this
     * view. It then registers the view as the new drawable's callback and gives a stateful
     * drawable the current view state. The intrinsic size is cached for onDraw and setDrawable.
     */
    public final void updateDrawable(BitmapDrawable d) {
        if (drawable != null) {
            drawable.setCallback(null);
            unscheduleDrawable(drawable);
        }
        drawable = d;
        if (d != null) {
            d.setCallback(this);
            if (d.isStateful()) {
                d.setState(getDrawableState());
            }
            mDrawableWidth = d.getIntrinsicWidth();
            mDrawableHeight = d.getIntrinsicHeight();
        } else {
            mDrawableWidth = mDrawableHeight = -1;
        }
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int scrWidth = this.getWidth();
        int scrHeight = this.getHeight();
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        // A drawable with zero intrinsic width or height is not drawn. A null drawable returns
        // earlier, so the -1 sizes never reach this check.
        if (mDrawableWidth == 0 || mDrawableHeight == 0) {
            LogUtils.error(TAG, "onDraw" + ", mDrawable width or height is 0!!1", new Object[]{});
            return;
        }
        // Keeps the count from before save, so restoreToCount undoes the clip, translate and
        // matrix below whatever the drawable does to the canvas.
        final int saveCount = canvas.getSaveCount();
        canvas.save();
        LogUtils.debug(TAG, "onDraw, srcWidth: " + scrWidth, new Object[]{});
        LogUtils.debug(TAG, "onDraw, scrHeight: " + scrHeight, new Object[]{});

        // Mode 0 sets the bounds to the view size and clears mMatrix, so the concat below is
        // skipped for this call.
        applyScaleType(drawable, scrWidth, scrHeight, 0);
        canvas.clipRect(0, 0, scrWidth, scrHeight);
        int paddingTop = 0;
        int paddingLeft = 0;
        canvas.translate(paddingLeft, paddingTop);
        if (mMatrix != null) {
            canvas.concat(mMatrix);
        }

        if (drawable != null) {
            drawable.draw(canvas);
            LogUtils.debug(TAG, "onDraw, mEffectType: " + effectType, new Object[]{});
            // The gradient rectangle is drawn first and reflectionBitmap second, so the bitmap
            // sits on top of the gradient.
            if(effectType !=EffectType.EFFECT_NO){
                LogUtils.debug(TAG, "onDraw"
                        + ", create reflection bitmap!", new Object[]{});
                canvas.drawRect(0, 0, scrWidth, scrHeight, paint);
                canvas.drawBitmap(reflectionBitmap, 0, 0, null);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onLayout(boolean changed, int left, int top,
                                int right, int bottom) {

        LogUtils.debug(TAG, "onLayout, left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom
                + ", changed is " + changed, new Object[]{});
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.debug(TAG, "onMeasure!!!", new Object[]{});
    }

    /**
     * Chooses the gradient colours from effectType as it is at this point. Changing the effect
     * type after the view is sized has no effect on the gradient until the next size change.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap is made on every size change. createBitmap throws if w or h is not
        // positive, so a zero size keeps the previous bitmap.
        if (w > 0 && h > 0) {
            reflectionBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        int fromColor;
        int toColor;
        // The two colours trade places, so the gradient runs in one direction for EFFECT_RIGHT and
        // in the opposite direction for every other type.
        if (effectType ==EffectType.EFFECT_RIGHT) {
            fromColor = 0x70ffffff;
            toColor = 0xb0ffffff;
        } else {
            fromColor = 0xb0ffffff;
            toColor = 0x70ffffff;
        }
        LogUtils.debug(TAG,  ", fromColor: "+fromColor+", toColot: "+toColor, new Object[]{});

        // The gradient spans the full view width horizontally; CLAMP repeats the edge colours
        // outside that span.
        gradient = new LinearGradient(0, 0, w, 0.0f, fromColor, toColor,
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    /**
     * Needs a non-null drawable, because its size is read before anything else. That size becomes
     * the origin size that BasePosterView reports.
     */
    public void setDefaultSrcDrawable(BitmapDrawable drawable) {
        originWidth = drawable.getIntrinsicWidth();
        originHeight = drawable.getIntrinsicHeight();
        setDrawable(drawable);
    }

    /**
     * Passing the current drawable again does nothing. null is accepted and sets the cached size
     * to -1. A layout pass is requested only when the intrinsic size changes, but any new drawable
     * triggers a redraw.
     */
    public void setDrawable(BitmapDrawable drawable) {
        LogUtils.debug(TAG, "setDrawable, drawable= " + drawable, new Object[]{});
        if (this.drawable != drawable) {
            int oldWidth = mDrawableWidth;
            int oldHeight = mDrawableHeight;

            updateDrawable(drawable);

            LogUtils.debug(TAG, "setDrawable, mDrawableWidth: " + mDrawableWidth, new Object[]{});
            LogUtils.debug(TAG, "setDrawable, mDrawableHeight: " + mDrawableHeight, new Object[]{});
            if (oldWidth != mDrawableWidth || oldHeight != mDrawableHeight) {
                requestLayout();
            }
            invalidate();
        }
    }

    /**
     * Only stores the type; there is no redraw and the gradient is not rebuilt here.
     */
    public void setEffectType(EffectType type){
        effectType = type;
    }

}
