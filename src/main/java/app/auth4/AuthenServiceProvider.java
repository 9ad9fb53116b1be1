/*
 * Supplies one cached AuthenService. On the first build it tries a class registered through
 * setAuthenServiceClass, created by reflection. If there is none or creation fails, it falls back
 * to the offline or online implementation, chosen by the local config's offline mode. After that,
 * every call returns the same instance, so a class registered later is never used.
 */
package app.auth4;

import com.lanvezo.ott.manager.authen.impl.AuthenServiceImpl;
import com.lanvezo.ott.manager.authen.impl.OfflineAuthenServiceImpl;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

public enum AuthenServiceProvider {

    INSTANCE;

    private AuthenService mInstance = null;
    private Class mClsAuthenService = null;


    public AuthenService BuildAuthenService(Object context) {
        if (mInstance == null) {
            mInstance = createServiceFromClass();
        }

        if (mInstance == null) {
            if (ConfigManager.getInstance().getLocalConfig().isOfflineMode()) {
                mInstance = new OfflineAuthenServiceImpl();
            } else {
                mInstance = new AuthenServiceImpl();
            }
        }

        if (mInstance != null) {
            LogUtils.showLog(
                    "AuthenService use " +
                            mInstance.getClass().getSimpleName());
        }

        return mInstance;
    }

    public final AuthenService createServiceFromClass() {
        AuthenService service = null;
        if (mClsAuthenService != null) {
            try {
                // Needs an accessible no-argument constructor. Any failure, a failed cast
                // included, is printed and leaves null, so the built-in fallback is used.
                service = (AuthenService) mClsAuthenService.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return service;
    }

    public void setAuthenServiceClass(Class cls) {
        if (cls == null) {
            return;
        }

        // Only the first non-null class is kept; later registrations are ignored.
        if(mClsAuthenService == null) {
           mClsAuthenService = cls;
        }
    }
}
