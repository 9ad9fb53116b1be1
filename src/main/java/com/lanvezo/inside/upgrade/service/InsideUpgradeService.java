/*
 * Runs a background Android service that periodically asks an upgrade server about a newer build
 * of this app, lets InsideUpgradeManager download it, and then prompts the user to install it.
 * Start commands and DownloadCallback events are turned into messages for UpgradeHandler. The
 * handler reaches back into the service through static accessors. The service and handler share
 * several fields: the dialog, the download flag, the current UpgradeInfo and the countdown. Each
 * query result picks the next step by its status. In mode 1 a dialog that cannot be cancelled
 * counts down and then installs automatically. onCreate must run before any start command, because
 * it reads the timing values, creates the handler and registers the listener.
 */
package com.lanvezo.inside.upgrade.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Button;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.annotation.hbyd.HbydAndorid9InstallAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.PrivacyHelper;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.countdown2.UIManagerHolder;
import app.countdown2.WeakHandler;
import app.upgrade2.UpgradeContext;
import app.upgrade2.UpgradePaths;
import download.DownloadCallback;
import download.InsideUpgradeManager;
import download.SharedUpgradeData;
import download.UpgradeInfo;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import ui.dialog2.FocusDialog;
import upgrade.UpgradeErrors;
import upgrade.UpgradeReporter;

/**
 * Passed to InsideUpgradeManager.addListener in onCreate, so onResult and onFinished are called on
 * this instance; both only post messages to the handler.
 */
public class InsideUpgradeService extends Service  implements DownloadCallback {
    public static String TAG = InsideUpgradeService.class.getSimpleName();
    /**
     * True while a download is taken to be running, after status 2 or after handleQueryResult
     * starts one. It makes the periodic query skip, and onFinished or a status 5 result clears it.
     */
    public boolean downloading = false;
    /**
     * Latest query result that carried an upgrade; it stays null until a result with status 2, 5
     * or a download status arrives. showUpgradeDialog and doInstall read apkPath and upgrade from
     * it.
     */
    public UpgradeInfo upgradeInfo = null;

    /**
     * Tracks whether the upgrade dialog is on screen. It is set after show() succeeds and cleared
     * by the dialog listeners, the confirm handlers, doInstall and onDestroy. While it is true,
     * periodic queries and a second upgrade dialog are skipped.
     */
    public boolean toastShowing = false;
    /**
     * Seconds elapsed in the forced-upgrade countdown, starting at 0; buildCountdownText shows 10
     * minus this value, never less than 1.
     */
    public int countdown = 0;
    /**
     * Created in onCreate, and again in onStartCommand for the plain upgrade action if onDestroy
     * cleared it; callers test it for null before posting.
     */
    public UpgradeHandler handler = null;
    public Dialog dialog = null;
    /**
     * Interval in ms between periodic queries, read once in onCreate.
     */
    public long period;
    /**
     * Delay in ms from a plain upgrade start command to the first query.
     */
    public long periodDelay;

    /**
     * Message codes handled by UpgradeHandler; they are only compared with each other, so any
     * distinct values work.
     */
    private static final int MSG_INSIDE_UPGRADE_QUERY = 0;
    private static final int MSG_INSIDE_UPGRADE_DOWNLOADED = 1;
    private static final int MSG_INSIDE_UPGRADE_RESULT = 2;
    private static final int MSG_INSIDE_UPGRADE_DOWNLOADRESULT = 3;
    private static final int MSG_INSIDE_UPGRADE_UPGRADINGFINISH = 7;
    private static final int MSG_INSIDE_UPGRADE_DIALOG_SHOW = 11;
    private static final int MSG_INSIDE_UPGRADE_DIALOG_INSTALL = 13;
    private static final int MSG_INSIDE_UPGRADE_SEND_OEM_BROADCAST = 12;
    private static final int MSG_INSIDE_UPGRADE_UPDATE_COUNTDOWM = 14;

    @Override
    public void onCreate() {
        super.onCreate();
        UpgradeContext.getInstance().release();
        // Attaches this service to the manager both as listener and as registered service; the
        // QUERY message later checks isRegistered before querying.
        InsideUpgradeManager.getInstance().addListener(this);
        InsideUpgradeManager.getInstance().register(this);
        periodDelay = UpgradeContext.getInstance().getUpgradeDelay();
        period = UpgradeContext.getInstance().getUpgradePeriod();
        LogUtils.debug(TAG, "onCreate mPeriodDelay = " + periodDelay + ", mPeriod = " + period, new Object[0]);
        // The handler must exist before a start command posts to it; the forced and check actions
        // do not recreate it.
        handler = new UpgradeHandler(this);
        InsideUpgradeManager.getInstance().reportForceUpgradeStatus();
    }

    @Override
    public void onDestroy() {
        // The dialog is cancelled when either flagged or actually showing.
        if(dialog != null && (toastShowing || dialog.isShowing())) {
            dialog.cancel();
            dialog = null;
            toastShowing = false;
        }
        // Removing every pending message stops the periodic query loop, the countdown ticks and a
        // scheduled forced install, which would otherwise fire against a destroyed service.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getAction is used directly, so each start intent needs an action; an action that matches
        // none of the three strings just returns START_NOT_STICKY.
        String action = intent.getAction();
        if (action.compareTo("bestv.ott.action.inside.upgrade.service.upgrade") == 0) {
            LogUtils.debug(TAG, "InsideUpgradeService onStartCommand !", new Object[0]);
            // Plain upgrade action: make sure the download directory exists, clear it, and restart
            // the query schedule.
            String upgradePath = UpgradePaths.getInstance().getUpgradePath();
            FileUtils.createDirIfNotExist(upgradePath);
            InsideUpgradeManager.getInstance().clearUpgradeDir(upgradePath, true, true);
            if (handler == null) handler = new UpgradeHandler(this);
            if (handler != null) {
                // Removing pending FINISH and QUERY messages first stops repeated start commands
                // from stacking several query loops. Only one FINISH fires, periodDelay ms later,
                // and it seeds the periodic QUERY chain.
                handler.removeMessages(MSG_INSIDE_UPGRADE_UPGRADINGFINISH);
                handler.removeMessages(MSG_INSIDE_UPGRADE_QUERY);
                handler.sendEmptyMessageDelayed(MSG_INSIDE_UPGRADE_UPGRADINGFINISH, this.periodDelay);
            }
        } else if (action.compareTo("bestv.ott.action.inside.upgrade.service.upgrade_force") == 0) {
            // Forced action: async upgrade is turned off so that showUpgradeDialog does not return
            // early on isAsyncUpgrade, and then the dialog is requested.
            InsideUpgradeManager.getInstance().setAsyncUpgrade(false);
            if (handler != null)
                handler.sendEmptyMessage(MSG_INSIDE_UPGRADE_DIALOG_SHOW);
            LogUtils.debug(TAG, "onStartCommand MSG_INSIDE_UPGRADE_DIALOG_SHOW ", new Object[0]);

        }else if(action.compareTo("bestv.ott.action.inside.upgrade.service.upgrade_check") == 0){
            // Check action: the dialog is re-shown only when the stored result is mode 1.
            // toastShowing is cleared in the same call, before the posted message runs, so
            // showUpgradeDialog does not skip on the flag and instead cancels and replaces any
            // existing dialog.
            if (upgradeInfo != null && upgradeInfo.mode == 1) {
                //尝试重新弹框
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_INSIDE_UPGRADE_DIALOG_SHOW);
                }
                toastShowing = false;
            }
        }
        return START_NOT_STICKY;

    }

    public final void cancelDownload() {
        // Reached from the DOWNLOADED message: the manager clears its upgrade directories, and
        // then the upgrade dialog is requested.
        InsideUpgradeManager.getInstance().clearUpgradeDirs();
        if (handler != null)
            handler.sendEmptyMessage(MSG_INSIDE_UPGRADE_DIALOG_SHOW);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }


    /**
     * The handler holds the service weakly. Once the service is gone, get returns null and every
     * message is dropped.
     */
    public static class UpgradeHandler extends WeakHandler<InsideUpgradeService> {
        public UpgradeHandler(InsideUpgradeService service) {
            super(service);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(InsideUpgradeService.getTag(), "handleMessage what = " + msg.what, new Object[0]);
            InsideUpgradeService service = get();
            if (null != service) {
                switch (msg.what) {
                    case InsideUpgradeService.MSG_INSIDE_UPGRADE_QUERY:
                        // The network query is skipped while downloading, while the manager
                        // reports registered, or while the dialog is up. The message still
                        // re-posts itself, so the loop ticks every period ms until its messages
                        // are removed.
                        if (!isDownloading(service) && !InsideUpgradeManager.getInstance().isRegistered() && !isToastShowing(service))
                            callQueryUpgrade(service);

                        if (null != getHandler(service)) {
                            getHandler(service).sendEmptyMessageDelayed(InsideUpgradeService.MSG_INSIDE_UPGRADE_QUERY, getPeriod(service));
                        }

                        break;
                    case InsideUpgradeService.MSG_INSIDE_UPGRADE_DOWNLOADED:
                        // Posted by onFinished or by a status 5 query result.
                        callCancelDownload(service);
                        break;
                    case InsideUpgradeService.MSG_INSIDE_UPGRADE_RESULT:
                        callShowMessageDialog(service, service.getResources().getString(R.string.inside_upgrade_success), null);
                        break;
                    case InsideUpgradeService.MSG_INSIDE_UPGRADE_DOWNLOADRESULT:
                        // msg.obj is the BesTVResult posted by onResult; showErrorDialog also
                        // accepts null and then uses a default code.
                        callShowErrorDialog(service, (BesTVResult) msg.obj);

                        break;
                    case MSG_INSIDE_UPGRADE_UPGRADINGFINISH:
                        // Unlike QUERY, this queries without the download, registration or dialog
                        // checks. It then restarts the periodic chain from now, so the next
                        // checked query comes one period later.
                        callQueryUpgrade(service);

                        if (null != getHandler(service)) {
                            getHandler(service).removeMessages(MSG_INSIDE_UPGRADE_QUERY);
                            getHandler(service).sendEmptyMessageDelayed(MSG_INSIDE_UPGRADE_QUERY, getPeriod(service));
                        }
                        break;
                    case MSG_INSIDE_UPGRADE_DIALOG_SHOW: {
                        if (null != getHandler(service)) {
                            // Showing the dialog pushes the next periodic query a full period out.
                            getHandler(service).removeMessages(MSG_INSIDE_UPGRADE_QUERY);
                            getHandler(service).sendEmptyMessageDelayed(MSG_INSIDE_UPGRADE_QUERY, getPeriod(service));
                        }
                        boolean result = (AppUtils.getTopActivity() == null) ? false : true;
                        LogUtils.debug(InsideUpgradeService.getTag(), "MSG_INSIDE_UPGRADE_DIALOG_SHOW:11" + " Top Activity:" + result, new Object[0]);
                        // With no foreground activity there is nothing to host the dialog, so the
                        // request is retried every 100 ms. Removing the pending copy first keeps
                        // at most one retry queued.
                        if (AppUtils.getTopActivity() != null) {
                            callShowUpgradeDialog(service);
                        } else {
                            LogUtils.debug(InsideUpgradeService.getTag(), "MSG_INSIDE_UPGRADE_DIALOG_SHOW: Top Activity:false try again later", new Object[0]);
                            getHandler(service).removeMessages(InsideUpgradeService.MSG_INSIDE_UPGRADE_DIALOG_SHOW);
                            getHandler(service).sendEmptyMessageDelayed(InsideUpgradeService.MSG_INSIDE_UPGRADE_DIALOG_SHOW, 100L);
                        }
                        break;
                    }
                    case MSG_INSIDE_UPGRADE_SEND_OEM_BROADCAST: {
                        callSendOemInstallBroadcast(service);
                        break;
                    }

                    case MSG_INSIDE_UPGRADE_DIALOG_INSTALL: {
                        // Fires 10.5 s after a forced dialog appears, unless
                        // onForceUpgradeConfirmed removed it first; it installs from the stored
                        // upgradeInfo.
                        service.doInstall(InsideUpgradeService.getUpgradeInfo(service).apkPath, InsideUpgradeService.getUpgradeInfo(service).upgrade);
                        break;
                    }
                    case MSG_INSIDE_UPGRADE_UPDATE_COUNTDOWM: {
                        // Each tick adds one and re-posts itself 1 s later while countdown is at
                        // most 10. From 0, the ticks at 1 s to 11 s raise it to 11 while the label
                        // reads 9, 8 … 1 and then stays at 1. The tick at 12 s sees 11, resets it
                        // to 0 and stops. The install at 10.5 s normally comes first.
                        if (InsideUpgradeService.getCountdown(service) <= 10) {
                            InsideUpgradeService.incrementCountdown(service);
                            callRefreshConfirmButton(service);
                            if (null != getHandler(service)) {
                                getHandler(service).sendEmptyMessageDelayed(MSG_INSIDE_UPGRADE_UPDATE_COUNTDOWM, 1000L);
                            }
                        } else {
                            InsideUpgradeService.setCountdown(service, 0);
                            if (null != getHandler(service)) {
                                getHandler(service).removeMessages(MSG_INSIDE_UPGRADE_UPDATE_COUNTDOWM);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
    @Override
    public void onResult(int what, BesTVResult result) {
        if(handler != null){
            // Hands the result to the handler so the error dialog is built from a handler message;
            // the what argument is not used.
            Message m = handler.obtainMessage(MSG_INSIDE_UPGRADE_DOWNLOADRESULT, result);
            handler.sendMessage(m);
        }
    }

    @Override
    public void onFinished(BesTVResult result) {
        // Acts only when a download was marked as running. Clearing the flag lets the periodic
        // query resume, and a second finish callback is ignored.
        if (this.downloading) {
            this.downloading = false;
            if (null != this.handler) {
                this.handler.sendEmptyMessage(MSG_INSIDE_UPGRADE_DOWNLOADED);
            }
        }

    }
    /**
     * Static accessors and call-throughs that let the static UpgradeHandler reach the fields and
     * methods of the service it holds weakly.
     */
    public static boolean isDownloading(InsideUpgradeService service) {
        return service.downloading;
    }
    public static boolean isToastShowing(InsideUpgradeService service) {
        return service.toastShowing;
    }
    public static void callQueryUpgrade(InsideUpgradeService service) {
        service.queryUpgradeAsync();
    }

    public static UpgradeHandler getHandler(InsideUpgradeService service) {
        return service.handler;
    }
    public static void callCancelDownload(InsideUpgradeService service) {
        service.cancelDownload();
    }
    public static void callRefreshConfirmButton(InsideUpgradeService service) {
        service.refreshConfirmButton();
    }

    public static void callShowMessageDialog(InsideUpgradeService service, String msg, String title) {
        service.showMessageDialog(msg, title);
    }
    public static void callShowErrorDialog(InsideUpgradeService service, BesTVResult result) {
        service.showErrorDialog(result);
    }
    public static void callShowUpgradeDialog(InsideUpgradeService service) {
        service.showUpgradeDialog();
    }
    public static void callHandleQueryResult(InsideUpgradeService service, BesTVResult result) {
        service.handleQueryResult(result);
    }

    public static UpgradeInfo getUpgradeInfo(InsideUpgradeService service) {
        return service.upgradeInfo;
    }
    public static long getPeriod(InsideUpgradeService service) {
        return service.period;
    }
    public static String getTag() {
        return TAG;
    }

    public static void callSendOemInstallBroadcast(InsideUpgradeService service) {
        service.sendOemInstallBroadcast();
    }

    public static int getCountdown(InsideUpgradeService service) {
        return service.countdown;
    }
    public static int setCountdown(InsideUpgradeService service, int countdown) {
        service.countdown = countdown;
        return countdown;
    }
    public static int incrementCountdown(InsideUpgradeService service) {
        // Post-increment: returns the value before adding one; the handler ignores the return
        // value.
        return service.countdown++;
    }
    /**
     * 处理查询接口返回数据
     */
    public final void handleQueryResult(BesTVResult result) {
        LogUtils.debug(TAG, "handleQueryUpgradeResult !!!", new Object[0]);
        // A non-zero retCode is only logged; the status and message read here are not used
        // further, and upgradeInfo keeps its earlier value.
        if (result.getRetCode() != 0) {
            int status = result.getResultCode();
            String msg = result.getResultMsg();
            LogUtils.debug(TAG, "handleQueryUpgradeResult result is not success , getResultCode() = " + result.getResultCode() + ", getResultMsg() = " + result.getResultMsg(), new Object[0]);
        } else {
            // On success the payload is cast to UpgradeInfo. Its version clears any stored
            // forced-upgrade state, and then checkCanDoForceUpgrade decides whether to go on at
            // all.
            UpgradeInfo info = (UpgradeInfo) result.getResultObj();
            LogUtils.debug(TAG, "handleQueryUpgradeResult upgradeStatus = " + info.status, new Object[0]);
            InsideUpgradeManager.getInstance().deleteLastForceUpgradeState(info.version);

            if(!InsideUpgradeManager.getInstance().checkCanDoForceUpgrade(result)){
                return;
            }

            // Status 0 does nothing and 8 sends the OEM broadcast. Status 5 stores the info and
            // goes straight to the downloaded step. Status 2 marks a download as running without
            // starting one. Any other value, for example 3, starts a download of info.upgrade to
            // info.apkPath.
            if (info.status == 0) {
                //无更新
            } else if(8 == info.status){
                if (null != this.handler) {
                    this.handler.sendEmptyMessage(MSG_INSIDE_UPGRADE_SEND_OEM_BROADCAST);
                }

            } else if (5 == info.status) {
                upgradeInfo = info;
                downloading = false;
                // Stores the mode under insideUpgradeMode; doInstall writes the same key again.
                uiutils.setPreferenceKeyIntValue("insideUpgradeMode",info.mode);

                if (null != this.handler) {
                    this.handler.sendEmptyMessage(MSG_INSIDE_UPGRADE_DOWNLOADED);
                }

            } else if (2 == info.status) {
                downloading = true;
                upgradeInfo = info;
            }else {
                Upgrade upgrade = info.upgrade;
                LogUtils.debug(TAG, "mDownLoading:"+downloading+" Constants.DOWNLOAD_TIMEOUT", new Object[0]);
                // downloading is set before the async download starts, so a QUERY that fires
                // meanwhile skips; onFinished clears it.
                downloading = true;
                upgradeInfo = info;
                LogUtils.debug(TAG, "mDownLoading:"+downloading+" Constants.DOWNLOAD_TIMEOUT", new Object[0]);
                InsideUpgradeManager.getInstance().downloadUpgradeAsync(InsideUpgradeService.this,info.apkPath,upgrade,30000);

            }
        }
    }

    public final void showUpgradeDialog() {
        // Returns early while a dialog is already up or while the manager is in async mode; the
        // forced start command turns async off first.
        if (toastShowing || InsideUpgradeManager.getInstance().isAsyncUpgrade()) {
            LogUtils.debug(TAG, "doShowDialog mToastFlag :" + toastShowing + " manual-" + InsideUpgradeManager.getInstance().isAsyncUpgrade(), new Object[0]);
            return;
        }
        if (upgradeInfo == null) return;
        // 显示更新对话框
        final Upgrade upgrade = upgradeInfo.upgrade;
        // The downloaded APK must have a higher versionCode than the installed app; otherwise
        // result -3 is reported and no dialog appears.
        if (!isNewerPackageAvailable(upgradeInfo.apkPath)) {
            UpgradeReporter.getInstance().reportUpgradeResult(upgrade.getUpgradeMode(), -3, "", InsideUpgradeManager.getInstance().getCurrentVersion(), upgrade.getLastedVersion());
            return;
        }
        if (AppUtils.getTopActivity() == null) return;
        // A non-empty title from the UI manager is used as is; otherwise the resource text is
        // followed by the inside version.
        String titleMsg = StringUtils.isNotNull(UIManagerHolder.getUIManager().getUpgradeTitle()) ? UIManagerHolder.getUIManager().getUpgradeTitle() :
                getResources().getString(R.string.find_upgrade) + upgrade.getInsideVersion();
        final String desc = upgrade.getDesc();
        try {
            FocusDialog.Builder builder = new FocusDialog.Builder(AppUtils.getTopActivity());
            builder.setTitle(titleMsg);
            // Mode 1 is the forced path: the button label counts down, and two messages are
            // scheduled, the install at 10.5 s and the first countdown tick at 1 s. Earlier copies
            // are removed first, so a re-shown dialog restarts the timing.
            if (1 == this.upgradeInfo.upgrade.getUpgradeMode()) {
                builder.setMessage(desc);
                builder.setPositiveButton(buildCountdownText(), (dialog, which) -> {
                    onForceUpgradeConfirmed(upgrade, dialog, which);
                });
                if (null != this.handler) {
                    this.handler.removeMessages(MSG_INSIDE_UPGRADE_DIALOG_INSTALL);
                    this.handler.removeMessages(MSG_INSIDE_UPGRADE_UPDATE_COUNTDOWM);
                    this.handler.sendEmptyMessageDelayed(MSG_INSIDE_UPGRADE_DIALOG_INSTALL, 10500);
                    this.handler.sendEmptyMessageDelayed(MSG_INSIDE_UPGRADE_UPDATE_COUNTDOWM, 1000);
                }
            } else {
                builder.setMessage(desc);
                builder.setPositiveButtonRes(R.string.inside_upgrade_confirm, (dialog, which) -> {
                    onUpgradeConfirmed(upgrade, dialog, which);
                });
            }

            // Any earlier dialog is cancelled first; its own cancel listener also clears
            // toastShowing.
            if (this.dialog != null) {
                this.dialog.cancel();
                this.dialog = null;
                toastShowing = false;
            }
            this.dialog = builder.createUpgradeInfoDialog();
            // A forced dialog cannot be closed with back, and its version is saved as the last
            // forced-upgrade state, which handleQueryResult later clears through
            // deleteLastForceUpgradeState.
            if (1 == this.upgradeInfo.upgrade.getUpgradeMode()) {
                this.dialog.setCancelable(false);
                SharedUpgradeData.setLastForceUpgradeState(this, this.upgradeInfo.version);
                LogUtils.debug(TAG, "doShowDialog:mHandler.postDelayed", new Object[0]);
            } else {
                this.dialog.setCancelable(true);
            }

            this.dialog.setOnCancelListener(dialog -> {
                onUpgradeDialogCancelled(dialog);
            });
            this.dialog.setOnDismissListener(dialog -> {
                onUpgradeDialogDismissed(dialog);
            });

            try {
                this.dialog.show();
                this.toastShowing = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
            // The flag is set only when show() succeeded; a listener or a new start command
            // clears it.
            LogUtils.debug(TAG, "doShowDialog mToastFlag = true", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showErrorDialog(BesTVResult result) {
        LogUtils.debug(TAG, "doShowError result = " + result, new Object[0]);
        // 获取显示信息
        String msg = null;
        // The secondary line is the error-code label followed by the prefix from AuthenProxy and
        // then the code. For a result code of 42 and a prefix P, it reads label, P and 42 joined
        // with no spaces.
        String errorCodeKey = UpgradeContext.getInstance().getContext().getResources().getString(R.string.inside_upgrade_error_code);
        String errorCodePrefix = StringUtils.safeString(AuthenProxy.getInstance().getLocalModuleService("TM_ERR_CODE_PREFIX"));
        if (result != null) {
            msg = result.getResultMsg();
            errorCodeKey += errorCodePrefix + String.valueOf(result.getResultCode());
        } else {
            // With no result, the fixed code 120501 supplies both the message and the formatted
            // code, and the prefix is also put in front of the message.
            msg = errorCodePrefix + UpgradeErrors.getErrorMessage(120501);
            errorCodeKey += errorCodePrefix + UpgradeErrors.formatErrorCode(120501);
        }
        showMessageDialog(msg, String.valueOf(errorCodeKey));
    }

    public final void showMessageDialog(String msg, final String title) {
        LogUtils.debug(TAG, "doShowDialog --------- msg = " + msg, new Object[0]);

        // The dialog title always comes from the resource; the title argument is shown as the
        // secondary message.
        final String finalTitle = getResources().getString(R.string.inside_upgrade_title);
        final String finalMsg = msg;
        String confirm = getResources().getString(R.string.inside_upgrade_confirm);

        try {
            // The dialog is built on whatever activity is on top; any exception while building or
            // showing it is printed and swallowed.
            FocusDialog.Builder builder = new FocusDialog.Builder(AppUtils.getTopActivity());
            builder.setTitle(finalTitle).
                    setMessage(finalMsg).
                    setSecondaryMessage(title).
                    setPositiveButton(confirm,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.createNotifyDialog();
            dialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // This runs even if the dialog failed. When the message is the upgrade-success text,
        // PrivacyHelper.updatePrivacyProtocolStatus is called with false.
        String success = UpgradeContext.getInstance().getContext().getResources().getString(R.string.inside_upgrade_success);
        if (success.equals(msg)) {
            PrivacyHelper.updatePrivacyProtocolStatus(false);
        }
    }

    /**
     * 判断安装包的版本是否高于当前已安装的版本
     */
    public final boolean isNewerPackageAvailable(String apkFile) {
        // Compares the archive's versionCode with that of the installed package. With 120
        // installed, an archive of 121 gives true and one of 120 gives false. An unreadable
        // archive or a missing local package leaves one side null and gives false.
        PackageManager pm = UpgradeContext.getInstance().getContext().getPackageManager();
        PackageInfo apkInfo = pm.getPackageArchiveInfo(apkFile, 0);
        PackageInfo localInfo = null;
        try {
            localInfo = pm.getPackageInfo(UpgradeContext.getInstance().getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean result = false;
        if (null != apkInfo && null != localInfo && localInfo.versionCode < apkInfo.versionCode) {
            result = true;
        }
        return result;
    }


    public final void queryUpgradeAsync() {
        // The query runs on the io scheduler and its result is handled on the Android main thread.
        // The finally block emits a result even when the query throws, carrying the throwable
        // through setExceptionReturn, so handleQueryResult always receives a value.
        Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                LogUtils.debug(InsideUpgradeService.getTag(), "queryUpgrade start!", new Object[0]);
                BesTVResult result = new BesTVResult();
                try {
                    String upgradeAddr = UpgradeContext.getInstance().getUserProfile().getUpgradeSrvAddress();
                    LogUtils.debug(InsideUpgradeService.getTag(), "queryUpgrade upgradeAddr = " + upgradeAddr, new Object[0]);
                    result = InsideUpgradeManager.getInstance().queryUpgradeVersion(upgradeAddr, 0, 10000);
                } catch (Throwable t) {
                    t.printStackTrace();
                    result.setExceptionReturn(t);
                } finally {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        })
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult besTVResult) throws Exception {
                    callHandleQueryResult(InsideUpgradeService.this, besTVResult);
                }
            });
    }

    public final void refreshConfirmButton() {
        // Updates only while the dialog is on screen, by relabelling the positive button found by
        // its id in the dialog's view.
        if (dialog == null || !toastShowing) {
            return;
        }

        Button button = (Button) dialog.findViewById(R.id.upgrade_dialog_positive);
        button.setText(buildCountdownText());
    }

    public final String buildCountdownText() {
        //计算倒计时
        int countdownRemain = 10 - countdown;
        if (countdownRemain < 1){
            countdownRemain = 1;
        }
        return String.format(UpgradeContext.getInstance().getContext().getString(R.string.inside_upgrade_force_countdown),
                countdownRemain);
    }

    private void onUpgradeDialogDismissed(DialogInterface dialog) {
        // Both dismiss and cancel clear the flag, so however the dialog closes, queries and new
        // dialogs can resume.
        toastShowing = false;
    }

    private void onUpgradeDialogCancelled(DialogInterface dialog) {
        toastShowing = false;
        LogUtils.debug(TAG, "setOnCancelListener mToastFlag = false", new Object[0]);
    }

    private void onUpgradeConfirmed(Upgrade upgrade, DialogInterface dialog, int which) {
        // Only the positive button installs; apkPath is read before the dialog and the field are
        // cleared.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            String apkPath = this.upgradeInfo.apkPath;
            dialog.dismiss();
            toastShowing = false;
            this.dialog = null;
            doInstall(apkPath, upgrade);
        }
    }

    private void onForceUpgradeConfirmed(Upgrade upgrade, DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // Confirming early stops the countdown ticks and the scheduled auto-install, so
            // doInstall is not run twice, and resets the counter for the next forced dialog.
            countdown = 0;
            if (null != this.handler) {
                this.handler.removeMessages(MSG_INSIDE_UPGRADE_DIALOG_INSTALL);
                this.handler.removeMessages(MSG_INSIDE_UPGRADE_UPDATE_COUNTDOWM);
            }

            String apkPath = this.upgradeInfo.apkPath;
            dialog.dismiss();
            toastShowing = false;
            this.dialog = null;
            doInstall(apkPath, upgrade);
        }
    }

    /* 增加Android9静默安装兼容 */
    @HbydAndorid9InstallAnnotation
    public boolean tryInstallInSilentP(Context context, String apkPath) {return false;}

    public void doInstall(String apkPath, Upgrade upgrade) {
        LogUtils.debug(TAG, " doInstall", new Object[0]);

        if (upgradeInfo != null) {
            // Writes the mode again before the install is attempted.
            uiutils.setPreferenceKeyIntValue("insideUpgradeMode",upgradeInfo.mode);
        }
        try {
            // Reports 0 before trying, then -1 with a reason on failure or exception, and then 1.
            // A successful silent install skips the later reports, the dialog cleanup and
            // upgradeBeansAsync, because it returns early.
            UpgradeReporter.getInstance().reportUpgradeResult(upgrade.getUpgradeMode(), 0, "", InsideUpgradeManager.getInstance().getCurrentVersion(), upgrade.getLastedVersion());
            boolean result = false;
            /* 增加Android9静默安装兼容 */
            String msg = "";
            // From Lollipop on, only tryInstallInSilentP is tried, with the message
            // "tryInstallInSilentP failed;" when it returns false. Older releases use
            // installApkSilently, and the text it returns becomes the reported message. Both paths
            // read upgradeInfo.apkPath rather than the apkPath argument.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = tryInstallInSilentP(UpgradeContext.getInstance().getContext(), upgradeInfo.apkPath);
                if(result){
                    return;
                }
                msg = "tryInstallInSilentP failed;";
            } else {
                msg = InsideUpgradeManager.getInstance().installApkSilently(upgradeInfo.apkPath, upgradeInfo.upgrade);
            }
            UpgradeReporter.getInstance().reportUpgradeResult(upgrade.getUpgradeMode(), -1, msg, InsideUpgradeManager.getInstance().getCurrentVersion(), upgrade.getLastedVersion());
        } catch (Exception e) {
            UpgradeReporter.getInstance().reportUpgradeResult(upgrade.getUpgradeMode(), -1, e.getMessage(), InsideUpgradeManager.getInstance().getCurrentVersion(), upgrade.getLastedVersion());
        }
        UpgradeReporter.getInstance().reportUpgradeResult(upgrade.getUpgradeMode(), 1, "", InsideUpgradeManager.getInstance().getCurrentVersion(), upgrade.getLastedVersion());

        // cancel can throw IllegalArgumentException, which is logged, and the state is reset
        // either way.
        if (dialog != null && toastShowing) {
            try {
                dialog.cancel();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            toastShowing = false;
            dialog = null;
            LogUtils.debug(TAG, " doInstall mToastFlag = false", new Object[0]);
        }
        // The apkPath argument and the stored upgrade are handed to the manager last.
        InsideUpgradeManager.getInstance().upgradeBeansAsync(apkPath, upgradeInfo.upgrade);
    }

    public final void sendOemInstallBroadcast(){
        // The broadcast is sent only when OemUtils.isJsyd is true; otherwise status 8 has no
        // effect. The broadcast carries this app's package name and a downloadUrl extra.
        if (OemUtils.isJsyd()) {
            LogUtils.debug(TAG, "doNullUrl TARGET_OEM_JSYD sendBroadcast", new Object[0]);
            Intent intent = new Intent("com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL");
            intent.putExtra("packageName", "com.lanvezo.ott.baseservices.qcxj");
            intent.putExtra("downloadUrl", "");
            sendBroadcast(intent);
        }
    }
}
