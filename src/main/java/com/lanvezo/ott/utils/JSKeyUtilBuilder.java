/*
 * Enum singleton holding one shared JSKeyUtil. The first getJSKeyUtilInstance call creates the
 * class given to setJSKeyUtilCls, if any, otherwise a plain JSKeyUtil, and caches the result.
 */
package com.lanvezo.ott.utils;

public enum JSKeyUtilBuilder {
    INSTANCE;

    private final static String TAG = "JSKeyUtilBuilder";
    public JSKeyUtil mInstance = null;
    public Class mJSKeyUtilCls = null;
    public JSKeyUtil getJSKeyUtilInstance(){
        if(mInstance == null && mJSKeyUtilCls != null){
            try {
                // Any failure, including a class that is not a JSKeyUtil, falls back to the plain
                // JSKeyUtil below.
                mInstance = (JSKeyUtil) mJSKeyUtilCls.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if(mInstance == null){
            mInstance = new JSKeyUtil();
        }
        LogUtils.debug(TAG, "use : " + (mInstance != null ? mInstance.getClass().getName() : ""));
        return mInstance;
    }

    public void setJSKeyUtilCls(Class JSKeyUtilCls){
        this.mJSKeyUtilCls = JSKeyUtilCls;
    }

}
