/*
 * Plain white section heading for the video detail list, sized from the px40 dimension and never
 * focusable. setData shows the text when given a String and hides the view with GONE for anything
 * else, including null; release and getData do nothing.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.ui.detail.ItemView;

public class VideoDetailTitleView extends TextView implements ItemView {
    public VideoDetailTitleView(Context context) {
        this(context, null);
    }

    public VideoDetailTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px40));
        setFocusable(false);
        setLayoutParams(getDefaultLayoutParams());
    }

    @Override
    public View get() {
        return this;
    }

    @Override
    public void release() {
        //do nothing
    }

    /**
     * Width stays 0 here; height wraps the text, with the shared right margin and fixed top and
     * bottom margins from px35 and px24.
     */
    public ViewGroup.MarginLayoutParams getDefaultLayoutParams() {
        Resources resources = getContext().getResources();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
        lp.rightMargin = VideoDetailSpacing.itemMargin;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.topMargin = resources.getDimensionPixelSize(R.dimen.px35);
        lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.px24);
        return lp;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void setData(Object data) {
        // A String also makes the view visible again after an earlier non-String call hid it.
        if (data instanceof String) {
            setVisibility(View.VISIBLE);
            setText((String) data);
        } else {
            setVisibility(View.GONE);
        }
    }
}
