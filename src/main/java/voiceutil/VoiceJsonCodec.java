package voiceutil;

import com.google.gson.Gson;

/** JSON encoding of the voice registration map (Gson). */
public class VoiceJsonCodec {
    private static final VoiceJsonCodec INSTANCE = new VoiceJsonCodec();
    private final Gson gson = new Gson();

    public static VoiceJsonCodec getInstance() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
