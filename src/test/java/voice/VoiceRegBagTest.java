package voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** Voice commands: a page's words are registered in written and spoken number forms. */
public class VoiceRegBagTest {

    @Test
    public void numberedCommandsAreRegisteredInBothForms() {
        VoiceRegBag bag = new VoiceRegBag();
        HashMap<String, List<String>> words = new HashMap<>();
        words.put("episode12", Arrays.asList(" 第12集 ", "第105集"));
        bag.putAllNormalized(words);
        List<String> all = bag.getCommands().values().iterator().next();
        assertTrue(all.contains("第12集"));
        assertTrue(all.contains("第十二集"));
        assertTrue(all.contains("第一百零五集"));
    }

    @Test
    public void blankWordsAddNothing() {
        assertEquals(0, new VoiceRegBag().expandWords("   ").size());
        assertEquals(Arrays.asList("首页"), new VoiceRegBag().expandWords("首页"));
    }
}
