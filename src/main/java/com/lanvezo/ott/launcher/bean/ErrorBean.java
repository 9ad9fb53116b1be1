/*
 * Mutable holder for one failed request. It carries a numeric code, a hint message, an error
 * message, the request key or URL, the causing Throwable and the request's trace id. Every field
 * is set separately through its setter.
 */
package com.lanvezo.ott.launcher.bean;

public class ErrorBean {
    /**
     * Stays 0 until setErrorCode is called; the other fields stay null until set.
     */
    private int errorCode;
    private String hintMsg;// 错误提示
    private String errMsg;
    private String errorUrl;// 错误key,也就是接口
    private Throwable throwable;
    private String traceId;//接口的traceId

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public String getHintMsg() {
        return hintMsg;
    }

    /**
     * The accessor pair is getThrowble and setThrowble, both backed by the throwable field.
     */
    public Throwable getThrowble() {
        return throwable;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public void setHintMsg(String hint) {
        this.hintMsg = hint;
    }

    public void setThrowble(Throwable throwble) {
        this.throwable = throwble;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
