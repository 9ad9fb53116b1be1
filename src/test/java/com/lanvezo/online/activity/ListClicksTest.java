package com.lanvezo.online.activity;

import static com.lanvezo.online.activity.OnlinePagesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;



import stubserver.StubServer;

/** Choosing an item on the rank list and the video topic opens its programme; pages started with the intents their callers send, after the boot's open + login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListClicksTest {

    @Before
    public void bootAuth() throws Exception {
        boot();
    }

    // one server for the class: the app keeps its EPG client (and the address in it) across tests
    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private static View withTag(View v, Class<?> type) {
        if (type.isInstance(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withTag(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    public void rankListOpensTheChosenProgramme() {
        RankListActivity page = start(RankListActivity.class, new Intent("bestv.ott.action.ranklist.main"));
        View first = withTag(page.getWindow().getDecorView(), com.lanvezo.online.model.RankListPosterBean.class);
        assertTrue(shows(first, "Last Summit"));
        first.performClick();
        idle();
        Intent detail = next();
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("P1004", detail.getStringExtra("ItemCode"));
    }

    @Test
    public void videoTopicOpensTheChosenProgramme() {
        TopicVideoActivity page = start(TopicVideoActivity.class, new Intent("bestv.ott.action.topicvideo").putExtra("AlbumCode", "A01"));
        withTag(page.getWindow().getDecorView(), com.lanvezo.ott.data.entity.onlinevideo.AlbumItem.class).performClick();
        idle();
        Intent detail = next();
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("P1004", detail.getStringExtra("ItemCode"));
    }
}
