/*
 * Runs a phone-number and SMS-code login screen, then swaps to a success screen that lists the
 * user's ordered products. The user types an 11-character number and requests a code;
 * requestSmsCode starts a 180-second countdown that locks the phone field and SMS button. On
 * confirm, onConfirmClick checks that a successful SMS response exists and that its returned
 * number matches the field, and only then does submitPhoneLogin verify the code. Network calls run
 * on the io scheduler and deliver results on the main thread, where the handlers save logon state
 * through UserLoginManager, broadcast the outcome and show error dialogs via DialogFacade. After a
 * successful login, loadOrderedProducts fetches a first page of 20 orders and can later replace it
 * with the full list.
 */
package com.lanvezo.ott.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.database.CursorMapper;
import androidx.leanback.widget.CursorObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.manager.authen.pojo.UserInfo;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogFacade;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorDlgConfig;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.userlogin.GetOrderedProductResult;
import com.lanvezo.ott.userlogin.OrderInfos;
import com.lanvezo.ott.userlogin.PhoneLoginResult;
import com.lanvezo.ott.userlogin.SendSMSResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.BesTVWebView;

import app.countdown.ConfirmDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import app.login.UserLoginManager;

import io.reactivex.Observable;

import orderlist.DividerDecoration;
import orderlist.OrderInfoPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click and focus listener for its own widgets, so every button and field is
 * dispatched by view id in onClick and onFocusChange.
 */
public class UserLoginActivity extends BesTVBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "UserLoginActivity";
    /**
     * Prepended to the absolute value of a result code to form the code shown in error dialogs; a
     * result code of -301 becomes "54301".
     */
    public static String errorCodePrefix = "54";
    /**
     * Id of the layout currently set as content; -1 until onCreate runs. onKeyUp compares it with
     * the success layout to decide whether to consume key events.
     */
    public int currentLayoutId = -1;
    public EditText phoneEdit = null;
    public EditText codeEdit = null;
    public TextView smsButton = null;
    public TextView confirmButton = null;
    public TextView userAgreementView = null;
    public TextView privacyAgreementView = null;
    /**
     * Holds the agreement page dialog; each showAgreement call creates a new one and overwrites
     * this reference.
     */
    public Dialog readmeDialog = null;
    /**
     * Created in onCreate on the main thread and used to post the cursor swap after the full order
     * list arrives.
     */
    public Handler handler = null;
    /**
     * Phone number echoed back by a successful SMS request; onConfirmClick requires it to equal
     * the typed number, and the success screen displays it.
     */
    public String sentPhoneNumber = null;
    public TextView phoneNumberView = null;
    public RelativeLayout confirmLogonLayout = null;
    /**
     * Subscription of the running resend countdown, or null when none runs; disposeCountdown
     * disposes it and resets it to null.
     */
    public Disposable countdownDisposable = null;
    public CheckBox agreeCheckBox = null;
    public LinearLayout checkLayout = null;
    public Animation shakeAnimation = null;
    /**
     * Last SMS response, stored even when it failed, so onConfirmClick can tell a code that was
     * never requested (null) from a failed request (non-zero code).
     */
    public BesTVResult smsResult = null;
    /**
     * Cancel callback shared by every error dialog in this screen; it only dismisses the dialog.
     */
    public ConfirmDialog.DialogCallback dialogDismissListener = new ConfirmDialog.DialogCallback() {
        @Override
        public void onClick(ConfirmDialog dialog) {
            dialog.dismiss();
        }
    };
    public TextView emptyPrivTip = null;
    public HorizontalGridView privList = null;
    public CursorObjectAdapter orderAdapter = null;
    /**
     * Becomes true once the full order list has replaced the first page; after that, selecting
     * position 0 no longer starts a full fetch.
     */
    public boolean allOrdersLoaded = false;
    /**
     * Cursor built from the full order list; it is set to null when a full load fails or returns a
     * non-zero code.
     */
    public Cursor orderCursor = null;

    // 登录失败错误对话框
    public final void showLoginError(BesTVResult besTVResult) {
        // A failure resets the SMS flow. The countdown stops, the button is restored and the phone
        // field is unlocked, so the user can request a code again.
        disposeCountdown();
        resetSmsButton();
        setFocusableClickable(phoneEdit, true);
        if (besTVResult != null) {
            int rc = besTVResult.getResultCode();
            // Same format as buildErrorCode: a result code of -1002 gives "541002".
            String errMsg = errorCodePrefix + Math.abs(rc);
            // toErrorType maps the raw result code to a dialog type; the trace id and request URL
            // are passed along to the dialog config.
            ErrorDlgConfig cfg = new ErrorDlgConfig.Builder(this).setErrorType(UserLoginManager.getInstance().toErrorType(rc)).
                    setParamStr("(" + errMsg + ")").setCancelListener(dialogDismissListener).
                    setTraceId(besTVResult.getTraceId()).setErrorUrl(besTVResult.getRequestUrl()).build();
            DialogFacade.getInstance().showErrorDialogByConfig(cfg);
        } else {
            ErrorDlgConfig cfg = new ErrorDlgConfig.Builder(this).setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_DEFAULT).
                    setCancelListener(dialogDismissListener).build();
            DialogFacade.getInstance().showErrorDialogByConfig(cfg);
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes no matter which view holds focus.
     */
    public void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public final void initViews() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtils.debug(TAG, "mLoginPhone OnEditorActionListener:" + actionId, new Object[0]);
                // "Next" on the phone field jumps straight to the SMS button.
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    phoneEdit.clearFocus();
                    smsButton.requestFocus();
                    return true;
                }
                return false;
            }
        });
        phoneEdit.setOnFocusChangeListener(this);

        codeEdit = (EditText) findViewById(R.id.edit_validation);
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtils.debug(TAG, "mLoginCode OnEditorActionListener:" + actionId, new Object[0]);
                // 5 is EditorInfo.IME_ACTION_NEXT. On the code field, Next hides the keyboard;
                // focus moves to the confirm button 100 ms later on the main thread.
                if (5 == actionId) {
                    hideSoftInput(UserLoginActivity.this);
                    Observable.just(1).delay(100, TimeUnit.MILLISECONDS)
                            .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    codeEdit.clearFocus();
                                    confirmButton.requestFocus();
                                }
                            });
                    // Returning true marks the action as handled, so the IME does not also run its
                    // own Next handling.
                    return true;
                }
                return false;
            }
        });
        codeEdit.setOnFocusChangeListener(this);

        smsButton = (TextView) findViewById(R.id.sms_button);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnFocusChangeListener(this);
        userAgreementView = (TextView) findViewById(R.id.user_agreement);
        privacyAgreementView = (TextView) findViewById(R.id.privacy_agreement);
        smsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyAgreementView.setOnClickListener(this);

        // The confirm button's background is a tinted copy of its selector drawable, made by
        // ImageUtils.
        confirmButton.setBackgroundDrawable(ImageUtils.getTintedDrawable(R.drawable.login_confirm_selector));

        agreeCheckBox = (CheckBox) findViewById(R.id.check_box);
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        // Played on the checkbox row when the user confirms without ticking the agreement box.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.checkbox_shake);
    }

    /**
     * Any error thrown during code verification clears the saved logon info (status 0 and empty
     * strings) and shows the generic dialog. Unlike the non-zero result path, it sends no logon
     * broadcast.
     */
    public final void handlePhoneLoginException(Throwable t) {
        LogUtils.debug(TAG, "judgePhoneLoginException", new Object[0]);
        UserLoginManager.getInstance().saveUserLogonInfo(0, "", "", "");
        ErrorDlgConfig cfg = new ErrorDlgConfig.Builder(this).setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_DEFAULT).
                setCancelListener(dialogDismissListener).build();
        DialogFacade.getInstance().showErrorDialogByConfig(cfg);
    }

    /**
     * Has three outcomes. A null result shows the generic dialog and clears the logon info. An
     * HTTP result code of 0 saves status 1, switches to the success screen and broadcasts true.
     * Any other code shows a coded dialog, clears the info and broadcasts false.
     */
    public final void handlePhoneLoginResult(BesTVResult result, String editPhone) {
        if (result == null) {
            ErrorDlgConfig cfg = new ErrorDlgConfig.Builder(this).setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_DEFAULT).
                    setCancelListener(dialogDismissListener).build();
            DialogFacade.getInstance().showErrorDialogByConfig(cfg);
            LogUtils.debug(TAG, "judgePhoneLoginResult result == null", new Object[0]);
            UserLoginManager.getInstance().saveUserLogonInfo(0, "", "", "");
        } else {
            // Success is judged by the HTTP result's code, while the error dialog below is built
            // from the outer result's code.
            if (result.getHttpResult().getResultCode() == 0) {
                JSONObject resultValue = (JSONObject) result.getHttpResult().getJsonResult().getObj();
                LogUtils.debug(TAG, "Obj - " + resultValue.toString(), new Object[0]);
                // This UserInfo parse is only logged. A JSONException is logged, and the flow
                // still goes on to the full PhoneLoginResult parse below.
                try {
                    LogUtils.debug(TAG, "result.getHttpResult().getResultCode() - " + resultValue.get("UserInfo").toString(), new Object[0]);
                    UserInfo userinfo = JsonUtils.ObjFromJson(resultValue.get("UserInfo").toString(), UserInfo.class);
                    LogUtils.debug(TAG, "userInfo - " + JsonUtils.ObjToJson(userinfo), new Object[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.debug(TAG, e.getMessage(), new Object[0]);
                }
                PhoneLoginResult phoneLoginResult = JsonUtils.ObjFromJson(resultValue, PhoneLoginResult.class);
                LogUtils.debug(TAG, "phoneLoginResult.getUserID() - " + phoneLoginResult.getUserID(),
                        new Object[0]);
                LogUtils.debug(TAG, "phoneLoginResult.getUserInfo() - " + JsonUtils.ObjToJson(phoneLoginResult.getUserInfo()),
                        new Object[0]);
                // Saves status 1, the user id, the user info as JSON and the number typed in the
                // field, which was captured when the login was submitted.
                UserLoginManager.getInstance().saveUserLogonInfo(1, phoneLoginResult.getUserID(),
                        JsonUtils.ObjToJson(phoneLoginResult.getUserInfo()), editPhone);
                // Replaces the content view, so the login-screen views held in fields are detached
                // from here on.
                showLoginSuccess(phoneLoginResult);
                UserLoginManager.sendUserLogonResultBroadcast(UserLoginActivity.this, true);
            } else {
                LogUtils.debug(TAG, "result.getHttpResponse() - " + result.getHttpResponse(),
                        new Object[0]);
                EpgResult errorResult = JsonUtils.ObjFromJson(result.getHttpResponse(), EpgResult.class);
                LogUtils.debug(TAG, "errorResult - " + (errorResult != null ? false : true),
                        new Object[0]);
                int rc = result.getResultCode();
                // buildErrorCode gives the same prefixed code format as showLoginError.
                ErrorDlgConfig cfg = new ErrorDlgConfig.Builder(this).setErrorType(UserLoginManager.getInstance().toErrorType(rc)).
                        setParamStr("(" + buildErrorCode(result) + ")").setCancelListener(dialogDismissListener).
                        setTraceId(result.getTraceId()).setErrorUrl(result.getRequestUrl()).build();
                DialogFacade.getInstance().showErrorDialogByConfig(cfg);
                UserLoginManager.getInstance().saveUserLogonInfo(0, "", "", "");
                UserLoginManager.sendUserLogonResultBroadcast(UserLoginActivity.this, false);
            }
        }
    }

    public final void handleSendSmsException(Throwable t) {
        // A thrown error while sending the SMS is handled like a null result: generic dialog,
        // countdown stopped, button and phone field unlocked.
        showLoginError(null);
    }

    /**
     * A null result shows a toast and unlocks the controls. Any other response is stored in
     * smsResult whatever its code. SendSMSResult is parsed before the code is checked; on code 0
     * the returned number is recorded, otherwise showLoginError stops the countdown.
     */
    public final void handleSendSmsResult(BesTVResult result) {
        if (result == null) {
            Toast.makeText(this, R.string.login_sendsms_error_toast, Toast.LENGTH_SHORT).show();
            disposeCountdown();
            resetSmsButton();
            setFocusableClickable(phoneEdit, true);
        } else {
            smsResult = result;
            SendSMSResult sendSMSResult = JsonUtils.ObjFromJson((JSONObject) (result.getHttpResult().getJsonResult()).getObj(), SendSMSResult.class);
            if (result.getHttpResult().getResultCode() == 0) {
                sentPhoneNumber = sendSMSResult.getPhoneNumber();
            } else {
                showLoginError(result);
            }
        }
    }

    /**
     * Posted through runOnUiThread so callers on any thread can use it. The null check skips the
     * focus request when the success layout's view has not been looked up.
     */
    public final void focusConfirmLogon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (confirmLogonLayout != null) {
                    confirmLogonLayout.requestFocus();
                }
            }
        });
    }

    /**
     * Restores the label and the highlight color and makes the button usable again; callers unlock
     * the phone field on their own.
     */
    public final void resetSmsButton() {
        smsButton.setText(R.string.send_sms_button);
        smsButton.setTextColor(getResources().getColor(R.color.login_sending_highlight));
        setFocusableClickable(smsButton, true);
    }

    /**
     * Both fields are read when the login is submitted. editPhone is final so the callback saves
     * exactly the number that was verified.
     */
    public final void submitPhoneLogin() {
        final String editPhone = phoneEdit.getText().toString();
        String editCode = codeEdit.getText().toString();
        LogUtils.debug(TAG, "send editPhone{" + editPhone + "}", new Object[0]);
        UserLoginManager.getInstance().verifySmsCode(editPhone, editCode).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
            @Override
            public void accept(BesTVResult result) throws Exception {
                LogUtils.debug(TAG, "send phonelogin0{}", new Object[0]);
                handlePhoneLoginResult(result, editPhone);
                LogUtils.debug(TAG, "send phonelogin1{" + JsonUtils.ObjToJson(result.getHttpResult().getJsonResult()) + "}",
                        new Object[0]);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.debug(TAG, "send phonelogin2{" + throwable.getMessage() + "}", new Object[0]);
                handlePhoneLoginException(throwable);
            }
        });
    }

    /**
     * The countdown starts right after the request is subscribed, without waiting for the
     * response. A null or failed response later stops it through handleSendSmsResult or
     * handleSendSmsException.
     */
    public final void requestSmsCode() {
        final String editPhone = phoneEdit.getText().toString();
        UserLoginManager.getInstance().sendSmsCode(editPhone, "1").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        LogUtils.debug(TAG, "send sms result{" + (result.getHttpResult().getJsonResult()).getObj().toString() + "}",
                                new Object[0]);
                        LogUtils.debug(TAG, "send sms result{" + JsonUtils.ObjToJson(result.getHttpResult().getJsonResult()) + "}",
                                new Object[0]);
                        handleSendSmsResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "send sms result{" + throwable.getMessage() + "}",
                                new Object[0]);
                        handleSendSmsException(throwable);
                    }
                });
        startCountdown();
    }

    /**
     * Focusable and clickable are switched together, so a locked view can neither take D-pad focus
     * nor receive clicks.
     */
    public final void setFocusableClickable(TextView view, boolean flag) {
        view.setFocusable(flag);
        view.setClickable(flag);
    }

    public void showSoftInput2(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @SuppressLint("RestrictedApi")
    public void showLoginSuccess(PhoneLoginResult pResult) {
        // Set before the layout switch so that onKeyUp handles keys for the success screen from
        // now on.
        currentLayoutId = R.layout.login_success;
        setContentView(R.layout.login_success);

        phoneNumberView = (TextView) findViewById(R.id.phonenumber);
        // Shows the number returned by the SMS response, which onConfirmClick already required to
        // match the typed one.
        phoneNumberView.setText(sentPhoneNumber);

        confirmLogonLayout = (RelativeLayout) findViewById(R.id.confirm_logon);
        confirmLogonLayout.setBackgroundDrawable(ImageUtils.getTintedDrawable(R.drawable.logon_button));

        TextView divider = (TextView) findViewById(R.id.login_divider);
        // Both dividers use the login_divider color after ImageUtils.toGrayColor has converted it.
        divider.setTextColor(ImageUtils.toGrayColor(getResources().getColor(R.color.login_divider)));

        View divider2 = findViewById(R.id.div);
        divider2.setBackgroundColor(ImageUtils.toGrayColor(getResources().getColor(R.color.login_divider)));

        // Skipped entirely when the success layout has no view with this id.
        ImageView vipImage = (ImageView) findViewById(R.id.vip);
        if (vipImage != null) {
            // With login state 2, the icon is the VIP one when at least one order member is listed
            // and the normal one otherwise. Any other state hides the icon but keeps its space
            // (INVISIBLE).
            if (pResult.getUserInfo().getLoginState() == 2) {
                if (pResult.getUserInfo().getMemberInfo().getOrderMembers().size() > 0) {
                    vipImage.setImageDrawable(ImageUtils.getTintedDrawable(R.drawable.icon_vip));
                } else {
                    vipImage.setImageDrawable(ImageUtils.getTintedDrawable(R.drawable.icon_normal));
                }
                vipImage.setVisibility(View.VISIBLE);
            } else {
                vipImage.setVisibility(View.INVISIBLE);
            }
        }

        // Clicking the confirm area closes the activity.
        confirmLogonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after setContentView because showOrderedProducts and showEmptyPrivileges look up
        // their views in the success layout.
        loadOrderedProducts();
    }

    /**
     * tmUm is a module key that AuthenProxy resolves to a local URL, which is loaded into a
     * full-size dialog.
     */
    public final void showAgreement(String tmUm) {
        readmeDialog = new Dialog(this, R.style.readmeDialog);
        WebView webView = null;
        // One device model gets a plain WebView; every other model gets BesTVWebView with key mode
        // 1.
        if ("MiBOX4SE".equals(android.os.Build.MODEL)) {
            webView = new WebView(this);
        } else {
            webView = new BesTVWebView(this);
            ((BesTVWebView) webView).setKeyMode(1);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the page load rather than letting it go on.
                handler.cancel();
            }
        });
        String rurl = AuthenProxy.getInstance().getLocalModuleService(tmUm);
        LogUtils.debug(TAG, "Dialog.loadUrl-" + rurl, new Object[0]);
        webView.loadUrl(rurl);
        // The page fills the dialog.
        readmeDialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        readmeDialog.show();
    }

    /**
     * Locks the SMS button and phone field and disposes any earlier countdown, so only one runs at
     * a time. Ticks arrive on the main thread once per second.
     */
    public final void startCountdown() {
        setFocusableClickable(smsButton, false);
        setFocusableClickable(phoneEdit, false);
        disposeCountdown();
        // intervalRange(0, 180, 0, 1s) emits 0 to 179, the first at once. Ticks 0 to 178 show 180
        // - i - 1 seconds left, counting from 179 down to 1. Tick 179 ends the countdown and
        // unlocks the controls.
        countdownDisposable = Observable.
                intervalRange(0L, 180L, 0, 1, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long i) throws Exception {
                if (i != 179L) {
                    smsButton.setTextColor(getResources().getColor(R.color.login_sending_sms));
                    // overwrite sending highlight color
                    Spanned sentSms = Html.fromHtml("<font color='#ffffff'>" + (180 - i - 1) + "</font>\u79d2\u540e\u91cd\u8bd5");
                    smsButton.setText(sentSms);
                } else {
                    disposeCountdown();
                    resetSmsButton();
                    setFocusableClickable(phoneEdit, true);
                }
            }
        });
    }

    /**
     * Builds an in-memory cursor with the OrderInfos column names and adds one row per order, in
     * pager order. An empty order list gives a cursor with no rows.
     */
    public final Cursor buildOrderCursor(GetOrderedProductResult getOrderedproductResult) {
        MatrixCursor cursor = new MatrixCursor(OrderInfos.getCloumnNames());
        for (OrderInfos orderInfo : getOrderedproductResult.getOrderInfoPager().getOrderInfos()) {
            cursor.addRow(orderInfo.getColumnValues());
        }
        return cursor;
    }

    /**
     * Used when the order fetch fails, throws or returns a non-zero code. Views are looked up in
     * the success layout, and focus then moves to the confirm area.
     */
    public final void showEmptyPrivileges() {
        emptyPrivTip = (TextView) findViewById(R.id.empty_priv_tip);
        privList = (HorizontalGridView) findViewById(R.id.priv_list);
        emptyPrivTip.setVisibility(View.VISIBLE);
        privList.setVisibility(View.GONE);
        focusConfirmLogon();
    }

    /**
     * The cursor-backed adapter turns each row back into an OrderInfos for OrderInfoPresenter,
     * through the mapper's bind.
     */
    public final void showOrderedProducts(final GetOrderedProductResult getOrderedproductResult) {
        emptyPrivTip = (TextView) findViewById(R.id.empty_priv_tip);
        privList = (HorizontalGridView) findViewById(R.id.priv_list);

        orderAdapter = new CursorObjectAdapter(new OrderInfoPresenter());
        orderAdapter.setMapper(new CursorMapper() {
            @Override
            public Object bind(Cursor cursor) {
                return OrderInfos.fromValues(cursor);
            }

            // Left empty because bind reads the columns itself via OrderInfos.fromValues.
            @Override
            public void bindColumns(Cursor c) {

            }
        });

        // The list is shown only for a non-null result with totals above 0; otherwise the empty
        // tip is shown.
        if (getOrderedproductResult != null && getOrderedproductResult.getOrderInfoPager().getTotals() > 0) {
            ItemBridgeAdapter adapter = new ItemBridgeAdapter(orderAdapter);
            orderAdapter.changeCursor(buildOrderCursor(getOrderedproductResult));
            privList.setAdapter(adapter);

            // load the rest of the ordered products
            if (20 < getOrderedproductResult.getOrderInfoPager().getTotals()) {
                privList.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                    @Override
                    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                        super.onChildViewHolderSelected(parent, child, position, subposition);
                        LogUtils.debug(TAG, "getOrderedProductList onChildViewHolderSelected-" + position, new Object[0]);
                        // Only a selection at position 0 before the full list has loaded starts
                        // the full fetch.
                        if (0 == position && !allOrdersLoaded) {
                            UserLoginManager.getInstance().getOrderList(getOrderedproductResult.getOrderInfoPager().getTotals()).
                                    subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                                    new Consumer<BesTVResult>() {
                                        @Override
                                        public void accept(BesTVResult besTVResult) throws Exception {
                                            if (null != besTVResult && besTVResult.getHttpResult().getResultCode() == 0) {
                                                LogUtils.debug(TAG, "getOrderedProductListAll begin-" + besTVResult.getHttpResult().
                                                        getJsonResult().getObj().toString(), new Object[0]);
                                                GetOrderedProductResult getOrderedproductAllResult = JsonUtils.ObjFromJson(besTVResult.getHttpResult().
                                                        getJsonResult().getObj().toString(), GetOrderedProductResult.class);
                                                orderCursor = buildOrderCursor(getOrderedproductAllResult);
                                                LogUtils.debug(TAG, "getOrderedProductListAll end " + JsonUtils.ObjToJson(getOrderedproductAllResult),
                                                        new Object[0]);
                                                // The flag is checked again before posting. The swap
                                                // and the flag update run later, through the
                                                // handler, on the main thread.
                                                if (!allOrdersLoaded) {
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (orderCursor != null) {
                                                                // CursorObjectAdapter.changeCursor closes the
                                                                // previous cursor when it installs the new one.
                                                                orderAdapter.changeCursor(orderCursor);
                                                            }
                                                            allOrdersLoaded = true;
                                                        }
                                                    }, 1L);
                                                }
                                            } else {
                                                orderCursor = null;
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // A thrown error is a failed full load too.
                                            orderCursor = null;
                                        }
                                    });
                        }
                    }
                });
            }
            emptyPrivTip.setVisibility(View.GONE);
            privList.setVisibility(View.VISIBLE);
            // Adds a tinted divider drawable between the list items.
            DividerDecoration decoration = new DividerDecoration(privList.getContext(), 0, false);
            decoration.setDrawable(
                    ImageUtils.getTintedDrawable(R.drawable.line_divider));
            privList.addItemDecoration(decoration);
        } else {
            emptyPrivTip.setVisibility(View.VISIBLE);
            privList.setVisibility(View.GONE);
        }

        // Focus moves to the confirm area whether the list or the empty tip is shown.
        focusConfirmLogon();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The two agreement views open the same dialog with different
        // module keys.
        LogUtils.debug(TAG, "on click:" + view.getId(), new Object[0]);
        if (view.getId() == R.id.sms_button) {
            LogUtils.debug(TAG, "sms button is clicked", new Object[0]);
            onSmsButtonClick();
        } else if (view.getId() == R.id.confirm) {
            LogUtils.debug(TAG, "confirm button is clicked", new Object[0]);
            onConfirmClick();
        } else if (view.getId() == R.id.user_agreement) {
            LogUtils.debug(TAG, "readme button is clicked", new Object[0]);
            showAgreement("TM_USER_AGREEMENT");
        } else if (view.getId() == R.id.privacy_agreement) {
            LogUtils.debug(TAG, "privacy button is clicked", new Object[0]);
            showAgreement("TM_PRIVACY_AGREEMENT");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracks the login layout so onKeyUp passes keys to the default handling.
        currentLayoutId = R.layout.login;
        setContentView(R.layout.login);
        // A Handler built with no arguments binds to the current thread's looper, here the main
        // thread, because onCreate runs there.
        handler = new Handler();
        initViews();
        // Records a login-tip flag through UserLoginManager each time the screen is created.
        UserLoginManager.saveLoginTip(this, "SHOW", 1);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus on either edit field shows the keyboard for it, and focus on the confirm button
        // hides it. When the phone field loses focus the keyboard is hidden, while the code field
        // losing focus does nothing.
        if (hasFocus) {
            if (view.getId() == R.id.edit_validation) {
                showSoftInput2(this, codeEdit);
            } else if (view.getId() == R.id.edit_phone) {
                showSoftInput2(this, phoneEdit);
            } else if (view.getId() == R.id.confirm) {
                hideSoftInput(this);
            }
        } else if (view.getId() == R.id.edit_validation) {

        } else if (view.getId() == R.id.edit_phone) {
            hideSoftInput(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On the success screen every key-up is consumed, and only Back acts, by closing the
        // activity. On the login screen keys go to the default handling.
        if (currentLayoutId == R.layout.login_success) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "onStop", new Object[0]);
        // Reloads the saved logon info and broadcasts the current status on every stop, so
        // listeners get a result even when the user leaves without finishing the login.
        UserLoginManager.getInstance().loadUserLogonInfo();
        if (1 == UserLoginManager.getInstance().getLogonStatus()) {
            UserLoginManager.sendUserLogonResultBroadcast(UserLoginActivity.this, true);
            LogUtils.debug(TAG, "onStop send userlogon true", new Object[0]);
        } else {
            UserLoginManager.sendUserLogonResultBroadcast(UserLoginActivity.this, false);
            LogUtils.debug(TAG, "onStop send userlogon false", new Object[0]);
        }

        // The superclass call comes after the broadcast, so the broadcast is sent before the
        // activity finishes stopping.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Closing the adapter releases its cursor; the isClosed check avoids closing it twice.
        if (orderAdapter != null) {
            if (!orderAdapter.isClosed()) {
                orderAdapter.close();
            }
        }
        super.onDestroy();
    }

    /**
     * Safe to call repeatedly; a second call finds null and does nothing.
     */
    public final void disposeCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    public final void onConfirmClick() {
        final String editPhone = phoneEdit.getText().toString();
        // Checks run in a fixed order: phone length of 11, SMS requested, SMS succeeded, returned
        // number matches, code not empty, agreement ticked. The first failing check shows its
        // toast and stops there.
        if (TextUtils.isEmpty(editPhone) || editPhone.length() != 11) {
            Toast.makeText(this, R.string.login_phone_number_toast, Toast.LENGTH_SHORT).show();
        } else if (null == smsResult) {
            Toast.makeText(this, "\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
        } else if (smsResult.getHttpResult().getResultCode() != 0) {
            Toast.makeText(this, "\u53d1\u9001\u9a8c\u8bc1\u7801\u63a5\u53e3\u5931\u8d25", Toast.LENGTH_SHORT).show();
        } else if (null == sentPhoneNumber || 0 != sentPhoneNumber.compareTo(editPhone)) {
            Toast.makeText(this, "\u53d1\u9001\u9a8c\u8bc1\u7801\u63a5\u53e3\u8fd4\u56de\u624b\u673a\u53f7\u7801\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            Toast.makeText(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
        } else if (agreeCheckBox.isChecked()) {
            submitPhoneLogin();
        } else {
            Toast.makeText(this, "\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u76f8\u5173\u534f\u8bae\u3010\u52fe\u9009\u3011", Toast.LENGTH_SHORT).show();
            agreeCheckBox.requestFocus();
            checkLayout.startAnimation(shakeAnimation);
        }
    }

    public final void onSmsButtonClick() {
        final String editPhone = phoneEdit.getText().toString();
        LogUtils.debug(TAG, "doClickSmsButton-[" + editPhone + "]" +
                        " editPhone.length()-" + editPhone.length(),
                new Object[0]);
        // Same rule as onConfirmClick: only the length of 11 is checked, not whether the
        // characters are digits.
        if (!TextUtils.isEmpty(editPhone) && editPhone.length() == 11) {
            requestSmsCode();
        } else {
            Toast.makeText(this, R.string.login_phone_number_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null result gives an empty string, so the dialog would show "()". A result code of 500
     * gives "54500".
     */
    public final String buildErrorCode(BesTVResult go) {
        if (go == null) {
            return "";
        }
        int resultCode = go.getResultCode();
        return errorCodePrefix + Math.abs(resultCode);
    }

    /**
     * Requests the first 20 orders. A response with code 0 is parsed and shown; a null or non-zero
     * response, or a thrown error, shows the empty tip.
     */
    public final void loadOrderedProducts() {
        UserLoginManager.getInstance().getOrderList(20)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        if (null != besTVResult && besTVResult.getHttpResult().getResultCode() == 0) {
                            LogUtils.debug(TAG, "getOrderedProductList begin-" + besTVResult.getHttpResult().
                                    getJsonResult().getObj().toString(), new Object[0]);
                            GetOrderedProductResult getOrderedproductResult = JsonUtils.ObjFromJson(besTVResult.getHttpResult().
                                    getJsonResult().getObj().toString(), GetOrderedProductResult.class);
                            showOrderedProducts(getOrderedproductResult);
                            LogUtils.debug(TAG, "getOrderedProductList end " + JsonUtils.ObjToJson(getOrderedproductResult),
                                    new Object[0]);
                        } else {
                            LogUtils.debug(TAG, "getOrderedProductList besTVResult rc!=0 ||besTVResult==null",
                                    new Object[0]);
                            showEmptyPrivileges();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "getOrderedProductList exception-" + throwable.getMessage(), new Object[0]);
                        showEmptyPrivileges();
                    }
                });
    }
}
