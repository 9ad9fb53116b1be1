/*
 * Frame holding two bit-rate views inflated from one layout: a tip that shows the selected rate's
 * name, and a control that lists every rate. Tip mode shows the frame and the tip and hides the
 * control. showAll shows the frame and the control and hides the tip. hideAll hides the control
 * and then the frame. setBitRateData feeds the control only when the data has at least one rate,
 * but updates the tip text whenever the data is non-null.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.data.entity.player.BitRateEntity;

import base.BaseControl;
import playerview.IBitRateContainer;

public class BitRateContainer extends FrameLayout implements IBitRateContainer {
    //包含两种显示， 码率选择Tip和码率控件
    public BitRateTipView tipView;
    public BitRateControlView controlView;
    /**
     * Set true once data with rates arrives; nothing in this class sets it back to false.
     */
    public boolean hasBitRates = false; //是否有多种码率，true有，false没有,默认没有
    public BaseControl baseControl;

    @Override
    public IBitRateContainer getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public BitRateContainer(Context context) {
        super(context);
        initViews();
    }

    public BitRateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BitRateContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        // Attaching the layout's children to this frame lets the findViewById calls below find
        // both views, which then start hidden.
        LayoutInflater.from(getContext()).inflate(R.layout.bitrate_container, this, true);
        if (tipView == null) {
            tipView = (BitRateTipView) findViewById(R.id.video_bitrate_tip_view);
            tipView.hide();
        }
        if (controlView == null) {
            controlView = (BitRateControlView) findViewById(R.id.video_bitrate_control_view);
            controlView.hide();
        }
    }

    @Override
    public boolean isTipShowing() {
        return tipView.isShowing();
    }

    @Override
    public void hideTip() {
        tipView.hide();
    }

    @Override
    public boolean isControlShowing() {
        return controlView.isShowing();
    }

    @Override
    public boolean hasBitRates() {
        return hasBitRates;
    }

    @Override
    public void setBitRateData(BitRateData data) {
        // Null or empty rate data leaves hasBitRates and the control's current rows untouched.
        if (data != null && data.getBitRatesSize() > 0) {
            hasBitRates = true;
            if (controlView != null) {
                controlView.setBitRateData(data);
            }
        }

        if (tipView != null && data != null) {
            BitRateEntity selected = data.getSelectEntity();
            // With no selected entity the tip shows an empty label.
            String name = "";
            if (selected != null) {
                name = selected.bitRateName;
            }
            tipView.setBitRateText(name);
        }
    }

    @Override
    public void setIBaseControl(BaseControl control) {
        baseControl = control;
        // Passes the control on so the rate list can report a chosen entity to it.
        controlView.setIBaseControl(control);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void showTipMode(){
        show();
        if (controlView != null) {
            if (controlView.getVisibility() == View.VISIBLE) {
                controlView.hide();
            }
        }
        tipView.show();
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the frame's layout space, unlike the child views' hide, which uses GONE.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setSelectBitRate(String bitRateText) {
        if (tipView != null) {
            tipView.setBitRateText(bitRateText);
        }
    }

    @Override
    public void hideAll() {
        if (this.controlView != null) {
            this.controlView.hide();
        }
        hide();
    }

    @Override
    public void showAll() {
        if(!isShowing()){
            show();
        }
        if (this.tipView != null) {
            if(tipView.isShowing()){
                tipView.hide();
            }
        }

        if (this.controlView != null) {
            this.controlView.show();
        }
    }

}
