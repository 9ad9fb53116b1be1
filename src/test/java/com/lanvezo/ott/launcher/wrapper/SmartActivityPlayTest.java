package com.lanvezo.ott.launcher.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.lanvezo.ott.baseservices.qcxj.R;

import app.authen.AuthProxy2;
import app.config.ConfigManager;
import stubserver.StubServer;

/** Smart screen started with the smart uri its callers send: the programme player prepares and starts the programme it is given (a try-see with no time left shows a cover); a failed prepare ends in the play-error toast. */
@RunWith(RobolectricTestRunner.class)
public class SmartActivityPlayTest {

    @Before
    public void bootAuth() throws Exception {
        StubServer.start();
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        AuthProxy2.getInstance().open3("", 30000);
        assertTrue(AuthenProxy.getInstance().ossLogin().isSuccessed());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void playsTheProgrammeItIsGiven() throws Exception {
        // as RecommendViewJumpUtil.jumpToSmartPlay sends "bestv.ott.action.online.stream:a|15|b|CH_MOVIE|CH_SERIES" and a programme
        Intent intent = new Intent("bestv.ott.action.online.stream").putExtra("param", "a|15|b|CH_MOVIE|CH_SERIES")
                .putExtra("programCode", "S2002");
        ActivityController<SmartActivity> c = Robolectric.buildActivity(SmartActivity.class, intent).setup();
        MediaPlayerFragment player = c.get().programFragment;
        for (int i = 0; i < 200 && (player.playerHelper.player == null || !player.playerHelper.player.isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(player.playerHelper.player.isPlaying());
        assertEquals(StubServer.baseUrl() + "/media/S2002.m3u8", player.playerHelper.player.player.getMovieInfo().getUrl());

        // then a try-see task with no trial time left shows a cover
        SmartPlayItemBean item = new SmartPlayItemBean();
        item.authResult = new AuthResult();             // not ordered: a try-see task
        item.authResult.setReturnCode(0);
        AuthResult play = new AuthResult();
        play.setPlayURL(StubServer.baseUrl() + "/media/S2002.m3u8");
        play.setTrySeeTime(-1);                         // no trial time left
        player.onAuthResult(play, new PlayTask(item, null), false, new ArrayList<>());
        assertNotNull(player.bigImageView.getBackground());
        c.pause().stop().destroy();
    }

    @Test
    public void aFailedPrepareIsReportedAsAPlayError() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(StubServer.baseUrl() + "/media/S2001.m3u8"), null), new IOException("cannot open"));
        Intent intent = new Intent("bestv.ott.action.online.stream").putExtra("param", "a|15|b|CH_MOVIE|CH_SERIES")
                .putExtra("programCode", "");
        ActivityController<SmartActivity> c = Robolectric.buildActivity(SmartActivity.class, intent).setup();
        String expected = RuntimeEnvironment.getApplication().getString(R.string.launcher_play_error_toast_str);
        for (int i = 0; i < 200 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().programFragment.playerHelper.player.isPlaying());
        c.pause().stop().destroy();
    }
}
