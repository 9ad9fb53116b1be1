/*
 * A tip bar with a time text and one button; the text is built from a count of seconds by
 * TimeFormatUtils.formatTrySeeText. Every constructor inflates the layout first and then attaches
 * the button's key listener, because the listener needs tipBtn. Back, left and right hide the bar.
 * Enter and center forward to an optional OrderCallback set through setCallback.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;

import app.helper.TimeFormatUtils;

public class VideoOrderTipView extends LinearLayout {

    public TextView timeTipView;
    public TextView tipBtn;

    /**
     * Stays null until setCallback is called; enter and center are still consumed while it is
     * null.
     */
    public OrderCallback callback;

    public VideoOrderTipView(Context context) {
        super(context);
        init(context, null, 0);
        initKeyListener();
    }

    public VideoOrderTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
        initKeyListener();
    }

    public VideoOrderTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        initKeyListener();
    }

    /**
     * Declared final because constructors call it, so subclasses cannot override it.
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.video_order_tip_view,
                this, true);
        timeTipView = findViewById(R.id.video_order_time_tip);
        tipBtn = findViewById(R.id.video_order_tip_btn);
        ImageUtils.setTintedResource(R.drawable.order_btn_bg, tipBtn);
    }

    public final void initKeyListener() {
        tipBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        // Back is consumed here and on key-up, so it only hides this bar and is
                        // not passed on.
                        case KeyEvent.KEYCODE_BACK:
                            hide();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (callback != null) {
                                callback.onOrderClick();
                            }
                            return true;
                        // Left and right hide the bar but fall through to return false, so the key
                        // is not consumed and can still move focus.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            hide();
                    }
                } else {
                    // The key-up events for back, center and enter are consumed so they don't
                    // reach other handlers after their key-down was handled above.
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            return true;
                    }
                }

                return false;
            }
        });
    }

    public void setCallback(OrderCallback callback) {
        this.callback = callback;
    }

    /**
     * The button's focusability follows this container's own focusable flag. Only when the
     * container is focusable does the button also request focus, and the text is set before the
     * bar becomes visible.
     */
    public void showWithTime(int seconds) {
        if (isFocusable()) {
            tipBtn.setFocusable(true);
            tipBtn.requestFocus();
        } else {
            tipBtn.setFocusable(false);
        }
        String time = TimeFormatUtils.formatTrySeeText(getResources(), seconds);
        timeTipView.setText(time);
        setVisibility(View.VISIBLE);
    }

    /**
     * Updates only the text; visibility and focus stay as they are.
     */
    public void setTime(int sec) {
        String time = TimeFormatUtils.formatTrySeeText(getResources(), sec);
        timeTipView.setText(time);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public interface OrderCallback {
        void onOrderClick();
    }

}
