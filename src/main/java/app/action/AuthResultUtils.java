/*
 * Classifies an authentication result and derives what the playback and order screens need from
 * it: a PlayResult error classification, a play URL, and order or validity text. toPlayResult
 * first uses isAuthFailed to return null for codes 0, 1 and 2. It then maps the remaining codes
 * through an ordered chain of checks. All methods are stateless static helpers that can be called
 * in any order.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.OrderTextUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AuthResultUtils {

    private static final String TAG = "AuthResultUtils";

    /**
     * Immutable holder for the chosen error type and the code and message to show; the code is 0
     * for a null result and for code 10.
     */
    public static class PlayResult {
        public final ErrorCodeUtils.ErrorType errorType;
        public final int returnCode;
        public final String returnDesc;

        public PlayResult(ErrorCodeUtils.ErrorType errorType, int returnCode, String returnDesc){
            this.errorType = errorType;
            this.returnCode = returnCode;
            this.returnDesc = returnDesc;
        }
    }

    /**
     * Callers must treat null as "no error", because codes 0, 1 and 2 return null. A null result
     * is not caught by isAuthFailed and becomes a timeout with code 0 and an empty message. Branch
     * order matters: 1500 is above 5 but hits the magnitude test first.
     */
    public static PlayResult toPlayResult(AuthResult authResult){
        if(isAuthFailed(authResult)){
            return null;
        }

        if(authResult == null){
            return new PlayResult(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT, 0, "");
        }

        ErrorCodeUtils.ErrorType errorType;
        int returnCode = authResult.getReturnCode();
        String resultMsg = authResult.getReturnDec();
        LogUtils.debug(TAG , "==> from. returnCode = " + returnCode + ",resultMsg = " + resultMsg);
        // Codes other than 0, 1, 2, 4, -1 and those above 5 (for example 3, 5 or negatives down to
        // -1000) fall through to the timeout type in the final else.
        if(returnCode == -1){//超时
            return new PlayResult(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT, returnCode, resultMsg);
        }
        else if(returnCode == 4 || Math.abs(returnCode) > 1000){
            // Reached for 4 and for codes like 2000 or -2000, so only the magnitude separates
            // them: 4 gets plain auth failure and -2000 gets the PS error type.
            if(Math.abs(returnCode) > 1000){
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR;
            }else{
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL;
            }
            //需要获取鉴权接口传回来的errorText
            return new PlayResult(errorType, returnCode, resultMsg);
        }
        else if(authResult.getReturnCode() == 10){
            // Code 10 must be tested before the above-5 branch, which would otherwise catch it;
            // the message is kept but the code is reported as 0.
            LogUtils.debug(TAG, "onOrderCallBack, AUTH_RESULT_OPERAUTH_FIALED, resultMsg = " + resultMsg);
            errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL;
            return new PlayResult(errorType, 0, resultMsg);
        }
        else if(returnCode > 5){//鉴权失败
            errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL ;
            return new PlayResult(errorType, returnCode, resultMsg);
        }else{
            errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT ;
            return new PlayResult(errorType, returnCode, resultMsg);
        }
    }

    /**
     * Returns the first multi-CDN entry, untrimmed, when it is not blank after trimming. Otherwise
     * it returns the single play URL if that is non-null, and otherwise "", so the result is never
     * null.
     */
    public static String getPlayUrl(AuthResult authResult){
        if (authResult != null){
            //当有多个cdn地址时，取第一个地址
            if (authResult.getPlayURLMultyCDN() != null
                    && authResult.getPlayURLMultyCDN().size() > 0
                    && !TextUtils.isEmpty(authResult.getPlayURLMultyCDN().get(0).trim())){
                return authResult.getPlayURLMultyCDN().get(0);
            } else if (authResult.getPlayURL() != null){
                return authResult.getPlayURL();
            }
        }
        return "";
    }

    //获取订单相关描述信息
    public static String getOrderDescription(AuthResult authResult){
        // Returns "" for a null result, for free content, for any code other than 0, 1 or 2, and
        // for code 0 when no pay-per-view product is found.
        if(authResult == null){
            return "";
        }
        //付费节目显示
        Product product = OrderTextUtils.getPpvProduct(authResult);

        String descriptionStr = "";
        if(!authResult.isFree()) {
            //鉴权返回结果
            int returnCode =  authResult.getReturnCode();
            switch (returnCode) {
                case 0:
                    if(product != null){
                        descriptionStr = OrderTextUtils.getProductDisplayText(product);
                    }
                    break;
                case 1:
                case 2:
                    descriptionStr = getValidTimeText(authResult);
                    break;
            }
        }

        return descriptionStr;
    }

    /**
     * Priority is the server's validity description, then both ordered times formatted to the hour
     * with the localized unit and joined by "-", then the localized failure text. Returns ""
     * before the global context exists.
     */
    public static String getValidTimeText(AuthResult authResult){
        Context context = GlobalContext.getInstance().getContext();
        if(context == null || authResult == null){
            return "";
        }
        String validTimeText;
        if (authResult.getValidTimeDesc() != null) {//返回用户关看描述
            validTimeText = authResult.getValidTimeDesc();
            LogUtils.debug(TAG, "==> getOrderDescription. validTimeDesc = " + validTimeText);
        } else if (authResult.getOrderedValidTime() != null
                && authResult.getOrderedExpireTime() != null) {//返回有效期
            LogUtils.debug(TAG, "==> getOrderDescription. orderedValidTime = " + authResult.getOrderedValidTime() +
                    ",orderedExpireTime = " + authResult.getOrderedExpireTime());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH", Locale.getDefault());
            String timeUnit = context.getString(R.string.time_unit);
            validTimeText = context.getString(R.string.use_time) + dateFormat.format(authResult.getOrderedValidTime()) + timeUnit
                    + "-" + dateFormat.format(authResult.getOrderedExpireTime()) + timeUnit;
        } else {//获取不到有效期
            validTimeText = context.getString(R.string.validtime_get_fail);
        }

        return validTimeText;
    }

    public static boolean isAuthFailed(AuthResult authResult) {
        return authResult != null &&
                (authResult.getReturnCode() == 1 ||
                        authResult.getReturnCode() == 2 ||
                        authResult.getReturnCode() == 0);
    }

    /**
     * isSuccess's null check short-circuits, so isLimitedFree is only called on a non-null code-0
     * result.
     */
    public static boolean isPaidAndNotLimited(AuthResult authResult) {
        return isSuccess(authResult) && !authResult.isLimitedFree();
    }

    public static boolean isSuccess(AuthResult authResult) {
        return authResult != null && authResult.getReturnCode() == 0;
    }
}
