package voice;

/**
 * 提供 {@link VoiceRegBag} 的接口
 * @see VoiceTag2
 */
public interface VoiceRegBagSource {
    /**
     * 提供 {@link VoiceRegBag} 对象
     *
     * @return 语音包
     */
    VoiceRegBag getRegBag();
}
