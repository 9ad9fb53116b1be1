/*
 * Offline authentication service. No server is contacted: bindAccount and every do step return a
 * fresh success result, and unBindAccount returns null. Each public operation runs three steps in
 * order: a before hook that may replace the argument, a do step that builds the result, and an
 * after hook that sees both. The after hooks for open, operator login, login and operator open set
 * shared DataCache flags only when the result's retCode is 0. The open hook also writes a fixed
 * user ID into the cached terminal and the auth config.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

import authen.ott.AuthenOttContext;

import app.auth4.AuthenService;

public class OfflineAuthenServiceImpl implements AuthenService {

	private static final String TAG = "OfflineAuthenServiceImpl";
	
	public static final int ERR_TYPE_OPEN = 0;
	public static final int ERR_TYPE_LOGIN = 1;
	
	public AuthConfig mAuthConfig = null;

	public AuthenOttContext mOC = null;
	public DataCache mDC = null;

	/**
	 * Captures the auth config, context and data cache singletons once. afterOpen dereferences
	 * mAuthConfig and mDC, and the other after hooks dereference mDC, so these must be non-null by
	 * the time a retCode of 0 reaches a hook.
	 */
	public OfflineAuthenServiceImpl() {
		
		mAuthConfig = ConfigManager.getInstance().getAuthConfig();
		mOC = AuthenOttContext.getInstance();
		mDC = DataCache.getInstance();
		
		LogUtils.debug(TAG, "create OfflineAuthenServiceImpl", new Object[0]);
	}
	
	@Override
	public BesTVResult bindAccount(Object obj, int platform) {
		// Reports success without reading obj or platform.
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
    }

	@Override
	public BesTVResult changeDevice(Object obj, int platform) {
		
		// The hook's return value replaces obj, so an overriding before hook can hand a different
		// argument to both the do step and the after step.
		obj = beforeChangeDevice(obj);
		
		BesTVResult ret = doChangeDevice(obj, platform);
		
		afterChangeDevice(ret, obj);
		
		return ret;
	}

	@Override
	public BesTVResult changeUserPwd(Object obj, int platform) {

		obj = beforeChangeUserPwd(obj);
		
		BesTVResult ret = doChangeUserPwd(obj, platform);
		
		// The cast runs only after doChangeUserPwd has finished. An argument that is not a
		// ChangePwdParam therefore throws ClassCastException after the do step has already run;
		// null passes the cast.
		afterChangeUserPwd(ret, (ChangePwdParam) obj);
		
		return ret;
	}

	@Override
	public BesTVResult login(Object obj, int platform) {

		obj = beforeLogin(obj);
		
		BesTVResult ret = doLogin(obj, platform);
		
		afterLogin(ret, obj);
		
		return ret;
	}

	@Override
	public BesTVResult open(Object obj, int platform) {

		obj = beforeOpen(obj);
		
		BesTVResult ret = doOpen(obj, platform);
		
		// Same ordering as changeUserPwd: the OpenParam cast happens after doOpen, and null passes
		// it.
		afterOpen(ret, (OpenParam) obj);
		
		return ret;
	}

	@Override
	public BesTVResult operLogin(Object obj, int platform) {
		
		obj = beforeOperLogin(obj);
		
		BesTVResult ret = doOperLogin(obj, platform);
		
		afterOperLogin(ret, obj);
		
		return ret;
	}

	@Override
	public BesTVResult operOpen(Object obj, int platform) {
		
		obj = beforeOperOpen(obj);
		
		BesTVResult ret = doOperOpen(obj, platform);
		
		afterOperOpen(ret, obj);

		LogUtils.debug(TAG, "operOpen return " + ret.getResultCode(), new Object[0]);
		
		return ret;
	}

	@Override
	public BesTVResult unBindAccount(Object obj, int platform) {
		return null;
	}

	@Override
	public BesTVResult updateErrCodeMapping(Object obj, int platform) {
		BesTVResult ret = null;

		// Any Throwable is printed and swallowed. A throw in the before or do step leaves ret
		// null, while a throw in the after step still returns the do result.
		try {
			obj = beforeUpdateErrCodeMapping(obj);
			
			ret = doUpdateErrCodeMapping(obj, platform);
			
			afterUpdateErrCodeMapping(ret, obj);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	@Override
	public BesTVResult updateOperToken(Object obj, int platform) {

		obj = beforeUpdateOperToken(obj);
		
		BesTVResult ret = doUpdateOperToken(obj, platform);
		
		afterUpdateOperToken(ret, obj);
		
		return ret;
	}
	
	/**
	 * Succeeds unconditionally and ignores obj and platform, so afterOpen always receives a result
	 * built by setSuccessReturn.
	 */
	public BesTVResult doOpen(Object obj, int platform) {
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
	}
	
	public BesTVResult doOperLogin(Object obj, int platform) {
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
	}
	
	public BesTVResult doUpdateErrCodeMapping(Object obj, int platform){
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
	}
	
	public BesTVResult doUpdateOperToken(Object obj, int platform) {
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
	}
	
	public BesTVResult doLogin(Object obj, int platform) {
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
	}
	
	public BesTVResult doOperOpen(Object obj, int platform)  {
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
	}
	
	public BesTVResult doChangeDevice(Object obj, int platform)  {
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
	}
	
	public BesTVResult doChangeUserPwd(Object obj, int platform) {
		BesTVResult ret = new BesTVResult();
		ret.setSuccessReturn();
		
		return ret;
	}
	
	public Object beforeOpen(Object obj) {
		return obj;
	}
	
	public Object beforeOperLogin(Object obj) {
		return obj;
	}
	
	public Object beforeUpdateErrCodeMapping(Object obj){
		return obj;
	}
	
	public Object beforeUpdateOperToken(Object obj) {
		return obj;
	}
	
	public Object beforeLogin(Object obj) {
		return obj;
	}
	
	public Object beforeOperOpen(Object obj) {
		return obj;
	}
	
	public Object beforeChangeDevice(Object obj){
		return obj;
	}
	
	public Object beforeChangeUserPwd(Object obj) {
		return obj;
	}
	
	public void afterOpen(BesTVResult ret, OpenParam param) {
		
		// State changes only on retCode 0; any other code leaves the terminal, the config and the
		// opened flag untouched.
		if (ret.getRetCode() == 0) {
			
			// The cached terminal and the auth config receive the same literal user ID, which
			// keeps the two in step.
			mDC.getTerminal().setUserID("offline_123456");
			mAuthConfig.setUserID("offline_123456");
			
			// 设置为已开机成功
			mDC.setOpened(true);
		}
	}
	
	public void afterOperLogin(BesTVResult ret, Object obj) {
		
		// Only ever sets operLogined to true; nothing in this class sets it back to false.
		if (ret.getRetCode() == 0) {
			
			// 设置为已运营商登录成功
			mDC.setOperLogined(true);
		}
	}
	
	/**
	 * Empty hook: the error-code mapping, token, device and password flows change no shared state.
	 */
	public void afterUpdateErrCodeMapping(BesTVResult ret, Object obj){
	}
	
	public void afterUpdateOperToken(BesTVResult ret, Object obj) {
	}
	
	public void afterLogin(BesTVResult ret, Object obj) {
		
		// Sets logined on retCode 0 and leaves it unchanged otherwise.
		if (ret.getRetCode() == 0) {
			
			// 设置为已登录成功
			mDC.setLogined(true);
		}
	}
	
	public void afterOperOpen(BesTVResult ret, Object obj) {
		
		if (ret.getRetCode() == 0) {
			
			// 设置为已运营商开通成功
			mDC.setOperOpened(true);
		}
	}
	
	public void afterChangeDevice(BesTVResult ret, Object obj) {
	}
	
	public void afterChangeUserPwd(BesTVResult ret, ChangePwdParam param) {
	}
	
}
