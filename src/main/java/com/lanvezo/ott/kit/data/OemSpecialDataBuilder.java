package com.lanvezo.ott.kit.data;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Singleton that lazily builds and caches one OemSpecialDataManager. When a class has been
 * registered, it is instantiated reflectively; otherwise, or if that fails, the base
 * OemSpecialDataManager is used. Because the instance is cached on first use,
 * setClsOemSpecialDataManager must run before the first getOemSDataManagerInstancs call to take
 * effect.
 */
public enum OemSpecialDataBuilder {
    INSTANCE;
    private Class mClsDataManager = null;
    private boolean isSupportBesTVMainLauncher = true;
    private OemSpecialDataManager mOemSpecialDataManager = null;

    private OemSpecialDataManager buildOemSpecialDataManager(){
        if (mOemSpecialDataManager == null) {
            mOemSpecialDataManager = buildOemSpecialDataManagerFromCls();
        }

        if (mOemSpecialDataManager == null) {
            mOemSpecialDataManager = new OemSpecialDataManager();
        }

        if (mOemSpecialDataManager != null) {
            LogUtils.info("OemSpecialDataBuilder", "OemSpecialDataManager use " + mOemSpecialDataManager.getClass().getSimpleName());
        }

        return mOemSpecialDataManager;
    }

    private OemSpecialDataManager buildOemSpecialDataManagerFromCls() {
        if (mClsDataManager != null) {
            try {
                // Needs an accessible no-argument constructor; a failure, or a class that is not
                // an OemSpecialDataManager (ClassCastException), falls back to the base class.
                return (OemSpecialDataManager) mClsDataManager.newInstance();
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public OemSpecialDataManager getOemSDataManagerInstancs(){
        return buildOemSpecialDataManager();
    }

    public void setClsOemSpecialDataManager(Class cls) {
        // Only the first non-null class is kept, and later calls are ignored.
        if (cls != null && mClsDataManager == null) {
            mClsDataManager = cls;
        }
    }
}
