/*
 * Builds the related-recommendations entry of the player options menu: a title row above a
 * horizontal ScalableRecyclerView of programs filled by setRecommendPrograms. expand shows the
 * list and moves focus into it after its next layout, making the title unfocusable. collapse hides
 * the list and restores the title. The title reports gaining focus to the menu listener, and
 * program clicks go to the item listener handed to the adapter. Because the adapter takes that
 * listener's value when it is built, the click listener has to be set before setRecommendPrograms.
 */
package com.lanvezo.widget.menu.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.lanvezo.widget.view.ModeLinearLayoutManager;

import java.util.List;

import app.shine.view.ExceptFirstSpacingDecoration;

import app.launcher.ui.ProgramAdapter;

/**
 * 相关推荐菜单项视图
 */
public class RelativeRecommendMenuItemView extends BestvRelativeLayout {
    public TextView titleView;
    public ScalableRecyclerView recommendList;
    public LinearLayoutManager layoutManager;
    /**
     * A new instance replaces this one on every setRecommendPrograms call.
     */
    public ProgramAdapter adapter;

    public OnRecommendProgramItemClickListener itemClickListener;
    public OnRecommendMenuGotFocusListener menuGotFocusListener;

    public final View.OnFocusChangeListener titleFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug("ZCW:RelativeRecommendMenuItemView", "[mMenuTitleFocusChangeListener.onFocusChange], hasFocus: " + hasFocus);
            // Only a gain of focus is reported, and only when a listener has been set.
            if (hasFocus && null != menuGotFocusListener) {
                menuGotFocusListener.onMenuGotFocus();
            }
        }
    };

    public final View.OnFocusChangeListener recommendFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    public RelativeRecommendMenuItemView(Context context) {
        this(context, null);
    }

    public RelativeRecommendMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeRecommendMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void expand() {
        titleView.setSelected(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.px36));

        // 等待 recommendList 完成 layout 之后，在 onLayoutChange 获取焦点
        recommendList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener on its first call keeps later layouts of the list from
                // pulling focus back into it.
                recommendList.removeOnLayoutChangeListener(this);
                recommendList.requestFocus();
                // While it is unfocusable, the title cannot take focus back from the list;
                // collapse makes it focusable again.
                titleView.setFocusable(false);
            }
        });
        // Becoming visible triggers the layout that fires the listener registered above.
        recommendList.setVisibility(VISIBLE);
    }

    public void collapse() {
        titleView.setSelected(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.px32));
        recommendList.setVisibility(GONE);
        titleView.setFocusable(true);
    }

    public void setRecommendPrograms(List<Program> programs) {
        // The adapter receives the click listener held at this moment. A listener set later does
        // not reach this adapter until programs are set again.
        adapter = new ProgramAdapter(programs, itemClickListener);
        recommendList.setAdapter(adapter);
    }

    public void setOnRecommendProgramItemClickListener(OnRecommendProgramItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRecommendMenuGotFocusListener(OnRecommendMenuGotFocusListener menuGotFocusListener) {
        this.menuGotFocusListener = menuGotFocusListener;
    }

    public final void initView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // Turning off clipping for children and padding lets child content draw beyond this view's
        // bounds and into its left padding.
        setClipChildren(false);
        setClipToPadding(false);

        int paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.px72);
        setPadding(paddingLeft, 0, 0, 0);

        LayoutInflater.from(getContext()).inflate(R.layout.media_player_options_relative_recommend_menu_item_view, this, true);

        Drawable iconDrawable = ImageUtils.getTintedDrawable(R.drawable.player_options_menu_item_icon_selector);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        titleView.setOnFocusChangeListener(titleFocusListener);

        layoutManager = new ModeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The cast requires rv_recommends in the layout to be a ScalableRecyclerView, whose
        // drawing order puts the focused item on top.
        recommendList = (ScalableRecyclerView) findViewById(R.id.rv_recommends);
        recommendList.setOnFocusChangeListener(recommendFocusListener);
        recommendList.setLayoutManager(layoutManager);
        // Spacing comes from the recommend_item_spacing dimension, read as a pixel offset.
        recommendList.addItemDecoration(new ExceptFirstSpacingDecoration(
                getResources().getDimensionPixelOffset(R.dimen.recommend_item_spacing)));
    }


    public interface OnRecommendProgramItemClickListener {
        void onProgramClick(Program program);
    }

    public interface OnRecommendMenuGotFocusListener {
        void onMenuGotFocus();
    }
}
