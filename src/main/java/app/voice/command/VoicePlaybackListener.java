/*
 * Callbacks for playback voice commands. Forward and backward receive the offset extra and seek
 * receives the position extra, each defaulting to 0.
 */
package app.voice.command;

import voice.VoiceResult;

public interface VoicePlaybackListener {
    VoiceResult onVoicePlay();

    VoiceResult onVoicePause();

    VoiceResult onVoiceExit();

    VoiceResult onVoiceSmallScreenPlay();

    VoiceResult onVoiceFullScreenPlay();

    VoiceResult onVoiceRestart();

    VoiceResult onVoiceForward(int offset);

    VoiceResult onVoiceBackward(int offset);

    VoiceResult onVoiceSeek(int position);
}
