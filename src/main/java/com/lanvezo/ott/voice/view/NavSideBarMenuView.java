/*
 * Image view that handles voice by itself instead of going through the dispatcher. Any command
 * passed to executeVoice is reported as handled and leads to a click. Its bag registers three
 * phrases under the show-navside string: the content description and the show and cancel strings.
 */
package com.lanvezo.ott.voice.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import voice.VoiceRegBag;
import voice.VoiceResult;

public class NavSideBarMenuView extends BestvImageView {

  public NavSideBarMenuView(Context context) {
    this(context, null);
  }

  public NavSideBarMenuView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NavSideBarMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public VoiceResult executeVoice(String voiceCmd, Intent intent) {
    // The result is built before the click and is always a success carrying the spoken command,
    // whatever the click does.
    VoiceResult result = VoiceResult.ofText(true, voiceCmd);
    performClick();
    return result;
  }

  @Override
  public VoiceRegBag getVoiceRegBag() {
    // The bag is built fresh on each call, so it reflects the current content description and
    // string resources.
    HashMap<String, List<String>> tagMap = new HashMap<>();
    List<String> tagList = new ArrayList<>();
    CharSequence description = getContentDescription();
    // A null description becomes an empty string, so the list always holds three entries.
    tagList.add(description == null ? "" : description.toString());
    tagList.add(getResources().getString(R.string.voice_command_show_navside));
    tagList.add(getResources().getString(R.string.voice_command_cancel_navside));
    tagMap.put(getResources().getString(R.string.voice_command_show_navside), tagList);
    return new VoiceRegBag(tagMap);
  }
}
