/*
 * Tip inflated from a layout whose text view shows a bit-rate label; show and hide switch between
 * VISIBLE and GONE, and it ignores any base control.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import base.BaseControl;
import base.IBaseView;

public class BitRateTipView extends LinearLayout implements IBaseView {
    public TextView tipText;

    public IBaseView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public BitRateTipView(Context context) {
        super(context);
        initView();
    }

    public BitRateTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BitRateTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bitrate_tip_view, this, true);
        // setBitRateText uses tipText without a null check, so the layout must contain this id.
        tipText = (TextView) findViewById(R.id.bitrate_tip_text_view);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setBitRateText(String text) {
        // A null text shows an empty label.
        tipText.setText(text);
    }

    /**
     * Stores nothing; the tip only displays text and reacts to no control.
     */
    @Override
    public void setIBaseControl(BaseControl control) {

    }
}
