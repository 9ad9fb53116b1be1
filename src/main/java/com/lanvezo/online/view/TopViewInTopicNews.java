/*
 * An overlay built in code, with a title at the top left, a clock at the top right and a
 * horizontal list along the bottom whose size follows the screen width. show() starts an
 * AutoHideTimer on a worker thread; key presses refresh its timestamp, and after 5 seconds without
 * activity it messages WeakHandler, which calls hide() on the handler's thread if the view still
 * exists. Left and right keys move the selected index of a TopicTopAdapter instead of moving
 * focus, and at the ends or on confirm they report to the PositionListener.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.utils.LogUtils;

import app.retrieval.TopicTopAdapter;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import base.BaseControl;
import base.IBaseView;

/**
 * TopViewInTopicNews 包含列表
 */
public class TopViewInTopicNews extends RelativeLayout implements IBaseView {

    public RecyclerView recyclerView;
    public TextView titleView;
    public Chronometer timeView;
    /**
     * Non-null only between show and hide; null means no timer thread is running.
     */
    public AutoHideTimer autoHideTimer;
    /**
     * Created in initViews with the constructing thread's looper, so hide() runs on that thread.
     */
    public WeakHandler hideHandler;

    /**
     * onPositionRequested gets -1 when left is pressed at the first item, or the selected index
     * when right reaches the last loaded item; onPositionConfirmed gets the selected index on
     * center or enter.
     */
    public interface PositionListener{
        public void onPositionRequested(int position);
        public void onPositionConfirmed(int position);
    }

    public PositionListener positionListener;

    /**
     * Only this Context constructor exists, so the view is created in code rather than inflated
     * from XML.
     */
    public TopViewInTopicNews(Context context) {
        super(context);
        initViews();
    }


    public void hideList(){
        recyclerView.setVisibility(GONE);
    }

    public final void initViews(){

        hideHandler = new WeakHandler(this);
        recyclerView = new RecyclerView(getContext());
        // The list never takes focus; the selection lives in the adapter's selected index, which
        // onKeyDown moves.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.parseColor("#969696"));
        titleView.setTextSize(32);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setFocusable(false);

        timeView = new Chronometer(getContext());
        timeView.setTextSize(20);
        timeView.setFocusable(false);

        // Title and time start empty and hidden until showTitleAndTime.
        titleView.setText("");
        titleView.setVisibility(INVISIBLE);
        timeView.setText("");
        timeView.setVisibility(INVISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);


        // Height and bottom margin scale with screen width over 1924 using integer division; e.g.
        // at 1920 px wide the list is 150*1920/1924 = 149 px high with a 4*1920/1924 = 3 px bottom
        // margin.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        LayoutParams recyclerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 150*width/1924);
        recyclerLp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        recyclerLp.setMargins(0,0,0, 4*width/1924);
        addView(recyclerView, recyclerLp);

        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(ALIGN_PARENT_TOP, TRUE);
        // These margins are fixed pixel values and do not scale with width.
        titleLp.setMargins(66,16,0,0);
        addView(titleView, titleLp);

        LayoutParams timeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeLp.addRule(ALIGN_PARENT_TOP, TRUE);
        timeLp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        timeLp.setMargins(0,16,66,0);
        addView(timeView, timeLp);
    }

    public boolean isListVisible(){
        return recyclerView.getVisibility() == VISIBLE;
    }

    public void scrollTo(int index) {
        recyclerView.scrollToPosition(index);
    }

    public void showList(){
        recyclerView.setVisibility(VISIBLE);
    }

    /**
     * Installs a new tick listener on each call; every tick replaces the chronometer text with
     * wall-clock HH:mm.
     */
    public void showTitleAndTime(){
        titleView.setVisibility(VISIBLE);
        timeView.setVisibility(VISIBLE);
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
                // Zero-pads single digits: minute 5 gives "05".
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



    /**
     * Creates a timer only when none exists; start2 sets the active time before the thread starts,
     * so the first check measures from now, and each timer runs on its own thread until it times
     * out or is stopped.
     */
    public final void startAutoHideTimer() {
        if (autoHideTimer == null) {
            autoHideTimer = new AutoHideTimer(hideHandler);
            autoHideTimer.start2();
            new Thread(autoHideTimer).start();
        }
    }

    /**
     * Does nothing when no timer is running.
     */
    public final void resetAutoHideTimer() {
        if (autoHideTimer != null) {
            autoHideTimer.resetActiveTime();
        }
    }

    /**
     * Resetting before starting refreshes a running timer; when none exists, startAutoHideTimer
     * creates one with the current time.
     */
    @Override
    public void show() {
        resetAutoHideTimer();
        startAutoHideTimer();
        showList();
        showTitleAndTime();
        setVisibility(VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    public IBaseView getInterface() {
        return null;
    }

    /**
     * The stopped flag makes the worker exit after its current sleep without sending a message;
     * clearing the field lets the next show start a new thread.
     */
    @Override
    public void hide() {
        if (autoHideTimer != null) {
            autoHideTimer.stop();
            autoHideTimer = null;
        }
        setVisibility(GONE);
    }

    /**
     * Holds the view only weakly, so a pending message does not keep it alive. Overriding
     * dispatchMessage means every message, whatever its what value, just calls hide(), and posted
     * Runnables are not run.
     */
    public static class WeakHandler extends Handler {
        public final WeakReference<TopViewInTopicNews> newsRef;
        public WeakHandler(TopViewInTopicNews news) {
            newsRef = new WeakReference<TopViewInTopicNews>(news);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg != null && newsRef != null) {
                TopViewInTopicNews news = newsRef.get();
                if (news == null) {
                    return;
                }
                news.hide();
            }
        }
    }

    /**
     * Runs on a worker thread; both fields are volatile so writes from resetActiveTime and stop on
     * the main thread are seen by the loop.
     */
    public static class AutoHideTimer implements Runnable {
        public final Handler handler;

        public AutoHideTimer(Handler hander) {
            this.handler = hander;
        }

        public volatile long lastActiveTime = 0;

        public volatile boolean stopped;

        public void stop() {
            this.stopped = true;
        }

        public void start2() {
            this.stopped = false;
            this.lastActiveTime = System.currentTimeMillis();
        }

        public void resetActiveTime() {
            this.lastActiveTime = System.currentTimeMillis();
        }

        /**
         * Sleeps until 5 s after the last activity and then checks again, because a reset may have
         * moved it; e.g. activity at t=0 and a reset at t=3000, waking at 5000 finds 2000 elapsed
         * and sleeps 3000 more. Any exception ends the thread without hiding.
         */
        @Override
        public void run() {
            try {
                long currentTime = System.currentTimeMillis();
                while (currentTime - lastActiveTime < 5 * 1000 && !stopped) {
                    LogUtils.debug(String.format(Locale.getDefault(), "CurrentTime(%1$d)-showOrOnKeyTime(%2$d)=%3$d",
                            currentTime, lastActiveTime, currentTime - lastActiveTime));
                    Thread.sleep(lastActiveTime + 5 * 1000 - currentTime);
                    currentTime = System.currentTimeMillis();
                }
                if (!stopped) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public void setIBaseControl(BaseControl baseControl) {

    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Every key down refreshes the timer. Only left and right with a TopicTopAdapter are handled
     * here, and they are always consumed: left at index 0 requests -1; right is swallowed once the
     * index is at least getAnchorIndex() - 1; right on the last loaded item while fewer items than
     * the anchor index exist requests more. E.g. anchor 20, 10 items, index 9 calls
     * onPositionRequested(9), while index 19 does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        resetAutoHideTimer();
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)
                && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof TopicTopAdapter) {
            TopicTopAdapter adapter = (TopicTopAdapter) recyclerView.getAdapter();
            int focusedPosition = adapter.getSelectedIndex();
            LogUtils.debug(String.format(Locale.getDefault(), "KEYCODE_DPAD_RIGHT focusedPosition=%1$d;adapterCount=%2$d;TotalCount=%3$d"
                    , focusedPosition, adapter.getItemCount(), adapter.getAnchorIndex()));
            if (focusedPosition <= 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (positionListener != null) {
                    positionListener.onPositionRequested(-1);
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusedPosition >= adapter.getAnchorIndex() - 1) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusedPosition == adapter.getItemCount() - 1 && adapter.getItemCount() < adapter.getAnchorIndex()) {
                if (positionListener != null) {
                    positionListener.onPositionRequested(focusedPosition);
                }
                return true;
            }
            focusedPosition = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? focusedPosition - 1 : focusedPosition + 1);
            adapter.setSelectedIndex(focusedPosition);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(focusedPosition);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Center or enter reports the adapter's selected index; every other key up also returns true
     * after super, so no key up is reported as unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        resetAutoHideTimer();
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode==KeyEvent.KEYCODE_ENTER)
            && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof TopicTopAdapter) {
            TopicTopAdapter adapter = (TopicTopAdapter) recyclerView.getAdapter();
            int focusedPosition = adapter.getSelectedIndex();
            if (positionListener != null) {
                positionListener.onPositionConfirmed(focusedPosition);
            }
            return true;
        }
        super.onKeyUp(keyCode, event);
        return true;
    }

    /**
     * onKeyDown and onKeyUp act only on a TopicTopAdapter, which this parameter type ensures.
     */
    public void setAdapter(TopicTopAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Holds a single listener; null turns the callbacks off.
     */
    public void setOnPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
