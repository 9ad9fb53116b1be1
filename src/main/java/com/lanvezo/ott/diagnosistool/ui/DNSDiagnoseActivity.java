/*
 * Lets the user view and change the device's DNS servers from a remote-friendly screen. On
 * creation it registers a connectivity receiver, binds views and listeners, then asks
 * WifiDnsManager for the net type and current DNS pair, fills two rows of four octet boxes and
 * restores the saved choice from the "bestv_dns_sp" preferences. Clicking a preset choice, or
 * confirming typed custom input, goes through applyDnsModify, which guards with isModifying and
 * calls modifyDns. The manager answers through onSuccess, which persists the mode and refreshes
 * the UI, or onFailure, which shows a settings dialog. Focus changes drive a DoubleScaleHelper
 * highlight and the description text, and a regained connection reloads all DNS data.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.countdown.ConfirmDialog;
import app.helper.DoubleScaleHelper;

import net.zennora.dns.DnsException;
import net.zennora.dns.WifiDnsManager;

public class DNSDiagnoseActivity extends BesTVBaseActivity implements View.OnFocusChangeListener, WifiDnsManager.DnsCallback {

    public final String mTag = DNSDiagnoseActivity.class.getSimpleName();

    /**
     * Row containers for the primary and secondary address, plus the container whose click either
     * submits custom input or moves focus to the current choice.
     */
    public RelativeLayout mDns1Button;
    public RelativeLayout mDns2Button;
    public RelativeLayout mCustomDnsButton;

    /**
     * Four boxes per address, one per octet, in order. fillDns, getInputDns and initCurrentDns
     * index them 0 to 3, and focus jumps always target index 0.
     */
    public List<EditText> mDns1EditTextList;
    public List<EditText> mDns2EditTextList;

    /**
     * The five clickable choices. Their view ids are the keys that getChoiceIndex, getPresetDns1,
     * getPresetDns2 and getChoiceDescription compare against.
     */
    public TextView defaultChoice;
    public TextView choice114;
    public TextView choiceAli;
    public TextView choiceBaidu;
    public TextView choiceCustom;

    // 0 default, 1 114, 2 ali, 3 baidu, 4 custom
    public int mDnsMethod;

    /**
     * descriptionView shows the text for the focused choice. modifyButton's label doubles as a
     * mode flag: it reads the confirm string only after the custom choice was clicked.
     */
    public TextView descriptionView;
    public TextView modifyButton;

    /**
     * Created lazily by ensureFocusChangeHelper and stays null while root_view cannot be found, so
     * users must tolerate null.
     */
    public DoubleScaleHelper focusChangeHelper;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy.
     */
    public NetworkReceiver networkReceiver;

    /**
     * Rejects a second modifyDns while one is pending. It is set just before modifyDns and cleared
     * by onSuccess, onFailure, the error dialog, a regained connection, and onCreate, onNewIntent and
     * onRestart.
     */
    public volatile boolean isModifying;

    /**
     * Replaced on every initDnsData call. This activity serves as both its context and its
     * DnsCallback.
     */
    public WifiDnsManager mWifiDnsManager;

    /**
     * Net type read by initDnsData; only 1 or 9 lets loading continue. It is passed unchanged into
     * every modifyDns call.
     */
    public int mNetType;

    public final void showToast(String content) {
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must receive the same object registerNetWorkReceiver registered, which holds because that
     * method reuses an existing instance.
     */
    public final void unRegisterNetWorkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onFailure(int type, int code) {
        isModifying = false;
        showNetWorkSettingDialog(code);
    }

    @Override
    public void onSuccess(int mode, String dns1, String dns2) {
        isModifying = false;
        SharedPreferences sharedPreferences = getSharedPreferences("bestv_dns_sp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        mDnsMethod = mode;
        editor.putInt("DNS_SP_KEY_METHOD", mode);

        if (mode == 4) {
            editor.putString("DNS_SP_KEY_DNS_CUSTOM", dns1);
            mCustomDnsButton.requestLayout();
        } else {
            fillDns(mDns1EditTextList, dns1);
            fillDns(mDns2EditTextList, dns2);

            if (mode == 0) {
                editor.putString("DNS_SP_KEY_DNS_DEFAULT", dns1);
            }
        }

        editor.commit();

        String choiceName = getChoiceName(mode);
        modifyButton.setText(choiceName);
        showToast(getResources().getString(R.string.diagnose_dns_success_str));
    }

    /**
     * Shows a non-cancelable dialog. Confirm opens the system settings page through
     * RecommendViewJumpBuilder and leaves the dialog up; cancel dismisses it and finishes the
     * activity. Clearing isModifying here also covers the exception paths of applyDnsModify.
     */
    public final void showNetWorkSettingDialog(int errorCode) {
        isModifying = false;

        ConfirmDialog dialog = new ConfirmDialog(this, 1);
        dialog.setCancelable(false);

        String title = getNetworkErrorTitle(errorCode);
        String content = getNetworkErrorContent(errorCode);

        LogUtils.error(mTag, "[showNetWorkSettingDialog] " + title, new Object[0]);
        dialog.setTitleText(title);
        dialog.setContentText(content);

        dialog.setBackgroundRes(R.drawable.bestv_ui_dialog_bg_new);

        dialog.setConfirmText(getString(R.string.guide_setting));
        dialog.setConfirmListener(new ConfirmDialog.DialogCallback() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startSettingPage();
            }
        });
        dialog.setCancelText(getString(R.string.dialog_cancel));
        dialog.setCancelListener(new ConfirmDialog.DialogCallback() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                confirmDialog.dismissDialog();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Code 9 gives the unsupported-version title, 10 the wrong-network title, and 11 or any other
     * value the wrong-permission title.
     */
    public final String getNetworkErrorTitle(int errorCode) {
        String result = "";

        switch (errorCode) {
            case 9:
                result = getResources().getString(R.string.diagnose_dns_error_str_unsupport_version);
                break;
            case 10:
                result = getResources().getString(R.string.diagnose_dns_error_str_wrong_network);
                break;
            case 11:
                result = getResources().getString(R.string.diagnose_dns_error_str_wrong_permission);
                break;
            default:
                result = getResources().getString(R.string.diagnose_dns_error_str_wrong_permission);
                break;
        }
        return result;
    }

    /**
     * Only code 10 gets the wrong-network content; every other code, 11 included, gets the
     * unsupported-version content.
     */
    public final String getNetworkErrorContent(int errorCode) {
        String result = "";

        switch (errorCode) {
            case 9:
                result = getResources().getString(R.string.diagnose_dns_error_str_unsupport_version_content);
                break;
            case 10:
                result = getResources().getString(R.string.diagnose_dns_error_str_wrong_network_content);
                break;
            case 11:
                result = getResources().getString(R.string.diagnose_dns_error_str_unsupport_version_content);
                break;
            default:
                result = getResources().getString(R.string.diagnose_dns_error_str_unsupport_version_content);
                break;
        }
        return result;
    }

    public final void fillDns(List<EditText> textViewList, String dnsStr) {
        if (TextUtils.isEmpty(dnsStr)) {
            for (int i = 0; i < textViewList.size(); i++) {
                textViewList.get(i).setText("0");
            }
        } else {
            String[] dns = dnsStr.split("\\.");
            for (int i = 0; i < textViewList.size(); i++) {
                textViewList.get(i).setText(dns[i]);
            }
        }
    }

    /**
     * Maps a clicked view id to the 0–3 mode numbering; any other id, including the custom choice,
     * falls through to 4.
     */
    public final int getChoiceIndex(int id) {
        if (id == defaultChoice.getId()) {
            return 0;
        }
        if (id == choice114.getId()) {
            return 1;
        }
        if (id == choiceAli.getId()) {
            return 2;
        }
        if (id == choiceBaidu.getId()) {
            return 3;
        }

        return 4;
    }

    /**
     * Turns a mode number back into its label for modifyButton; values outside 0–4 give "".
     */
    public final String getChoiceName(int mode) {
        if (mode == 0) {
            return getResources().getString(R.string.diagnose_dns_choice_default);
        }
        if (mode == 1) {
            return getResources().getString(R.string.diagnose_dns_choice_114);
        }
        if (mode == 2) {
            return getResources().getString(R.string.diagnose_dns_choice_ali);
        }
        if (mode == 3) {
            return getResources().getString(R.string.diagnose_dns_choice_baidu);
        }
        if (mode == 4) {
            return getResources().getString(R.string.diagnose_dns_choice_custom);
        }

        return "";
    }

    /**
     * The default choice, the custom choice and unknown ids all yield "", so choosing default
     * sends empty addresses to modifyDns.
     */
    public final String getPresetDns1(int id) {
        if (id == defaultChoice.getId()) {
            return "";
        }
        if (id == choice114.getId()) {
            return "114.114.114.114";
        }
        if (id == choiceAli.getId()) {
            return "223.5.5.5";
        }
        if (id == choiceBaidu.getId()) {
            return "180.76.76.76";
        }

        return "";
    }

    /**
     * Only the first two presets define a secondary; the third preset, like default, yields "".
     */
    public final String getPresetDns2(int id) {
        if (id == defaultChoice.getId()) {
            return "";
        }
        if (id == choice114.getId()) {
            return "114.114.115.115";
        }
        if (id == choiceAli.getId()) {
            return "223.6.6.6";
        }

        return "";
    }

    /**
     * Ids that match no choice, such as other focusable TextViews, clear the description with "".
     */
    public final String getChoiceDescription(int id) {
        if (id == defaultChoice.getId()) {
            return getResources().getString(R.string.diagnose_dns_choice_default_descrp);
        }
        if (id == choice114.getId()) {
            return getResources().getString(R.string.diagnose_dns_choice_114_descrp);
        }
        if (id == choiceAli.getId()) {
            return getResources().getString(R.string.diagnose_dns_choice_ali_descrp);
        }
        if (id == choiceBaidu.getId()) {
            return getResources().getString(R.string.diagnose_dns_choice_baidu_descrp);
        }
        if (id == choiceCustom.getId()) {
            return getResources().getString(R.string.diagnose_dns_choice_custom_descrp);
        }

        return "";
    }

    public final String initCurrentDns() {
        String[] mDNS;
        try {
            mDNS = mWifiDnsManager.getDnsList();
        } catch (DnsException e) {
            showNetWorkSettingDialog(9);
            return null;
        } catch (Exception e) {
            showNetWorkSettingDialog(10);
            return null;
        }
        if (mDNS == null) {
            showNetWorkSettingDialog(11);
            return null;
        }
        // Expects the list to hold at least the primary and the secondary.
        String dns1 = mDNS[0];
        String dns2 = mDNS[1];

        LogUtils.debug(mTag, "[initCrtDns] "+dns1 + "|" + dns2, new Object[0]);

        List<String> tDns1List = Arrays.asList(dns1.split("\\."));
        List<String> tDns2List = Arrays.asList(dns2.split("\\."));

        if (mDns1EditTextList.size() == tDns1List.size()) {
            for (int i = 0; i < tDns1List.size(); i++) {
                LogUtils.debug(mTag, "[initCrtDns] " + i + "|"+ tDns1List.get(i), new Object[0]);
                mDns1EditTextList.get(i).setText(tDns1List.get(i));
            }
        } else {
            LogUtils.error(mTag, "[initCrtDns] mDns1EditTextList.size() != tDns1List.length " + mDns1EditTextList.size() + "|" + tDns1List.size(), new Object[0]);
            return null;
        }

        if (mDns2EditTextList.size() == tDns2List.size()) {
            for (int i = 0; i < tDns2List.size(); i++) {
                mDns2EditTextList.get(i).setText(tDns2List.get(i));
            }
        } else {
            LogUtils.error(mTag, "[initCrtDns] mDns2EditTextList.size() == tDns2List.length " + mDns2EditTextList.size() + "|" + tDns2List.size(), new Object[0]);
        }

        return dns1;
    }

    public final void selectChoiceByDns(String currentDns) {
        SharedPreferences sharedPreferences = getSharedPreferences("bestv_dns_sp", MODE_PRIVATE);
        mDnsMethod = sharedPreferences.getInt("DNS_SP_KEY_METHOD", 0);

        String defaultDns = sharedPreferences.getString("DNS_SP_KEY_DNS_DEFAULT", "");
        String customDns = sharedPreferences.getString("DNS_SP_KEY_DNS_CUSTOM", "");

        switch (mDnsMethod) {
            case 0:
                if (TextUtils.equals(currentDns, defaultDns)) {
                    modifyButton.setText(getString(R.string.diagnose_dns_choice_default));
                } else {
                    mDnsMethod = 0;
                }
                break;
            case 1:
                if (TextUtils.equals(currentDns, "114.114.114.114")) {
                    modifyButton.setText(getString(R.string.diagnose_dns_choice_114));
                } else {
                    mDnsMethod = 0;
                }
                break;
            case 2:
                if (TextUtils.equals(currentDns, "223.5.5.5")) {
                    modifyButton.setText(getString(R.string.diagnose_dns_choice_ali));
                } else {
                    mDnsMethod = 0;
                }
                break;
            case 3:
                if (TextUtils.equals(currentDns, "180.76.76.76")) {
                    modifyButton.setText(getString(R.string.diagnose_dns_choice_baidu));
                } else {
                    mDnsMethod = 0;
                }
                break;
            case 4:
                if (TextUtils.equals(currentDns, customDns)) {
                    modifyButton.setText(getString(R.string.diagnose_dns_choice_custom));
                } else {
                    mDnsMethod = 0;
                }
                break;
            default:
                mDnsMethod = 0;
                modifyButton.setText(getString(R.string.diagnose_dns_choice_default));
                break;
        }
    }

    /**
     * Reached from onCreate, onNewIntent, onRestart and a regained connection. Each step stops the
     * chain on failure: mode, then current addresses, then the saved choice.
     */
    public final void initDnsData() {
        LogUtils.debug(mTag, "[initDnsData]", new Object[0]);

        mWifiDnsManager = new WifiDnsManager(this, this);

        try {
            mNetType = mWifiDnsManager.getDnsMode();
        } catch (DnsException e) {
            showNetWorkSettingDialog(9);
            return;
        } catch (Exception e) {
            showNetWorkSettingDialog(10);
            return;
        }

        // Any net type other than 1 or 9 shows the wrong-network dialog, and nothing is loaded.
        if(mNetType != 1 && mNetType != 9) {
            showNetWorkSettingDialog(10);
            LogUtils.debug(mTag, "[initDnsData] mNetType " + mNetType, new Object[0]);
            return;
        }

        String currentDns = initCurrentDns();
        if (TextUtils.isEmpty(currentDns)) {
            return;
        }

        selectChoiceByDns(currentDns);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The view fields must be bound before bindListeners and initDnsData, since both
        // dereference them without null checks.
        super.onCreate(bundle);
        setContentView(R.layout.dns_diagnosis);

        registerNetWorkReceiver();

        resetModifyingState();

        bindViews();
        bindListeners();
        initDnsData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterNetWorkReceiver();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof RelativeLayout) {
            LogUtils.debug(mTag, "[onFocusChange] RelativeLayout focus " + hasFocus, new Object[0]);
            ensureFocusChangeHelper();
            // A row container forwards focus to its first box only while the boxes are focusable,
            // which is after the custom choice was clicked. Otherwise the container itself gets
            // highlighted.
            if (v.getId() == mDns1Button.getId() && hasFocus && mDns1EditTextList.get(0).isFocusable()) {
                mDns1EditTextList.get(0).requestFocus();
            } else if (v.getId() == mDns2Button.getId() && hasFocus && mDns2EditTextList.get(0).isFocusable()) {
                mDns2EditTextList.get(0).requestFocus();
            } else if (focusChangeHelper != null) {
                if (hasFocus) {
                    focusChangeHelper.onFocusGained(v);
                } else {
                    focusChangeHelper.onResume();
                }
            }

        } else if (v instanceof EditText) {
            ensureFocusChangeHelper();
            LogUtils.debug(mTag, "[onFocusChange] EditText focus " + hasFocus, new Object[0]);
            // Focus on an octet box highlights its whole row container instead of the box. Losing
            // focus calls onResume on the helper.
            for (EditText editText : mDns1EditTextList) {
                if (editText.getId() == v.getId()) {
                    if (hasFocus) {
                        focusChangeHelper.onFocusGained(mDns1Button);
                    } else {
                        focusChangeHelper.onResume();
                    }
                }
            }
            for (EditText editText : mDns2EditTextList) {
                if (editText.getId() == v.getId()) {
                    if (hasFocus) {
                        focusChangeHelper.onFocusGained(mDns2Button);
                    } else {
                        focusChangeHelper.onResume();
                    }
                }
            }
        } else if (v instanceof TextView) {
            LogUtils.debug(mTag, "[onFocusChange] TextView focus " + hasFocus, new Object[0]);
            ensureFocusChangeHelper();
            if (focusChangeHelper != null) {
                if (hasFocus) {
                    focusChangeHelper.onFocusGained(v);
                } else {
                    focusChangeHelper.onResume();
                }
            }
            // Runs for choice views as well as any other TextView that carries this listener.
            descriptionView.setText(getChoiceDescription(v.getId()));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is cleared before reloading, so a modify that never reported back cannot block
        // a new one.
        resetModifyingState();
        initDnsData();
    }

    @Override
    public void onRestart() {
        LogUtils.debug(mTag, "[onRestart]", new Object[0]);
        super.onRestart();
        resetModifyingState();
        initDnsData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureFocusChangeHelper();
        if (focusChangeHelper != null) {
            // Redraws the highlight once the window is visible again.
            focusChangeHelper.invalidate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity finishes whenever it is stopped, so leaving the screen, for example to the
        // settings page, ends it.
        finish();
    }

    /**
     * Safe to call repeatedly: it builds the helper once, and if root_view is absent it leaves the
     * field null so a later call retries.
     */
    public final void ensureFocusChangeHelper() {
        if (focusChangeHelper != null) {
            return;
        }

        ViewGroup rootView = (ViewGroup) this.findViewById(R.id.root_view);
        if (null == rootView) {
            return;
        }

        focusChangeHelper = new DoubleScaleHelper(rootView);
        focusChangeHelper.setAnimationFlag(1);
        focusChangeHelper.setHideScaleItem(false);
    }

    /**
     * All focusable views share this activity as focus listener. Only the custom container and the
     * five choices get click handlers.
     */
    public final void bindListeners() {
        this.mDns1Button.setOnFocusChangeListener(this);
        this.mDns2Button.setOnFocusChangeListener(this);

        for (EditText editText : mDns1EditTextList) {
            editText.setOnFocusChangeListener(this);
        }
        for (EditText editText : mDns2EditTextList) {
            editText.setOnFocusChangeListener(this);
        }

        this.mCustomDnsButton.setOnFocusChangeListener(this);

        defaultChoice.setOnFocusChangeListener(this);
        choice114.setOnFocusChangeListener(this);
        choiceAli.setOnFocusChangeListener(this);
        choiceBaidu.setOnFocusChangeListener(this);
        choiceCustom.setOnFocusChangeListener(this);

        mCustomDnsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDnsModifyLayoutClicked();
            }
        });

        defaultChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceClicked(v);
            }
        });

        choice114.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceClicked(v);
            }
        });

        choiceAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceClicked(v);
            }
        });

        choiceBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceClicked(v);
            }
        });

        choiceCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceClicked(v);
            }
        });
    }

    public final void resetModifyingState() {
        isModifying = false;
    }

    /**
     * Boxes are added in octet order; see mDns1EditTextList for who relies on that order. The
     * helper is created at the end because root_view exists once the layout is set.
     */
    public final void bindViews() {
        mDns1Button = (RelativeLayout) findViewById(R.id.button_dns1);
        mDns2Button = (RelativeLayout) findViewById(R.id.button_dns2);
        mCustomDnsButton = (RelativeLayout) findViewById(R.id.button_custom_dns);

        mDns1EditTextList = new ArrayList<EditText>();
        mDns1EditTextList.add((EditText) findViewById(R.id.dns1_edit1));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns1_edit2));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns1_edit3));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns1_edit4));

        mDns2EditTextList = new ArrayList<EditText>();
        mDns2EditTextList.add((EditText) findViewById(R.id.dns2_edit1));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns2_edit2));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns2_edit3));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns2_edit4));

        defaultChoice = (TextView) findViewById(R.id.diagnose_dns_choice_default);
        choice114 = (TextView) findViewById(R.id.diagnose_dns_choice_114);
        choiceAli = (TextView) findViewById(R.id.diagnose_dns_choice_ali);
        choiceBaidu = (TextView) findViewById(R.id.diagnose_dns_choice_baidu);
        choiceCustom = (TextView) findViewById(R.id.diagnose_dns_choice_custom);

        descriptionView = (TextView) findViewById(R.id.dns_descption);
        modifyButton = (TextView) findViewById(R.id.diagnosis_dns_modify_button);

        ensureFocusChangeHelper();
    }

    /**
     * A second call while one is pending only shows a toast. Otherwise the boxes are made
     * unfocusable, ending custom editing, and the flag is raised before modifyDns, so the
     * callback, or the dialog on an exception, is what clears it. DnsException maps to dialog 9
     * and other exceptions to 10.
     */
    public final void applyDnsModify(int netType, int methodId, String dnsOne, String dnsTwo) {
        if (isModifying) {
            showToast(getResources().getString(R.string.diagnose_dns_modifying_str));
            return;
        }

        for (EditText editText : mDns1EditTextList) {
            editText.setFocusable(false);
        }

        for (EditText editText : mDns2EditTextList) {
            editText.setFocusable(false);
        }

        try {
            isModifying = true;
            mWifiDnsManager.modifyDns(netType, methodId, dnsOne, dnsTwo);
        } catch (DnsException e) {
            showNetWorkSettingDialog(9);
            return;
        } catch (Exception e) {
            showNetWorkSettingDialog(10);
            return;
        }
    }

    /**
     * Inner, non-static class, so onReceive can reach getSystemService and onConnectivityChanged
     * on the activity. Only CONNECTIVITY_ACTION is acted on.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean hasNetwork = this.isNetworkConnected();
                boolean isInitialStickBroadcast = isInitialStickyBroadcast();
                onConnectivityChanged(hasNetwork, isInitialStickBroadcast);
            }

        }

        /**
         * Connected only when an active network exists and is both available and connected; a
         * missing ConnectivityManager counts as disconnected.
         */
        public boolean isNetworkConnected() {
            boolean result = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                result = (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
            }
            return result;
        }
    }

    /**
     * Losing the network is ignored. Only a connected state reloads the DNS data, shows the
     * recovery toast and clears any pending modify.
     */
    public final void onConnectivityChanged(boolean isConnected, boolean isInitial) {
        if (!isConnected) {
            return;
        }

        initDnsData();
        showToast(getResources().getString(R.string.diagnose_dns_connectivity_recovery));

        isModifying = false;
    }

    /**
     * When the label reads the confirm string, the click submits both typed addresses as mode 4.
     * Otherwise it moves focus to the choice matching mDnsMethod so the user can pick another one.
     */
    public final void onDnsModifyLayoutClicked() {
        if (TextUtils.equals(modifyButton.getText(), getResources().getText(R.string.inside_upgrade_confirm))) {
            String dnsOne = getInputDns(1);
            String dnsTwo = getInputDns(2);

            LogUtils.debug(mTag, "[onDnsModifyLayoutClicked] " + dnsOne + "|" + dnsTwo, new Object[0]);

            // If any octet of the primary is missing or out of range, getInputDns returns "", and
            // this aborts with a toast.
            if (TextUtils.isEmpty(dnsOne)) {
                showToast(getResources().getString(R.string.diagnose_dns_dns1_error_toast));
                return;
            }

            if (TextUtils.isEmpty(dnsTwo)) {
                showToast(getResources().getString(R.string.diagnose_dns_dns2_error_toast));
            }

            applyDnsModify(mNetType, 4, dnsOne, dnsTwo);
        } else {
            if (mDnsMethod == 0) {
                defaultChoice.requestFocus();
            } else if (mDnsMethod == 1) {
                choice114.requestFocus();
            } else if (mDnsMethod == 2) {
                choiceAli.requestFocus();
            } else if (mDnsMethod == 3) {
                choiceBaidu.requestFocus();
            } else if (mDnsMethod == 4) {
                choiceCustom.requestFocus();
            }
        }
    }

    public final void onChoiceClicked(View v) {
        // The custom choice applies nothing yet: it switches the label to confirm, unlocks the
        // boxes and focuses the first primary box. Presets are applied immediately with their
        // fixed addresses.
        if (v.getId() == choiceCustom.getId()) {
            modifyButton.setText(getResources().getText(R.string.inside_upgrade_confirm));

            for (EditText editText : mDns1EditTextList) {
                editText.setFocusable(true);
            }

            for (EditText editText : mDns2EditTextList) {
                editText.setFocusable(true);
            }

            mDns1EditTextList.get(0).requestFocus();

        } else {
            String dnsOne = getPresetDns1(v.getId());
            String dnsTwo = getPresetDns2(v.getId());
            applyDnsModify(mNetType, getChoiceIndex(v.getId()), dnsOne, dnsTwo);
        }
    }

    public final String getInputDns(int id) {
        String dnsPart1 = id == 1 ? this.mDns1EditTextList.get(0).getText().toString() : this.mDns2EditTextList.get(0).getText().toString();
        String dnsPart2 = id == 1 ? this.mDns1EditTextList.get(1).getText().toString() : this.mDns2EditTextList.get(1).getText().toString();
        String dnsPart3 = id == 1 ? this.mDns1EditTextList.get(2).getText().toString() : this.mDns2EditTextList.get(2).getText().toString();
        String dnsPart4 = id == 1 ? this.mDns1EditTextList.get(3).getText().toString() : this.mDns2EditTextList.get(3).getText().toString();

        if (checkPartDns(dnsPart1) && checkPartDns(dnsPart2) && checkPartDns(dnsPart3) && checkPartDns(dnsPart4)) {
            return dnsPart1 + "." + dnsPart2 + "." + dnsPart3 + "." + dnsPart4;
        }

        return "";
    }

    /**
     * Empty text fails at once. Non-numeric text throws NumberFormatException, which is logged and
     * treated as invalid. Numbers are accepted in 0–255, so "08" parses to 8 and passes.
     */
    public final boolean checkPartDns(String dns) {
        boolean result = false;

        try {
            if (TextUtils.isEmpty(dns)) {
                return result;
            }

            int tDns = Integer.valueOf(dns);
            if (tDns >= 0 && tDns <= 255) {
                result = true;
            }
        } catch (Exception e) {
            LogUtils.error(mTag, "[checkPartDns] " + e.toString(), new Object[0]);
        }

        return result;
    }

    /**
     * Creates the receiver only once and reuses it, so the unregister in onDestroy matches the
     * registered instance.
     */
    public final void registerNetWorkReceiver() {
        if (this.networkReceiver == null) {
            this.networkReceiver = new NetworkReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(this.networkReceiver, filter);
    }

}
