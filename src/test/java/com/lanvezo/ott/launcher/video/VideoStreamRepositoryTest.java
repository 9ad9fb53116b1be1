package com.lanvezo.ott.launcher.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.recommend3.AuthParams;
import app.recommend3.VideoStreamData;
import stream.VideoStreamViewData;

/** Home video cells: one built multi-view cell is split into one-view cells; a short cell gives nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoStreamRepositoryTest {

    private static VideoStreamViewData view(RecommendItem item, int i, int n) {
        return new VideoStreamViewData(item, "t" + i, "p" + i, Collections.<String>emptyList(), i, n);
    }

    @Test
    public void expandsOneEntryPerView() {
        RecommendItem item = new RecommendItem();
        Recommend recommend = new Recommend("R1", 23, 0, "", "1", 0, 0, 0, 0, 0, 0, 3, 1, Arrays.asList(item));
        List<VideoStreamViewData> views = Arrays.asList(view(item, 0, 2), view(item, 1, 2));
        List<AuthParams> auth = Arrays.asList(new AuthParams("c", "i1", "", "", 0, "1", null),
                new AuthParams("c", "i2", "", "", 0, "1", null));
        VideoStreamRepository repository = new VideoStreamRepository();

        List<VideoStreamData> split = repository.expendListVideoStreamData(new VideoStreamData(recommend, 2, views, auth));
        assertEquals(2, split.size());
        assertEquals("i2", split.get(1).getAuthParams().get(0).getItemCode());
        assertEquals(1, split.get(1).getCount());

        // count 3 but only two views: the whole result is dropped
        assertNull(repository.expendListVideoStreamData(new VideoStreamData(recommend, 3, views, auth)));
    }
}
