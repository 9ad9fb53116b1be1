/*
 * A surface view that can be the target of voice commands. Unlike the text widgets, it has no
 * visible text to draw on, so its phrase comes only from an explicitly set registration bag or
 * from the voice tag name. Acceptance requires the enabled flag and no covering. Commands go to an
 * attached listener if present, otherwise to the shared VoiceDispatcher instance.
 */
package com.lanvezo.ott.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import voicecore.VoiceDispatcher;
import voice.VoiceRegBag;
import voice.VoiceResult;

public class BestvSurfaceView extends SurfaceView implements VoiceManager {
    private boolean mIsVoiceEnable = true;
    private boolean mIsCovered = false; //是否已经被盖住了，被盖住，语音点击的时候，不会执行语音动作
    private String mVoiceTagName;
    private VoiceRegBag mVoiceRegBag;
    private OnVoiceClickListener mIVoiceClickListener;

    public BestvSurfaceView(Context context) {
        this(context, null);
    }

    public BestvSurfaceView(Context context, AttributeSet attrs) {
        // Zero as the default style attribute means the enable value comes only from XML
        // attributes and the theme.
        this(context, attrs, 0);
    }

    public BestvSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }


    /**
     * The four-argument SurfaceView constructor exists only from API level 21, hence the
     * annotation; callers must not use it on older platforms.
     */
    @TargetApi(21)
    public BestvSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.enable}, defStyleAttr, defStyleRes);
        // Index 0 is R.attr.enable, the single requested attribute. An unset value keeps voice
        // enabled.
        mIsVoiceEnable = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    public boolean isVoiceEnable() {
        return mIsVoiceEnable && !mIsCovered;
    }

    @Override
    public VoiceResult executeVoice(String text, Intent intent) {
        if (mIVoiceClickListener != null) {
            return mIVoiceClickListener.onClick(this, text, intent);
        } else {
            return VoiceDispatcher.INSTANCE.executeVoice(this, text, intent);
        }
    }

    @Override
    public void setVoiceEnable(boolean enable) {
        mIsVoiceEnable = enable;
    }

    public void setVoiceTagName(String tagName) {
        mVoiceTagName = tagName;
    }

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // A set bag wins outright; otherwise the tag name is the only source of a phrase.
        if (mVoiceRegBag != null) {
            return mVoiceRegBag;
        } else if (!TextUtils.isEmpty(mVoiceTagName)) {
            // The name fills both bag arguments. With no name set, null means nothing is
            // registered.
            return new VoiceRegBag(mVoiceTagName, mVoiceTagName);
        } else {
            return null;
        }
    }

    @Override
    public void setVoiceClickListener(OnVoiceClickListener listener) {
        mIVoiceClickListener = listener;
    }

    @Override
    public void setVoiceRegBag(VoiceRegBag regBag) {
        mVoiceRegBag = regBag;
    }

    /**
     * Returns only the covered flag, not the combined result that isVoiceEnable gives.
     */
    public boolean isCovered() {
        return mIsCovered;
    }

    public void setCovered(boolean covered) {
        mIsCovered = covered;
    }
}
