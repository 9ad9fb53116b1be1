package com.lanvezo.ott.diagnosistool.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.countdown.ConfirmDialog;

/** The finish action ends a recording and offers the upload; only in the foreground, and "submit" starts the upload. */
@RunWith(RobolectricTestRunner.class)
public class LogRecordServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentActivity> top;

    @Before
    public void setUp() {
        top = Robolectric.buildActivity(FragmentActivity.class).setup(); // the screen the dialogs show on
    }

    @After
    public void tearDown() {
        top.destroy();
    }

    private static void foreground(boolean ours) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(ours ? RuntimeEnvironment.getApplication().getPackageName() : "other.app", "Top");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private static ServiceController<LogRecordService> recordThenFinish() {
        ServiceController<LogRecordService> service = Robolectric.buildService(LogRecordService.class,
                new Intent("bestv.ott.action.LogRecordService").putExtra("isRecordNewLog", true)).create().startCommand(0, 1);
        return service.withIntent(new Intent("bestv.ott.action.LogRecordFinishService")).startCommand(0, 2);
    }

    private static Intent uploadStarted() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() != null && LogUploadService.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @Test
    public void finishOffersTheUploadWhichSubmitStarts() {
        foreground(true);
        recordThenFinish();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick(); // 【提交反馈】
        Intent upload = uploadStarted();
        assertTrue(upload.getBooleanExtra("needTestFunction", false));
    }

    @Test
    public void finishInTheBackgroundOffersNothing() {
        foreground(false);
        recordThenFinish();
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // only the recording's own notice
        assertNull(uploadStarted());
    }
}
