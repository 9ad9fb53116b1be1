/*
 * Shows one playback speed option as a focusable tile with a label and a check icon, and on click
 * reports the stored int speed to a PlaySpeedMenuItemView listener. bindSpeedItem sets the label
 * and the speed together. setItemSelected changes only the icon's visibility, and setItemEnabled
 * changes only the background.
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
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class PlaySpeedItemView extends RelativeLayout implements View.OnClickListener {
    public TextView descText;
    public ImageView selectedIcon;
    /**
     * Zero until bindSpeedItem runs, so a click before binding reports 0.
     */
    public int speed;
    public PlaySpeedMenuItemView.OnSpeedItemClickListener onSpeedItemClickListener;

    public PlaySpeedItemView(Context context) {
        this(context, null);
    }

    public PlaySpeedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaySpeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Reuses the bitrate item layout, so the label and the icon are found under the bitrate
        // view ids.
        LayoutInflater.from(context).inflate(R.layout.bitrate_item, this, true);
        descText = findViewById(R.id.tv_bitrate_desc);
        selectedIcon = findViewById(R.id.iv_selected_icon);

        setFocusable(true);
        setBackgroundDrawable(ImageUtils.getTintedDrawable(R.drawable.bg_media_player_number_episode_item));
        setOnClickListener(this);
    }

    public void setItemSelected(boolean selected) {
        int visibility = selected ? View.VISIBLE : View.GONE;
        selectedIcon.setVisibility(visibility);
    }

    public void setItemEnabled(boolean enabled) {
        // Only the background changes. The tile stays focusable and clickable, so clicks still
        // reach the listener while it is shown as disabled.
        setBackgroundDrawable(ImageUtils.getTintedDrawable(enabled ?
                R.drawable.bg_media_player_number_episode_item : R.drawable.bg_media_player_number_episode_disable_item));
    }

    public void bindSpeedItem(String desc, int speed) {
        this.descText.setText(desc);
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("ZCW:PlaySpeedItemView", "[onClick]");
        if (onSpeedItemClickListener != null) {
            // With no listener set, a click is only logged.
            onSpeedItemClickListener.onSpeedItemClick(speed);
        }
    }

    public void setOnSpeedItemClickListener(PlaySpeedMenuItemView.OnSpeedItemClickListener onSpeedItemClickListener) {
        this.onSpeedItemClickListener = onSpeedItemClickListener;
    }
}
