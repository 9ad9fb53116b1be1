package holder;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.VoiceSceneRegistry;

import voice.DefaultVoiceScene;

/**
 * Holds the voice scene of the voice service: voice intents are handed to it and the feedback of
 * a command is shown through it.
 */
public class VoiceSceneHolder {
    private final Context context;
    private final DefaultVoiceScene voiceScene;

    public VoiceSceneHolder(Context context) {
        this.context = context;
        this.voiceScene = VoiceSceneRegistry.INSTANCE.getVoiceInstancs();
    }

    public void execute(android.content.Intent intent) {
        // The scene runs commands only once an activity has attached to it.
        if (voiceScene.mActivityRef != null) {
            voiceScene.execute(intent);
        }
    }

    /** Shows the feedback text; type 2 is the feedback of a command. Empty text shows nothing. */
    public void showResult(String feedback, int type) {
        LogUtils.debug("VoiceSceneHolder", "showResult type=" + type + " feedback=" + feedback);
        if (!TextUtils.isEmpty(feedback)) {
            voiceScene.showResult(feedback);
        }
    }
}
