/*
 * Mutable record of one HTTP request and its outcome: URL, parameters, request and response times,
 * status code, trace id, an int result code and message, a raw payload and an optional parsed
 * JsonResult. BesTVResult.convert copies its code, message, trace id and URL, and reads its
 * JsonResult. BesTVResult.getHttpResponse treats obj as the raw response text when it is a String.
 */
package com.lanvezo.ott.beans;

import java.net.HttpURLConnection;

public class BesTVHttpResult {

    /**
     * Defaults to -1. BesTVResult.convert consults the JsonResult only when this is 0 or -98, so
     * an unset code means the parsed body is ignored.
     */
    private int resultCode = -1;

    private String resultMsg = "";

    /**
     * Untyped payload; BesTVResult.getHttpResponse returns it only when it is a String.
     */
    private Object obj = null;

    private JsonResult jsonResult = null;

    /**
     * Starts at 200 (HTTP_OK), so an unset status reads as success; nothing here ties it to
     * resultCode.
     */
    private int statusCode = HttpURLConnection.HTTP_OK;

    private String traceId = "";

    private String requestUrl = null;

    private String requestParam = null;

    /**
     * Both timestamps default to 0 and no unit is fixed in this class.
     */
    private long requestTime = 0;

    private long reponseTime = 0;

    public JsonResult getJsonResult() {
        return jsonResult;
    }

    public Object getObj() {
        return obj;
    }

    public long getReponseTime() {
        return reponseTime;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public long getRequestTime() {
        return requestTime;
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

    public int getStatusCode() {
        return statusCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setJsonResult(JsonResult jsonResult) {
        this.jsonResult = jsonResult;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setReponseTime(long reponseTime) {
        this.reponseTime = reponseTime;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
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

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
