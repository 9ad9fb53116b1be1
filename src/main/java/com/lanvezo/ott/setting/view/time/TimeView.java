/*
 * Draws the current time as a 12-hour clock made of image views: an AM/PM image and four digit
 * views whose background levels select the digit. startTicking, run from onFinishInflate, creates
 * the stored time and a TimeTicker thread that reads the clock every second and sends message 16
 * with a TimeOfDay to a TimeHandler. The handler holds the view only weakly and passes each time
 * to updateDisplay, which redraws only when the hour or minute changes. Detaching stops the
 * ticker, and attaching again starts a new one.
 */
package com.lanvezo.ott.setting.view.time;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.model2.TimeOfDay;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class TimeView extends LinearLayout {
    public ImageView ampmView = null;
    public ImageView hour1View = null;
    public ImageView hour2View = null;
    public ImageView minute1View = null;
    public ImageView minute2View = null;
    
    public TimeOfDay timeInfo;
    public TimeTicker ticker;
    public boolean paused = false;
    
    public Handler handler = new TimeHandler(this);
    
    /**
     * Static, with a weak reference, so pending messages do not keep the view reachable. Once the
     * view is collected, its messages are ignored.
     */
    public static class TimeHandler extends Handler {
        public final WeakReference<TimeView> viewRef;

        public TimeHandler(TimeView view) {
            viewRef = new WeakReference<TimeView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case 16:
            		if (msg.obj instanceof TimeOfDay) {
            			TimeOfDay time = (TimeOfDay)msg.obj;
                        if (viewRef.get() != null) {
                            updateTime(viewRef.get(), time);
                        }
            		}
            }
            super.handleMessage(msg);
        }
    };
    
    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.time, this);
        initViews();
    }

    public TimeView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        startTicking();
    }

    public final void startTicking() {
    	timeInfo = new TimeOfDay();
    	ticker = new TimeTicker();
    	ticker.start();
 
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching clears running but keeps the ticker reference, so a stopped ticker here means
        // the view was detached earlier and has to tick again.
        if (ticker != null && !ticker.running) {
            startTicking();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ticker != null) {
            ticker.running = false;
            ticker.interrupt();
        }
        super.onDetachedFromWindow();
    }


    public final void initViews() {
        ampmView = (ImageView) findViewById(R.id.time_am_pm);
        hour1View = (ImageView) findViewById(R.id.time_h1);
        hour2View = (ImageView) findViewById(R.id.time_h2);
        minute1View = (ImageView) findViewById(R.id.time_m1);
        minute2View = (ImageView) findViewById(R.id.time_m2);
        ImageView colonView = (ImageView) findViewById(R.id.time_colon);
    }
    
    public static void updateTime(TimeView view, TimeOfDay time) {
        view.updateDisplay(time);
    }

    public final void updateDisplay(TimeOfDay time) {
    	// Seconds are left out of the comparison, so the display changes about once a minute even
    	// though times arrive every second.
    	if (time.getHour() != timeInfo.getHour() ||
    		time.getMinute() != timeInfo.getMinute()) {
    		timeInfo.setTime(time.getHour(), time.getMinute(), time.getSecond(), time.getDayOffset(), time.getZone());
    		// While paused, the stored time still advances, so after unpausing the digits are
    		// redrawn only at the next hour or minute change.
    		if (!paused) {
    			int apm = timeInfo.getDayOffset();
                
                // The ticker places Calendar.HOUR (0 to 11) in the zone position, so noon and
                // midnight arrive as 0 and are shown as 12.
                int hours = timeInfo.getZone();
                if (hours == 0) {
                    hours = 12;
                }
                int minutes = timeInfo.getMinute();
                // Splits the values into tens and units. For example, 9:05 PM gives hours 9 and
                // minutes 5, so h1 is 0, h2 is 9, m1 is 0 and m2 is 5.
                int h1 = hours / 10;
                int h2 = hours % 10;
                int m1 = minutes / 10;
                int m2 = minutes % 10;
                // The day offset carries Calendar.AM_PM from the ticker, which is either
                // Calendar.AM or Calendar.PM.
                if (apm == Calendar.AM)
                {
                	ampmView.setImageResource(R.drawable.time_am);
                }
                else
                {
                	ampmView.setImageResource(R.drawable.time_pm);
                }
                // Each digit is shown by setting its view's background level to the digit value. A
                // view without a background is skipped.
                Drawable d = hour1View.getBackground();
                if (d != null)
                {
                	d.setLevel(h1);
                }                  
                
                d = hour2View.getBackground();
                if (d != null)
                {
                	d.setLevel(h2);
                }
                
                d = minute1View.getBackground();
                if (d != null)
                {
                	d.setLevel(m1);
                }
                
                d = minute2View.getBackground();
                if (d != null)
                {
                	d.setLevel(m2);
                }
                
                
    		}
    	}
        
    }
    
    // Posts the current time to the handler once a second until stopped or interrupted.
    public class TimeTicker extends Thread
    {
    	public boolean running = true;
    	 
    	
		public void run() {
			super.run();
			while( true ) {
				try {
					
					// As in the date ticker, an interrupt during this sleep ends the loop through
					// the catch below.
					Thread.sleep(1000);
					long curTime = System.currentTimeMillis();
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(curTime);
					int hour = c.get(Calendar.HOUR_OF_DAY);
			        int minute = c.get(Calendar.MINUTE);
			        int second = c.get(Calendar.SECOND);
			        int apm = c.get(Calendar.AM_PM);
			        int zone = c.get(Calendar.HOUR);
			        Message m = new Message();
			        m.what = 16;
			        TimeOfDay time = new TimeOfDay(hour, minute, second, apm, zone);
			        m.obj = time;
			        handler.sendMessage(m);
			        // Checked after sending, so one more time may be posted after running is
			        // cleared or the thread is interrupted.
			        if (Thread.interrupted()) break;
			        if (!running) break;
					
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				
			}
		}
    	
    }
    
    
    
}
