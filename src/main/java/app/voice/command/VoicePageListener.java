/*
 * Callbacks for jumping to the first or last page by voice.
 */
package app.voice.command;

import voice.VoiceResult;

public interface VoicePageListener {
    VoiceResult onVoicePageLast();

    VoiceResult onVoicePageFirst();
}
