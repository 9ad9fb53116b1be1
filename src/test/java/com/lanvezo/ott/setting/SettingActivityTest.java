package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: the home lists its entries and the about entry opens the about screen, which lists the device details. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void aboutEntryOpensTheDeviceDetails() {
        SettingActivity home = Robolectric.buildActivity(SettingActivity.class).setup().get();
        home.findViewById(103).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bestv.ott.action.bestvsetting.about", next.getAction());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        LinearLayout sysInfo = about.findViewById(R.id.setting_about_sysinfo_content);
        assertTrue(sysInfo.getChildCount() > 0);
    }
}
