/*
 * Chooses the single PsAuthService the app uses. On the first build it tries a class registered
 * through setPsManagerClass, created by reflection. If none is registered or creation fails, it
 * uses the PsManager singleton, or OfflinePsManager when the local config is in offline mode. The
 * choice is cached in the enum singleton, so a class registered after the first build is ignored.
 */
package app.authen.convert;

import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

public enum  PsManagerFactory {

    INSTANCE;

    private PsAuthService mInstance = null;
    private Class mClsPsManager = null;

    /***
     * Construct
     */
    private PsManagerFactory() {
    }

    public PsAuthService BuildPsManager(Object che) {
        if (mInstance == null) {
            // This is the only point where a registered class is instantiated; later calls reuse
            // the cached instance.
            mInstance = instantiatePsManager();
        }

        if (mInstance == null) {
            mInstance = PsManager.getInstance();
            // Offline mode is checked only when the fallback is first chosen; changing it later
            // has no effect.
            if (ConfigManager.getInstance().getLocalConfig().isOfflineMode()) {
                mInstance = OfflinePsManager.getInstance();
            }
        }
        if (mInstance != null) {
            LogUtils.showLog("PsManager use "
                    + mInstance.getClass().getSimpleName());
        }

        return mInstance;
    }

    /***
     * PsManager instance by reflect
     *
     * @return
     */
    public final PsAuthService instantiatePsManager() {
        PsAuthService iInstance = null;
        if (mClsPsManager != null) {
            try {
                // Needs an accessible no-argument constructor; any failure is printed and null is
                // returned, which triggers the fallback.
                iInstance = (PsAuthService) mClsPsManager.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return iInstance;
    }

    /**
     * @param psAuthServiceClass
     */
    public void setPsManagerClass(Class psAuthServiceClass) {
        // Only the first non-null class is kept; later calls, or a null, are ignored.
        if (psAuthServiceClass != null && mClsPsManager == null)// 只能set一次，多次set不做处理
            mClsPsManager = psAuthServiceClass;
    }

}
