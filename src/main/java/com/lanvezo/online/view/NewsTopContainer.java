/*
 * A top-of-screen overlay, inflated from a layout resource, that shows a title, a clock, an exit
 * hint and a horizontal Gallery holding one page of items. Showing the gallery schedules
 * hideRunnable after 5 seconds; each key down cancels it and each key up schedules it again, so
 * the gallery stays up while the user keeps pressing keys. focusPosition follows the focused slot,
 * so that stepping past the left or right end asks the PageActionCallback for the previous or next
 * page, within the bounds set by setPageInfo. A click moves the highlight from currentPosition to
 * the clicked item and reports the new position.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;

import app.retrieval.GalleryItemAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import base.BaseControl;
import base.IBaseView;

public class NewsTopContainer extends RelativeLayout implements IBaseView, AdapterView.OnItemClickListener {


    public TextView titleView;
    public TextView exitTipsView;
    public Chronometer timeView;
    public RelativeLayout titleTimeView;
    /**
     * Written only through setPageInfo; dispatchKeyEvent allows a previous-page request only while
     * currentPage is above 1, and a next-page request only while it is below pageCount.
     */
    public int pageCount;
    public int currentPage;
    public Gallery itemContainer;
    /**
     * Created on the thread that builds the view, so hideRunnable runs there; the same instance
     * must post and remove it, or removeCallbacks would not cancel a pending hide.
     */
    public final Handler handler = new Handler();

    public PageActionCallback pageCallback;

    public NewsTopContainer(Context context) {
        this(context, null);
    }

    public NewsTopContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsTopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Receives page and selection events; every call site checks for null first, so with no
     * callback set these events are dropped.
     */
    public interface PageActionCallback {
        void onPrevPage();

        void onNextPage();

        void onItemSelected2(int position);

        void onGalleryHidden(int position);
    }

    /**
     * Uses the on-screen child when index falls in the visible range, otherwise asks the adapter
     * for a new detached view; e.g. with first visible 3 and 5 children, index 5 maps to child 2
     * while index 10 gets a fresh view. Indexes outside 0..count-1 give null, and styling a
     * detached view changes nothing on screen.
     */
    public final TextView getItemViewAt(int index) {
        int first = itemContainer.getFirstVisiblePosition();
        int last = first + itemContainer.getChildCount() - 1;
        if (index >= 0 && index < itemContainer.getAdapter().getCount()) {
            TextView view;
            if (index >= first && index <= last) {
                view = (TextView) itemContainer.getChildAt(index - first);
            } else {
                view = (TextView) itemContainer.getAdapter().getView(index, null, itemContainer);
            }
            return view;
        } else {
            return null;
        }
    }

    /**
     * Returns true only when it actually hid the gallery, so callers can tell whether anything
     * changed; it also cancels the pending auto-hide and reports the last selected position.
     */
    public boolean hideGallery() {
        if (itemContainer.getVisibility() != INVISIBLE) {
            itemContainer.setVisibility(INVISIBLE);
            handler.removeCallbacks(hideRunnable);
            if (pageCallback != null) {
                int lastPosition = itemContainer.getSelectedItemPosition();
                pageCallback.onGalleryHidden(lastPosition);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the tip was visible and has now been hidden.
     */
    public boolean hideExitTips() {
        if (exitTipsView.getVisibility() != INVISIBLE) {
            exitTipsView.setVisibility(INVISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clearing the tick listener and stopping the chronometer keeps the clock from updating while
     * hidden; showTitleTime installs both again.
     */
    public boolean hideTitleTime() {
        if (titleTimeView.getVisibility() != INVISIBLE) {
            titleTimeView.setVisibility(INVISIBLE);
            timeView.setOnChronometerTickListener(null);
            timeView.stop();
            return true;
        } else {
            return false;
        }
    }

    /**
     * One shared instance, posted with a 5000 ms delay by showGallery and dispatchKeyEvent, so a
     * single removeCallbacks cancels whichever hide is pending.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideGallery();
        }
    };

    /**
     * Inflates into this layout with attachToRoot true, so the lookups below search its own
     * children and the ids must exist in that layout; the gallery's adapter is supplied later
     * through setAdapter.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.news_top_container_ex, this, true);
        titleView = (TextView) findViewById(R.id.news_title);
        exitTipsView = (TextView) findViewById(R.id.exit_tips_view);
        timeView = (Chronometer) findViewById(R.id.time_view);
        titleTimeView = (RelativeLayout) findViewById(R.id.title_time_view);

        itemContainer = (Gallery) findViewById(R.id.item_container);
        itemContainer.setOnItemClickListener(this);
    }

    /**
     * True only when the gallery is visible and one of its children holds focus.
     */
    public boolean isGalleryFocused() {
        if (itemContainer.getVisibility() == VISIBLE && itemContainer.getFocusedChild() != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isGalleryVisible() {
        if (itemContainer.getVisibility() == VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isExitTipsVisible() {
        return exitTipsView.getVisibility() == VISIBLE;
    }

    public boolean isTitleTimeVisible() {
        return titleTimeView.getVisibility() == VISIBLE;
    }

    /**
     * Setting 8 before asking for the previous page makes key counting resume from the right end
     * of the new page, and goNextPage sets 0 for the left end; these match dispatchKeyEvent, where
     * 9 counts as past the right end and -1 as past the left.
     */
    public final void goPrevPage() {
        focusPosition = 8;
        if (pageCallback != null) {
            pageCallback.onPrevPage();
        }
    }

    public final void goNextPage() {
        focusPosition = 0;
        if (pageCallback != null) {
            pageCallback.onNextPage();
        }
    }


    public void requestGalleryFocus() {
        itemContainer.requestFocus();
    }

    /**
     * dispatchKeyEvent reads these values to decide whether a page change is allowed.
     */
    public void setPageInfo(int count, int currentPage) {
        if (this.pageCount != count) {
            this.pageCount = count;
        }
        if (this.currentPage != currentPage) {
            this.currentPage = currentPage;
        }
    }

    /**
     * focusPosition and currentPosition are recorded on every call, but only a call made while the
     * gallery is not visible selects the item, takes focus and schedules the 5-second auto-hide.
     */
    public void showGallery(int focusPosition) {
        this.focusPosition = focusPosition;
        this.currentPosition = focusPosition;
        if (itemContainer.getVisibility() != VISIBLE) {
            itemContainer.setVisibility(VISIBLE);
            itemContainer.requestFocus();
            itemContainer.setSelection(focusPosition);
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * The inner Handler is not kept anywhere, so hideExitTips cannot remove it; it runs 3000 ms
     * later and hides whatever tip is showing then.
     */
    public void showExitTips() {
        if (exitTipsView.getVisibility() != VISIBLE) {
            exitTipsView.setVisibility(VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideExitTips();
                }
            }, 3000);
        }
    }

    /**
     * Each chronometer tick overwrites the chronometer's elapsed-time text with the wall-clock
     * time as HH:mm, e.g. 9:05 shows as "09:05".
     */
    public void showTitleTime() {
        if (titleTimeView.getVisibility() != VISIBLE) {
            titleTimeView.setVisibility(VISIBLE);
            timeView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                @Override
                public void onChronometerTick(Chronometer cArg) {
                    long timeN = System.currentTimeMillis();
                    Date dateN = new Date(timeN);
                    Calendar calendarN = GregorianCalendar.getInstance();
                    calendarN.setTime(dateN);
                    int hour = calendarN.get(Calendar.HOUR_OF_DAY);
                    int minute = calendarN.get(Calendar.MINUTE);
                    String hourStr;
                    String minuteStr;
                    // Zero-pads single digits: hour 7 gives "07", hour 14 stays "14".
                    if (hour < 10)
                        hourStr = "0" + hour;
                    else
                        hourStr = "" + hour;
                    if (minute < 10)
                        minuteStr = "0" + minute;
                    else
                        minuteStr = "" + minute;
                    String timeStr = hourStr + ":" + minuteStr;
                    cArg.setText(timeStr);
                }

            });
            timeView.start();
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    public IBaseView getInterface() {
        return this;
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setIBaseControl(BaseControl baseControl) {

    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The event always reaches super at the end, so the gallery still moves its own selection;
     * this method only adds the timer and paging logic around it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == event.ACTION_DOWN) {
            handler.removeCallbacks(hideRunnable);
            if (event.getRepeatCount() > 0) {
                // A repeat count above 0 means the key is being held, so paging happens at once on
                // the first or last item instead of waiting for the key up.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && itemContainer.getSelectedItemPosition() == 0 && currentPage > 1) {
                    goPrevPage();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && itemContainer.getSelectedItemPosition() == itemContainer.getAdapter().getCount() - 1 && currentPage < pageCount) {
                    goNextPage();
                }
            }
        } else if (event.getAction() == event.ACTION_UP) {
            // Together with the remove on key down, this restarts the 5-second auto-hide from the
            // last key release.
            handler.postDelayed(hideRunnable, 5000);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // focusPosition still holds the slot from before this press, so it reaches -1 only
                // when the press began at slot 0; e.g. slot 0 on page 2 loads page 1, otherwise
                // focusPosition is resynced to the gallery's selection.
                focusPosition--;
                if (focusPosition < 0 && currentPage > 1) {
                    goPrevPage();
                } else {
                    focusPosition = itemContainer.getSelectedItemPosition();
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                focusPosition++;
                // Reaches 9 only when the press began at slot 8, the last slot.
                if (focusPosition == 9 && currentPage < pageCount) {
                    goNextPage();
                } else {
                    focusPosition = itemContainer.getSelectedItemPosition();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * focusPosition is the slot counted by the key logic; currentPosition is the index of the
     * highlighted item that onItemClick and highlightItem restyle.
     */
    public int focusPosition;
    public int currentPosition;
    /**
     * The same adapter the gallery uses, kept with its own type so onItemClick can call
     * getSelectedItem; setAdapter must run before any click.
     */
    public GalleryItemAdapter adapter;

    /**
     * A click on the item whose code equals the adapter's selected item changes nothing; otherwise
     * the view at currentPosition gets the default color and background, the clicked view turns
     * white with the selected background, and the new position is reported.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String newCode = ((Item) itemContainer.getAdapter().getItem(position)).getCode();
        String oldCode = adapter.getSelectedItem().getCode();
        if (!TextUtils.equals(newCode, oldCode)) {
            // When the old item is off screen this is a detached view, so restyling it has no
            // visible effect.
            TextView oldView = getItemViewAt(currentPosition);
            if (oldView != null) {
                oldView.setTextColor(getResources().getColorStateList(R.color.full_play_tem_color));
                oldView.setBackgroundResource(R.drawable.full_play_item_bg);
            }

            TextView newView = (TextView) view;
            newView.setTextColor(Color.WHITE);
            newView.setBackgroundResource(R.drawable.full_play_item_selected);

            currentPosition = position;
            if (pageCallback != null) {
                pageCallback.onItemSelected2(currentPosition);
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setAdapter(GalleryItemAdapter adapter) {
        itemContainer.setAdapter(adapter);
        this.adapter = adapter;
    }

    /**
     * currentPosition is set first; the view is restyled only if its tag holds an item with the
     * same code as items at that index, which skips views currently bound to a different item.
     * imgId becomes the background and isSelected picks white or the default color.
     */
    public void highlightItem(List<Item> items, int newSelectedIndex, int imgId, boolean isSelected) {
        currentPosition = newSelectedIndex;

        TextView view = getItemViewAt(currentPosition);
        if (view != null) {
            Item item = (Item) view.getTag();
            Item selectItem = items.get(currentPosition);
            if (item != null && selectItem != null && TextUtils.equals(item.getCode(), selectItem.getCode())) {
                view.setBackgroundResource(imgId);
                if (isSelected) {
                    view.setTextColor(Color.WHITE);
                } else {
                    view.setTextColor(getResources().getColorStateList(R.color.full_play_tem_color));
                }
            }
        }
    }

    /**
     * Replaces any earlier callback; passing null turns the callbacks off.
     */
    public void setPageActionCallback(PageActionCallback pageCallback) {
        if (this.pageCallback != pageCallback) {
            this.pageCallback = pageCallback;
        }
    }

    /**
     * Keeps focusPosition in step with a selection made in code, so the next key up counts from
     * this slot.
     */
    public void setSelection(int focusedIndex) {
        itemContainer.setSelection(focusedIndex);
        focusPosition = focusedIndex;
    }
}
