/*
 * ImageView that serves as a voice tag source. The XML enable attribute, which defaults to true,
 * decides whether it offers a tag, and the tag text is its content description.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.ui.focus.VoiceTagSource;

public class VoiceTagImageView extends ImageView implements VoiceTagSource {

  public boolean voiceEnable = true;

  public VoiceTagImageView(Context context) {
    // This goes through the two-argument constructor, so the enable attribute is still read.
    this(context, null);
  }

  public VoiceTagImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0, 0);
  }

  public VoiceTagImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs, defStyle, 0);
  }

  public final void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{R.attr.enable}, defStyle,
        defStyleRes);
    // Index 0 is the one requested attribute, and an absent attribute gives true.
    voiceEnable = ta.getBoolean(0, true);
    ta.recycle();
  }

  @Override
  public boolean hasVoiceTag() {
    return voiceEnable;
  }

  @Override
  public String getVoiceTagText() {
    CharSequence description = getContentDescription();
    // A missing description gives an empty string, never null.
    return description == null ? "" : description.toString();
  }
}
