/*
 * Enum singleton that picks and caches the OrderApi implementation. A class registered with
 * setPayManagerClass is tried first; if none is set or it fails, a local config flag chooses
 * UserSignPayManager or PayManager.
 */
package app.pay2;

import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

public enum PayManagerHolder {
    INSTANCE;

    private OrderApi mInstance = null;
    private Class mClsPayManager = null;

    PayManagerHolder() {

    }




    public OrderApi BuildPayManager(Object param) {

        // The first non-null instance is cached, so a class registered later has no effect; param
        // is ignored.
        if (mInstance == null) {
            mInstance = createPayManagerInstance();
        }
        if (mInstance == null) {
            if (ConfigManager.getInstance().getLocalConfig().isUseBestvAccount()) {
                mInstance = UserSignPayManager.getInstance5();
            } else {
                mInstance = PayManager.getInstance();
            }
        }
        if (mInstance != null) {
            LogUtils.showLog("PayManagere use " + mInstance.getClass().getSimpleName());
        }
        return mInstance;
    }

    public final OrderApi createPayManagerInstance() {

        OrderApi payManager = null;
        Class clsPayManager = mClsPayManager;
        if (clsPayManager != null) {
            try {
                // Needs an accessible no-arg constructor; any failure, including a class that is
                // not an OrderApi, is caught and gives null so the caller falls back.
                payManager = (OrderApi) clsPayManager.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return payManager;
    }

    public void setPayManagerClass(Class cls) {
        // Only the first non-null class is kept.
        if (cls != null && mClsPayManager == null) {
            mClsPayManager = cls;
        }
    }
}
