/*
 * A clock that shows the current time as "kk:mm". The first show starts a background thread that
 * sends an empty message to TimeHandler about once a second. TimeHandler runs refreshTime on the
 * looper of the thread that built the view. The stopped flag is shared between threads through
 * synchronized accessors. destroy drops queued messages and sets the flag, which ends the thread's
 * loop.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.lang.ref.WeakReference;

import base.BaseControl;
import base.IBaseView;
import app.player.detail.ActionView;

public class TimeView extends RelativeLayout implements ActionView {
    private BaseControl controlBase;
    private TextView timeText = null;
    Handler handler;
    private boolean stopped;
    private TimeHandler timeHandler;
    Thread timerThread;
    /**
     * Holds the view weakly, so queued tick messages do not keep a detached view reachable.
     */
    private static class TimeHandler extends Handler {
        private final WeakReference<TimeView> viewRef;
        private TimeHandler(TimeView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeView view = viewRef.get();
            if (null == view) {
                return;
            }
            view.refreshTime();
        }
    }

    public TimeView(Context context) {
        super(context);
        initViews();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Sends one tick, then sleeps a second, until stopped; an interrupt or a missing handler also
     * sets the stopped flag.
     */
    private Thread getTimerTaskInstance() {
        return (new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStopped()) {
                    if (null == timeHandler) {
                        stopTimer();
                    } else {
                        timeHandler.sendEmptyMessage(0);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        stopTimer();
                        e.printStackTrace();
                    }
                }
            }
        }));
    }

    /**
     * Synchronized with isStopped so the timer thread sees the write.
     */
    private synchronized void stopTimer() {
        this.stopped = true;
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.time_view, this, true);
        if (timeText == null) {
            timeText = (TextView) findViewById(R.id.time);
        }
        timeHandler = new TimeHandler(this);
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    private void refreshTime() {
        if (null != timeText) {
            // "kk" is the hour of the day from 1 to 24, so an afternoon time reads like "13:05".
            CharSequence timeStr = DateFormat.format("kk:mm", System.currentTimeMillis());
            timeText.setText(timeStr.toString());
        }
    }


    @Override
    public void destroy() {
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        // Once stopped, show never starts another thread, because timerThread stays non-null.
        stopTimer();
    }

    @Override
    public void show() {
        // At most one thread per view; later show calls only refresh the text.
        if (timerThread == null) {
            timerThread = getTimerTaskInstance();
            timerThread.start(); //循环显示时间
        }
        // Refreshes right away so the text is current before the first tick arrives.
        refreshTime();
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    public void setIBaseControl(BaseControl control) {
        this.controlBase = control;
    }

    public IBaseView getInterface() {
        return this;
    }

    @Override
    public boolean isVisible() {
        if (this.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
