package com.lanvezo.ott.launcher.activity;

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
import com.lanvezo.ott.ui.utils.LauncherPrefs;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.widget.floor.child.audio.AudioPrograms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.audio.floor.AudioFollowViewModel;
import app.config.ConfigManager;
import stubserver.StubServer;

/** Audio tags: the server's series tags are listed; choosing one lists its programmes and BACK keeps tag and programmes for the audio floor. */
@RunWith(RobolectricTestRunner.class)
public class AudioTagChoiceTest {

    private String savedTag;

    @Before
    public void pointAtServer() {
        StubServer.start();
        Application application = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        application.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        app.authen.AuthProxy2.getInstance().open3("", 30000);
        com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();
        savedTag = LauncherPrefs.getCurrentAudioTag();
    }

    @After
    public void stop() {
        StubServer.stop();
        // the chosen tags and programmes outlive the test (prefs and file of the process): put them back
        LauncherPrefs.setCurrentAudioTag(savedTag);
        new File(AudioFollowViewModel.FollowFile.INSTANCE.getFilePath()).delete();
    }

    private static View find(View v, int id, String text, List<String> all) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && v instanceof TextView) {
            all.add(((TextView) v).getText().toString());
            if (text.equals(((TextView) v).getText().toString())) return v;
        }
        View found = null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount() && found == null; i++) found = find(((ViewGroup) v).getChildAt(i), id, text, all);
        }
        return found;
    }

    private static View waitFor(View root, int id, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            found = find(root, id, text, new ArrayList<>());
        }
        return found;
    }

    @Test
    public void chosenTagListsItsProgrammesAndIsKeptForTheFloor() throws Exception {
        AudioChooseTagActivity a = Robolectric.buildActivity(AudioChooseTagActivity.class,
                new Intent("bestv.ott.action.audio.choose")).setup().get();
        View root = a.getWindow().getDecorView();
        View scifi = waitFor(root, R.id.tv_tag, "Sci-fi");
        ((View) scifi.getParent()).performClick();
        assertTrue(waitFor(root, R.id.title, "Star Lab") != null);

        a.onBackPressed();
        File kept = new File(AudioFollowViewModel.FollowFile.INSTANCE.getFilePath());
        for (int i = 0; i < 100 && !kept.exists(); i++) Thread.sleep(50);
        AudioPrograms audio = JsonUtils.ObjFromJson(FileUtils.readFile(kept.getPath()), AudioPrograms.class);
        assertEquals(Collections.singletonList("scifi"), audio.getTags());
        List<String> names = new ArrayList<>();
        for (com.lanvezo.widget.floor.child.audio.AudioFollowItem p : audio.getPrograms()) names.add(p.getName());
        assertTrue(names.toString(), names.contains("Star Lab"));
        assertEquals("[\"scifi\"]", LauncherPrefs.getCurrentAudioTag());
    }
}
