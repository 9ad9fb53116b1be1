package com.lanvezo.inside.upgrade.apk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** After the app package is replaced the receiver ends its own process, so the new code starts fresh. */
@RunWith(RobolectricTestRunner.class)
public class ApkReceiverTest {

    @Test
    public void packageReplacedEndsTheProcess() {
        ShadowProcess.clearKilledProcesses();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
