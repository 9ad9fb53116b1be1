/*
 * Runs every play-server authorization call and turns the server's answers into AuthResult
 * objects. Most network methods start with a failed result whose AuthResult has return code -1.
 * They then build an AuthRequest with buildRequest, which starts from the user, device and key
 * fields of createAuthRequest. The request goes to an endpoint under getPlayServerAddress through
 * the shared PsRequest client, and parseAuthResult maps the JSON reply; its method type picks how
 * play URLs are collected. Each caller then maps server codes to return codes, and -2001 triggers
 * handleLoginRequired. authPlayUrls, authInputUrl, authLocal and authDisabled answer without any
 * request.
 */
package app.authen.convert;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.ps.params.M3uFlag;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.TrailerPlayUrl;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.config.ConfigManager;
import app.env.EnvOttContext;
import ps.request.AuthRequest;
import ps.request.BaseRequest;
import ps.request.PsRequest;

public class PsManager implements PsAuthService {

    private static final String TAG = "PsManager";

    /**
     * Set once by the constructor from createHttpClient; every network method and fetchPlayUrl
     * send their requests through it.
     */
    public PsRequest client = null;

    /**
     * construct method of share instance
     *
     */
    public PsManager() {
        // The client must exist before any auth call, so it is created here; a subclass can supply
        // its own by overriding createHttpClient.
        client = createHttpClient();
    }

    /**
     * get share instance of PsManager
     *
     * @return share instance of PsManager
     */
    public static PsManager getInstance() {
        // Created on the first call and reused after that; the constructor is public, so other
        // instances can still be built directly.
        if (instance == null) {
            instance = new PsManager();
        }
        return instance;
    }

    public static PsManager instance = null;

    /**
     * getPlay3UrlTagString
     *
     * @return getPlay3UrlTagString
     */
    public String getPlatformKey() {
        // Placed into request.userAccount by createAuthRequest, so every request carries it.
        return EnvOttContext.getInstance()
                .getUserAccount2();
    }

    /**
     * decode the play urls of trailers
     *
     * @param authResult auth result
     */
    public void decodeTrailerUrls(AuthResult authResult) {
        // Rewrites each non-empty trailer PlayURL in place through decodePlayUrl and skips null
        // entries. Any throwable is printed and swallowed, so parseAuthResult always goes on to
        // return its result.
        try {
            if (authResult.hasTrailer() && authResult.getTrailerPlayUrlList() != null) {
                for (TrailerPlayUrl trailer : authResult.getTrailerPlayUrlList()) {
                    if (trailer != null && StringUtils.isNotNull(trailer.PlayURL)) {
                        trailer.PlayURL = decodePlayUrl(trailer.PlayURL);
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return;
    }

    /**
     * Called when the server answers with result code -2001 in authSingleItem, auth, authItemUrl
     * and authReturnOk; here it only logs, and being final it cannot be overridden.
     */
    public final void handleLoginRequired() {
        LogUtils.debug(TAG, "loginAsync do nothing.");
    }

    /**
     * Orders through /OttService/Order.
     */
    @Override
    public BesTVResult authSingleItem(AuthParam param, int params) {
        // These defaults are what the caller gets if buildRequest or the address lookup throws
        // before the client returns.
        BesTVResult result = new BesTVResult();
        AuthResult obj = new AuthResult();
        obj.setReturnCode(-1);
        result.setResultObj(obj);
        result.setFailedReturn();
        try {
            BaseRequest request = buildRequest(param);
            String url = getPlayServerAddress() + "/OttService/Order";
            request.url = url;
            // From here the client's result replaces the default one; the failure defaults above
            // no longer apply.
            result = client.order2(request, params);
            // Method type 4 builds the multi-CDN URL list and also copies the HTTP result into the
            // result's obj and retCode.
            AuthResult authresult = parseAuthResult(param, result, 4);
            result.setResultObj(authresult);
            authresult.setReturnDec(result.getResultMsg());
            // Code 6200 is checked before the success flag, so it gives return code 3 even if the
            // server result also counts as successful.
            if (6200 == result.getResultCode()) {
                authresult.setReturnCode(3);
            } else if (result.isSuccessed()) {
                authresult.setReturnCode(2);
                List<UserOrder> orders = authresult.getOrderList();
                if (null != orders) {
                    int orderSize = orders.size();
                }
            } else {
                // Any other failure gives return code 4, and only -2001 also calls
                // handleLoginRequired.
                authresult.setReturnCode(4);
                if (-2001 == result.getResultCode()) {
                    handleLoginRequired();
                }
            }
            LogUtils.debug(TAG,
                    "order ret-code is " + authresult.getReturnCode());
        } catch (Throwable e) {
            e.printStackTrace();
            AuthResult exResult = new AuthResult();
            exResult.setReturnCode(-1);
            result.setResultObj(exResult);
        }
        return result;
    }

    /**
     * Gets the play urls of several items through /OttService/BatchGetM3UPlayList.
     */
    @Override
    public BesTVResult authMultiItems(AuthParam param, int params) {
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        try {
            // buildRequest joins the item code list into a comma-separated itemCode; if that and
            // the single item code are both empty, no request is sent and the default failure is
            // returned.
            AuthRequest request = buildRequest(param);
            if (StringUtils.isNotNull(request.itemCode)) {
                String url = getPlayServerAddress() + "/OttService/BatchGetM3UPlayList";
                request.url = url;
                result = client.batchGetPlayList2(
                        request, params);
                // getM3uFlag returns 0 on any parse failure. Only an explicit flag of 1 selects
                // single-URL parsing (type 0); everything else reads one URL per item code (type
                // 1).
                int flag = getM3uFlag(result);
                if (flag == 1) {
                    authResult = parseAuthResult(param, result, 0);
                } else {
                    authResult = parseAuthResult(param, result, 1);
                }
                result.setResultObj(authResult);
                authResult.setReturnDec(result.getResultMsg());
                // Overwrites the return code set by parseAuthResult: 1 on success, 4 otherwise,
                // whatever the flag was.
                if (result.isSuccessed()) {
                    authResult.setReturnCode(1);
                }else{
                    authResult.setReturnCode(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the input play urls of the params as the play urls.
     *
     * @param authParam
     * @param timeout
     */
    @Override
    public BesTVResult authPlayUrls(AuthParam authParam, int timeout) {
        BesTVResult result = new BesTVResult();
        // Succeeds without any network call; the caller's input URLs become the play URLs as
        // given.
        result.setSuccessReturn();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(1);
        result.setResultObj(authResult);
        try {
            List<String> inputs = authParam.getInputPlayUrls();
            authResult.setPlayURLs(inputs);
            String playCode = "";
            // Joins item codes with commas, e.g. ["a","b","c"] gives "a,b,c". A null list throws
            // inside the try, leaving the play URLs set but the play code unset.
            for (String item : authParam.getItemCodes()) {
                if (StringUtils.isNotNull(playCode)) {
                    playCode += "," + item;
                } else {
                    playCode += item;
                }
            }
            authResult.setPlayCode(playCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets the play list of several items through /OttService/BatchGetPlayList.
     *
     * @param authParam
     * @param timeout
     * @return
     */
    @Override
    public BesTVResult authItemList(AuthParam authParam, int timeout) {
        BesTVResult besTVResult = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        besTVResult.setResultObj(authResult);
        besTVResult.setFailedReturn();
        try {
            // No request is sent when no item code can be built; the caller then gets the -1
            // default.
            AuthRequest request = buildRequest(authParam);
            if (StringUtils.isNotNull(request.itemCode)) {
                String url = getPlayServerAddress() + "/OttService/BatchGetPlayList";
                request.url = url;
                besTVResult = client.batchGetPlayList2(
                        request, timeout);
                // With method type 1 the return code becomes 1 once the JSON parses, or the server
                // result code when there is no JSON. Unlike the other network methods, no message
                // is copied into the return description.
                authResult = parseAuthResult(authParam, besTVResult, 1);
                besTVResult.setResultObj(authResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return besTVResult;
    }

    /**
     *  AuthResult auth(AuthParam authParam)
     *  <p/>
     *  Play logging for this method is woven in by PlayLogAspectJ.
     *
     * @param authParam
     * @param timeout
     */
    @Override
    public BesTVResult auth(AuthParam authParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        LogUtils.debug(TAG, "auth in " + authParam
                + ", auth serviceCodes " + authParam.getServiceCodes());

        try {
            BaseRequest request = buildRequest(authParam);
            String playserverUrl = getPlayServerAddress();
            String url = playserverUrl + "/OttService/Auth";
            // When OemUtils.isHbyd() is true the HBYD-specific Auth path is used instead of the
            // plain one.
            request.url = OemUtils.isHbyd() ? playserverUrl + "/OttService/HBYD/Auth"
                    : url;
            result = client.auth2(request, timeout);
            authResult = parseAuthResult(authParam, result, 3);

            String offsetuUrl = "1";
            LogUtils.debug(TAG, "auth result with offseturl config :" + !TextUtils.isEmpty(offsetuUrl));
            authResult.setOffsetUrlByFlash(StringUtils.safeString(offsetuUrl));

            result.setResultObj(authResult);
            authResult.setReturnDec(result.getResultMsg());
            // Server code 6100 maps to return code 0 and also forces the result's retCode to 0; a
            // plain success maps to 1, and anything else to -1.
            if (6100 == result
                    .getResultCode()) {
                authResult.setReturnCode(0);
                result.setRetCode(0);
                int nSrcType = authParam.getBizType();

            } else if (result.isSuccessed()) {
                authResult.setReturnCode(1);
            } else {
                authResult.setReturnCode(-1);
                if (-2001 == result.getResultCode()) {
                    handleLoginRequired();
                }
            }
            LogUtils.debug(TAG,
                    "auth ret-code is " + authResult.getReturnCode());
        } catch (Throwable e) {
            e.printStackTrace();
            AuthResult exresult = new AuthResult();
            exresult.setReturnCode(-1);
            result.setResultObj(exresult);
        }
        return result;
    }

    /**
     * AuthResult authLocal(AuthParam param)
     *
     * @param authParam
     * @param timeout
     */
    @Override
    public BesTVResult authLocal(AuthParam authParam, int timeout) {
        LogUtils.debug(TAG, "localAuth in " + authParam
                + ", localAuth serviceCodes " + authParam.getServiceCodes());
        // Answers locally from the parameters only; no request is made.
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(1);
        result.setSuccessReturn();
        try {
            // Non-empty service codes clear both the order product list and the order list.
            if (StringUtils.isNotNull(authParam.getServiceCodes())) {
                authResult.setOrderProduct(null);
                authResult.setOrderList(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With no orders but some order products, the code drops to 0 and invalid products are
        // removed in place. If none remain it returns to 1: two invalid products are both removed,
        // leaving zero, so the code is 1, while one valid product keeps it at 0.
        if (authResult.getOrderList().size() <= 0
                && authResult.getOrderProduct().size() > 0) {
            // 看看是否有订购，这些订购是否有效，
            authResult.setReturnCode(0);
            List<Product> products = authResult.getOrderProduct();
            List<Product> invalidProducts = new ArrayList<Product>();
            try {
                for (Product product : products) {
                    if (!product.isValid()) {
                        invalidProducts.add(product);
                    }
                }
                if (invalidProducts.size() > 0) {
                    products.removeAll(invalidProducts);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (products.size() == 0) {
                authResult.setReturnCode(1);
            }
        }
        result.setResultObj(authResult);
        LogUtils.debug(TAG,
                "localauth ret-code is " + authResult.getReturnCode());
        return result;
    }

    /**
     * Gets the play url through /OttService/Play.
     *
     * @param authParam
     * @param timeout
     */
    @Override
    public BesTVResult authItemUrl(AuthParam authParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        try {
            BaseRequest request = buildRequest(authParam);
            String url = getPlayServerAddress() + "/OttService/Play";
            request.url = url;
            // Only a successful reply is parsed (type 0), where return code 1 needs a non-empty
            // play URL. On failure the client's result is returned as it came, without the -1
            // AuthResult built above.
            result = client.play3(request, timeout);
            if (result.isSuccessed()) {
                authResult = parseAuthResult(authParam, result, 0);
                result.setResultObj(authResult);
            } else if (-2001 == result.getResultCode()) {
                handleLoginRequired();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * AuthResult getTimeshiftUrl(AuthParam authParam)
     *
     * @param authParam
     * @param timeout
     */
    @Override
    public BesTVResult authDisabled(AuthParam authParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();
        LogUtils.debug(TAG, "call getTimeshiftUrl :" + !TextUtils.isEmpty("1"));

        if (!TextUtils.isEmpty("1")) {
            String playUrl = "";
            // The input play URL is copied as is; the return code stays -1 and the result stays
            // failed.
            playUrl = authParam.getInputPlayUrl();
            authResult.setPlayURL(playUrl);
            LogUtils.debug(TAG,
                    "call getTimeshiftUrl:" + authResult.getPlayURL());
        } else {
            try {
                String playUrl = "";
                playUrl = authParam.getInputPlayUrl();
                JSONObject object = new JSONObject(authParam.getExtParamStr());
                long nOffsetInSeconds = JsonUtils
                        .getJsonInt(object, "Offset", 0);
                if (nOffsetInSeconds > 0) {
                    Uri.Builder builder = Uri.parse(playUrl).buildUpon();
                    builder.appendQueryParameter("d",
                            "" + nOffsetInSeconds / 10);
                    playUrl = builder.build().toString();
                }
                LogUtils.debug(TAG, "output url  is " + playUrl);
                authResult.setPlayURL(playUrl);
                authResult.setReturnCode(1);
            } catch (Throwable e) {
                e.printStackTrace();
                authResult = new AuthResult();
                authResult.setReturnCode(-1);
            }
            result.setResultObj(authResult);
        }
        return result;
    }

    /**
     * AuthResult getInputPlayUrl(AuthParam authParam)
     *
     * @param authParam
     * @param timeout
     */
    @Override
    public BesTVResult authInputUrl(AuthParam authParam, int timeout) {
        // Succeeds without a request: the input URL becomes the play URL, and the item code is
        // used as both play code and episode code.
        BesTVResult result = new BesTVResult();
        result.setSuccessReturn();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(1);
        result.setResultObj(authResult);
        try {
            String inputs = authParam.getInputPlayUrl();
            authResult.setPlayURL(inputs);
            authResult.setPlayCode(authParam.getItemCode());
            authResult.setItemEpisodeCode(authParam.getItemCode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets the order record through /OttService/GetOrderRecord.
     *
     * @param authParam
     * @param timeout
     * @return
     */
    @Override
    public BesTVResult authReturnOk(AuthParam authParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult authResult = new AuthResult();
        authResult.setReturnCode(-1);
        result.setResultObj(authResult);
        result.setFailedReturn();

        try {
            // Asks for order records through authIncludeExpire; method type 5 hits the default
            // case, so no play URL lists are built.
            BaseRequest request = buildRequest(authParam);
            String url = getPlayServerAddress()
                    + "/OttService/GetOrderRecord";
            request.url = url;
            result = client.authIncludeExpire(request,
                    timeout);
            authResult = parseAuthResult(authParam, result, 5);
            result.setResultObj(authResult);
            authResult.setReturnDec(result.getResultMsg());
            // Success gives 1 and failure 4; -2001 also calls handleLoginRequired.
            if (result.isSuccessed()) {
                authResult.setReturnCode(1);
            } else {
                authResult.setReturnCode(4);
                if (-2001 == result.getResultCode()) {
                    handleLoginRequired();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AuthResult exObj = new AuthResult();
            exObj.setReturnCode(-1);
            result.setResultObj(exObj);
        }
        return result;
    }

    @Override
    public BesTVResult authNotApplicable(AuthParam authParam, int timeout) {
        // Returns null rather than a result object, so callers must check for null before using
        // it.
        return null;
    }


    @Override
    public BesTVResult authUnsupported(AuthParam authParam, int timeout) {
        // Also returns null; callers must handle that the same way.
        return null;
    }

    /**
     * builds the request from the auth params
     *
     * @param authParam
     */
    public AuthRequest buildRequest(AuthParam authParam) {
        // Starts from the user, device and key fields of createAuthRequest, then copies the
        // per-call parameters on top.
        AuthRequest request = createAuthRequest();
        // Dates are sent at day precision in yyyyMMdd form; a null start or end time leaves that
        // field unset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        request.bizType = authParam.getBizType();
        request.itemType = authParam.getItemType();
        request.itemCode = authParam.getItemCode();
        request.categoryCode = authParam.getCategoryCode();
        request.clipCode = authParam.getClipCode();
        request.bitRate = authParam.getBitrate();
        request.serviceType = authParam.getServiceType();
        request.episodeCode = authParam.getEpisodeCode();
        if(authParam.getStartTime()!=null) {
            request.startTime = sdf.format(authParam.getStartTime());
        }
        if(authParam.getEndTime()!=null) {
            request.endTime = sdf.format(authParam.getEndTime());
        }
        request.productCode = authParam.getProductCode();
        request.serviceCodes = authParam.getServiceCodes();
        request.authType = authParam.getAuthType();
        request.authSource = authParam.getAuthSource();
        // A non-empty join of the item code list replaces the single item code, e.g. ["A","B"]
        // gives "A,B". An empty list keeps getItemCode(), and ["","B"] gives "B" because the comma
        // is only added once the text is non-empty.
        if (authParam.getItemCodes() != null) {
            String sItemCodes = "";
            for (String pcCode : authParam.getItemCodes()) {
                if (StringUtils.isNull(sItemCodes)) {
                    sItemCodes += pcCode;
                } else {
                    sItemCodes += "," + pcCode;
                }
            }
            if (StringUtils.isNotNull(sItemCodes)) {
                request.itemCode = sItemCodes;
            }
        }
        int nSupportHLS = authParam.getSupportHLS();
        request.includeExpireOrder = authParam
                .getIncludeExpireOrder();
        request.appCode = authParam.getAppCode();
        request.categoryName = authParam.getCategoryName();
        request.appPlayProfile = authParam.getAppPlayProfile();
        request.shimCode = authParam.getShimCode();
        request.extParamStr = authParam.getExtParamStr();
        return request;
    }

    /**
     * create AuthResult from the json result
     *
     * @param authParam
     * @param besTVResult
     * @param methodtype 0: single play url, 1: one play url per item code,
     *                   3 and 4: play urls with the extended url and the http result as object
     */
    public AuthResult parseAuthResult(AuthParam authParam, BesTVResult besTVResult,
                                         int methodtype) {
        AuthResult resultObj = null;
        try {
            // Without a JSON body the method type is ignored; the result only carries the server
            // result code as its return code.
            if (besTVResult.getHttpResult().getJsonResult() == null) {
                resultObj = new AuthResult();
                resultObj.setReturnCode(besTVResult.getResultCode());
                return resultObj;
            }
            JSONObject jsonObject = (JSONObject) besTVResult.getHttpResult().getJsonResult().getObj();
            // The return code is reset to -1 after conversion, so each case below decides success
            // on its own terms.
            resultObj = PsConverter.parseAuthResult(jsonObject);
            resultObj.setPlayURL(decodePlayUrl(resultObj.getPlayURL()));
            resultObj.setReturnCode(-1);
            LogUtils.debug(
                    TAG,
                    " getOrderedValidTime is "
                            + resultObj.getOrderedValidTime()
                            + ", getOrderedExpireTime is "
                            + resultObj.getOrderedExpireTime()
                            + ", ChargeType=" + resultObj.getChargeType()
                            + ", play url is " + resultObj.getPlayURL()
                            + ", valid time desc is "
                            + resultObj.getValidTimeDesc());
            if (resultObj.getOrderProduct() != null) {
                LogUtils.debug(TAG, ", OrderProduct size is "
                        + resultObj.getOrderProduct().size());
            }

            if (resultObj.getOrderList() != null) {
                LogUtils.debug(TAG, ", OrderList size is "
                        + resultObj.getOrderList().size());
            }

            switch (methodtype) {
                case 0:
                    // 设置返回值
                    if (StringUtils.isNotNull(resultObj.getPlayURL())) {
                        resultObj.setReturnCode(1);
                    }
                    List<String> vecPlayUrl = new ArrayList<String>();
                    vecPlayUrl.add(resultObj.getPlayURL());
                    // add the extended play url
                    vecPlayUrl = appendExtendPlayUrl(authParam, vecPlayUrl);
                    resultObj.setPlayURLMultyCDN(vecPlayUrl);
                    break;
                case 1:
                    List<String> vecPlayUrl2 = new ArrayList<String>();
                    if (authParam.getItemCodes() != null) {
                        // Each item code is read as a key of the JSON body. A missing key makes
                        // getString throw, which is caught below and leaves code -1, no play URL
                        // list, and undecoded trailers.
                        for (String item : authParam.getItemCodes()) {
                            vecPlayUrl2.add(decodePlayUrl(jsonObject
                                    .getString(item)));
                        }
                    }
                    resultObj.setPlayURLs(vecPlayUrl2);
                    resultObj.setReturnCode(1);
                    break;
                case 3:
                case 4:
                    // The return code stays -1 here, and callers overwrite it. This case also
                    // changes the caller's result object, setting obj to the HTTP result and
                    // retCode to the result code.
                    List<String> vecAuthUrls = new ArrayList<String>();
                    vecAuthUrls.add(resultObj.getPlayURL());
                    // add the extended play url
                    vecAuthUrls = appendExtendPlayUrl(authParam, vecAuthUrls);
                    resultObj.setPlayURLMultyCDN(vecAuthUrls);
                    besTVResult.setObj(besTVResult.getHttpResult());
                    besTVResult.setRetCode(besTVResult.getResultCode());
                    break;
                // Any other type, such as 5 from authReturnOk, builds no URL lists.
                default:

                    break;
            }
            decodeTrailerUrls(resultObj);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Guarantees the method never returns null, even when conversion throws before
            // resultObj is assigned.
            if (resultObj == null) {
                resultObj = new AuthResult();
                resultObj.setReturnCode(-1);
            }
        }
        return resultObj;
    }

    /**
     * appends the extended play url when it is enabled
     *
     * @param authParam
     * @param vecAuthUrls
     * @return
     */
    public List<String> appendExtendPlayUrl(AuthParam authParam,
                                               List<String> vecAuthUrls) {
        try {
            // When the environment flag is on, this sends a second, blocking Play request with a
            // 60000 ms timeout. The list passed in is changed in place and then returned.
            if (EnvOttContext.getInstance().isDefaultEnabled()){
                String strExtendPlayURL = fetchPlayUrl(authParam,
                        60000);

                LogUtils.debug(TAG, "getExtendPlayURL = [" + strExtendPlayURL
                        + "]");
                if (StringUtils.isNotNull(strExtendPlayURL)) {
                    vecAuthUrls.add(strExtendPlayURL);
                } else {
                    LogUtils.debug(TAG, "getExtendPlayURL = null");
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return vecAuthUrls;
    }

    /**
     * AccessKey
     *
     * @return
     */
    public String getAccessKey() {
      // createAuthRequest puts this value into request.defaultString.
      return   EnvOttContext.getInstance().getPrimaryInfo();
    }
    /**
     * secret key
     *
     * @return
     */
    public String getSecretKey() {
        // createAuthRequest puts this value into request.defaultTag.
        return EnvOttContext.getInstance().getSecondaryInfo();
    }


    /**
     * create auth request
     *
     * @return auth request
     */
    public AuthRequest createAuthRequest() {
        String stb = ConfigManager.getInstance().getConfig().getStbID();
        String tvid = ConfigManager.getInstance().getConfig().getTvID();
        String tvProfile = ConfigManager.getInstance().getConfig().getTvProfile();
        String terminalType = ConfigManager.getInstance().getConfig().getTerminalType();
        String productModel = ConfigManager.getInstance().getConfig().getProductModel();

        // Every config value passes through safeString before use, so the upper-casing below does
        // not work on raw config values.
        stb = StringUtils.safeString(stb);
        tvid = StringUtils.safeString(tvid);
        tvProfile = StringUtils.safeString(tvProfile);
        terminalType = StringUtils.safeString(terminalType);
        productModel = StringUtils.safeString(productModel);

        AuthRequest request = new AuthRequest();
        // The user profile from AuthenProxy supplies the group, tokens and user ID; an exception
        // here reaches the calling auth method's catch.
        UserProfile user = AuthenProxy.getInstance().getUserProfile();
        String mUserGroup = user.getUserGroup();
        String mUserToken = user.getUserToken();
        String mUserId = user.getUserID();
        String mOperToken = user.getOperToken();
        request.userGroup = mUserGroup;
        request.userToken = mUserToken;
        request.userId = mUserId;
        request.operToken = mOperToken;

        // STB and TV IDs are sent upper-cased; the other device fields are sent as configured.
        request.stbId = stb.toUpperCase();
        request.tvId = tvid.toUpperCase();
        request.tvProfile = tvProfile;
        request.terminalType = terminalType;
        request.defaultTag = getSecretKey();
        request.userAccount = getPlatformKey();
        request.defaultString = getAccessKey();

        request.productModel = productModel;
        request.macAddress = getMacAddress();
        return request;
    }

    /**
     * get play url from server
     *
     * @param vparams
     * @param millisType timeout
     * @return
     */
    public final String fetchPlayUrl(AuthParam vparams, int millisType) {
        BesTVResult besTVResult = new BesTVResult();
        AuthResult authResult = new AuthResult();
        String playUrl = "";
        try {
            // This request goes to a fixed address, not to the play server from the user profile.
            String url = "http://play.example/tv/OttService/Play";
            BaseRequest request = buildRequest(vparams);
            request.url = url;
            besTVResult = client.play3(request, millisType);
            // Returns the parsed play URL only on success; on failure or any exception the result
            // is an empty string, which appendExtendPlayUrl skips.
            if (besTVResult.isSuccessed()) {
                JSONObject jsonObject = (JSONObject) besTVResult.getHttpResult()
                        .getJsonResult().getObj();
                authResult = PsConverter.parseAuthResult(jsonObject);
                playUrl = authResult.getPlayURL();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return playUrl;
    }

    /**
     *  parses the json result to get the m3u flag
     *
     * @param besTVResult
     * @return
     */
    public final int getM3uFlag(BesTVResult besTVResult) {
        // Stays 0 when the body is missing or cannot be mapped to M3uFlag, so callers treat any
        // failure as "not 1".
        int nFlag = 0;
        try {
            JSONObject jsonObject = (JSONObject) besTVResult.getHttpResult()
                    .getJsonResult().getObj();
            M3uFlag param = JsonUtils.ObjFromJson(jsonObject, M3uFlag.class);
            nFlag = param.getFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nFlag;
    }

    /**
     * get mac address
     *
     * @return
     */
    public final String getMacAddress() {
        String mac = ConfigManager.getInstance().getConfig().getMac();
        mac = StringUtils.safeString(mac);
        // A 12-character value without colons is split into pairs, e.g. "0011aabbccdd" becomes
        // "00:11:AA:BB:CC:DD". Any other value, including an already colon-separated one, is only
        // upper-cased.
        if (mac.length() == 12 && !mac.contains(":")) {
            String[] items = new String[6];
            for (int i = 0; i <= 5; i++) {
                items[i] = mac.substring(i * 2, i * 2 + 2).toUpperCase();
            }
            String szMac = items[0];
            for (int i = 1; i < 6; i++) {
                szMac += ":" + items[i];
            }
            return szMac.toUpperCase();
        } else {
            return mac.toUpperCase();
        }
    }

	/***
	 * @return service url address
	 */
	public String getPlayServerAddress() {
		// Each endpoint path, starting with "/", is appended straight onto this base address.
		return AuthenProxy.getInstance().getUserProfile().getPlaySrvAddress();
	}

    /**
     * @param inputPlayUrl input url
     * @return
     */
    public String decodePlayUrl(String inputPlayUrl) {
        // Returns the URL unchanged. It is applied to main, per-item and trailer URLs, so a
        // subclass can override it to change all of them.
        return inputPlayUrl;
    }

    /**
     * create http client
     *
     * @return http client
     */
    public PsRequest createHttpClient() {
        // Every PsManager built this way shares the same PsRequest instance.
        return PsRequest.getInstance();
    }


}
