/*
 * Abstract view group that joins the voice-control system, answering commands and offering a
 * registration bag built from a child tag view. A command goes to the voice click listener when
 * one is set, and otherwise to the shared VoiceDispatcher. The bag is either set from outside or
 * made from a tag name, which the dispatcher builds from a child tag source and voiceTagName.
 * Voice is on only when the XML enable attribute, which defaults to true, allows it and the view
 * is not covered.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lanvezo.ott.baseservices.qcxj.R;

import voice.VoiceRegBag;
import voice.VoiceResult;

import voicecore.VoiceDispatcher;

import app.ui.focus.OnVoiceClickListener;
import app.ui.focus.VoiceManager;
import app.ui.focus.VoiceTagSource;

public abstract class BestvViewGroup extends ViewGroup implements VoiceManager {

  public VoiceRegBag voiceRegBag;
  public String voiceTagName;
  public boolean voiceEnable = true;
  public boolean covered = false;
  public OnVoiceClickListener voiceClickListener;
  public VoiceTagSource voiceTagView;

  @Override
  public VoiceResult executeVoice(String voiceCmd, Intent intent) {
    // When a listener is set it fully replaces the dispatcher, and its result is returned as is.
    if (voiceClickListener != null) {
      return voiceClickListener.onClick(this, voiceCmd, intent);
    }

    return VoiceDispatcher.INSTANCE.executeVoice(this, voiceCmd, intent);
  }

  @Override
  public VoiceRegBag getVoiceRegBag() {
    // A bag set from outside always wins; otherwise a new bag is built on each call, with the tag
    // name as both arguments.
    if (voiceRegBag != null) {
      return voiceRegBag;
    } else {
      String tagName = getVoiceTagName();
      if (!TextUtils.isEmpty(tagName)) {
        return new VoiceRegBag(tagName, tagName);
      }
    }

    // An empty or null tag name gives no bag at all.
    return null;
  }

  @Override
  public boolean isVoiceEnable() {
    // The covered flag overrides enable: voiceEnable true and covered true gives false.
    return voiceEnable && !covered;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Searching after inflation means the XML children already exist; getVoiceTagName searches
    // again if this found nothing.
    voiceTagView = VoiceDispatcher.INSTANCE.searchVoiceTagView(this);
  }

  @Override
  public void setVoiceRegBag(VoiceRegBag voiceRegBag) {
    this.voiceRegBag = voiceRegBag;
  }

  public void setVoiceTagName(String voiceTagName) {
    this.voiceTagName = voiceTagName;
  }

  public void setCovered(boolean covered) {
    this.covered = covered;
  }

  @Override
  public void setVoiceEnable(boolean enable) {
    this.voiceEnable = enable;
  }

  @Override
  public void setVoiceClickListener(OnVoiceClickListener listener) {
    this.voiceClickListener = listener;
  }

  public BestvViewGroup(Context context) {
    this(context, null);
  }

  public BestvViewGroup(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BestvViewGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // All constructors chain here, so the enable attribute is read on every creation path; the
    // shorter ones pass null attrs and a style of 0.
    initAttributes(context, attrs, defStyle, 0);
  }

  // Looks up the child tag view on first use and builds the tag name from it.
  public final String getVoiceTagName() {
    if (voiceTagView == null) {
      voiceTagView = VoiceDispatcher.INSTANCE.searchVoiceTagView(this);
    }

    return VoiceDispatcher.INSTANCE.createVoiceTagName(voiceTagView, voiceTagName);
  }

  public final void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    // The attribute array has one entry, so index 0 below is the enable attribute.
    TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.enable}, defStyle,
        defStyleRes);
    // The view stays voice-enabled when the attribute is absent.
    voiceEnable = ta.getBoolean(0, true);
    ta.recycle();
  }
}
