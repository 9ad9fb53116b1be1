/*
 * Operator authentication. login hashes the account with SHA1 and builds an authenticator from
 * that hash, the account, the password and sn. It then posts UserID and Authenticator as a
 * parameter map to the request's URL and returns whatever the synchronous post yields. change,
 * open and updateOperToken send nothing and just report success. One instance is created lazily by
 * getInstance and then shared.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.auth4.LoginService;

import app.order.OttDataManager;

/**
 * 运营商认证实现类
 */
public class OperAuthen implements LoginService {

	private static final String TAG = "OperAuthen";
	private static OperAuthen mInstance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static OperAuthen getInstance() {
		if (mInstance == null) {
			mInstance = new OperAuthen();
		}
		return mInstance;
	}
	
	private OperAuthen() {
	}
	
	public BesTVResult change(Object param, int from) {
		// 模拟更换用户
		
		BesTVResult result = new BesTVResult();

		result.setSuccessReturn();
		
		return result;
	}
	
	public BesTVResult open(Object param, int from) {
		// 模拟开机
		
		BesTVResult result = new BesTVResult();

		result.setSuccessReturn();
		
		return result;
	}
	
	public BesTVResult updateOperToken(Object param, int from) {
		BesTVResult result = new BesTVResult();

		result.setSuccessReturn();
		
		return result;
	}
	
	@Override
	public BesTVResult login(Object param, int from) {
		
		LogUtils.debug(TAG, "enter operLogin(" + param + ", " + from + ")", new Object[0]);
		
		BesTVResult result = new BesTVResult();
		
		// The cast happens before the try, so a param of another type throws ClassCastException to
		// the caller instead of producing an exception result. Null passes the cast and is handled
		// just below.
		OperAuthenLoginParam operParam = (OperAuthenLoginParam) param;
		
		if (operParam == null) {
			result.setParamErrReturn();
			
			LogUtils.debug(TAG, "leave operLogin : return " + result + ", invalid param." , new Object[0]);
			
			return result;
		}
		
		final String strUserAccount = StringUtils.safeString(operParam.userAccount);
		final String strUserPassword = StringUtils.safeString(operParam.userPassword);
		final String strNormalToken = StringUtils.safeString(operParam.sn);
		final String strUrl = StringUtils.safeString(operParam.url);
		
		List<BasicNameValuePair> listNvp = new ArrayList<BasicNameValuePair>();
		
		// 执行运营商登陆
		result.setFailedReturn();
		
		// The result was preset to failed. On success it is replaced by the post's result; if
		// anything throws, the exception is recorded on the preset object instead.
		try {

	        // 组装登录请求参数
	        String aaaID = strUserAccount;
	        String strSn = strNormalToken;
	        
	        // The SHA1 of the account feeds the authenticator as encUserID, while the plain
	        // account is passed alongside and sent as UserID.
	        String encUserID = SecretKeyUtil.SHA1(aaaID);
	        
	        String authenticator = AuthenUtils.createOperAuthenticator(encUserID, strUserAccount, strUserPassword, strSn);
	        
	        listNvp.add(new BasicNameValuePair("UserID", strUserAccount));
	        
	        listNvp.add(new BasicNameValuePair("Authenticator", authenticator));
	        
	        // 发送http请求
	        result = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(strUrl), ParamConverter.INSTANCE.paramList2Map(listNvp));
		} catch (Throwable e) {
			e.printStackTrace();
			
			result.setExceptionReturn(e);
		}
		
		LogUtils.debug(TAG, "leave operLogin : return " + result, new Object[0]);
		
		return result;
	}
}
