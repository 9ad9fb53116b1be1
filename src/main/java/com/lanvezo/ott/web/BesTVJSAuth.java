/*
 * Lets JavaScript in an Android WebView request authentication, ordering and unsubscription, and
 * read configuration, user and device values, through @JavascriptInterface methods. The auth and
 * order overloads copy their arguments into a new AuthParam, or parse one from JSON, then call
 * authAsync or orderAsync. Those calls run AuthenProxy on an RxJava io thread and deliver the
 * outcome on the Android main thread to the JsAuthCallback given to the constructor. Every request
 * that gets started reaches the callback once, with an empty AuthResult on failure. Several
 * getters return empty objects or strings when a lookup throws, and onWebOrderResult is routed
 * through BesTVJSAuthAspectj using a join point built once in the static block.
 */
package com.lanvezo.ott.web;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.annotation.AnnoBesTVJsAuthOnWebOrderResult;
import com.lanvezo.ott.aspect.BesTVJSAuthAspectj;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.MetaConfig;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.ott.web.env.OttContext;

import app.config.ConfigManager;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BesTVJSAuth {

    private static final String TAG = "BesTVJSAuth";

    /**
     * Static description of onWebOrderResult's execution. It is built once in the static block and
     * passed to Factory.makeJP on every call of that method.
     */
    public static final JoinPoint.StaticPart onWebOrderResultJoinPoint;

    static {
        Factory factory = new Factory("BesTVJSAuth.java", BesTVJSAuth.class);
        // The strings describe onWebOrderResult by name, declaring class, parameter type and name,
        // and return type, so they must be kept in step with that method's declaration.
        onWebOrderResultJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onWebOrderResult", "com.lanvezo.ott.web.BesTVJSAuth", "int", "code", "", "void"), 403);
    }

    /**
     * Receives the outcome of the three async requests, always on the main thread because of
     * observeOn(mainThread). The AuthResult passed in is never null, since missing results are
     * replaced with a new AuthResult. The content string is the HTTP response text (possibly null)
     * on success and "" on error.
     */
    public interface JsAuthCallback {

        public void onAuthResult(AuthResult result, String othContent, AuthParam jsAutnParam);

        public void onOrderResult(AuthResult result, String otherContent);

        public void onUnsubscribeResult(AuthResult result, String otherContent);

    }

    /**
     * Both keys are compared case-insensitively in getExtendInfo, so "authinfo" matches too.
     */
    private static final String EXT_INFO_KEY_AUTH_INFO = "AuthInfo";
    private static final String EXT_INFO_KEY_USER_ACCOUNT_INFO = "UserAccount";
    
    /**
     * May be null; every delivery checks it first, so results are silently dropped when no
     * callback was given.
     */
    private JsAuthCallback mJsAuthCallback;

    public BesTVJSAuth(JsAuthCallback jsAuthCallback) {
        mJsAuthCallback = jsAuthCallback;
    }

    /**
     * itemType arrives as a string and is converted with StringUtils.stringToInt. checkHbydEpisode
     * runs after clipCode is set, so it can fill EpisodeCode from that clip code.
     */
    @JavascriptInterface
    public void auth(String categoryCode, String itemType, String itemCode, String clipCode,
                     String serviceCodes, String productCode) {
        
        LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", " + itemCode + ", "
                + clipCode + ", " + serviceCodes + ", " + productCode + ")");
        AuthParam jsAuthParam = new AuthParam();

        jsAuthParam.setCategoryCode(categoryCode);
        jsAuthParam.setItemType(StringUtils.stringToInt(itemType));
        jsAuthParam.setItemCode(itemCode);
        jsAuthParam.setClipCode(clipCode);

        //仅针对特定OEM处理，查询连续剧时，集数跟在clipCode的_后面，进行转换查询。
        checkHbydEpisode(clipCode, itemType, jsAuthParam);

        jsAuthParam.setServiceCodes(serviceCodes);
        jsAuthParam.setProductCode(productCode);

        // Returns at once; the result arrives later through mJsAuthCallback.onAuthResult.
        authAsync(jsAuthParam);
    }

    @JavascriptInterface
    public void order(String categoryCode, String itemType, String itemCode, String clipCode,
                      String serviceCodes, String productCode) {
        LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", " + itemCode + ", "
                + clipCode + ", " + serviceCodes + ", " + productCode + ")");
        AuthParam jsAuthParam = new AuthParam();

        jsAuthParam.setCategoryCode(categoryCode);
        jsAuthParam.setItemType(StringUtils.stringToInt(itemType));
        jsAuthParam.setItemCode(itemCode);
        jsAuthParam.setClipCode(clipCode);

        //仅针对特定OEM处理，查询连续剧时，集数跟在clipCode的_后面，进行转换查询。
        checkHbydEpisode(clipCode, itemType, jsAuthParam);

        jsAuthParam.setServiceCodes(serviceCodes);
        jsAuthParam.setProductCode(productCode);

        orderAsync(jsAuthParam);
    }

    /**
     * Same as the six-argument auth but also stores extParamStr.
     */
    @JavascriptInterface
    public void auth(String categoryCode, String itemType, String itemCode, String clipCode,
                     String serviceCodes, String productCode, String extParamStr) {
        
        LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", " + itemCode + ", "
                + clipCode + ", " + serviceCodes + ", " + productCode +  ", "
                + extParamStr + ")");
        AuthParam jsAuthParam = new AuthParam();

        jsAuthParam.setCategoryCode(categoryCode);
        jsAuthParam.setItemType(StringUtils.stringToInt(itemType));
        jsAuthParam.setItemCode(itemCode);
        jsAuthParam.setClipCode(clipCode);

        //仅针对特定OEM处理，查询连续剧时，集数跟在clipCode的_后面，进行转换查询。
        checkHbydEpisode(clipCode, itemType, jsAuthParam);

        jsAuthParam.setServiceCodes(serviceCodes);
        jsAuthParam.setProductCode(productCode);

        jsAuthParam.setExtParamStr(extParamStr);

        authAsync(jsAuthParam);
    }

    /**
     * Adds itemName, paramStr and extParamStr to the six-argument order fields.
     */
    @JavascriptInterface
    public void order(String categoryCode, String itemType, String itemCode, String clipCode,
                      String serviceCodes, String productCode, String itemName, String paramStr, String extParamStr) {
        LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", " + itemCode + ", "
                + clipCode + ", " + serviceCodes + ", " + productCode + " ,"
                + itemName + ", " + paramStr + ", "
                + extParamStr + ")");
        AuthParam jsAuthParam = new AuthParam();

        jsAuthParam.setCategoryCode(categoryCode);
        jsAuthParam.setItemType(StringUtils.stringToInt(itemType));
        jsAuthParam.setItemCode(itemCode);
        jsAuthParam.setItemName(itemName);
        jsAuthParam.setClipCode(clipCode);

        //仅针对特定OEM处理，查询连续剧时，集数跟在clipCode的_后面，进行转换查询。
        checkHbydEpisode(clipCode, itemType, jsAuthParam);

        jsAuthParam.setServiceCodes(serviceCodes);
        jsAuthParam.setProductCode(productCode);

        jsAuthParam.setParamStr(paramStr);
        jsAuthParam.setExtParamStr(extParamStr);

        orderAsync(jsAuthParam);
    }

    /**
     * Takes episodeCode explicitly and skips checkHbydEpisode, so clipCode is stored unchanged and
     * no episode is taken from it.
     */
    @JavascriptInterface
    public void auth(String categoryCode, String itemType, String itemCode, String clipCode,
                     String episodeCode, String serviceCodes, String productCode, String extParamStr) {
        LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", " + itemCode + ", "
                + clipCode + ", " + episodeCode + ", " + serviceCodes + ", " + productCode + ", "
                + extParamStr + ")");
        AuthParam jsAuthParam = new AuthParam();

        jsAuthParam.setCategoryCode(categoryCode);
        jsAuthParam.setItemType(StringUtils.stringToInt(itemType));
        jsAuthParam.setItemCode(itemCode);
        jsAuthParam.setClipCode(clipCode);
        jsAuthParam.setServiceCodes(serviceCodes);
        jsAuthParam.setProductCode(productCode);
        jsAuthParam.setEpisodeCode(episodeCode);

        jsAuthParam.setExtParamStr(extParamStr);

        authAsync(jsAuthParam);
    }

    /**
     * Like the eight-argument auth, episodeCode is explicit here and checkHbydEpisode is not
     * called.
     */
    @JavascriptInterface
    public void order(String categoryCode, String itemType, String itemCode, String clipCode,
                      String episodeCode, String serviceCodes, String productCode, String itemName, String paramStr,
                      String extParamStr) {
        LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", " + itemCode + ", "
                + clipCode + ", " + episodeCode + ", " + serviceCodes + ", " + productCode + " ,"
                + itemName + ", " + paramStr + ", "
                + extParamStr + ")");
        AuthParam jsAuthParam = new AuthParam();

        jsAuthParam.setCategoryCode(categoryCode);
        jsAuthParam.setItemType(StringUtils.stringToInt(itemType));
        jsAuthParam.setItemCode(itemCode);
        jsAuthParam.setItemName(itemName);
        jsAuthParam.setClipCode(clipCode);
        jsAuthParam.setServiceCodes(serviceCodes);
        jsAuthParam.setProductCode(productCode);
        jsAuthParam.setParamStr(paramStr);
        jsAuthParam.setEpisodeCode(episodeCode);
        jsAuthParam.setExtParamStr(extParamStr);

        orderAsync(jsAuthParam);
    }

    /**
     * The whole AuthParam comes from JSON, with dates in the "yyyyMMddHHmmss" pattern. Any
     * exception, from parsing or from starting the request, is only printed, and then no callback
     * fires.
     */
    @JavascriptInterface
    public void order(String paramString) {
        LogUtils.debug(TAG, "call order(" + paramString + ")");
        try {
            AuthParam jsAuthParam = JsonUtils.ObjFromJson(paramString, AuthParam.class, "yyyyMMddHHmmss");
            orderAsync(jsAuthParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same JSON path as order(String), ending in authAsync. A failure here likewise produces no
     * onAuthResult.
     */
    @JavascriptInterface
    public void auth(String paramString) {
        LogUtils.debug(TAG, "call auth(" + paramString + ")");
        try {
            AuthParam jsAuthParam = JsonUtils.ObjFromJson(paramString, AuthParam.class, "yyyyMMddHHmmss");
            authAsync(jsAuthParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only item and clip codes are set. The empty type passed to checkHbydEpisode never equals
     * "1", so the episode conversion never applies on this path.
     */
    @JavascriptInterface
    public void auth(String itemCode, String clipCode) {
        LogUtils.debug(TAG, "call auth(" + itemCode + ", " + clipCode + ")");
        AuthParam jsAuthParam = new AuthParam();

        jsAuthParam.setItemCode(itemCode);
        jsAuthParam.setClipCode(clipCode);

        //仅针对特定OEM处理，查询连续剧时，集数跟在clipCode的_后面，进行转换查询。
        checkHbydEpisode(clipCode, "", jsAuthParam);


        authAsync(jsAuthParam);
    }

    /**
     * Only paramStr is filled in; unsubscribeAsync neither sets an auth source nor passes a 30000L
     * argument.
     */
    @JavascriptInterface
    public void unsubscribe(String paramStr) {
        LogUtils.debug(TAG, "call unsubscribe(" + paramStr + ")");
        AuthParam jsAuthParam = new AuthParam();
        jsAuthParam.setParamStr(paramStr);
        unsubscribeAsync(jsAuthParam);
    }

    @JavascriptInterface
    public MetaConfig getMetaConfig() {
        // Resolved against the Context held by OttContext; getMetaConfigValue and getChannelCode
        // both read through this.
        return MetaConfig.getInstance(OttContext.getInstance().getContext());
    }

    @JavascriptInterface
    public String getMetaConfigValue(String key) {
        String ret = getMetaConfig().getValue(key);
        LogUtils.debug(TAG, "getMetaConfigValue,key:" + key + ";value:" + ret);
        return ret;
    }

    /**
     * 获取SysConfig的内容
     */
    @JavascriptInterface
    public SysConfig getSysConfig() {
        // Falls back to a new SysConfig when the manager returns null or throws, so JavaScript
        // never receives null here.
        SysConfig ret;

        try {
            ret = ConfigManager.getInstance().getConfig();
            if (ret == null) {
                ret = new SysConfig();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = new SysConfig();
        }

        LogUtils.debug(TAG, "getSysConfig ...");

        return ret;
    }

    /**
     * 获取SysConfig的内容，json字符串形式
     */
    @JavascriptInterface
    public String getSysConfigString() {
        // Unlike getSysConfig there is no fallback; a null config or a thrown exception passes
        // straight to the caller.
        SysConfig config = ConfigManager.getInstance().getConfig();
        String ret = JsonUtils.ObjToJson(config);
        LogUtils.debug(TAG, "getSysConfigString,config:" + ret);
        return ret;
    }

    /**
     * 获取LocalConfig的内容
     */
    @JavascriptInterface
    public LocalConfig getLocalConfig() {
        // Same null and Throwable fallback as getSysConfig; getLocalConfigValue depends on this
        // never returning null.
        LocalConfig ret;

        try {
            ret = ConfigManager.getInstance().getLocalConfig();
            if (ret == null) {
                ret = new LocalConfig();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = new LocalConfig();
        }

        LogUtils.debug(TAG, "getLocalConfig ...");

        return ret;
    }

    /**
     * 获取LocalConfig的内容，json字符串形式
     */
    @JavascriptInterface
    public String getLocalConfigString() {
        // No fallback: a null config goes to ObjToJson as is, and exceptions propagate.
        LocalConfig config = ConfigManager.getInstance().getLocalConfig();
        String ret = JsonUtils.ObjToJson(config);
        LogUtils.debug(TAG, "getLocalConfigString,config:" + ret);
        return ret;
    }

    /**
     * 获取LocalConfig的某个节点的内容
     */
    @JavascriptInterface
    public String getLocalConfigValue(String key) {
        LocalConfig ret;

        ret = getLocalConfig();

        // ret is never null because getLocalConfig substitutes an empty LocalConfig.
        return ret.getConfigValue(key);
    }

    /**
     * 获取AuthConfig的内容
     */
    @JavascriptInterface
    public AuthConfig getAuthConfig() {
        // Same fallback pattern: null or any Throwable yields a new AuthConfig.
        AuthConfig ret;

        try {
            ret = ConfigManager.getInstance().getAuthConfig();

            if (ret == null) {
                ret = new AuthConfig();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = new AuthConfig();
        }

        LogUtils.debug(TAG, "getAuthConfig ...");

        return ret;
    }

    /**
     * 获取AuthConfig的内容，json字符串形式
     */
    @JavascriptInterface
    public String getAuthConfigString() {
        AuthConfig config = ConfigManager.getInstance().getAuthConfig();
        String ret = JsonUtils.ObjToJson(config);
        LogUtils.debug(TAG, "getAuthConfigString,config:" + ret);
        return ret;
    }

    /**
     * 获取UserProfile的内容，此接口中包含了登录用户的一些信息
     */
    @JavascriptInterface
    public UserProfile getUserProfile() {
        // Falls back to a new UserProfile on null or Throwable, so ret is never null when its user
        // ID is logged below.
        UserProfile ret;

        try {
            ret = AuthenProxy.getInstance().getUserProfile();
            if (ret == null) {
                ret = new UserProfile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = new UserProfile();
        }
        LogUtils.debug(TAG, "getUserProfile, userID is " + ret.getUserID());

        return ret;
    }

    /**
     * 获取UserProfile的内容, json字符串形式
     */
    @JavascriptInterface
    public String getUserProfileString() {
        // No fallback, unlike getUserProfile; a null profile is handed to ObjToJson.
        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
        String ret = JsonUtils.ObjToJson(profile);
        LogUtils.debug(TAG, "getUserProfileString,profile:" + ret);
        return ret;
    }

    /**
     * 网页订购结果通知
     */
    @AnnoBesTVJsAuthOnWebOrderResult
    @JavascriptInterface
    public void onWebOrderResult(final int code) {
        // Builds the runtime join point, with this as both the executing object and the target,
        // and code boxed to Integer.
        JoinPoint joinPoint = Factory.makeJP(onWebOrderResultJoinPoint, this, this, Conversions.intObject(code));
        // The aspect receives a closure holding this, the boxed code and the join point. The
        // logging in run only executes if the aspect proceeds into that closure.
        BesTVJSAuthAspectj.getInstance().onWebOrderResult(new AroundClosure(new Object[]{this, Conversions.intObject(code), joinPoint}) {
            @Override
            public Object run(Object[] args) {
                // 0 is logged as success and any other value as failure; neither branch does more
                // than log.
                if (code == 0) {
                    LogUtils.debug(TAG, "onWebOrderResult() success code=" + code);
                } else {
                    LogUtils.debug(TAG, "onWebOrderResult() failed code=" + code);
                }
                return null;
            }
        }.linkClosureAndJoinPoint(69648));
    }

    /**
     * 获取系统属性
     */
    @JavascriptInterface
    public String getSysProperty(String name) {
        // Stays "" only if SysProp.get throws; otherwise the property's value is returned as
        // SysProp gives it.
        String accountIdentity = "";
        try {
            accountIdentity = SysProp.get(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "getSysProperty() " +name + "  is" + accountIdentity);
        return accountIdentity;
    }

    /**
     * 获取账号标识
     */
    @JavascriptInterface
    public String getAccountIdentity() {
        String accountIdentity = "";
        try {
            // Same as getSysProperty with the fixed key "epg.accountidentity".
            accountIdentity = SysProp.get("epg.accountidentity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "getAccountIdentity() accountIdentity is " + accountIdentity);
        return accountIdentity;
    }

    /**
     * 获取盒子机顶盒ID
     */
    @JavascriptInterface
    public String getStbID() {
        String stbid = "";
        try {
            // A null config makes getStbID throw a NullPointerException, which is caught, leaving
            // "".
            stbid = ConfigManager.getInstance().getConfig().getStbID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "getStbID() stbid is " + stbid);
        return stbid;
    }

    @JavascriptInterface
    public String getExtendInfo(String infoName) {
        // Names matching neither key, and any Throwable from the lookups, leave the result as "".
        String ret = "";

        try {
            if (EXT_INFO_KEY_AUTH_INFO.equalsIgnoreCase(infoName)) {
                ret = AuthenProxy.getInstance().getUserProfile().getOperAuthInfo();
            } else if (EXT_INFO_KEY_USER_ACCOUNT_INFO.equalsIgnoreCase(infoName)) {
                ret = ConfigManager.getInstance().getAuthConfig().getUserAccount();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "getExtendInfo(" + infoName + ") return " + ret);

        return ret;
    }

    /**
     * 获取ChannelCode
     */
    @JavascriptInterface
    public String getChannelCode() {
        // Reads the "ChannelCode" entry of MetaConfig with no fallback.
        String channelcode = getMetaConfig().getValue("ChannelCode");
        return channelcode;
    }


    /**
     * Applies only when OemUtils.isHbyd() is true and the type string equals "1" ignoring case;
     * callers pass itemType as serviceType. With clipCode "abc_12" the episode code becomes "12".
     * With "abc" no episode number is found and the param is left unchanged.
     */
    private void checkHbydEpisode(String clipCode, String serviceType, AuthParam jsAuthParam) {
        if (OemUtils.isHbyd() && "1".equalsIgnoreCase(serviceType)) {
            String episodeNum = getEpisodeNum(clipCode);
            if (StringUtils.isNotNull(episodeNum)) {
                jsAuthParam.setEpisodeCode(episodeNum);
            }
        }
    }

    /**
     * 获取集数
     */
    private String getEpisodeNum(String clipCode){
        // Returns the piece after the first underscore, or null. For example, "abc_12_x" gives
        // "12", "_5" gives "5", and "abc_" gives null because split drops the trailing empty
        // piece, leaving a length of 1.
        String episodeNum = null;

        if(StringUtils.isNotNull(clipCode)){
            String[] Strs = clipCode.split("_");
            if(Strs != null && Strs.length >= 2){
                episodeNum = Strs[1];
            }
        }

        return episodeNum;
    }


    /**
     * Returns null unless the proxy result holds an AuthResult; callers replace null with a new
     * AuthResult.
     */
    public AuthResult getAuthResult(BesTVResult result) {
        if (result == null || result.getResultObj() == null ||
                !(result.getResultObj() instanceof AuthResult)) {
            return null;
        }
        AuthResult authResult = (AuthResult) (result.getResultObj());
        return authResult;
    }

    /**
     * Returns the raw HTTP response, or null when result is null or reading it throws; this
     * becomes the callback's content string on success.
     */
    private String getResData(BesTVResult result) {
        String data = null;
        try {
            if (result != null) {
                data = result.getHttpResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "getResData return " + data);

        return data;
    }

    /**
     * Exactly one of the two consumers calls onUnsubscribeResult. The subscription's Disposable is
     * not kept, so a started request cannot be cancelled from here.
     */
    private void unsubscribeAsync(final AuthParam jsAuthParam) {
        Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult auth = AuthenProxy.getInstance().unsubcribeRe(jsAuthParam);
                // RxJava 2 rejects a null onNext, so a null result from unsubcribeRe ends up in
                // the error consumer with content "".
                emitter.onNext(auth);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        AuthResult authResult = getAuthResult(result);
                        String resData = getResData(result);
                        if (authResult == null) {
                            authResult = new AuthResult();
                        }
                        if (mJsAuthCallback != null) {
                            mJsAuthCallback.onUnsubscribeResult(authResult, resData);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AuthResult authResult = new AuthResult();

                        if (mJsAuthCallback != null) {
                            mJsAuthCallback.onUnsubscribeResult(authResult, "");
                        }
                    }
                });

    }

    private void authAsync(final AuthParam jsAuthParam) {
        // Marks the request as coming from the web before it is sent; the same mutated AuthParam
        // is handed back to onAuthResult.
        jsAuthParam.setAuthSource("WEB");
        Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                // Runs on an io thread because of subscribeOn, so the blocking proxy call stays
                // off the main thread. If authRe returns null, the null onNext raises an error and
                // the error consumer handles it.
                BesTVResult auth = AuthenProxy.getInstance().authRe(jsAuthParam, 30000L);
                emitter.onNext(auth);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        // Success path: a result without an AuthResult still yields a non-null
                        // empty AuthResult plus whatever response text exists.
                        AuthResult authResult = getAuthResult(result);
                        String resData = getResData(result);
                        if (authResult == null) {
                            authResult = new AuthResult();
                        }
                        if (mJsAuthCallback != null) {
                            mJsAuthCallback.onAuthResult(authResult, resData, jsAuthParam);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Error path: any Throwable from authRe or from the emitter gives an empty
                        // AuthResult and "" content, so JavaScript callers still get an answer.
                        AuthResult authResult = new AuthResult();

                        if (mJsAuthCallback != null) {
                            mJsAuthCallback.onAuthResult(authResult, "", jsAuthParam);
                        }
                    }
                });
    }

    private void orderAsync(final AuthParam jsAuthParam) {
        // Same source tag and 30000L argument as authAsync, but results go to onOrderResult, which
        // does not receive the AuthParam.
        jsAuthParam.setAuthSource("WEB");
        Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult auth = AuthenProxy.getInstance().orderRe(jsAuthParam, 30000L);
                emitter.onNext(auth);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        AuthResult authResult = getAuthResult(result);
                        if (authResult == null) {
                            authResult = new AuthResult();
                        }
                        String resData = getResData(result);
                        if (mJsAuthCallback != null) {
                            mJsAuthCallback.onOrderResult(authResult, resData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // As in authAsync, a failure still produces exactly one callback, with an
                        // empty result and "" content.
                        AuthResult authResult = new AuthResult();
                        if (mJsAuthCallback != null) {
                            mJsAuthCallback.onOrderResult(authResult, "");
                        }
                    }
                });
    }
}
