/*
 * Reports whether an object has a voice tag and gives its text.
 */
package app.ui.focus;

public interface VoiceTagSource {
    boolean hasVoiceTag();
    String getVoiceTagText();
}
