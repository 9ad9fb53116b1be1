/*
 * Passes a voice selection by row and index, read from the intent, to the select listener, logging
 * both values first.
 */
package app.voice.command;

import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

import voice.VoiceResult;

public class VoiceSelectHandler extends VoiceCommandHandler {
    public final static String TAG = VoiceSelectHandler.class.getSimpleName();
    public VoiceSelectListener selectListener;
    public VoiceSelectHandler(VoicePreparedProvider provider, VoiceSelectListener listener) {
        super(provider);
        this.selectListener = listener;
    }

    @Override
    public VoiceResult parseCommand(String voice, Intent intent) {
        // Without a listener, a fresh not-supported result is returned instead of the shared
        // default.
        if(selectListener == null){
            return VoiceResult.notSupported();
        }
        // Each value stays -1 when its extra is missing or reading it throws. A null intent throws
        // here, so it yields row -1 and index -1.
        int row = -1;
        int index = -1;
        try{
            row = intent.getIntExtra("row", -1);
        }catch (Exception e){

        }
        try{
            index = intent.getIntExtra("index", -1);
        }catch (Exception e){

        }
        LogUtils.debug(TAG,"selectByVoice,row = " + row + ",index = " + index, new Object[0]);
        return selectListener.onVoiceSelect(row, index);
    }
}
