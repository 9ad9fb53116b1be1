package voice;

import android.content.Intent;

/**
 * 执行语音的回调接口
 * @see VoiceTag2
 */
public interface VoiceExecutor {
    /**
     * 执行语音
     *
     * @param voice 语音文字
     * @param voiceIntent 语音 Intent
     * @return 执行结果
     */
    VoiceResult onVoice(String voice, Intent voiceIntent);
}
