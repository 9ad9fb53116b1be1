/*
 * Shows a fixed tip overlay that each constructor inflates from a layout, with no text or content
 * set from code. show and hide switch its visibility, which isShowing reports, and getInterface
 * and getView both return the view itself.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import base.BaseControl;
import base.IBaseView;

public class ReclickTipView extends RelativeLayout implements IBaseView {
    /**
     * Set through setIBaseControl; no method of this class reads it.
     */
    public BaseControl control;

    /**
     * Attaching the inflated layout is the only setup. No child views are looked up, so the
     * layout's content is shown as inflated.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.reclick_tip_view, this, true);
    }

    @Override
    public void show() {
        LogUtils.debug("ReclickTipView", "ReclickTipView show", new Object[0]);
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(GONE);
    }

    @Override
    public void setIBaseControl(BaseControl controller) {
        this.control = controller;
    }

    @Override
    public boolean isShowing() {
        if (this.getVisibility() == VISIBLE){
            return true;
        }
        return false;
    }

    public IBaseView getInterface(){
        return this;
    }
    @Override
    public View getView(){
        return this;
    }

    public ReclickTipView(Context context) {
        super(context);
        initView();
    }

    public ReclickTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReclickTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
