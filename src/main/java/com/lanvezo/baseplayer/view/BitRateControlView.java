/*
 * Row of focusable text items, one per bit-rate entry, each tagged with its entity. setBitRateData
 * stores the list and the selected key, then rebuilds the children. show moves focus to the item
 * whose entity key matches the selected key. A click records the clicked key and passes the entity
 * to the callback taken from setIBaseControl.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.player.BitRateData;
import com.lanvezo.ott.data.entity.player.BitRateEntity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvTextView;

import app.player4.BitRateCallback;

import java.util.List;

import base.BaseControl;
import base.IBaseView;

public class BitRateControlView extends LinearLayout implements IBaseView,View.OnClickListener {

    public List<BitRateEntity> bitRateList = null;
    /**
     * Compared with BitRateEntity.key to pick the item that show focuses; while null, no item gets
     * focus.
     */
    public String selectedKey = null;
    public BitRateCallback listener;

    public IBaseView getInterface() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    public BitRateControlView(Context context) {
        super(context);
        initView();
    }

    public BitRateControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BitRateControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        Context context = getContext();
        setBackgroundResource(R.drawable.player_ctrl_prompt);
    }

    public void setBitRateData(BitRateData data) {
        // data must be non-null; the container checks this before calling.
        bitRateList = data.getBitRateEntityList();
        selectedKey = data.getSelectBitRateKey();
        // A null or empty list keeps the previously built rows in place.
        if (bitRateList != null && bitRateList.size() > 0) {
            updateView(bitRateList);
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        int count = getChildCount();
        View selectedView = null;
        // The linear scan stops at the first child whose entity key equals selectedKey, so with
        // duplicate keys the earliest row wins.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Object obj = child.getTag();
            if (obj != null && obj instanceof BitRateEntity) {
                BitRateEntity entity = (BitRateEntity) obj;
                if (selectedKey != null && selectedKey.equals(entity.key)) {
                    selectedView = child;
                    break;
                }
            }
        }

        if (selectedView != null) {
            selectedView.requestFocus();
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj != null && obj instanceof BitRateEntity) {
            BitRateEntity entity = (BitRateEntity) obj;
            // Storing the key here means the next show focuses this item even before new data
            // arrives.
            selectedKey = entity.key;
            if (listener != null) {
                listener.onBitRateSelected(entity);
            }
        }
    }

    /**
     * Builds one cell sized from the px230 and px90 dimensions, with centred text at the px42
     * size.
     */
    public final BestvTextView createBitRateView(BitRateEntity entity) {
        Resources res = getResources();
        BestvTextView textView = new BestvTextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                res.getDimensionPixelSize(R.dimen.px230),
                res.getDimensionPixelSize(R.dimen.px90))
        );
        textView.setText(entity.bitRateName);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.px42));
        textView.setFocusable(true);
        // The cell takes focus from key navigation but not in touch mode.
        textView.setFocusableInTouchMode(false);
        textView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused cell gets the highlight drawable; losing focus makes its background
                // transparent.
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.bite_rate_focus);
                } else {
                    // Clears the focus highlight.
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        textView.setTextColor(res.getColorStateList(R.color.nav_item_text_color));
        // The tag carries the entity that show and onClick read back.
        textView.setTag(entity);
        textView.setOnClickListener(this);
        return textView;
    }

    public final void updateView(List<BitRateEntity> bitRateList) {
        if (bitRateList == null) {
            return;
        }

        // Clearing first stops rows from piling up when data is set again.
        this.removeAllViews();
        int count = bitRateList.size();
        LogUtils.debug("BitRateControlView", "updateView:" + count);
        for (int i = 0; i < count; i++) {
            BitRateEntity entity = bitRateList.get(i);
            this.addView(createBitRateView(entity));
        }
    }

    @Override
    public void setIBaseControl(BaseControl control) {
        // The cast throws ClassCastException unless the control also implements BitRateCallback; a
        // null control leaves no listener, so clicks then only update selectedKey.
        this.listener = (BitRateCallback) control;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
