/*
 * Runs a silent app-store download and install for one package key. Each key gets one instance
 * from the nested Factory, and an atomic status moves from not started to downloading to complete.
 * Repeated requests therefore start the work, show the waiting dialog again, or do nothing. The
 * download runs as a SilentDownloadApkTask whose listener hands a downloaded file to the serial
 * installer. Every outcome ends in setInstallResult, which reports only while the dialog is
 * visible and then removes the instance from the Factory map. The task takes its URL from an
 * app-store lookup when uri slot 8 is empty or starts with '#'.
 */
package com.lanvezo.ott.kit.forwardUri;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.Toast;

import com.lanvezo.ott.annotation.ydjd.AppStoreApkPathAnnotation;
import com.lanvezo.ott.annotation.ydjd.InstallApkByBroadcastAnnotation;
import com.lanvezo.ott.annotation.ydjd.ThirdDownloadParamsAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.kit.appstoreTool.AppStoreTool;
import com.lanvezo.ott.kit.dialog.FullScreenLoadingDialog;
import com.lanvezo.ott.kit.silentInstall.ApkSerialInstaller;
import com.lanvezo.ott.kit.silentInstall.InstallerCallback;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import detail.VideoDetailRowFactory;

/**
 * 这个方法用于处理应用商店的安装指令，接收指令以后，会去下载对应的安装程序，并启动安装
 */
public class SilentDownloadJumpAppUtil extends DownloadJumpAppUtil {
    private static final String TAG = "Silent:DownloadJumpAppUtil";
    /**
     * Download states kept in mDownloadStatus; they only move forward, by compareAndSet from 0 to
     * 1 in startDownloadTask and from 1 to 2 in setInstallResult.
     */
    private static final int STATUS_NOT_STARTED = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_COMPLETE = 2;
    /**
     * After a successful install the dialog stays up for this long (5000 ms) before closing.
     */
    private static final long DISMISS_DELAY_TIME = 5 * 1000;


    /**
     * Created lazily on the main looper in dialogDismissDelay, so the delayed close runs on the UI
     * thread.
     */
    private Handler mHandler;
    private FullScreenLoadingDialog mDialog;
    /**
     * Key this instance is registered under in the Factory; also the base of the APK file name and
     * the package name passed to the installer.
     */
    private final String mKeyName;
    private AtomicInteger mDownloadStatus = new AtomicInteger(STATUS_NOT_STARTED);
    private Context mContext;
    /**
     * Set in startDownloadTask and nulled by the listener's onResult once the task reports.
     */
    private AsyncTask<String, Integer, Boolean> mDownloadAPKTask;

    public SilentDownloadJumpAppUtil(String keyName) {
        this.mKeyName = keyName;

        // 获取context 并创建
        mContext = GlobalContext.getInstance().getContext();
        // Built on the global context rather than a caller's, so showDownloadProgressDialog works
        // with a null context. Being cancelable, it can be dismissed while the download runs, and
        // setInstallResult then finds it hidden and stays silent.
        mDialog = new FullScreenLoadingDialog(mContext);
        mDialog.setCancelable(true);
    }

    private void closeDialog() {
        LogUtils.debug(TAG, "closeDialog", new Object[0]);
        // Any Throwable from checking or dismissing is printed and swallowed, so result handling
        // carries on.
        try {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void dialogDismissDelay() {
        LogUtils.debug(TAG, "dialogDismissDelay", new Object[0]);
        // Reusing the handler and removing pending callbacks means repeated calls restart the
        // 5-second delay instead of stacking closes.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeDialog();
            }
        }, DISMISS_DELAY_TIME);
    }

    /**
     * 检测apk 是否是enable状态
     * @param packageName
     */
    private void checkApkEnableStatus(String packageName){
        LogUtils.debug(TAG, "checkApkEnableStatus for " + packageName, new Object[0]);
        try {
            PackageManager pm = mContext.getPackageManager();
            if(pm != null ){
                // State 2 is the platform's disabled state; such an app is reset to the default
                // state (0) with flag 1, which keeps the app from being killed.
                int status = mContext.getPackageManager().getApplicationEnabledSetting(packageName);
                if(2 == status){
                    LogUtils.debug(TAG, "call setApplicationEnabledSetting to enable this app", new Object[0]);
                    pm.setApplicationEnabledSetting(packageName,0,1);
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the relative APK path, e.g. key com.example.app gives
     * /upgrade/appstore/com.example.app.apk. A key like a/b fails the getName check (b.apk differs
     * from a/b.apk) and yields an empty string, as does a null or empty key.
     */
    private String getDownloadFileName(String keyName) {
        String fileName = "";
        if (StringUtils.isNotNull(keyName)) {
            String apkName = keyName + ".apk";
            if (apkName.equals(new File(apkName).getName())) {
                fileName = "/upgrade/appstore/" + apkName;
            }
        }
        return fileName;
    }

    private void installDownloadApp(final String packageName, String filePath, final String[] uriParams) {
        LogUtils.debug(TAG, "installDownloadApp ， filePath = "+filePath, new Object[0]);
        try {
            // The shared serial installer reports later through the callback; both that callback
            // and a synchronous exception end in setInstallResult.
            ApkSerialInstaller.getInstance().installApk(packageName, filePath, new InstallerCallback() {
                @Override
                public void onInstall(boolean result) {
                    LogUtils.debug(TAG, "ApkInstallCallback onInstall result = " + result, new Object[0]);
                    // Only a successful install re-enables a disabled package, and this happens
                    // before the result is reported.
                    if (result) {
                        // 安装返回 true 后，对app的enable设置进行处理
                        checkApkEnableStatus(packageName);
                    }
                    setInstallResult(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setInstallResult(false);
        }
    }

    /**
     * 处理安装后的逻辑
     * @param result
     */
    private void setInstallResult(boolean result) {
        LogUtils.debug(TAG, "setInstallResult result=" + result, new Object[0]);
        LogUtils.debug(TAG, "setInstallResult, set mDownloadStatus to " + STATUS_COMPLETE, new Object[0]);
        // Moves only a downloading instance to complete; a second call leaves the state unchanged.
        mDownloadStatus.compareAndSet(STATUS_DOWNLOADING,STATUS_COMPLETE);
        boolean isShowing = mDialog.isShowing();
        LogUtils.debug(TAG, "setInstallResult, this.mDialog.isShowing() = " + isShowing, new Object[0]);
        // If the dialog was dismissed, the result is only logged: no service report and no toast.
        if (isShowing) {
            LogUtils.debug(TAG, "setInstallResult, sendServiceForInstallResult", new Object[0]);
            sendServiceForInstallResult(result);

            // On failure the dialog closes right after the toast; on success it stays for
            // DISMISS_DELAY_TIME.
            if (!result) {
                LogUtils.debug(TAG, "setInstallResult, show install failed message", new Object[0]);
                // 安装失败
                Toast.makeText(mContext, R.string.silent_install_failed, Toast.LENGTH_SHORT).show();
                closeDialog();
            } else {
                // 安装成功
                dialogDismissDelay();
            }
        } else {
            LogUtils.debug(TAG, "setInstallResult,  end in background", new Object[0]);
        }

        // After listeners are cleared the instance leaves the Factory map, so the next request for
        // the same key gets a new instance in the not-started state.
        clearInstallResultListener();

        // clear self
        SilentDownloadJumpAppUtil.Factory.getInstance().clearByStoreKey(mKeyName);
    }

    /**
     * Creates the task, splits downloadInfo with parseDownloadInfo into URL and checksum, and
     * executes the task with those two values as its parameters.
     */
    private void startDownloadTask(String[] uriParams, String downloadInfo) {
        LogUtils.debug(TAG, "this.mKeyName: " + this.mKeyName, new Object[0]);
        String fileName = getDownloadFileName(this.mKeyName);
        LogUtils.debug(TAG, "fileName: " + fileName, new Object[0]);
        this.mDownloadAPKTask = createDownloadTask(uriParams);
        Pair<String, String> downloadInfoPair = parseDownloadInfo(downloadInfo);
        LogUtils.debug(
                TAG,
                "showDownloadProgressDialog,downloadUrl:" + downloadInfoPair.first + "md5:"
                        + downloadInfoPair.second, new Object[0]);
        // The state is set before execute, so a request arriving during the download takes the
        // downloading branch.
        mDownloadStatus.compareAndSet(STATUS_NOT_STARTED,STATUS_DOWNLOADING);
        // 下载程序
        this.mDownloadAPKTask.execute(downloadInfoPair.first, downloadInfoPair.second);
    }

    /**
     * The listener keeps its own progress counter. onResult drops the task reference, then either
     * installs the file under mKeyName or reports failure.
     */
    @Override
    public AsyncTask<String, Integer, Boolean> createDownloadTask(final String[] uriParams) {
        LogUtils.debug(TAG, "this.mKeyName: " + this.mKeyName, new Object[0]);
        String fileName = getDownloadFileName(this.mKeyName);
        return new SilentDownloadApkTask(fileName, uriParams, new DownloadAPKTask.TaskListener() {
            /**
             * 简化下载进度的日志输出
             */
            private int logProgress = 0;

            @Override
            public void updateProgress(int progress) {
                // Logs only when progress enters a new tens bucket: from 0, progress 5 logs
                // nothing, 10 logs, 15 does not, 23 logs.
                int cur = progress / 10;
                if (cur > logProgress) {
                    logProgress = cur;
                    LogUtils.debug(TAG, "updateProgress: " + progress, new Object[0]);
                }
            }

            @Override
            public void onResult(boolean result, String filePath) {
                LogUtils.debug(TAG, "onResult: " + result + ", " + filePath, new Object[0]);
                if (SilentDownloadJumpAppUtil.this.mDownloadAPKTask != null) {
                    SilentDownloadJumpAppUtil.this.mDownloadAPKTask.cancel(true);
                    SilentDownloadJumpAppUtil.this.mDownloadAPKTask = null;
                }

                // A failed download goes straight to setInstallResult(false), with no install
                // attempt.
                if (result) {
                    SilentDownloadJumpAppUtil.this.installDownloadApp(mKeyName, filePath, uriParams);
                } else {
                    setInstallResult(false);
                }
            }
        });
    }

    /**
     * Acts on the current status. If complete, it returns. If not started, it starts the download
     * and shows the dialog. If downloading, it shows the dialog again only if it was dismissed.
     */
    @Override
    public void showDownloadProgressDialog(final Context context, final String[] uriParams, final String downloadInfo) {
        LogUtils.debug(TAG, "showDownloadProgressDialog", new Object[0]);
        int curDownloadStatus = mDownloadStatus.get();
        LogUtils.debug(TAG, "showDownloadProgressDialog, mDownloadStatus = " + curDownloadStatus, new Object[0]);
        if (STATUS_COMPLETE == curDownloadStatus) {
            LogUtils.debug(TAG, "showDownloadProgressDialog, completed", new Object[0]);
            // 已安装过了，无需再处理
            return;
        } else if (STATUS_NOT_STARTED == curDownloadStatus) {
            LogUtils.debug(TAG, "showDownloadProgressDialog, not started", new Object[0]);
            // 还没有安装过，那么去启动下载与安装的流程
            startDownloadTask(uriParams, downloadInfo);
            this.mDialog.show();
        } else if (STATUS_DOWNLOADING == curDownloadStatus) {
            LogUtils.debug(TAG, "showDownloadProgressDialog, is downloading", new Object[0]);
            // 正在安装中。跳到后台然后又切前台。如果dialog是消失的，就需要再次显示
            if (!this.mDialog.isShowing()) {
                LogUtils.debug(TAG, "showDownloadProgressDialog, show dialog again", new Object[0]);
                this.mDialog.show();
            } else {
                LogUtils.debug(TAG, "showDownloadProgressDialog, dialog showing", new Object[0]);
            }
        }
    }

    /**
     * Annotated entry point; the override below sends every broadcast install through it with the
     * inherited mListener.
     */
    @InstallApkByBroadcastAnnotation
    public void installApkByBroadcastHook(Context context, String apkName, DownloadJumpAppUtil.InstallResult result) {
        super.installApkByBroadcast(context, apkName);
    }

    @Override
    public void installApkByBroadcast(Context context, String apkName) {
        installApkByBroadcastHook(context, apkName, mListener);
    }

    /**
     * True once a download has started, including after completion until the Factory drops the
     * instance.
     */
    public boolean isStarted() {
        return mDownloadStatus.get() != STATUS_NOT_STARTED;
    }

    /**
     * Process-wide registry holding one instance per package key, so repeated jumps to the same
     * app share one download and status.
     */
    public static class Factory {
        private static final String TAG = "Silent:AppUtilFactory";

        private static Factory INSTANCE = null;
        private ConcurrentHashMap<String, SilentDownloadJumpAppUtil> mDownloadJumpAppUtilHashMap =
                new ConcurrentHashMap<>();

        private Factory() {

        }

        public static Factory getInstance() {
            // Double-checked lazy creation under the class lock.
            if (null == INSTANCE) {
                synchronized (Factory.class) {
                    if (null == INSTANCE) {
                        INSTANCE = new Factory();
                    }
                }
            }
            return INSTANCE;
        }

        /**
         * 获取具体的主键名。
         * 使用uri参数中下标为4的一位
         */
        private static String getPackageNameByUriParams(final String[] uriParams) {
            // Returns uriParams[4], or null when the array is null or has fewer than five entries;
            // the loop also logs every parameter.
            String result = null;
            if (uriParams != null) {
                int len = uriParams.length;
                for (int i = 0; i < len; i++) {
                    String param = uriParams[i];
                    LogUtils.debug(TAG, "uriParams:" + i + "," + param, new Object[0]);
                    if (4 == i) {
                        result = param;
                    }
                }
            }
            LogUtils.debug(TAG, "getPackageNameByUriParams : " + result, new Object[0]);

            return result;
        }

        public void clearByStoreKey(final String storeKey) {
            LogUtils.debug(TAG, "clearByStoreKey, storeKey = " + storeKey, new Object[0]);
            if (mDownloadJumpAppUtilHashMap.containsKey(storeKey)) {
                mDownloadJumpAppUtilHashMap.remove(storeKey);
            }
        }

        /**
         * 根据指定参数获取 appUtil
         */
        public SilentDownloadJumpAppUtil getAppUtil(final String[] uriParams, String downloadInfo) {
            // When slot 4 is null or empty, the key falls back to the package name parsed from
            // downloadInfo.
            String packageNameByUriParams = getPackageNameByUriParams(uriParams);
            if (StringUtils.isNull(packageNameByUriParams)) {
                packageNameByUriParams = VideoDetailRowFactory.parsePackageName(downloadInfo);
            }

            LogUtils.debug(TAG, "getInstance: storeKey=" + packageNameByUriParams + "," + downloadInfo,
                    new Object[0]);

            SilentDownloadJumpAppUtil result;
            // An existing entry is reused, so its status decides what the caller's request does.
            if (!mDownloadJumpAppUtilHashMap.containsKey(packageNameByUriParams)) {
                LogUtils.debug(TAG, "getInstance: add new DownloadJumpAppUtil", new Object[0]);
                result = new SilentDownloadJumpAppUtil(packageNameByUriParams);
                mDownloadJumpAppUtilHashMap.put(packageNameByUriParams, result);
            } else {
                LogUtils.debug(TAG, "getInstance: use the exist one", new Object[0]);
                result = mDownloadJumpAppUtilHashMap.get(packageNameByUriParams);
            }

            return result;
        }

    }

    /**
     * Download task variant that suppresses the failure toast and can take its URL from an
     * app-store lookup.
     */
    public static class SilentDownloadApkTask extends DownloadAPKTask {


        public SilentDownloadApkTask(final String fileName, String[] uriParams, TaskListener listener) {
            super(fileName, uriParams, listener);
        }

        /**
         * Only delegates to super; what this override adds is the annotation.
         */
        @AppStoreApkPathAnnotation
        @Override
        public String getAppStoreApkPath(Context context) {
            return super.getAppStoreApkPath(context);
        }

        @ThirdDownloadParamsAnnotation
        @Override
        public Pair<String, String> getThirdDownloadParams(String[] uriParams, String... params) {
            // 替换appstore升级方式
            do {
                // do/while(false) lets each failed check break out to the default lookup at the
                // end.
                if (uriParams == null || uriParams.length < 9) {
                    break;
                }

                String dlInfoStr = uriParams[8];

                LogUtils.debug(TAG, "dlInfoStr=" + dlInfoStr, new Object[0]);
                // The lookup runs only when slot 8 is null, empty or starts with '#'. For example,
                // slot 9 "12#abc#home" gives version 12, appId abc and from home, with the package
                // taken from slot 4.
                if (StringUtils.isNull(dlInfoStr) || dlInfoStr.startsWith("#")) {
                    if (uriParams.length >= 10) {
                        String appinfo = uriParams[9];
                        LogUtils.debug(TAG, "appInfoStr=" + appinfo, new Object[0]);
                        if (StringUtils.isNotNull(appinfo)) {
                            String tmpStr[] = appinfo.split("\\#", -1);
                            if (tmpStr != null && tmpStr.length >= 3) {

                                int iVersion = Integer.parseInt(tmpStr[0]);
                                String appId = tmpStr[1];
                                String from = tmpStr[2];
                                String packageName = uriParams[4];
                                LogUtils.debug(TAG, "appId=" + appId + ",from=" + from + ",package="
                                        + packageName + ",version=" + iVersion, new Object[0]);

                                Pair<String, String> dlInfo = AppStoreTool.getAppStoreApkUrl(appId,
                                        from, packageName, iVersion);
                                // A null lookup result falls through to super.
                                if (dlInfo != null) {
                                    return dlInfo;
                                }
                            }
                        }

                    }

                }
            } while (false);

            return super.getThirdDownloadParams(uriParams, params);
        }

        /**
         * These two overrides only delegate to DownloadAPKTask.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * 安静模式下执行的逻辑
         */
        @Override
        public boolean isToastWhenFail() {
            // Silent mode shows no toast from the task; setInstallResult shows its own failure
            // toast, and only while the dialog is visible.
            return false;
        }
    }
}
