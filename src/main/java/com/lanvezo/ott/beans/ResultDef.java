package com.lanvezo.ott.beans;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.GlobalContext;

/**
 * Default message text for a result code, the same texts BesTVResult's failure setters use.
 */
public class ResultDef {

    public static String getResultMsg(int resultCode) {
        int resId;
        switch (resultCode) {
            case 0:
                return "";
            case -89:
                resId = R.string.RESULT_MSG_FAILURE_DNS_EXCEPTION;
                break;
            case -90:
                resId = R.string.RESULT_MSG_FAILURE_PARAMETER_ERROR;
                break;
            case -91:
                resId = R.string.RESULT_MSG_FAILURE_TIMEOUT;
                break;
            case -92:
                resId = R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT;
                break;
            case -94:
                resId = R.string.RESULT_MSG_FAILURE_HTTP_TIMEOUT;
                break;
            case -95:
                resId = R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION;
                break;
            case -99:
                resId = R.string.RESULT_MSG_FAILURE_EXCEPTION;
                break;
            default:
                resId = R.string.RESULT_MSG_FAILURE_DEFAULT;
                break;
        }
        try {
            return GlobalContext.getInstance().getString(resId);
        } catch (Throwable e) {
            return "";
        }
    }
}
