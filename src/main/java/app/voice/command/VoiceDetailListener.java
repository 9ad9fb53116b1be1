/*
 * Adds show-detail and hide-detail callbacks to previous and next page navigation.
 */
package app.voice.command;

import voice.VoiceResult;

public interface VoiceDetailListener extends VoicePageNavigation{
    VoiceResult onVoiceShowDetail();

    VoiceResult onVoiceHideDetail();
}
