/*
 * Implements AuthenServiceLite for OTT account authentication by turning each call into one
 * synchronous HTTP request. Every public operation casts its untyped params object to a specific
 * param class. It then builds an ordered list of name-value pairs, converts the list to a map with
 * ParamConverter, and sends it through OttDataManager. The answer comes back as a BesTVResult.
 * login (GET) and open (POST) resolve a base URL first and attach device, OS and app-version
 * fields plus an AuthenUtils authenticator. The other operations post to the URL carried in their
 * param. Throwables raised inside each request block are stored on the result with
 * setExceptionReturn instead of propagating.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.annotation.hbydst.HYAppendParamAnnotation;
import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.pojo.AuthenLoginParam;
import com.lanvezo.ott.manager.authen.pojo.AuthenLoginRet;
import com.lanvezo.ott.manager.authen.pojo.AuthenOpenParam;
import com.lanvezo.ott.manager.authen.pojo.AuthenOpenRet;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.MetaConfig;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.auth4.AuthenServiceLite;

import app.order.OttDataManager;
import com.lanvezo.ott.data.network.EpgClient;

/**
 * The class holds no per-call state, so one shared instance can serve every operation; the only
 * static state is the lazily created singleton.
 */
public class BesTVAuthen implements AuthenServiceLite {

	/**
	 * These three key names match keys that login and open send, but the builders spell those keys
	 * as literals, so editing a constant here does not change any request.
	 */
	private static final String APK_VERSIONCODE = "ApkVersionCode";

	private static final String OSVERSDK = "OSVerSdk";

	private static final String OSMODEL = "OSModel";

	/**
	 * open sends AUTHEN_OPENMODE_STBCODE, with tvID as OpenParam; this class never sends the
	 * user-card mode itself.
	 */
	public static final int AUTHEN_OPENMODE_USERCARD = 1;

	public static final int AUTHEN_OPENMODE_STBCODE = 2;

	private static final String TAG = "BesTVAuthen";

	/**
	 * Sent as the BCTIVersion field by both login and open.
	 */
	private static final String BCTI_VERSION = "1201";

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static BesTVAuthen mInstance;

	/**
	 * Reads this app's own version code from the PackageManager and returns it as a decimal
	 * string, for example 42 becomes "42". Starting from "" makes string concatenation do the
	 * number-to-text conversion.
	 */
	private String getApkVersionCode() {
		String strVersion = "";
		Context context = GlobalContext.getInstance().getContext();
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
			// From API 28 the long version code is read; older releases only expose the int
			// versionCode field.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				strVersion = strVersion + packageInfo.getLongVersionCode();
			}
			else{
				strVersion = strVersion + packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the method returns the initial empty string, so
			// ApkVersionCode is then sent empty rather than the request being aborted.
			e.printStackTrace();
		}
		return strVersion;

	}

	public static BesTVAuthen getInstance() {
		if (mInstance == null) {
			mInstance = new BesTVAuthen();
		}

		return mInstance;
	}

	/**
	 * @see app.auth4.AuthenServiceLite#bindAccount(java.lang.Object, int)
	 */
	@Override
    public BesTVResult bindAccount(Object params, int flags) {
		LogUtils.showLog(TAG, "enter bindAccount(" + params + ", " + flags
				+ ")");
		// This default result is returned only on the null-param path or when the request throws;
		// a successful post replaces it with the object postParamsSync returns.
		BesTVResult besTVResult = new BesTVResult();
		AuthenBaseParam param = (AuthenBaseParam) params;
		List<BasicNameValuePair> ltParams = new ArrayList<BasicNameValuePair>();
		// A null param yields a parameter-error result without any network call.
		if (param == null) {
			besTVResult.setParamErrReturn();
			LogUtils.showLog(TAG, "leave changeUserPwd : return " + besTVResult
					+ ", invalid param");
			return besTVResult;
		}
		try {
			String url = StringUtils.safeString(param.url);
			String sn = StringUtils.safeString(param.sn);
			String userAccount = StringUtils.safeString(param.userAccount);
			// Only SN and UserAccount are sent; param.url supplies the full endpoint, so nothing
			// here resolves a base address.
			ltParams.add(new BasicNameValuePair("SN", sn));
			ltParams.add(new BasicNameValuePair("UserAccount", userAccount));
			Map<String, String> maps = ParamConverter.INSTANCE.paramList2Map(ltParams);
			besTVResult = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(url), maps);
		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn(e);
		}

		LogUtils.showLog(TAG, "leave bindAccount : return " + besTVResult);
		return besTVResult;
	}

	/**
	 * @see app.auth4.AuthenServiceLite#changeUserPwd(java.lang.Object, int)
	 */
	@Override
    public BesTVResult changeUserPwd(Object params, int flags) {
		LogUtils.debug(TAG, "enter changeUserPwd(" + params + ", " + flags
				+ ")");
		BesTVResult besTVResult = new BesTVResult();
		// The cast accepts null, so the null check below is what guards the field reads.
		AuthenChangePwdParam param = (AuthenChangePwdParam) params;
		List<BasicNameValuePair> ltParams = new ArrayList<BasicNameValuePair>();
		if (param == null) {
			besTVResult.setParamErrReturn();
			LogUtils.debug(TAG, "leave changeUserPwd : return " + besTVResult
					+ ", invalid param");
			return besTVResult;
		}
		try {
			String url = StringUtils.safeString(param.url);
			String userID = StringUtils.safeString(param.userID);
			String tvID = StringUtils.safeString(param.tvID);
			String tvProfile = StringUtils.safeString(param.tvProfile);
			String userAccount = StringUtils.safeString(param.userAccount);
			String userPassword = StringUtils.safeString(param.userPassword);
			String oldPasswordMd5 = StringUtils.safeString(param.oldUserPassword);
			// The stored old password is SHA1-hashed before use. The new password and account
			// reach the server only inside the authenticator, not as separate fields.
			String oldPassword = SecretKeyUtil.SHA1(oldPasswordMd5);
			// The authenticator combines the hashed old password, userID, tvID, account and new
			// password. The request itself carries just UserID, TVID, TVProfile and Authenticator.
			String authenticator = AuthenUtils.createChangePwdAuthenticator(oldPassword, userID, tvID, userAccount, userPassword);
			ltParams.add(new BasicNameValuePair("UserID", userID));
			ltParams.add(new BasicNameValuePair("TVID", tvID));
			ltParams.add(new BasicNameValuePair("TVProfile", tvProfile));
			ltParams.add(new BasicNameValuePair("Authenticator", authenticator));
			Map<String, String> maps = ParamConverter.INSTANCE.paramList2Map(ltParams);
			besTVResult = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(url), maps);

		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn(e);
		}

		LogUtils.debug(TAG, "leave changeUserPwd : return " + besTVResult);
		return besTVResult;
	}

	/**
	 * Reads ChannelCode from the app's MetaConfig; login and open both send it as the ChannelCode
	 * field.
	 */
	public String getChannelCode() {
		MetaConfig metaConfig = MetaConfig.getInstance(GlobalContext.getInstance().getContext());
		return metaConfig.getValue("ChannelCode");

	}

	/**
	 * @see app.auth4.AuthenServiceLite#login(java.lang.Object, int)
	 */
	@Override
    public BesTVResult login(Object params, int flags) {
		BesTVResult besTVResult = new BesTVResult();
		// Casting null is legal in Java, so the cast runs before the null test without failing on
		// null input.
		AuthenLoginParam loginParam = (AuthenLoginParam) params;
		List<BasicNameValuePair> ltParams = new ArrayList<BasicNameValuePair>();
		if (params == null) {
			besTVResult.setParamErrReturn();
			LogUtils.debug(TAG, "leave login : return " + besTVResult
					+ ", invalid param.");
			return besTVResult;
		}
		LogUtils.debug(TAG, "enter login(" + params + ", " + flags
				+ ") loginBase:" + loginParam.loginBase + " loginURL:"
				+ loginParam.loginURL);

		String userID = StringUtils.safeString(loginParam.userID);
		// An empty userID rejects the call with a parameter error before any URL or authenticator
		// work, because the authenticator and the fallback password both depend on it.
		if (userID.length() <= 0) {
			besTVResult.setParamErrReturn();
			LogUtils.debug(TAG, "leave login : userID is invalid, return "
					+ besTVResult);
			return besTVResult;
		}

		String ipAddress = StringUtils.safeString(loginParam.ipAddress);
		if (ipAddress.length() <= 0) {
			// When the caller gives no IP, the device's own address from NetworkUtils is used; the
			// same value feeds the authenticator.
			ipAddress = NetworkUtils.getIPAddress(null);
		}

		String tvID = StringUtils.safeString(loginParam.tvID);
		String tvProfile = StringUtils.safeString(loginParam.tvProfile);
		String bizCode = StringUtils.safeString(loginParam.bizField);

		LogUtils.debug(TAG, "login() loginParam.loginBase["
				+ loginParam.loginBase + "]");
		LogUtils.debug(TAG, "login() loginParam.loginURL["
				+ loginParam.loginURL + "]");

		// Base URL precedence is first an explicit loginBase. Next comes a base extracted from the
		// full loginURL using the OttService/Login path. Last, below, is the first configured OSS
		// server. Only an empty result moves to the next source.
		String loginBaseURL = TextUtils.isEmpty(StringUtils.safeString(loginParam.loginBase)) ?
				AuthConfig.extractBaseUrl(StringUtils.safeString(loginParam.loginURL), "OttService/Login") :
				StringUtils.safeString(loginParam.loginBase);
		if (TextUtils.isEmpty(loginBaseURL)) {
			// Index 0 picks the first entry of the auth config's OSS server list; its address goes
			// through the same extractBaseUrl step as loginURL.
			String root = ConfigManager.getInstance().getAuthConfig().getOssSvr(0);
			loginBaseURL = AuthConfig.extractBaseUrl(StringUtils.safeString(root), "OttService/Login");
		}
		LogUtils.debug(TAG, "login() loginBaseURL["
				+ loginBaseURL + "]");

		String MAC = StringUtils.safeString(loginParam.mac);
		String productModel = StringUtils.safeString(loginParam.productModel);
		String authenticator;
		try {
			String permentKey = loginParam.permentKey;
			String aPassWord = "";
			// A permanent key, when present, is used as the password as-is; otherwise the password
			// is the SHA1 hash of userID.
			if (StringUtils.isNull(permentKey)) {
				aPassWord = SecretKeyUtil.SHA1(userID);
			} else {
				aPassWord = permentKey;
			}

			// The authenticator ties the password to userID, ipAddress, tvID and bizCode, so all
			// of them must be final before this call.
			authenticator = AuthenUtils.createAuthenticator(aPassWord, userID,
					ipAddress, tvID, bizCode);

			ltParams.add(new BasicNameValuePair("BCTIVersion", BCTI_VERSION));
			ltParams.add(new BasicNameValuePair("MAC", MAC));
			ltParams.add(new BasicNameValuePair("productModel", productModel));
			ltParams.add(new BasicNameValuePair("Authenticator", authenticator));
			ltParams.add(new BasicNameValuePair("UserAccount", StringUtils
					.safeString(loginParam.userAccount)));
			ltParams.add(new BasicNameValuePair("UserPassword", StringUtils
					.safeString(loginParam.userPassword)));
			ltParams.add(new BasicNameValuePair("OSProfile", StringUtils
					.safeString(loginParam.osProfile)));
			ltParams.add(new BasicNameValuePair("ExtendParam", StringUtils
					.safeString(loginParam.extendParam)));

			ltParams.add(new BasicNameValuePair("BmsAuthAddress", StringUtils
					.safeString(loginParam.bmsAuthAddr)));


			ltParams.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(loginParam.bmsUserGroup)));
			ltParams.add(new BasicNameValuePair("EPGAddress", StringUtils
					.safeString(loginParam.bmsEpgAddress)));
			ltParams.add(new BasicNameValuePair("CpCode", StringUtils.safeString(loginParam.cpCode)));
			ltParams.add(new BasicNameValuePair("Province", StringUtils.safeString(loginParam.province)));
			ltParams.add(new BasicNameValuePair("City",StringUtils.safeString(loginParam.city)));
			ltParams.add(new BasicNameValuePair("AccountIdentity",StringUtils.safeString(loginParam.accountIdentity)));
			ltParams.add(new BasicNameValuePair("ChannelCode", StringUtils.safeString(getChannelCode())));

			// The SDK level is sent twice: as OSVerSdk via string concatenation and as OSSdkVer
			// via intToString. On API 29 both should carry 29.
			int osVerSdk = Build.VERSION.SDK_INT;
			ltParams.add(new BasicNameValuePair("OSVerSdk", StringUtils.safeString(osVerSdk + "")));
			ltParams.add(new BasicNameValuePair("OSModel", StringUtils.safeString(StringUtils.safeString(Build.MODEL))));
			ltParams.add(new BasicNameValuePair("ApkVersionCode", StringUtils.safeString(getApkVersionCode())));
			ltParams.add(new BasicNameValuePair("OSIncrementalVer", StringUtils.safeString(Build.VERSION.INCREMENTAL)));
			ltParams.add(new BasicNameValuePair("OSSdkVer", StringUtils.intToString(osVerSdk)));
			ltParams.add(new BasicNameValuePair("OSReleaseVer", StringUtils.safeString(Build.VERSION.RELEASE)));
			ltParams.add(new BasicNameValuePair("OSBrand", StringUtils.safeString(Build.BRAND)));
			ltParams.add(new BasicNameValuePair("OSProductName", StringUtils.safeString(Build.PRODUCT)));

			// The hook's return value is ignored and ltParams itself is sent, so any extra
			// parameters must be added to this list in place.
			appendLoginParam(ltParams);
			LogUtils.debug(TAG, " login url:" + loginBaseURL);

			// Login is a GET: the normalized base plus AuthConfig.LOGIN_SERVICE, with the
			// parameter map as query data. The wrapped result object is cast to BesTVHttpResult,
			// so a different type there ends in the catch below.
			BesTVHttpResult besTVHttpResult = (BesTVHttpResult) OttDataManager.INSTANCE.getParamsSync(EpgClient.INSTANCE.normalizeAddress(loginBaseURL) + AuthConfig.LOGIN_SERVICE, ParamConverter.INSTANCE.paramList2Map(ltParams)).getObj();

			JSONObject result = (JSONObject) besTVHttpResult.getJsonResult().getObj();

			// A parsed JSON body becomes an AuthenLoginRet set as the result object. Without one,
			// an empty AuthenLoginRet is still converted, so callers always receive a timestamped
			// login return.
			if (null != result) {
				AuthenLoginRet ret = JsonUtils.ObjFromJson(result.toString(),
						AuthenLoginRet.class);
				// The stamp is milliseconds since boot from SystemClock.elapsedRealtime, stored as
				// text; for example 123456 becomes "123456".
				ret.setElapsedTime(SystemClock.elapsedRealtime() + "");
				besTVResult.setResultObj(ret);
				besTVResult.convert(besTVHttpResult, ret);
			} else {
				AuthenLoginRet ret = new AuthenLoginRet();
				ret.setElapsedTime(SystemClock.elapsedRealtime() + "");
				besTVResult.convert(besTVHttpResult, ret);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn(e);
		}
		LogUtils.debug(TAG, "leave login : return " + besTVResult);
		return besTVResult;
	}

	/**
	 * @see app.auth4.AuthenServiceLite#open(java.lang.Object, int)
	 */
	@Override
    public BesTVResult open(Object params, int flags) {
		BesTVResult besTVResult;
		// Unlike login, open has no null check; its log line below reads openParam fields before
		// the try block starts.
		AuthenOpenParam openParam = (AuthenOpenParam) params;
		LogUtils.debug(TAG, "enter open(" + params + ", " + flags
				+ ") baseURL:" + StringUtils.safeString(openParam.baseURL)
				+ " openURL:" + StringUtils.safeString(openParam.openURL)
		);
		besTVResult = new BesTVResult();
		List<BasicNameValuePair> ltParams = new ArrayList<BasicNameValuePair>();
		try {
			String ipAddress = StringUtils.safeString(openParam.ipAddress);
			if (ipAddress.length() <= 0) {
				ipAddress = NetworkUtils.getIPAddress(null);
			}

			String tvID = StringUtils.safeString(openParam.tvID);
			String tvProfile = StringUtils.safeString(openParam.tvProfile);
			String bizCode = StringUtils.safeString(openParam.bizField);

			LogUtils.debug(TAG, "open() openParam.baseURL["
					+ openParam.baseURL + "]");
			LogUtils.debug(TAG, "open() openParam.openURL["
					+ openParam.openURL + "]");
			// Same three-step base URL resolution as login, using the OttService/Open path;
			// TextUtils.isEmpty treats a null baseURL as empty.
			String baseURL = TextUtils.isEmpty(openParam.baseURL) ?
					AuthConfig.extractBaseUrl(StringUtils.safeString(openParam.openURL), "OttService/Open") :
					StringUtils.safeString(openParam.baseURL);
			if (TextUtils.isEmpty(baseURL)) {
				String root = ConfigManager.getInstance().getAuthConfig().getOssSvr(0);
				baseURL = AuthConfig.extractBaseUrl(StringUtils.safeString(root), "OttService/Open");
			}

			LogUtils.debug(TAG, "openBaseUrl[" + baseURL + "]");
			String MAC = StringUtils.safeString(openParam.mac);
			String productModel = StringUtils
					.safeString(openParam.productModel);
			// Opening has no user password yet, so a hash of a fixed literal is used. A null
			// userID is passed, making the authenticator depend only on IP, tvID and bizCode.
			String password = SecretKeyUtil.SHA1("000000");
			String authenticator = AuthenUtils.createAuthenticator(password,
					null, ipAddress, tvID, bizCode);


			// Mode 2 tells the server to identify the box by code, and the box code sent is the
			// tvID.
			ltParams.add(new BasicNameValuePair("OpenMode",
					AUTHEN_OPENMODE_STBCODE + ""));
			ltParams.add(new BasicNameValuePair("OpenParam", tvID));
			ltParams.add(new BasicNameValuePair("MAC", MAC));
			ltParams.add(new BasicNameValuePair("productModel", productModel));
			ltParams.add(new BasicNameValuePair("BCTIVersion", BCTI_VERSION));
			// Reserve is always sent, always empty.
			ltParams.add(new BasicNameValuePair("Reserve", ""));
			ltParams.add(new BasicNameValuePair("Authenticator", authenticator));
			ltParams.add(new BasicNameValuePair("Name", StringUtils
					.safeString(openParam.userName)));
			ltParams.add(new BasicNameValuePair("MobileNumber", StringUtils
					.safeString(openParam.userMobileNum)));
			ltParams.add(new BasicNameValuePair("Country", StringUtils
					.safeString(openParam.userCountry)));
			ltParams.add(new BasicNameValuePair("Province", StringUtils
					.safeString(openParam.userProvince)));
			ltParams.add(new BasicNameValuePair("City", StringUtils
					.safeString(openParam.userCity)));
			ltParams.add(new BasicNameValuePair("Address", StringUtils
					.safeString(openParam.userAddress)));
			ltParams.add(new BasicNameValuePair("UserAccount", StringUtils
					.safeString(openParam.userAccount)));
			ltParams.add(new BasicNameValuePair("UserPassword", StringUtils
					.safeString(openParam.userPassword)));
			ltParams.add(new BasicNameValuePair("OSProfile", StringUtils
					.safeString(openParam.osProfile)));
			ltParams.add(new BasicNameValuePair("ExtendParam", StringUtils
					.safeString(openParam.extendParam)));


			ltParams.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(openParam.bmsUserGroup)));
			ltParams.add(new BasicNameValuePair("EPGAddress", StringUtils
					.safeString(openParam.bmsEpgAddress)));
			ltParams.add(new BasicNameValuePair("CpCode", StringUtils.safeString(openParam.cpCode)));
			ltParams.add(new BasicNameValuePair("AccountIdentity",StringUtils.safeString(openParam.accountIdentity)));
			ltParams.add(new BasicNameValuePair("ChannelCode", StringUtils.safeString(getChannelCode())));

			int osVerSdk = Build.VERSION.SDK_INT;


			ltParams.add(new BasicNameValuePair("OSVerSdk", StringUtils.safeString(osVerSdk + "")));
			ltParams.add(new BasicNameValuePair("OSModel", StringUtils.safeString(StringUtils.safeString(Build.MODEL))));
			ltParams.add(new BasicNameValuePair("ApkVersionCode", StringUtils.safeString(getApkVersionCode())));
			ltParams.add(new BasicNameValuePair("OSIncrementalVer", StringUtils.safeString(Build.VERSION.INCREMENTAL)));
			ltParams.add(new BasicNameValuePair("OSSdkVer", StringUtils.intToString(osVerSdk)));
			ltParams.add(new BasicNameValuePair("OSReleaseVer", StringUtils.safeString(Build.VERSION.RELEASE)));
			ltParams.add(new BasicNameValuePair("OSBrand", StringUtils.safeString(Build.BRAND)));
			ltParams.add(new BasicNameValuePair("OSProductName", StringUtils.safeString(Build.PRODUCT)));
			// As with login, the hook's return value is ignored and additions must be made to
			// ltParams directly.
			appendOpenParam(ltParams);
			LogUtils.debug(TAG, "open url:" + baseURL);
			// Open is a POST to the normalized base plus AuthConfig.OPEN_SERVICE. The reply is
			// converted into a fresh AuthenOpenRet with no JSON parsing here, unlike login.
			BesTVHttpResult besTVHttpResult = (BesTVHttpResult) OttDataManager.INSTANCE.postParamsSync(EpgClient.INSTANCE.normalizeAddress(baseURL) + AuthConfig.OPEN_SERVICE, ParamConverter.INSTANCE.paramList2Map(ltParams)).getObj();
			besTVResult.convert(besTVHttpResult, new AuthenOpenRet());
		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn(e);
		}
		LogUtils.debug(TAG, "leave open : return " + besTVResult);
		return besTVResult;
	}

	/**
	 * @see app.auth4.AuthenServiceLite#updateErrCodeMapping(java.lang.Object,
	 *      int)
	 */
	@Override
    public BesTVResult updateErrCodeMapping(Object params, int flags) {
		LogUtils.debug(TAG, "enter updateErrCodeMapping(" + params + ", "
				+ flags + ")");
		BesTVResult besTVResult = new BesTVResult();
		AuthenBaseParam param = (AuthenBaseParam) params;
		List<BasicNameValuePair> ltParams = new ArrayList<BasicNameValuePair>();
		// A null param gives a parameter-error result and no request is made.
		if (param == null) {
			besTVResult.setParamErrReturn();
			LogUtils.debug(TAG, "leave updateErrCodeMapping : return "
					+ besTVResult + ", invalid param");
			return besTVResult;
		}
		try {
			String url = StringUtils.safeString(param.url);
			String userID = StringUtils.safeString(param.userID);
			String tvID = StringUtils.safeString(param.tvID);
			String tvProfile = StringUtils.safeString(param.tvProfile);
			String mac = StringUtils.safeString(param.mac);
			String userAccount = StringUtils.safeString(param.userAccount);
			String bmsUserToken = StringUtils.safeString(param.bmsUserToken);
			// Six identity fields are posted to the caller's URL. The result object returned by
			// postParamsSync replaces the default result unchanged, with no conversion step.
			ltParams.add(new BasicNameValuePair("UserID", userID));
			ltParams.add(new BasicNameValuePair("TVID", tvID));
			ltParams.add(new BasicNameValuePair("TVProfile", tvProfile));
			ltParams.add(new BasicNameValuePair("MAC", mac));
			ltParams.add(new BasicNameValuePair("UserAccount", userAccount));
			ltParams.add(new BasicNameValuePair("BmsUserToken", bmsUserToken));
			Map<String, String> maps = ParamConverter.INSTANCE.paramList2Map(ltParams);
			besTVResult = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(url), maps);
		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn(e);
		}

		LogUtils.debug(TAG, "leave updateErrCodeMapping : return "
				+ besTVResult);
		return besTVResult;
	}

	/**
	 * @see app.auth4.AuthenServiceLite#updateOperToken(java.lang.Object, int)
	 */
	@Override
    public BesTVResult updateOperToken(Object params, int flags) {
		LogUtils.debug(TAG, "enter updateOperToken(" + params + ", " + flags
				+ ")");
		BesTVResult besTVResult = new BesTVResult();
		AuthenUpdateOperTokenParam param = (AuthenUpdateOperTokenParam) params;
		List<BasicNameValuePair> ltParams = new ArrayList<BasicNameValuePair>();
		if (param == null) {
			besTVResult.setParamErrReturn();
			LogUtils.debug(TAG, "leave updateOperToken : return " + besTVResult
					+ ", invalid param");
			return besTVResult;
		}
		try {
			String url = StringUtils.safeString(param.url);
			// The operator user ID and the expiring token come from the operator-specific param
			// fields, not the plain userID.
			String userID = StringUtils.safeString(param.operUserID);
			String oldUserToken = StringUtils.safeString(param.oldOperToken);
			// ReturnURL is sent empty and Action is fixed, so every call reports an expired user
			// token.
			String returnURL = "";
			String action = "UserTokenExpired";
			ltParams.add(new BasicNameValuePair("UserID", userID));
			ltParams.add(new BasicNameValuePair("OldUserToken", oldUserToken));
			ltParams.add(new BasicNameValuePair("ReturnURL", returnURL));
			ltParams.add(new BasicNameValuePair("Action", action));
			Map<String, String> maps = ParamConverter.INSTANCE.paramList2Map(ltParams);
			// Unlike bindAccount and updateErrCodeMapping, the reply is unwrapped to a
			// BesTVHttpResult and converted into a new AuthenUpdateOperTokenRet.
			BesTVHttpResult HttpResult = (BesTVHttpResult) OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(url), maps).getObj();
			besTVResult.convert(HttpResult, new AuthenUpdateOperTokenRet());
		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn(e);
		}

		LogUtils.debug(TAG, "leave updateOperToken : return " + besTVResult);
		return besTVResult;
	}

	/**
	 * Returns the list it received, untouched. login calls it just before sending, after all
	 * standard fields are in place.
	 */
	@HYAppendParamAnnotation
	public List<BasicNameValuePair> appendLoginParam(
			List<BasicNameValuePair> parameters) {
		return parameters;
	}

	/**
	 * Same pass-through hook for open, called after every standard open field has been added.
	 */
	@HYAppendParamAnnotation
	public List<BasicNameValuePair> appendOpenParam(
			List<BasicNameValuePair> parameters) {
		return parameters;
	}
}
