/*
 * Builds name/value parameter lists from an AuthRequest and posts them synchronously to the URL
 * carried in that request, returning the BesTVResult that OttDataManager.postParamsSync produces.
 * Each public request method casts its Object argument to AuthRequest, marks a fresh result as
 * failed, returns a parameter-error result for null, and otherwise fills a list, converts it to a
 * map with ParamConverter and posts it. Most methods seed the list through addCommonParams, which
 * appends the user, device and token fields; authIncludeExpire writes its own shorter subset
 * instead. Any Throwable thrown while building or posting is caught and recorded on the result,
 * and the backend argument is only logged.
 */
package ps.request;

import app.order.OttDataManager;
import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PsRequest {
    /**
     * Shared instance, created on the first getInstance call; the field is public, so other code
     * can also read or replace it directly.
     */
    public static PsRequest instance;
    /**
     * Returns the same object on every call after the first, as long as nothing reassigns
     * instance.
     */
    public static PsRequest getInstance() {
        if (instance == null) {
            instance = new PsRequest();
        }
        return instance;
    }

    /**
     * Authorization request: common fields, then item, clip, service, optional time window,
     * product, auth type, bit rate, app, episode and extend fields, passed through toParamList
     * before posting.
     */
    public BesTVResult auth2(Object param, int backend) {
        LogUtils.debug("PSRequest", "enter auth(" + param + ", " + backend + ")", new Object[0]);
        BesTVResult result = new BesTVResult();
        // The cast sits outside the try, so a non-null argument of another type throws
        // ClassCastException to the caller instead of becoming an exception result; a null
        // argument casts fine and reaches the null check.
        AuthRequest request = (AuthRequest)param;
        List<BasicNameValuePair> paramList = new ArrayList();
        // The default failed state only survives if something throws before result is reassigned,
        // in which case the catch block records the exception on this same object.
        result.setFailedReturn();
        if (request == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave auth : return " + result + ", invalid param.", new Object[0]);
            return result;
        } else {
            try {
                // addCommonParams appends to the list it is given and returns that same reference,
                // so the fields below come after the common ones.
                paramList = addCommonParams(request, paramList);

                // The int is boxed and turned into text by StringUtils.intToString, so numeric
                // fields are sent as strings in the map.
                paramList.add(new BasicNameValuePair("ItemType", StringUtils.intToString(Integer.valueOf(request.itemType))));
                paramList.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(request.itemCode)));
                paramList.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(request.clipCode)));
                paramList.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(Integer.valueOf(request.serviceType))));
                // StartTime is sent only when isNotNull accepts the value and it is not the
                // literal "19700101"; that literal is treated like an absent value, so no
                // StartTime key is sent at all rather than an empty one.
                if (StringUtils.isNotNull(request.startTime) && !"19700101".equals(request.startTime)) {
                    paramList.add(new BasicNameValuePair("StartTime", StringUtils.safeString(request.startTime)));
                }
                // Same rule as StartTime: a null value or the literal "19700101" leaves the
                // EndTime key out of the request.
                if (StringUtils.isNotNull(request.endTime) && !"19700101".equals(request.endTime)) {
                    paramList.add(new BasicNameValuePair("EndTime", StringUtils.safeString(request.endTime)));
                }
                paramList.add(new BasicNameValuePair("ProductCode", StringUtils.safeString(request.productCode)));
                paramList.add(new BasicNameValuePair("ServiceCode", StringUtils.safeString(request.serviceCode)));
                paramList.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(request.categoryCode)));

                paramList.add(new BasicNameValuePair("AuthType", StringUtils.intToString(Integer.valueOf(request.authType))));
                paramList.add(new BasicNameValuePair("BitRate", StringUtils.intToString(Integer.valueOf(request.bitRate))));
                paramList.add(new BasicNameValuePair("BizType", StringUtils.intToString(Integer.valueOf(request.bizType))));
                // Version is always sent with an empty value, whatever the request holds.
                paramList.add(new BasicNameValuePair("Version", ""));

                paramList.add(new BasicNameValuePair("AppCode", StringUtils.safeString(request.appCode)));
                paramList.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(request.categoryName)));
                paramList.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(request.appPlayProfile)));

                paramList.add(new BasicNameValuePair("EpisodeNum", StringUtils.safeString(request.episodeNum)));
                paramList.add(new BasicNameValuePair("ShimCode", StringUtils.safeString(request.shimCode)));
                paramList.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(request.extendParam)));
                paramList.add(new BasicNameValuePair("AuthSource", StringUtils.safeString(request.authSource)));

                // Only this method routes its list through toParamList, so any change made there
                // affects the authorization request alone.
                paramList = toParamList(paramList);

                // A null request.url is passed through safeString before posting; result is
                // replaced by whatever postParamsSync returns, so the earlier failed state is
                // dropped on any completed call.
                result = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(request.url), ParamConverter.INSTANCE.paramList2Map(paramList));
            } catch (Throwable e) {
                e.printStackTrace();
                result.setExceptionReturn(e);
            }
            // Logs under the auth label, which authIncludeExpire also uses, so the two methods'
            // log lines share the same text.
            LogUtils.debug("PSRequest", "leave auth : return " + result, new Object[0]);
            return result;
        }
    }

    // 参数列表转换，目前原样返回
    public List<BasicNameValuePair> toParamList(List<BasicNameValuePair> paramList) {
        // Called only from auth2; whatever list this returns is what gets converted and posted for
        // that request.
        return paramList;
    }

    /**
     * Batch play-list request: same flow as auth2 but with only item, service, category and app
     * fields after the common ones, with no time window, product, bit-rate or clip fields, and no
     * pass through toParamList.
     */
    public BesTVResult batchGetPlayList2(Object param, int backend) {
        LogUtils.debug("PSRequest", "enter batchGetPlayList(" + param + ", " + backend + ")", new Object[0]);
        BesTVResult result = new BesTVResult();
        AuthRequest request = (AuthRequest)param;
        List<BasicNameValuePair> paramList = new ArrayList();
        result.setFailedReturn();
        if (request == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave batchGetPlayList : return " + result + ", invalid param.", new Object[0]);
            return result;
        } else {
            try {
                paramList = addCommonParams(request, paramList);

                paramList.add(new BasicNameValuePair("ItemType", StringUtils.intToString(Integer.valueOf(request.itemType))));
                paramList.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(request.itemCode)));
                paramList.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(Integer.valueOf(request.serviceType))));

                paramList.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(request.categoryCode)));
                paramList.add(new BasicNameValuePair("AppCode", StringUtils.safeString(request.appCode)));
                paramList.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(request.categoryName)));
                paramList.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(request.appPlayProfile)));

                // Posts the list to request.url; exceptions from conversion or posting fall to the
                // catch below.
                result = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(request.url), ParamConverter.INSTANCE.paramList2Map(paramList));
            } catch (Throwable e) {
                e.printStackTrace();
                result.setExceptionReturn(e);
            }
            LogUtils.debug("PSRequest", "leave batchGetPlayList : return " + result, new Object[0]);
            return result;
        }
    }

    /**
     * Appends the fields shared by most request types in a fixed order; if either argument is null
     * nothing is added and paramList is returned unchanged, possibly null.
     */
    public List<BasicNameValuePair> addCommonParams(AuthRequest request, List<BasicNameValuePair> paramList) {
        if (request != null && paramList != null) {
            paramList.add(new BasicNameValuePair("UserGroup", StringUtils.safeString(request.userGroup)));
            paramList.add(new BasicNameValuePair("UserID", StringUtils.safeString(request.userId)));
            paramList.add(new BasicNameValuePair("STBID", StringUtils.safeString(request.stbId)));
            paramList.add(new BasicNameValuePair("TVID", StringUtils.safeString(request.tvId)));
            paramList.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(request.tvProfile)));
            paramList.add(new BasicNameValuePair("TerminalType", StringUtils.safeString(request.terminalType)));
            paramList.add(new BasicNameValuePair("UserToken", StringUtils.safeString(request.userToken)));
            paramList.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(request.bmsUserToken)));
            // PartnerUserToken is filled from bmsUserToken, so both keys always carry the same
            // value.
            paramList.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(request.bmsUserToken)));
            paramList.add(new BasicNameValuePair("CDNAddress", StringUtils.safeString(request.cdnAddress)));
            paramList.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(request.bmsUserGroup)));
            paramList.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(request.userAccount)));
            // PartnerUserAccount mirrors userAccount the same way, so the two keys always match.
            paramList.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(request.userAccount)));
            paramList.add(new BasicNameValuePair("AccountIdentity", StringUtils.safeString(request.accountIdentity)));
            paramList.add(new BasicNameValuePair("MAC", StringUtils.safeString(request.mac)));
            paramList.add(new BasicNameValuePair("DeviceModel", StringUtils.safeString(request.deviceModel)));
            // ApkCode comes from this constant, not from the request, so every caller sends the
            // same value.
            String appCode = "QCXJ";
            // Locale.ROOT keeps the upper-casing independent of the device locale; the constant is
            // already upper case, so the sent value equals it.
            paramList.add(new BasicNameValuePair("ApkCode", appCode.toUpperCase(Locale.ROOT)));
        }
        return paramList;
    }

    //鉴权，带包含过期订单参数
    public BesTVResult authIncludeExpire(Object param, int backend) {
        // Authorization that also carries IncludeExpireOrder; unlike auth2 it skips
        // addCommonParams and toParamList, so TVID, device, MAC, CDN and ApkCode fields are not
        // sent.
        LogUtils.debug("PSRequest", "enter auth(" + param + ", " + backend + ")", new Object[0]);
        BesTVResult result = new BesTVResult();
        AuthRequest request = (AuthRequest)param;
        List<BasicNameValuePair> paramList = new ArrayList();
        result.setFailedReturn();
        if (request == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave auth : return " + result + ", invalid param.", new Object[0]);
            return result;
        } else {
            try {
                // The list is filled field by field here, so the order and set of keys differ from
                // the addCommonParams-based requests.
                paramList.add(new BasicNameValuePair("UserGroup", StringUtils.safeString(request.userGroup)));
                paramList.add(new BasicNameValuePair("UserID", StringUtils.safeString(request.userId)));
                paramList.add(new BasicNameValuePair("STBID", StringUtils.safeString(request.stbId)));
                paramList.add(new BasicNameValuePair("UserToken", StringUtils.safeString(request.userToken)));
                paramList.add(new BasicNameValuePair("OrderType", StringUtils.intToString(Integer.valueOf(request.bitRate))));
                paramList.add(new BasicNameValuePair("BizType", StringUtils.intToString(Integer.valueOf(request.bizType))));
                // As in addCommonParams, PartnerUserToken repeats bmsUserToken.
                paramList.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(request.bmsUserToken)));
                paramList.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(request.bmsUserToken)));
                // String concatenation produces the value's text form; unlike the safeString
                // fields, a null reference here would be sent as the text "null" rather than being
                // passed through safeString.
                paramList.add(new BasicNameValuePair("IncludeExpireOrder", request.includeExpireOrder + ""));

                // Same time-window rule as auth2: null or "19700101" omits StartTime, and the same
                // applies to EndTime below.
                if (StringUtils.isNotNull(request.startTime) && !"19700101".equals(request.startTime)) {
                    paramList.add(new BasicNameValuePair("StartTime", StringUtils.safeString(request.startTime)));
                }
                if (StringUtils.isNotNull(request.endTime) && !"19700101".equals(request.endTime)) {
                    paramList.add(new BasicNameValuePair("EndTime", StringUtils.safeString(request.endTime)));
                }
                paramList.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(request.bmsUserGroup)));
                paramList.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(request.userAccount)));
                // PartnerUserAccount again repeats userAccount.
                paramList.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(request.userAccount)));
                paramList.add(new BasicNameValuePair("AccountIdentity", StringUtils.safeString(request.accountIdentity)));
                // Posts directly after building the list; result keeps the failed state and gains
                // the exception only if this or an earlier line throws.
                result = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(request.url), ParamConverter.INSTANCE.paramList2Map(paramList));

            } catch (Throwable e) {
                e.printStackTrace();
                result.setExceptionReturn(e);
            }
            LogUtils.debug("PSRequest", "leave auth : return " + result, new Object[0]);
            return result;
        }
    }

    /**
     * Order request: common fields plus item name, clip, service, optional time window, product,
     * order type, bit rate, app fields, URI and extend fields, posted without toParamList.
     */
    public BesTVResult order2(Object param, int backend) {
        LogUtils.debug("PSRequest", "enter order(" + param + ", " + backend + ")", new Object[0]);
        BesTVResult result = new BesTVResult();
        AuthRequest request = (AuthRequest)param;
        List<BasicNameValuePair> paramList = new ArrayList();
        result.setFailedReturn();
        if (request == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave order : return " + result + ", invalid param.", new Object[0]);
            return result;
        } else {
            try {
                paramList = addCommonParams(request, paramList);

                paramList.add(new BasicNameValuePair("ItemType", StringUtils.intToString(Integer.valueOf(request.itemType))));
                paramList.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(request.itemCode)));
                paramList.add(new BasicNameValuePair("ItemName", StringUtils.safeString(request.itemName)));
                paramList.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(request.clipCode)));
                paramList.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(Integer.valueOf(request.serviceType))));
                if (StringUtils.isNotNull(request.startTime) && !"19700101".equals(request.startTime)) {
                    paramList.add(new BasicNameValuePair("StartTime", StringUtils.safeString(request.startTime)));
                }
                if (StringUtils.isNotNull(request.endTime) && !"19700101".equals(request.endTime)) {
                    paramList.add(new BasicNameValuePair("EndTime", StringUtils.safeString(request.endTime)));
                }
                paramList.add(new BasicNameValuePair("ProductCode", StringUtils.safeString(request.productCode)));
                paramList.add(new BasicNameValuePair("ServiceCode", StringUtils.safeString(request.serviceCode)));
                paramList.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(request.categoryCode)));
                // OrderType here is filled from request.orderType.
                paramList.add(new BasicNameValuePair("OrderType", StringUtils.intToString(Integer.valueOf(request.orderType))));
                paramList.add(new BasicNameValuePair("BitRate", StringUtils.intToString(Integer.valueOf(request.bitRate))));
                paramList.add(new BasicNameValuePair("BizType", StringUtils.intToString(Integer.valueOf(request.bizType))));

                paramList.add(new BasicNameValuePair("AppCode", StringUtils.safeString(request.appCode)));
                paramList.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(request.categoryName)));
                paramList.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(request.appPlayProfile)));
                // request.uri is sent as a parameter, separate from request.url, which is the
                // address the whole list is posted to.
                paramList.add(new BasicNameValuePair("URI", StringUtils.safeString(request.uri)));

                paramList.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(request.extendParam)));
                // AuthSource and ExtendParam are also sent by auth2, but not by the batch,
                // include-expire or play requests.
                paramList.add(new BasicNameValuePair("AuthSource", StringUtils.safeString(request.authSource)));

                // Converts the list to a map and posts it; a completed call replaces the pre-set
                // failed result.
                result = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(request.url), ParamConverter.INSTANCE.paramList2Map(paramList));
            } catch (Throwable e) {
                e.printStackTrace();
                result.setExceptionReturn(e);
            }
            LogUtils.debug("PSRequest", "leave order : return " + result, new Object[0]);
            return result;
        }
    }

    /**
     * Play request: common fields plus item, clip, service, optional time window, category, bit
     * rate, biz type and app fields, without the product, service-code, auth-type, episode or
     * extend fields that auth2 sends.
     */
    public BesTVResult play3(Object param, int backend) {
        LogUtils.debug("PSRequest", "enter play(" + param + ", " + backend + ")", new Object[0]);
        BesTVResult result = new BesTVResult();
        AuthRequest request = (AuthRequest)param;
        List<BasicNameValuePair> paramList = new ArrayList();
        result.setFailedReturn();
        if (request == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave play : return " + result + ", invalid param.", new Object[0]);
            return result;
        } else {
            try {
                paramList = addCommonParams(request, paramList);

                paramList.add(new BasicNameValuePair("ItemType", StringUtils.intToString(Integer.valueOf(request.itemType))));
                paramList.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(request.itemCode)));

                paramList.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(request.clipCode)));

                paramList.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(Integer.valueOf(request.serviceType))));
                // Time-window fields follow the same rule as the other requests: absent or
                // "19700101" values are left out entirely.
                if (StringUtils.isNotNull(request.startTime) && !"19700101".equals(request.startTime)) {
                    paramList.add(new BasicNameValuePair("StartTime", StringUtils.safeString(request.startTime)));
                }
                if (StringUtils.isNotNull(request.endTime) && !"19700101".equals(request.endTime)) {
                    paramList.add(new BasicNameValuePair("EndTime", StringUtils.safeString(request.endTime)));
                }
                paramList.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(request.categoryCode)));
                paramList.add(new BasicNameValuePair("BitRate", StringUtils.intToString(Integer.valueOf(request.bitRate))));
                paramList.add(new BasicNameValuePair("BizType", StringUtils.intToString(Integer.valueOf(request.bizType))));

                paramList.add(new BasicNameValuePair("AppCode", StringUtils.safeString(request.appCode)));
                paramList.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(request.categoryName)));
                paramList.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(request.appPlayProfile)));

                // Sends the map to request.url and returns its result; a throw here leaves the
                // failed result marked with the exception.
                result = OttDataManager.INSTANCE.postParamsSync(StringUtils.safeString(request.url), ParamConverter.INSTANCE.paramList2Map(paramList));
            } catch (Throwable e) {
                e.printStackTrace();
                result.setExceptionReturn(e);
            }
            LogUtils.debug("PSRequest", "leave play : return " + result, new Object[0]);
            return result;
        }
    }
}
