package app.recommend;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvezo.ott.data.entity.stream.Recommend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tab's JingXuan cells: the channels and categories whose schedules the tab must fetch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabContentPresenterTest {

    @Test
    public void jingXuanCellsNameTheirChannelsAndCategories() {
        List<Recommend> recommends = new Gson().fromJson("["
                + "{\"items\":[{\"linkType\":16,\"uri\":\"bestv.ott.action.jx:1|CH001\"}]},"
                + "{\"items\":[{\"linkType\":16,\"uri\":\"bestv.ott.action.jx:2|CAT9|cat-alias\"}]},"
                + "{\"items\":[{\"linkType\":5,\"uri\":\"bestv.ott.action.jx:1|CH002\"}]},"
                + "{\"items\":[]}]", new TypeToken<List<Recommend>>() { }.getType());
        List<String> channels = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        new TabContentPresenter().collectRecommendCodes(recommends, channels, categories);
        assertEquals(Collections.singletonList("CH001"), channels);
        assertEquals(Arrays.asList("CAT9"), categories);
    }
}
