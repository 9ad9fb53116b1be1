/*
 * Text view that centres its left compound drawable, the drawable padding and the text as one
 * group. Before the normal draw, it shifts the canvas horizontally by half of the free width.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvezo.ott.voice.view.BestvTextView;

public class DrawableCenterTextView extends BestvTextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet arrts) {
        super(context, arrts);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] array = getCompoundDrawables();
        if (array != null) {
            // Only the left drawable counts; without one the canvas is not shifted.
            Drawable drawable = array[0];
            if (drawable != null) {
                // Center the left drawable together with the text
                Paint textPaint = getPaint();
                String text = getText().toString();
                // Measures the whole text as one line, so the centring ignores wrapping.
                float textwidth = textPaint.measureText(text);
                float drawablewidth = drawable.getIntrinsicWidth();
                float distance = drawablewidth + getCompoundDrawablePadding() + textwidth;
                // Example: width 400, drawable 40, padding 10 and text 150 give a group 200 wide
                // and a shift of (400 - 200) / 2 = 100.
                canvas.translate((getWidth() - distance) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
