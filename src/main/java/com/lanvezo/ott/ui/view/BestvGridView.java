/*
 * Grid that takes part in voice control through VoiceManager. A voice command goes to the
 * registered click listener when there is one, and otherwise to the shared VoiceDispatcher. Voice
 * registration uses an explicit VoiceRegBag when one is set, or one built from the tag name. The
 * enable flag comes from the enable XML attribute and defaults to true. isInTouchMode is
 * overridden so that focus changes how touch mode is reported on newer API levels.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lanvezo.ott.baseservices.qcxj.R;

import voicecore.VoiceDispatcher;
import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import voice.VoiceRegBag;
import voice.VoiceResult;

public class BestvGridView extends GridView implements VoiceManager {
    public boolean voiceEnable = false;
    public String voiceTagName;
    public VoiceRegBag voiceRegBag;
    public OnVoiceClickListener voiceClickListener;

    public BestvGridView(Context context) {
        this(context, null);
    }

    public BestvGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BestvGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    /**
     * The attribute array has a single entry, so index 0 is R.attr.enable. When the attribute is
     * absent the value is true, which replaces the field's false initialiser.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray array = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.enable}, defStyleAttr, defStyleRes);

        voiceEnable = array.getBoolean(0, true);

        array.recycle();
    }

    @Override
    public VoiceResult executeVoice(String text, Intent intent) {
        if (voiceClickListener != null) {
            return voiceClickListener.onClick(this, text, intent);
        }
        return VoiceDispatcher.INSTANCE.executeVoice(this, text, intent);
    }

    /**
     * An explicit bag wins. Otherwise a non-empty tag name produces a new bag on every call, with
     * the name passed as both arguments. With neither set the result is null.
     */
    @Override
    public VoiceRegBag getVoiceRegBag() {
        if (voiceRegBag != null) {
            return voiceRegBag;
        } else if (!TextUtils.isEmpty(voiceTagName)) {
            final String tagName = voiceTagName;
            return new VoiceRegBag(tagName, tagName);
        }
        return null;
    }
    
    /**
     * From API 19 on, a view without focus always reports touch mode, and a focused one returns
     * the framework's value. Below 19 the framework value is used unchanged.
     */
    @Override
    public boolean isInTouchMode() {
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            // If we have focus, we regard that in Non-Touch
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    @Override
    public boolean isVoiceEnable() {
        return voiceEnable;
    }

    public void setCovered(boolean isCovered) {
    }

    @Override
    public void setVoiceClickListener(OnVoiceClickListener listener) {
        voiceClickListener = listener;
    }

    @Override
    public void setVoiceEnable(boolean voiceEnable) {
        this.voiceEnable = voiceEnable;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag bag) {
        voiceRegBag = bag;
    }

    public void setVoiceTagName(String name) {
        voiceTagName = name;
    }
}
