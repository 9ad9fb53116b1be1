package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.data.entity.jx.JxSchedule;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.recommend2.LinkInfo;
import app.recommend2.ScheduleWrapper;

/** JingXuan (link type 16) cells: which channel/category a link names and which schedule is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JxParamUtilsTest {

    @Test
    public void channelLinkIsKeyedByItsAlias() {
        LinkInfo info = JxParamUtils.parseExtAlias("bestv.ott.action.jx:1|CH001|news|2|0|a=1");
        assertEquals(1, info.getType());
        assertEquals("CH001", info.getCode());
        assertEquals("news", info.getKey());
        assertEquals("CH001", JxParamUtils.parseExt("bestv.ott.action.jx:1|CH001|news").getKey());
    }

    @Test
    public void linksWithoutTypeOrCodeAreNotJingXuan() {
        assertNull(JxParamUtils.parseExtAlias("bestv.ott.action.jx:x|CH001"));
        assertNull(JxParamUtils.parseExtAlias("bestv.ott.action.jx:1"));
        assertNull(JxParamUtils.parseExtAlias(null));
    }

    @Test
    public void umaiCodesAreLiveChannels() {
        assertTrue(JxParamUtils.matchesUmai("Umai:CHAN/1234"));
        assertFalse(JxParamUtils.matchesUmai("CH001"));
        assertFalse(JxParamUtils.matchesUmai(null));
    }

    @Test
    public void theScheduleOnAirIsPicked() {
        JxSchedule past = new JxSchedule("c", "1", "past", "", "", 0L, "", 1000L, "", "", "", "", "", "");
        JxSchedule now = new JxSchedule("c", "2", "now", "", "", 1000L, "", 5000L, "", "", "", "", "", "");
        JxSchedule next = new JxSchedule("c", "3", "next", "", "", 5000L, "", 9000L, "", "", "", "", "", "");
        List<JxSchedule> schedules = Arrays.asList(past, now, next);
        ScheduleWrapper item = new ScheduleWrapper();
        assertSame(now, JxParamUtils.searchSchedule(item, schedules, 2, 6));
        assertSame(now, item.schedule);
        assertEquals(Arrays.asList(now, next), item.schedules);
    }
}
