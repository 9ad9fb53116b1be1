/*
 * Lays out a scrolling list of floors for D-pad navigation: it decides where a floor or its
 * focused item should come to rest, tracks the selected floor, and keeps focus in step with
 * scrolling. Focus moves arrive through requestChildRectangleOnScreen, which records
 * selectedPosition and gets a centering or aligning delta from getChildRectangleScrollAmount and
 * computeScrollDelta. Jumps made from code go through scrollToPosition or smoothScrollToFloor.
 * Their CenterSmoothScroller reuses the title heights and cutOffNotShowFirstItem to place the
 * target, then requests focus on the selected floor. Held up or down keys turn on a quickScrolling
 * mode that focusSearch and getScrollState read. Every scroll state change goes to the adapter and
 * to ScrollAwareView children.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import app.helper.DisplayUtil;
import app.event.EventDispatcher;
import app.launcher.ui.FloorAdapter;

import focus.FloorFocusListener;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.ui.utils.UiUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.ScrollFloorView;
import com.lanvezo.widget.floor.title.AdjustTitleView;
import com.lanvezo.widget.leakback.FixedLayout;
import com.bumptech.glide.Glide;

import java.util.List;

import app.shine.view.ScrollAwareView;

public class TvRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    private static final String TAG = "TvRecyclerView";

    /**
     * Height of a floor's title strip in pixels. Scroll offsets subtract it so that the floor's
     * content, not its title, is what gets centered.
     */
    public int itemTitleHeight;
    /**
     * Extra title height for floor 0. A value above zero also turns on the trimming done in
     * cutOffNotShowFirstItem.
     */
    public int firstTitleExtra;
    /**
     * When true, focus moves center the focused item inside a floor instead of aligning the
     * floor's start edge. CenterSmoothScroller also checks this flag alone before computing a
     * centering offset.
     */
    public boolean centerFocus;
    /**
     * When true, the whole floor is centered rather than the item focused inside it. This takes
     * priority over the per-item centering of centerFocus.
     */
    public boolean centerFloorFocus;
    /**
     * Adapter position of the current floor. It is written by scrollToPosition,
     * smoothScrollToFloor and requestChildRectangleOnScreen, and read by focus search,
     * requestFocus and the quick-scroll key handling.
     */
    public int selectedPosition;
    /**
     * Set by dispatchKeyEvent while a D-pad key auto-repeats, and cleared on key up. While set,
     * getScrollState reports settling and focusSearch routes focus through the interceptor.
     */
    public boolean quickScrolling = false;
    public boolean logEnabled = true;
    /**
     * When false, and the first floor is showing at the top, a fully visible focused item in that
     * floor causes no scroll.
     */
    public boolean firstFloorNeedScroll = false;
    public QuickScrollListener quickScrollListener;
    public QuickFocusInterceptor quickFocusInterceptor;


    public UpAndDownListener upAndDownListener;
    /**
     * Time of the previous ACTION_DOWN. In this class it is read only to log the gap between key
     * presses.
     */
    public long lastKeyDownTime;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Descendants are offered focus first, and the list itself is made non-focusable below, so
        // a focus request always lands on a floor's item.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        setChildrenDrawingOrderEnabled(true);

        setWillNotDraw(true);

        setHasFixedSize(false);

        setOverScrollMode(OVER_SCROLL_NEVER);

        // Turning off child and padding clipping lets children draw outside their own bounds and
        // into the padding area.
        setClipChildren(false);

        setClipToPadding(false);

        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Smooth-scrolls so that floor position settles at the place CenterSmoothScroller computes. If
     * focus is true, the scroller focuses the selected floor when it stops.
     */
    public void smoothScrollToFloor(int position, boolean focus) {
        LogUtils.debug(TAG, "smoothScrollToPosition: floorPosition = " + position +
                " shouldFocus = " + focus + " selectedPosition = " + selectedPosition, new Object[0]);
        // A suppressed layout cannot run a smooth scroll, so the call is dropped and
        // selectedPosition is left unchanged.
        if (isLayoutSuppressed()) {
            LogUtils.debug(TAG, "Cannot smooth scroll without a LayoutManager set. " +
                    "Call setLayoutManager with a non-null argument.", new Object[0]);
            return;
        }
        if (getLayoutManager() == null) {
            LogUtils.debug(TAG, "Cannot smooth scroll without a LayoutManager set. " +
                    "Call setLayoutManager with a non-null argument.", new Object[0]);
            return;
        }
        // selectedPosition is set before the scroll starts, because the scroller's onStop hands
        // focus to whichever child sits at selectedPosition.
        selectedPosition = position;
        SmoothScroller smoothScroller = new CenterSmoothScroller(getContext(), focus);
        smoothScroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(smoothScroller);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setCenterFocus(boolean enable) {
        centerFocus = enable;
    }

    public void setCenterFloorFocus(boolean enable) {
        centerFloorFocus = enable;
    }

    /**
     * 第一个floor title 的高度
     */
    public void setFirstTitleExtra(int firstTitleExtra) {
        this.firstTitleExtra = firstTitleExtra;
    }

    /**
     * 设置floor 的 title 高度
     */
    public void setItemTitleHeight(int titleHeight) {
        this.itemTitleHeight = titleHeight;
    }

    @Override
    public void scrollToPosition(int position) {
        LogUtils.debug(TAG, "scrollToPosition: position = " + position, new Object[0]);
        selectedPosition = position;
        if(isLayoutSuppressed()){
            return;
        }
        // Stops any running fling or smooth scroll, so that it cannot move the list again after
        // this jump.
        stopScroll();
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            logDebug("Cannot scroll to position a LayoutManager set. " +
                    "Call setLayoutManager with a non-null argument.");
            return;
        }
        if (lm instanceof LinearLayoutManager) {
            int offset = 0;
            Adapter adapter = getAdapter();
            if (adapter instanceof FloorAdapter) {
                int titleHeight = 0;
                Floor floor = ((FloorAdapter) adapter).getFloor(position);

                // Column width is the view width split into col columns, less one gap. A column
                // count below 1 counts as 1, which avoids dividing by zero.
                int col = Math.max(floor.getCol(), 1);
                int gap = FloorView.getScaledGap(getContext());
                int colWidth = getWidth() / col - gap;
                List<Recommend> recmds = floor.getRecmds();
                String rowScaling = floor.getRowScaling();
                // 居中的计算
                if (!TextUtils.isEmpty(rowScaling) && recmds != null && !recmds.isEmpty()) {
                    // Each rowScaling entry is "w:h", read for as many rows as the first
                    // recommend's height. For example, width 1920, 4 columns and gap 20 give a
                    // colWidth of 460. With "16:9,16:9" and two rows, each row is 9*460/16 = 258,
                    // so itemsHeight = -20 + 2*(258+20) = 536. With height 1080 and title 60,
                    // offset = (1080-536)/2 - 60 = 212. An entry that is not two integers makes
                    // parseInt or the index throw, and a zero w divides by zero.
                    Recommend recommend = recmds.get(0);
                    String[] rowScalingArr = rowScaling.split(",");
                    int itemsHeight = -gap;
                    for (int i = 0; i < recommend.getHeight() && i < rowScalingArr.length; i++) {
                        String rowScal = rowScalingArr[i];
                        String[] rowScalArr = rowScal.split(":");
                        int w = Integer.parseInt(rowScalArr[0]);
                        int h = Integer.parseInt(rowScalArr[1]);
                        int height = h * colWidth / w;
                        itemsHeight += (height + gap);
                    }
                    titleHeight = this.itemTitleHeight;
                    int freeHeight = getHeight();
                    offset = (freeHeight - itemsHeight) / 2 - titleHeight;
                }
                // With floor 0 excluded, the floors above may not fill the offset gap. In that
                // case the offset shrinks so that they reach exactly to the top.
                offset = cutOffNotShowFirstItem(offset, 0, 0);
                logDebug("scrollToPositionL: offset = " + offset);
            }
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else {
            lm.scrollToPosition(position);
        }
        // A jump has no scroll-state callback of its own, so listeners are told by hand that the
        // list is idle (0 is SCROLL_STATE_IDLE).
        notifyScrollState(0);
        awakenScrollBars();
}

    @Override
    public void smoothScrollToPosition(int position) {
        smoothScrollToFloor(position, false);
    }

    @Override
    public void onScrollStateChanged(int state) {
        logDebug("onScrollStateChanged = " + state + " " + (computeVerticalScrollOffset()));
        notifyScrollState(state);
        TypeChangeCellViewGroup.setIsScrolling(state!=SCROLL_STATE_IDLE);
        if(!UiUtils.keepImageLoadingOnScroll(getContext())){
            if (state == SCROLL_STATE_IDLE) {
                Glide.with(getContext()).resumeRequests();
            } else  {
                Glide.with(getContext()).pauseRequests();
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
        super.addItemDecoration(decor, index);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View toFocus = null;
        boolean isQuickScrolling = quickScrolling;
        boolean shouldQuickScroll = false;
        // Quick scrolling is only possible when a floor exists in the direction of travel: down
        // below the last position, or up above position 0.
        if (direction == View.FOCUS_DOWN && selectedPosition < getAdapter().getItemCount() - 1 ||
                direction == View.FOCUS_UP && selectedPosition > 0) {
            shouldQuickScroll = true;
        }
        LogUtils.debug(TAG, "focusSearch: focused shouldFindSomeFocus = "
                + shouldQuickScroll, new Object[0]);

        if (shouldQuickScroll && getLayoutManager().canScrollVertically()) {
            if (direction == View.FOCUS_DOWN) {
                // Moving down from the last attached child, when it is the selected floor and
                // holds no further focusable item below the current one. Scrolling half the
                // measured height lays out the next floor so that the second search can find it.
                View lastView = getChildAt(getChildCount() - 1);
                int lastPos = getChildAdapterPosition(lastView);
                if (lastPos == selectedPosition && lastView instanceof ViewGroup) {
                    if (FocusFinder.getInstance().findNextFocus((ViewGroup) lastView, focused, direction) == null) {
                        scrollBy(0, getMeasuredHeight() / 2);
                        toFocus = super.focusSearch(focused, direction);
                        LogUtils.debug(TAG, "focusSearch FOCUS_DOWN: after scroll toFocus = " + toFocus, new Object[0]);
                    }
                }
            } else {
                // Same as the down case, mirrored for up: the first attached child must be the
                // selected floor, and the list scrolls back half its height.
                View firstView = getChildAt(0);
                int firstPos = getChildAdapterPosition(firstView);
                if (firstPos == selectedPosition && firstView instanceof ViewGroup) {
                    if (FocusFinder.getInstance().findNextFocus((ViewGroup) firstView, focused, direction) == null) {
                        scrollBy(0, -getMeasuredHeight() / 2);
                        toFocus = super.focusSearch(focused, direction);
                        LogUtils.debug(TAG, "focusSearch FOCUS_UP: after scroll toFocus = " + toFocus, new Object[0]);
                    }
                }
            }
        }

        if (toFocus != null) {
            return toFocus;
        }
        // The flag is reused here. From now on it means quick-scroll focus routing, which also
        // needs the interceptor and quickScrolling as it stood when the search began.
        shouldQuickScroll = false;
        if (hasQuickFocusInterceptor()
                && isQuickScrolling
                && (direction == FOCUS_UP && selectedPosition > 0 ||
                direction == FOCUS_DOWN && selectedPosition < getAdapter().getItemCount() - 1)) {
            shouldQuickScroll = true;
        }
        if (shouldQuickScroll) {
            if (quickFocusInterceptor != null) {
                toFocus = quickFocusInterceptor.interceptFocus(this, focused, direction);
            }
            if (toFocus == null) {
                toFocus = super.focusSearch(focused, direction);
            }
            // During quick scrolling focus goes straight into a floor. A ScrollFloorView hands it
            // to its playing child, and a FloorView to its first child. An empty FloorView keeps
            // focus on itself.
            if (toFocus instanceof ScrollFloorView && ((ScrollFloorView) toFocus).getChildCount() > 0) {
                LogUtils.debug(TAG, "focusSearch: focused toChild = " + toFocus, new Object[0]);
                ScrollFloorView toParent = (ScrollFloorView) toFocus;
                toFocus = toParent.getPlayingChildView();
            } else if (toFocus instanceof FloorView) {
                FloorView toParent = (FloorView) toFocus;
                if (toParent.getChildCount() > 0) {
                    LogUtils.debug(TAG, "focusSearch: focused toChild = " + toFocus, new Object[0]);
                    toFocus = toParent.getChildAt(0);
                }
            }
        } else {
            toFocus = super.focusSearch(focused, direction);
        }
        LogUtils.debug(TAG, "focusSearch: focused = " + focused + " toFocus = "
                + toFocus + " shouldQuickScroll = " + shouldQuickScroll, new Object[0]);
        return toFocus;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean targetFocus = false;
        int first = getFirstVisiblePosition();
        if (first < 0) {
            first = 0;
        }
        if (selectedPosition >= first && selectedPosition < first + getItemCount()) {
            // The range check uses the adapter's item count. An index past the attached children
            // makes getChildAt return null, and that case falls back to the default search.
            View childView = getChildAt(selectedPosition - first);
            LogUtils.debug(TAG, "requestFocus: childView = " + childView + " selectedPosition = " + selectedPosition + " getFirstVisiblePosition() = " + first, new Object[0]);
            if (childView != null) {
                // This reports true even when the child already has focus, so no second request is
                // made.
                targetFocus = true;
                if (!childView.isFocused()) {
                    childView.requestFocus();
                }
            } else {
                targetFocus = super.requestFocus(direction, previouslyFocusedRect);
            }
        } else {
            targetFocus = super.requestFocus(direction, previouslyFocusedRect);
        }
        logDebug("requestFocus: " + targetFocus);
        return targetFocus;
    }

    /**
     * Returns {dx, dy}. Each axis is computed only if the layout manager scrolls along it, and the
     * other stays 0. The first argument to computeScrollDelta is how far the rect's start lies
     * past the start padding. The second is how far its end overruns the far edge, positive when
     * it sticks out.
     */
    public int[] getChildRectangleScrollAmount(Rect rect, int padding, int bottomPadding) {
        int seekLeft = 0;
        int seekTop = 0;
        if (getLayoutManager().canScrollHorizontally()) {
            LogUtils.debug(TAG, "getChildRectangleOnScreenScrollAmount: right = " + rect.right
                    + " left = " + rect.left + " padding = " + getPaddingLeft(), new Object[0]);
            int right = rect.right + getPaddingRight() - getWidth();
            seekLeft = computeScrollDelta(rect.left - getPaddingLeft(), right, padding, bottomPadding);
        }


        if (getLayoutManager().canScrollVertically()) {
            LogUtils.debug(TAG, "getChildRectangleOnScreenScrollAmount: bottom = " + rect.bottom + " top = " + rect.top, new Object[0]);
            int bottom = rect.bottom + getPaddingBottom() - getHeight();
            seekTop = computeScrollDelta(rect.top - getPaddingTop(), bottom, padding, bottomPadding);
        }
        return new int[]{seekLeft, seekTop};
    }

    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    // 计算子项滚动到目标位置所需的距离
    public final int computeScrollDelta(int row, int col, int viewStart, int viewEnd) {
        int extras = 0;
        LogUtils.debug(TAG, "computeScrollOffset start = " +
                row + " end = " + col + " offsetStart = " + viewStart + " offsetEnd = " + viewEnd, new Object[0]);
        if (!centerFocus) {
            int start = row;
            int offsetStart = viewStart;
            extras = start - offsetStart;
        } else if (row >= 0) {
            int start = row;
            int offsetStart = viewStart;
            extras = start - offsetStart;
        } else if (col <= 0) {
            int top = row;
            if (top < 0) {
                int offsetStart = viewStart;
                int start = row;
               extras = start - offsetStart;
            } else if (row > 0 && (ViewCompat.canScrollVertically(this, -1)
                    || ViewCompat.canScrollHorizontally(this, -1))) {
                int start = row;
                int offsetStart = viewStart;
                if (start < offsetStart) {
                    extras = start - offsetStart;
                } else {
                    extras = offsetStart;
                }
            } else if (Math.abs(col) > 0 && (ViewCompat.canScrollVertically(this, 1)
                    || ViewCompat.canScrollHorizontally(this, 1))) {
                int bottom = Math.abs(col);
                int offsetEnd = viewEnd;
                if (bottom < offsetEnd) {
                    extras = offsetEnd - Math.abs(col);
                }
            }
        } else {
            extras = col + viewEnd;
        }
        return extras;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        if (child == null) {
            return false;
        }
        int position = getChildAdapterPosition(child);
        if (position >= 0) {
            selectedPosition = position;
        }
        logDebug("requestChildRectangleOnScreen: child = " + child + " position = " + selectedPosition);
        int padding = 0;
        Rect tempRect = new Rect();
        int bottomPadding = 0;
        int dx = 0;
        int dy = 0;

        getDecoratedBoundsWithMargins(child, tempRect);
        View firstVisibleChild = getChildAt(0);
        int firstChildPosition = getChildAdapterPosition(firstVisibleChild);
        // Position 0, or NO_POSITION, is treated as the first floor. If that floor is also
        // top-aligned with the list, a fully visible focused item in it needs no scroll.
        boolean isVideoPlayingInFloor = !firstFloorNeedScroll && firstChildPosition <= 0
                && isPlayingInFloor(firstVisibleChild);
        logDebug("requestChildRectangleOnScreen isFirstFloorNeedScroll = " + firstFloorNeedScroll
                + " firstChildPosition = " + firstChildPosition + " isVideoPlayingInFloor = " + isVideoPlayingInFloor);
        if(centerFocus || centerFloorFocus){
            // Per-item centering applies only when centerFloorFocus is off and the floor holds a
            // focused descendant. The title height is taken from the floor itself when it
            // implements FloorFocusListener.
            if(!centerFloorFocus && child instanceof ViewGroup && ((ViewGroup)child).getFocusedChild()!=null){
                // 需要做更加精确的居中
                if(child instanceof FloorFocusListener){
                    bottomPadding = ((FloorFocusListener) child).getFloorTitleHeight();
                }else{
                    bottomPadding = this.itemTitleHeight;
                }
                View focusChild = ((ViewGroup)child).getFocusedChild();
                logDebug("requestChildRectangleOnScreen focusChild = "+focusChild);
                // A FixedLayout is unwrapped by one level, so the rect is measured on the item
                // inside it. An AdjustTitleView item carries no title allowance.
                if(focusChild instanceof FixedLayout){
                    focusChild =((ViewGroup)focusChild).getFocusedChild();
                }
                if(focusChild instanceof AdjustTitleView){
                    bottomPadding = 0;
                }
                if(isVideoPlayingInFloor){
                    boolean isChildFullyDisplayed = DisplayUtil.isFullyDisplayed(focusChild);
                    if(isChildFullyDisplayed){
                        logDebug("requestChildRectangleOnScreen isChildFullyDisplayed = true");
                        return false;
                    }
                }
                logDebug("requestChildRectangleOnScreen isChildFullyDisplayed = false");
                // DisplayUtil.getOffsetRect gets the floor bounds, the focused item and the title
                // height. The rect it returns is what gets centered. padding is half the free
                // space left around that rect on the scrolling axis.
                Rect focuedchildRect = DisplayUtil.getOffsetRect(tempRect, focusChild, bottomPadding);
                LogUtils.debug(TAG, "requestChildRectangleOnScreen: calculateHeight focusChildRect = " + focuedchildRect.toShortString()
                        + " mTempRect = " + tempRect.toShortString() + " titleHeight = " + bottomPadding, new Object[0]);
                if (getLayoutManager().canScrollHorizontally()) {
                    int freeWidth = getFreeWidth();
                    int width = focuedchildRect.width();
                    padding = (freeWidth - width) / 2;
                } else {
                    int freeHeight = getFreeHeight();
                    int height = focuedchildRect.height();
                    padding = (freeHeight - height) / 2;
                }
                int[] delta = getChildRectangleScrollAmount(focuedchildRect, padding, padding);
                dx = delta[0];
                dy = delta[1];
                LogUtils.debug(TAG, "requestChildRectangleOnScreen: offsetStart = " + padding
                        + " offsetEnd = " + padding + " dy = " + dy, new Object[0]);

                // Clamps against the first floor. Its decorated top is 0 or negative once
                // scrolled, so dy never moves above it. For example, with the top at -150 a
                // computed dy of -400 becomes -150, and the last-floor clamp is then skipped.
                View firstChild = getChildAt(0);
                int firstPosition = getChildAdapterPosition(firstChild); ;
                boolean scrollToHead = false;

                // 第一个楼层的高度
                if (firstPosition == 0) {
                    Rect firstFloorRect = new Rect();
                    getDecoratedBoundsWithMargins(firstChild, firstFloorRect);
                    LogUtils.debug(TAG, "requestChildRectangleOnScreen firstFloorRect = " +
                            firstFloorRect.toShortString(), new Object[0]);
                    if (dy < firstFloorRect.top) {
                        scrollToHead = true;
                    }
                    dy = Math.max(dy, firstFloorRect.top);
                }

                // 最后一个楼层的高度
                View lastChild = getChildAt(getChildCount() - 1);
                int lastPosition = getChildAdapterPosition(lastChild);
                // Clamps against the last floor, so the list never scrolls past the last floor's
                // bottom. For example, a bottom of 1300 in a 1080-tall list allows at most 220. If
                // the focused floor is the last one and shorter than the list, its bottom is
                // pinned to the bottom edge.
                if (!scrollToHead && lastPosition == getAdapter().getItemCount() - 1) {
                    Rect lastFloorRect = new Rect();
                    getDecoratedBoundsWithMargins(lastChild, lastFloorRect);
                    LogUtils.debug(TAG, "requestChildRectangleOnScreen lastFloorRect = " +
                            lastFloorRect.toShortString(), new Object[0]);
                    LogUtils.debug(TAG, "requestChildRectangleOnScreen lastFloorRect.top = " +
                            lastFloorRect.top + " dy = " + dy, new Object[0]);
                    if (child == lastChild && lastFloorRect.height() < getHeight()) {
                        dy = lastFloorRect.bottom - getHeight();
                    } else {
                        dy = Math.min(dy, lastFloorRect.bottom - getHeight());
                    }
                }
            }else{
                // Centers the whole floor. On the vertical axis the title height is subtracted
                // from the free space before halving, which shifts the floor up by half the title.
                if (getLayoutManager().canScrollHorizontally()) {
                    int freeWidth = getFreeWidth();
                    int width = tempRect.width();
                    padding = (freeWidth - width) / 2;
                } else {
                    int freeHeight = getFreeHeight();
                    int height = tempRect.height();
                    bottomPadding = (getItemTitleHeight());
                    padding = (freeHeight - height - bottomPadding) / 2;
                }
                LogUtils.debug(TAG, "requestChildRectangleOnScreen: offsetStart calculateHeight after = " + padding, new Object[0]);
                int[] delta = getChildRectangleScrollAmount(tempRect, padding, padding);
                dx = delta[0];
                dy = delta[1];
            }
        }else{
             // With no centering, the offsets are zero, so the child's start edge lines up with
             // the start padding.
             int[] delta = getChildRectangleScrollAmount(tempRect, 0, 0);
             dx = delta[0];
             dy = delta[1];
        }
        LogUtils.debug(TAG, "requestChildRectangleOnScreen dx = " + dx + " dy = " + dy, new Object[0]);
        if (dx != 0 || dy != 0) {
            smoothScrollBy(dx, dy);
            return true;
        }
        // No scroll was needed, but a redraw is still posted so that a change in the focused item
        // shows.
        postInvalidate();
        return false;
    }

    /**
     * Whether the child is top-aligned with this list, as DisplayUtil decides. It feeds the
     * first-floor no-scroll check.
     */
    public final boolean isPlayingInFloor(View child) {
        return DisplayUtil.isTopAlignedWithParent(child, this);
    }

    public void setLogFlag(boolean logFlag) {
        logEnabled = logFlag;
    }

    /**
     * 不显示在第一项内的的偏移量
     */
    public int cutOffNotShowFirstItem(int firstOffset, int topSpace, int bottomPadding) {
        Adapter adapter = getAdapter();
        // The trimming is skipped without a first-floor title extra, a FloorAdapter, or a selected
        // floor past 0.
        if (firstTitleExtra <= 0 || !(adapter instanceof FloorAdapter)) {
            return firstOffset;
        }
        if (selectedPosition <= 0) {
            return firstOffset;
        }
        FloorAdapter floorAdapter = (FloorAdapter) adapter;
        int viewWidth = getFreeWidth();
        int endPos = getSelectedPosition();
        int offset = firstOffset - bottomPadding - topSpace;
        endPos = endPos - 1;

        LogUtils.debug(TAG, "cutTheOffNotShowFirstItem: aboveSpace before = " + offset, new Object[0]);
        for (int pos = endPos; pos >= 1; pos--) {
            Floor floor = floorAdapter.getFloor(pos);
            int floorHeight = FloorView.computeFloorHeight(viewWidth, floor, getContext());
            offset -= floorHeight + bottomPadding;
            if (offset <= 0) {
                break;
            }
        }
        LogUtils.debug(TAG, "cutTheOffNotShowFirstItem: aboveSpace after = " + offset, new Object[0]);
        if (offset > 0) {
            firstOffset = firstOffset - offset;
        }
        return firstOffset;
    }
    @Override
    public int getScrollState() {
        int scrollState = super.getScrollState();
        if (quickScrolling) {
            scrollState = SCROLL_STATE_SETTLING;
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    int childScrollState = ((RecyclerView) child).getScrollState();
                    if (childScrollState != SCROLL_STATE_IDLE) {
                        return childScrollState;
                    }
                } else if (child instanceof ScrollFloorView) {
                    int childScrollState = ((ScrollFloorView) child).getScrollState();
                    if (childScrollState != SCROLL_STATE_IDLE) {
                        return childScrollState;
                    }
                }
            }
        }
        return scrollState;
    }

    /**
     * A smooth scroller that puts the target floor at a computed offset instead of the nearest
     * edge. The offset starts at 0 and is set in onTargetFound, and calculateDtToFit adds it to
     * the start-aligned distance. A new instance is made for each smoothScrollToFloor call.
     */
    public class CenterSmoothScroller extends LinearSmoothScroller {
        public int offset;
        public boolean shouldFocus;
        public final Rect tempRect;

        public CenterSmoothScroller(Context context, boolean shouldFocus) {
            super(context);
            this.tempRect = new Rect();
            this.shouldFocus = shouldFocus;
        }

        @Override
        public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            state.getItemCount();
            if (getLayoutManager() != null && isCenterFocus(TvRecyclerView.this)) {
                getDecoratedBoundsWithMargins(targetView, this.tempRect);
                int titleHeight = 0;
                if (getChildAdapterPosition(targetView) != 0) {
                    if (getChildAdapterPosition(targetView) == 0) {
                        titleHeight = firstTitleExtra;
                    } else {
                        titleHeight = itemTitleHeight;
                    }
                    {
                        LogUtils.debug(TAG, "onTargetFound: mTempRect = " + tempRect.height()
                                + " titleHeight = " + titleHeight, new Object[0]);
                        int top = this.tempRect.top;
                        this.tempRect.top = top + titleHeight;
                        LogUtils.debug(TAG, "onTargetFound: mTempRect = " + tempRect.height(), new Object[0]);
                        int viewHeight;
                        int height;
                        if (getLayoutManager().canScrollHorizontally()) {
                            viewHeight = getFreeWidthOf(TvRecyclerView.this);
                            height = this.tempRect.width();
                        } else {
                            viewHeight = getFreeHeightOf(TvRecyclerView.this);
                            height = this.tempRect.height();
                        }
                        this.offset = (viewHeight - height) / 2;
                        this.offset -= titleHeight;
                        if (targetView instanceof ViewGroup && ((ViewGroup) targetView).getChildCount() > 0) {
                            ViewGroup targetParent = (ViewGroup) targetView;
                            View selectedView = targetParent.getFocusedChild();
                            if (selectedView == null) {
                                selectedView = targetParent.getChildAt(0);
                            }
                            if (selectedView != null) {
                                Rect focusRect = new Rect(selectedView.getLeft(), selectedView.getTop(), selectedView.getRight(), selectedView.getBottom());
                                LogUtils.debug(TAG, "onTargetFound: " + this.tempRect.height() + " - " + focusRect.top + " - " + focusRect.bottom + " = ", new Object[0]);
                                int correctOffset = (this.tempRect.height() - focusRect.top - focusRect.bottom) / 2;
                                LogUtils.debug(TAG, "onTargetFound: correctOffset = " + correctOffset, new Object[0]);
                                this.offset = this.offset + correctOffset;
                            }
                        }
                        LogUtils.debug(TAG, "onTargetFound: before cut mOffset = " + offset, new Object[0]);
                        offset = cutOffNotShowFirstItem(offset, 0, 0);
                        LogUtils.debug(TAG, "onTargetFound: after cut mOffset = " + offset, new Object[0]);
                    }
                } else {
                    this.offset = 0;
                }
            }
            // calculateDyToMakeVisible calls the overridden calculateDtToFit, so the result
            // already includes the offset. The action needs the negated values.
            final int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
            final int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
            final int distance = (int) Math.sqrt(dx * dx + dy * dy);
            final int time = calculateTimeForDeceleration(distance);
            LogUtils.debug(TAG, "onTargetFound: dy = " + dy + " targetPosition " + getTargetPosition(), new Object[0]);
            if (time > 0) {
                action.update(-dx, -dy, time, this.mDecelerateInterpolator);
            }
        }

        @Override
        public void updateActionForInterimTarget(Action action) {
            if (getAdapter() instanceof FloorAdapter) {
                FloorAdapter adapter = (FloorAdapter) getAdapter();
                int first = getFirstVisiblePosition();
                int targetPos = getTargetPosition();
                int direction = targetPos > first ? 1 : -1;
                Rect rect = new Rect();
                View firstChild = getChildAt(0);
                getDecoratedBoundsWithMargins(firstChild, rect);
                int fDy = 0;
                int pos;
                int freeWidthOfChild = getFreeWidthOf(TvRecyclerView.this);
                fDy = rect.top;

                pos = first;
                do {
                    pos = pos + direction;
                    Floor floor = adapter.getFloor(pos);
                    int space = 0;
                    space = FloorView.computeFloorHeight(freeWidthOfChild, floor, getContext());
                    int logic = 0;
                    if (pos == 0) {
                        logic = getFirstTitleExtra(TvRecyclerView.this);
                    } else {
                        logic = space + readItemTitleHeight(TvRecyclerView.this);
                    }
                    fDy = fDy + (logic) * (direction);
                } while (pos != targetPos);
                int my = 0;
                int speed = 0;
                int mdy = fDy;
                {
                    my = 0;
                    int mx = my;
                    this.mInterimTargetDx = mx;
                    this.mInterimTargetDy = mdy;
                    LogUtils.debug(TAG, "updateActionForInterimTarget: mInterimTargetDy = " + this.mInterimTargetDy, new Object[0]);
                    speed = calculateTimeForScrolling(mdy);
                    action.update(mx, mdy, speed, this.mDecelerateInterpolator);
                }
            } else {
                super.updateActionForInterimTarget(action);
            }
        }

        @Override
        public int calculateTimeForScrolling(int dy) {
            // 根据分辨率来属性速度
            int distance = Math.abs(dy);
            float densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
            int time = (int) Math.ceil(distance * (11.0F / densityDpi));
            float normalSpeed = calculateSpeedPerPixel(getResources().getDisplayMetrics());
            LogUtils.debug(TAG, "calculateTimeForScrolling: normal speed = "
                    + normalSpeed + " nomal time = " + super.calculateTimeForScrolling(dy) + " my time = " + time, new Object[0]);
            return time;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return boxStart - viewStart + this.offset;
        }

        @Override
        public void onStop() {
            super.onStop();
            LogUtils.debug(TAG, "onStop: shouldFocus = " + shouldFocus, new Object[0]);
            if (shouldFocus) {
                requestFocus();
                shouldFocus = false;
            }
        }
    }

    /**
     * Tells the adapter, when it is an EventDispatcher, by sending event 3001 with the state. Each
     * attached ScrollAwareView child is then told as well.
     */
    public final void notifyScrollState(int state) {
        Adapter adapter = getAdapter();
        if (adapter instanceof EventDispatcher) {
            ((EventDispatcher) adapter).dispatch(3001, state);
        }
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof ScrollAwareView) {
                ((ScrollAwareView) child).onScrollStateChanged(this, state);
            }
        }
    }

    /**
     * Static accessors used by CenterSmoothScroller to read this list's fields and free sizes.
     */
    public static boolean isCenterFocus(TvRecyclerView target) {
        return target.centerFocus;
    }

    public static int getFirstTitleExtra(TvRecyclerView target) {
        return target.firstTitleExtra;
    }

    public static int readItemTitleHeight(TvRecyclerView target) {
        return target.itemTitleHeight;
    }

    public static int getFreeWidthOf(TvRecyclerView target) {
        return target.getFreeWidth();
    }

    public static int getFreeHeightOf(TvRecyclerView target) {
        return target.getFreeHeight();
    }

    public View superFocusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    public int getItemTitleHeight() {
        return itemTitleHeight;
    }

    public int getItemCount() {
        if (getAdapter() != null) {
            return getAdapter().getItemCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 when there are no children. Otherwise it returns the first child's adapter
     * position, which can be NO_POSITION (-1) while an item is being removed.
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() == 0) {
            return 0;
        }
        View firstChild = getChildAt(0);
        return getChildAdapterPosition(firstChild);
    }

    public int getLastVisiblePosition() {
        if (getChildCount() == 0) {
            return 0;
        }
        View lastChild = getChildAt(getChildCount() - 1);
        return getChildAdapterPosition(lastChild);
    }

    public boolean superRequestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setQuickScrollListener(QuickScrollListener quickScrollListener) {
        this.quickScrollListener = quickScrollListener;
    }

    public void setQuickFocusInterceptor(QuickFocusInterceptor quickFocusInterceptor) {
        this.quickFocusInterceptor = quickFocusInterceptor;
    }

    public void setIsFirstFloorNeedScroll(boolean isFirstFloorNeedScroll) {
        firstFloorNeedScroll = isFirstFloorNeedScroll;
    }

    public final boolean hasQuickFocusInterceptor() {
        return quickFocusInterceptor != null;
    }

    @Override
    public void setRecyclerListener(RecyclerListener enableFlag) {
        super.setRecyclerListener(enableFlag);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long duration = System.currentTimeMillis() - lastKeyDownTime;
            LogUtils.debug(TAG, "dispatchKeyEvent: action down repeat count = " + event.getRepeatCount()
                    + " duration = " + duration, new Object[0]);

            if(upAndDownListener!=null){
                upAndDownListener.dispatchKeyEvent(event);
            }

            lastKeyDownTime = System.currentTimeMillis();
            if (event.getRepeatCount() >= 3 && hasQuickFocusInterceptor()) {
                int selectedPos = getSelectedPosition();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (getAdapter() == null || selectedPos + 1 >= getAdapter().getItemCount()) {
                        stopQuickScroll();
                    } else {
                        logDebug("dispatchKeyEvent: action down quick scroll down");
                        if (!quickScrolling) {
                            quickScrolling = true;
                            if (quickScrollListener != null) {
                                quickScrollListener.onQuickScrollStart();
                            }
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (selectedPos - 1 < 0) {
                        stopQuickScroll();
                    } else {
                        logDebug("dispatchKeyEvent: action down quick scroll up");
                        if (!quickScrolling) {
                            quickScrolling = true;
                            if (quickScrollListener != null) {
                                quickScrollListener.onQuickScrollStart();
                            }
                        }
                    }
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            LogUtils.debug(TAG, "dispatchKeyEvent: action up quick scroll isQuickScrolling = " + quickScrolling, new Object[0]);
            if(upAndDownListener!=null){
                upAndDownListener.dispatchKeyEvent(event);
            }
            if (hasQuickFocusInterceptor()) {
                stopQuickScroll();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only clears the flag. No listener is told that quick scrolling ended.
     */
    public final void stopQuickScroll() {
        if (quickScrolling) {
            quickScrolling = false;
        }
    }

    public final void logDebug(String errorMessage) {
        if (logEnabled) {
            LogUtils.debug(TAG, errorMessage, new Object[0]);
        }
    }

    /**
     * Lets the owner choose the focus target while quick scrolling. Returning null falls back to
     * the default search.
     */
    public interface QuickFocusInterceptor {
        View interceptFocus(ViewGroup viewParent, View focused, int direction);
    }
    public interface UpAndDownListener {
        void dispatchKeyEvent(KeyEvent event);
    }

    public void setUpAndDownListener(UpAndDownListener upAndDownListener) {
        this.upAndDownListener = upAndDownListener;
    }

    public interface QuickScrollListener {
        void onQuickScrollStart();
    }
}
