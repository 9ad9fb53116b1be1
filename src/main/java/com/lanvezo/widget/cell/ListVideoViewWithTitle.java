/*
 * A vertical floor that places an AdjustTitleView above a fixed-height ListVideoViewGroup. It
 * forwards dispatch, the event manager, the floor, click handling and auto-jump to the video
 * group. It also routes the video group's item focus and focus-search requests back out through
 * one shared listener and interceptor. Focus search from the title goes to the interceptor first.
 * Left and right shake the title and keep focus on it, down enters the video container, and other
 * directions search from the title's rect.
 */
package com.lanvezo.widget.cell;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import focus.FloorFocusListener;
import focus.FocusSearchInterceptor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.floor.title.AdjustTitleView;

import app.countdown2.ShakeFocusUtil;
import app.event.EventManager;
import app.event.EventTarget;
import app.helper.DisplayUtil;

import cell.FloorCell;
import cell.FloorContainer;

import design.DesignConstants;

public class ListVideoViewWithTitle extends LinearLayout implements FloorFocusListener, FocusSearchInterceptor, FloorContainer,
        EventTarget, View.OnFocusChangeListener, FloorCell {

    /**
     * Its item focus listener and focus-search interceptor point back to this view, so its events
     * reach whatever listener and interceptor are set here.
     */
    public final ListVideoViewGroup videoViewGroup;
    public final AdjustTitleView titleView;
    public boolean titleVisible;
    public View.OnFocusChangeListener itemFocusListener;
    public FocusSearchInterceptor focusSearchInterceptor;
    public final int screenWidth;

    public ListVideoViewWithTitle(Context context) {
        super(context);
        setOrientation(VERTICAL);

        videoViewGroup = new ListVideoViewGroup(context);
        videoViewGroup.setOnItemFocusListener(this);
        videoViewGroup.setFocusSearchInterceptor(this);

        screenWidth = DisplayUtil.getScreenWidth(context);
        // Integer arithmetic. For an even designUnit, itemHeight (used as the title's side
        // padding) equals the video group's side padding, because (d/2*w)/1920 equals d*w/3840.
        // For an odd designUnit, d/2 truncates first.
        int itemHeight = DesignConstants.designUnit * screenWidth/ 3840;
        int videoHeight = context.getResources().getDimensionPixelSize(R.dimen.px478);
        int padding = ((DesignConstants.designUnit / 2 * screenWidth) / 1920);

        videoViewGroup.setPadding(padding, 0, padding, 0);

        titleView = new AdjustTitleView(context);
        titleView.setOnFocusChangeListener(this);
        titleView.setPadding(itemHeight, 0, itemHeight, 0);
        // The title is added first so it sits above the video group; this puts the video group at
        // child index 1, which getFloorViewIndex reports.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(videoViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, videoHeight));
    }

    /**
     * Passes the titleVisible value stored by setTitleVisible, so that call has to come before
     * this one to take effect.
     */
    public void setTitleAndImage(String title, String titleImage, String titleText, Integer imageHeight) {
        titleView.setImageHeight(imageHeight);
        titleView.setTitleAndImage(title, titleImage, titleText, titleVisible);
    }

    public void setTitleImageHeight(int height) {

    }

    /**
     * The first floor gets a smaller top padding: 43 px against 65 px at 1920 wide, or 86 against
     * 130 at 3840.
     */
    public void setPosition(int position) {
        if(position == 0){
            titleView.setTitleTextPaddingTop((43 * screenWidth) / 1920);
        }else{
            titleView.setTitleTextPaddingTop((65 * screenWidth) / 1920);
        }
    }

    @Override
    public void dispatch(int type, Object... params) {
        videoViewGroup.dispatch(type, params);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View toFocus;
        if (focused == titleView) {
            if (focusSearchInterceptor != null) {
                View view = focusSearchInterceptor.interceptFocusSearch(focused, this, direction);
                if (view != null) {
                    return view;
                }
            }
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                int keyCode = direction == FOCUS_LEFT ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
                // Focus stays on the title and the title shakes in the pressed direction instead
                // of moving sideways.
                ShakeFocusUtil.shakeFocus(titleView, keyCode);
                toFocus = titleView;
            } else if (direction == FOCUS_DOWN) {
                toFocus = videoViewGroup.getVideoContainer();
            } else {
                // Starts the search from the title's focused rect and looks only within this
                // layout.
                Rect rect = new Rect();
                titleView.getFocusedRect(rect);
                toFocus = FocusFinder.getInstance().findNextFocusFromRect(this, rect, direction);
            }
        } else {
            toFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }
        LogUtils.debug("ListVideoViewWithTitle", "focusSearch focused = " + focused + " direction = " + direction + " toFocus = " + toFocus);
        return toFocus != null ? toFocus : super.focusSearch(focused, direction);
    }

    @Override
    public View getFirstFocusView() {
        // Returns null when the title cannot take focus.
        return titleView.isFocusable() ? titleView : null;
    }

    @Override
    public int getFloorTitleHeight() {
        return titleView.getCurrentFloorTitleHeight();
    }

    @Override
    public int getFloorViewIndex() {
        return indexOfChild(videoViewGroup);
    }

    @Override
    public View getFocusedChild() {
        if (videoViewGroup.getFocusedChild() != null) {
            return videoViewGroup.getFocusedChild();
        } else if (titleView.isFocused()) {
            return titleView;
        } else {
            return super.getFocusedChild();
        }
    }

    @Override
    public ViewGroup getFloorParent() {
        return this;
    }

    public ListVideoViewGroup getListVideoViewGroup() {
        return videoViewGroup;
    }

    @Override
    public View interceptFocusSearch(View focused, ViewGroup parent, int direction) {
        if (focusSearchInterceptor != null) {
            return focusSearchInterceptor.interceptFocusSearch(focused, parent, direction);
        }
        return null;
    }

    public void setAutoJumpEnabled(boolean enable) {
        videoViewGroup.setAutoJumpEnabled(enable);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemFocusListener != null) {
            itemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void setEventManager(EventManager mEventManager) {
        videoViewGroup.setEventManager(mEventManager);
    }

    public void setFloor(Floor floor) {
        // Only the video group keeps the floor; this view stores no copy.
        videoViewGroup.floor = floor;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        // The same listener handles clicks on video items and on the title.
        videoViewGroup.setItemClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    public void setOnItemFocusListener(OnFocusChangeListener listener) {
        itemFocusListener = listener;
    }

    /**
     * Only stored here; it is applied on the next setTitleAndImage call.
     */
    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }
}
