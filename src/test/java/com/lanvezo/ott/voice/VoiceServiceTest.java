package com.lanvezo.ott.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice commands: "search" and spoken text open the search screen (the text's first word as its param). */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {

    @Test
    public void searchCommandAndSpokenTextOpenTheSearch() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(VoiceService.class, new Intent().putExtra("_command", "search"))
                .create().startCommand(0, 1);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.search", search.getAction());
        assertFalse(search.hasExtra("param"));

        Robolectric.buildService(VoiceService.class, new Intent().putExtra("text", "  刘德华 电影 "))
                .create().startCommand(0, 2);
        assertEquals("刘德华", shadowOf(app).getNextStartedActivity().getStringExtra("param"));
    }
}
