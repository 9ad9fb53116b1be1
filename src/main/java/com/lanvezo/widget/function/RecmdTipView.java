/*
 * A horizontal bar with a translucent black background that shows a channel name and a program
 * name in two child text views and can be shown or hidden.
 */
package com.lanvezo.widget.function;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

public class RecmdTipView extends LinearLayout {

    public String channelName;
    public String programName;

    public RecmdTipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Alpha 102 of 255 gives black at about 40% opacity behind the text.
        this.setBackgroundColor(Color.argb(102, 0, 0, 0));
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void showTip() {
        this.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the bar's layout space, so the surrounding views do not shift.
     */
    public void hideTip() {
        this.setVisibility(INVISIBLE);
    }

    public boolean isTipVisible() {
        return (this.getVisibility() == VISIBLE);
    }

    /**
     * Expects child TextViews with the ids tip_channel and tip_program; the two names are also
     * kept in fields.
     */
    public void setTipText(String channelName, String programName) {
        this.programName = programName;
        this.channelName = channelName;

        TextView tv = (TextView) this.findViewById(R.id.tip_channel);
        tv.setText(this.channelName);
        tv = (TextView) this.findViewById(R.id.tip_program);
        tv.setText(this.programName);
    }
}
