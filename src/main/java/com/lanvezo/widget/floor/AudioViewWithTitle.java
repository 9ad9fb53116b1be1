/*
 * Stacks a title view above one floor content view in a vertical column, choosing an
 * AudioScrollView for the AUDIO_RECOMMEND type and an AudioFollowView for any other type. setFloor
 * pushes one Floor into both children, while dispatch, the item click listener, the event manager
 * and the round corner flag are passed on to the content only. Both children report focus changes
 * here, to be relayed to onItemFocusListener, and the content's focus searches come back through
 * interceptFocusSearch to the outer interceptor. focusSearch handles moves that start on the title
 * itself. titleVisible is read only inside setFloor, so setTitleVisible has to come before
 * setFloor to take effect.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bb.FloorContent;
import focus.FloorFocusListener;
import focus.FloorHolder;
import focus.FocusSearchInterceptor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.floor.FloorCollectionType;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.floor.child.AudioFollowView;
import com.lanvezo.widget.floor.child.AudioScrollView;
import com.lanvezo.widget.floor.title.AdjustTitleView;

import app.recommend2.ExtraDataProvider;

import app.helper.DisplayUtil;

import app.event.EventManager;
import app.event.EventTarget;

import app.countdown2.ShakeFocusUtil;

import cell.FloorContainer;

import design.DesignConstants;

public class AudioViewWithTitle extends LinearLayout implements FloorHolder<Floor>, FloorFocusListener, FloorContainer, EventTarget, FocusSearchInterceptor, View.OnFocusChangeListener {
    public final FloorContent floorView;
    public final AdjustTitleView titleView;

    public final int screenWidth;

    public FocusSearchInterceptor focusSearchInterceptor;
    public OnFocusChangeListener onItemFocusListener;
    public boolean titleVisible;

    public AudioViewWithTitle(Context context, int type) {
        super(context);
        setOrientation(VERTICAL);
        setClipToPadding(false);
        setClipChildren(false);

        if (FloorCollectionType.AUDIO_RECOMMEND.getType() == type) {
            floorView = new AudioScrollView(context);
        } else {
            floorView = new AudioFollowView(context);
        }

        // Makes the content call interceptFocusSearch on this view; the outer interceptor is read
        // at each call, so it can be set or replaced at any time.
        floorView.setFocusSearchInterceptor(this);
        floorView.getView().setOnFocusChangeListener(this);

        screenWidth = DisplayUtil.getScreenWidth(context);

        View.inflate(context, R.layout.floor_title_layout, null).setPadding(
                screenWidth * DesignConstants.designWidth / 3840,
                0,
                screenWidth * DesignConstants.designWidth / 3840,
                0);

        titleView = new AdjustTitleView(context);
        titleView.setOnFocusChangeListener(this);
        // Side padding scales with the screen width as screenWidth * designWidth / 3840, equal on
        // left and right.
        titleView.setPadding(
                screenWidth * DesignConstants.designWidth / 3840,
                0,
                screenWidth * DesignConstants.designWidth / 3840,
                0);
        // The title is child 0 and the content child 1, which is the index getFloorViewIndex
        // reports; the content height comes from getViewNeedHeight at construction.
        addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(floorView.getView(), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, floorView.getViewNeedHeight()));
    }

    public void setFloor(Floor floor) {
        // A null floor or a null title image becomes an empty string, so clearImageIfChanged
        // always receives a non-null value.
        String imageUrl = "";
        if (floor != null && floor.getTitleImg() != null) {
            imageUrl = floor.getTitleImg();
        }
        titleView.clearImageIfChanged(imageUrl);
        floorView.setFloor(floor);
        // With a null floor the title falls back to height 0 and empty text, while the content
        // still receives the null.
        titleView.setImageHeight(floor != null ? floor.getTitleImgHeight() : 0);
        titleView.setTitleAndImage(
                floor != null ? floor.getTitle() : "",
                floor != null ? floor.getTitleImg() : "",
                floor != null ? floor.getLink() : "",
                titleVisible);
    }

    public void setTitleImageHeight(int imageHeight) {

    }

    @Override
    public void dispatch(int eventType, Object... values) {
        floorView.dispatch(eventType, values);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Moves from the title: the outer interceptor wins if it returns a view; left and right
        // keep focus on the title and shake it with the matching DPAD key code; down goes to the
        // content's left panel, falling back to FocusFinder from the title's focused rect; up
        // searches from that rect. Moves from any other view use the standard FocusFinder inside
        // this group.
        View result;
        if (focused == titleView) {
            if (focusSearchInterceptor != null) {
                result = focusSearchInterceptor.interceptFocusSearch(focused, this, direction);
                if (result != null) {
                    return result;
                }
            }
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                result = titleView;
                ShakeFocusUtil.shakeFocus(result , direction == View.FOCUS_LEFT ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
            } else {
                Rect focusRect = new Rect();
                titleView.getFocusedRect(focusRect);
                if (direction == View.FOCUS_DOWN) {
                    result = floorView.getLeftPanel();
                    if (result == null) {
                        result = FocusFinder.getInstance().findNextFocusFromRect(this, focusRect, direction);
                    }
                } else {
                    result = FocusFinder.getInstance().findNextFocusFromRect(this, focusRect, direction);
                }
            }
        } else {
            result = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }

        LogUtils.debug("audioScrollViewWithTitle", "focusSearch focused = " + focused + " direction = " + direction
                + " toFocus = " + result, new Object[0]);
        // A null result means nothing in this group fits, so the search is handed to the default
        // ViewGroup search, which asks the parent.
        if (result != null) {
            return result;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public int getFloorTitleHeight() {
        return titleView.getCurrentFloorTitleHeight();
    }

    @Override
    public Floor getFloorBean() {
        return floorView.getFloor();
    }

    @Override
    public View getFocusedChild() {
        // Prefers the focused view inside the content, one level below this group's direct
        // children, so callers see the item rather than its container; only after that the title
        // or the default focused child.
        if (floorView.getView().getFocusedChild() != null) {
            return floorView.getView().getFocusedChild();
        }

        View view;
        if (titleView.isFocused()) {
            view = titleView;
        } else {
            view = super.getFocusedChild();
        }
        return view;
    }

    @Override
    public View getFirstFocusView() {
        // Entry point for focus: the title when it is focusable, else the content's left panel,
        // else null.
        if (titleView.isFocusable()) {
            return titleView;
        }
        View view = floorView.getLeftPanel();
        if (view != null) {
            return view;
        }
        return null;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public View getView() {
        return this;
    }

    @Override
    public ViewGroup getFloorParent() {
        return this;
    }

    @Override
    public int getFloorViewIndex() {
        return indexOfChild(floorView.getView());
    }

    @Override
    public View interceptFocusSearch(View focused, ViewGroup parent, int direction) {
        // Called by the content during its own focus search; returning null lets the content
        // continue searching itself.
        if (focusSearchInterceptor != null) {
            return focusSearchInterceptor.interceptFocusSearch(focused, parent, direction);
        }
        return null;
    }

    @Override
    public void setOnItemFocusListener(OnFocusChangeListener onItemFocusListener) {
        this.onItemFocusListener = onItemFocusListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Shared by the title and the content view, so the listener receives whichever of those
        // two changed.
        if (onItemFocusListener != null) {
            onItemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void setOnItemClickListener(OnClickListener listener) {
        // One listener serves item clicks and title clicks, so it must tell them apart by the view
        // passed in.
        floorView.setOnItemClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    @Override
    public void setEventManager(EventManager eventManager) {
        floorView.setEventManager(eventManager);
    }

    public void setRoundConner(boolean roundConner) {
        floorView.setRoundConner(roundConner);
    }

    public void setJxDataInterface(ExtraDataProvider extraDataProvider) {

    }

    public void reset() {

    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public void setPosition(int intType) {
        // Position 0 gives a top text padding of 43/1920 of the screen width, any other value
        // 65/1920; on a 1920-pixel-wide screen that is 43 or 65 pixels, on 3840 pixels 86 or 130.
        if (intType == 0) {
            titleView.setTitleTextPaddingTop(screenWidth * 43 / 1920);
        } else {
            titleView.setTitleTextPaddingTop(screenWidth * 65 / 1920);
        }
    }
}
