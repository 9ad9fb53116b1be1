/*
 * Mutable holder of a parsed response: three flags (valid, completed, retOK), a return code and
 * message, and an untyped body object. BesTVResult.convert copies retCode and retMsg into its own
 * result, then casts obj to JSONObject and copies it into a caller's instance.
 */
package com.lanvezo.ott.beans;

public class JsonResult {

    private boolean valid = false;

    private boolean completed = false;

    /**
     * All three flags default to false, and nothing here ties retOK to retCode being 0.
     */
    private boolean retOK = false;

    /**
     * Defaults to -1, the same failure default that BesTVResult uses.
     */
    private int retCode = -1;

    private String retMsg = "";

    private Object obj = null;

    public Object getObj() {
        return obj;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isRetOK() {
        return retOK;
    }

    public boolean isValid() {
        return valid;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setRetOK(boolean retOK) {
        this.retOK = retOK;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
