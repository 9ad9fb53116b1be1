/*
 * Exposes configuration, system properties, the user profile and payment actions to page
 * JavaScript. Each getter reads a shared singleton and catches any failure. On failure it returns
 * a fresh default object or the empty string instead of throwing into the page. The payment
 * methods forward straight to the IPaymentJSProxy executer. That executer must be supplied,
 * through the constructor or setExecuter, before setParam, reset or startPay are called.
 */
package com.lanvezo.ott.authagent.jsinterface;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysProp;

import app.config.ConfigManager;

public class PayProxyInterface {
	/**
	 * Receives every payment call; stays null when the no-argument constructor is used until
	 * setExecuter runs.
	 */
	private IPaymentJSProxy mExecuter = null;
	
	/**
	 * Keys for getExtendInfo, matched without regard to case, so "authinfo" and "AUTHINFO" both
	 * select the auth info branch.
	 */
	private static final String EXT_INFO_KEY_AUTH_INFO = "AuthInfo";
	private static final String EXT_INFO_KEY_USER_ACCOUNT_INFO = "UserAccount";
	private static final String HDC_TOKEN = "HDCToken";
	
	private static final String TAG = "PayProxyInterface";
	
	public PayProxyInterface() {}
	
	public PayProxyInterface(IPaymentJSProxy executer) {
		LogUtils.showLog(TAG, "PayProxyInterface,executer=" + executer);
		mExecuter = executer;
	}

	public void setExecuter(IPaymentJSProxy executer) {
		mExecuter = executer;
	}

	@Deprecated
	@JavascriptInterface
	public AuthConfig getAuthConfig() {
		// A default instance is kept so a null result or a thrown error from ConfigManager still
		// yields a non-null object.
		AuthConfig config = new AuthConfig();
		try {
			AuthConfig cfg = ConfigManager.getInstance().getAuthConfig();
			if (cfg != null)
				config = cfg;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "getAuthConfig ...");
		return config;
	}

	@Deprecated
	@JavascriptInterface
	public String getAccountIdentity() {
		// Delegating to getSysProperty means a failed lookup comes back as the empty string.
		return getSysProperty("epg.accountidentity");
	}

	@Deprecated
	@JavascriptInterface
	public LocalConfig getLocalConfig() {
		LocalConfig config = new LocalConfig();
		try {
			LocalConfig cfg = ConfigManager.getInstance().getLocalConfig();
			if (cfg != null)
				config = cfg;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "getLocalConfig ...");
		return config;
	}

	@Deprecated
	@JavascriptInterface
	public SysConfig getSysConfig() {
		SysConfig config = new SysConfig();
		try {
			SysConfig cfg = ConfigManager.getInstance().getConfig();
			if (cfg != null)
				config = cfg;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "getSysConfig ...");
		return config;
	}

	@Deprecated
	@JavascriptInterface
	public String getStbID() {
		// Stays empty when getConfig returns null, because the null dereference below is caught,
		// or when any call throws.
		String id = "";
		try {
			SysConfig cfg = ConfigManager.getInstance().getConfig();
			id = cfg.getStbID();
			LogUtils.debug(TAG, "getStbID() return " + id);
		} catch(Throwable e) {
			LogUtils.debug(TAG, e.toString());
		}
		return id;
	}

	@Deprecated
	@JavascriptInterface
	public String getSysProperty(String key) {
		String value = "";
		try {
			// The SysProp value is passed through unchanged; only a thrown error leaves the empty
			// default.
			value = SysProp.get(key);

			LogUtils.debug(TAG, "getSysProperty(" + key + ") return " + value);
		} catch (Throwable e) {
			LogUtils.debug(TAG, e.toString());
		}
		return value;
	}

	@JavascriptInterface
	public String getExtendInfo(String param) {
		LogUtils.showLog(TAG, "getExtendInfo,key=" + param);
		String ret = "";
		try {
			// Any key other than the two known ones returns the empty string; a null profile or
			// config throws inside the try and also leaves the empty string.
			if (EXT_INFO_KEY_AUTH_INFO.equalsIgnoreCase(param)) {
				ret = AuthenProxy.getInstance().getUserProfile().getOperAuthInfo();
			} else if (EXT_INFO_KEY_USER_ACCOUNT_INFO.equalsIgnoreCase(param)) {
				LogUtils.debug(TAG,"call ConfigProxy.getInstance().getAuthConfig().getUserAccount()");
				ret = ConfigManager.getInstance().getAuthConfig().getUserAccount();
				LogUtils.debug(TAG,"call getUserAccount ="+ret);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "getExtendInfo(" + param + ") return " + ret);
		return ret;
	}

	@Deprecated
	@JavascriptInterface
	public UserProfile getUserProfile() {
		// A non-null default so the log call below can read getUserID even when no profile is
		// available.
		UserProfile profile = new UserProfile();
		try {
			UserProfile obj = AuthenProxy.getInstance().getUserProfile();
			if (obj != null)
				profile = obj;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "getUserProfile, userID is " + profile.getUserID());
		return profile;
	}

	@JavascriptInterface
	public void setParam(String key, String value) {
		LogUtils.showLog(TAG, "PayProxyInterface,setParam,key=" + key + ",value=" + value);
		// Requires an executer to be set; there is no fallback here.
		mExecuter.setPaymentParam(key, value);
	}

	@JavascriptInterface
	public void reset() {
		LogUtils.showLog(TAG, "PayProxyInterface,reset");
		mExecuter.resetPaymentParams();
	}

	@JavascriptInterface
	public int startPay(int channel, int startType, String action,
			String pkg, String className) {
		LogUtils.showLog(TAG ,"PayProxyInterface,startPay,channel=" + channel + 
				",startMode=" + startType + ",action=" + action + ",pkg=" + pkg + 
				",cls=" + className);
		// The result code is whatever the executer returns.
		return mExecuter.startPay(channel, startType, action, pkg, className);
	}
	
}
