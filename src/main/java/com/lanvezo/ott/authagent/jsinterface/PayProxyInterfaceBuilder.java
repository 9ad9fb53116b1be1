/*
 * Enum singleton that creates the JavaScript payment bridge. It prefers a class registered once
 * and built reflectively through its no-argument constructor. Otherwise it falls back to the base
 * PayProxyInterface, then attaches the executer.
 */
package com.lanvezo.ott.authagent.jsinterface;

import com.lanvezo.ott.utils.LogUtils;

public enum PayProxyInterfaceBuilder {
	INSTANCE;
	
	/**
	 * First non-null class registered wins; later registrations are ignored.
	 */
	private Class mClsPayProxyInterface = null;

	private PayProxyInterfaceBuilder() {}
	
	private PayProxyInterface buildServiceFromCls() {
		if (null != mClsPayProxyInterface) {
			try {
				// A failed construction or a class that is not a PayProxyInterface is caught and
				// yields null, which triggers the base-class fallback.
				return (PayProxyInterface)mClsPayProxyInterface.newInstance();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void setPayProxyInterfaceClass(Class cls) {
		if (cls == null || mClsPayProxyInterface != null)
			return;
		mClsPayProxyInterface = cls;
	}
	
	public PayProxyInterface BuildPayProxyInterface(IPaymentJSProxy executer) {
		PayProxyInterface ins = buildServiceFromCls();
		if (ins == null)
			ins = new PayProxyInterface();
		if (ins != null) {
			ins.setExecuter(executer);
			LogUtils.showLog("PayProxyInterface use " + ins.getClass().getSimpleName());
		}
		return ins;
	}

}
