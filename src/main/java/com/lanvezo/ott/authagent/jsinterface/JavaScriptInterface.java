/*
 * Exposes native authentication, ordering and configuration calls to page JavaScript through
 * @JavascriptInterface methods. Action calls such as auth, sendsms and subscribe wrap their input
 * in an AuthParam and hand it to the shared AsynPsManager on the RxJava io scheduler, so they
 * return to the page at once. Getters read configuration, profile or AsynPsManager state
 * synchronously. Page notifications such as orderFinished, listenJsStatus and userCancelOrder are
 * forwarded to the IPaymentJSProxy given to the constructor.
 */
package com.lanvezo.ott.authagent.jsinterface;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.MetaConfig;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;
import app.env.EnvOttContext;
import app.authen.convert.AsynPsManager;
import app.authen.convert.AsynPsManagerBuilder;
import app.authen.convert.PsConverter;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class JavaScriptInterface {
	private static final String TAG = "JavaScriptInterface";

	/**
	 * Set only by the constructor; every page callback below is forwarded to it.
	 */
	private IPaymentJSProxy mExecuter = null;

	/**
	 * Shared manager from the builder singleton; it does the auth, SMS and subscribe work and
	 * answers getAuthParam, getOrderProduct and setResponseJson.
	 */
	private AsynPsManager mPsManager = AsynPsManagerBuilder.INSTANCE.getAsynPsManager();

	public JavaScriptInterface(IPaymentJSProxy executer)
	{
		LogUtils.showLog(TAG, "JavaScriptInterface, executer=" + executer);
		mExecuter = executer;
	}

	@Deprecated
	@JavascriptInterface
	public void auth(String arg0, String arg1, String arg2,
					 String arg3, String arg4, String arg5) {
		LogUtils.showLog(TAG, "call auth(" + arg0 + ", " + arg1 + ", " + arg2 + ", " + arg3 + ", " + arg4 + ", " + arg5 + ")");
		// The six positional arguments map in order to category, item type (parsed as an int),
		// item, clip, service codes and product code.
		final AuthParam param = new AuthParam();
		param.setCategoryCode(arg0);
		param.setItemType(StringUtils.stringToInt(arg1));
		param.setItemCode(arg2);
		param.setClipCode(arg3);
		param.setServiceCodes(arg4);
		param.setProductCode(arg5);

		// Runs doAuth on an io thread so the bridge call does not block; the stream emits no
		// items, so auth returns nothing to the page.
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
				mPsManager.doAuth(param);
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io())
				.subscribe();
	}

	@Deprecated
	@JavascriptInterface
	public AuthConfig getAuthConfig() {
		AuthConfig ret = null;
		try {
			// A null config and any Throwable both end in a fresh default AuthConfig, so the page
			// never receives null.
			ret = ConfigManager.getInstance().getAuthConfig();
			if( ret == null ){
				ret = new AuthConfig();
			}			
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if( ret == null ){
				ret = new AuthConfig();
			}
		}
		
		LogUtils.debug(TAG, "getAuthConfig ...", new Object[0]);
		return ret;
	}

	@JavascriptInterface
	public AuthParam getAuthParam() {
		LogUtils.showLog(TAG, "getAuthParam");
		return mPsManager.getAuthParam();
	} 
	
	@JavascriptInterface
	public int getKeyMode() {
		return EnvOttContext.getInstance().getStatus();
	} 
	
	@JavascriptInterface
	public void setKeyMode(int mode) {
		String sStatus = "";
		// 0 is logged as linux and any other value as android; the mode number itself is stored
		// unchanged.
		if( mode == 0 ){
			sStatus = "linux";
		}else{
			sStatus = "android";
		}
		
		LogUtils.showLog(TAG, "setKeyMode:" + sStatus);
		EnvOttContext.getInstance().setStatus(mode);
	} 
	
	@Deprecated
	@JavascriptInterface
	public String getCpCode() {
		LogUtils.showLog(TAG, "call getCpcode()");
		return getSysConfig().getCpCode();
	}

	/**
	* 获取错误码前缀方法
	*/
	@JavascriptInterface
	public String getErrorCodePrefix() {
		LogUtils.showLog(TAG, "getErrorCodePrefix");
		String errcodePrefix = StringUtils.safeString( AuthenProxy.getInstance()
				.getLocalModuleService("TM_ERR_CODE_PREFIX"));
		LogUtils.showLog(TAG, "getErrorCodePrefix,errcodePrefix=" + errcodePrefix);
		return errcodePrefix;
	}

	@JavascriptInterface
	public int getIFVersion() {
		LogUtils.showLog(TAG, "getIFVersion");
		// Fixed bridge version number reported to the page.
		return 4;
	}

	@Deprecated
	@JavascriptInterface
	public int getInterfaceMode() {
        LogUtils.showLog(TAG, "getInterfaceMode");
        int retValue = 0;
        try{
            String oem = ConfigManager.getInstance().getLocalConfig().getTargetOEM();
            // Returns 1 only when the target OEM equals AHDX, ignoring case; any exception,
            // including one from a null OEM, gives 0.
            if(oem.equalsIgnoreCase("AHDX")){
                retValue = 1;
            }

        }catch (Exception e){
            LogUtils.showLog(TAG, "getTargetOEM,exception....");
            e.printStackTrace();
        }
        return retValue;
	}

	@JavascriptInterface
	public String getLicenseId() {
		LogUtils.showLog(TAG, "getLicenseId");
		return PsConverter.getSdydLevel();
	}

	@Deprecated
	@JavascriptInterface
	public LocalConfig getLocalConfig() {
		LocalConfig ret = null;
		try {
			ret = ConfigManager.getInstance().getLocalConfig();
			if( ret == null ){
				ret = new LocalConfig();
			}			
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if( ret == null ){
				ret = new LocalConfig();
			}
		}
		LogUtils.debug(TAG, "getLocalConfig ...", new Object[0]);
		return ret;
	}

	@Deprecated
	@JavascriptInterface
	public MetaConfig getMetaConfig() {
		return MetaConfig.getInstance(EnvOttContext.getInstance().getContext2());
	}

	@JavascriptInterface
	public String getOrderProduct() {
		LogUtils.showLog(TAG, "getOrderProduct");
		return mPsManager.getProductListStr();
	}

	@Deprecated
	@JavascriptInterface
	public String getPackageName() {
		String ret = "";
		String serialNumber = ConfigManager.getInstance().getSerialNumber();
		if (TextUtils.isEmpty(serialNumber)) {
			ret = "";
		} else {
			// Takes the first four characters of the serial number; a null or empty serial gives
			// an empty string.
			ret = serialNumber.substring(0, 4);
		}
		
		LogUtils.debug(TAG, "getPackageName-[" + ret + "]", new Object[0]);
		return ret;
	}

	@Deprecated
	@JavascriptInterface
	public SysConfig getSysConfig() {
		SysConfig ret = null;
		try {
			// Same fallback pattern as getAuthConfig, which lets getCpCode call through without a
			// null check.
			ret = ConfigManager.getInstance().getConfig();
			if( ret == null ){
				ret = new SysConfig();
			}			
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if( ret == null ){
				ret = new SysConfig();
			}
		}
		LogUtils.debug(TAG, "getSysConfig ...", new Object[0]);
		return  ret;
	}

	@Deprecated
	@JavascriptInterface
	public UserProfile getUserProfile() {
		LogUtils.showLog(TAG, "getUserProfile");
		return AuthenProxy.getInstance().getUserProfile();
	}

	@Deprecated
	@JavascriptInterface
	public void jsLog(String log) {
		LogUtils.showLog(TAG, "jsLog," + log);
	}

	@JavascriptInterface
	public void listenJsStatus(int Code) {
		LogUtils.showLog(TAG, "listenJsStatus,Code=" + Code);
		// Passes the page's status code straight to the executer.
		mExecuter.onJsParamError(Code);
	}

	@JavascriptInterface
	public void orderFinished(String orderResult, int resultCode) {
		LogUtils.showLog(TAG, "orderFinished,resultCode=" + resultCode);
		mExecuter.orderFinished(orderResult, resultCode);
	}

	@JavascriptInterface
	public void sendsms(String param) {
		LogUtils.showLog(TAG, "call sendsms(" + param + ")");
		final AuthParam authParam = new AuthParam();
		// The page's argument is stored whole through setParamStr and sent to the manager on an io
		// thread.
		authParam.setParamStr(param);
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
				mPsManager.sendSms(authParam);
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io())
				.subscribe();
	}

	@JavascriptInterface
	public void setPageIndex( int npageIndex ) {
		// Only logs the index.
		LogUtils.showLog(TAG, "setPageIndex, index=" + npageIndex);
	}

	@JavascriptInterface
	public void setResponseJson(String json) {
		LogUtils.showLog(TAG, "setResponseJson,json=" + json);
		// Hands the page's JSON reply to AsynPsManager on the bridge thread itself, unlike the
		// action calls, which switch to io.
		mPsManager.onMessage(json);
	}

	@JavascriptInterface
	public void subscribe( final String param  ) {
		LogUtils.showLog(TAG, "call subscribe(" + param + ")");
		final AuthParam authParam = new AuthParam();
		authParam.setParamStr(param);
		Observable.create(new ObservableOnSubscribe<Object>() {
			@Override
			public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
				mPsManager.subscribe(authParam);
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io())
				.subscribe();
	}

	@JavascriptInterface
	public void userCancelOrder() {
		LogUtils.showLog(TAG, "userCancelOrder");
		mExecuter.cancelOrder();
	}

	@JavascriptInterface
	public boolean showProductList(){
		// Always reports true.
		return true;
	}

}
