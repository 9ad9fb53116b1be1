/*
 * Looks up eight child views inside a source view by resource id and assigns each to a field of an
 * IndexSelectionView, using ButterKnife's helper. The constructor binds every field at once, and
 * unbind clears the same fields. Unbind may run only once per binding, because a second call
 * throws.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.widget.player.LoadingCircleView;

public class IndexSelectionView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind, and a null value marks the bindings as already cleared.
   */
  public IndexSelectionView target;

  public IndexSelectionView_ViewBinding(IndexSelectionView target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here, and the
    // quoted string names the field in that error.
    target.mRelativeContent = Utils.findRequiredViewAsType(source, R.id.relative_content, "field 'mRelativeContent'", RelativeLayout.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'mTvUpdate'", TextView.class);
    target.mRecycleTabs = Utils.findRequiredViewAsType(source, R.id.recycle_tabs, "field 'mRecycleTabs'", VerticalGridView.class);
    target.mImgUpArrow = Utils.findRequiredViewAsType(source, R.id.img_up_arrow, "field 'mImgUpArrow'", ImageView.class);
    target.mImgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'mImgDownArrow'", ImageView.class);
    target.mGridEpisodes = Utils.findRequiredViewAsType(source, R.id.grid_episodes, "field 'mGridEpisodes'", GridView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_circle_view, "field 'mLoadingView'", LoadingCircleView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the shared field can be cleared before the view fields
    // are reset.
    IndexSelectionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes any later unbind call throw.
    this.target = null;

    // After these lines the target no longer references its child views, so any code that reads
    // these fields must expect null.
    target.mRelativeContent = null;
    target.mTvTotal = null;
    target.mTvUpdate = null;
    target.mRecycleTabs = null;
    target.mImgUpArrow = null;
    target.mImgDownArrow = null;
    target.mGridEpisodes = null;
    target.mLoadingView = null;
  }
}
