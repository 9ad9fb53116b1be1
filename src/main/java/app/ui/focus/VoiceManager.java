/*
 * Holds a voice enable flag, a VoiceRegBag and a click listener, and runs a voice tag with an
 * Intent to produce a VoiceResult.
 */
package app.ui.focus;

import android.content.Intent;

import voice.VoiceRegBag;
import voice.VoiceResult;

public interface VoiceManager {

    void setVoiceEnable(boolean enable);
    boolean isVoiceEnable();

    VoiceResult executeVoice(String voiceTag, Intent bundle);
    void setVoiceRegBag(VoiceRegBag bag);
    VoiceRegBag getVoiceRegBag();
    void setVoiceClickListener(OnVoiceClickListener clickListener);
}
