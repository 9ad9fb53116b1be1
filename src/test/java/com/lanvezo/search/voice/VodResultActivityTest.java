package com.lanvezo.search.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Voice search: the result screen asks the search server for the spoken name and shows what it finds. */
@RunWith(RobolectricTestRunner.class)
public class VodResultActivityTest {

    private VodResultActivity search(String name) throws Exception {
        // The terminal state a login leaves, its search address pointing at the stand-in server.
        DataCache.getInstance().getTerminal().setSearchSrvAddress(StubServer.baseUrl() + "/");
        DataCache.getInstance().setOpened(true);
        DataCache.getInstance().setLogined(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodResultActivity.class)
                .putExtra("semantic", "[{\"slots\":[{\"name\":\"name\",\"value\":\"" + name + "\"}]}]");
        VodResultActivity a = Robolectric.buildActivity(VodResultActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && ((TextView) a.findViewById(R.id.pageTitle)).getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        return a;
    }

    @Test
    public void showsTheProgrammesMatchingTheSpokenName() throws Exception {
        VodResultActivity a = search("River");
        assertEquals("“River”的搜索结果", ((TextView) a.findViewById(R.id.pageTitle)).getText().toString());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.noResultTitle).getVisibility());
    }

    @Test
    public void noMatchShowsWhatOthersWatch() throws Exception {
        VodResultActivity a = search("zzzz");
        assertEquals(a.getString(R.string.voice_search_others_seeing), ((TextView) a.findViewById(R.id.pageTitle)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noResultTitle).getVisibility());
        assertEquals(a.getString(R.string.voice_search_no_result), ((TextView) a.findViewById(R.id.noResultTitle)).getText().toString());
    }
}
