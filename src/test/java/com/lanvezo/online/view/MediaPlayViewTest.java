package com.lanvezo.online.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.GlobalContext;

import admodel.AdContent;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The detail page's embedded player: try-see rules and what it reports to its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayViewTest {

    private final List<String> calls = new ArrayList<>();

    private MediaPlayView newView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the Application does at start: bit-rate tables and settings read the global context
        GlobalContext.getInstance().init(activity.getApplicationContext());
        MediaPlayView view = new MediaPlayView(activity);
        view.initLayout(null);
        view.setMediaPlayViewListener((MediaPlayView.MediaPlayViewListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {MediaPlayView.MediaPlayViewListener.class},
            (proxy, method, args) -> {
                StringBuilder call = new StringBuilder(method.getName());
                if (args != null) {
                    for (Object arg : args) {
                        call.append(' ').append(arg);
                    }
                }
                calls.add(call.toString());
                return method.getReturnType() == int.class ? 0 : null;
            }));
        return view;
    }

    private static AuthResult auth(int chargeType, int returnCode, int trySeeSeconds) {
        AuthResult result = new AuthResult();
        result.setChargeType(chargeType);
        result.setReturnCode(returnCode);
        result.setTrySeeTime(trySeeSeconds);
        return result;
    }

    @Test
    public void unorderedChargedEpisodeIsTrySeeUntilTheEngineSaysNoTime() {
        MediaPlayView view = newView();
        view.initPlayerInfo(3, auth(1, 0, 360), null, 0);

        assertTrue(view.isTrySeeMode());
        assertTrue(view.isInTrySee());
        assertEquals(360000, view.getTrySeeTimeMilSecs());

        view.setNoTrySeeByErrorCode(true);
        assertTrue(view.isNoTrySee());
        assertFalse(view.isInTrySee());
        assertTrue(calls.contains("onNoTrySeeChanged true"));
    }

    @Test
    public void orderedOrFreeEpisodesAreNotTrySee() {
        MediaPlayView view = newView();
        view.initPlayerInfo(0, auth(1, 2, 360), null, 0);
        assertFalse(view.isTrySeeMode());
        view.initPlayerInfo(0, auth(0, 0, 0), null, 0);
        assertFalse(view.isTrySeeMode());
        assertFalse(view.isNoTrySee());
    }

    @Test
    public void chargedEpisodeWithoutTrySeeTimeCannotPlay() {
        MediaPlayView view = newView();
        view.initPlayerInfo(1, auth(1, 0, 0), null, 0);
        assertTrue(view.isNoTrySee());
        assertFalse(view.canPlay());
    }

    @Test
    public void playbackStartsWithThePreRollAdsInFrontOfTheProgramme() {
        MediaPlayView view = newView();
        AuthResult free = auth(0, 1, 0);
        free.setPlayURL("http://127.0.0.1:1/programme.m3u8");
        AdContent ad = new AdContent("ad-7", "/tmp/ad-7.mp4", 15, "p", new ArrayList<>(), null, "", "");

        view.playWithAuth(2, free, Arrays.asList(ad), 30);

        assertTrue(view.isPlayerPlaying());
        assertEquals(30, view.seekTime());
        // the play list's current item is the ad, so the engine reports ad extras first
        assertEquals("ad-7", view.player().getPlaybackController().getExtras().getString("advert_ext_code"));
        view.destroy();
        assertFalse(view.isPlayerPlaying());
    }

    @Test
    public void voiceMenuRequestsOpenTheOptionsMenuOnTheAskedItem() {
        MediaPlayView view = newView();
        view.requestEpisodeSelect();
        view.requestEpisodeSelectAt(2);
        assertEquals("onShowOptionsMenu " + KeyEvent.KEYCODE_MENU + " true 1", calls.get(0));
        assertEquals("onShowOptionsMenu " + KeyEvent.KEYCODE_MENU + " true 2", calls.get(1));
    }
}
