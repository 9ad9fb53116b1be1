/*
 * Full-size loading overlay for video playback that inflates the video_loading layout and switches
 * its own visibility through the IBaseView show and hide calls. show first makes the loading_img
 * progress bar visible and then the container, so the spinner appears even if its visibility was
 * changed elsewhere.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import base.BaseControl;
import base.IBaseView;

public class VideoLoadingView extends RelativeLayout implements IBaseView {

    public BaseControl iControl;

    public VideoLoadingView(Context context) {
        super(context);
        initView();
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public IBaseView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public final void initView() {

        LogUtils.debug("VideoLoadingView", "initView");

        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.video_loading, this, true);
    }

    public final void showLoading() {
        // Looked up on each call instead of cached in a field.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_img);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        LogUtils.debug("VideoLoadingView", "show ");
        showLoading();
        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public void hide() {
        // Only the container is hidden; the progress bar keeps its VISIBLE state for the next
        // show.
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(BaseControl ic) {
        iControl = ic;
    }

}
