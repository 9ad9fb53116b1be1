/*
 * Enum singleton that supplies one shared QuitAppUtil, which may be an instance of a subclass
 * registered through setClsQuitAppUtil. The instance is built lazily on the first request, by
 * reflection from the registered class, with a plain QuitAppUtil as fallback, and is then cached.
 * A class registered after that first request is therefore never used.
 */
package com.lanvezo.ott.kit.quitapp;

import com.lanvezo.ott.utils.LogUtils;

public enum QuitAppUtilBuilder {
    INSTANCE;

    private Class mClsQuitAppUtil = null;
    private QuitAppUtil mQuitAppUtil = null;


    /**
     * Builder方法.
     * <br><b>非线程安全的,由业务层来约束</b>
     *
     * @return 返回对应的QuitAppUtil
     */
    private QuitAppUtil buildQuitAppUtil() {
        if (null == mQuitAppUtil) {
            QuitAppUtil util = buildServiceFromCls();
            // If no class is registered or reflection fails, the fallback is a plain QuitAppUtil,
            // so the result is never null.
            mQuitAppUtil = (util != null) ? util : new QuitAppUtil();
        }
        LogUtils.showLog("QuitAppUtil use " + mQuitAppUtil.getClass().getSimpleName());
        return mQuitAppUtil;
    }

    /**
     * 具体的构造方法.
     *
     * @return 由配置的cls创建的实例,失败时为null
     */
    private QuitAppUtil buildServiceFromCls() {
        if (null != mClsQuitAppUtil) {
            try {
                // newInstance needs an accessible no-argument constructor; any error, including a
                // failed cast, ends up in the catch.
                return (QuitAppUtil) mClsQuitAppUtil.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 获取子类.
     *
     * @return QuitAppUtil实例
     */
    public QuitAppUtil getQuitAppUtilInstance() {
        return buildQuitAppUtil();
    }

    /**
     * 初始化构建子类.
     * <br>注意:cls为null或已设置过时不做修改
     * <br><b>子类需要有默认构造函数</b>
     *
     * @param mClsQuitAppUtil 具体的QuitAppUtil的cls
     */
    public void setClsQuitAppUtil(Class mClsQuitAppUtil) {
        // The first non-null class wins; later calls and null arguments leave the registration
        // unchanged.
        if (null != mClsQuitAppUtil && null == this.mClsQuitAppUtil) {
            this.mClsQuitAppUtil = mClsQuitAppUtil;
        }
    }
}
