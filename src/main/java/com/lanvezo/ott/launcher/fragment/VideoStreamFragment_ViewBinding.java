/*
 * Binds the views of VideoStreamFragment from its layout to the fragment's fields and clears them
 * again. The constructor looks up every view by resource id, and unbind sets the same fields back
 * to null.
 */
package com.lanvezo.ott.launcher.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.launcher.recycleview.TvVerticalGridView;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.launcher.view.focus.IndexSelectionView;

public class VideoStreamFragment_ViewBinding implements Unbinder {
  public VideoStreamFragment target;

  public VideoStreamFragment_ViewBinding(VideoStreamFragment target, View source) {
    this.target = target;

    // Each view is required; the typed lookups also cast it to the field's class, and the quoted
    // field name labels any failed lookup.
    target.mRootView = Utils.findRequiredView(source, R.id.rootview, "field 'mRootView'");
    target.mChannelAndProgramLayer = Utils.findRequiredView(source, R.id.id_channel_and_program_layer, "field 'mChannelAndProgramLayer'");
    target.mFirstRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'mFirstRecyclerView'", TvVerticalGridView.class);
    target.mSubRecyclerView = Utils.findRequiredViewAsType(source, R.id.sub_recyclerview, "field 'mSubRecyclerView'", TvVerticalGridView.class);
    target.mFloatFocusView = Utils.findRequiredViewAsType(source, R.id.focus_view_set, "field 'mFloatFocusView'", FloatFocusView.class);
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
    target.mLineImage = Utils.findRequiredViewAsType(source, R.id.id_line, "field 'mLineImage'", ImageView.class);
    target.mIcvSelect = Utils.findRequiredViewAsType(source, R.id.icv_select, "field 'mIcvSelect'", IndexSelectionView.class);
  }

  @Override
  public void unbind() {
    VideoStreamFragment target = this.target;
    // unbind may run only once: it clears its own target reference, so a second call throws
    // IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mChannelAndProgramLayer = null;
    target.mFirstRecyclerView = null;
    target.mSubRecyclerView = null;
    target.mFloatFocusView = null;
    target.mTvLoading = null;
    target.mLineImage = null;
    target.mIcvSelect = null;
  }
}
