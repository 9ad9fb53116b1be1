package app.countdown2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.junit.Test;

/** Voice search: the Xunfei slot answer becomes the search request of VodResultActivity. */
public class VoiceSearchUtilsTest {
    @Test
    public void parsesSlotsIntoParams() {
        String json = "[{\"slots\":[{\"name\":\"name\",\"value\":\"西游记\"},"
                + "{\"name\":\"area\",\"value\":\"内地\"},{\"name\":\"unknown\",\"value\":\"x\"}]}]";
        VoiceSearchUtils.SearchParams params = VoiceSearchUtils.parseSearchResponse(json);
        assertEquals("西游记", params.itemName);
        assertEquals("内地", params.area);
    }

    @Test
    public void badAnswerGivesEmptyParams() {
        VoiceSearchUtils.SearchParams params = VoiceSearchUtils.parseSearchResponse("{\"slots\":1}");
        assertEquals("", params.itemName);
    }

    @Test
    public void putIfNotNullSkipsEmptyValues() {
        HashMap<String, String> map = new HashMap<>();
        VoiceSearchUtils.putIfNotNull(map, "keywords", "");
        VoiceSearchUtils.putIfNotNull(map, "region", "内地");
        assertFalse(map.containsKey("keywords"));
        assertEquals("内地", map.get("region"));
    }
}
