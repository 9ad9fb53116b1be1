/*
 * Outer wrapper for an EPG API reply. It carries status and result codes, trace identifiers, the
 * nested EpgResponse<T>, the raw JSON text, and request metadata such as URL, parameters and
 * timestamps. isSuccess looks only at statusCode, and hasContent also requires a non-null
 * Response.
 */
package com.lanvezo.ott.data.entity;

/**
 * EPG API返回的数据类（外层）
 */
public class EpgResult<T> {
    public String transNo = "";
    public String TraceId = "";
    /**
     * Defaults to 200, so a result whose status is never assigned counts as successful in
     * isSuccess.
     */
    public int statusCode = 200;
    /**
     * resultCode and resultMsg have no setters here and are written through the public fields;
     * neither one affects isSuccess.
     */
    public int resultCode = 0;
    public String resultMsg = "";
    public EpgResponse<T> Response;


    /**
     * The request metadata stays null or 0 until the setters run, and toString prints the null
     * values as "null".
     */
    private String requestUrl = null;
    private String requestParam = null;
    private long requestTime = 0;
    private long responseTime = 0;
    public String rawJsonString = "";//接口返回的原始数据

    public String getRawJsonString(){
        return this.rawJsonString;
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

    public EpgResponse<T> getResponse() {
        return Response;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public int getResultCode () { return resultCode; }

    public String getResultMsg() { return resultMsg; }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTraceId() {
        return TraceId;
    }
    public String getTransNo(){
        return transNo;
    }
    /**
     * Returns true only when statusCode is 200 and Response is non-null; for example, status 200
     * with a null Response gives false.
     */
    public Boolean hasContent(){
        return isSuccess() && getResponse() != null;
    }
    /**
     * resultCode is not checked, so status 200 with a non-zero resultCode still reports success.
     */
    public Boolean isSuccess(){
        return statusCode == 200;
    }
    public void setRawJsonString(String object) {
        this.rawJsonString = object;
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

    public void setResponse(EpgResponse<T> resp) {
        this.Response = resp;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setTraceId(String v){
        this.TraceId = v;
    }

    public void setTransNo(String v){
        this.transNo = v;
    }

    @Override
    public String toString() {
        return "EpgResult{" +
                "TraceId='" + TraceId + '\'' +
                ",transNo='" + transNo + '\'' +
                ", statusCode=" + statusCode +
                ", resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", requestParam='" + requestParam + '\'' +
                ", requestTime=" + requestTime +
                ", responseTime=" + responseTime +
                ", Response=" + Response +
                '}';
    }

}
