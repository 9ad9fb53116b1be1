/*
 * Runs the terminal's account operations (login, open, operator login, operator-token refresh,
 * error-code mapping download, password change and account binding), each as a before/do/after
 * hook chain called from one public entry method. Request objects are built from AuthConfig,
 * AuthenOttContext and DataCache, then sent through the BesTVAuthen or OperAuthen singleton. The
 * retrying do-steps walk indexed server addresses and skip any address already recorded in the
 * shared mFailList. The after-steps copy successful replies into the DataCache terminal records
 * and AuthConfig, and report selected failure codes to the stats service. Many hooks only return
 * their input or a fixed default, leaving room for subclasses to override them.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.text.TextUtils;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.OperTerminal;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.pojo.AuthenLoginParam;
import com.lanvezo.ott.manager.authen.pojo.AuthenLoginRet;
import com.lanvezo.ott.manager.authen.pojo.AuthenOpenParam;
import com.lanvezo.ott.manager.authen.pojo.AuthenOpenRet;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.utils.ErrorEvnoRioExtUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;
import app.weltenix.ErrorMappingProxy;
import app.provider.ServiceLocator;
import app.qos.log.ErrorEvnoRio;
import authen.ott.AuthenOttContext;

import app.auth4.AuthenService;
import app.auth4.AuthenServiceLite;
import app.auth4.LoginService;

import java.util.ArrayList;

public class AuthenServiceImpl implements AuthenService {

    /**
     * Same values as the module-type literal passed to uploadErrLog: 1 from afterLogin and
     * afterOperLogin, 0 from afterOpen.
     */
    public static final int ERR_TYPE_LOGIN = 1;
    public static final int ERR_TYPE_OPEN = 0;

    private static final String TAG = "AuthenServiceImpl";

    /**
     * Appended to the terminal's AAA server address in buildChangeUserPwdParam to form the
     * password-change request URL.
     */
    final public String CHANGE_USER_PWD_SERVICE = "/OttService/ModUserPwd";

    /**
     * 更新指定operator用户token
     */
    final public String UPDATE_BMS_TOKEN_SERVICE = "/OttService/UpdateBmsUserToken";

    /**
     * 更新错误码映射文件
     */
	final public String UPDATE_ERR_CODE_MAPPING_SERVICE = "/OttService/GetErrorCodeMapping";

    /**
     * Holds the base URLs that have already failed during one retry loop, so a later attempt that
     * resolves to the same server is skipped instead of sent again.
     */
    public class FailList extends ArrayList<String> {

        /// 判断url是不是已经在失败列表中
        public boolean in(String url) {
            for (String i : this) {
                if (i != null) {
                    if (i.equalsIgnoreCase(url)) {
                        LogUtils.debug("find the same url in failed list, url = " + url);
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * One list is shared by doLogin, doOpen, doUpdateOperToken, doChangeUserPwd and doOperLogin;
     * each clears it before and after its loop, so failures never carry from one operation to the
     * next.
     */
    public FailList mFailList;

    /**
     * Transport for login, open, token refresh, password change, error-code mapping and binding;
     * doOperLogin alone uses mOperAuthen.
     */
    public AuthenServiceLite mBesTVAuthen;

	public final String OPERATOR_LOGIN_SERVICE = "";

	public LoginService mOperAuthen;

    public AuthConfig mAuthConfig;
    public AuthenOttContext mOC;
    public DataCache mDC;

    /**
     * Caches the config, context and data-cache singletons once; only the empty-address fallback
     * in doLogin and doOpen fetches AuthConfig from ConfigManager again.
     */
    public AuthenServiceImpl() {
        mAuthConfig = ConfigManager.getInstance().getAuthConfig();
        mOC = AuthenOttContext.getInstance();
        mDC = DataCache.getInstance();
        mFailList = new FailList();
        mBesTVAuthen = BesTVAuthen.getInstance();
		mOperAuthen = OperAuthen.getInstance();
    }

    ///
    /// functions from AuthenService
    ///
    /**
     * 登录接口
     */
    @Override
    public BesTVResult login(Object i, int timeout) {
        // beforeLogin may replace the request, and afterLogin runs on failure too, so failed
        // logins still reach uploadErrLog.
        LogUtils.debug(TAG, "enter login");
        i = beforeLogin(i);
        BesTVResult r = doLogin(i, timeout);
        afterLogin(r, i);
        LogUtils.debug(TAG, "leave login");
        return r;
    }

    ///
    /// functions for login interface
    ///
    public Object beforeLogin(Object req) {
        return req;
    }

    /**
     * Tries up to five server addresses in order and returns the first result whose return code is
     * 0, or else the last result actually received.
     */
    public BesTVResult doLogin(Object request, int connTimeout) {

        LogUtils.debug(TAG, "call doLogin");

        // Starting from a can't-connect result means that if every attempt is skipped (empty or
        // already failed URL) the caller still gets a failure, not an empty result.
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        mFailList.clear();
        int attemptIndex = 0;
        // attemptIndex runs 1..5 and is passed to buildLoginParam, which reads address index
        // attemptIndex - 1, so slots 0..4 of the OSS login list are tried.
        do {
            attemptIndex++;

            // prepare parameter
            AuthenLoginParam loginParam
                    = (AuthenLoginParam) buildLoginParam(attemptIndex, request);

            LogUtils.debug(TAG, "doLogin() loginParam.loginURL[" + loginParam.loginURL + "]");
            LogUtils.debug(TAG, "doLogin() loginParam.loginBase[" + loginParam.loginBase + "]");

            // 优先使用loginBase，否则从loginURL中提取BaseURL
            String baseUrl = TextUtils.isEmpty(loginParam.loginBase)
                    ? AuthConfig.extractBaseUrl(loginParam.loginURL, "OttService/Login")
                    : loginParam.loginBase;

            // When both the per-index base and the base extracted from loginURL are empty, falls
            // back to the base extracted from OSS server 0, so several attempts can land on the
            // same URL.
            if(TextUtils.isEmpty(baseUrl)){
                String oss = StringUtils.safeString(
                        ConfigManager.getInstance().getAuthConfig().getOssSvr(0));
                baseUrl = AuthConfig.extractBaseUrl(oss, "OttService/Login");
            }

            LogUtils.debug(TAG, "url [" + baseUrl + "] " + mBesTVAuthen.toString());

            String url = baseUrl;

            // An empty URL still uses up one of the five attempts without sending anything.
            if (url.length() > 0) {
                // Example: slots 0 and 2 resolve to the same base; slot 0 fails and is recorded,
                // so attempt 3 sends nothing and the loop goes on to attempt 4.
                if (false == mFailList.in(url)) {
                    result = mBesTVAuthen.login(loginParam, connTimeout);
                    // Return code 0 is treated as success; the loop stops at once and that result
                    // is returned.
                    if (0 == result.getRetCode()) {
                        break;
                    }
                    LogUtils.debug(TAG, "login failed, try again");
                    mFailList.add(url);
                }
            } else {
                // Only runs when the URL is empty; the result keeps its can't-connect state if no
                // request has replaced it yet.
                if (-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while (attemptIndex < 5);

        // Cleared again so the next operation's loop starts with an empty list.
        mFailList.clear();
        return result;

    }

    /**
     * Reports any failure code first, then, on success only, copies every address and user field
     * from the reply into the cached Terminal.
     */
    public void afterLogin(BesTVResult result, Object request) {
        LogUtils.debug(TAG, "call afterLogin");

        int ret = result.getRetCode();
        /// 处理错误日志上传
        uploadErrLog(1/*login*/, ret, result.getTraceId(), result.getRequestUrl());

        // Fetched before the success check but only written to when ret is 0.
        Terminal terminal = mDC.getTerminal();
        if (0 == ret) {
            // On success the result object is expected to be an AuthenLoginRet; another type would
            // throw ClassCastException here.
            AuthenLoginRet loginRet = (AuthenLoginRet) result.getResultObj();
            terminal.setUserID(loginRet.getUserID());
            terminal.setDeviceGroup(loginRet.getDeviceGroup());
            terminal.setUserGroup(loginRet.getUserGroup());
            terminal.setUserToken(loginRet.getUserToken());
            terminal.setAAASrvAddress(loginRet.getAAASrvAddress());
            terminal.setAAASrvAddress2(loginRet.getAAASrvAddress2());
            terminal.setAAAConfigAddress(loginRet.getConfigCenterSrvAddress());
            terminal.setEpgSrvAddress(loginRet.getEpgSrvAddress());
            terminal.setEpgSrvAddress2(loginRet.getEpgSrvAddress2());
            terminal.setPlaySrvAddress(loginRet.getPlaySrvAddress());
            terminal.setPlaySrvAddress2(loginRet.getPlaySrvAddress2());
            terminal.setUpgradeSrvAddress(loginRet.getUpgradeSrvAddress());
            terminal.setUpgradeSrvAddress2(loginRet.getUpgradeSrvAddress2());
            terminal.setIMGSrvAddress(loginRet.getIMGSrvAddress());
            terminal.setServiceAddress(loginRet.getServiceAddress());
            terminal.setDRMSrvAddress(loginRet.getDRMSrvAddress());
            terminal.setDRMSrvAddress2(loginRet.getDRMSrvAddress2());
            terminal.setDTAlogAdress(loginRet.getDTAlogAdress());
            terminal.setDTAlogAdress2(loginRet.getDTAlogAdress2());
            terminal.setForcedUpgrade(loginRet.getForcedUpgrade());
            terminal.setUserGroup2(loginRet.getUserGroup2());
            terminal.setLogAddress(loginRet.getLOGAddress());
            terminal.setLogAddress2(loginRet.getLOGAddress2());
            terminal.setSmallThirdAddress(loginRet.getSmallThirdAddress());
            terminal.setSmallThirdAddress2(loginRet.getSmallThirdAddress2());
            terminal.setAAASrvAddress3(loginRet.getAAASrvAddress3());
            terminal.setIMGSrvAddress2(loginRet.getIMGSrvAddress2());
            terminal.setOperAAASrvAddress(loginRet.getOperatorAddress());
            terminal.setOperAAASrvAddress2(loginRet.getOperatorAddress2());
            terminal.setOperAAASrvAddress3(loginRet.getOperatorAddress3());
            terminal.setModuleAddress(loginRet.getModuleAddress());
            terminal.setModuleAddress2(loginRet.getModuleAddress2());
            terminal.setMsgSrvAddress(loginRet.getMsgSrvAddress());
            terminal.setMsgSrvAddress2(loginRet.getMsgSrvAddress2());
            terminal.setBindStatus(loginRet.getBindStatus());
            terminal.setBindTimeout(loginRet.getBindTimeout());
            terminal.setPayAgentAddress(loginRet.getPayAgentAddress());
            terminal.setPayAgentAddress2(loginRet.getPayAgentAddress2());
            terminal.setMarketAddress(loginRet.getMarketAddress());
            terminal.setMarketAddress2(loginRet.getMarketAddress2());
            terminal.setDefaultLauncherAction(loginRet.getDefaultLauncherAction());
            terminal.setDefaultLauncherParam(loginRet.getDefaultLauncherParam());
            terminal.setUserCenterSrvAddr(loginRet.getUserCenterSrvAddress());
            terminal.setSearchSrvAddress(loginRet.getSearchSrvAddress());
            terminal.setSearchSrvAddress2(loginRet.getSearchSrvAddress2());

            // Reads the terminal fields set just above, so it must stay after those setters; the
            // last argument is false here and true in afterOpen.
            mAuthConfig.setOssLoginBaseAddress(
                    StringUtils.safeString(terminal.getAAASrvAddress()),
                    StringUtils.safeString(terminal.getAAASrvAddress2()),
                    StringUtils.safeString(terminal.getAAASrvAddress3()),
                    false);
            // Disabled by default; a subclass returning true also persists the operator login
            // addresses from this reply.
            if(isSaveOperLoginAddressWhenLogin()){
                mAuthConfig.setOperLoginAddress(
                        "" + StringUtils.safeString(terminal.getOperAAASrvAddress()),
                        "" + StringUtils.safeString(terminal.getOperAAASrvAddress2()),
                        "" + StringUtils.safeString(terminal.getOperAAASrvAddress3()),
                        false);
            }


            terminal.setExtendInfo(loginRet.getExtendInfo());
            terminal.setCellphone(loginRet.getCellphone());
            terminal.setDeviceInfo(loginRet.getDeviceInfo());
            // The member object is kept as a JSON string produced by JsonUtils.
            terminal.setMemberContent(JsonUtils.ObjToJson(loginRet.getMember()));

			// Persists the returned user ID only when it differs from the stored one; any
			// exception is printed and swallowed so the time fields and the login flag below are
			// still set.
			try{
				String oldUserId = StringUtils.safeString(mAuthConfig.getUserID());
				String newUserId = StringUtils.safeString(loginRet.getUserID());

                if(!newUserId.equals(oldUserId)){
					mAuthConfig.setUserID(newUserId);
					LogUtils.debug(TAG, "update user id after login : old is " + oldUserId + ", new is " + newUserId);
				}
			} catch (Throwable t){
                t.printStackTrace();
            }


            terminal.setCurrentTime(loginRet.getCurrentTime());
            terminal.setElapsedTime(loginRet.getElapsedTime());

            // The logged-in flag is set before the profile notification, so listeners triggered by
            // initUserProfile see the terminal already marked as logged in.
            mDC.setLogined(true);
            notifyUserProfileChanged();
        }
    }

    /**
     * ossIndex is 1-based (the retry counter); both loginBase and loginURL are read from slot
     * ossIndex - 1 of the same address list.
     */
    public Object buildLoginParam(int ossIndex, Object request) {
        AuthenLoginParam loginParam = new AuthenLoginParam();
        loginParam.userID = StringUtils.safeString(mAuthConfig.getUserID());
        loginParam.tvID = mOC.getTvId();
        loginParam.tvProfile = mOC.getTvProfile();

        loginParam.loginBase = StringUtils.safeString(mAuthConfig.getOssLoginBaseUrl(ossIndex - 1));
        loginParam.loginURL = StringUtils.safeString(mAuthConfig.getOssLoginUrl(ossIndex - 1));
        loginParam.mac = mOC.getMacBase64();
        loginParam.productModel = mOC.getProductModel();
        // IP address and business field are always sent as null for login, whereas buildOpenParam
        // fills the IP from the context.
        loginParam.ipAddress = null;
        loginParam.bizField = null;

        // Account, password, token and the other fields below come from overridable getters, each
        // wrapped in StringUtils.safeString.
        loginParam.userAccount = StringUtils.safeString(getUserAccount());
        loginParam.userPassword = StringUtils.safeString(getUserAccountPassword());
        loginParam.permentKey = mDC.getPermentKey();
        // By default this is the operator terminal's current user token; the false flag is ignored
        // by the base getBmsUserToken.
        loginParam.bmsUserToken = StringUtils.safeString(getBmsUserToken(false));
        loginParam.osProfile = mOC.getOsProfile();
        loginParam.extendParam = StringUtils.safeString(getExtendParam());
        loginParam.bmsAuthAddr = StringUtils.safeString(getBmsAuthAddress());
        loginParam.bmsUserGroup = StringUtils.safeString(getBmsUserGroup());
        loginParam.cpCode = StringUtils.safeString(getCpCode());
        loginParam.province = StringUtils.safeString(getProvince());
        loginParam.city = StringUtils.safeString(getCity());
        loginParam.accountIdentity = StringUtils.safeString(getAccountIdentity());
        loginParam.stbID = StringUtils.safeString(mOC.getStbId());

        return loginParam;
    }

	 /**
     * 开户接口
     */
    @Override
    public BesTVResult open(Object i, int timeout) {
        // afterOpen casts the request to OpenParam, so an overriding beforeOpen must return an
        // OpenParam or null.
        i = beforeOpen(i);
        BesTVResult r = doOpen(i, timeout);
        afterOpen(r, (OpenParam) i);
        return r;
    }

    public Object beforeOpen(Object req) {
        return req;
    }

    /**
     * Same retry scheme as doLogin, but with three attempts, open addresses and the
     * "OttService/Open" path for base extraction.
     */
    public BesTVResult doOpen(Object request, int connTimeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        mFailList.clear();
        int attemptIndex = 0;
        // attemptIndex 1..3 maps to open-address slots 0..2 through buildOpenParam.
        do {
            attemptIndex++;

            // prepare parameter
            AuthenOpenParam openParam
                    = (AuthenOpenParam) buildOpenParam(attemptIndex, request);

            LogUtils.debug(TAG, "doOpen() openParam.baseURL[" + openParam.baseURL + "]");
            LogUtils.debug(TAG, "doOpen() openParam.openURL[" + openParam.openURL + "]");

            String baseUrl = TextUtils.isEmpty(openParam.baseURL)
                    ? AuthConfig.extractBaseUrl(openParam.openURL, "OttService/Open")
                    : openParam.baseURL;

            LogUtils.debug(TAG, "url["+baseUrl+"]");

            // 某些情况下可能没有拿到动态地址信息 做一次补充处理
            if(TextUtils.isEmpty(baseUrl)){
                // Uses OSS server 0 when neither the open base URL nor the base extracted from the
                // open URL yields an address.
                String oss = StringUtils.safeString(
                        ConfigManager.getInstance().getAuthConfig().getOssSvr(0));
                baseUrl = AuthConfig.extractBaseUrl(oss, "OttService/Open");
            }

            String url = baseUrl;

            if (url.length() > 0) {
                if (false == mFailList.in(url)) {
                    // A success returned here ends the loop; a failure records the URL so a later
                    // slot with the same base is skipped.
                    result = mBesTVAuthen.open(openParam, connTimeout);
                    if (0 == result.getRetCode()) {
                        break;
                    }
                    LogUtils.debug(TAG, "open failed, try again");
                    mFailList.add(url);
                }
            } else {
                if (-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while (attemptIndex < 3);

        mFailList.clear();
        return result;

    }

    /**
     * 开户成功后更新基本认证信息，比如userID等
     */
    public void afterOpen(BesTVResult result, OpenParam request) {
        // Reports failures under the open module type, then, on success, stores the new user ID
        // and server addresses.
        int ret = result.getRetCode();
        /// 处理错误日志上传
        uploadErrLog(0/*open*/, ret, result.getTraceId(), result.getRequestUrl());


        if (0 == ret) {
            // On success the result object is expected to be an AuthenOpenRet.
            AuthenOpenRet openRet = (AuthenOpenRet) result.getResultObj();
            LogUtils.debug(TAG, "getAAABaseUrl afterOpen : " + openRet.getUserID()
                    + ", " + openRet.getAAASrvAddress());
            String userId = StringUtils.safeString(openRet.getUserID());

            mDC.getTerminal().setUserID(userId);
            // The addresses returned by open seed both the open base list and the login base list,
            // so a following login uses the servers chosen at open time.
            mAuthConfig.setOssOpenBaseAddress(openRet.getAAASrvAddress(), openRet.getAAASrvAddress2());
            mAuthConfig.setOssLoginBaseAddress(
                    StringUtils.safeString(openRet.getAAASrvAddress()),
                    StringUtils.safeString(openRet.getAAASrvAddress2()),
                    StringUtils.safeString(openRet.getAAASrvAddress3()),
                    true);
            // Disabled by default; a subclass returning true stores the operator login addresses
            // from the open reply.
            if(isSaveOperLoginAddressWhenOpen()){
                mAuthConfig.setOperLoginAddress(
                        "" + StringUtils.safeString(openRet.getOperatorAddress()),
                        "" + StringUtils.safeString(openRet.getOperatorAddress2()),
                        "" + StringUtils.safeString(openRet.getOperatorAddress3()),
                        true);
            }
            // Saved unconditionally on success, unlike afterLogin, which saves only a changed ID.
            mAuthConfig.setUserID(userId);
            LogUtils.debug(TAG, "setUserAccount,userAccount:" + (request != null ? request.getUserAccount() : ""));
            // The account and password are persisted only when the request carries an account
            // accepted by StringUtils.isNotNull; otherwise the stored credentials stay untouched.
            if(request != null && StringUtils.isNotNull(request.getUserAccount())){
                mAuthConfig.setUserAccount(StringUtils.safeString(request.getUserAccount()),
                        StringUtils.safeString(request.getUserPassword()));
            }

            // Marks the terminal as opened only after all config updates above have been written.
            mDC.setOpened(true);
        }
    }

    ///
    /// functions for 'open' interface
    ///

    public Object buildOpenParam(int ossIndex, Object request) {
        // request may be null; then all user fields come from the defaults below.
        OpenParam oparam = (OpenParam) request;
        AuthenOpenParam openParam = new AuthenOpenParam();

        openParam.tvID = mOC.getTvId();
        openParam.tvProfile = mOC.getTvProfile();
        openParam.baseURL = StringUtils.safeString(mAuthConfig.getOssOpenBaseUrl(ossIndex - 1));
        openParam.openURL = StringUtils.safeString(mAuthConfig.getOssOpenUrl(ossIndex - 1));
        openParam.mac = mOC.getMacBase64();
        openParam.productModel = mOC.getProductModel();
        openParam.ipAddress = mOC.getBipAddress();
        openParam.bizField = null;
        // Caller-supplied user details are copied first so the empty checks below fall back only
        // where the caller gave nothing.
        if (null != oparam) {
            openParam.userName = oparam.getName();
            openParam.userMobileNum = oparam.getMobileNumber();
            openParam.userCountry = oparam.getCountry();
            openParam.userProvince = oparam.getProvince();
            openParam.userCity = oparam.getCity();
            openParam.userAddress = oparam.getAddress();

            openParam.userAccount = oparam.getUserAccount();
            openParam.userPassword = oparam.getUserPassword();
        }

        // 如果用户名指定为空，那么取成默认值
        if (StringUtils.isNull(openParam.userAccount)) {
            // Account and password fall back together, so a caller password given without an
            // account is replaced by the stored password.
            openParam.userAccount = StringUtils.safeString(getUserAccount());
            openParam.userPassword = StringUtils.safeString(getUserAccountPassword());
        }

        openParam.bmsUserToken = StringUtils.safeString(getBmsUserToken(false));
        openParam.osProfile = mOC.getOsProfile();
        openParam.extendParam = StringUtils.safeString(getExtendParam());
        openParam.bmsUserGroup = StringUtils.safeString(getBmsUserGroup());
        openParam.cpCode = StringUtils.safeString(getCpCode());
        // Province and city use the overridable getters only when the caller left them empty; both
        // getters return "" by default.
        if (StringUtils.isNull(openParam.userProvince)) {
            openParam.userProvince = StringUtils.safeString(getProvince());
        }

        if (StringUtils.isNull(openParam.userCity)) {
            openParam.userCity = StringUtils.safeString(getCity());
        }

        openParam.stbID = StringUtils.safeString(mOC.getStbId());
        openParam.accountIdentity = StringUtils.safeString(getAccountIdentity());

        return openParam;
    }


    //======================更新指定operuser的token===========add begin==========

    /**
     * 更新业务上的operUserID的token
     */
    @Override
    public BesTVResult updateOperToken(Object i, int timeout) {
        // With the default isDoUpgradeOperToken returning false, no request is made and a success
        // result is returned directly.
        LogUtils.debug(TAG, "enter updateOperToken");

        BesTVResult r;

        if(isDoUpgradeOperToken()){
            i = beforeUpdateOperToken(i);
            r = doUpdateOperToken(i, timeout);
            afterUpdateOperToken(r, i);
        } else {
            r = new BesTVResult();
            r.setSuccessReturn();
        }

        return r;
    }

    public Object beforeUpdateOperToken(Object req) {
        return req;
    }

    /**
     * The URL built for every attempt is the same, since buildUpdateOperTokenParam ignores
     * ossIndex; after a first failure it is in mFailList, so attempts 2 and 3 send nothing and at
     * most one request goes out.
     */
    public BesTVResult doUpdateOperToken(Object request, int connTimeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        mFailList.clear();
        int attemptIndex = 0;
        do {
            attemptIndex++;

            // prepare parameter
            AuthenUpdateOperTokenParam param
                    = (AuthenUpdateOperTokenParam) buildUpdateOperTokenParam(attemptIndex, request);

            String url = param.url;

            // An empty URL (no AAA address cached yet) means no request is sent and the
            // can't-connect result is returned.
            if (url.length() > 0) {
                if (false == mFailList.in(url)) {
                    result = mBesTVAuthen.updateOperToken(param, connTimeout);
                    if (0 == result.getRetCode()) {
                        break;
                    }
                    LogUtils.debug(TAG, "update  failed, try again");
                    mFailList.add(url);
                }
            } else {
                if (-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while (attemptIndex < 3);

        mFailList.clear();

        return result;
    }

    public void afterUpdateOperToken(BesTVResult result, Object request) {
        // On success the reply must be an AuthenUpdateOperTokenRet; the token is applied through
        // updateTerminalOperInfo.
        if (result.isSuccessed()) {
            updateTerminalOperInfo((AuthenUpdateOperTokenRet) result.getResultObj());
        }
    }

    public Object buildUpdateOperTokenParam(int ossIndex, Object request) {
        AuthenUpdateOperTokenParam param = new AuthenUpdateOperTokenParam();

        // The operator user ID sent is the stored account name, and the old token is the operator
        // terminal's current token.
        param.operUserID = StringUtils.safeString(mAuthConfig.getUserAccount());
        param.oldOperToken = StringUtils.safeString(mDC.getOperTerminal().getUserToken());
        // The empty check keeps the URL empty instead of just the service path, which makes
        // doUpdateOperToken skip the request.
        param.url = TextUtils.isEmpty(mDC.getTerminal().getAAASrvAddress()) ? ""
                : StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() + UPDATE_BMS_TOKEN_SERVICE);

        return param;
    }


    /**
     * Wraps a token into a success result with only the new token set on the reply object.
     */
    public BesTVResult getOperTokenResult(String newToken) {
        BesTVResult result = new BesTVResult();

        AuthenUpdateOperTokenRet ret = new AuthenUpdateOperTokenRet();
        ret.setNewUserToken(newToken);
        result.setResultObj(ret);
        result.setSuccessReturn();

        return result;
    }

    /**
     * 比较上一次operToken，用于更新，否则不需要更新
     */
    public void updateTerminalOperInfo(AuthenUpdateOperTokenRet ret) {
        // Writes the operator terminal only when the reply has a new token and something differs,
        // then notifies listeners and persists the data cache.
        try{
			LogUtils.debug(TAG, "call updateTerminalOperInfo");

			String newUserToken = ret.getNewUserToken();
			long newExpireTime = ret.getTokenExpiredTime();
			String authInfo = ret.getAuthInfo();

			if (StringUtils.isNotNull(newUserToken)) {
				OperTerminal operTerminal = mDC.getOperTerminal();

                LogUtils.debug(TAG, "new oper token received");

				// Example: same token but a different expiry time is enough to update; the
				// subclass force flag updates even when all three values match.
				if (!stringEqual(newUserToken, operTerminal.getUserToken())
						|| newExpireTime != operTerminal.getUserTokenExpireTime()
						|| !stringEqual(authInfo,operTerminal.getOperAuthInfo())
						|| isNotifyUpdateOperTokenForce()) {

					operTerminal.setUserToken(newUserToken);
					operTerminal.setUserTokenExpireTime(ret.getTokenExpiredTime());
					operTerminal.setOperAuthInfo(ret.getAuthInfo());

					// Notify happens before saveToLocal, so listeners see the new token even if
					// saving later throws, which the catch below swallows.
					notifyUserProfileChanged();
					mDC.saveToLocal();
				}

			}
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
    //======================更新指定operuser的token===========add end==========

    //======================更新错误代号对应关系表===========add begin==========

    /**
     * 执行更新错误代号映射关系表操作,更新错误码对应关系表到本地文本
     */
    @Override
    public BesTVResult updateErrCodeMapping(Object i, int timeout) {
        // Returns null if an exception escapes any step before doUpdateErrCodeMapping returns, so
        // callers must accept a null result.
        BesTVResult r = null;
        try {
            i = beforeUpdateErrCodeMapping(i);
            r = doUpdateErrCodeMapping(i, timeout);
            afterUpdateErrCodeMapping(r, i);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return r;
    }

    public Object beforeUpdateErrCodeMapping(Object req) {
        return req;
    }

    /**
     * A single attempt with no address list or fail list; any exception leaves the can't-connect
     * result.
     */
    public BesTVResult doUpdateErrCodeMapping(Object request, int connTimeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        try {
            // prepare parameter
            AuthenBaseParam param = (AuthenBaseParam) buildUpdateWelteNixParam(request);

            result = mBesTVAuthen.updateErrCodeMapping(param, connTimeout);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    public void afterUpdateErrCodeMapping(BesTVResult result, Object request) {
        // On success the HTTP result object is cast to String and written as the mapping file; a
        // non-string body would throw here.
        if (result.isSuccessed()) {
            /// write mapping file
            ErrorMappingProxy.getInstance().writeWelteNixFile((String) result.getHttpResult().getObj());
        }
    }

    /**
     * Unlike the token and password builders, the service path is appended without checking the
     * AAA address for emptiness.
     */
    public Object buildUpdateWelteNixParam(Object request) {
        AuthenBaseParam param = buildBaseParam();
        param.url = StringUtils.safeString(
                mDC.getTerminal().getAAASrvAddress() + UPDATE_ERR_CODE_MAPPING_SERVICE);

        return param;
    }
    //======================更新错误代号对应关系表===========stop end==========

    public AuthenBaseParam buildBaseParam() {

        // Common fields shared by the error-code mapping and bind requests; the user ID comes from
        // the cached terminal, not from AuthConfig.
        AuthenBaseParam b = new AuthenBaseParam();
        b.userID = mDC.getTerminal().getUserID();

        b.tvID = mOC.getTvId();
        b.tvProfile = mOC.getTvProfile();
        b.mac = mOC.getMacBase64();

        b.userAccount = StringUtils.safeString(getUserAccount());
        b.bmsUserToken = StringUtils.safeString(getBmsUserToken(false));
        b.sn = StringUtils.safeString(getSN());

        return b;
    }

    ///
    /// functions for chan user's password
    ///

    /**
     * 修改用户密码
     */
    @Override
    public BesTVResult changeUserPwd(Object i, int timeout) {
        // The request must be a non-null ChangePwdParam: beforeChangeUserPwd and
        // afterChangeUserPwd cast it and call its methods.
        i = beforeChangeUserPwd(i);
        BesTVResult r = doChangeUserPwd(i, timeout);
        afterChangeUserPwd(r, (ChangePwdParam) i);
        return r;
    }

    /**
     * Fills a missing account or old password from the stored config, changing the caller's object
     * in place.
     */
    public Object beforeChangeUserPwd(Object req) {
        // 检查UserAccount和旧密码，为空时使用本地配置
        ChangePwdParam p = (ChangePwdParam) req;
        if (StringUtils.isNull(p.getUserAccount())) {
            p.setUserAccount(mAuthConfig.getUserAccount());
        }

        if (StringUtils.isNull(p.getOldUserPassword())) {
            p.setOldUserPassword(mAuthConfig.getUserPwd());
        }

        return p;
    }

    /**
     * As with the token refresh, the URL is the same on every attempt, so a first failure makes
     * attempts 2 and 3 skip sending.
     */
    public BesTVResult doChangeUserPwd(Object request, int connTimeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        mFailList.clear();
        int attemptIndex = 0;
        do {
            attemptIndex++;

            // prepare parameter
            AuthenChangePwdParam param
                    = (AuthenChangePwdParam) buildChangeUserPwdParam(attemptIndex, request);

            String url = param.url;

            if (url.length() > 0) {
                if (false == mFailList.in(url)) {
                    result = mBesTVAuthen.changeUserPwd(param, connTimeout);
                    if (0 == result.getRetCode()) {
                        break;
                    }
                    LogUtils.debug(TAG, "change user password failed, try again");
                    mFailList.add(url);
                }
            } else {
                if (-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while (attemptIndex < 3);

        mFailList.clear();

        return result;
    }

    public void afterChangeUserPwd(BesTVResult result, ChangePwdParam request) {
        // The new password is stored locally only after the server accepts the change, so a failed
        // change keeps the old stored password.
        if (0 == result.getRetCode()) {
            mAuthConfig.changeUserPwd(StringUtils.safeString(request.getUserPassword()));
        }
    }

    public Object buildChangeUserPwdParam(int ossIndex, Object request) {
        ChangePwdParam p = (ChangePwdParam) request;
        AuthenChangePwdParam param = new AuthenChangePwdParam();

        param.userID = mDC.getTerminal().getUserID();
        param.tvID = mOC.getTvId();
        param.tvProfile = mOC.getTvProfile();
        // Empty when no AAA address is cached, which makes doChangeUserPwd send nothing.
        param.url = TextUtils.isEmpty(mDC.getTerminal().getAAASrvAddress()) ? ""
                : StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() + CHANGE_USER_PWD_SERVICE);
        param.userAccount = p.getUserAccount();
        param.userPassword = p.getUserPassword();
        param.oldUserPassword = p.getOldUserPassword();
        LogUtils.debug(TAG, "change user pwd url is " + param.url);
        return param;
    }

    @Override
    public BesTVResult operOpen(Object i, int timeout) {
        // By default doOperOpen reports success without any request and afterOperOpen does
        // nothing.
        i = beforeOperOpen(i);
        BesTVResult r = doOperOpen(i, timeout);
        afterOperOpen(r, i);
        LogUtils.debug(TAG, "operOpen return " + r.getResultCode());
        return r;
    }

    public Object beforeOperOpen(Object req) {
        return req;
    }

    public BesTVResult doOperOpen(Object request, int connTimeout) {
        BesTVResult result = new BesTVResult();
        result.setSuccessReturn();

        return result;
    }

    public void afterOperOpen(BesTVResult result, Object request) { 
    }

    @Override
    public BesTVResult operLogin(Object i, int timeout) {
        i = beforeOperLogin(i);
        BesTVResult r = doOperLogin(i, timeout);
        afterOperLogin(r, i);
        return r;
    }

    public Object beforeOperLogin(Object req) {
        return req;
    }

    /**
     * Up to five attempts over the operator login address slots 0..4, sent through mOperAuthen
     * rather than mBesTVAuthen.
     */
    public BesTVResult doOperLogin(Object request, int connTimeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        mFailList.clear();
        int attemptIndex = 0;
        do {
            attemptIndex++;

            // prepare parameter
            OperAuthenLoginParam operLoginParam = (OperAuthenLoginParam)
                    buildOperLoginParam(attemptIndex, request);

            String url = operLoginParam.url;

            if (url.length() > 0) {
                if (false == mFailList.in(url)) {
                    result = mOperAuthen.login(operLoginParam, connTimeout);
                    if (0 == result.getRetCode()) {
                        break;
                    }
                    LogUtils.debug(TAG, "operator login failed, try again");
                    mFailList.add(url);
                }
            } else {
                if (-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while (attemptIndex < 5);

        mFailList.clear();

        return result;
    }

    public void afterOperLogin(BesTVResult result, Object request) { 
		// Uses module type 1, so operator login failures are reported with the same codes as
		// terminal login.
		int ret = result.getRetCode();
		/// 处理错误日志上传
		uploadErrLog(1/*login*/, ret, result.getTraceId(), result.getRequestUrl());

		if(0 == ret){
		    // Only the operator-logged-in flag changes on success; unlike afterLogin, no reply
		    // fields are copied.
		    mDC.setOperLogined(true);
        } else {
            LogUtils.debug(TAG, "operator login fail, result code is " + ret );
        }
    }

    public Object buildOperLoginParam(int ossIndex, Object request) {
        OperAuthenLoginParam operLoginParam = new OperAuthenLoginParam();

        operLoginParam.userAccount = StringUtils.safeString(getUserAccount());
        operLoginParam.userPassword = StringUtils.safeString(getUserAccountPassword());
        // The serial number comes from the context here, while getSN reads it from the global
        // config.
        operLoginParam.sn = StringUtils.safeString(mOC.getSn());
        operLoginParam.url = StringUtils.safeString(mAuthConfig.getOperLoginUrl(ossIndex - 1));

        return operLoginParam;
    }

    @Override
    public BesTVResult changeDevice(Object i, int timeout) {
        // By default doChangeDevice returns success without sending a request and
        // afterChangeDevice does nothing.
        i = beforeChangeDevice(i);
        BesTVResult r = doChangeDevice(i, timeout);
        afterChangeDevice(r, i);
        return r;
    }

    public Object beforeChangeDevice(Object req) {
        return req;
    }

    public BesTVResult doChangeDevice(Object request, int connTimeout) {
        BesTVResult result = new BesTVResult();
        result.setSuccessReturn();

        return result;
    }


    @Override
    public BesTVResult unBindAccount(Object param, int httpTimeOutS) {
        return null;
    }

    public void afterBindAccount(BesTVResult result, Object request) {

    }

    public Object beforeBindAccount(Object req) {
        return req;
    }
    /**
     * Single attempt using the base parameters; an exception leaves the can't-connect result.
     */
    public BesTVResult doBindAccount(Object request, int timeout){
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        try{
            // prepare parameter
            AuthenBaseParam param = (AuthenBaseParam) buildBindParam(request);
            result = mBesTVAuthen.bindAccount(param, timeout);
        }catch (Throwable t){
            t.printStackTrace();
        }

        return result;
    }

    /**
     * Appended to the cached AAA address by buildBindParam, with no empty check.
     */
    public final String BIND_ACCOUNT_SERVICE = "/OttService/BindUserAccount";

    public Object buildBindParam(Object request) {
        AuthenBaseParam param = buildBaseParam();
        param.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress()
                + BIND_ACCOUNT_SERVICE);

        return param;
    }

    @Override
    public BesTVResult bindAccount(Object i, int timeout) {
        i = beforeBindAccount(i);
        BesTVResult r = doBindAccount(i, timeout);
        afterBindAccount(r, i);
        return r;
    }

    /**
     * 通知用户信息更新
     */
    public void notifyUserProfileChanged() {
        // Asks AuthenProxy to rebuild the user profile from the cached terminal data; called after
        // login success and after an operator token change.
        LogUtils.debug(TAG, "notify user-profile changed");
        AuthenProxy.getInstance().initUserProfile();
    }

    public void afterChangeDevice(BesTVResult result, Object request) {

    }

    ///
    /// other functions
    ///

    public void uploadErrLog(int moudleType, int ret, String traceId, String url) {
        // Maps the return code and module type to a fixed report code; any other code, including
        // success 0, and any module type besides 0 and 1 report nothing. Example: ret -94 from
        // login sends "010101".
        switch (ret) {
            case -1:
            case -89:
            case -93:
            case -95:
                if (moudleType == 0) {//open
                    sendErrorEvnoRio("000100", 4, url, traceId);
                } else if (1 == moudleType) {//login
                    sendErrorEvnoRio("010100", 4, url, traceId);
                }
                break;
            case -94:
                if (moudleType == 0) {//open
                    sendErrorEvnoRio("000101", 4, url, traceId);
                } else if (1 == moudleType) {//login
                    sendErrorEvnoRio("010101", 4, url, traceId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every caller passes error type 4; the message is always empty and the URL and trace ID come
     * from the failed result.
     */
    private void sendErrorEvnoRio(String errorCode, int errorType, String url, String traceid) {
        ErrorEvnoRio log = ErrorEvnoRioExtUtils.createErrorEvnoRio();
        log.setErrorCode(errorCode);
        log.setErrorMsg("");
        log.setUrl(url);
        log.setErrorType(errorType);
        log.setTraceId(traceid);
        ServiceLocator.getInstance().getStatsService().reportErrorEvnoRio(log);
    }

    /**
     * 更新本地用户名和密码的部分由此函数完成
     */
    public void updateUserAccount(String userAccount, String userPassword) {
        // Both values are stored together and only when the account passes StringUtils.isNotNull;
        // a null password alone never clears the stored one.
        if (StringUtils.isNotNull(userAccount)) {
            mAuthConfig.setUserAccount(StringUtils.safeString(userAccount),
                    StringUtils.safeString(userPassword));
        }
    }

    /**
     * Read from the global config on each call; used by buildBaseParam.
     */
    public String getSN() {
        return ConfigManager.getInstance().getConfig().getSn();
    }

    public String getUserAccount() {
        return mAuthConfig.getUserAccount();
    }

    public String getUserAccountPassword() {
        return mAuthConfig.getUserPwd();
    }

    /// 是否强制通知operToken更新
    public boolean isNotifyUpdateOperTokenForce() {
        // Default false; when a subclass returns true, updateTerminalOperInfo rewrites and saves
        // the token even when nothing changed.
        return false;
    }

    /**
     * The isForce flag is ignored here; the value is the operator terminal's cached token.
     */
    public String getBmsUserToken(boolean isForce) {
        return mDC.getOperTerminal().getUserToken();
    }

    /**
     * The extend parameter sent with login and open is the operator auth info stored by
     * updateTerminalOperInfo.
     */
    public String getExtendParam() {
        return mDC.getOperTerminal().getOperAuthInfo();
    }

    // 以下函数默认返回空，子类可重写
    public String getBmsAuthAddress() {
        return "";
    }

    // 获取授权用户分组信息
    public String getBmsUserGroup() {
        return "";
    }

    public String getCpCode() {
        return "";
    }

    // 获取省份
    public String getProvince() {
        return "";
    }

    // 获取城市
    public String getCity() {
        return "";
    }

    // 获取账号标识
    public String getAccountIdentity() {
        return "";
    }

    public Object buildOperOpenParam(int ossIndex, Object request) {
        return null;
    }

    public Object buildChangeDeviceParam(int i, Object o) {
        return null;
    }

    /**
     * Gate for updateOperToken; while false the refresh never reaches the network.
     */
    public boolean isDoUpgradeOperToken() {
        return false;
    }

    public boolean isSaveOperLoginAddressWhenLogin() {
        return false;
    }

    public boolean isSaveOperLoginAddressWhenOpen() {
        return false;
    }

    /**
     * Compares after passing both values through StringUtils.safeString; any exception yields
     * false, which updateTerminalOperInfo treats as a change.
     */
    private boolean stringEqual(String str1, String str2) {
        boolean result = false;

        try{
            result = StringUtils.safeString(str1).equals(StringUtils.safeString(str2));
        } catch (Throwable t){
            t.printStackTrace();
        }

        return result;
    }
}
