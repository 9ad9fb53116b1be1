/*
 * Shows a movie title as a text overlay whose visibility, set by show and hide, is the state
 * isShowing reports. Each constructor inflates the layout and keeps the title text view, and
 * setTitle writes into it.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import base.BaseControl;

import app.player.detail.PlayerMarkerView;

public class MovieTitleView extends FrameLayout implements PlayerMarkerView {
    public TextView titleText = null;
    public BaseControl control;

    /**
     * On the first call from a constructor titleText is still null, so the lookup always runs
     * then. A second call would inflate the layout again but keep the first text view.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.movie_title_view, this, true);
        if (null == titleText) {
            titleText = (TextView) this.findViewById(R.id.movie_title);
        }
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        if (this.getVisibility() == VISIBLE){
            return true;
        }
        return false;
    }

    @Override
    public void setIBaseControl(BaseControl controller) {
        // The controller is only stored; no method of this class reads it.
        this.control = controller;
    }

    public PlayerMarkerView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setTitle(String title) {
        if (titleText != null) {
            this.titleText.setText(title);
        }
    }

    public MovieTitleView(Context context) {
        super(context);
        initView();
    }

    public MovieTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MovieTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


}
