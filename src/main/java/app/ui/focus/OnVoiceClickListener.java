/*
 * Handles a voice-tag click on v with an extra Intent, returning a VoiceResult.
 */
package app.ui.focus;

import android.content.Intent;
import android.view.View;

import voice.VoiceResult;

/**
 * Listener for voice-triggered clicks.
 */
public interface OnVoiceClickListener {
    VoiceResult onClick(View v, String voiceTag, Intent extraIntent);
}
