/*
 * Shows a time-based message with a focusable image button; clicking the button asks the injected
 * BaseControl to open ordering through showOrder(false) and then hides the view. The player uses
 * the SeekView interface, calling setTime to fill the message through TimeFormatUtils and show to
 * display the view with focus already on the button.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.helper.TimeFormatUtils;

import base.BaseControl;
import player.SeekView;

public class TrySeeView extends RelativeLayout implements SeekView {

    public View imageView = null;
    public BaseControl baseControl = null;

    public TrySeeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TrySeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TrySeeView(Context context) {
        super(context);
        initView();
    }

    @Override
    public SeekView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public final void initView() {

        LogUtils.debug("TrySeeView", "initView");

        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.try_see, this, true);
        imageView = findViewById(R.id.trysee_img);

        // Applies the tinted player_button_focus drawable to the button once, when the view is
        // built.
        ImageUtils.setTintedResource(R.drawable.player_button_focus, imageView);

        imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LogUtils.debug("TrySeeView", "show order -----");
                // showOrder is skipped when no control has been injected, yet the view still
                // hides.
                if (baseControl != null)
                    baseControl.showOrder(false);
                hide();
            }
        });

    }

    @Override
    public void show() {

        LogUtils.debug("TrySeeView", "show ");

        setVisibility(View.VISIBLE);
        invalidate();
        imageView.requestFocus();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(BaseControl ic) {
        baseControl = ic;
    }

    @Override
    public void setTime(int time) {
        TextView textView = (TextView) findViewById(R.id.tryseetext);
        // Formatting of time is delegated entirely to TimeFormatUtils with this view's resources;
        // the text view is looked up on every call.
        textView.setText(TimeFormatUtils.formatTrySeeText(getResources(), time));
    }

}
