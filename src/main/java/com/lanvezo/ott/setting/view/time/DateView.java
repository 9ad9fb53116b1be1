/*
 * Shows the month, day and weekday, kept current by a background thread. startTicking, run from
 * onFinishInflate, creates the stored date and a DateTicker that reads the clock every second and
 * sends message 16 carrying a CalendarDate to the handler. The handler redraws the three text
 * views only when the month or day differs from the stored date, and only while paused is false.
 * Detaching stops the ticker and drops queued messages, and reattaching starts a new ticker if
 * ticking was ever set up.
 */
package com.lanvezo.ott.setting.view.time;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.model2.CalendarDate;

import java.util.Calendar;

public class DateView extends LinearLayout {
    public TextView monthView = null;
    public TextView dayView = null;
    public TextView weekView = null;

    /**
     * Last date received. It stays null until startTicking runs, and onAttachedToWindow uses that
     * to tell whether ticking was ever set up.
     */
    public CalendarDate dateInfo;
    public DateTicker ticker;
    /**
     * When true, incoming dates still update dateInfo but the text views are left as they are.
     */
    public boolean paused = false;
    
    public Handler handler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case 16:
            		if (msg.obj instanceof CalendarDate) {
            			CalendarDate time = (CalendarDate)msg.obj;
            			// Only month and day are compared, so the once-a-second messages redraw
            			// nothing until the date rolls over. A new year also changes the month, so
            			// it is caught too.
            			if (time.getMonth() != dateInfo.getMonth() ||
            				time.getDay() != dateInfo.getDay()) {
            				dateInfo.setDate(time.getYear(), time.getMonth(), time.getDay(),time.getWeek());
            				if (!paused) {
            					int year = dateInfo.getYear();
                                // Calendar.MONTH is zero-based, so January arrives as 0 and is
                                // shown as 1.
                                int month = dateInfo.getMonth() + 1;
                                int day = dateInfo.getDay();
                                int week = dateInfo.getWeek();                
                                Context context = getContext();
                                String dateString = context.getString(R.string.gdyd_date_monday);
                                // week holds a Calendar.DAY_OF_WEEK value, from SUNDAY (1) to
                                // SATURDAY (7). Any other value falls back to the Monday string.
                                switch (week)
                                {
                                	case Calendar.SUNDAY:
                                		dateString = context.getString(R.string.gdyd_date_sunday);
                                		break;
                                	case Calendar.MONDAY:
                                		dateString = context.getString(R.string.gdyd_date_monday);
                                		break;
                                	case Calendar.TUESDAY:
                                		dateString = context.getString(R.string.gdyd_date_tuesday);
                                		break;
                                	case Calendar.WEDNESDAY:
                                		dateString = context.getString(R.string.gdyd_date_wednesday);
                                		break;
                                	case Calendar.THURSDAY:
                                		dateString = context.getString(R.string.gdyd_date_thursday);
                                		break;
                                	case Calendar.FRIDAY:
                                		dateString = context.getString(R.string.gdyd_date_friday);
                                		break;
                                	case Calendar.SATURDAY:
                                		dateString = context.getString(R.string.gdyd_date_saturday);
                                		break;
                                	default:
                                		dateString = context.getString(R.string.gdyd_date_monday);
                                		break;
                                }
                                    
                                monthView.setText(String.valueOf(month));
                                dayView.setText(String.valueOf(day));
                                weekView.setText(dateString);
            					
            				}
            			}
            		}
            }
            super.handleMessage(msg);
    	}
    };
    
    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bsetting_date, this);
        initViews();
    }

    public DateView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        startTicking();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ticker is null here only after a detach, and dateInfo is null only if startTicking never
        // ran, so this restarts ticking after a detach and reattach.
        if (dateInfo != null && ticker == null) {
            ticker = new DateTicker();
            ticker.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ticker != null) {
            ticker.running = false;
            ticker.interrupt();
            ticker = null;
        }
        // Drops dates already queued by the stopped thread so that none is drawn after detaching.
        handler.removeMessages(16);
        super.onDetachedFromWindow();
    }

    public final void startTicking() {
    	// Resets the stored date and starts a ticker. The first date arrives about one second
    	// later, because the thread sleeps before each read.
    	dateInfo = new CalendarDate();
    	ticker = new DateTicker();
    	ticker.start();
        
        
    }


    public final void initViews() {
        monthView = (TextView) findViewById(R.id.date_month);
        dayView = (TextView) findViewById(R.id.date_day);
        weekView = (TextView) findViewById(R.id.date_week);
    }
    
    // Posts the current date to the handler once a second until stopped or interrupted.
    public class DateTicker extends Thread
    {
    	public boolean running = true;
    	 
    	
		public void run() {
			super.run();
			while( true ) {
				try {
					
					// Sleeping first means that an interrupt during the wait throws and ends the
					// loop at once.
					Thread.sleep(1000);
					long curTime = System.currentTimeMillis();
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(curTime);
					int year = c.get(Calendar.YEAR);
			        int month = c.get(Calendar.MONTH);
			        int day = c.get(Calendar.DAY_OF_MONTH);
			        int week = c.get(Calendar.DAY_OF_WEEK);

			        Message m = new Message();
			        m.what = 16;
			        m.obj = new CalendarDate(year, month, day, week);
			        handler.sendMessage(m);
			        // Thread.interrupted() catches an interrupt that lands outside the sleep and
			        // also clears the flag. Both checks come after sending, so one more date may
			        // be posted after a stop.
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
