/*
 * Installs itself in place of the system Instrumentation while privacy consent is missing. While
 * installed, it holds back the Application's onCreate by only storing the Application. Each
 * activity launch checks consent. Without consent it creates the privacy activity instead. With
 * consent it restores the system Instrumentation, runs the held-back onCreate, and then creates
 * the requested activity.
 */
package privacy.hook;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.activity.PrivacyActivity;
import com.lanvezo.ott.utils.PrivacyHelper;

/**
 * Instrumentation that routes activity launches to the privacy screen
 * until the privacy protocol has been granted.
 */
public class PrivacyInstrumentation extends Instrumentation {

    public Application application;
    public final InstrumentationSwapper hookManager;

    public PrivacyInstrumentation(InstrumentationSwapper manager) {
        hookManager = manager;
        // The constructor itself does the swap, so creating an instance is enough to install it.
        manager.replaceInstrumentation(this);
    }

    public static void install(Context context) {
        if (!PrivacyHelper.hasGrantPrivacyProtocol(context)) {
            new PrivacyInstrumentation(InstrumentationSwapper.getInstance());
        }
    }

    public final void exitIfNull(Application application) {
        if (application == null) {
            Runtime.getRuntime().exit(0);
        }
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        // super is not called here, so the Application's onCreate is put off until consent is
        // found in newActivity.
        application = app;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws ClassNotFoundException, IllegalAccessException,
                   InstantiationException {
        if (!PrivacyHelper.hasGrantPrivacyProtocol(application
                .getApplicationContext())) {
            Intent privacyIntent = new Intent();
            String pkg = PrivacyActivity.class.getPackage().getName();
            String clazz = PrivacyActivity.class.getName();
            privacyIntent.setPackage(pkg);
            // The requested class name is ignored; the privacy activity is created instead.
            return hookManager.newActivity(cl, clazz, privacyIntent);
        } else {
            // The system Instrumentation is restored first, so later launches skip this check.
            hookManager.restoreInstrumentation();
            // Ends the process with status 0 if no Application was ever stored, before the
            // held-back onCreate would run.
            exitIfNull(application);
            super.callApplicationOnCreate(application);
            return hookManager.newActivity(cl, className, intent);
        }
    }

    /**
     * This instance was never attached to the ActivityThread: finishing is the saved system
     * Instrumentation's work.
     */
    @Override
    public void finish(int resultCode, android.os.Bundle results) {
        hookManager.instrumentation.finish(resultCode, results);
    }

}
