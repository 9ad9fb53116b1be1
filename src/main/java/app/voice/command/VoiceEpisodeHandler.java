/*
 * Maps a voice command to an episode callback, checking in order for next, previous, a numbered
 * episode and the episode UI, so the first match wins. Both intent actions and voice phrases are
 * checked for next and previous. Anything unmatched returns the shared not-supported result.
 */
package app.voice.command;

import android.content.Context;
import android.content.Intent;

import app.voice.VoiceCommandBuilder;
import voice.VoiceResult;

public class VoiceEpisodeHandler extends VoiceCommandHandler {

    public VoiceEpisodeListener episodeListener;

    public VoiceEpisodeHandler(VoicePreparedProvider provider, VoiceEpisodeListener listener) {
        super(provider);
        this.episodeListener = listener;
    }

    @Override
    public VoiceResult parseCommand(String voice, Intent intent) {
        // The context used for phrase matching comes from the command builder singleton, not from
        // the intent.
        Context ctx = VoiceCommandBuilder.getInstance().getContext();

        if (VoiceCommandBuilder.getInstance().isNextAction(intent)
                || VoiceCommandBuilder.getInstance().isNextPieceCommand(ctx, voice)) {
            return episodeListener.onVoiceEpisodeNext();
        }

        if (VoiceCommandBuilder.getInstance().isPrevAction(intent)
                || VoiceCommandBuilder.getInstance().isPrevPieceCommand(ctx, voice)) {
            return episodeListener.onVoiceEpisodePrev();
        }

        if (VoiceCommandBuilder.getInstance().isIndexAction(intent)) {
            // A missing index extra selects episode 1.
            int index = intent.getIntExtra("index", 1);
            return episodeListener.onVoiceEpisodeIndex(index);
        }

        if (VoiceCommandBuilder.getInstance().isEpisodeUiCommand(ctx, voice)) {
            return episodeListener.onVoiceShowEpisodeUi();
        }
        defaultResult.setExecuted(true);
        return defaultResult;
    }
}
