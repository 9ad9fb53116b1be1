package com.lanvezo.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;

import java.util.List;

import cell.CellView;
import cell.PageVisibilityInterface;
import focus.FocusSearchInterceptor;

/**
 * Cell of show type 19: a row of VIP offer posters, one focusable poster per item of the
 * recommend. Each poster reports focus and clicks to the floor's item listeners (the poster's tag
 * is its RecommendItem) and focus searches go to the floor's interceptor first.
 */
public class VipAdRecommendView extends LinearLayout implements CellView {
    public Floor floor;
    public Recommend recommend;
    public PageVisibilityInterface pageVisibilityInterface;
    public View.OnFocusChangeListener itemFocusListener;
    public View.OnClickListener itemClickListener;
    public FocusSearchInterceptor focusSearchInterceptor;

    public VipAdRecommendView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        itemFocusListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnFocusChangeListener(listener);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor interceptor) {
        focusSearchInterceptor = interceptor;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (focusSearchInterceptor != null) {
            View intercepted = focusSearchInterceptor.interceptFocusSearch(focused, this, direction);
            if (intercepted != null) {
                return intercepted;
            }
        }
        return super.focusSearch(focused, direction);
    }

    /** One poster per item; an empty recommend clears the row. */
    @Override
    public void bindRecommend(Recommend recommend) {
        this.recommend = recommend;
        List<RecommendItem> items = recommend == null ? null : recommend.getItems();
        int count = items == null ? 0 : items.size();
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            ImageView poster = new ImageView(getContext());
            poster.setScaleType(ImageView.ScaleType.FIT_XY);
            poster.setFocusable(true);
            poster.setOnFocusChangeListener(itemFocusListener);
            poster.setOnClickListener(itemClickListener);
            addView(poster, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        for (int i = 0; i < count; i++) {
            ImageView poster = (ImageView) getChildAt(i);
            RecommendItem item = items.get(i);
            poster.setTag(item);
            Glide.with(getContext()).load(item.getPoster()).into(poster);
        }
    }

    @Override
    public Recommend getRecommendBean() {
        return recommend;
    }

    @Override
    public int getShowType() {
        return recommend == null ? 19 : recommend.getShowType();
    }

    @Override
    public Floor getFloor() {
        return floor;
    }

    @Override
    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    @Override
    public void setPageVisibilityInterface(PageVisibilityInterface pageVisibilityInterface) {
        this.pageVisibilityInterface = pageVisibilityInterface;
    }
}
