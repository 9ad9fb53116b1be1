/*
 * Builds and shows error, progress and action dialogs for a fragment through DialogFacade, wiring
 * each dialog's buttons to the caller's Controllable or AuthDialogListener. The error and action
 * dialogs first look up error info for the error type with ErrorCodeUtils, and their confirm
 * button starts a diagnosis log record-and-upload keyed by that info's MappingCode. Every method
 * reads fragment.getActivity(), which returns null for a fragment that is not attached.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.countdown.ConfirmDialog;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import task.control.AuthDialogListener;
import task.control.Controllable;

public class DialogMediator {

    /**
     * Arguments are passed to the builder under other names: errorCode goes to setErrorMsg,
     * errorMsg to setErrorUrl, and traceId to setTraceId.
     */
    public void showErrorMsgDialog(final Fragment fragment, final Controllable controllable, ErrorCodeUtils.ErrorType errorType, String errorCode, String traceId, String errorMsg) {
        LogUtils.debug("DialogMediator", "showErrorMsgDialog,msg:" + errorType, new Object[0]);
        // Marks the controllable active before cancelling it; a null controllable is skipped, but
        // the dialog is still dismissed.
        ConfirmDialog.ClickListener cancelListener = new ConfirmDialog.ClickListener() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                if (controllable != null) {
                    controllable.setActive(true);
                    controllable.cancel();
                }
                confirmDialog.dismiss();
            }
        };

        // Looked up once, when the dialog is built, with argument 0 and an empty string, and
        // captured by the confirm listener for later use.
        final WelteNixInfo welteNixInfo = ErrorCodeUtils.getErrorInfoWithArg(fragment.getActivity(), errorType, 0, "");

        ConfirmDialog.ClickListener confirmListener = new ConfirmDialog.ClickListener() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                // The log upload starts before the controllable is reset and the dialog dismissed,
                // so both buttons end in the same state and only confirm adds the upload.
                DiagnosisLogUtils.startRecordAndUploadLogService(fragment.getActivity(), welteNixInfo.MappingCode);
                if (controllable != null) {
                    controllable.setActive(true);
                    controllable.cancel();
                }
                confirmDialog.dismiss();
            }
        };

        ErrorDlgConfig dlgConfig = new ErrorDlgConfig.Builder(fragment.getActivity()).setErrorType(errorType)
                .setErrorMsg(errorCode)
                .setTraceId(traceId)
                .setErrorUrl(errorMsg)
                .setConfirmListener(confirmListener)
                .setCancelListener(cancelListener).build();
        DialogFacade.getInstance().showErrorDialogByConfig(dlgConfig);
    }

    /**
     * Shows a progress dialog with only a cancel path, which resets and cancels the controllable
     * like the error dialog's buttons.
     */
    public void showPromptDialog(final Fragment fragment, final Controllable controllable) {
        ConfirmDialog.ClickListener cancelListener = new ConfirmDialog.ClickListener() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                if (controllable != null) {
                    controllable.setActive(true);
                    controllable.cancel();
                }
                confirmDialog.dismiss();
            }
        };
        DialogFacade.getInstance().showProgressDialog(fragment.getActivity(), cancelListener);
    }

    /**
     * Unlike showErrorMsgDialog, errorMsg goes to setErrorMsg and errorCode to setParamStr, and no
     * trace id is set.
     */
    public void showActionDialog(final Fragment fragment, final AuthDialogListener listener, ErrorCodeUtils.ErrorType errorType, String errorCode, String errorMsg) {
        ConfirmDialog.ClickListener cancelListener = new ConfirmDialog.ClickListener() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                // Here the dialog is dismissed before the listener runs, the reverse of the
                // controllable dialogs; a null listener only skips the callback.
                confirmDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };

        final WelteNixInfo welteNixInfo = ErrorCodeUtils.getErrorInfoWithArg(fragment.getActivity(), errorType, 0, "");

        ConfirmDialog.ClickListener confirmListener = new ConfirmDialog.ClickListener() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                // As in the error dialog, the upload uses the MappingCode looked up at build time,
                // then the dialog closes and onConfirm follows.
                DiagnosisLogUtils.startRecordAndUploadLogService(fragment.getActivity(), welteNixInfo.MappingCode);
                confirmDialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };

        ErrorDlgConfig dlgConfig = new ErrorDlgConfig.Builder(fragment.getActivity())
                .setErrorType(errorType)
                .setErrorMsg(errorMsg)
                .setParamStr(errorCode)
                .setConfirmListener(confirmListener)
                .setCancelListener(cancelListener).build();
        DialogFacade.getInstance().showErrorDialogByConfig(dlgConfig);
    }
}
