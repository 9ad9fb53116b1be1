/*
 * Relative layout that, while focusDraw is set, paints focusDrawable around its own bounds,
 * extended by px4 pixels on each side. The layout's own drawing goes on top of it. setIsFocusDraw
 * redraws straight away. setFocusDrawable only stores the drawable, so a new one shows on the next
 * redraw.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

public class FocusRelativeLayout extends RelativeLayout {
    public boolean focusDraw = false;
    public Drawable focusDrawable;
    public Rect drawingRect;

    public FocusRelativeLayout(Context context) {
        this(context, null);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        init(context);
    }

    public final void init(Context context) {
        // Layouts skip onDraw by default; this turns drawing on so the focus drawable can be
        // painted.
        setWillNotDraw(false);
        drawingRect = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (focusDraw && focusDrawable!=null) {
            // The drawing rect includes the scroll offset, so the frame follows the visible area.
            super.getDrawingRect(drawingRect);
            int focusDrawablePadding = (int) getResources().getDimension(R.dimen.px4);
            // Drawn before super.onDraw, so the layout's own drawing and its children appear above
            // the frame.
            focusDrawable.setBounds(drawingRect.left - focusDrawablePadding, drawingRect.top - focusDrawablePadding, drawingRect.right + focusDrawablePadding, drawingRect.bottom + focusDrawablePadding);
            focusDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setFocusDrawable(Drawable drawable) {
        focusDrawable = drawable;
    }

    /**
     * Redraws at once so turning the frame on or off shows without waiting for another change.
     */
    public void setIsFocusDraw(boolean isFocusDraw) {
        focusDraw = isFocusDraw;
        invalidate();
    }
}
