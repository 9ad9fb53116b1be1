package com.lanvezo.ott.launcher.view.focus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import click.DebouncedClickListener;
import click.ViewFinder;

import butterknife.Unbinder;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.launcher.view.SwitchImageView;

public class ProgramFloatView_ViewBinding implements Unbinder {
  public ProgramFloatView target;

  public View orderView;

  public View playView;

  public View episodeSelectView;

  public View favoriteView;

  public ProgramFloatView_ViewBinding(final ProgramFloatView target, View source) {
    this.target = target;

    View view;
    target.mSwitchImageView = ViewFinder.findRequiredViewAsType(source, R.ResourceIds.simg_poster, "field 'mSwitchImageView'", SwitchImageView.class);
    target.mRelativeContainer = ViewFinder.findRequiredViewAsType(source, R.ResourceIds.relative_container, "field 'mRelativeContainer'", RelativeLayout.class);
    target.mTvProgram = ViewFinder.findRequiredViewAsType(source, R.ResourceIds.tv_program, "field 'mTvProgram'", TextView.class);
    target.mTvLabel = ViewFinder.findRequiredViewAsType(source, R.ResourceIds.tv_label, "field 'mTvLabel'", TextView.class);
    target.mTvDirectorsAncActors = ViewFinder.findRequiredViewAsType(source, R.ResourceIds.tv_directors_actors, "field 'mTvDirectorsAncActors'", TextView.class);
    target.mTvRate = ViewFinder.findRequiredViewAsType(source, R.ResourceIds.tv_rate, "field 'mTvRate'", TextView.class);
    target.mWaveView = ViewFinder.findRequiredView(source, R.ResourceIds.program_float_waveview, "field 'mWaveView'");
    view = ViewFinder.findRequiredView(source, R.ResourceIds.tv_order, "field 'mTvOrder' and method 'order'");
    target.mTvOrder = ViewFinder.castView(view, R.ResourceIds.tv_order, "field 'mTvOrder'", TextView.class);
    orderView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.order();
      }
    });
    target.mLinearOperations = ViewFinder.findRequiredViewAsType(source, R.ResourceIds.ll_operations, "field 'mLinearOperations'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.ResourceIds.tv_play, "field 'mTvPlay' and method 'playFilm'");
    target.mTvPlay = ViewFinder.castView(view, R.ResourceIds.tv_play, "field 'mTvPlay'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.playFilm();
      }
    });
    view = ViewFinder.findRequiredView(source, R.ResourceIds.tv_episode_select, "field 'mTvEpisodeSelect' and method 'requestDetail'");
    target.mTvEpisodeSelect = ViewFinder.castView(view, R.ResourceIds.tv_episode_select, "field 'mTvEpisodeSelect'", TextView.class);
    episodeSelectView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.requestDetail();
      }
    });
    view = ViewFinder.findRequiredView(source, R.ResourceIds.tv_favorite, "field 'mTvFavorite' and method 'switchFavorite'");
    target.mTvFavorite = ViewFinder.castView(view, R.ResourceIds.tv_favorite, "field 'mTvFavorite'", TextView.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.switchFavorite();
      }
    });
    target.mTvDesc = ViewFinder.findRequiredViewAsType(source, R.ResourceIds.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgramFloatView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchImageView = null;
    target.mRelativeContainer = null;
    target.mTvProgram = null;
    target.mTvLabel = null;
    target.mTvDirectorsAncActors = null;
    target.mTvRate = null;
    target.mWaveView = null;
    target.mTvOrder = null;
    target.mLinearOperations = null;
    target.mTvPlay = null;
    target.mTvEpisodeSelect = null;
    target.mTvFavorite = null;
    target.mTvDesc = null;

    orderView.setOnClickListener(null);
    orderView = null;
    playView.setOnClickListener(null);
    playView = null;
    episodeSelectView.setOnClickListener(null);
    episodeSelectView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;
  }
}
