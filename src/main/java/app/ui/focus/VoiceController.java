/*
 * Voice handling bound to an Activity: attach with a tag provider, follow pause and stop, and
 * release.
 */
package app.ui.focus;

import android.app.Activity;
import android.app.Dialog;

/**
 * 语音接口
 */
public interface VoiceController {
    void attach(Activity activity, PersonalTagsProvider provider);
    void showDialog(Dialog dialog);
    void release();

    void onPause();

    void onStop();

    void hide();
}
