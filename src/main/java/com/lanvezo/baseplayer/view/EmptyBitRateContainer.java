/*
 * Do-nothing IBitRateContainer for players without bit-rate choice. Every setter and visibility
 * call is ignored and every query returns false, so callers see no rates, no tip and no control.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.data.entity.player.BitRateData;

import base.BaseControl;
import playerview.IBitRateContainer;

public class EmptyBitRateContainer extends View implements IBitRateContainer {
    @Override
    public IBitRateContainer getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public EmptyBitRateContainer(Context context) {
        super(context);
    }

    public EmptyBitRateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyBitRateContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setSelectBitRate(String bitRate) {

    }

    @Override
    public boolean isTipShowing() {
        return false;
    }

    @Override
    public void hideTip() {

    }

    @Override
    public boolean isControlShowing() {
        return false;
    }

    @Override
    public boolean hasBitRates() {
        // Reporting no rates tells callers there is nothing to choose from.
        return false;
    }

    @Override
    public void setBitRateData(BitRateData data) {

    }

    @Override
    public void setIBaseControl(BaseControl baseControl) {

    }

    @Override
    public void show() {

    }

    @Override
    public void showTipMode() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isShowing() {
        // Stays false even after show, since show does nothing.
        return false;
    }

    @Override
    public void hideAll() {

    }

    @Override
    public void showAll() {

    }
}
