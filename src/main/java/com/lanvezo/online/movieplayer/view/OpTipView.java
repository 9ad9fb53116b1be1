/*
 * Shows an operation tip overlay that hides itself 3 seconds after each show. It uses a handler on
 * the main looper, so the hide runs on the UI thread. playNext and show both clear that handler,
 * and isShowing reports the view's visibility.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

import base.BaseControl;
import base.IBaseView;

import app.player.detail.ActionView;

public class OpTipView extends RelativeLayout implements ActionView {
    /**
     * Built on the main looper, so the delayed hide posted by show runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setIBaseControl(BaseControl controller) {

    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.op_tip_view, this, true);
    }

    @Override
    public void playNext(){
        if (this.handler != null){
            // Passing null clears every pending callback and message. This cancels the auto-hide
            // and leaves the tip visible until hide is called.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
        // Each show cancels any pending hide and posts its own. After repeated shows, the
        // latest show decides when the tip disappears.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OpTipView.this.hide();
            }
        }, 3000L);
    }

    @Override
    public void hide() {
        // This does not cancel a pending auto-hide; if one is still queued, it later sets GONE
        // again, which changes nothing.
        this.setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        if (this.getVisibility() == VISIBLE){
            return true;
        }
        return false;
    }

    public IBaseView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public OpTipView(Context context) {
        super(context);
        initView();
    }

    public OpTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OpTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


}
