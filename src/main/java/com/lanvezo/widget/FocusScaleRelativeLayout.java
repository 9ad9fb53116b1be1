/*
 * Scales a RelativeLayout up while it holds focus and back down when it loses focus.
 * onFocusChanged forwards the focus flag to applyFocusScale, which calls zoomIn or zoomOut on a
 * FocusScaleHelper bound to this view.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.helper.FocusScaleHelper;

public class FocusScaleRelativeLayout extends RelativeLayout {
    /**
     * Created with this view during construction, so the helper always acts on this layout.
     */
    public FocusScaleHelper focusScaler = new FocusScaleHelper(this);

    public FocusScaleRelativeLayout(Context context){
        this(context, null);
    }

    public FocusScaleRelativeLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public FocusScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public void applyFocusScale(boolean isFullScaleEffect){
        if(isFullScaleEffect){
            focusScaler.zoomIn();
        } else {
            focusScaler.zoomOut();
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        applyFocusScale(focused);
    }

}
