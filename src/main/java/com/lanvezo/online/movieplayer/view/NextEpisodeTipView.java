/*
 * Shows a tip about the next episode as an overlay whose text comes from string resources, filled
 * with either a title or an episode number. Each constructor inflates the layout once. Both
 * setTipText overloads look up the same text view on every call instead of keeping it in a field.
 * show and hide set the visibility that isShowing reports.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import base.BaseControl;

import app.player.detail.TipView;

public class NextEpisodeTipView extends RelativeLayout implements TipView {
    public BaseControl control;

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.next_episode_tip_view, this, true);
    }

    @Override
    public void show() {
        LogUtils.debug("NextEpisodeTipView", "ReclickTipView show", new Object[0]);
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

    public TipView getInterface(){
        return this;
    }
    @Override
    public View getView(){
        return this;
    }

    @Override
    public void setTipText(String title) {
        TextView view = (TextView)this.findViewById(R.id.next_episode_tip);
        // getString formats the resource with the title as its argument.
        view.setText(this.getContext().getResources().getString(R.string.next_episode_tip_text_ent, title));
    }

    @Override
    public void setTipText(int seqNo) {
        TextView view = (TextView)this.findViewById(R.id.next_episode_tip);

        // Formatting happens in two passes: getString fills the resource with seqNo as an Integer,
        // then String.format runs over that result with seqNo as a String. For seqNo 5, both
        // passes supply 5.
        view.setText(String.format(getResources().getString(R.string.next_episode_tip_text, new Object[]{seqNo}), seqNo + ""));
    }

    public NextEpisodeTipView(Context context) {
        super(context);
        initView();
    }

    public NextEpisodeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NextEpisodeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
