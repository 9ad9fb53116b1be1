/*
 * Shows a pre-roll ad overlay with a countdown, a close hint and an ad-detail view, laid out in
 * one of three variants: full screen, small screen and topic small screen. Construction inflates
 * the pre_ad layout and caches every child view. The countdown and close-hint setters then write
 * the same value to all three copies, so switching variants with setAdLayout never shows stale
 * text. The whole overlay is shown and hidden through the InactivityMonitor interface after the
 * caller injects a BaseControl with setIBaseControl.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import base.BaseControl;
import player.InactivityMonitor;

public class PreADView extends RelativeLayout implements InactivityMonitor {
    /**
     * The text views and layouts below form three parallel sets, one per layout variant; each is
     * filled once in initView and every setter uses it without a null check, so the pre_ad layout
     * must contain all these ids.
     */
    public TextView countdownNum = null;
    public TextView closeHint = null;
    public TextView countdownNumSmall = null;
    public TextView closeHintSmall = null;
    public TextView topicCountdownNumSmall = null;
    public TextView topicCloseHintSmall = null;
    public LinearLayout fullScreenLayout = null;
    public LinearLayout smallScreenLayout = null;
    public LinearLayout topicSmallScreenLayout = null;
    public View adDetailView = null;
    public BaseControl baseControl;

    public PreADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PreADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreADView(Context context) {
        super(context);
        initView();
    }

    @Override
    public InactivityMonitor getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Attaches the inflated pre_ad layout directly under this view (attachToRoot true) and caches
     * its children; declared final because all three constructors call it before any subclass is
     * initialised.
     */
    public final void initView() {

        LogUtils.debug("PreADView", "initView");

        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.pre_ad, this, true);
        countdownNum = (TextView) findViewById(R.id.pread_countdown_num);
        closeHint = (TextView) findViewById(R.id.pread_close_hint);

        countdownNumSmall = (TextView) findViewById(R.id.pread_countdown_num_small);
        topicCountdownNumSmall = (TextView) findViewById(R.id.topic_pread_countdown_num_small);
        closeHintSmall = (TextView) findViewById(R.id.pread_close_hint_small);
        topicCloseHintSmall = (TextView) findViewById(R.id.topic_pread_close_hint_small);

        fullScreenLayout = (LinearLayout) findViewById(R.id.full_screen_pread);
        smallScreenLayout = (LinearLayout) findViewById(R.id.small_screen_pread);
        topicSmallScreenLayout = (LinearLayout) findViewById(R.id.topic_small_screen_pread);

        adDetailView = findViewById(R.id.view_advertising_detail);
    }

    @Override
    public void show() {
        LogUtils.debug("PreADView", "show");
        setVisibility(View.VISIBLE);
        invalidate();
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
    public void setCountdownNum(String num) {
        // The same number goes to all three variants, so whichever layout setAdLayout has made
        // visible shows it.
        countdownNum.setText(num);
        countdownNumSmall.setText(num);
        topicCountdownNumSmall.setText(num);
    }

    @Override
    public void setPreAdCloseHint(String hint) {
        LogUtils.debug("PreADView", "setPreAdCloseHint hint = " + hint);
        closeHint.setText(hint);
        closeHintSmall.setText(hint);
        topicCloseHintSmall.setText(hint);
    }

    @Override
    public void setPreAdCloseStatus(boolean isShow) {
        LogUtils.debug("PreADView", "setPreAdCloseStatus show = " + isShow);
        if (isShow) {
            closeHint.setVisibility(VISIBLE);
            closeHintSmall.setVisibility(VISIBLE);
            topicCloseHintSmall.setVisibility(VISIBLE);
        } else {
            closeHint.setVisibility(GONE);
            closeHintSmall.setVisibility(GONE);
            topicCloseHintSmall.setVisibility(GONE);
        }
    }

    @Override
    public boolean isCloseHintVisible() {
        // True when any of the three hints is visible; setPreAdCloseStatus toggles them together,
        // so they normally agree.
        return (closeHint.getVisibility() == VISIBLE || closeHintSmall.getVisibility() == VISIBLE || topicCloseHintSmall.getVisibility() == VISIBLE);
    }

    @Override
    public void setAdLayout(boolean isFullScreen, boolean isTopic) {
        if (isFullScreen) {
            fullScreenLayout.setVisibility(VISIBLE);
            smallScreenLayout.setVisibility(GONE);
            topicSmallScreenLayout.setVisibility(GONE);
        } else {
            fullScreenLayout.setVisibility(GONE);
            if (isTopic) {
                topicSmallScreenLayout.setVisibility(VISIBLE);
                smallScreenLayout.setVisibility(GONE);
            } else {
                smallScreenLayout.setVisibility(VISIBLE);
                topicSmallScreenLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean isViewDetailViewVisible() {
        return adDetailView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setViewDetailViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden detail view takes no layout space.
        int visibility = visible ? VISIBLE : GONE;
        adDetailView.setVisibility(visibility);
    }
}
