/*
 * Callbacks for moving one page back or forward by voice.
 */
package app.voice.command;

import voice.VoiceResult;

public interface VoicePageNavigation {
    VoiceResult onVoicePagePrev();

    VoiceResult onVoicePageNext();
}
