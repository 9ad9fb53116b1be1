package task;

import app.auth4.AuthenManager;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.utils.LogUtils;

/**
 * The periodic task of AuthenDaemonService: logs in again every
 * DataCache.LOGIN_MIN_INTERVAL_IN_MIN minutes so the user token and addresses stay fresh.
 */
public class AuthenTaskProvider {
    private static final String TAG = "AuthenTask";

    public static PeriodicTask createTask() {
        return new PeriodicTask() {
            {
                firstInterval = DataCache.LOGIN_MIN_INTERVAL_IN_MIN * 60L * 1000L;
                taskInterval = DataCache.LOGIN_MIN_INTERVAL_IN_MIN * 60L * 1000L;
            }

            @Override
            public void run() {
                try {
                    LogUtils.debug(TAG, "periodic login");
                    AuthenManager.getInstance().login(null, 30000);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
