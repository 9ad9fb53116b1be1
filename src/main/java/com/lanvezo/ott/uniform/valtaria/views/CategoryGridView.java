/*
 * Horizontal grid that lets a listener observe each focus search before the standard search runs.
 */
package com.lanvezo.ott.uniform.valtaria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import app.shine.view.ItemViewCreator;

/**
 * 历史、收藏分类列表View
 */
public class CategoryGridView extends HorizontalGridView{
    public CategoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemViewCreator focusInterceptListener;

    public void setFocusInterceptSearchListner(ItemViewCreator focusInterceptListener) {
        this.focusInterceptListener = focusInterceptListener;
    }


    @Override
    public View focusSearch(View focused, int direction) {
        if (focusInterceptListener != null) {
            focusInterceptListener.createView(getLayoutManager(), focused, direction);
        }
        return super.focusSearch(focused, direction);
    }
}
