/*
 * Routes first-page and last-page voice phrases to the page listener, checking first page before
 * last page. Any other phrase gets the shared not-supported result. Phrase matching uses the
 * context from the command builder singleton, and the intent is not read.
 */
package app.voice.command;

import android.content.Context;
import android.content.Intent;

import app.voice.VoiceCommandBuilder;
import voice.VoiceResult;

public class VoicePageHandler extends VoiceCommandHandler {

    public VoicePageListener pageListener;

    public VoicePageHandler(VoicePreparedProvider provider, VoicePageListener listener) {
        super(provider);
        this.pageListener = listener;
    }

    @Override
    public VoiceResult parseCommand(String voice, Intent intent) {
        Context ctx = VoiceCommandBuilder.getInstance().getContext();
        if (VoiceCommandBuilder.getInstance().isFirstPageCommand(ctx, voice)) {
            return pageListener.onVoicePageFirst();
        }
        if (VoiceCommandBuilder.getInstance().isLastPageCommand(ctx, voice)) {
            return pageListener.onVoicePageLast();
        }
        defaultResult.setExecuted(true);
        return defaultResult;
    }
}
