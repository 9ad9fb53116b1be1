package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A shortcut entry of the status bar and the poster-wall navigation: an icon that also shows its
 * title while it holds focus (or always, with setAlwaysExpand(true)).
 */
public class ExpandWhileFocusedView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;
    private boolean alwaysExpand = false;

    public ExpandWhileFocusedView(Context context) {
        this(context, null);
    }

    public ExpandWhileFocusedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        textView.setVisibility(GONE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = 8;
        addView(textView, textParams);
    }

    public void setIconUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(iconView).clear(iconView);
            iconView.setImageDrawable(null);
        } else {
            Glide.with(iconView).load(url).into(iconView);
        }
    }

    public void setIconSize(int width, int height) {
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = width;
        params.height = height;
        iconView.setLayoutParams(params);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        updateExpanded(hasFocus());
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setAlwaysExpand(boolean alwaysExpand) {
        this.alwaysExpand = alwaysExpand;
        updateExpanded(hasFocus());
    }

    public boolean isExpanded() {
        return textView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateExpanded(gainFocus);
    }

    private void updateExpanded(boolean focused) {
        boolean show = (alwaysExpand || focused) && !TextUtils.isEmpty(textView.getText());
        textView.setVisibility(show ? VISIBLE : GONE);
    }
}
