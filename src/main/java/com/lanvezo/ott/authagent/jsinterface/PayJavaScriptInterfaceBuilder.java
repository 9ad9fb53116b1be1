/*
 * Singleton factory for PayJavaScriptInterface that builds a registered subclass by reflection and
 * falls back to the base class. Register the class with setPayJavaScriptInterfaceClass before
 * calling BuildPayJavaScriptInterface; in both cases the executer is attached after construction.
 */
package com.lanvezo.ott.authagent.jsinterface;

import com.lanvezo.ott.utils.LogUtils;

public enum PayJavaScriptInterfaceBuilder {
	
	INSTANCE;
    private Class mClsPayJavaScriptInterface = null;

	private PayJavaScriptInterfaceBuilder() {
	}

    private PayJavaScriptInterface buildServiceFromCls() {
        if (mClsPayJavaScriptInterface != null) {
            try {
                // Needs an accessible no-argument constructor; any failure, including a class that
                // is not a PayJavaScriptInterface, is caught and yields null, so the base class is
                // used.
                Object obj = mClsPayJavaScriptInterface.newInstance();
                return (PayJavaScriptInterface) obj;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    public PayJavaScriptInterface BuildPayJavaScriptInterface(IAndroidPaymentJSProxy executer) {
        PayJavaScriptInterface ret = buildServiceFromCls();
        if (ret == null) {
            ret = new PayJavaScriptInterface();
        }
        if (ret != null) {
            ret.seExecuter(executer);
            LogUtils.showLog("PayJavaScriptInterface use " + ret.getClass().getSimpleName());
        }
        return ret;		
	}

    public void setPayJavaScriptInterfaceClass(Class cls) {
        // The first non-null class wins; later calls are ignored.
        if( cls != null && mClsPayJavaScriptInterface == null){
            mClsPayJavaScriptInterface = cls;
        }
    }
}
