/*
 * Logs the user out as soon as it is created and has no screen of its own apart from error
 * dialogs. logout runs on an io thread and judgeLogoutResult handles the result on the main
 * thread. A zero HTTP code stores the logged-out state and finishes. Result code -2430 sends a
 * channel request and, if it succeeds, stores the user it returns. Any other outcome shows an
 * error dialog, and every error dialog here uses dismissListener as its cancel listener, which
 * closes both the dialog and the activity.
 */
package com.lanvezo.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.pojo.AuthenLoginRet;
import com.lanvezo.ott.manager.authen.pojo.UserInfo;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.userlogin.PhoneLogoutResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;
import app.login.UserLoginManager;

import app.countdown.ConfirmDialog;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserLogoutActivity extends BesTVBaseActivity {
    /**
     * Dismissing the dialog and then finishing ends the activity whenever an error dialog is
     * cancelled.
     */
    public ConfirmDialog.DialogCallback dismissListener = new ConfirmDialog.DialogCallback() {
        @Override
        public void onClick(ConfirmDialog dlg) {
            dlg.dismiss();
            finish();
        }
    };

    /**
     * Subscribing starts the logout request straight away; both result paths are delivered on the
     * main thread because of observeOn.
     */
    public final void handleIntent(Intent intent){
        LogUtils.debug("UserLogoutActivity", "handleIntent command LOGOUT", new Object[0]);
        UserLoginManager.getInstance().logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        judgeLogoutResult(besTVResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the stored logon info is overwritten with state 0 and empty
                        // fields before the error dialog appears.
                        UserLoginManager.getInstance().saveUserLogonInfo(0, "", "", "");
                        showErrorTip(throwable);
                    }
                });
    }

    public final void showErrorTip(Throwable throwable) {

        ErrorDlgConfig.Builder builder = new ErrorDlgConfig.Builder(UserLogoutActivity.this);
        ErrorDlgConfig config = builder.setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_DEFAULT)
                .setCancelListener(dismissListener)
                .build();
        DialogFacade.getInstance().showErrorDialogByConfig(config);
    }

    public final void judgeLogoutResult(BesTVResult besTVResult) {
        // A null result gets the default phone-logon error dialog and no stored info changes.
        if (besTVResult == null) {
            ErrorDlgConfig.Builder builder = new ErrorDlgConfig.Builder(UserLogoutActivity.this);
            ErrorDlgConfig config = builder.setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_DEFAULT)
                    .setCancelListener(dismissListener)
                    .build();
            DialogFacade.getInstance().showErrorDialogByConfig(config);
        } else {
            // The payload is parsed before any result code is checked, and its object is cast to
            // JSONObject.
            PhoneLogoutResult phoneLogoutResult = JsonUtils.ObjFromJson((JSONObject) besTVResult.getHttpResult().getJsonResult().getObj(), PhoneLogoutResult.class);
            LogUtils.debug("UserLogoutActivity", "judgePhoneLogoutResult -[" + besTVResult.getResultCode() + "] result.getHttpResult().getResultCode()=" + besTVResult.getHttpResult().getResultCode(), new Object[0]);
            // The HTTP result code is checked first. The -2430 branch is reached only when it is
            // nonzero, so a zero HTTP code wins whatever besTVResult.getResultCode() holds.
            if (besTVResult.getHttpResult().getResultCode() == 0) {
                //保存当前用户的userid
                LogUtils.debug("UserLogoutActivity", "save userid -[" + phoneLogoutResult.getUserID() + "]", new Object[0]);

                // The logged-out state (0) is saved together with the user id returned by the
                // logout response.
                UserLoginManager.getInstance().saveUserLogonInfo(0, phoneLogoutResult.getUserID(), "", "");
                LogUtils.debug("UserLogoutActivity", "get userid - [" + ConfigManager.getInstance().getAuthConfig().getUserID() + "]", new Object[0]);
                UserLogoutActivity.this.finish();
            }
            else if (besTVResult.getResultCode() == -2430) {
                // For -2430 a channel request is sent, and it counts as a success only if both its
                // HTTP code and its result code are 0.
                UserLoginManager.getInstance().sendChannelRequest()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BesTVResult>() {
                            @Override
                            public void accept(BesTVResult besTVResult) throws Exception {
                                LogUtils.debug("UserLogoutActivity", "judgePhoneLogoutResult -[" + besTVResult.getResultCode() + "] besTVResult.getHttpResult().getResultCode()=" + besTVResult.getHttpResult().getResultCode(), new Object[0]);
                                if (besTVResult.getHttpResult().getResultCode() == 0 && besTVResult.getResultCode() == 0) {
                                    // Unlike the logout path, this payload is parsed from its
                                    // string form.
                                    AuthenLoginRet loginRet = JsonUtils.ObjFromJson(besTVResult.getHttpResult().getJsonResult().getObj().toString(), AuthenLoginRet.class);
                                    UserInfo userInfo = loginRet.getUserInfo();
                                    saveUser(loginRet.getUserID(), userInfo);
                                    UserLogoutActivity.this.finish();
                                } else {
                                    int errorCode = besTVResult.getResultCode();
                                    // The shown code is the prefix plus the absolute value, so
                                    // -2430 becomes errorCodePrefix + "2430", shown in
                                    // parentheses.
                                    String desc = UserLoginActivity.errorCodePrefix + Math.abs(errorCode);
                                    ErrorDlgConfig.Builder builder = new ErrorDlgConfig.Builder(UserLogoutActivity.this);
                                    // toErrorType chooses the dialog type from the code, and the
                                    // trace id and request URL are attached to the dialog.
                                    ErrorDlgConfig config = builder.setErrorType(UserLoginManager.getInstance().toErrorType(errorCode))
                                            .setParamStr("(" + desc + ")")
                                            .setCancelListener(dismissListener)
                                            .setTraceId(besTVResult.getTraceId())
                                            .setErrorUrl(besTVResult.getRequestUrl())
                                            .build();
                                    DialogFacade.getInstance().showErrorDialogByConfig(config);

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showErrorTip(throwable);
                            }
                        });
            }
            else {
                // Any other code gets the same dialog as a failed channel request, built from this
                // result's code, trace id and URL.
                int errorCode = besTVResult.getResultCode();
                String desc = UserLoginActivity.errorCodePrefix + Math.abs(errorCode);
                ErrorDlgConfig.Builder builder = new ErrorDlgConfig.Builder(UserLogoutActivity.this);
                ErrorDlgConfig config = builder.setErrorType(UserLoginManager.getInstance().toErrorType(errorCode))
                        .setParamStr("(" + desc + ")")
                        .setCancelListener(dismissListener)
                        .setTraceId(besTVResult.getTraceId())
                        .setErrorUrl(besTVResult.getRequestUrl())
                        .build();
                DialogFacade.getInstance().showErrorDialogByConfig(config);
            }
        }
    }

    public final void saveUser(String userId, UserInfo userInfo) {
        // The user from the channel response is passed to handleLogonResult with an empty second
        // argument.
        UserLoginManager.getInstance().handleLogonResult(userId, "", userInfo);
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set, so only the dialogs are ever visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Logout begins in onCreate; the intent is passed along but handleIntent does not read it.
        handleIntent(getIntent());
    }
}
