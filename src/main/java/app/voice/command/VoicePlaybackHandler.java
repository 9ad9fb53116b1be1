/*
 * Turns voice phrases and intent actions into playback callbacks. The checks run in a fixed order,
 * so the first match wins: play, pause, exit, restart, forward, backward, seek, full-screen and
 * small-screen. Play, pause, exit, restart and the screen modes match the voice text. Forward,
 * backward and seek are recognized from the intent and read their amounts from its extras.
 * Unmatched input gets the shared default result.
 */
package app.voice.command;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.voice.VoiceCommandBuilder;
import voice.VoiceResult;

/**
 * 播放命令的语音指令解析
 */
public class VoicePlaybackHandler extends VoiceCommandHandler {

    public VoicePlaybackListener playbackListener;

    public VoicePlaybackHandler(VoicePreparedProvider provider, VoicePlaybackListener listener) {
        super(provider);
        this.playbackListener = listener;
    }

    @Override
    public VoiceResult parseCommand(String voice, Intent intent) {
        Context ctx = VoiceCommandBuilder.getInstance().getContext();
        // With no intent, lastAction stays empty. With a missing extra, getStringExtra gives null,
        // and equalsIgnoreCase(null) is false.
        String lastAction = "";
        if(intent != null){
            lastAction = intent.getStringExtra("_action");
        }
        if (VoiceCommandBuilder.getInstance().isPlayCommand(ctx, voice)) {
            return playbackListener.onVoicePlay();
        }

        // Pause also matches when the voice is exactly the seek phrase and the previous action was
        // the pause phrase, both compared without regard to case.
        if (VoiceCommandBuilder.getInstance().isPauseCommand(ctx, voice) ||
                (ctx.getResources().getString(R.string.voice_command_seek).equalsIgnoreCase(voice) &&
                        ctx.getResources().getString(R.string.voice_command_pause).equalsIgnoreCase(lastAction))) {
            return playbackListener.onVoicePause();
        }

        if (VoiceCommandBuilder.getInstance().isExitPlayCommand(ctx, voice)) {
            return playbackListener.onVoiceExit();
        }

        if (VoiceCommandBuilder.getInstance().isRestartCommand(ctx, voice)) {
            return playbackListener.onVoiceRestart();
        }

        if(VoiceCommandBuilder.getInstance().isForwardAction(intent)) {
            // A missing offset extra defaults to 0, so the listener receives a zero-second move.
            int seconds = intent.getIntExtra("offset", 0);
            return playbackListener.onVoiceForward(seconds);
        }

        if(VoiceCommandBuilder.getInstance().isBackwardAction(intent)){
            int seconds = intent.getIntExtra("offset", 0);
            return playbackListener.onVoiceBackward(seconds);
        }

        if(VoiceCommandBuilder.getInstance().isSeekAction(intent)){
            // A missing position extra seeks to 0.
            int position = intent.getIntExtra("position", 0);
            return playbackListener.onVoiceSeek(position);
        }


        if(VoiceCommandBuilder.getInstance().isFplayCommand(ctx, voice)){
            return playbackListener.onVoiceFullScreenPlay();
        }

        if(VoiceCommandBuilder.getInstance().isSplayCommand(ctx, voice)){
            return playbackListener.onVoiceSmallScreenPlay();
        }

        return getDefaultResult();
    }
}
