package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.utils.GlobalContext;

import app.config.ConfigManager;
import app.mode.ModeProxy;
import stubserver.StubServer;

/** Mode menu: lists the server's modes; choosing one sends the launcher the mode's modechoose action and closes. */
@RunWith(RobolectricTestRunner.class)
public class ModeMenuActivityTest {

    private Object oldContext;
    private Object oldJumpUtil;

    /** GlobalContext keeps the first application of the JVM and the jump builder its first util (with that context): point both at this test's application. */
    @Before
    public void useThisApplication() {
        oldContext = ReflectionHelpers.getField(GlobalContext.getInstance(), "mContext");
        oldJumpUtil = ReflectionHelpers.getField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil");
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil", null);
    }

    @After
    public void stop() {
        StubServer.stop();
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", oldContext);
        ReflectionHelpers.setField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil", oldJumpUtil);
    }

    private static View find(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View waitFor(View root, int id, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            found = find(root, id, text);
        }
        return found;
    }

    /** The stand-in server, the standard mode and the home's login, as on the device; then the menu screen. */
    private static ModeMenuActivity openMenu(Application app) throws Exception {
        StubServer.start();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        ModeProxy.INSTANCE.setMode(""); // standard mode, whatever an earlier test chose
        // the home logs in first, as on the device
        waitFor(Robolectric.buildActivity(Launcher.class).setup().get().getWindow().getDecorView(), R.id.cell_title, "Last Summit");
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return Robolectric.buildActivity(ModeMenuActivity.class).setup().get();
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void choosingAModeSendsItToTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModeMenuActivity menu = openMenu(app);
        View movies = waitFor(menu.getWindow().getDecorView(), R.id.mode_item_title, "Movies");
        ((View) movies.getParent()).performClick();
        Intent next = nextStarted(app);
        assertEquals("bestv.ott.action.modechoose", next.getAction());
        assertTrue(String.valueOf(next.getExtras()), String.valueOf(next.getExtras()).contains("PF_MOVIE"));
        assertTrue(menu.isFinishing());
    }

    /** The function row lists the server's function shortcuts; its Favourites opens the collection's favourite tab. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi") // the TV screen: the whole row shows
    public void functionRowOpensTheCollection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModeMenuActivity menu = openMenu(app);
        View favourites = waitFor(menu.getWindow().getDecorView(), R.id.text, "Favourites");
        ((View) favourites.getParent()).performClick();
        assertEquals("bestv.ott.action.favorite", nextStarted(app).getAction());
    }
}
