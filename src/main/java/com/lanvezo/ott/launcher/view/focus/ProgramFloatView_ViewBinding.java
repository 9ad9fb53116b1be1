/*
 * Binds the views of a ProgramFloatView layout to the target's fields, and wires four clickable
 * views to target methods through debounced click listeners. The constructor looks up each view by
 * id in source. Each click-bound view is kept in a field of this binding so that unbind can later
 * detach its listener. unbind reverses the binding once: it nulls every target field and removes
 * the listeners, and a second call throws.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import click.DebouncedClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.launcher.view.SwitchImageView;

public class ProgramFloatView_ViewBinding implements Unbinder {
  public ProgramFloatView target;

  /**
   * The four click-bound views are held here, apart from the target's fields. That way unbind can
   * still reach them to clear their listeners after the target's fields are nulled.
   */
  public View orderView;

  public View playView;

  public View episodeSelectView;

  public View favoriteView;

  public ProgramFloatView_ViewBinding(final ProgramFloatView target, View source) {
    this.target = target;

    // Reused for each click-bound lookup. The view is first found as a plain View and then cast to
    // the field's type, so a lookup error can name both the field and the method tied to that id.
    View view;
    target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.simg_poster, "field 'mSwitchImageView'", SwitchImageView.class);
    target.mRelativeContainer = Utils.findRequiredViewAsType(source, R.id.relative_container, "field 'mRelativeContainer'", RelativeLayout.class);
    target.mTvProgram = Utils.findRequiredViewAsType(source, R.id.tv_program, "field 'mTvProgram'", TextView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
    target.mTvDirectorsAncActors = Utils.findRequiredViewAsType(source, R.id.tv_directors_actors, "field 'mTvDirectorsAncActors'", TextView.class);
    target.mTvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'mTvRate'", TextView.class);
    target.mWaveView = Utils.findRequiredView(source, R.id.program_float_waveview, "field 'mWaveView'");
    view = Utils.findRequiredView(source, R.id.tv_order, "field 'mTvOrder' and method 'order'");
    target.mTvOrder = Utils.castView(view, R.id.tv_order, "field 'mTvOrder'", TextView.class);
    orderView = view;
    // Clicks pass through DebouncedClickListener, which decides which clicks reach
    // onDebouncedClick and so call target.order().
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.order();
      }
    });
    target.mLinearOperations = Utils.findRequiredViewAsType(source, R.id.ll_operations, "field 'mLinearOperations'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_play, "field 'mTvPlay' and method 'playFilm'");
    target.mTvPlay = Utils.castView(view, R.id.tv_play, "field 'mTvPlay'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.playFilm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_episode_select, "field 'mTvEpisodeSelect' and method 'requestDetail'");
    target.mTvEpisodeSelect = Utils.castView(view, R.id.tv_episode_select, "field 'mTvEpisodeSelect'", TextView.class);
    episodeSelectView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.requestDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_favorite, "field 'mTvFavorite' and method 'switchFavorite'");
    target.mTvFavorite = Utils.castView(view, R.id.tv_favorite, "field 'mTvFavorite'", TextView.class);
    favoriteView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.switchFavorite();
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before anything else. A second
    // unbind then finds null and throws instead of clearing the fields twice.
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

    // Clearing the listeners stops the views from holding the anonymous listeners, each of which
    // captures the target.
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
