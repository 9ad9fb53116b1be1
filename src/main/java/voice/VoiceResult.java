/*
 * Carries whether a voice command ran and the text to report back. Factories and constructors
 * accept feedback as text or as a string resource. A resource is resolved at once through the
 * context held by VoiceCommandBuilder, so that context must exist first.
 */
package voice;

import com.lanvezo.ott.baseservices.qcxj.R;
import app.voice.VoiceCommandBuilder;

/**
 * 反馈结果的封装
 */
public class VoiceResult {
    /**
     * 是否执行了语音
     */
    public boolean executed = false;
    /**
     * 反馈文字
     */
    public String feedback;

    /**
     * Not executed, with the not-supported string; DefaultVoiceScene.execute starts from this
     * result.
     */
    public static synchronized VoiceResult notSupported() {
        return ofResId(false, R.string.voice_command_not_support);
    }

    public static synchronized VoiceResult ofResId(boolean executed, int feedbackResId) {
        return new VoiceResult(executed, feedbackResId);
    }

    public static synchronized VoiceResult ofText(boolean executed, String feedback) {
        return new VoiceResult(executed, feedback);
    }

    public VoiceResult(boolean executed, int feedbackResId) {
        this.executed = executed;
        setFeedbackFromRes(feedbackResId);
    }

    public VoiceResult(boolean executed, String feedback) {
        this.executed = executed;
        this.feedback = feedback;
    }

    public String getFeedback() {
        return feedback;
    }

    public boolean isExecuted() {
        return executed;
    }

    /**
     * ViewVoiceDefaultExecute sets this from a posted runnable on a result its caller already
     * holds.
     */
    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    public void setFeedbackFromRes(int feedbackResId) {
        this.feedback = VoiceCommandBuilder.getInstance().getContext().getResources().getString(feedbackResId);
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    @Override
    public String toString() {
        return "[" + "isExecuted = " + executed + ";feedback = " + feedback  + "]";
    }
}
