/*
 * A FrameLayout that reads a floor title height attribute when constructed and reports it through
 * FloorFocusListener. Its only behaviour change is in focusSearch: a downward search that starts
 * from a child directly inside a FocusRelativeLayout goes to this layout's parent, with this
 * layout as the origin, so focus leaves the header as one block. Every other search, and every
 * other direction, takes the normal FrameLayout path.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import focus.FloorFocusListener;
import focus.FocusSearchInterceptor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 用于头部frameLayout
 */
public class DetailFullScreenHeaderFrameLayout extends FrameLayout implements FloorFocusListener {
    /**
     * Height in whole pixels, taken from the floor_title_height attribute; it stays 0 when the
     * attribute is absent.
     */
    public int floorTitleHeight = 0;

    public DetailFullScreenHeaderFrameLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public DetailFullScreenHeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DetailFullScreenHeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Every constructor calls this, including the one without attributes, which passes null so
     * only theme and default values apply.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.floor_title_height});
        if (ta != null) {
            // getDimension gives a float already converted to pixels for the current density;
            // rounding turns, for example, 47.6 into 48.
            floorTitleHeight = Math.round(ta.getDimension(0, 0));
            ta.recycle();
        }
    }

    /**
     * Logs each search, then redirects only the FOCUS_DOWN case; FOCUS_UP only adds logging and
     * falls through to the default search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        LogUtils.debug("DetailFullScreenHeaderFrameLayout_DEV1", "focusSearch focused=" + focused + ", direction=" + direction);
        if (direction == FOCUS_DOWN) {
            View focusedParent = (View) focused.getParent();
            LogUtils.debug("DetailFullScreenHeaderFrameLayout_DEV1", "focusSearch focusedParent=" + focusedParent);
            // Origin is this layout rather than the focused child, so the parent looks for the
            // next view below the whole header and not below the inner child.
            if (focusedParent != null && focusedParent instanceof FocusRelativeLayout) {
                if (getParent() != null) {
                    LogUtils.debug("DetailFullScreenHeaderFrameLayout_DEV1", "focusSearch getParent");
                    return getParent().focusSearch(this, direction);
                }
            }
        } else if (direction == FOCUS_UP) {
            LogUtils.debug("DetailFullScreenHeaderFrameLayout_DEV1", "focusSearch getParent focused =" + focused.getParent());
            if (focused instanceof ImageView) {
                LogUtils.debug("DetailFullScreenHeaderFrameLayout_DEV1", "focusSearch focused =");
            }
        }
        // Reached when the direction is not down, the focused view's parent is not a
        // FocusRelativeLayout, or this view is detached.
        return super.focusSearch(focused, direction);
    }

    @Override
    public int getFloorTitleHeight() {
        return floorTitleHeight;
    }

    public void setTitleImageHeight(int height) {

    }

    public void setPosition(int position) {

    }

    /**
     * No preferred first view is given, so callers of the listener get null from this header.
     */
    @Override
    public View getFirstFocusView() {
        return null;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor interceptor) {

    }
}
