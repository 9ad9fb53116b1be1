/*
 * Draws a row or column of count circles: the one at selectedPosition uses selectedRadius and
 * selectedFillPaint, and the rest use radius and fillPaint. The constructor fills paints and sizes
 * from style attributes, with resource values as defaults. onMeasure uses measureLong for the axis
 * given by orientation and measureShort for the other. onDraw then lines the circles up against
 * the far end of that axis. setCount, setRadius and setOrientation call requestLayout because the
 * measured size depends on them, while the colour, stroke and selection setters only invalidate.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Draws circles (one for each view). The current view position is drawn with
 * the selected radius and fill color.
 */
public class CirclePageIndicator extends View {
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * The default radius.
     */
    public float radius;

    /**
     * Radius of the selected circle; it also sets the cross-axis size in measureShort and the end
     * margin in measureLong and onDraw.
     */
    public float selectedRadius;

    /**
     * The width of the space in between each circle.
     */
    public float space;

    /**
     * The number of circles.
     */
    public int count;

    /**
     * The position of the current view.
     */
    public int selectedPosition;

    /**
     * The paint holding the page color.
     */
    public final Paint pageColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The paint holding the stroke color and width.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The paint used to draw the circles that are not selected.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * HORIZONTAL (0) or VERTICAL (1); it starts at 0, so the view is horizontal until
     * setOrientation is called.
     */
    public int orientation;

    /**
     * cx and cy are already placed by onDraw; only the radius and paint depend on whether position
     * is the selected one.
     */
    public final void drawCircle(Canvas canvas, float cx, float cy, int position) {

        if (position == selectedPosition) {
            LogUtils.debug(TAG, "drawCircle: dx = " + cx + " mSelectedRadius = " + selectedRadius);
            canvas.drawCircle(cx, cy, selectedRadius, selectedFillPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, fillPaint);
        }
    }

    private static final String TAG = "CirclePageIndicator";

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CirclePageIndicatorStyle);

    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the constructor returns before reading resources, so the paints are
        // left unconfigured and all sizes stay 0.
        if (isInEditMode()) {
            return;
        }

        Resources res = getResources();

        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultFillSelectedColor = res.getColor(R.color.default_circle_indicator_selected_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultSpace = res.getDimension(R.dimen.default_circle_indicator_space);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final float defaultSelectedRadius = res.getDimension(R.dimen.default_circle_indicator_slected_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

        // Each getter below uses the attribute's position in this array as its index, from 0 for
        // centered up to 9 for strokeWidth, so changing the array order means changing every
        // index.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.centered, R.attr.fillColor, R.attr.fillSelectedColor, R.attr.pageColor,
                        R.attr.radius, R.attr.selected_radius, R.attr.snap, R.attr.space, R.attr.strokeColor, R.attr.strokeWidth}, defStyle, 0);

        boolean mCentered = a.getBoolean(0, defaultCentered);

        pageColorPaint.setStyle(Style.FILL);
        pageColorPaint.setColor(a.getColor(3, defaultPageColor));

        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(a.getColor(8, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(9, defaultStrokeWidth));

        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(a.getColor(1, defaultFillColor));

        selectedFillPaint.setStyle(Style.FILL);
        selectedFillPaint.setColor(a.getColor(2, defaultFillSelectedColor));

        space = a.getDimension(7, defaultSpace);
        radius = a.getDimension(4, defaultRadius);
        selectedRadius = a.getDimension(5, defaultSelectedRadius);
        boolean mSnap = a.getBoolean(6, defaultSnap);

        // Called after the last read, since a recycled TypedArray is handed back for reuse and
        // must not be read again.
        a.recycle();
    }

    /**
     * Unconstrained length is count - 1 steps of one diameter plus space, plus one selected
     * diameter and the left and right padding; with count 3, radius 4, space 10, selectedRadius 6
     * and no padding that is 2 * 18 + 12 = 48. AT_MOST caps it, EXACTLY replaces it, and the float
     * is rounded at the end.
     */
    public final int measureLong(int measureSpec) {
        float result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the width according the views count
            result = ((count - 1) * (space + radius * 2)) + getPaddingLeft() + getPaddingRight() + selectedRadius * 2;
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        LogUtils.debug(TAG, "measureLong: " + result);
        return Math.round(result);
    }

    /**
     * Cross-axis size is one selected diameter plus the top and bottom padding, cut to int by the
     * cast rather than rounded.
     */
    public final int measureShort(int measureSpec) {

        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the height
            result = (int) (2 * selectedRadius + getPaddingTop() + getPaddingBottom());
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public int getCount() {
        return count;
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pageColorPaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        int count = this.count;
        if (count <= 0) {
            return;
        }
        // A selection past the end is clamped in the field itself, so getSelectedPosition then
        // returns the clamped value; a negative selection matches no circle and every circle is
        // drawn unselected.
        if (selectedPosition >= count) {
            selectedPosition = count - 1;
        }

        // center is the cross-axis coordinate, start the position of the last circle
        float totalSize, center, start;
        if (orientation == HORIZONTAL) {
            totalSize = getWidth();
            center = selectedRadius + getPaddingTop();
            start = totalSize - selectedRadius - getPaddingRight();
        } else {
            totalSize = getHeight();
            center = selectedRadius + getPaddingLeft();
            start = totalSize - selectedRadius - getPaddingBottom();
        }

        LogUtils.debug(TAG, "onDraw: totalSize = " + totalSize + " start = " + start + " mRadius = " + radius + " mSpace = "
                + space);

        // Circles are placed backwards from start, one diameter plus space apart, so the group
        // lines up against the right (or bottom) edge: with width 100, no right padding,
        // selectedRadius 6, radius 4, space 10 and count 3, circles 2, 1 and 0 get centres 94, 76
        // and 58.
        for (int i = count - 1; i >= 0; i--) {
            if (orientation == HORIZONTAL) {
                drawCircle(canvas, start - (count - 1 - i) * (radius * 2 + space), center, i);
            } else {
                drawCircle(canvas, center, start - (count - 1 - i) * (radius * 2 + space), i);
            }
            LogUtils.debug(TAG, "onDraw: start = " + start);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The long axis follows orientation, so a vertical indicator swaps which measure spec each
        // helper receives.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureShort(widthMeasureSpec), measureLong(heightMeasureSpec));
        }
    }

    public void setCentered(boolean mCentered) {
        this.invalidate();
    }

    public void setCount(int count) {
        // Only a changed count triggers work; a new count changes the result of measureLong, so
        // the view is measured again.
        if (this.count != count) {
            this.count = count;
            requestLayout();
            invalidate();
        }
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setOrientation(int orientation) {
        // Any value other than 0 or 1 is rejected before the field changes.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
        this.orientation = orientation;
        requestLayout();
    }

    public void setPageColor(int pageColor) {
        pageColorPaint.setColor(pageColor);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * Set the current position of the indicators
     *
     */
    public void setSelection(int position) {
        // Only redraws, because the selection does not affect the measured size.
        if (selectedPosition != position) {
            selectedPosition = position;
            invalidate();
        }
    }

    public void setSnap(boolean snap) {
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

}
