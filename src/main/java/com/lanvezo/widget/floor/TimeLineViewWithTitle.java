/*
 * Stacks an AdjustTitleView above a TimeLineFloorView in a vertical layout and acts as their floor
 * holder. The row's focus-search interceptor and item focus listener are this view itself, which
 * passes both on to the focusSearchInterceptor and itemFocusListener set from outside. focusSearch
 * adds its own rules for moves that leave the title. bindFloor fills both children from one Floor
 * and reads titleVisible, so setTitleVisible must run before bindFloor to take effect.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import focus.FloorFocusListener;
import focus.FloorHolder;
import focus.FocusSearchInterceptor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.floor.title.AdjustTitleView;

import app.countdown2.ShakeFocusUtil;
import app.helper.DisplayUtil;
import app.recommend2.ExtraDataProvider;
import cell.FloorContainer;
import design.DesignConstants;

public class TimeLineViewWithTitle extends LinearLayout implements FloorHolder<Floor>,
        FloorFocusListener, FloorContainer, FocusSearchInterceptor, View.OnFocusChangeListener {

    public final TimeLineFloorView floorView;
    public final int screenWidth;
    public final AdjustTitleView titleView;

    public FocusSearchInterceptor focusSearchInterceptor;

    public OnFocusChangeListener itemFocusListener;

    /**
     * Read only by bindFloor.
     */
    public boolean titleVisible;
    public TimeLineViewWithTitle(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setClipToPadding(false);
        setClipChildren(false);

        floorView = new TimeLineFloorView(context);
        floorView.setFocusSearchInterceptor(this);
        floorView.setOnItemFocusListener(this);

        screenWidth = DisplayUtil.getScreenWidth(context);
        // Dividing by 3840 rather than 1920 gives half of basePadding scaled to the screen; on a
        // 1920-wide screen this is basePadding / 2.
        int leftPadding = DesignConstants.basePadding * screenWidth / 3840 ;

        View titleParent = inflate(context, R.layout.floor_title_layout, null);
        titleParent.setPadding(leftPadding, 0, leftPadding, 0);
        titleView = new AdjustTitleView(context);
        // The title's focus changes pass through onFocusChange to the same itemFocusListener as
        // the row's items.
        titleView.setOnFocusChangeListener(this);
        titleView.setPadding(leftPadding, 0, leftPadding, 0);
        // The title is added first, so it sits at index 0 above the row, and getFloorViewIndex
        // returns 1.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        addView(floorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }


    public void setJxDataInterface(ExtraDataProvider provider) {

    }

    /**
     * bean must be non-null. The old title image is cleared only when the new image differs, and
     * the image height is set before setTitleAndImage so the new title uses it.
     */
    public void bindFloor(Floor bean) {
        titleView.clearImageIfChanged(bean.getTitleImg());
        floorView.setFloor(bean);
        titleView.setImageHeight(bean.getTitleImgHeight());
        titleView.setTitleAndImage(bean.getTitle(), bean.getTitleImg(), bean.getLink(), titleVisible);

    }

    public void clearFloor() {
        // TimeLineFloorView.setFloor keeps its previous divider flags on null, so only the row's
        // data is cleared.
        floorView.setFloor(null);
        titleView.setTitleAndImage(null, null, null, false);
    }

    public void onRecycle() {

    }

    @Override
    public View focusSearch(View focused, int direction) {

        View retView = null;

        // Only moves that start from the title get custom rules. Any other focused view is
        // searched within this layout, falling back to super when nothing is found.
        if (focused == titleView) {
            FocusSearchInterceptor parentInterceptor = focusSearchInterceptor;
            if (parentInterceptor != null) {
                View view = parentInterceptor.interceptFocusSearch(focused, this, direction);
                if (view != null) {
                    return view;
                }
            }
            // Sideways moves from the title shake it and keep focus there.
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                ShakeFocusUtil.shakeFocus(titleView, direction == FOCUS_LEFT ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
                retView = titleView;
            } else if (direction == FOCUS_DOWN) {
                // Down goes to the row's first item. If the row is empty this is null, and the
                // search falls through to super.
                retView = floorView.getChildAt(0);
            } else {

                // Other directions search from the title's focused rectangle within this layout.
                Rect rect = new Rect();
                titleView.getFocusedRect(rect);
                retView = FocusFinder.getInstance().findNextFocusFromRect(this, rect, direction);
            }

        } else {
            retView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }

        LogUtils.debug("TimeLineViewWithTitle", "focusSearch focused = " + focused + " direction = " + direction
                + " toFocus = " + retView);

        if (retView != null) {
            return retView;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public int getFloorViewIndex() {
        return indexOfChild(floorView);
    }

    @Override
    public int getFloorTitleHeight() {
        return titleView.getCurrentFloorTitleHeight();
    }

    @Override
    public View getFirstFocusView() {
        // Returns the title only when it can take focus, otherwise null.
        if (titleView.isFocusable()) {
            return titleView;
        }
        return null;
    }

    public void setTitleImageHeight(int height) {

    }

    @Override
    public View getFocusedChild() {
        // Reports the row's focused item itself rather than the row view, then the title if it
        // holds focus, then the default.
        if (floorView.getFocusedChild() != null) {
            return floorView.getFocusedChild();
        } if (titleView.isFocused()){
            return titleView;
        } else {
            return super.getFocusedChild();
        }
    }

    @Override
    public Floor getFloorBean() {
        return floorView.getFloor();
    }

    @Override
    public ViewGroup getFloorParent() {
        return this;
    }

    public View getView() {
        return this;
    }

    @Override
    public View interceptFocusSearch(View view, ViewGroup parent, int direction) {
        FocusSearchInterceptor parentInterceptor = focusSearchInterceptor;
        if (parentInterceptor != null) {
            return parentInterceptor.interceptFocusSearch(view, parent, direction);
        }
        return null;
    }

    @Override
    public void setOnItemFocusListener(OnFocusChangeListener listener) {
        itemFocusListener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (itemFocusListener != null) {
            itemFocusListener.onFocusChange(view, hasFocus);
        }
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor interceptor) {
        focusSearchInterceptor = interceptor;
    }

    @Override
    public void setOnItemClickListener(OnClickListener listener) {
        floorView.setOnItemClickListener(listener);
        // Cells and the title share one click listener.
        titleView.setOnClickListener(listener);
    }

    public void setPosition(int pos) {
        // The first floor gets a title top padding of 43/1920 of the screen width and the others
        // 65/1920; on a 1280-wide screen that is 28 and 43 pixels after integer division.
        if (pos == 0) {
            titleView.setTitleTextPaddingTop(screenWidth * 43 / 1920);
        } else {
            titleView.setTitleTextPaddingTop(screenWidth * 65 / 1920);
        }
    }

    public void setTitleVisible(boolean show) {
        this.titleVisible = show;
    }


    public void setRoundConner(boolean roundConner) {
        floorView.setRoundConner(roundConner);
    }
}
