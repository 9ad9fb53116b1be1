/*
 * A poster view that shows a ranking poster image, a list title, a champion line and one of four
 * corner labels, all taken from a RankListPosterBean. The child views are looked up in
 * onFinishInflate, so the view has to come from a layout with these ids. Data flows from setBean
 * to bindData, which fills the image and texts and then calls updateSuperscript. Focus changes are
 * passed on to an optional FocusAnimationExecutor.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import posterwall.FocusAnimationExecutor;

import com.lanvezo.online.model.RankListPosterBean;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.BasePosterView;

import app.action.ImageUrlUtils;

/**
 * 荣誉横竖海报。 包含排行信息:清单名称, 奖项名称
 */
public class RankListPosterView extends BasePosterView {

    public ImageView posterImage; // 图片

    public TextView rankTitleView = null; // 排行清单标题

    public TextView championTitleView = null; // 排行获奖信息

    public RankListPosterBean posterBean = null; // 排行清单包含的信息。

    public ImageView label1View;
    public ImageView label2View;
    public ImageView label3View;
    public ImageView label4View;
    /**
     * Null means focus changes bring no animation.
     */
    public FocusAnimationExecutor focusAnimator;

    public RankListPosterView(Context context) {
        super(context);
    }

    public RankListPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankListPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base handling runs first, then the animator, if any, gets the new focus state.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (focusAnimator != null) {
            focusAnimator.onFocusChanged(this, gainFocus);
        }
    }

    /**
     * 设置当前View承载的数据模型。
     */
    public void setBean(BaseViewBean bean) {
        // The cast throws ClassCastException for any other bean type, and nothing is redrawn here;
        // bindData must follow.
        posterBean = (RankListPosterBean) bean;
    }

    /**
     * Skips loading when the target view is null or ImageUrlUtils.isEmpty2 reports the url as
     * empty.
     */
    public final void loadImage(String url, final ImageView imgView) {
        if (imgView != null && !ImageUrlUtils.isEmpty2(url)) {
            ImageUtils.loadImageView(url, imgView);
        }
    }

    /**
     * 绑定界面
     */
    public void bindViews() {
        // Any id missing from the layout leaves its field null; bindData and updateSuperscript
        // check for that before using the views.
        posterImage = (ImageView) findViewById(R.id.rank_list_poster);
        rankTitleView = (TextView) findViewById(R.id.rank_list_title);
        championTitleView = (TextView) findViewById(R.id.rank_list_champion_content);
        label1View = (ImageView) findViewById(R.id.img_poster_label1);
        label2View = (ImageView) findViewById(R.id.img_poster_label2);
        label3View = (ImageView) findViewById(R.id.img_poster_label3);
        label4View = (ImageView) findViewById(R.id.img_poster_label4);
    }

    /**
     * Expects posterBean to be set, as bindData ensures. Positions 0 to 3 pick label1 to label4
     * and hide the other three, e.g. 2 shows only label3; any other value changes no label.
     */
    public final void updateSuperscript() {
        // Returns without hiding anything, so labels shown for an earlier bean keep their
        // visibility.
        if (TextUtils.isEmpty(posterBean.getSuperscriptPicPath())) {
            return;
        }

        if (label1View == null || label2View == null || label3View == null || label4View == null) {
            return;
        }

        int pos = posterBean.getSuperscriptPos();
        switch (pos) {
            case 0: {
                loadImage(posterBean.getSuperscriptPicPath(), label1View);

                label1View.setVisibility(View.VISIBLE);
                label2View.setVisibility(View.INVISIBLE);
                label3View.setVisibility(View.INVISIBLE);
                label4View.setVisibility(View.INVISIBLE);
            }
            break;
            case 1: {
                loadImage(posterBean.getSuperscriptPicPath(), label2View);

                label1View.setVisibility(View.INVISIBLE);
                label2View.setVisibility(View.VISIBLE);
                label3View.setVisibility(View.INVISIBLE);
                label4View.setVisibility(View.INVISIBLE);
            }
            break;
            case 2: {
                loadImage(posterBean.getSuperscriptPicPath(), label3View);

                label1View.setVisibility(View.INVISIBLE);
                label2View.setVisibility(View.INVISIBLE);
                label3View.setVisibility(View.VISIBLE);
                label4View.setVisibility(View.INVISIBLE);
            }
            break;
            case 3: {
                loadImage(posterBean.getSuperscriptPicPath(), label4View);

                label1View.setVisibility(View.INVISIBLE);
                label2View.setVisibility(View.INVISIBLE);
                label3View.setVisibility(View.INVISIBLE);
                label4View.setVisibility(View.VISIBLE);
            }
            break;
        }

    }

    /**
     * 设置数据：海报图片、排行标题、获奖信息及角标
     */
    public void bindData() {

        // With no bean nothing is touched; the poster loads only for a non-empty url, using
        // default_picture_small as the placeholder resource, while both texts are set even when
        // the bean's values are null.
        if (posterBean == null)
            return;
        if (posterImage != null) {
            String imgUrl = posterBean.getPosterImagePath();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageUtils.loadImageViewWithResource(imgUrl, posterImage, R.drawable.default_picture_small);
            }
        }

        if (rankTitleView != null) {
            rankTitleView.setText(posterBean.getRankTypeTitle());
        }
        if (championTitleView != null) {
            championTitleView.setText(posterBean.getRankChampionTitle());
        }
        updateSuperscript();
    }

    public FocusAnimationExecutor getFocusedViewAnimationExcutor() {
        return focusAnimator;
    }

    /**
     * Binding here means an instance created in code, without inflation, keeps all view fields
     * null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void setFocusedViewAnimationExcutor(FocusAnimationExecutor excutor) {
        focusAnimator = excutor;
    }


}
