/*
 * Runs an upgrade prompt as a started service. The start intent supplies the download URL, hash,
 * names, versions and size, and a dialog on the top activity offers the upgrade. Confirming it
 * starts an asynchronous download through InsideUpgradeManager. A background loop polls the
 * partial file once a second and posts progress, while the manager's onResult and onFinished
 * callbacks stop that loop and post failure or success. Every dialog change goes through one
 * Handler, and dialogState records which screen is up so the positive button knows what to do.
 */
package com.lanvezo.inside.upgrade.service;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

import app.upgrade2.UpgradeContext;
import app.upgrade2.UpgradePaths;

import download.DownloadCallback;
import download.DownloadInfo;
import download.DownloadManager;
import download.InsideUpgradeManager;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import ui.dialog2.FocusDialog;

public class ApkDownloadInstallService extends Service implements DownloadCallback{
    private static String TAG ="ApkDownloadInstallService";
    private String downloadUrl = "";
    private String fileMd5 = "";
    private String appName = "";

    private String versionDesc = "";

    private String versionName = "";

    private String versionCode = "";

    private String packageName = "";

    private int apkSize = 0;

    private String apkFilePath = "";

    private Upgrade upgradeInfo = null;

    /**
     * Stays -1 until the first dialog is shown. The handler then sets 0 for the offer, 2 for a
     * failed download and 4 once install starts, and onPositiveBtnClick branches on this value.
     */
    private int dialogState = -1;

    /**
     * Set by the download callbacks and read by the polling loop on an io thread; once it is true,
     * the loop exits on its next pass.
     */
    private boolean downloadFinished = false;

    private final static int DISPLAY_DIALOG=0;
    private final static int DISPLAY_DOWNLOAD_FAIL =2;
    private final static int DISPLAY_DOWNLOAD_SUCCESS =3;
    private final static int DISPLAY_APK_INSTALL =4;
    private final static int DISPLAY_INSTALL_SUCCESS=7;
    private final static int DISPLAY_DOWNLOAD_PROGRESS =8;
    private final static int DISPLAY_DISMISS_DIALOG=9;

    private InsideUpgradeManager installManager;

    private FocusDialog.Builder dialogBuilder = null;

    private FocusDialog dialog = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate ();
        // Must be created before resetState, which calls installManager.clearUpgradeDir and would
        // otherwise throw NullPointerException.
        installManager=new InsideUpgradeManager();
        UpgradeContext.getInstance().release();
        resetState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration happens on every start command, before the extras are read, so download
        // results reach onResult and onFinished.
        installManager.addListener(this);
        installManager.register(this);
        resetState();
        extractIntentInfo(intent);
        LogUtils.debug(TAG, "onStartCommand mApkDownLoadUrl = " + downloadUrl);
        // bundle.getString returns null for a missing key, so both null and empty mean there is no
        // download and no dialog is shown.
        if (downloadUrl!=null && !downloadUrl.equals("")) {
            createDialogBuilder();
            handler.sendEmptyMessage(DISPLAY_DIALOG);
        } else {
            LogUtils.error(TAG, "onStartCommand error, apk download url is null!!!");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static, and it holds the service only through a WeakReference, so queued messages do not
     * keep a destroyed service alive; a message that arrives after collection is dropped.
     */
    private static final class ServiceHandler extends Handler {

        private final WeakReference<ApkDownloadInstallService> serviceRef;

        public ServiceHandler(ApkDownloadInstallService service){
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(TAG, "handleMessage what = " + msg.what);
            ApkDownloadInstallService service = this.serviceRef.get();
            if(service == null){
                return;
            }

            switch (msg.what){
                case DISPLAY_DISMISS_DIALOG:
                    service.dismissDialog();
                    break;
                case DISPLAY_DIALOG:
                    service.dialogState = 0;
                    service.showInstallDialog();
                    break;
                case DISPLAY_DOWNLOAD_FAIL:
                    service.dialogState = 2;
                    service.showDownloadFailure();
                    break;
                case DISPLAY_DOWNLOAD_SUCCESS:
                    service.scheduleExit();
                    break;
                case DISPLAY_APK_INSTALL:
                    service.dialogState = 4;
                    service.installApk();
                    break;
                case DISPLAY_INSTALL_SUCCESS:
                    service.showInstallSuccess();
                    break;
                case DISPLAY_DOWNLOAD_PROGRESS:
                    service.updateDownloadProgress(msg.arg1);
                    break;
            }
        }
    };
    /**
     * Built during construction with the no-argument Handler constructor, so it uses the looper of
     * the thread that creates the service. The polling thread and the callbacks post here so that
     * the dialog is touched only on that thread.
     */
    private ServiceHandler handler = new ServiceHandler(this);

    private void updateDownloadProgress(int progress){
        String content = progress + "% "+getResources().getString(R.string.apk_downloading_info);
        dialogBuilder.updateProgressInfo(dialog,content,progress);
    }


    /**
     * Returns false only when the intent has no extras. Fields are assigned one by one, so if
     * parsing downloadSize throws (missing or non-numeric), the earlier fields keep their new
     * values, apkSize stays 0 and true is still returned. A null intent also ends in the catch and
     * returns true.
     */
    private boolean extractIntentInfo(Intent intent) {
        Bundle bundle;
        try {
            bundle = intent.getExtras();
            if(bundle == null) {
                return false;
            }

            downloadUrl = bundle.getString("downloadUrl");
            fileMd5 = bundle.getString("downloadMD5");
            appName = bundle.getString("appName");
            versionDesc = bundle.getString("versionDesc");
            packageName = bundle.getString("packageName");
            versionCode = bundle.getString("versionCode");
            versionName = bundle.getString("versionName");
            LogUtils.debug(TAG, "extractIntentInfo downloadSize = " + bundle.getString("downloadSize"));
            apkSize = Integer.parseInt(bundle.getString("downloadSize"));

            LogUtils.debug(TAG, "extractIntentInfo mApkDownLoadSize = " + apkSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void createDialogBuilder(){
        // Uses the current top activity as the dialog's context. This must run before
        // DISPLAY_DIALOG is handled, because showInstallDialog uses dialogBuilder.
        dialogBuilder = new FocusDialog.Builder(AppUtils.getTopActivity());
    }

    private void showDownloadFailure() {
        LogUtils.debug(TAG, "doDisplayDownloadFail");
        dialogBuilder.hideDownloadProgress(dialog);
        dialogBuilder.updateApkInstallContent(dialog,null,getResources().getString(R.string.apk_install_download_fail));
        dialogBuilder.showPositiveButton(dialog);
    }

    private void updateDialogToInstall(){
        LogUtils.debug(TAG, "updateDialogToInstall");
        dialogBuilder.hidePositiveButton(dialog );
    }

    private void showInstallSuccess(){
        LogUtils.debug(TAG, "updateDialogToInstall");
        String title="安装完成";
        String content="apk安装完成！";
        dialogBuilder.updateApkInstallContent(dialog,title,content);
        dialogBuilder.showPositiveButton(dialog);
    }

    private Upgrade buildUpgradeInfo(){
        Upgrade upgrade=new Upgrade ();
        upgrade.setDesc(versionDesc);
        upgrade.setFileHash(fileMd5);
        upgrade.setFileURL(downloadUrl);
        upgrade.setSoftCode(versionName);
        upgrade.setSoftName(packageName);
        upgrade.setSoftSize(apkSize);
        upgrade.setLastedVersion(versionCode);
        return upgrade;
    }

    /**
     * The install message is queued before the delayed dismiss, so installApk runs first and the
     * dialog closes about one second later.
     */
    private void scheduleExit() {
        installManager.clearUpgradeDirs();
        handler.sendEmptyMessage(DISPLAY_APK_INSTALL);
        handler.sendEmptyMessageDelayed(DISPLAY_DISMISS_DIALOG,1000);
    }

    private void showInstallDialog() {
        String title = String.format(getResources().getString(R.string.apk_install_info), appName);
        String content = versionDesc;

        dialogBuilder.setTitle(title).setMessage(content)
                .setKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        LogUtils.debug(TAG, "dialog onKey, keyCode=" + keyCode);
                        // Only the down event of the back key unregisters. Returning false leaves
                        // the event unconsumed.
                        if (KeyEvent.KEYCODE_BACK == keyCode
                                && KeyEvent.ACTION_DOWN == event.getAction()) {
                            LogUtils.debug(TAG, "dialog KEYCODE_BACK, ACTION_DOWN");
                            unregisterCallbacks();
                        }

                        return false;
                    }
                })
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                        if (DialogInterface.BUTTON_POSITIVE == which){
                                            LogUtils.debug(TAG, "dialog onClick");
                                            onPositiveBtnClick();
                                        }
                                    }
                                });

        dialog = dialogBuilder.createApkInstallDialog();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void installApk() {
        installManager.upgradeBeansAsync(apkFilePath, upgradeInfo);
    }

    private void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * In state 0 the button starts the download. It hides itself, builds the Upgrade from the
     * extras, asks DownloadManager for the cache path, starts the download with a 5*1000 argument
     * and begins polling. In states 4 and 2 it dismisses the dialog, calling upgradeBeansAsync
     * again in state 4 and clearing the upgrade directories in state 2.
     */
    private void onPositiveBtnClick(){
        if(dialogState == 0){
            updateDialogToInstall();
            upgradeInfo=buildUpgradeInfo();
            apkFilePath=DownloadManager.getInstance().getCachePath(upgradeInfo);
            LogUtils.debug(TAG,"onPositiveBtnClick,mApkFilePath="+apkFilePath);
            installManager.downloadUpgradeAsync(this,apkFilePath,upgradeInfo,5*1000);
            startProgressPolling();
        } else if (dialogState == 4){
            installManager.upgradeBeansAsync ( apkFilePath,upgradeInfo );
            dialog.dismiss();
        }else if (dialogState == 7){
            dialog.dismiss();
        }else if (dialogState == 2){
            dialog.dismiss ();
            installManager.clearUpgradeDirs();
        }
    }

    private void startProgressPolling() {
        Observable.create ( new ObservableOnSubscribe<Object> () {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try{
                    LogUtils.debug(TAG, "updateDownloadProgress,run------------------");
                    while (true) {
                        if (downloadFinished) {
                            break;
                        }

                        Message m = null;
                        // Progress is read from a file named apkFilePath plus .temp and is
                        // reported only while that file exists.
                        File f = new File(apkFilePath + ".temp");

                        // Dividing apkSize by 1024 first guards the percentage below against
                        // division by zero when the size is under 1024 bytes or was never parsed.
                        if (f.exists() && apkSize / 1024 > 0) {
                            FileInputStream fis = new FileInputStream(f);
                            int downSize = fis.available();
                            fis.close();

                            m = Message.obtain();
                            m.what = DISPLAY_DOWNLOAD_PROGRESS;
                            // Whole kilobytes are used with integer division. For apkSize 2048000
                            // and 512000 bytes on disk, 500 * 100 / 2000 gives 25.
                            m.arg1 = (downSize / 1024) * 100 / (apkSize / 1024);
                            handler.sendMessage(m);
                        }
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // The Observable emits no items and subscribe() is given no observer, so the chain
                // only serves to run the loop on an io thread.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe ();
    }

    /**
     * Clears every per-request field and both dialog references, then empties the app store
     * upgrade directory through the manager. Because it runs in onCreate and on each start, a new
     * command starts from these values, not from the previous request.
     */
    private void resetState() {
        downloadUrl = "";

        fileMd5 = "";

        appName = "";

        versionDesc = "";

        versionName = "";

        versionCode = "";

        packageName = "";

        apkSize = 0;

        apkFilePath = "";

        upgradeInfo = null;

        dialogState = -1;

        downloadFinished = false;
        dialogBuilder = null;
        dialog = null;
        installManager.clearUpgradeDir(UpgradePaths.getInstance ().getAppStorePath() ,true,true);

    }
    @Override
    public void onResult(int resultCode, BesTVResult besTVResult) {
        LogUtils.debug(TAG, "lmj,onUpgradeError--------------errCode="+resultCode);
        // Stops the polling loop before the failure is shown. The result object rides in msg.obj,
        // but the handler does not read it.
        downloadFinished = true;
        Message msg=handler.obtainMessage ( DISPLAY_DOWNLOAD_FAIL,besTVResult );
        handler.sendMessage ( msg );
    }

    @Override
    public void onFinished(BesTVResult besTVResult) {
        DownloadInfo tData = (DownloadInfo)besTVResult.getResultObj();
        // The final path comes from the manager's DownloadInfo and replaces the cache path chosen
        // in onPositiveBtnClick, so installApk uses it.
        apkFilePath=tData.filePath;
        downloadFinished = true;
        handler.sendEmptyMessage(DISPLAY_DOWNLOAD_SUCCESS);
    }

    /**
     * Undoes the addListener and register calls made in onStartCommand, in reverse order.
     */
    private void unregisterCallbacks() {
        installManager.unregister(this);
        installManager.removeListener(this);
    }
}
