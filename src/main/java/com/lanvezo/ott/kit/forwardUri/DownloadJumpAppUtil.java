/*
 * Downloads an APK described by an info string of the form "url#md5" and hands the finished file
 * to the system package installer, showing progress in a dialog or, when there is no dialog or it
 * failed to show, in toasts. showDownloadProgressDialog is the entry point: it first asks
 * isDownloadStatus whether the same info is already being handled, then on the main thread builds
 * the dialog, parses the info with parseDownloadInfo and executes a task from createDownloadTask.
 * The task's callbacks call dialogDismiss and then installApkByBroadcast or cancelDownloadTask.
 * The shared state across these steps is mDownloadTask, mDownloadInfo, mProgressDialog and
 * isShowDialogFail.
 */
package com.lanvezo.ott.kit.forwardUri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.kit.dialog.BestvProgressDialog;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class DownloadJumpAppUtil {
    private static final String TAG = "DownloadJumpAppUtil";
    /**
     * Set by showDownloadProgressDialog and reset to null by cancelDownloadTask, which
     * installApkByBroadcast also calls.
     */
    private AsyncTask<String, Integer, Boolean> mDownloadTask;
    /**
     * Bound to the main looper, so toasts and dialog work posted from any thread run on the UI
     * thread.
     */
    private final Handler mHandler;
    public InstallResult mListener;
    /**
     * Set when the dialog failed to show; updateProgress then reports progress as toasts instead.
     */
    public boolean isShowDialogFail = false;
    /**
     * Info string of the current task, compared by isDownloadStatus to recognise a repeated
     * request; starts empty and is cleared on cancel.
     */
    private String mDownloadInfo = "";

    public BestvProgressDialog mProgressDialog;

    public DownloadJumpAppUtil() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public interface InstallResult {
        public void onCallback(boolean success);
    }

    public final void addInstallResultListener(InstallResult listener) {
        mListener = listener;
    }

    /**
     * Also clears mDownloadInfo, so a later request with the same info is treated as new; does
     * nothing when no task exists.
     */
    public void cancelDownloadTask() {
        if (mDownloadTask != null) {
            mDownloadInfo = "";
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }

    public void clearInstallResultListener() {
        mListener = null;
    }

    public BestvProgressDialog createDialog(Context context) {
        BestvProgressDialog bestvProgressDialog = new BestvProgressDialog(context);
        bestvProgressDialog.setTitle(R.string.download_tips);
        bestvProgressDialog.setMessage(context.getString(R.string.download_waiting));
        bestvProgressDialog.setIndeterminate(false);
        bestvProgressDialog.setProgressMax(100);
        bestvProgressDialog.setCancelable(true);
        // The dialog's own back button only cancels the dialog and leaves the task running.
        bestvProgressDialog.setBackButton(context.getString(R.string.download_backstage), di -> {
            di.cancel();
            return null;
        });
        // The BACK key, unlike that button, also cancels the task; returning false leaves the
        // event to the dialog's default handling.
        bestvProgressDialog.setOnKeyListener((di, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                di.cancel();
                cancelDownloadTask();
            }
            return false;
        });
        return bestvProgressDialog;
    }

    /**
     * A true first argument to onResult installs the file at the given path, false cancels the
     * task; the dialog is dismissed first in both cases.
     */
    public AsyncTask<String, Integer, Boolean> createDownloadTask(String[] uriPath) {
        return new DownloadAPKTask("", uriPath, new DownloadAPKTask.TaskListener() {
            @Override
            public void onResult(boolean async, String pathFilePath) {
                dialogDismiss();
                if (async) {
                    installApkByBroadcast(GlobalContext.getInstance().getContext(), pathFilePath);
                } else {
                    cancelDownloadTask();
                }
            }

            @Override
            public void updateProgress(int progress) {
                // Example: progress 40 with no usable dialog gives a long toast ending in "40%".
                if (mProgressDialog == null || isShowDialogFail) {
                    showToast("正在下载中，当前进度:" + progress + "%", Toast.LENGTH_LONG);
                } else {
                    mProgressDialog.setProgress(progress);
                }
            }
        });
    }

    /**
     * Acts only on a dialog that is currently showing, then drops the reference so the next
     * request builds a new one.
     */
    public void dialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Returns null, not an empty array, for null or empty input; String.split drops trailing empty
     * pieces, so "u#" yields one element.
     */
    public String[] getParamsByRegex(String sourceStr, String regex) {
        if (!TextUtils.isEmpty(sourceStr)) {
            return sourceStr.split(regex);
        }
        return null;
    }

    /**
     * Cancelling first clears mDownloadTask and mDownloadInfo even when the path is empty and no
     * installer is started.
     */
    public void installApkByBroadcast(final Context context, String apkPath) {
        LogUtils.debug(TAG, "installApkByBroadcast apkPath = " + apkPath);
        cancelDownloadTask();//收回一下Task

        if (TextUtils.isEmpty(apkPath)) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            }
            // Any failure here, such as a file outside the provider's configured roots, is only
            // printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs "pm install -r" on the path and returns the whole error output, a newline, then the
     * standard output; e.g. stderr "E" and stdout "O" give "E\nO". On an exception its message is
     * returned instead. The streams are closed and the process destroyed in every case.
     */
    public String installApkInSilent(String apkAbsolutePath) {
        String[] args = new String[]{"pm", "install", "-r", apkAbsolutePath};
        String result = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read = -1;
            process = processBuilder.start();
            errIs = process.getErrorStream();
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write("\n".getBytes());
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            result = new String(data);
        } catch (IOException e) {
            result = e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            result = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Uses the FileProvider URI with no version check and, unlike installApkByBroadcast, lets
     * exceptions reach the caller and leaves the current task alone.
     */
    public void installApk_UpperApiLevel_N(String apkAbsolutePath) {
        Context context = GlobalContext.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri apkUri = FileProvider.getUriForFile(
                context, context.getPackageName() + ".fileprovider",
                new File(apkAbsolutePath));
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true, with a toast, when the same info is already running (toast only if the dialog
     * isn't visible) or finished. Any other existing task, including one for different info or
     * still pending, is cancelled and false is returned so the caller starts afresh.
     */
    public boolean isDownloadStatus(String[] uriPath, String info) {
        LogUtils.debug(TAG, "isDownloadStatus,info:" + info + ";mDownloadInfo:" + mDownloadInfo);
        if (mDownloadTask != null) {
            LogUtils.debug(TAG, "showDownloadProgressDialog,back and show");
            if (Objects.equals(mDownloadInfo, info)) {
                if (mDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    if (mProgressDialog == null || mProgressDialog.isShowing() == false) {
                        showToast(R.string.download_waiting, Toast.LENGTH_SHORT);
                    }
                    return true;
                } else if (mDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    showToast(R.string.download_down, Toast.LENGTH_SHORT);
                    return true;
                }
            }

            cancelDownloadTask();
        }
        return false;
    }

    /**
     * Splits on "#": "u#m" gives the converted "u" and md5 "m"; "u" alone gives md5 ""; null or
     * empty info skips the split and passes info itself to the converter.
     */
    public Pair<String, String> parseDownloadInfo(String info) {
        String downloadUrl;
        String[] splitParams = getParamsByRegex(info, "\\#");
        if (splitParams != null && splitParams.length > 0) {
            downloadUrl = splitParams[0];
        } else {
            downloadUrl = info;
        }

        downloadUrl = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().convertKeyValueStr(downloadUrl);
        LogUtils.debug(TAG, "getDownloadAndMd5,downloadUrl:" + downloadUrl);

        String md5 = "";
        if (splitParams != null && splitParams.length > 1) {
            md5 = splitParams[1];
        }
        return new Pair<>(downloadUrl, md5);
    }

    public void sendServiceForInstallResult(boolean result) {
        if (mListener == null) {
            return;
        }
        mListener.onCallback(result);
    }

    /**
     * Returns at once for a repeat request; the rest is posted to the main thread because it
     * builds and shows a dialog.
     */
    public void showDownloadProgressDialog(Context context, String[] uriPath, String info) {
        if (isDownloadStatus(uriPath, info)) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context mcontext;
                // Prefers the current top activity as the dialog's context, falling back to the
                // caller's.
                Activity topActivity = AppUtils.getTopActivity();
                if (topActivity == null) {
                    mcontext = context;
                } else {
                    mcontext = AppUtils.getTopActivity();
                }
                mProgressDialog = createDialog(mcontext);
                if (mProgressDialog == null) return;

                // Reset for each request so an earlier dialog's failure doesn't send this
                // download's progress to toasts.
                isShowDialogFail = false;
                Pair<String, String> urlAndMd5 = parseDownloadInfo(info);

                mDownloadTask = createDownloadTask(uriPath);
                if (mDownloadTask == null) return;

                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    isShowDialogFail = true;
                }

                // Recorded before execute so a repeated call with the same info is caught by
                // isDownloadStatus.
                mDownloadInfo = info;

                LogUtils.debug(TAG, "showDownloadProgressDialog,downloadUrl:" + urlAndMd5.first + "md5:" + urlAndMd5.second);
                // The task gets the url first and the md5 second; the md5 may be empty.
                mDownloadTask.execute(urlAndMd5.first, urlAndMd5.second);
            }
        });
    }

    /**
     * Posting lets worker threads show toasts; the application context means no activity is
     * needed.
     */
    public void showToast(String message, final int length) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalContext.getInstance().getContext(), message, length).show();
            }
        });
    }

    public void showToast(final int resId, final int length) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GlobalContext.getInstance().getContext(), resId, length).show();
            }
        });
    }
}
