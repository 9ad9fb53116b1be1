package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

/**
 * Tip of the home player telling that the opening of the programme was skipped (the "skip header"
 * setting): show() displays it for SHOW_MILLIS, hide() removes it at once.
 */
public class SkipHeaderTipView extends TextView {

    private static final long SHOW_MILLIS = 3000L;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public SkipHeaderTipView(Context context) {
        this(context, null);
    }

    public SkipHeaderTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText(R.string.skip_header_tip);
        }
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void show() {
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        postDelayed(hideRunnable, SHOW_MILLIS);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
