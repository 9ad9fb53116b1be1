/*
 * Tracks at most one current Dialog in the dialog field and builds, shows and dismisses error and
 * progress dialogs through it. Each show path first calls dismiss to drop the previous dialog. It
 * then builds a ConfirmDialog, stores it in dialog and shows it only when isContextInvalid reports
 * a live Activity. The error path turns an error type into a WelteNixInfo, reports it, derives
 * upload parameters from the mapping code and message, and wires default callbacks that close the
 * dialog and finish the Activity. Exceptions on these paths are caught and printed instead of
 * reaching the caller.
 */
package com.lanvezo.ott.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.countdown.ConfirmDialog;
import app.countdown2.ErrorQosReporter;
import app.countdown2.UIManagerHolder;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.ExtendUploadParamBean;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class DialogUtilsImpl {

    /**
     * The one dialog this object manages, or null when none is tracked. The show, dismiss,
     * onKeyDown and isDialogShowing paths all read and replace it.
     */
    public Dialog dialog;

    /**
     * Created lazily and without synchronization. DialogUtilsBuilder falls back to it when no
     * other class is registered.
     */
    public static DialogUtilsImpl instance;

    public static DialogUtilsImpl getInstance() {
        return (instance == null ? (instance = new DialogUtilsImpl()) : instance);
    }

    /**
     * The title is the error-title string followed by err.Message. The body is the content string,
     * err.MappingCode, a newline, then the cleaned errorMsg. The boolean argument is not read. An
     * empty or null cancelStr falls back to the dialog_return_try string.
     */
    public Dialog createErrorDialog(final Context context, boolean z, WelteNixInfo err, String errorMsg,
                                    ConfirmDialog.DialogCallback dialogCallback,
                                    ConfirmDialog.DialogCallback cancelCallback, String cancelStr) {
        ConfirmDialog dialog = new ConfirmDialog(context, 1);
        dialog.setBackgroundResource(R.drawable.bestv_ui_dialog_bg_new);
        dialog.setTitle(context.getString(R.string.err_msg_title) + err.Message);
        dialog.setConfirmListener(dialogCallback);
        dialog.setCancelListener(cancelCallback);
        if (TextUtils.isEmpty(cancelStr)) {
            cancelStr = context.getString(R.string.dialog_return_try);
        }
        dialog.setCancelText(cancelStr);
        String testErrorMsg = "";
        if (!StringUtils.isNull(errorMsg)) {
            testErrorMsg = errorMsg;
            // String.replace removes every "()" in the message, not only the trailing one. For
            // example, "load()" becomes "load" and "a()b()" becomes "ab".
            if (errorMsg.endsWith("()")) {
                testErrorMsg = errorMsg.replace("()", "");
            }
        }
        dialog.setMessage((new StringBuilder()).append(context.getString(R.string.err_msg_content)).append(err.MappingCode).append("\n").append(testErrorMsg).toString());
        return dialog;
    }

    /**
     * The mapping code is always stored as errcode. Codes containing "050299" also get a player
     * error code string derived from errorMsg, and all other codes get EpgErrorCode's numeric
     * service code as a string. An exception, such as one from a null err or MappingCode, is
     * printed, and the bean is returned with whatever fields were set before it.
     */
    public static ExtendUploadParamBean createExtendUploadParamBean(WelteNixInfo err, String errorMsg) {
        ExtendUploadParamBean paramBean = new ExtendUploadParamBean();
        try {
            String errcode = err.MappingCode;
            paramBean.setErrcode(errcode);
            if (errcode.contains("050299")) {
                paramBean.setPlayerErrcode(EpgErrorCode.INSTANCE.getErrorCodeStr(errorMsg));
            } else {
                int errorCode = EpgErrorCode.INSTANCE.getErrorCode(errorMsg);
                paramBean.setServiceErrCode(String.valueOf(errorCode));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("DialogUtilsImpl", (new StringBuilder())
                        .append("createExtendUploadParamBean paramBean:").append(paramBean.toString()).toString(),
                new Object[0]);
        return paramBean;
    }

    /**
     * Keys are forwarded only while the tracked dialog is showing, so a null or hidden dialog
     * ignores them.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if(isDialogShowing()) {
            dialog.onKeyDown(keyCode, event);
        }
    }

    /**
     * Dismisses only a showing dialog, and for an Activity context only while that Activity is
     * neither finishing nor destroyed. isDestroyed exists only from API 17, so older devices check
     * isFinishing alone. The dialog's context is unwrapped through ContextWrapper to reach the
     * Activity. The field always ends as null.
     */
    public final void dismissDialog() {
        if (dialog == null) {
            return;
        }

        if(dialog.isShowing()) {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if(context instanceof Activity) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dismissSafely();
                    }
                } else if (!((Activity) context).isFinishing()) {
                    dismissSafely();
                }
            } else {
                dismissSafely();
            }
        }

        if(dialog instanceof ConfirmDialog) {
            ((ConfirmDialog) dialog).setConfirmListener(null);
            ((ConfirmDialog) dialog).setCancelListener(null);
            ((ConfirmDialog) dialog).setDismissListener(null);
        }
        dialog = null;
    }

    /**
     * Exceptions from dismiss are swallowed, and the finally block clears the field even when
     * dismiss throws.
     */
    public final void dismissSafely() {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        } finally {
            dialog = null;
        }
    }

    /**
     * Closes the dialog, and finishes the Activity only when isContextInvalid says it is still
     * alive.
     */
    public void closeDialog(ConfirmDialog confirmDialog, Context context) {
        confirmDialog.close();
        if(!isContextInvalid(context)) {
            ((Activity)context).finish();
        }
        dialog = null;
    }

    /**
     * Default confirm action for progress dialogs. It routes the click to closeDialog with the
     * captured context.
     */
    public ConfirmDialog.DialogCallback createDismissListener(final Context context) {
        return new ConfirmDialog.DialogCallback() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                closeDialog(confirmDialog, context);
            }
        };
    }

    // anything that is not an Activity counts as invalid
    public boolean isContextInvalid(Context context) {
        // An Activity counts as invalid when it is finishing or destroyed.
        return (context instanceof Activity ? (((Activity) context).isFinishing() || ((Activity) context).isDestroyed() ? true :false ) :true );
    }


    /**
     * True only when a dialog is tracked and reports isShowing.
     */
    public boolean isDialogShowing() {
        if(dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void dismiss() {
        dismissDialog();
    }

    /**
     * Shows the tracked dialog only for a live Activity. Any exception, including one from a null
     * dialog, is printed.
     */
    public void showDialog(Context context) {
        try {
            boolean invalid = isContextInvalid(context);
            if(!invalid) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showDialog, but first records code as the current page with the UI manager. The error
     * path passes err.MappingCode as code.
     */
    public void showDialogTracked(Context match, String code)  {
        try {
            if(!isContextInvalid(match)) {
                UIManagerHolder.getUIManager().setCurrentPage(code);
                dialog.show();
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * confirmListener is the confirm action and dialogCallback the cancel action. Both defaults
     * cast context to Activity and finish it.
     */
    public void showErrorDialog(final Context context, WelteNixInfo err, String errorMsg,
                                ConfirmDialog.DialogCallback confirmListener, ConfirmDialog.DialogCallback dialogCallback,
                                String cancelStr) {
        try {
            // The old dialog is dropped first, so only the newly built dialog is tracked
            // afterwards.
            dismiss();
            if(dialogCallback == null ) {
                dialogCallback = (ConfirmDialog.DialogCallback) new ConfirmDialog.DialogCallback() {
                    public void onClick(ConfirmDialog dialog) {
                        dialog.close();
                        if(context != null && !((Activity)context).isFinishing()) {
                            ((Activity)context).finish();
                        }
                    }
                };
            }
            LogUtils.debug("DialogUtilsImpl", (new StringBuilder()).append("[showErrorDlg] errorMsg ").append(errorMsg).toString(),
                    new Object[0]);
            // Computed before the default confirm action so that action can pass these parameters
            // to the log upload. It is built even when the caller supplies its own confirm
            // listener.
            final ExtendUploadParamBean paramBean = createExtendUploadParamBean(err, errorMsg);
            if(confirmListener == null) {
                confirmListener = new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onClick(final ConfirmDialog confirmDialog) {
                        DiagnosisLogUtils.startRecordAndUploadLogService(context, paramBean);
                        confirmDialog.close();
                        ((Activity)context).finish();
                    }
                };
            }
            dialog = createErrorDialog(context, false, err, errorMsg, confirmListener, dialogCallback, cancelStr);
            showDialogTracked(context, err.MappingCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A dead or non-Activity context logs and returns before anything is reported. Otherwise the
     * type and param become a WelteNixInfo, which is reported with traceId and errorUrl and then
     * shown through showErrorDialog.
     */
    public final void showErrorDialogWithReport(Context context, String traceId,
                                           String errorUrl, ErrorCodeUtils.ErrorType errorType, String param,
                                           String  errorMsg, ConfirmDialog.DialogCallback confirmListener,
                                           ConfirmDialog.DialogCallback dialogCallback, String cancelStr) {
        try {
            boolean  invalid = isContextInvalid(context);
            if(invalid) {
                LogUtils.error("DialogUtilsImpl", "showErrorDlg, context is NUll", new Object[0]);
                return;
            }
            WelteNixInfo err = ErrorCodeUtils.getErrorInfoWithArg(context, errorType, 0, param);
            ErrorQosReporter.INSTANCE.reportError(traceId, errorUrl, err, errorType);
            showErrorDialog(context, err, errorMsg,confirmListener,dialogCallback, cancelStr);
        } catch(Exception  e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(Context context) {
        showProgressDialogWithListener(context, (ConfirmDialog.DialogCallback)null);
    }

    public void showProgressDialogWithListener(final Context context, ConfirmDialog.DialogCallback dialogCallback) {
        try {
            // Dismissing first means an invalid context below leaves no dialog tracked at all.
            dismiss();
            if(isContextInvalid(context)) {
                LogUtils.error("DialogUtilsImpl", "showProgressDlg, context is NUll", new Object[0]);
                return;
            }
            dialog = new ConfirmDialog(context, 5);
            dialog.setCancelable(false);
            ((ConfirmDialog)dialog).getProgressView().setColor(Color.parseColor("#FFFFFF"));
            ((ConfirmDialog)dialog).setCancelable(true);
            ((ConfirmDialog)dialog).setBackgroundResource(R.drawable.dialog_background_transparent);
            // With no callback, confirming closes the dialog and finishes the Activity through
            // createDismissListener.
            if(dialogCallback == null) {
                dialogCallback = createDismissListener(context);
            }
            ((ConfirmDialog)dialog).setConfirmListener(dialogCallback);
            showDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
