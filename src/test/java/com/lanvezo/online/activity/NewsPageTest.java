package com.lanvezo.online.activity;

import static com.lanvezo.online.activity.OnlinePagesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;



import stubserver.StubServer;

/** The news page, started with the intents their callers send, after the boot's open + login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {

    @Before
    public void bootAuth() throws Exception {
        boot();
    }

    // one server for the class: the app keeps its EPG client (and the address in it) across tests
    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")   // the TV screen: the programme rows sit below the category row
    public void newsPagePlaysTheProgrammeChosenFromItsCategory() {
        for (String code : new String[]{"N3001", "N3002"}) {   // the free news the stand-in's play server hands out
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StubServer.baseUrl() + "/media/" + code + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        NewsActivity page = start(NewsActivity.class, new Intent().putExtra("CategoryCode", "C_NEWS"));
        TextView title = page.findViewById(R.id.programme_title);
        assertEquals("Morning News", title.getText().toString());
        ListView list = page.findViewById(R.id.programme_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("Evening News", title.getText().toString());
        assertTrue(page.getPlayer().getStatistics().getPlayUrl().endsWith("/media/N3002.m3u8"));
        assertTrue(page.getPlayer().isPlaying());
    }

    @Test
    public void newsPageReportsAnUnknownCategory() {
        start(NewsActivity.class, new Intent().putExtra("CategoryCode", "NO_SUCH_CATEGORY"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), message(R.string.err_msg_load_category_list_fail)));
    }
}
