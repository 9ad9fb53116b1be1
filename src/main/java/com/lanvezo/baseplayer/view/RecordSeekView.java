/*
 * Offers to replay from a recorded position: it shows the saved time in hours, minutes and
 * seconds, plus a replay button that asks the injected BaseControl to replay and then hides the
 * view. The player drives it through the SeekView interface, calling setTime to fill the prompt
 * and show to display it with focus on the button.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import base.BaseControl;
import player.SeekView;

public class RecordSeekView extends RelativeLayout implements SeekView {

    public View replayButton = null;
    public BaseControl baseControl = null;

    public RecordSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RecordSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordSeekView(Context context) {
        super(context);
        initView();
    }

    @Override
    public SeekView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public final void initView() {

        LogUtils.debug("RecordSeekView", "initView");

        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.record_seek, this, true);
        replayButton = findViewById(R.id.record_replay);

        replayButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LogUtils.debug("RecordSeekView", "replay -----");
                // Replay is only requested when a control has been injected, but the view hides in
                // every case.
                if (baseControl != null)
                    baseControl.replay();
                hide();

            }
        });

    }

    @Override
    public void show() {
        LogUtils.debug("RecordSeekView", "show ");
        setVisibility(View.VISIBLE);
        invalidate();
        // Moves focus to the replay button so a single key press can confirm replay without
        // navigating first.
        replayButton.requestFocus();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(BaseControl ic) {
        baseControl = ic;
    }

    @Override
    public void setTime(int time) {
        // time is treated as seconds: 3725 gives 1 hour, 2 minutes, 5 seconds; 3605 gives 1 hour,
        // 0 minutes, 5 seconds; 45 gives only 45 seconds. Each unit word comes from a string
        // resource.
        int tempTime = time;
        String timeString = "";
        int hours;
        int count;
        if ((hours = tempTime / 3600) > 0)
            timeString += hours + getResources().getString(R.string.hour_text);
        tempTime = tempTime % 3600;
        // minutes are shown when non-zero or when hours are shown
        if ((count = tempTime / 60) > 0 || hours > 0)
            timeString += count + getResources().getString(R.string.minute_text);
        tempTime = tempTime % 60;
        timeString += tempTime + getResources().getString(R.string.second_text);
        LogUtils.debug("RecordSeekView", "setSeekTime time = " + timeString + " play time = " + time);
        TextView prompt = (TextView) findViewById(R.id.recod_seek_prompt);
        // The assembled duration is substituted into the playrecord_seek_prompt format string; the
        // text view is looked up on each call rather than cached.
        prompt.setText(String.format(getResources().getString(R.string.playrecord_seek_prompt), timeString));
    }

}
