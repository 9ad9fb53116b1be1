package startup;

import android.content.Context;

import com.lanvezo.ott.baseservices.PostLoginInitializer;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Runs the post-login steps of PostLoginInitializer when AppStatusReceiver gets the logined
 * broadcast. Each step has its own catch, so one failing step does not stop the others.
 */
public final class LoginHandler {
    public static final String TAG = "LoginHandler";

    private LoginHandler() {
    }

    public static void doAfterLogined(final Context context) {
        LogUtils.debug(TAG, "doAfterLogined");
        final PostLoginInitializer init = PostLoginInitializer.INSTANCE;
        Runnable[] steps = {
                init::doAfterLoginForBitRate,
                init::doAfterLoginForDataCenter,
                init::doAfterLoginForLoadingBg,
                init::doAfterLoginForLogmanager,
                init::doAfterLoginForScreenSaver,
                init::doAfterLoginForThrottle,
                init::doAfterLoginForUpgrade,
                () -> init.doAfterLoginForWeather(context),
                () -> init.doAfterLoginForBMVoiceSdk(context),
                () -> init.doAfterLoginForIqiyiSdk(context),
                () -> init.doAfterLoginForTencentSdk(context),
                () -> init.doAfterLoginForXiaoduSdk(context),
                () -> init.doAfterLoginForYoukuSdk(context),
        };
        for (Runnable step : steps) {
            try {
                step.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
