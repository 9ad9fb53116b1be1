/*
 * Draws a row of count horizontal line segments and highlights the one at selectedPos with its own
 * stroke width and color. Sizes and colors come from XML attributes, with pixel defaults when an
 * attribute is absent. setIndicator and setSelectPos change the count and the selection at run
 * time.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;

public class LineIndicatorView extends View {
    /**
     * Used when the XML count attribute is absent.
     */
    private int defaultCount = 3;
    private int count;
    private Paint indicatorPaint;
    private int normalStrokeWidth;
    private int selectStrokeWidth;
    private float gapWidth;
    private float lineWidth;
    private int selectColor;
    private int normalColor;
    private int selectedPos;


    public LineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.LineIndicatorView);
        count = attrArray.getInteger(R.styleable.LineIndicatorView_count, defaultCount);
        selectedPos = attrArray.getInteger(R.styleable.LineIndicatorView_select_pos, 0);
        // The fallback values here are raw pixels, not dp.
        normalStrokeWidth = attrArray.getDimensionPixelSize(R.styleable.LineIndicatorView_normal_radius, 2);
        selectStrokeWidth = attrArray.getDimensionPixelSize(R.styleable.LineIndicatorView_select_radius, 3);
        gapWidth = attrArray.getDimensionPixelSize(R.styleable.LineIndicatorView_gapWidth, 24);
        lineWidth = attrArray.getDimensionPixelSize(R.styleable.LineIndicatorView_lineWidth, 40);
        selectColor = attrArray.getColor(R.styleable.LineIndicatorView_select_color, 0xFFFFFFFF);
        normalColor = attrArray.getColor(R.styleable.LineIndicatorView_normal_color, 0xFF000000);
        attrArray.recycle();
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // Round caps extend each line by half its stroke width past both ends.
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    public void setIndicator(int num, int select) {
        this.count = num;
        // The selection is applied after the count changes, so setSelectPos checks it against the
        // new count; an out-of-range select keeps the previous position.
        invalidate();
        // 回归到默认 selected
        setSelectPos(select);
    }

    private void setStrokeAndColor(float stroke, int color) {
        indicatorPaint.setStrokeWidth(stroke);
        indicatorPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float indicatorSpan = lineWidth + gapWidth;
        int pxTop = getPaddingTop();
        int pxLeft = getPaddingLeft();
        int pxRight = getPaddingRight();

        // Centers the lines vertically between the top and bottom padding. Example: a height of 20
        // with 4 pixels of padding on each side gives y = 4 + 12 / 2 = 10.
        float y_left = pxTop + (getHeight() - pxTop - getPaddingBottom()) / 2.0f;
        for (int i = 0; i < count; i++) {
            float startX = pxLeft + i * indicatorSpan;
            float endX = startX + lineWidth;
            if (i == selectedPos) {
                // The single paint is reset for each line, so the selected line's stroke and color
                // do not carry over to the next.
                setStrokeAndColor(selectStrokeWidth, selectColor);
            } else {
                setStrokeAndColor(normalStrokeWidth, normalColor);
            }
            canvas.drawLine(startX, y_left, endX, y_left,
                    indicatorPaint);

        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setIndicator(count, selectedPos);
    }

    public void setSelectPos(int pos) {
        // Positions at or past count are ignored; a negative value is stored and then highlights
        // no line.
        if (pos >= count) {
            return;
        }
        selectedPos = pos;
        invalidate();
    }

}
