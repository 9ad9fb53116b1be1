package privacy.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;

import com.lanvezo.ott.activity.PrivacyActivity;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

/** First start: the launch becomes the consent screen; its Agree stores consent and relaunches the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyInstrumentationTest {

    private static final String LAUNCHER = "com.lanvezo.ott.launcher.Launcher";

    @Test
    public void consentScreenUntilAgreedThenTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyHelper.updatePrivacyProtocolStatus(false);
        // the gate MyApplication's aspect put in at attach (a new one where an earlier test's is in place)
        Instrumentation current = ShadowInstrumentation.getInstrumentation();
        PrivacyInstrumentation gate = current instanceof PrivacyInstrumentation ? (PrivacyInstrumentation) current
                : new PrivacyInstrumentation(InstrumentationSwapper.getInstance());
        gate.callApplicationOnCreate(app);
        ClassLoader cl = getClass().getClassLoader();
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(app, LAUNCHER);

        Activity first = gate.newActivity(cl, LAUNCHER, launch);
        assertEquals(PrivacyActivity.class, first.getClass());
        ActivityController.of(first, launch).setup();
        first.findViewById(R.id.tvAgree).performClick();   // Agree (the focused key on a TV)

        assertTrue(PrivacyHelper.hasGrantPrivacyProtocol(app));
        assertTrue(first.isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(LAUNCHER, again.getComponent().getClassName());
        assertEquals(LAUNCHER, gate.newActivity(cl, LAUNCHER, again).getClass().getName());
    }
}
