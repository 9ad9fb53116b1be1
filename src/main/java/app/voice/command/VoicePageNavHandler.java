/*
 * Routes next-page and previous-page voice phrases to the navigation listener, checking next
 * before previous. Any other phrase gets the shared not-supported result, marked executed. Only
 * the voice text is matched, and the intent is not read.
 */
package app.voice.command;

import android.content.Context;
import android.content.Intent;

import app.voice.VoiceCommandBuilder;
import voice.VoiceResult;

/**
 * Description: 下一页 上一页操作
 */

public class VoicePageNavHandler extends VoiceCommandHandler {

    public VoicePageNavigation navListener;

    public VoicePageNavHandler(VoicePreparedProvider provider, VoicePageNavigation listener) {
        super(provider);
        this.navListener = listener;
    }

    @Override
    public VoiceResult parseCommand(String voice, Intent intent) {
        Context ctx = VoiceCommandBuilder.getInstance().getContext();
        if(VoiceCommandBuilder.getInstance().isPageNextCommand(ctx, voice)){
            return navListener.onVoicePageNext();
        }
        if(VoiceCommandBuilder.getInstance().isPagePrevCommand(ctx, voice)){
            return navListener.onVoicePagePrev();
        }
        defaultResult.setExecuted(true);
        return defaultResult;
    }
}
