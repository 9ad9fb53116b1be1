package voicecore;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ui.focus.VoiceTagSource;
import voice.VoiceResult;
import voice.ViewVoiceDefaultExecute;

/**
 * Shared voice handling of the voice-enabled views: runs a voice command on a view (the default
 * response: focus and click, or an item click inside an AdapterView), finds the tag source inside
 * a layout and builds a layout's voice tag name.
 */
public class VoiceDispatcher {
    public static final VoiceDispatcher INSTANCE = new VoiceDispatcher();

    private VoiceDispatcher() {
    }

    public VoiceResult executeVoice(View view, String command, Intent intent) {
        VoiceResult result = VoiceResult.ofText(false, command);
        ViewVoiceDefaultExecute.respondToView(view, result);
        return result;
    }

    /** First VoiceTagSource below the group (depth first), or null. */
    public VoiceTagSource searchVoiceTagView(ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VoiceTagSource) {
                return (VoiceTagSource) child;
            }
            if (child instanceof ViewGroup) {
                VoiceTagSource found = searchVoiceTagView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The explicit name wins; otherwise the text of the tag source, if it offers one. */
    public String createVoiceTagName(VoiceTagSource source, String voiceTagName) {
        if (!TextUtils.isEmpty(voiceTagName)) {
            return voiceTagName;
        }
        if (source != null && source.hasVoiceTag()) {
            return source.getVoiceTagText();
        }
        return null;
    }
}
