/*
 * Clips an image view's drawing to a rounded rectangle whose corners can differ. Radii come from
 * XML: if any of the four per-corner attributes is set, those are used and missing ones count as
 * 0. Otherwise one radius comes from round_conner or a default dimension resource. The clip path
 * is rebuilt on size change and on radius or flag changes, and both draw and onDraw clip to it
 * while supportRadius is true.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvezo.ott.baseservices.qcxj.R;

public class RoundImageView extends AppCompatImageView {
    public static final int ROUND_RADIUS_DEFAULT = R.dimen.round_conner_none_radius;
    public final float[] cornerRadii;
    public final Path clipPath = new Path();
    public boolean supportRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Paint();
        // TypedArray indices follow this order: 0 left bottom, 1 left top, 2 right bottom, 3 right
        // top, 4 all corners.
        int[] attrResIds =
                new int[]{
                        R.attr.left_bottom_conner,
                        R.attr.left_top_conner,
                        R.attr.right_bottom_conner,
                        R.attr.right_top_conner,
                        R.attr.round_conner
                };

        final TypedArray ta = context.getTheme()
                .obtainStyledAttributes(attrs, attrResIds, 0, 0);

        if (ta.hasValue(1) || ta.hasValue(0) || ta.hasValue(3) || ta.hasValue(2)) {
            float lt = ta.getDimension(1, 0);
            float rt = ta.getDimension(3, 0);
            float lb = ta.getDimension(0, 0);
            float rb = ta.getDimension(2, 0);

            // Path.addRoundRect reads x and y radius pairs clockwise from the top left: top left,
            // top right, bottom right, bottom left.
            cornerRadii = new float[]{lt, lt, rt, rt, rb, rb, lb, lb};
        } else {
            float radius = ta.getDimension(4, getResources().getDimension(ROUND_RADIUS_DEFAULT));
            cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        }
        ta.recycle();

        // FIT_XY stretches the image to the view bounds so it fills the rounded shape.
        setScaleType(ImageView.ScaleType.FIT_XY);
        supportRadius = true;
    }

    public void setRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(float lt, float rt, float lb, float rb) {
        setCornerRadiiAll(lt, lt, rt, rt, lb, lb, rb, rb);
    }

    public void setCornerRadiiAll(float leftTopV,
                                  float leftTopH,
                                  float rightTopV,
                                  float rightTopH,
                                  float leftBottomV,
                                  float leftBottomH,
                                  float rightBottomV,
                                  float rightBottomH) {
        // The path is rebuilt and the view redrawn only when one of the eight values differs; they
        // are stored in argument order at slots 0–7.
        if (cornerRadii[0] != leftTopV
                || cornerRadii[1] != leftTopH
                || cornerRadii[2] != rightTopV
                || cornerRadii[3] != rightTopH
                || cornerRadii[4] != leftBottomV
                || cornerRadii[5] != leftBottomH
                || cornerRadii[6] != rightBottomV
                || cornerRadii[7] != rightBottomH) {
            cornerRadii[0] = leftTopV;
            cornerRadii[1] = leftTopH;
            cornerRadii[2] = rightTopV;
            cornerRadii[3] = rightTopH;
            cornerRadii[4] = leftBottomV;
            cornerRadii[5] = leftBottomH;
            cornerRadii[6] = rightBottomV;
            cornerRadii[7] = rightBottomH;
            rebuildClipPath(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setSupportRadius(boolean supportRadius) {
        if (this.supportRadius != supportRadius) {
            this.supportRadius = supportRadius;
            // Turning support off leaves the path empty, and draw then skips clipping.
            rebuildClipPath(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping in draw also covers the background and foreground. Save and restore keep the
        // clip from affecting later drawing on the shared canvas.
        canvas.save();
        if (supportRadius) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        if (supportRadius) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildClipPath(w, h);
    }

    public final void rebuildClipPath(int width, int height) {
        // rewind empties the path but keeps its storage. Before layout the size is 0, so the shape
        // stays empty until onSizeChanged rebuilds it.
        clipPath.rewind();
        if (!supportRadius) {
            return;
        }
        clipPath.addRoundRect(new RectF(0, 0, width, height), cornerRadii, Path.Direction.CW);
    }
}
