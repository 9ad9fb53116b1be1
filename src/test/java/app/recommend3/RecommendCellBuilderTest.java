package app.recommend3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.data.entity.stream.Recommend;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.recommend2.ExtraDataSource;

/** A JingXuan channel cell shows the programme on air and is authorised as live content (type 2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecommendCellBuilderTest {

    @Test
    public void jingXuanChannelCellShowsTheProgrammeOnAir() {
        long now = System.currentTimeMillis();
        ArrayList<JxSchedule> schedules = new ArrayList<>();
        schedules.add(new JxSchedule("CH001", "s1", "Evening News", "", "", now - 3600_000L, "", now + 3600_000L,
                "", "", "", "", "SC1", ""));
        ExtraDataSource.getInstance().channels.put("CH001", new JxChannel(schedules, now, ""));
        Recommend recommend = new Gson().fromJson(
                "{\"showType\":1,\"items\":[{\"title\":\"News\",\"linkType\":16,\"uri\":\"bestv.ott.action.jx:1|CH001\"}]}",
                Recommend.class);

        VideoStreamData data = new RecommendCellBuilder().buildFromUriType(recommend, false);

        assertEquals(1, data.getCount());
        assertEquals("Evening News", data.getViewData().get(0).getTitle());
        assertTrue(data.getViewData().get(0).isLive());
        assertEquals("CH001", data.getAuthParams().get(0).getItemCode());
        assertEquals(2, data.getAuthParams().get(0).getType());
    }
}
