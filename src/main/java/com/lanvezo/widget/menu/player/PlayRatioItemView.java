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
import com.lanvezo.playerengine.ui.base.RatioType;

/**
 * One ratio choice of the player options menu. Like PlaySpeedItemView it reuses the bitrate item
 * layout and its view ids; PlayRatioMenuItemView sets the click listener.
 */
public class PlayRatioItemView extends RelativeLayout {
    public TextView descText;
    public ImageView selectedIcon;
    public RatioItemData playRatio;
    public boolean itemSelected;

    /**
     * One entry of the TM_PLAY_RATIO_SETTING module value ("4:3&3&0"): the name shown, the index of
     * the RatioType (0 to 4) and the width-aim flag.
     */
    public static class RatioItemData {
        private final String name;
        private final int ratioIndex;
        private final boolean aimForWidth;

        public RatioItemData(String name, int ratioIndex, boolean aimForWidth) {
            this.name = name;
            this.ratioIndex = ratioIndex;
            this.aimForWidth = aimForWidth;
        }

        public String getName() {
            return name;
        }

        public RatioType getPlayerRatioType() {
            RatioType[] types = RatioType.values();
            return ratioIndex >= 0 && ratioIndex < types.length ? types[ratioIndex] : RatioType.RATIO_FULL;
        }

        public boolean isAimForWidth() {
            return aimForWidth;
        }

        @Override
        public String toString() {
            return "RatioItemData(name=" + name + ", index=" + ratioIndex + ", aimForWidth=" + aimForWidth + ")";
        }
    }

    public PlayRatioItemView(Context context) {
        this(context, null);
    }

    public PlayRatioItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayRatioItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.bitrate_item, this, true);
        descText = findViewById(R.id.tv_bitrate_desc);
        selectedIcon = findViewById(R.id.iv_selected_icon);
        setId(View.generateViewId());
        setFocusable(true);
        setBackgroundDrawable(ImageUtils.getTintedDrawable(R.drawable.bg_media_player_number_episode_item));
    }

    public void setRatioInfo(RatioItemData data) {
        this.playRatio = data;
        descText.setText(data != null ? data.getName() : "");
    }

    public RatioItemData getPlayRatio() {
        return playRatio;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean selected) {
        this.itemSelected = selected;
        selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void setItemEnabled(boolean enabled) {
        setBackgroundDrawable(ImageUtils.getTintedDrawable(enabled
            ? R.drawable.bg_media_player_number_episode_item : R.drawable.bg_media_player_number_episode_disable_item));
    }
}
