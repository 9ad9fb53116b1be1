/*
 * Inflates a non-focusable, tinted overlay holding one text view that shows how long a guide video
 * has been watched, with the wording picked by alert type.
 */
package com.lanvezo.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

public class GuideVideoMaskView extends ConstraintLayout {

    public TextView watchedTimeView;

    public GuideVideoMaskView(Context context) {
        this(context, null);
    }

    public GuideVideoMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideVideoMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        setBackgroundColor(getResources().getColor(R.color.watch_time_alert_background));

        setFocusable(false);
        // Blocking descendant focus as well means neither the mask nor its inflated children can
        // take focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // Attaching to this layout makes the inflated views its children, which findViewById below
        // relies on.
        LayoutInflater.from(getContext()).inflate(R.layout.guide_video_mask_view, this, true);

        watchedTimeView = (TextView) findViewById(R.id.tv_watched_time);
    }

    /**
     * alertType 0 shows alert_once_time with the raw value, 1 shows an everyday string, and any
     * other type clears the text to empty.
     */
    public void updateAlertText(int alertType, int watchedTime) {
        String text = "";
        if (alertType == 0) {
            text = getContext().getString(R.string.alert_once_time, watchedTime);
        } else if (alertType == 1) {
            // Only values above 60 are split, e.g. 125 gives 2 minutes and 5 seconds; exactly 60
            // stays on the single-value string.
            if (watchedTime > 60){
                int minutes = watchedTime / 60;
                int second = watchedTime % 60;
                text = getContext().getString(R.string.alert_everyday_time2,minutes,second);
            }else {
                text = getContext().getString(R.string.alert_everyday_time1, watchedTime);
            }
        }
        watchedTimeView.setText(text);
    }
}
