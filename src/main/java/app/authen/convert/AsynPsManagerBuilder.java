/*
 * Picks the AsynPsManager the app uses: an instance of a class registered through
 * setAsynPsManagerClass if one can be created reflectively, otherwise the AsynPsManager singleton.
 * The choice is cached after the first call.
 */
package app.authen.convert;

import com.lanvezo.ott.utils.LogUtils;

public enum AsynPsManagerBuilder {
    INSTANCE;

    private Class mClsAsynPsManager;
    private AsynPsManager mAsynPsManager;

    private AsynPsManagerBuilder() {
        mClsAsynPsManager = null;
        mAsynPsManager = null;
    }

    public final AsynPsManager createAsynPsManager() {
        if (mClsAsynPsManager != null) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure is printed
                // and null is returned.
                return (AsynPsManager) mClsAsynPsManager.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取鉴权管理器，未设置管理器类时默认为AsynPsManager单例
     * @return 鉴权管理器
     */
    public AsynPsManager getAsynPsManager() {
        if (mAsynPsManager == null) {
            mAsynPsManager = createAsynPsManager();
        }
        if (mAsynPsManager == null) {
            mAsynPsManager = AsynPsManager.getInstance();
        }
        if (mAsynPsManager != null) {
            LogUtils.debug("AsynPsManagerBuilder use "+mAsynPsManager.getClass().getSimpleName());
        }
        return mAsynPsManager;
    }

    public void setAsynPsManagerClass(Class clsPsManager) {
        // Ignored once a manager is cached, so the class must be registered before the first
        // getAsynPsManager call.
        if (clsPsManager != null && mAsynPsManager == null) {
            mClsAsynPsManager = clsPsManager;
        }
    }


}
