/*
 * Lays out timeline cells in one horizontally scrolling row. setFloor scans the floor's recommends
 * to set showTopDivider and showBottomDivider, and getItemTopAreaHeight turns those two flags into
 * the height reserved above the items. focusSearch first offers the move to
 * focusSearchInterceptor, then keeps left and right moves inside this row, shaking a
 * SimpleRecommendView cell when there is no neighbour. onFocusChange records the item that holds
 * focus in lastFocusView, and requestFocus sends focus back there when the row is entered again.
 * getChildDrawingOrder draws the focused item last, and onLayout places items by column, shifted
 * by scrollOffset.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import focus.FocusSearchInterceptor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.SimpleRecommendView;
import com.lanvezo.widget.cell.TimeLineItemView;

import app.countdown2.ShakeFocusUtil;
import design.DesignConstants;

public class TimeLineFloorView extends FloorScrollView {

    public TimeLineFloorView(Context context) {
        this(context, null);
    }

    public TimeLineFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TimeLineFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public int getStartOffset(Context context) {
        // Scales basePadding from a 1920-pixel-wide design to the real screen, multiplying before
        // dividing so integer division loses little; a basePadding of 96 on a 1280-wide screen
        // gives 96 * 1280 / 1920 = 64.
        int screenWidth = DisplayUtils.getScreenWidth(context);
        return DesignConstants.basePadding * screenWidth / 1920;
    }

    @Override
    public int calculateSpace(Context context) {
        // Cells are placed edge to edge with no gap between them.
        return 0;
    }

    @Override
    public View focusSearch(View focused, int direction) {

        {
            // An interceptor result wins over every rule below; only a null result lets this row
            // decide.
            FocusSearchInterceptor interceptor = focusSearchInterceptor;
            if (interceptor != null) {
                View view = interceptor.interceptFocusSearch(focused, this, direction);
                if (view != null) {
                    return view;
                }
            }
        }

        // Left and right are resolved only among this row's views. A null result means the edge
        // was reached, so focus stays on the focused view instead of leaving the row.
        if (direction == View.FOCUS_LEFT) {
            View view = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (view == null) {
                if (focused instanceof SimpleRecommendView) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                }
                return focused;

            } else {
                return view;
            }

        } else if(direction == View.FOCUS_RIGHT) {
            View view = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (view == null) {
                if (focused instanceof SimpleRecommendView) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                return focused;

            } else {
                return view;
            }
        }

        // Up, down and any other direction fall through to the parent's normal search.
        return super.focusSearch(focused, direction);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused item with the last drawing slot so it draws over its neighbours. With
        // childCount 5 and the focused item at index 1, i = 1 returns 4, i = 4 returns 1, and
        // every other i is returned unchanged.
        View focus = getFocusedChild();
        LogUtils.debug("TimeLineFloorView", "getChildDrawingOrder focus view = " + focus);
        if (focus != null && hasFocusedChild(focus)) {
            int indexOfChild = indexOfChild(focus);
            if (indexOfChild >= 0) {
                if (i == indexOfChild) {
                    i = childCount - 1;
                } else if (i == childCount - 1) {
                    i = indexOfChild;
                }
            }
        }
        return i;
    }

    @Override
    public int getItemTopAreaHeight() {
        if (getFloor() != null) {
            LogUtils.debug("TimeLineFloorView", "getItemTopAreaHeight floor = " + getFloor().getTitle()
                    + " isAllPlayTimeEmpty = " + showTopDivider + " isAllButtonHide = " + showBottomDivider);
        }
        // Both flags true gives no top area. Only showTopDivider gives px88, and every other case
        // gives px118. The width * 118 / 1920 figure is only logged and is never returned.
        if (showTopDivider && showBottomDivider) {
            return 0;
        } else {
            int itemTopAreaHeight;
            int width = DisplayUtils.getScreenWidth(getContext());
            if (showTopDivider && !showBottomDivider) {
                itemTopAreaHeight = getResources().getDimensionPixelSize(R.dimen.px88);
            } else {
                itemTopAreaHeight = getResources().getDimensionPixelSize(R.dimen.px118);
            }

            LogUtils.debug("TimeLineFloorView", "itemTopAreaHeight = " + itemTopAreaHeight
                    + " calculate itemTopAreaHeight = " + width * 118 / 1920);
            LogUtils.debug("TimeLineFloorView", "getItemTopAreaHeight itemTopAreaHeight = "
                    + itemTopAreaHeight);
            return itemTopAreaHeight;
        }
    }

    @Override
    public int getWidthPadding() {
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // Uses the same scaling as getStartOffset, so the row's side padding matches its start
        // offset.
        return DesignConstants.basePadding * screenWidth / 1920;
    }

    @Override
    public View createCellView() {
        return new TimeLineItemView(getContext());
    }

    /**
     * True only when itemView is a ViewGroup whose directly focused child itself holds focus;
     * focus held deeper down, or a non-group view, gives false.
     */
    public final boolean hasFocusedChild(View itemView) {
        if (itemView instanceof ViewGroup) {
            View childFocusView = ((ViewGroup) itemView).getFocusedChild();
            LogUtils.debug("TimeLineFloorView", "isViewHasFocused childFocusView = " + childFocusView);
            if (childFocusView != null) {
                return childFocusView.isFocused();
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Stores the enclosing TimeLineItemView rather than the inner view, which is the level
        // requestFocus restores. The listener is told about both gaining and losing focus.
        if (hasFocus && view.getParent() instanceof TimeLineItemView) {
            lastFocusView = (View) view.getParent();
        }
        if (onItemFocusListener != null) {
            onItemFocusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child's left edge is its column times cellWidth minus the scroll offset, and its
        // top is 0. With lp.left 3, cellWidth 400 and offset 600, the child starts at 600. When
        // the offset has reached the scroller's final X, the scroll state is set back to 0.
        int offset = scrollOffset;
        int finalX = scroller.getFinalX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();

            int childLeft = lp.left * cellSize.cellWidth - offset;
            child.layout(
                    childLeft, 0, childLeft + child.getMeasuredWidth(),
                    child.getMeasuredHeight()
            );
        }
        if (offset == finalX) {
            setScrollState(0);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        LogUtils.debug("TimeLineFloorView", "requestFocus");
        // Restores focus only if the remembered item is still a child of this row; otherwise the
        // normal search picks the target.
        if (lastFocusView != null && indexOfChild(lastFocusView) >= 0) {
            return lastFocusView.requestFocus(direction, previouslyFocusedRect);
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    @Override
    public void setFloor(Floor floor) {
        // Each recommend must have at least one item, because get(0) is called on it. With a null
        // floor, both flags keep their previous values while super still receives the null.
        if (floor != null) {
            // Stays true only if no recommend's first item yields a non-empty display time; the
            // loop stops at the first item that has one.
            boolean isAllPlayTimeEmpty = true;
            boolean isAllButtonHide = true;
            for (Recommend recommend : floor.getRecmds()) {
                RecommendItem item = recommend.getItems().get(0);
                String displayTime = TimeLineItemView.getDisplayTime(item);
                if (!TextUtils.isEmpty(displayTime)) {
                    isAllPlayTimeEmpty = false;
                    break;
                }
            }
            // Becomes false as soon as one recommend shows "watching" and its first item is a
            // schedule item.
            for (Recommend recommend : floor.getRecmds()) {
                RecommendItem item = recommend.getItems().get(0);
                if (recommend.showWatching() && TimeLineItemView.isScheduleItem(item)) {
                    isAllButtonHide = false;
                    break;
                }
            }
            showTopDivider = isAllPlayTimeEmpty;
            showBottomDivider = isAllButtonHide;
        }
        super.setFloor(floor);
    }
}
