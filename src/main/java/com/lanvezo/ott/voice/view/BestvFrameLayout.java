/*
 * A frame layout that acts as a single voice-control target. When inflation finishes, it asks the
 * shared VoiceDispatcher to search for a tag source for this layout and caches the result. Unless
 * an explicit registration bag was set, the phrase to register is built by the dispatcher from
 * that source together with the voice tag name. Voice commands go to an attached listener, or else
 * to the dispatcher. They are accepted only while the layout is enabled and not covered.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import app.ui.focus.VoiceTagSource;
import voicecore.VoiceDispatcher;
import voice.VoiceRegBag;
import voice.VoiceResult;

public class BestvFrameLayout extends FrameLayout implements VoiceManager {
    public boolean voiceEnabled = true;
    public boolean covered = false;  // 是否已经被盖住了，被盖住，语音点击的时候，不会执行语音动作
    public String voiceTagName;
    public VoiceTagSource voiceTagView;
    public VoiceRegBag voiceRegBag;


    public OnVoiceClickListener voiceClickListener;

    public BestvFrameLayout(Context context) {
        this(context, null);
    }

    public BestvFrameLayout(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with a zero style, so the enable attribute
        // comes only from the XML attributes and the theme.
        this(context, attrs, 0);
    }

    public BestvFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.enable}, defStyleAttr, defStyleRes);
        // Index 0 is R.attr.enable, the only attribute requested; voice stays enabled when it does
        // not resolve.
        voiceEnabled = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    public boolean isVoiceEnable() {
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
        // A set bag takes priority, and the tag source lookup is skipped entirely.
        if (voiceRegBag != null) {
            return voiceRegBag;
        }
        String tag = getVoiceTagName();
        if (!TextUtils.isEmpty(tag)) {
            // The same string is used for both bag arguments. An empty or null name gives null,
            // meaning nothing is registered.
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
        // Runs after the children have been added from XML, so the search sees the inflated
        // content. A layout built in code never gets this call and relies on the lazy lookup in
        // getVoiceTagName.
        voiceTagView = VoiceDispatcher.INSTANCE.searchVoiceTagView(this);
    }

    public void setVoiceTagName(String voiceTagName) {
        this.voiceTagName = voiceTagName;
    }

    public final String getVoiceTagName() {
        // The search is repeated whenever the cache is null, including on every call if the search
        // keeps returning null.
        if (voiceTagView == null) {
            voiceTagView = VoiceDispatcher.INSTANCE.searchVoiceTagView(this);
        }
        return VoiceDispatcher.INSTANCE.createVoiceTagName(voiceTagView, voiceTagName);
    }

    @Override
    public void setVoiceClickListener(OnVoiceClickListener listener) {
        voiceClickListener = listener;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag regBag) {
        this.voiceRegBag = regBag;
    }

    public void setCovered(boolean covered) {
        this.covered = covered;
    }
}
