/*
 * Scrolling tab strip that scrolls the selected tab to the center and sends any incoming focus
 * request to that tab. selectTab stores selectedIndex, which is inherited, and centers the tab;
 * requestFocus then uses that index.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CenterFocusTabViewGroup extends CenterFocusScrollView {

    /**
     * Not written by this class; getFocusRect returns this same instance.
     */
    public Rect focusRect = new Rect();

    public CenterFocusTabViewGroup(Context context) {
        this(context, null);
    }

    public CenterFocusTabViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterFocusTabViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void selectTab(int index) {
        View curView = getChildAt(index);
        // The index is stored even when there is no child at that position; requestFocus checks
        // the range before using it.
        selectedIndex = index;
        if(curView != null) {
            centerChild(curView);
        }
    }

    public Rect getFocusRect() {
        return this.focusRect;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // A negative or out-of-range index falls back to the default focus handling.
        if(selectedIndex >= 0 && selectedIndex < getChildCount()) {
            View curView = getChildAt(selectedIndex);
            if(curView != null) {
                return curView.requestFocus();
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

}
