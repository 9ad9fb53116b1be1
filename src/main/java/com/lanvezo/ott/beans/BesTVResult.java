/*
 * Turns a BesTVHttpResult into a caller-facing outcome with two codes: retCode from the HTTP layer
 * and resultCode, which the parsed JSON body may replace. It also carries a message, trace id, URL
 * and an optional typed result object. convert fills these from the HTTP result and, for two
 * retCode values, overrides the code and message from the JsonResult and copies its JSON into a
 * caller-supplied instance. The set...Return helpers stamp a fixed code pair and a localized
 * message from GlobalContext's resources, and setExceptionReturn(Throwable) maps exception types
 * onto them. isSuccessed and isNotSupportedVersion test retCode only.
 */
package com.lanvezo.ott.beans;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class BesTVResult {

    /**
     * When instance is non-null it is filled in place and stored as resultObj; pass null to keep
     * only the codes. A null httpResult yields the HTTP-failed pair (-1) and its message instead.
     */
    public void convert(BesTVHttpResult httpResult, Object instance) {
        if (httpResult != null) {
            // Both codes start equal to the HTTP result code; retCode keeps that value while
            // resultCode may be replaced below.
            this.setRetCode(httpResult.getResultCode());
            this.setResultCode(httpResult.getResultCode());
            this.setResultMsg(httpResult.getResultMsg());
            this.setTraceId(httpResult.getTraceId());
            this.setRequestUrl(httpResult.getRequestUrl());
            // Keeps the whole BesTVHttpResult so that getHttpResult can return it later.
            this.setObj(httpResult);

            // Uses the retCode set just above; for any other code the JSON body is ignored and
            // resultObj stays unset. Example: HTTP code 0 with JSON retCode 5 gives retCode 0 and
            // resultCode 5, so isSuccessed returns true while resultCode reports 5.
            if (-98 == retCode || retCode == 0) {
                JsonResult jsonResult = httpResult.getJsonResult();
                if (jsonResult != null) {
                    this.setResultCode(jsonResult.getRetCode());
                    this.setResultMsg(jsonResult.getRetMsg());

                    if (instance != null) {
                        try {
                            // The body is cast to JSONObject. A failed cast or copy is caught and
                            // printed, and instance is still stored as resultObj below.
                            if (jsonResult.getObj() != null) {
                                JsonUtils.attributeCopy((JSONObject) jsonResult.getObj(), instance);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        this.setResultObj(instance);
                    }
                }
            }
        } else {
            this.setHttpFailedReturn();
        }
    }

    /**
     * Returns the wrapped HTTP result's obj only when it is a String, otherwise null.
     */
    public String getHttpResponse() {
        BesTVHttpResult httpResult = this.getHttpResult();
        if (httpResult != null && httpResult.getObj() != null
                && httpResult.getObj() instanceof String) {
            return (String) httpResult.getObj();
        }

        return null;
    }

    /**
     * obj may hold a BesTVHttpResult (as convert stores it) or a JSON string, which is parsed into
     * a new BesTVHttpResult on every call. Anything else, including null, gives null.
     */
    public BesTVHttpResult getHttpResult() {
        Object obj = getObj();
        if (obj instanceof BesTVHttpResult) {
            return (BesTVHttpResult) obj;
        } else if (obj instanceof String) {
            return JsonUtils.ObjFromJson((String) obj, BesTVHttpResult.class);
        }

        return null;
    }

    public Object getObj() {
        return obj;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Object getResultObj() {
        return resultObj;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isNotSupportedVersion() {
        // Checks retCode, so a -88 that arrives only in the JSON body (and lands in resultCode)
        // does not trigger it.
        return -88 == retCode;
    }

    public boolean isSuccessed() {
        // Only retCode 0 counts; the resultCode taken from the JSON is not consulted.
        return retCode == 0;
    }

    /**
     * Each helper of this kind sets retCode and resultCode to the same value and replaces
     * resultMsg with a string resource fetched through GlobalContext.getInstance().
     */
    public void setDnsExceptionReturn() {
        this.retCode = -89;
        this.resultCode = -89;
        this.resultMsg = GlobalContext.getInstance().getString(
                R.string.RESULT_MSG_FAILURE_DNS_EXCEPTION);
    }

    public void setExceptionReturn() {
        this.retCode = -99;
        this.resultCode = -99;
        this.resultMsg = GlobalContext.getInstance()
                .getString(R.string.RESULT_MSG_FAILURE_EXCEPTION);
    }

    /**
     * Shares code -1 with setHttpFailedReturn and the field defaults; only the message differs.
     */
    public void setFailedReturn() {
        this.retCode = -1;
        this.resultCode = -1;
        this.resultMsg = GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_DEFAULT);
    }

    public void setHttpCanNotConnectReturn() {
        this.retCode = -92;
        this.resultCode = -92;
        this.resultMsg = GlobalContext.getInstance().getString(
                R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT);
    }

    public void setHttpExceptionReturn() {
        this.retCode = -95;
        this.resultCode = -95;
        this.resultMsg = GlobalContext.getInstance().getString(
                R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION);
    }

    public void setHttpFailedReturn() {
        this.retCode = -1;
        this.resultCode = -1;
        this.resultMsg = GlobalContext.getInstance().getString(
                R.string.RESULT_MSG_FAILURE_HTTP_FAILED);
    }

    public void setHttpTimeoutReturn() {
        this.retCode = -94;
        this.resultCode = -94;
        this.resultMsg = GlobalContext.getInstance().getString(
                R.string.RESULT_MSG_FAILURE_HTTP_TIMEOUT);
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setParamErrReturn() {
        this.retCode = -90;
        this.resultCode = -90;
        this.resultMsg = GlobalContext.getInstance().getString(
                R.string.RESULT_MSG_FAILURE_PARAMETER_ERROR);
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultObj(Object resultObj) {
        this.resultObj = resultObj;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setSuccessReturn() {
        // Unlike the other helpers, this leaves resultMsg unchanged, so any earlier message is
        // kept.
        this.retCode = 0;
        this.resultCode = 0;
    }

    public void setTimeoutReturn() {
        this.retCode = -91;
        this.resultCode = -91;
        this.resultMsg = GlobalContext.getInstance().getString(
                R.string.RESULT_MSG_FAILURE_TIMEOUT);
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Both codes default to -1, the same pair setFailedReturn sets, so an untouched result reads
     * as failed.
     */
    private int retCode = -1; // 返回码
    private int resultCode = -1; // 结果码，默认失败
    private String resultMsg = ""; // 结果信息

    /**
     * obj holds the raw HTTP wrapper read by getHttpResult; resultObj holds the typed instance
     * filled by convert.
     */
    private Object obj = null;
    private Object resultObj = null;

    private String traceId = "";

    private String requestUrl = "";

    public void setExceptionReturn(Throwable t) {
        // The generic -99 pair is set first and then overridden for four exception types; null and
        // any other type keep -99. Example: a SocketTimeoutException ends as -94 with the
        // HTTP-timeout message.
        this.retCode = -99;
        this.resultCode = -99;
        this.resultMsg = GlobalContext.getInstance()
                .getString(R.string.RESULT_MSG_FAILURE_EXCEPTION);

        if (t != null) {
            if (t instanceof SocketTimeoutException) {
                setHttpTimeoutReturn();
            } else if (t instanceof ConnectException) {
                setHttpCanNotConnectReturn();
            } else if (t instanceof UnknownHostException) {
                setDnsExceptionReturn();
            } else if (t instanceof IllegalArgumentException) {
                // param err.
                setParamErrReturn();
            }
        }
    }
}
