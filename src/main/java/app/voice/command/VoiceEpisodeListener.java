/*
 * Callbacks for episode voice commands, each returning the result reported back for that command.
 */
package app.voice.command;

import voice.VoiceResult;

public interface VoiceEpisodeListener {
    VoiceResult onVoiceEpisodeNext();

    VoiceResult onVoiceEpisodeIndex(int index);

    VoiceResult onVoiceEpisodePrev();

    VoiceResult onVoiceShowEpisodeUi();
}
