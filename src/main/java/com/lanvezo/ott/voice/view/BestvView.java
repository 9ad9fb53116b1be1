/*
 * A plain view that can be targeted by voice commands. With no text of its own, its phrase is
 * either an explicitly set registration bag or one built from the voice tag name. Commands are
 * routed to an attached listener or else to the shared VoiceDispatcher instance. They are accepted
 * only while the enabled flag is set and the covered flag is clear.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import voicecore.VoiceDispatcher;
import voice.VoiceRegBag;
import voice.VoiceResult;

public class BestvView extends View implements VoiceManager {
    public boolean voiceEnabled = true;
    public boolean covered = false; //是否已经被盖住了，被盖住，语音点击的时候，不会执行语音动作
    public String voiceTagName;
    public VoiceRegBag voiceRegBag;
    public OnVoiceClickListener voiceClickListener;

    public BestvView(Context context) {
        this(context, null);
    }

    public BestvView(Context context, AttributeSet attrs) {
        // Chains with a zero default style attribute, so the enable value is resolved from XML and
        // the theme only.
        this(context, attrs, 0);
    }

    public BestvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.enable}, defStyleAttr, defStyleRes);
        // Index 0 is R.attr.enable, the only attribute requested; voice stays enabled if it is
        // unset.
        voiceEnabled = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    public boolean isVoiceEnable() {
        // setVoiceEnable(true) has no effect on a covered view.
        return voiceEnabled && !covered;
    }

    @Override
    public void setVoiceEnable(boolean enable) {
        voiceEnabled = enable;
    }

    public void setVoiceTagName(String voiceTagName) {
        this.voiceTagName = voiceTagName;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        if (voiceRegBag != null) {
            return voiceRegBag;
        } else if (!TextUtils.isEmpty(voiceTagName)) {
            // The tag name is used for both bag arguments. With neither a bag nor a name, null is
            // returned and nothing is registered.
            return new VoiceRegBag(voiceTagName, voiceTagName);
        } else {
            return null;
        }
    }

    @Override
    public void setVoiceClickListener(OnVoiceClickListener listener) {
        voiceClickListener = listener;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag regBag) {
        this.voiceRegBag = regBag;
    }

    @Override
    public VoiceResult executeVoice(String text, Intent intent) {
        if (voiceClickListener != null) {
            return voiceClickListener.onClick(this, text, intent);
        } else {
            return VoiceDispatcher.INSTANCE.executeVoice(this, text, intent);
        }
    }

    public void setCovered(boolean covered) {
        this.covered = covered;
    }
}
