package com.lanvezo.ott.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** A launcher shortcut without page codes (empty fourth field) is forwarded to the launcher and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizedPageFlowActivityTest {

    @Test
    public void shortcutWithoutPageCodesGoesToTheLauncher() {
        Intent intent = new Intent("bestv.ott.action.launcher.qcxj.shortcut").putExtra("param", "a|b|c|");
        PersonalizedPageFlowActivity a = Robolectric.buildActivity(PersonalizedPageFlowActivity.class, intent).create().get();

        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("bestv.ott.action.launcher.qcxj", next.getAction());
        assertEquals("a|b|c|", next.getStringExtra("param"));
    }
}
