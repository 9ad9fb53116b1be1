/*
 * Builds a horizontal row with a fixed-width rotating poster on the left and a poster grid filling
 * the rest. Clicks from both are forwarded to one outside listener. setOnClickListener is
 * overridden to store that listener instead of registering it on the row, so loop-poster clicks
 * (onClick) and grid clicks (onPosterClick) both reach it. Data arrives separately:
 * setRecommendLoopData feeds the loop poster and setGridPosterData feeds the grid. Focus-id
 * setters link the children to neighbouring views.
 */
package com.lanvezo.online.widget.recommend;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import posterwall.FocusAnimationExecutor;
import posterwall.PosterClickListener;

import grid.GridConfig;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import app.retrieval.PositionPosterAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.focus.HoverFocusListener;

import app.poster.PositionItemPosterAdapter;

import app.view.listener.ViewFocusListener;

public class RecommendView extends LinearLayout implements View.OnClickListener, PosterClickListener {

    public LoopPosterWithIndicator loopPoster;
    public MultiPosterWallImplWithAdapter<PositionItem> posterWall;
    public PositionPosterAdapter loopData;
    public List<PositionItem> posterItems;
    public OnClickListener clickListener;

    public RecommendView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        initViews();
    }

    public final void initViews() {
        loopPoster = new LoopPosterWithIndicator(getContext());
        GridConfig adapterConfig = new GridConfig(3, 2, getPixelOffset(R.dimen.px8), getPixelOffset(R.dimen.px24));
        adapterConfig.setAspectRatio(0.49056605F);
        PositionItemPosterAdapter adapter = new PositionItemPosterAdapter(adapterConfig);
        posterWall = new MultiPosterWallImplWithAdapter<PositionItem>(getContext(), adapter, false, false);
        posterWall.setPosterMode(PosterWallMode.GRID_POSTER);
        // The loop poster takes a fixed px424 width and full height; the grid, added second with
        // MATCH_PARENT, gets the width that remains.
        addView(loopPoster, getResources().getDimensionPixelOffset(R.dimen.px424), LayoutParams.MATCH_PARENT);
        addView(posterWall, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams)(posterWall.getLayoutParams())).setMargins(getResources().getDimensionPixelOffset(R.dimen.px24), 0, 0, 0);
        posterWall.setOnItemClickListener(this);
        // Pressing right on the loop poster moves focus to the view with id
        // video_grid_selected_id.
        loopPoster.setNextFocusRightId(R.id.video_grid_selected_id);
        // This calls the loop poster's own setOnClickListener, not the override below, so its
        // clicks arrive at this class's onClick.
        loopPoster.setOnClickListener(this);
        HoverFocusListener focusListener = new HoverFocusListener(1);
        loopPoster.setOnHoverListener(focusListener);
        posterItems = new ArrayList<PositionItem>();
    }

    public void stopPlayback() {
        // One try block covers both resets, so an exception from the loop poster reset skips the
        // grid reset; the exception is printed and swallowed.
        try {
            loopPoster.reset();
            posterWall.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getPixelOffset(int resId) {
        return getContext().getResources().getDimensionPixelOffset(resId);
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onPosterClick(View view) {
        if(clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setFocusedViewAnimationExecutor(ViewFocusListener executor) {
        loopPoster.setOnLoopPosterFocusedAnimationExcutor(executor);
    }

    public void setGridFocusedViewAnimationExecutor(FocusAnimationExecutor executor) {
        posterWall.setGridFocusedViewAnimationExecutor(executor);
    }

    public void setGridPosterData(List<PositionItem> item) {
        // The whole list is handed to the grid as the data for row 0.
        posterWall.appendRowData(0, item);
    }

    @Override
   	public void setVisibility(int visibility) {
       	// Visibility is pushed to the loop poster explicitly as well; the grid only inherits it
       	// from this layout.
       	super.setVisibility(visibility);
       	loopPoster.setVisibility(visibility);
   	}

    public void setLeftFocusId(int id) {
        this.loopPoster.setNextFocusLeftId(id);
    }

    public void setRecommendLoopData(List<PositionItem> resultList) {
        // Items are copied into a list this view owns. Passing posterItems itself would empty it
        // at clear() before the copy. Each call also binds a new adapter.
        posterItems.clear();
        posterItems.addAll(resultList);
        loopData = new PositionPosterAdapter(posterItems);
        loopPoster.bindAdapter(loopData, 2);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so the row itself gets no click listener; the stored listener is
        // used only by the two forwarding methods.
        this.clickListener = l;
    }
    
    public void setUpFocusId(int id) {
        // The same up-focus target is given to both children so either one can move focus upward.
        this.loopPoster.setNextFocusUpId(id);
        this.posterWall.setUpFocusId(id);
    }
}
