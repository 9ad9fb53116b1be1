/*
 * A TV recycler view that takes over left and right D-pad presses so focus cannot leave the list
 * sideways. At the first or last adapter item it keeps focus and shakes the focused child. In
 * between, it asks FocusFinder for the next view in that direction inside this view. If none is
 * found, it requests focus on the current child again and consumes the key. Key-up events and
 * other keys go to the superclass.
 */
package app.ui.detail;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.countdown2.ShakeFocusUtil;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.TvRecyclerView;

public class FocusedRecycleView extends TvRecyclerView {

    public FocusedRecycleView(Context context) {
        super(context);
    }


    /**
     * The position comes from the direct focused child's adapter position. With no focused child
     * the answer is false.
     */
    public final boolean isFocusedFirstItem() {
        View v = getFocusedChild();
        if (v == null) {
            return false;
        }
        int pos = getChildAdapterPosition(v);
       return pos == 0;
    }

    /**
     * Uses >= against the last index: with 5 items, position 4 returns true. With no focused child
     * the result is false.
     */
    public final boolean isFocusedLastItem() {
        LogUtils.debug("FocusedOptRecycleView","isRVLastItem",new Object[0]);
        View v = getFocusedChild();
        LogUtils.debug("FocusedOptRecycleView","isRVLastItem v=" + v,new Object[0]);
        if (v == null) {
            return false;
        }
        LogUtils.debug("FocusedOptRecycleView","isRVLastItem focused=" + v,new Object[0]);
        int pos = getChildAdapterPosition(v);
        LogUtils.debug("FocusedOptRecycleView","isRVLastItem pos=" + pos,new Object[0]);
        LogUtils.debug("FocusedOptRecycleView","isRVLastItem getAdapter().getItemCount()=" + getAdapter().getItemCount(),new Object[0]);
        return pos >= getAdapter().getItemCount() - 1;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        LogUtils.debug("FocusedOptRecycleView","dispatchKeyEvent",new Object[0]);
        // Only key-down events are intercepted. Key-up events fall through to the default handling
        // at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            int direction = 0;
            int orientation = RecyclerView.VERTICAL;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                orientation = RecyclerView.HORIZONTAL;
                direction = View.FOCUS_LEFT;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                orientation = RecyclerView.HORIZONTAL;
                direction = View.FOCUS_RIGHT;
            }

            // Up, down and every non-horizontal key keep the superclass focus behaviour.
            if (orientation != RecyclerView.HORIZONTAL) {
                return super.dispatchKeyEvent(event);
            }

            View focusedChild = this.getFocusedChild();

            View nextFocusView = null;
            // An exception during the focus search is treated as no next view, which leaves focus
            // where it is.
            try {
                if (direction == View.FOCUS_LEFT) {
                    if (isFocusedFirstItem()) {
                        // 左边没有有效item，一定是头item，直接焦点不动，并在view边缘抖一下

                         ShakeFocusUtil.shakeFocus(focusedChild, keyCode);
                        return true;
                    }

                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_LEFT);
                    LogUtils.debug("FocusedOptRecycleView","dispatchKeyEvent findNextFocus FOCUS_LEFT nextFocusView=" + nextFocusView,new Object[0]);

                } else { // direction == View.FOCUS_RIGHT
                    if (isFocusedLastItem()) {
                        // 右边没有有效item，一定是尾item，直接焦点不动，并在view边缘抖一下
                        ShakeFocusUtil.shakeFocus(focusedChild, keyCode);
                        return true;
                    }
                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, focusedChild, View.FOCUS_RIGHT);
                    LogUtils.debug("FocusedOptRecycleView","dispatchKeyEvent findNextFocus FOCUS_RIGHT nextFocusView=" + nextFocusView,new Object[0]);
                }
            } catch (Exception e) {
                nextFocusView = null;
            }

            // Consuming the key here keeps the focus search from moving focus out of the list.
            if (nextFocusView == null) {
                // 找不到下一个焦点时，焦点留在当前item
                if (focusedChild != null) {
                    focusedChild.requestFocus();
                }
               return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
         return super.requestChildRectangleOnScreen(child, rect, immediate);
    }
}
