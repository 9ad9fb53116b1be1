/*
 * Carries error details as a checked exception: a trace id, the failing URL, a type, a code, a
 * message and an attached payload. Each value can be read and replaced through its accessors.
 */
package app.lordara;

/**
 * LordaRa 异常信息
 *
 */
public class LordaRaException extends Exception {
    private String mTraceId;
    private String mErrorUrl;
    private int mType;
    private int mCode;
    private String mMsg;
    private Object mData;

    /**
     * The implicit super() call passes no message to Exception, so getMessage returns null; the
     * text is kept only in mMsg and read through getMsg.
     */
    public LordaRaException(String traceId, String errorUrl, int type, int code, String msg, Object data) {
        mTraceId = traceId;
        mErrorUrl = errorUrl;
        mType = type;
        mCode = code;
        mMsg = msg;
        mData = data;
    }

    public int getCode() {
        return mCode;
    }

    public Object getData() {
        return mData;
    }

    public String getErrorUrl() {
        return mErrorUrl;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public int getType() {
        return mType;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public void setErrorUrl(String errorUrl) {
        this.mErrorUrl = errorUrl;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Lists type, trace id, code, message and data under a fixed label. The error URL is left out,
     * so read it through getErrorUrl when logging.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[LordaRaDataException, mType = ").append(mType);
        builder.append(", traceId = ").append(mTraceId);
        builder.append(", mCode = ").append(mCode);
        builder.append(", mMsg = ").append(mMsg);
        builder.append(", mData = ").append(mData);
        builder.append("]");
        return builder.toString();
    }
}
