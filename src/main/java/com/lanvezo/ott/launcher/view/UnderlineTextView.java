/*
 * Text view that keeps a left compound-drawable slot filled either by an underline shape or by a
 * transparent placeholder. Both have the same bounds, so switching between them does not move the
 * text. All three constructors call initDrawables, which starts with the placeholder.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvTextView;

public class UnderlineTextView extends BestvTextView {

    public Drawable mUnderlineDrawable;
    public Drawable mTransparentDrawable;

    public UnderlineTextView(Context context) {
        super(context);
        initDrawables(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    public void initDrawables(Context context) {
        Resources res = context.getResources();

        mUnderlineDrawable = res.getDrawable(R.drawable.shape_underline);
        // setCompoundDrawables uses each drawable's own bounds, so both must be given the same px5
        // by px40 size before use.
        mUnderlineDrawable.setBounds(0, 0,
                res.getDimensionPixelOffset(R.dimen.px5),
                res.getDimensionPixelOffset(R.dimen.px40));

        mTransparentDrawable = new ColorDrawable(res.getColor(R.color.transparent));
        mTransparentDrawable.setBounds(0, 0,
                res.getDimensionPixelOffset(R.dimen.px5),
                res.getDimensionPixelOffset(R.dimen.px40));

        // The px15 gap between drawable and text applies in both states.
        setCompoundDrawablePadding(res.getDimensionPixelOffset(R.dimen.px15));
        setCompoundDrawables(mTransparentDrawable, null, null, null);

    }

    @Override
    public void onDraw(Canvas canvas) {
        LogUtils.debug("UnderlineTextView","onDraw",new Object[0]);
        super.onDraw(canvas);
    }

    /**
     * Only swaps the drawable, keeping the slot width and therefore the text position unchanged.
     */
    public void setShowUnderline(boolean showUnderline) {
        if (showUnderline) {
            setCompoundDrawables(mUnderlineDrawable, null, null, null);
        } else {
            setCompoundDrawables(mTransparentDrawable, null, null, null);
        }
    }
}
