/*
 * Supplies the readiness check that VoiceCommandHandler.onVoice consults before parsing a command.
 */
package app.voice.command;

import voice.VoiceResult;

public interface VoicePreparedProvider {
    /**
     * 语音命令执行前准备的状态，如返回的VoiceResult只要不被{@link VoiceResult#isExecuted()}
     * 则命令会直接返回该VoiceResult。
     */
    VoiceResult isVoicePrepared();
}
