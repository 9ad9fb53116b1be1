package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The channel file cache answers a code only with that code's own file. */
@RunWith(RobolectricTestRunner.class)
public class JxOttCacheTest {

    @Test
    public void aCodeIsNotAnsweredWithTheFileOfALongerCode() {
        JxChannelMap map = new JxChannelMap();
        map.put("CH12", new JxChannel(new ArrayList<>(), 0L, "url12"));
        JxOttCache.INSTANCE.cacheChannel(map);
        assertEquals("url12", JxOttCache.INSTANCE.getChannelCache(Collections.singletonList("CH12")).get("CH12").getFlashUrl());
        assertNull(JxOttCache.INSTANCE.getChannelCache(Collections.singletonList("CH1")));
    }
}
