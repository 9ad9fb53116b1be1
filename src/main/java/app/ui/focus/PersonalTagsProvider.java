/*
 * Supplies a VoiceTag2 when personal tags are registered.
 */
package app.ui.focus;

import voice.VoiceTag2;

/**
 * provider personalTag
 */
public interface PersonalTagsProvider {
    VoiceTag2 onRegisterPersonalTags();
}
