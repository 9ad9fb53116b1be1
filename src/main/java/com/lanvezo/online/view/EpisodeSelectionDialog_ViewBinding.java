/*
 * Connects the EpisodeSelectionDialog's view fields to views found by id in a source view, and
 * disconnects them again. The constructor fills all seven fields at once; unbind clears the same
 * seven and can run once per binding.
 */
package com.lanvezo.online.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.ott.baseservices.qcxj.R;

/**
 * Holds the dialog until unbind, so the binding keeps the dialog's views reachable while it lives.
 */
public class EpisodeSelectionDialog_ViewBinding implements Unbinder {
  public EpisodeSelectionDialog target;

  /**
   * Each lookup uses ButterKnife's findRequiredViewAsType, which throws if the id is missing from
   * source or the view has a different class; the quoted field name only appears in that error
   * message.
   */
  public EpisodeSelectionDialog_ViewBinding(EpisodeSelectionDialog target, View source) {
    this.target = target;

    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'mTvUpdate'", TextView.class);
    target.mRecycleTabs = Utils.findRequiredViewAsType(source, R.id.recycle_tabs, "field 'mRecycleTabs'", VerticalGridView.class);
    target.mLinearContainer = Utils.findRequiredViewAsType(source, R.id.linear_container, "field 'mLinearContainer'", LinearLayout.class);
    target.mImgUpArrow = Utils.findRequiredViewAsType(source, R.id.img_up_arrow, "field 'mImgUpArrow'", ImageView.class);
    target.mImgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'mImgDownArrow'", ImageView.class);
    target.mGridEpisodes = Utils.findRequiredViewAsType(source, R.id.grid_episodes, "field 'mGridEpisodes'", GridView.class);
  }

  @Override
  public void unbind() {
    EpisodeSelectionDialog target = this.target;
    // A second unbind on the same binding lands here, because the first call has already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops referencing the dialog even if a later step
    // fails.
    this.target = null;

    // Nulling each field lets the views be garbage-collected while the dialog object itself may
    // still be alive.
    target.mTvTotal = null;
    target.mTvUpdate = null;
    target.mRecycleTabs = null;
    target.mLinearContainer = null;
    target.mImgUpArrow = null;
    target.mImgDownArrow = null;
    target.mGridEpisodes = null;
  }
}
