/*
 * Binds a set of voice commands to whatever answers them. getRegBag takes the commands from a
 * regBagSource, else a fixed regBag, else a bound TextView's text, else the TextView found under
 * textViewId in view. execute hands the command to the executor, else to view as a VoiceManager,
 * else to a VoiceManager tagged on the view, else to ViewVoiceDefaultExecute.
 */
package voice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import app.ui.focus.VoiceManager;

/**
 * 语音对象
 * @see VoiceManager
 */
public class VoiceTag2 {
    public TextView textView;
    public View view;
    public int textViewId;
    public String voiceKey;
    public String feedbackText;
    /**
     * Disabled tags are skipped by DefaultVoiceScene when collecting and registering.
     */
    public boolean enabled = true;
    public VoiceRegBag regBag;
    public VoiceExecutor executor;
    public VoiceRegBagSource regBagSource;


    public VoiceTag2() {
    }

    public VoiceTag2(VoiceRegBag regBag, View view, String feedbackText) {
        this.regBag = regBag;
        this.view = view;
        this.feedbackText = feedbackText;
    }

    public VoiceResult execute(String voice, Intent voiceIntent) {
        LogUtils.debug("VoiceTag-WANCG1", "==> execute: command = " + voice + ", voiceIntent = " + voiceIntent + ", onVoiceExecute = " + executor + ", responseView = " + view);
        // 是否执行成功
        VoiceResult result = VoiceResult.ofText(false, TextUtils.isEmpty(feedbackText) ? voice : feedbackText);
        if (executor != null) {
            return executor.onVoice(voice, voiceIntent);
        } else {
            if (view instanceof VoiceManager) {
                result = ((VoiceManager) view).executeVoice(voice, voiceIntent);
            } else if (view != null) {
                // When the tag object is not a VoiceManager, nothing runs and the result stays not
                // executed.
                if (view.getTag(R.id.voice_listener_tag_id) != null) {
                    Object tag = view.getTag(R.id.voice_listener_tag_id);
                    if (tag instanceof VoiceManager) {
                        VoiceManager listener = (VoiceManager) tag;
                        result = listener.executeVoice(voice, voiceIntent);
                    }
                } else {
                    ViewVoiceDefaultExecute.respondToView(view, result);
                }
            }
        }

        LogUtils.debug("VoiceTag-WANCG1", "<== execute. result = " + result);
        return result;
    }

    /**
     * Returns null when the TextView is null or its text is empty. With an empty key the text is
     * also the key: text "Movies" gives key "Movies" and phrases expanded from "Movies".
     */
    public final VoiceRegBag buildRegBag(String k, TextView textView) {
        if (textView != null) {
            String voiceValue = textView.getText().toString();
            if (!TextUtils.isEmpty(voiceValue)) {
                if (TextUtils.isEmpty(k)) {
                    return new VoiceRegBag(voiceValue, voiceValue);
                } else {
                    return new VoiceRegBag(k, voiceValue);
                }
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public VoiceRegBag getRegBag() {
        if(regBagSource != null) {
            return regBagSource.getRegBag();
        } else if (regBag != null) {
            return regBag;
        } else if(textView != null) {
            return buildRegBag(voiceKey, textView);
        }
        // A missing view, or one that is not a TextView, yields null; the latter comes through the
        // caught cast exception.
        if (textViewId > 0 && view != null) {
            try {
                TextView foundView = (TextView) view.findViewById(textViewId);
                return buildRegBag(voiceKey, foundView);
            }catch (Exception e){
                LogUtils.debug("VoiceTag-WANCG1","==> exception in query:"+e.getMessage());
                return null;
            }

        }
        return null;
    }

    public void setExecutor(VoiceExecutor executor) {
        this.executor = executor;
    }

    public void setRegBag(VoiceRegBag regBag) {
        this.regBag = regBag;
    }
}
