/*
 * Carries the inputs for one error dialog to DialogFacade.showErrorDialogByConfig: context, error
 * type or numeric code, message, parameter string, cancel text, both callbacks, and the trace id
 * and URL used for reporting. Instances are usually made by the nested Builder, whose build copies
 * the context and each non-null or nonzero value into a fresh config through the static helpers.
 * getSummary renders the set fields as a single string for logging. setErrorType is the only
 * instance setter, and the facade uses it to fill in a type derived from the code.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;

import app.countdown.ConfirmDialog;

public class ErrorDlgConfig {

    public Context context;
    public ErrorCodeUtils.ErrorType errorType;
    public int errorCode;
    public String errorMsg;
    public String paramStr;
    public String cancelText;
    public ConfirmDialog.DialogCallback confirmListener;
    public ConfirmDialog.DialogCallback cancelListener;
    public String traceId;
    public String errorUrl;

    /**
     * An errorCode of 0 means no code was given, and the facade relies on that when it decides
     * whether to derive a type.
     */
    public ErrorDlgConfig() {
        errorType = null;
        errorCode = 0;
        errorMsg = null;
        paramStr = null;
        cancelText = null;
        traceId = null;
        errorUrl = null;
    }

    public ConfirmDialog.DialogCallback getCancelListener() {
        return cancelListener;
    }

    public String getCancelText() {
        return cancelText;
    }

    public ConfirmDialog.DialogCallback getConfirmListener() {
        return confirmListener;
    }

    public Context getContext() {
        return context;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ErrorCodeUtils.ErrorType getErrorType() {
        return errorType;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public String getParamStr() {
        return paramStr;
    }

    /**
     * Appends "&name=value" for each set field in a fixed order and leaves out the context.
     * Listeners appear through their toString. For example, code 12 with message "x" and nothing
     * else gives "&errorCode=12&errorMsg=x", and an empty config gives "".
     */
    public String getSummary() {
        StringBuilder sb = new StringBuilder();
        if (errorType != null) {
            sb.append((new StringBuilder()).append("&errorType=")
                    .append(errorType).toString());
        }
        // Only positive codes are printed, although the facade derives a type for any nonzero
        // code, so a negative code is used but does not appear here.
        if (errorCode > 0) {
            sb.append((new StringBuilder()).append("&errorCode=")
                    .append(errorCode).toString());
        }
        if (errorMsg != null) {
            sb.append((new StringBuilder()).append("&errorMsg=")
                    .append(errorMsg).toString());
        }
        if (paramStr != null) {
            sb.append((new StringBuilder()).append("&paramStr=")
                    .append(paramStr).toString());
        }
        if (cancelText != null) {
            sb.append((new StringBuilder()).append("&cancelText=")
                    .append(cancelText).toString());
        }
        if (traceId != null) {
            sb.append((new StringBuilder()).append("&traceId=")
                    .append(traceId).toString());
        }
        if (errorUrl != null) {
            sb.append((new StringBuilder()).append("&errorUrl=")
                    .append(errorUrl).toString());
        }
        if (confirmListener != null) {
            sb.append((new StringBuilder()).append("&confirmListener=")
                    .append(confirmListener).toString());
        }
        if (cancelListener != null) {
            sb.append((new StringBuilder()).append("&cancelListener=")
                    .append(cancelListener).toString());
        }
        return sb.toString();
    }

    public String getTraceId() {
        return traceId;
    }

    public void setErrorType(ErrorCodeUtils.ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * Mutable and chainable, because each setter returns this. build can be called repeatedly, and
     * each call returns a new config.
     */
    public static class Builder {

        public Context context;
        public ErrorCodeUtils.ErrorType errorType;
        public int errorCode;
        public String errorMsg;
        public String paramStr;
        public String cancelText;
        public ConfirmDialog.DialogCallback confirmListener;
        public ConfirmDialog.DialogCallback cancelListener;
        public String traceId;
        public String errorUrl;

        /**
         * The context is fixed up front. Every other field starts as null or 0 until a setter
         * changes it.
         */
        public Builder(Context context) {
            errorType = null;
            errorCode = 0;
            errorMsg = null;
            paramStr = null;
            cancelText = null;
            traceId = null;
            errorUrl = null;
            this.context = context;
        }

        /**
         * Values still at null or 0 are skipped. They keep the config's own matching defaults, so
         * the result equals a field-by-field copy.
         */
        public ErrorDlgConfig build() {
            ErrorDlgConfig config = new ErrorDlgConfig();
            ErrorDlgConfig.setContext(config,this.context);
            if(errorType != null) {
                ErrorDlgConfig.assignErrorType(config,errorType);
            }
            if(errorCode != 0) {
                ErrorDlgConfig.setErrorCode(config,errorCode);
            }
            if(errorMsg != null) {
                ErrorDlgConfig.setErrorMsg(config,errorMsg);
            }
            if(paramStr != null) {
                ErrorDlgConfig.setParamStr(config,paramStr);
            }
            if(cancelText != null) {
                ErrorDlgConfig.setCancelText(config,cancelText);
            }
            if(confirmListener != null) {
                ErrorDlgConfig.setConfirmListener(config, confirmListener);
            }
            if(cancelListener != null) {
                ErrorDlgConfig.setCancelListener(config, cancelListener);
            }
            if(traceId != null) {
                ErrorDlgConfig.setTraceId(config, traceId);
            }
            if(errorUrl != null) {
                ErrorDlgConfig.setErrorUrl(config,errorUrl);
            }

            return config;
        }

        public Builder setCancelListener(ConfirmDialog.DialogCallback cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmListener(ConfirmDialog.DialogCallback confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder setErrorType(ErrorCodeUtils.ErrorType errorType) {
            this.errorType = errorType;
            return this;
        }

        public Builder setErrorUrl(String errorUrl) {
            this.errorUrl = errorUrl;
            return this;
        }

        public Builder setParamStr(String paramStr) {
            this.paramStr = paramStr;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }
    }

    /**
     * Each static helper writes one field of the given config and returns the written value.
     * Builder.build uses them because the config has no instance setters for these fields.
     */
    public static String setErrorUrl(ErrorDlgConfig errorDlgConfig, String errorUrl) {
        errorDlgConfig.errorUrl = errorUrl;
        return errorUrl;
    }

    public static Context setContext(ErrorDlgConfig errorDlgConfig, Context context){
        errorDlgConfig.context = context;
        return context;
    }

    public static ErrorCodeUtils.ErrorType assignErrorType(ErrorDlgConfig errorDlgConfig,
                                                        ErrorCodeUtils.ErrorType errorType){
        errorDlgConfig.errorType = errorType;
        return errorType;
    }

    public static int setErrorCode(ErrorDlgConfig errorDlgConfig, int errorCode){
        errorDlgConfig.errorCode = errorCode;
        return errorCode;
    }

    public static String setErrorMsg(ErrorDlgConfig errorDlgConfig, String errorMsg) {
        errorDlgConfig.errorMsg = errorMsg;
        return errorMsg;
    }

    public static String setParamStr(ErrorDlgConfig errorDlgConfig,  String paramStr) {
        errorDlgConfig.paramStr = paramStr;
        return paramStr;
    }

    public static String setCancelText(ErrorDlgConfig errorDlgConfig,  String cancelText) {
        errorDlgConfig.cancelText = cancelText;
        return cancelText;
    }

    public static ConfirmDialog.DialogCallback setConfirmListener(ErrorDlgConfig errorDlgConfig,
                                                                  ConfirmDialog.DialogCallback confirmListener) {
        errorDlgConfig.confirmListener = confirmListener;
        return confirmListener;
    }

    public static ConfirmDialog.DialogCallback setCancelListener(ErrorDlgConfig errorDlgConfig,
                                                                 ConfirmDialog.DialogCallback cancelListener) {
        errorDlgConfig.cancelListener = cancelListener;
        return cancelListener;
    }

    public static String setTraceId(ErrorDlgConfig errorDlgConfig, String traceId){
        errorDlgConfig.traceId = traceId;
        return traceId;
    }
}
