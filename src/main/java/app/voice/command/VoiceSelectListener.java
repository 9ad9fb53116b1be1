/*
 * Callback for choosing an item by row and index from voice, with -1 when either is absent.
 */
package app.voice.command;

import voice.VoiceResult;

/**
 * 语音选择监听
 */
public interface VoiceSelectListener {
   VoiceResult onVoiceSelect(int row, int index);
}
