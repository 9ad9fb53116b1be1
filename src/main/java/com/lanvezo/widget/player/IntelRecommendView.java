/*
 * Inflates a recommendation poster tile with an image, a title and a score, and reacts to focus.
 * While the tile is focused, the score is shown and the title marquees; when focus is lost, the
 * score leaves the layout and the marquee stops. Each constructor runs the same inflation, so the
 * three child references are set before any focus event arrives.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.MarqueeUtils;

public class IntelRecommendView extends FrameLayout {
    public ImageView posterImg;

    public TextView posterTitle;
    public TextView posterScore;


    public IntelRecommendView(Context context) {
        super(context);
        initViews(context);
    }

    public IntelRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IntelRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The layout is attached to this view, so the lookups below search the newly added children.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.intel_recommend_view, this, true);

        posterImg = (ImageView) findViewById(R.id.poster_img);
        posterTitle = (TextView) findViewById(R.id.item_poster_title);

        posterScore=(TextView)findViewById(R.id.poster_head_score);
    }

    public ImageView getPosterImgView() {
        return posterImg;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        // GONE rather than INVISIBLE, so the score takes no space while the tile is unfocused.
        posterScore.setVisibility(gainFocus ? VISIBLE : GONE);
        MarqueeUtils.INSTANCE.marquee(posterTitle, gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
