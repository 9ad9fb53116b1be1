package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.config.ConfigManager;
import app.forward.ForwardProxy;

/** Settings home: version and diagnosis open their screens; system and network entries appear and forward only as the device's forward config says. */
@RunWith(RobolectricTestRunner.class)
public class SettingEntriesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private File forwardConfig() {
        return new File(ConfigManager.getInstance().getConfig().getConfigPath(), "AppForwardConfig.json");
    }

    @After
    public void dropForwardConfig() {
        forwardConfig().delete();
        ForwardProxy.getInstance().init(app);
    }

    private Intent click(SettingActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void versionAndDiagnosisOpenTheirScreens() {
        SettingActivity home = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNull(home.findViewById(100));
        assertNull(home.findViewById(101));
        assertEquals("bestv.ott.action.bestvsetting.upgrade", click(home, 102).getAction());
        assertEquals("bestv.ott.action.diagnosis", click(home, 104).getAction());
    }

    @Test
    public void systemAndNetworkEntriesForwardAsConfigured() {
        forwardConfig().getParentFile().mkdirs();
        FileUtils.writeFile("{\"ForwardConfigList\":["
                + "{\"AppName\":\"AppForwardSysSetting\",\"ActionName\":\"android.settings.SETTINGS\"},"
                + "{\"AppName\":\"AppForwardNetSetting\",\"ActionName\":\"android.settings.WIFI_SETTINGS\","
                + "\"ParamList\":[{\"key\":\"from\",\"value\":\"ott\"}]}]}", forwardConfig().getPath(), false);
        ForwardProxy.getInstance().init(app);

        SettingActivity home = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("android.settings.SETTINGS", click(home, 100).getAction());
        Intent net = click(home, 101);
        assertEquals("android.settings.WIFI_SETTINGS", net.getAction());
        assertEquals("ott", net.getStringExtra("from"));
    }
}
