/*
 * Shows one bitrate choice as a focusable tile with a name and a check icon, and reports clicks to
 * a listener together with its BitRateEntity. The selected state lives only in the icon's
 * visibility, which isItemSelected reads back. Focus changes switch the text between the focus
 * color and the default color.
 */
package com.lanvezo.widget.menu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.player.BitRateEntity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class BitRateItemView extends RelativeLayout implements View.OnClickListener {
    public TextView bitrateDesc;
    public ImageView selectedIcon;
    public BitRateEntity bitRateEntity;
    public BitRateChooseMenuItemView.OnBitrateItemClickListener onBitrateItemClickListener;

    public BitRateItemView(Context context) {
        this(context, null);
    }

    public BitRateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitRateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with attachToRoot set to true makes the layout's views children of this tile,
        // so findViewById can find them right after.
        LayoutInflater.from(context).inflate(R.layout.bitrate_item, this, true);
        bitrateDesc = findViewById(R.id.tv_bitrate_desc);
        selectedIcon = findViewById(R.id.iv_selected_icon);

        // The tile is focusable so that D-pad navigation in BitRateChooseMenuItemView can land on
        // it.
        setFocusable(true);
        ImageUtils.setTintedResource(R.drawable.bg_media_player_number_episode_item, this);
        ImageUtils.setTintedResource(R.drawable.ic_bitrate_selected, selectedIcon);
        setOnClickListener(this);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bitrateDesc.setTextColor(getResources().getColor(R.color.video_detail_focus_text_color));
                } else {
                    bitrateDesc.setTextColor(getResources().getColor(R.color.video_detail_default_text_color));
                }
            }
        });
    }

    public void setBitRateEntity(BitRateEntity bitRateEntity) {
        this.bitRateEntity = bitRateEntity;
        // The entity must be non-null, since its name is read immediately.
        bitrateDesc.setText(bitRateEntity.bitRateName);
    }

    public void setItemSelected(boolean selected) {
        // The icon is set to GONE rather than INVISIBLE, and isItemSelected treats any state other
        // than VISIBLE as not selected.
        int visibility = selected ? View.VISIBLE : View.GONE;
        selectedIcon.setVisibility(visibility);
    }

    public boolean isItemSelected() {
        return selectedIcon.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("ZCW:BitRateItemView", "[onClick]");

        // With no listener set, a click is only logged. A click before setBitRateEntity passes
        // null to the listener.
        if (onBitrateItemClickListener != null) {
            onBitrateItemClickListener.onItemClick(bitRateEntity);
        }
    }

    public void setOnBitrateItemClickListener(BitRateChooseMenuItemView.OnBitrateItemClickListener l) {
        this.onBitrateItemClickListener = l;
    }
}
