/*
 * Text view that shows a bit-rate prompt built from a format resource; it keeps the given base
 * control without using it here.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import base.BaseControl;
import playerview.IBitRateView;

public class BitRateView extends TextView implements IBitRateView {

    public BaseControl baseControl;

    public IBitRateView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public BitRateView(Context context) {
        super(context);
    }

    public BitRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        LogUtils.debug("BitRateView", "show");
        setVisibility(View.VISIBLE);
        // Redraws right after becoming visible.
        invalidate();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setBitRateInfo(int length, int index) {
        String format = getResources().getString(R.string.bit_rate_info_prompt);
        // The single-argument setTextSize uses scaled pixels, so the size follows the user's font
        // scale.
        setTextSize(26);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Fake bold adds synthetic weight on top of the bold typeface.
        getPaint().setFakeBoldText(true);
        // The format receives length first and index second; for example, length 3 and index 1 are
        // passed in that order.
        setText(String.format(format, length, index));
    }

    @Override
    public void setIBaseControl(BaseControl control) {
        this.baseControl = control;
    }
}
