/*
 * Gives callers one entry point for error and progress dialogs by forwarding every call to a
 * DialogUtilsImpl fetched once from DialogUtilsBuilder when the facade is constructed. The facade
 * keeps no dialog state of its own. Showing, dismissing and key handling all act on the single
 * dialog that delegate tracks, so a new show replaces the previous dialog. showErrorDialogByConfig
 * checks the config and fills in a missing error type before it hands off to the delegate's
 * reporting path.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.view.KeyEvent;

import app.countdown.ConfirmDialog;

import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.utils.LogUtils;

public class DialogFacade {

    /**
     * Created lazily by getInstance with no synchronization, so the first caller's instance is
     * kept.
     */
    public static DialogFacade instance;
    public  DialogUtilsImpl mDialogUtils ;

    /**
     * The delegate is fixed here, so a class registered with DialogUtilsBuilder only takes effect
     * if it is registered before the builder's first getDialogUtils call.
     */
    public  DialogFacade() {
        mDialogUtils= DialogUtilsBuilder.INSTANCE.getDialogUtils();
    }

    public static DialogFacade getInstance() {
        return instance == null ? (instance = new DialogFacade()) : instance;
    }


    public  void dismiss() {
         mDialogUtils.dismiss();
    }

    public  void  onKeyDown(int keyCode, KeyEvent event) {
         mDialogUtils.onKeyDown(keyCode, event);
    }

    public  boolean isShowing() {
        return mDialogUtils.isDialogShowing();
    }

    /**
     * Has the same effect as dismiss, because the delegate tracks one dialog at a time.
     */
    public  void dismissAll() {
         mDialogUtils.dismiss();
    }


    /**
     * The caller's callback becomes the cancel action and null is passed as the confirm action, so
     * the delegate installs its default confirm behaviour: upload logs, close the dialog, finish
     * the Activity.
     */
    public void showErrorDialog(Context context, WelteNixInfo err, String url,  ConfirmDialog.DialogCallback dialogCallback, String cancelStr) {
        mDialogUtils.showErrorDialog(context, err, url, (ConfirmDialog.DialogCallback) null, dialogCallback, cancelStr );
    }

    /**
     * A null config or a null context only logs and returns, and nothing is shown. An errorType
     * that is already set wins over errorCode. With no type and a code of 0, errorType reaches the
     * delegate as null.
     */
    public void showErrorDialogByConfig(ErrorDlgConfig errorDlgConfig) {
        if (errorDlgConfig == null) {
            LogUtils.debug("DialogUtils", "errorDlgConfig==null", new Object[0]);
            return;
        }

        if (errorDlgConfig.getContext() == null) {
            LogUtils.debug("DialogUtils", "errorDlgConfig.getContext()==null", new Object[0]);
            return;
        }
        // only an error code was given: derive the error type from it
        if (errorDlgConfig.getErrorType() == null && errorDlgConfig.getErrorCode() != 0) {
            LogUtils.debug("DialogUtils", "getErrorType()==null, convertByErrorCode", new Object[0]);
            errorDlgConfig.setErrorType(ErrorCodeUtils.toErrorType(errorDlgConfig.getErrorCode()));
        }

        LogUtils.debug("DialogUtils", (new StringBuilder()).append("errorDlgConfig summary:").append(errorDlgConfig.getSummary()).toString(), new Object[0]);
        mDialogUtils.showErrorDialogWithReport(errorDlgConfig.getContext(),
                errorDlgConfig.getTraceId(),
                errorDlgConfig.getErrorUrl(),
                errorDlgConfig.getErrorType(),
                errorDlgConfig.getParamStr(),
                errorDlgConfig.getErrorMsg(),
                errorDlgConfig.getConfirmListener(),
                errorDlgConfig.getCancelListener(),
                errorDlgConfig.getCancelText());
    }

    public void showProgress(Context context) {
         mDialogUtils.showProgressDialog(context);
    }

    public void showProgressDialog(Context context, ConfirmDialog.DialogCallback dialogCallback) {
         mDialogUtils.showProgressDialogWithListener(context, dialogCallback);
    }
}
