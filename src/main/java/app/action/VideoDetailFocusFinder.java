/*
 * Finds the next focusable view inside the rows of a leanback VerticalGridView. It searches row by
 * row from a start position until one row yields a focus target. The single INSTANCE holds no
 * state.
 */
package app.action;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import com.lanvezo.ott.utils.LogUtils;

public enum VideoDetailFocusFinder {
    INSTANCE;

    public static class FocusResult{
        public View view;
        public int position;
    }

    /**
     * Returns null once startPosition reaches the grid's child count. A row that is missing, is
     * not a ViewGroup, or has no focusable view in the direction passes the search on to the next
     * position. The same rect is reused, so a rect built for the first row also serves later rows.
     */
    public FocusResult focusSearch(VerticalGridView verticalGridView, int direction, Rect previouslyFocusedRect, int startPosition){
        FocusResult result = null;
        View resultView = null;
        if(verticalGridView.getChildCount() > startPosition) {
            View view = verticalGridView.getLayoutManager().findViewByPosition(startPosition);
            if(view != null && view instanceof ViewGroup) {
                // With no previous rect, a zero-size rect at the row's scroll offset becomes the
                // search origin.
                if(previouslyFocusedRect == null) {
                    previouslyFocusedRect = new Rect();
                    int scrollY = view.getScrollY();
                    int scrollX = view.getScrollX();
                    previouslyFocusedRect.set(scrollX, scrollY, scrollX, scrollY);
                }
                resultView = FocusFinder.getInstance().findNextFocusFromRect((ViewGroup) view, previouslyFocusedRect, direction);
            }
            if (resultView != null) {
                result = new FocusResult();
                result.view = resultView;
                result.position = startPosition;
                LogUtils.debug("VideoDetailFocusFinder", "focusSearch position:" + startPosition + ",view:" + resultView);
            } else {
                // 当前位置找不到焦点时，继续向后一个位置查找
                result = focusSearch(verticalGridView, direction, previouslyFocusedRect, startPosition+1);
            }
        }

        return result;
    }

}
