/*
 * Stacks a title view above a non-scrolling floor grid in a vertical LinearLayout and presents the
 * pair as one floor cell. Binding, events, tab changes, position and most other floor calls are
 * forwarded to the inner floorView, while bindFloor also configures the title from the same Floor
 * data. Focus is routed both ways: the grid reports its focus searches back through
 * interceptFocusSearch and its item focus changes through onFocusChange, and this view passes both
 * on to the interceptor and item focus listener set on it. focusSearch decides where D-pad moves
 * from the title go, and getFocusedChild reports the focused grid cell rather than the grid
 * itself.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.countdown2.ShakeFocusUtil;
import app.event.EventManager;
import app.event.EventTarget;
import app.helper.DisplayUtil;
import app.recommend2.ExtraDataProvider;

import focus.FloorFocusListener;
import focus.FloorHolder;
import focus.FocusSearchInterceptor;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.floor.title.AdjustTitleView;

import cell.CellView;
import cell.FloorCell;
import cell.FloorContainer;
import cell.FloorPlayAware;
import cell.PositionListener;

import design.DesignConstants;

public class FloorViewWithTitle extends LinearLayout
        implements FloorHolder<Floor>, PositionListener, FloorCell, FloorFocusListener, FloorPlayAware, FloorContainer, EventTarget, FocusSearchInterceptor, View.OnFocusChangeListener {

    private static final String TAG = "FloorViewWithTitle";
    public final FloorView<Floor> floorView;
    public AdjustTitleView titleView;
    /**
     * Receives focus changes from the title and from every grid item, because both are wired to
     * onFocusChange in the constructor.
     */
    public OnFocusChangeListener itemFocusListener;
    /**
     * Read only inside bindFloor, so setTitleVisible must be called before binding for the flag to
     * take effect.
     */
    public boolean titleVisible;
    public final int screenWidth;
    /**
     * Consulted first for searches from the title and for every search the inner grid forwards
     * through interceptFocusSearch.
     */
    public FocusSearchInterceptor focusSearchInterceptor;

    public FloorViewWithTitle(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Clipping is turned off so focused cells that grow or cast effects can draw past this
        // view's bounds.
        setClipToPadding(false);
        setClipChildren(false);
        screenWidth = DisplayUtil.getScreenWidth(context);
        titleView = new AdjustTitleView(context);
        titleView.setOnFocusChangeListener(this);
        // Scales the horizontal title padding from a 3840-wide design to the real screen; on a
        // 1920-wide screen this is half of designUnit, and integer division drops any remainder.
        int pd = DesignConstants.designUnit * screenWidth / 3840;
        titleView.setPadding(pd, 0, pd, 0);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleView, lp);
        floorView = new UnScrollFloorView(context);
        // The grid sends its own focus searches back here, so the outer interceptor sees them
        // without being set on the grid directly.
        floorView.setFocusSearchInterceptor(this);
        // Item focus changes from the grid come back to onFocusChange and are forwarded to
        // itemFocusListener from there.
        floorView.setOnItemFocusListener(this);
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(floorView, lp);
    }

    /**
     * Clears a stale title image before rebinding, then sets the image height before
     * setTitleAndImage so the title lays out with the new height.
     */
    public void bindFloor(Floor floor) {
        titleView.clearImageIfChanged(floor.getTitleImg());
        floorView.setFloorBean(floor);
        titleView.setImageHeight(floor.getTitleImgHeight());
        titleView.setTitleAndImage(floor.getTitle(), floor.getTitleImg(), floor.getLink(), this.titleVisible);
    }

    @Override
    public void setSelectedState(boolean z) {
        floorView.setSelectedState(z);
    }

    @Override
    public void dispatch(int action, Object... params) {
        floorView.dispatch(action, params);
    }

    @Override
    public void onReset() {

    }

    @Override
    public View findFocus() {
        LogUtils.debug(TAG, "findFocus", new Object[0]);
        return super.findFocus();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View find = null;
        // Searches that start on the title are handled here; all other starting views use the
        // standard finder scoped to this view.
        if (focused == titleView) {
            if (focusSearchInterceptor != null) {
                find = focusSearchInterceptor.interceptFocusSearch(focused, this, direction);
                if (find != null) {
                    return find;
                }
            }

            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                // No horizontal neighbour for the title: shake it and keep focus
                ShakeFocusUtil.shakeFocus(titleView, direction == FOCUS_LEFT ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
                find = titleView;
            } else if (direction == FOCUS_DOWN) {
                // Moving down from the title enters the grid at its top-left cell; if that returns
                // null the search falls through to the parent.
                find = floorView.getLeftTopChildView();
            } else {
                // Moving up from the title searches from the title's focused rectangle within this
                // view, so only views inside this floor are candidates.
                Rect sourceRect = new Rect();
                titleView.getFocusedRect(sourceRect);
                find = FocusFinder.getInstance().findNextFocusFromRect(this, sourceRect, direction);
            }
        } else {
            find = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }
        LogUtils.debug(TAG, "focusSearch focused = " + focused + " direction = " + direction + " toFocus = " + find, new Object[0]);
        // A null result defers to the parent, letting focus leave this floor for a neighbouring
        // one.
        if (find != null) {
            return find;
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public View getFirstFocusView() {
        // Returns null when the title cannot take focus, so callers must then choose a grid cell
        // themselves.
        return titleView.isFocusable() ? titleView : null;
    }

    @Override
    public int getFloorViewIndex() {
        return indexOfChild(floorView);
    }

    @Override
    public void setEventManager(EventManager eventManager) {
        floorView.setEventManager(eventManager);
    }

    @Override
    public View interceptFocusSearch(View focused, ViewGroup ViewGroup, int direction) {
        // Only delegates; with no interceptor set, every search continues with the normal rules.
        return focusSearchInterceptor != null ? focusSearchInterceptor.interceptFocusSearch(focused, ViewGroup, direction) : null;
    }

    @Override
    public void onTabChanged(boolean isCurrentTab) {
        floorView.onTabChanged(isCurrentTab);
    }

    public FloorView<Floor> getFloorView() {
        return floorView;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    @Override
    public View getFocusedChild() {
        // Prefers the grid's focused cell over the grid itself, so callers see the actual item;
        // the title is returned only when it holds focus.
        if (floorView.getFocusedChild() != null) {
            return floorView.getFocusedChild();
        }
        return titleView.isFocused() ? titleView : super.getFocusedChild();
    }

    @Override
    public Floor getFloorBean() {
        return floorView.getFloorBean();
    }

    @Override
    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        floorView.setOnItemClickListener(onItemClickListener);
        // The same click listener serves grid items and the title, so it must tell them apart by
        // the view it receives.
        titleView.setOnClickListener(onItemClickListener);
    }

    /**
     * Scans the grid children in order and returns the first CellView whose show type equals the
     * argument, or null if none matches or the grid is empty.
     */
    public View findRecommendViewByShowType(final int focusRecommendCellType) {
        LogUtils.debug(TAG, "tryFindFirstRecommendViewFitTheShowType focusRecommendCellType = " + focusRecommendCellType + " count = " + floorView.getChildCount(), new Object[0]);
        int i = 0;
        View targetView = null;
        for (i = 0; i < floorView.getChildCount(); i++) {
            View childView = floorView.getChildAt(i);
            boolean isRecommend = (childView instanceof CellView);
            if (isRecommend) {
                LogUtils.debug(TAG, "tryFindFirstRecommendViewFitTheShowType index = " + i + " showType = " + ((CellView) childView).getShowType() + " childView = " + childView, new Object[0]);
            } else {
                LogUtils.debug(TAG, "tryFindFirstRecommendViewFitTheShowType index = " + i + " childView = " + childView, new Object[0]);
            }
            if (isRecommend && ((CellView) childView).getShowType() == focusRecommendCellType) {
                targetView = childView;
                break;
            }
        }
        LogUtils.debug(TAG, "tryFindFirstRecommendViewFitTheShowType targetView = " + targetView, new Object[0]);
        return targetView;
    }

    public void setRoundConner(boolean roundConner) {
        floorView.setRoundConner(roundConner);
    }

    @Override
    public void setOnItemFocusListener(OnFocusChangeListener onItemFocusListener) {
        // Stored here rather than passed to the grid, because the grid already reports to
        // onFocusChange, which forwards to this listener.
        itemFocusListener = onItemFocusListener;
    }

    @Override
    public void notifyPosition(int position) {
        floorView.notifyPosition(position);
    }


    /**
     * The first floor gets a smaller top gap above its title text; on a 1280-wide screen that is
     * 43*1280/1920 = 28 pixels against 65*1280/1920 = 43 for later floors.
     */
    public void setPosition(int position) {
        if (position == 0) {
            titleView.setTitleTextPaddingTop(43 * screenWidth / 1920);
        } else {
            titleView.setTitleTextPaddingTop(65 * screenWidth / 1920);
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        // The flag is passed on as the grid's stream-video switch, not as a scrolling switch.
        floorView.setStreamVideoEnabled(scrollEnabled);
    }

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
    }

    public View getView() {
        return this;
    }

    @Override
    public ViewGroup getFloorParent() {
        return this;
    }

    public void setForceHideFlowVideo(boolean forceHideFlowVideo) {
        floorView.setForceHideFlowVideo(forceHideFlowVideo);
    }

    public void setTitleImageHeight(int titleImageHeight) {
    }

    public void setJxDataInterface(ExtraDataProvider jxDataInterface) {
        floorView.setJxDataInterface(jxDataInterface);
    }

    @Override
    public int getFloorTitleHeight() {
        return titleView.getCurrentFloorTitleHeight();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Events are dropped while no listener is set.
        if (itemFocusListener != null) {
            itemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        LogUtils.debug(TAG, "requestChildFocus child = " + child + " focused = " + focused, new Object[0]);
        super.requestChildFocus(child, focused);
    }
}
