/*
 * A radio button that takes part in voice control. Its phrase comes from an explicitly set
 * registration bag, else its text label, else the voice tag name. isVoiceEnable requires the
 * enabled flag and no covering. Commands go to an attached voice click listener if set, otherwise
 * to the shared VoiceDispatcher instance.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import voicecore.VoiceDispatcher;
import voice.VoiceRegBag;
import voice.VoiceResult;

public class BestvRadioButton extends RadioButton implements VoiceManager {
    public boolean voiceEnabled = true;
    /**
     * When true, isVoiceEnable returns false no matter what voiceEnabled holds.
     */
    public boolean covered = false;
    public String voiceTagName;
    public VoiceRegBag voiceRegBag;

    public OnVoiceClickListener voiceClickListener;

    public BestvRadioButton(Context context) {
        this(context, null);
    }

    /**
     * Chains with the theme's radio button style as the default style attribute.
     */
    public BestvRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public BestvRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The style attribute is also passed to readAttributes, so the theme's radio button style,
        // not only the XML, can supply the enable value.
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    public void setCovered(boolean covered) {
        this.covered = covered;
    }

    public final String getVoiceText() {
        // For example, a radio button labelled "HD" gives "HD". Only an empty or null label falls
        // back to the tag name.
        if (TextUtils.isEmpty(getText())) {
            return voiceTagName;
        } else {
            return getText().toString();
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.enable}, defStyleAttr, defStyleRes);
        // Index 0 is the single attribute requested. An unresolved value keeps voice enabled, and
        // the array is recycled straight after.
        voiceEnabled = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    public boolean isVoiceEnable() {
        // Covering takes precedence over setVoiceEnable(true).
        return voiceEnabled && !covered;
    }

    @Override
    public VoiceResult executeVoice(String text, Intent intent) {

        if (voiceClickListener != null) {
            return voiceClickListener.onClick(this, text, intent);
        } else {
            return VoiceDispatcher.INSTANCE.executeVoice(this, text, intent);
        }
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        if (voiceRegBag != null) {
            return voiceRegBag;
        }
        String tag = getVoiceText();
        if (!TextUtils.isEmpty(tag)) {
            // Both bag arguments carry the same phrase; null means nothing is registered.
            return new VoiceRegBag(tag, tag);
        } else {
            return null;
        }
    }

    @Override
    public void setVoiceEnable(boolean enable) {
        voiceEnabled = enable;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setVoiceTagName(String voiceTagName) {
        this.voiceTagName = voiceTagName;
    }

    @Override
    public void setVoiceClickListener(OnVoiceClickListener listener) {
        voiceClickListener = listener;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag regBag) {
        this.voiceRegBag = regBag;
    }
}
