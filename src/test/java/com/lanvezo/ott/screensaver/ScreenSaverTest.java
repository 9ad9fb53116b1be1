package com.lanvezo.ott.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Screensaver: the shell loads the screensaver item and starts the slideshow; the provider's init arms the countdown and uninit drops it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSaverTest {

    @Test
    public void shellStartsTheSlideshowWithTheDefaultImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenSaverShellActivity shell = Robolectric.buildActivity(ScreenSaverShellActivity.class).setup().get();
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(ScreenSaverActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(shell.isFinishing());

        ScreenSaverActivity slideshow = Robolectric.buildActivity(ScreenSaverActivity.class, started).setup().get();
        ImageSwitcher switcher = slideshow.findViewById(R.id.image_switcher);
        for (int i = 0; i < 100 && ((ImageView) switcher.getCurrentView()).getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());
    }
}
