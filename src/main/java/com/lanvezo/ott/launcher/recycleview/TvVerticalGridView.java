/*
 * A vertical leanback grid for remote-control input that throttles key presses, keeps up and down
 * focus inside itself, and reports item focus gains and losses to one listener. As each child
 * attaches, the grid becomes that child's focus listener if it has none. onFocusChange then turns
 * item focus events into onItemFocused or onItemPreFocused calls, with a direction taken from the
 * selected position. dispatchKeyEvent filters key-downs before the leanback handling runs.
 * setFocusUnChange silences the callbacks while set.
 */
package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;

public class TvVerticalGridView extends VerticalGridView implements View.OnClickListener, View.OnFocusChangeListener{
    /**
     * Wall-clock time of the last key-down that passed the throttle in dispatchKeyEvent; 0 until
     * the first one.
     */
    public long lastKeyTime = 0;
    public TvVerticalGridView.OnItemFocusListener itemListener;
    public boolean focusUnChanged;
    public boolean centerFocusedChild = true;
    /**
     * Half of the space left when the focused child sits in the padded screen height; recomputed
     * in requestChildFocus while centerFocusedChild is true.
     */
    public int centerOffset = 0;
    public TvVerticalGridView(Context context) {
        super(context);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {

    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.debug("TvVerticalGridView_RV","onfocuschange hasfocus:" + hasFocus + ",itemview:" + v + ",mFocusUnChange="+focusUnChanged,new Object[0]);
        // Checked before any position lookup, so nothing reaches itemListener while focus changes
        // are silenced.
        if(focusUnChanged){
            if (v != null && v  != this) {
                LogUtils.debug("TvVerticalGridView_RV","mFocusUnChange focuspostion:" + getSelectedPosition() + ",getChildAdapterPosition:" + getChildAdapterPosition(v),new Object[0]);
            }
            return;
        }
        if (v != null && v != this) {
            final int childPosition =  getChildAdapterPosition(v);

            // A child with no adapter position yet cannot be reported, so the event is dropped.
            if (childPosition == NO_POSITION) {
                LogUtils.debug("TvVerticalGridView_RV","onfocuschange not onlayout done ",new Object[0]);
                return;
            }
            // Selected 5 and child 3 gives FOCUS_DOWN, selected 3 and child 5 gives FOCUS_UP, and
            // equal positions give -1.
            int down = -1;
            if(getSelectedPosition() > childPosition)
            {
                down = FOCUS_DOWN;
            }
            else if(getSelectedPosition() == childPosition)
            {
                down = -1;
            }else
            {
                down = FOCUS_UP;
            }
            if (hasFocus) {
                if(itemListener !=null){
                    LogUtils.debug("TvVerticalGridView_RV","onItemFocused position:" + childPosition + ",getSelectedPosition():" + getSelectedPosition() + ",down=" + down,new Object[0]);
                    itemListener.onItemFocused(this,v, childPosition,down);
                }
            } else {
                if(itemListener !=null){
                    LogUtils.debug("TvVerticalGridView_RV","onItemPreFocused position:" + childPosition + ",getSelectedPosition():" + getSelectedPosition() + ",down=" + down,new Object[0]);
                    itemListener.onItemPreFocused(this,v, childPosition,down);
                }
            }

        }
    }

    @Override
    public void onChildAttachedToWindow(View view) {

        if (view.isClickable() && !androidx.core.view.ViewCompat.hasOnClickListeners(view)) {
            view.setOnClickListener(this);
        }

        // Existing listeners are kept, so a child that already has its own focus listener never
        // reaches itemListener.
        if (view.isFocusable() && view.getOnFocusChangeListener() == null) {
            view.setOnFocusChangeListener(this);
        }

    }

    public int getItemCount() {
        return getAdapter() != null ? getAdapter().getItemCount() : 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        long curTime = System.currentTimeMillis();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // swallow key presses while busy or repeated within 120 ms
            if(isComputingLayout() || curTime - lastKeyTime <= 120){
                // Applies to every key code, not only the arrows. Presses at 0, 100 and 130 ms:
                // the one at 100 is dropped, and the one at 130 passes because 130 - 0 is over
                // 120.
                return true;
            }
            // Only accepted presses move the window start.
            lastKeyTime = curTime;
            int keyCode = event.getKeyCode();
            View next = null;
            View current = getFocusedChild();
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                LogUtils.debug("TvVerticalGridView_RV", "dispatchKeyEvent keyCode="+event.getAction()+", focusedChild="+current,new Object[0]);
                try {
                    if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        next = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_DOWN);
                    }else{
                        next = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_UP);
                    }
                } catch (Exception e) {
                    // treated as no next focus
                }
                LogUtils.debug("TvVerticalGridView_RV", "findNextFocus keyCode="+keyCode+", focusedChild="+current+", nextFocusView="+next,new Object[0]);
                if (next == null) {
                    LogUtils.debug("TvVerticalGridView_RV", "focusedChild.requestFocus() focusedChild="+current,new Object[0]);
                    // With no next item, the current child takes focus again and the key is
                    // consumed, so focus stays in the grid at its edges. With no focused child,
                    // the key falls through.
                    if(current != null){
                        current.requestFocus();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);

    }

    public int getTopSpan() {
        return getResources().getDimensionPixelSize(R.dimen.channel_list_margin_top);
    }

    public int getBottomSpan() {
        return getResources().getDimensionPixelSize(R.dimen.channel_list_margin_bottom);
    }

    public int getFullFreeHeight() {
        // Uses the screen height rather than this view's height.
        return DisplayUtils.getScreenHeight(getContext()) - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        LogUtils.debug("TvVerticalGridView_RV","nextchild= " + child+",focused = "+ focused,new Object[0]);
        if (centerFocusedChild && child != null) {

            // Screen 1080 with 60 padding top and bottom gives 960; a child 200 high leaves 760,
            // so centerOffset is 380.
            centerOffset = (getFullFreeHeight() - child.getHeight());
            centerOffset = centerOffset / 2 ;
        }
        super.requestChildFocus(child, focused);
    }

    public interface OnItemFocusListener {
        /**
         * down is FOCUS_DOWN, FOCUS_UP or -1, as derived in onFocusChange.
         */
        public void onItemFocused(TvVerticalGridView gridView,View v, int position, int down);
        public void onItemPreFocused(TvVerticalGridView gridView,View v, int position, int down);
    }

    public void setFocusUnChange(boolean flag){
        focusUnChanged =flag;
    }

    public void setOnItemListener(TvVerticalGridView.OnItemFocusListener l)
    {
        itemListener =l;
    }
}
