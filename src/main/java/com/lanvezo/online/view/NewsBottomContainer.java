/*
 * Inflates a fixed bottom layout into itself and serves as its own IBaseView, so getInterface and
 * getView both return this view. showView and hideView toggle visibility, and the control passed
 * to setIBaseControl is ignored.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

import base.BaseControl;
import base.IBaseView;

public class NewsBottomContainer extends RelativeLayout implements IBaseView {

    public NewsBottomContainer(Context context) {
        this(context, null);
    }

    public NewsBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsBottomContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.news_bottom_container, this, true);
    }

    public IBaseView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showView() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideView() {
        // INVISIBLE keeps the view's space in layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    @Override
    public void setIBaseControl(BaseControl baseControl) {
    }

    @Override
    public boolean isViewVisible() {
        return getVisibility() == VISIBLE;
    }
}
