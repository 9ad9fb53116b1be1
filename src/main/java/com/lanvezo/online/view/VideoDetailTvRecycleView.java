/*
 * A TV RecyclerView for the detail page that takes over D-pad up/down focus moves and the
 * scrolling used to bring a focused child into view. dispatchKeyEvent consumes a move that finds
 * no target, and focusSearch scrolls half a screen when moving down from the last item while
 * content is still hidden. requestChildRectangleOnScreen treats three cases apart: the full-screen
 * header, a row focused while the header sits unscrolled at the top, and later focus on that same
 * recorded row. The isFullScreenHeader flag and the recorded secondFocusedPosition and
 * secondFocusedMinTop tie these paths together.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.TvRecyclerView;

public class VideoDetailTvRecycleView extends TvRecyclerView {

    /**
     * Set through setIsFullScreenHeader; the header-specific scroll rules apply only while it is
     * true.
     */
    public boolean isFullScreenHeader = false;
    /**
     * Adapter position of the child that took focus while the header was unscrolled at the top; it
     * stays -1 until that happens.
     */
    public int secondFocusedPosition = -1;
    /**
     * Smallest top, in pixels, allowed for the recorded child when focus returns to it. It is
     * derived from the bottoms of the first two children.
     */
    public int secondFocusedMinTop = 0;

    /**
     * Keeps only the most recently added listener, so a manual scroll can report its state to it.
     */
    public RecyclerView.OnScrollListener scrollListener;

    public VideoDetailTvRecycleView(Context context) {
        super(context);
    }

    public VideoDetailTvRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailTvRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down of DPAD_UP or DPAD_DOWN is examined; every other event goes straight to
        // the parent.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            View viewFoucsed = getFocusedChild();
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                View focusedView = getDeepestFocusedChild();
                LogUtils.debug("VideoDetailRecycleView_WANCG1","dispatchKeyEvent keyCode="+event.getAction()+", focusedView="+focusedView+", getFocusedChild="+viewFoucsed);
                View newFocusedView = null;
                try {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // At the last item going down, or at the very top going up, the candidate
                        // is the current view. Being non-null, it skips the consume branch below
                        // and leaves the key to the parent.
                        if (!isLastItemFocused()) {
                            // When the header frame holds focus, the search starts from the header
                            // itself rather than its focused descendant, so the next view below
                            // the whole header is found.
                            if (viewFoucsed == null
                                    || !(viewFoucsed instanceof DetailFullScreenHeaderFrameLayout)) {
                                newFocusedView = FocusFinder.getInstance().findNextFocus(this,
                                        focusedView, View.FOCUS_DOWN);
                            } else {
                                newFocusedView = FocusFinder.getInstance().findNextFocus(this,
                                        viewFoucsed, View.FOCUS_DOWN);
                            }
                        } else {
                            newFocusedView = focusedView;
                        }
                    } else if (!isAtTop()) {
                        newFocusedView = FocusFinder.getInstance().findNextFocus(this,
                                focusedView, View.FOCUS_UP);
                    } else {
                        newFocusedView = focusedView;
                    }
                } catch(Exception e) {

                }
                LogUtils.debug("VideoDetailRecycleView_WANCG1","findNextFocus keyCode="+keyCode+", focusedView="+focusedView+", nextFocusView="+newFocusedView);
                // With no candidate, and with neither the header nor the recorded row holding
                // focus, the key is consumed. Focus is also requested again on the current view,
                // so it does not move.
                if (newFocusedView == null && !(viewFoucsed instanceof DetailFullScreenHeaderFrameLayout)
                        && !(isFullScreenHeader && secondFocusedPosition != -1 && secondFocusedPosition == getChildAdapterPosition(viewFoucsed))) {
                    LogUtils.debug("VideoDetailRecycleView_WANCG1","focusedView.requestFocus() focusedView="+focusedView);
                    if (focusedView != null) {
                        focusedView.requestFocus();
                    }
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Walks getFocusedChild downward until it reaches a view that itself has focus. It returns
     * null if the chain ends at an unfocused non-group view.
     */
    private View getDeepestFocusedChild() {
        View v = getFocusedChild();
        while(v != null) {
            if(v.isFocused()) {
                return v;
            } else if(v instanceof ViewGroup){
                v = ((ViewGroup)v).getFocusedChild();
            } else {
                v = null;
            }
        }
        return v;
    }

    public void setIsFullScreenHeader(boolean isFullScreenHeader) {
        this.isFullScreenHeader = isFullScreenHeader;
    }

    /**
     * A view counts as covered when it is null or when its visible rect is smaller than its
     * measured size on either axis; for example, a 300 px tall view with 200 px visible is
     * covered.
     */
    public final boolean isCovered(View view) {
       if (view == null) {
           return true;
       }
       Rect rect = new Rect();
        return !(view.getGlobalVisibleRect(rect)
                   && rect.width() >= view.getMeasuredWidth()
                   && rect.height() >= view.getMeasuredHeight());
    }

    /**
     * True only when the focused child is at adapter position 0 and the list cannot scroll any
     * further up.
     */
    public final boolean isAtTop() {
        View view = getFocusedChild();
        if (view == null) {
            return false;
        }
        int pos = getChildAdapterPosition(view);
        boolean bCanScrollVertically = canScrollVertically(-1);
        if (pos == 0 && !bCanScrollVertically) {
            return true;
        }
        return false;
    }

    /**
     * A scroll is wanted only with two or more items, and only when some items have no laid-out
     * child or the first or last visible one is partly hidden. For example, five items with four
     * children returns true.
     */
    public final boolean shouldScrollToCover() {
        int viewCount = getChildCount();
        int count = getAdapter().getItemCount();
        LogUtils.debug("VideoDetailRecycleView_WANCG1", "viewCount = " + viewCount + ", count =" + count + ", getFirstVisiblePosition=" + getFirstVisiblePosition() + ", getLastVisiblePosition=" + getLastVisiblePosition());
        View firstView = getLayoutManager().findViewByPosition(getFirstVisiblePosition());
        View lastView = getLayoutManager().findViewByPosition(getLastVisiblePosition());
        LogUtils.debug("VideoDetailRecycleView_WANCG1","viewCount >= count "+(viewCount >= count)+", isCover(firstView)="+isCovered(firstView)+", isCover(lastView)="+isCovered(lastView));
        if (count <=1) {
            return false;
        }

        return viewCount < count
                    || isCovered(firstView)
                    || isCovered(lastView);
    }

    public final boolean isLastItemFocused() {
        LogUtils.debug("VideoDetailRecycleView_WANCG1","isRVLastItem");
        View v = getFocusedChild();
        LogUtils.debug("VideoDetailRecycleView_WANCG1","isRVLastItem v="+v);
        if (v == null) {
            return false;
        }
        LogUtils.debug("VideoDetailRecycleView_WANCG1","isRVLastItem focused="+v);
        int pos = getChildAdapterPosition(v);
        LogUtils.debug("VideoDetailRecycleView_WANCG1","isRVLastItem pos="+pos);
        LogUtils.debug("VideoDetailRecycleView_WANCG1","isRVLastItem getAdapter().getItemCount()="+getAdapter().getItemCount());
        // True when the focused child sits at the last index; for example, position 7 of 8 items.
        return pos >= getAdapter().getItemCount() - 1;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View toFocus = null;
        View focusedView = getFocusedChild();
        LogUtils.debug("VideoDetailRecycleView_WANCG1","focused="+focused+", FocusedChild="+focusedView);
        // When the header holds focus, moving down uses superFocusSearch instead of the last-item
        // handling below.
        if(direction == View.FOCUS_DOWN && focusedView instanceof DetailFullScreenHeaderFrameLayout) {
            toFocus = superFocusSearch(focused, direction);
        } else if (direction == View.FOCUS_DOWN && canScrollVertically(1)
                    && isLastItemFocused()) {
            View view = getLayoutManager().findViewByPosition(getLastVisiblePosition());
            // If the last visible child is fully shown, focus stays where it is. Otherwise the
            // list jumps half its height, such as 540 px for a height of 1080, and searches again
            // so the newly shown content can take focus.
            if (view != null && !isCovered(view)) {
                toFocus = focused;
            } else {
                scrollBy(0, getMeasuredHeight() / 2);
                toFocus = super.focusSearch(focused, direction);
                LogUtils.debug("VideoDetailRecycleView_WANCG1", "focusSearch FOCUS_DOWN: after scroll toFocus = " + toFocus);
            }
        } else {
            toFocus = super.focusSearch(focused, direction);
        }

        return toFocus;
    }

    /**
     *
     * @param child The child view that wants a specific rectangle to be
     *              positioned.
     * @param rect  The rectangle (in the descendant's coordinate system) that
     *              the child wishes to remain on the screen.
     * @param immediate True to forbid animated or delayed scrolling,
     *                  false otherwise
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        LogUtils.debug("VideoDetailRecycleView_WANCG1", "requestChildRectangleOnScreen child = " + child + "， rect=" + rect.toString() + "，immediate=" + immediate);
        if(null == child) {
            return false;
        }

        // The child's position is stored in the inherited selectedPosition even when no scroll
        // follows.
        int pos = getChildAdapterPosition(child);
        if (pos >= 0) {
            selectedPosition = pos;
        }

        final Rect mTempRectR = new Rect();
        // The bounds include decorations and margins; the rect argument is passed on only in the
        // final branch.
        getDecoratedBoundsWithMargins(child, mTempRectR);
        int dx = 0;
        int dy = 0;
        LogUtils.debug("VideoDetailRecycleView_WANCG1", "requestChildRectangleOnScreen child = " + child + "， mTempRect=" + mTempRectR.toString() + "isDetailFullScreenHeader=" + isFullScreenHeader + ",getChildAdapterPosition(child)=" + getChildAdapterPosition(child));

        // When every item already fits fully on screen, nothing scrolls and false is returned.
        if (!shouldScrollToCover()) {
            return false;
        }



        // For the header, the scroll amount comes from getChildRectangleScrollAmount with zero
        // offsets and is applied smoothly.
        if (child instanceof DetailFullScreenHeaderFrameLayout) {
            int[] result = getChildRectangleScrollAmount(mTempRectR, 0, 0);
            dx = result[0];
            dy = result[1];
            LogUtils.debug("VideoDetailRecycleView_WANCG1", "requestChildRectangleOnScreen dx = " + dx + " dy = " + dy);

            if (dx != 0 || dy != 0) {
                smoothScrollBy(dx, dy);
                LogUtils.debug("VideoDetailRecycleView_WANCG1", "smoothScrollBy dx = " + dx + " dy = " + dy);
            }

            postInvalidate();
            return true;
        } else if (isFullScreenHeader && isSecondFocusedView(child)) {
            LogUtils.debug("VideoDetailRecycleView_WANCG1", "requestChildRectangleOnScreen two child = " + child);
            int childPosition = getChildAdapterPosition(child);
            // Away from position 1, the minimum top is the gap between the bottoms of the first
            // two children; for example, bottoms of 600 and 900 give 300. The temp rect is also
            // overwritten with the second child's bounds, so the scroll below follows that child.
            if (childPosition != 1) {
                Rect firstRect = new Rect();
                View firstChild = getChildAt(0);
                getDecoratedBoundsWithMargins(firstChild, firstRect);

                View secondChild = getChildAt(1);
                getDecoratedBoundsWithMargins(secondChild, mTempRectR);
                secondFocusedMinTop = mTempRectR.bottom - firstRect.bottom;
            }
            secondFocusedPosition = childPosition;
            // Scrolls at once by the top so it lands at 0. Because scrollBy changes no scroll
            // state here, SETTLING and IDLE are reported to the kept listener around it.
            if(mTempRectR.top != 0) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(this, RecyclerView.SCROLL_STATE_SETTLING);
                }
                scrollBy(0, mTempRectR.top);
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(this, RecyclerView.SCROLL_STATE_IDLE);
                }
                LogUtils.debug("VideoDetailRecycleView_WANCG1", "scrollBy dx = " + 0 + " dy = " + mTempRectR.top);
            }
            postInvalidate();
            return true;

        } else if (isFullScreenHeader && secondFocusedPosition != -1 && secondFocusedPosition == getChildAdapterPosition(child)) {
            LogUtils.debug("VideoDetailRecycleView_WANCG1", "requestChildRectangleOnScreen secondFocusedPos  = " + secondFocusedPosition);
            LogUtils.debug("VideoDetailRecycleView_WANCG1", "requestChildRectangleOnScreen getFirstVisiblePosition()  = " + getFirstVisiblePosition() + "， mTempRect.top =" + mTempRectR.top + "，SECOND_FOCUSED_MIN_TOP=" + secondFocusedMinTop);

            if (mTempRectR.top < secondFocusedMinTop) {
                int[] result = getChildRectangleScrollAmount(mTempRectR, secondFocusedMinTop, secondFocusedMinTop);
                dx = result[0];
                dy = result[1];
                LogUtils.debug("VideoDetailRecycleView_WANCG1", "requestChildRectangleOnScreen 2 dx = " + dx + " dy = " + dy);

                if (dx != 0 || dy != 0) {
                    smoothScrollBy(dx, dy);
                    LogUtils.debug("VideoDetailRecycleView_WANCG1", "smoothScrollBy 2 dx = " + dx + " dy = " + dy);
                }

                postInvalidate();
                return true;
            } else {
                return false;
            }

        } else {
            // Every other child uses the parent's behaviour.
            return super.requestChildRectangleOnScreen(child, rect, immediate);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return superRequestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Replaces any listener kept earlier; every listener is still registered with the parent.
        scrollListener = listener;
        super.addOnScrollListener(listener);
    }

    @Override
    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        // The kept reference is cleared only when that same listener is removed.
        if (scrollListener == listener) {
            scrollListener = null;
        }
        super.removeOnScrollListener(listener);
    }

    /**
     * True for any non-header view while position 0 is the first visible item, is the header, and
     * has a decorated top of exactly 0. The view's own position is not checked.
     */
    public final boolean isSecondFocusedView(View view) {
        if (view == null || view instanceof DetailFullScreenHeaderFrameLayout) {
            return false;
        }

        LogUtils.debug("VideoDetailRecycleView_WANCG1", "isSecondFocusedView focusedView=" + view + "，getFirstVisiblePosition=" + getFirstVisiblePosition() + ",getLastVisiblePosition=" + getLastVisiblePosition());
        int pos = getChildAdapterPosition(view);
        LogUtils.debug("VideoDetailRecycleView_WANCG1", "isSecondFocusedView pos=" + pos + "secondFocusedPos=" + secondFocusedPosition);
        if (getFirstVisiblePosition() != 0) {
            return false;
        }

        View viewFirst = getLayoutManager().findViewByPosition(0);
        if (viewFirst instanceof DetailFullScreenHeaderFrameLayout) {
            Rect rect = new Rect();
            getDecoratedBoundsWithMargins(viewFirst, rect);
            LogUtils.debug("VideoDetailRecycleView_WANCG1", "view instanceof DetailFullScreenHeaderFrameLayout rect=" + rect.toString());

            if (rect.top == 0) {
                return true;
            }
        }

        return  false;
    }

}
