/*
 * Operation button for the video detail page that combines an icon and a label; ButterKnife binds
 * both views once inflation finishes. The type field decides how getVoiceRegBag turns the label
 * into voice commands, adding extra phrases for play (type 0) and favourite (type 4) buttons.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import voice.VoiceRegBag;

//custom operation button of the video detail page
public class VideoDetailButton extends BestvLinearLayout {

    @BindView(R.id.video_button_icon)
    public ImageView mImageIcon;
    @BindView(R.id.video_button_text)
    public TextView mTvText;

    /**
     * Button kind: 0 and 4 get special voice handling, and any other value registers only the
     * label.
     */
    public int type;

    public VideoDetailButton(Context context) {
        // Only the constructors that take attributes apply the default tinted background.
        super(context);
    }

    public VideoDetailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultBackground();
    }

    public VideoDetailButton(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        applyDefaultBackground();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // With no label text, the parent's registration is used instead.
        if (mTvText != null && mTvText.getText() != null && !TextUtils.isEmpty(mTvText.getText().toString())) {
            String textString = mTvText.getText().toString();
            HashMap<String, List<String>> hashMap = new HashMap<String, List<String>>();
            List<String> regCommandList = new ArrayList<>();
            // The label itself is always one of the phrases for the command.
            regCommandList.add(textString);
            if (type == 0) { //播放按钮：语音包括的是"播放"，"播放按钮上的文字"
                regCommandList.addAll(Arrays.asList(getResources().getStringArray(R.array.voices_play)));
                hashMap.put(getResources().getString(R.string.voice_command_play), regCommandList);
            } else if (type == 4) { //收藏按钮：语音包括的是"收藏按钮上的文字"，如果是取消收藏按钮，则用"取消收藏"
                // When the label matches the collected title, the cancel-favourite phrase is added
                // and becomes the command key instead of the label.
                if (textString.equals(getContext().getString(R.string.detail_video_collected_title))) {
                    regCommandList.add(getContext().getString(R.string.voice_command_cancel_favorite));
                    hashMap.put(getContext().getString(R.string.voice_command_cancel_favorite), regCommandList);
                } else {
                    hashMap.put(textString, regCommandList);
                }
            } else {
                hashMap.put(textString, regCommandList);
            }

            return new VoiceRegBag(hashMap);
        }
        return super.getVoiceRegBag();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The fields are bound only here, so setText and setImageResId need the view to be
        // inflated from XML first.
        ButterKnife.bind(this);
    }

    public final void applyDefaultBackground() {
        ImageUtils.setTintedResource(R.drawable.video_detail_operation_btn_bg, this);
    }

    /**
     * Set image resource ID
     *
     * @param imageResId image resource ID
     */
    public void setImageResId(int imageResId) {
        ImageUtils.setTintedResource(imageResId, mImageIcon);
    }

    /**
     * Set text display
     *
     * @param text button text display
     */
    public void setText(String text) {
        mTvText.setText(text);
    }
}
