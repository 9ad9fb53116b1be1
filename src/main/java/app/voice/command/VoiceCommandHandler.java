/*
 * Common entry for voice command handlers. onVoice first checks the provider's readiness result,
 * then leaves matching of the voice text and intent to the subclass's parseCommand. A
 * not-supported result, created once per handler and marked executed, is the fallback that
 * subclasses return.
 */
package app.voice.command;

import android.content.Intent;

import com.lanvezo.ott.baseservices.qcxj.R;

import voice.VoiceExecutor;
import voice.VoiceResult;

public abstract class VoiceCommandHandler implements VoiceExecutor {
    public VoicePreparedProvider preparedProvider;
    public VoiceResult defaultResult;

    public VoiceCommandHandler(VoicePreparedProvider provider){
        this.preparedProvider = provider;
        defaultResult = VoiceResult.notSupported();
        defaultResult.setExecuted(true);
        defaultResult.setFeedbackFromRes(R.string.voice_command_not_support);
    }

    public VoiceResult getDefaultResult() {
        return defaultResult;
    }

    @Override
    public VoiceResult onVoice(String voice, Intent intent) {
        // Without a provider, a fresh result built from the not-support string is returned and
        // parseCommand is skipped.
        if (preparedProvider == null) {
            return VoiceResult.ofResId(false, R.string.voice_command_not_support);
        }
        VoiceResult prepareResult = preparedProvider.isVoicePrepared();
        // A non-null result that is not yet executed blocks the command: it is marked executed and
        // returned instead of parsing. A null or already executed result lets parsing go ahead.
        if(prepareResult != null && !prepareResult.isExecuted()){
            prepareResult.setExecuted(true);
            return prepareResult;
        }
        return parseCommand(voice, intent);
    }

    public abstract VoiceResult parseCommand(String voice, Intent intent);
}
