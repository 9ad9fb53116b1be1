/*
 * Subclass of the multi-type poster wall that keeps its adapter as a PosterWallAdapter and gives
 * it the current page's start offset together with the list data. It also restyles grid posters
 * when focus moves: a focused poster gets a white background and a black scrolling title, and an
 * unfocused one gets a transparent background and a white title cut off with an ellipsis. After
 * restyling, focus changes go to an animation executor. That executor is captured only when
 * setGridFocusedViewAnimationExecutor is called, so it must be set before focus changes can
 * animate.
 */
package com.lanvezo.search.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import posterwall.FocusAnimationExecutor;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.search.SearchItem;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;

import posterwall.MultiPosterWallAdapter;
import adapters.PosterWallAdapter;

public class VodMultiPosterWallImplWithAdapter<T> extends MultiPosterWallImplWithAdapter<T> {

    public PosterWallAdapter adapter2;

    public FocusAnimationExecutor focusedViewAnimator;

    public VodMultiPosterWallImplWithAdapter(Context context, MultiPosterWallAdapter adapter, boolean fristPage,
                                             boolean showPageNumber) {
        super(context, adapter, fristPage, showPageNumber);
        // The constructor requires a PosterWallAdapter; any other MultiPosterWallAdapter fails
        // this cast with a ClassCastException.
        adapter2 = (PosterWallAdapter) adapter;
    }

    public void updateCurrentPage() {
        // index of the first item on the current page
        int index = this.index * params.getRowCount() * params.getColumnCount();
        // The list data is cast to SparseArray<SearchItem> without a check, and the whole array is
        // passed along with the offset.
        adapter2.setPageData(index, (SparseArray<SearchItem>) listData);
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only GRID_POSTER mode is styled; in other modes the animator is not called either.
        switch (posterMode) {
            case GRID_POSTER:
                try {
                    View posterTittle = view.findViewById(R.id.item_poster_title);
                    // The title is changed only when the device supports marquee and the poster
                    // has a title view.
                    if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee() && posterTittle != null) {
                        TextView tittle = (TextView) posterTittle;
                        if (hasFocus) {
                            tittle.setTextColor(view.getContext().getResources().getColor(R.color.black));
                            tittle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            // A repeat limit of -1 makes the marquee repeat forever, and the
                            // marquee only runs while the TextView is selected.
                            tittle.setMarqueeRepeatLimit(-1);
                            tittle.setSelected(true);

                        } else {
                            tittle.setTextColor(view.getContext().getResources().getColor(R.color.white));
                            tittle.setEllipsize(TextUtils.TruncateAt.END);
                            tittle.setMarqueeRepeatLimit(0);
                            tittle.setSelected(false);
                        }
                    }
                    // The background changes whether or not the title was restyled.
                    if (!hasFocus) {
                        view.setBackgroundColor(view.getContext().getResources().getColor(R.color.transparent));
                    } else {
                        view.setBackgroundColor(view.getContext().getResources().getColor(R.color.white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The animator stays null until setGridFocusedViewAnimationExecutor has been
                // called.
                if (focusedViewAnimator != null) {
                    focusedViewAnimator.onFocusChanged(view, hasFocus);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void setGridFocusedViewAnimationExecutor(FocusAnimationExecutor executor) {
        super.setGridFocusedViewAnimationExecutor(executor);
        // A separate reference is kept so that onFocusChange can forward focus events to the
        // executor.
        focusedViewAnimator = executor;
    }

}
