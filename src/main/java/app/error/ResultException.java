/*
 * Exception carrying a BesTVResult from an interface call; its accessors fall back to code -1 and
 * an empty message when that result is null.
 */
package app.error;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * 结果码错误
 */
public class ResultException extends Exception {

    private BesTVResult besTVResult = null;

    public ResultException(BesTVResult result) {
        besTVResult = result;
    }

    public BesTVResult getBesTVResult() {
        return besTVResult;
    }

    public int getResultCode() {
        int ret = -1;
        if (besTVResult != null) {
            ret = besTVResult.getResultCode();
        }
        return ret;
    }

    public String getResultMsg() {
        String ret = "";
        if (besTVResult != null) {
            ret = besTVResult.getResultMsg();
        }
        return ret;
    }

}
