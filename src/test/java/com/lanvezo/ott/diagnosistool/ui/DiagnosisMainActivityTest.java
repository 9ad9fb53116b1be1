package com.lanvezo.ott.diagnosistool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.diagnosistool.service.LogRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.config.ConfigManager;

/** The diagnosis screen shows the device and opens the network diagnosis; while a log recording runs it only ends it. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheDeviceAndOpensTheNetworkDiagnosis() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent("bestv.ott.action.diagnosis")).setup().get();
        assertEquals(ConfigManager.getInstance().getTargetOem(), ((TextView) a.findViewById(R.id.oem_name)).getText().toString());
        a.findViewById(R.id.button_layout_network).performClick();
        assertEquals(NetworkDiagnoseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runningRecordingIsAskedToFinish() {
        ActivityManager.RunningServiceInfo recording = new ActivityManager.RunningServiceInfo();
        recording.service = new ComponentName(app, LogRecordService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(recording));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent("bestv.ott.action.diagnosis")).setup().get();
        assertNull(a.findViewById(R.id.oem_name)); // no screen of its own
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !"bestv.ott.action.LogRecordFinishService".equals(started.getAction()));
        assertNotNull(started);
    }
}
