package com.lanvezo.ott.kit.forwardUri;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.network.SslSocketClient;
import com.lanvezo.ott.kit.annotation.AnnoDownloadApk;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * AsyncTask that downloads an APK over HTTP or HTTPS into app storage, publishing percentage
 * progress. Back on the main thread it checks an optional MD5, then reports the outcome and file
 * path to the listener. Subclasses can override getThirdDownloadParams to supply the URL and md5
 * in place of the execute arguments, and isToastWhenFail to suppress the failure toast. The file
 * is created only after the server answers 200 with a positive content length.
 */
public class DownloadAPKTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "DownloadAPKTask";

    private final TaskListener mListener;
    private File mFile;
    private String mMd5Value;
    /**
     * Relative to the storage root from getAppStoreApkPath and joined by plain concatenation, so a
     * custom fileName needs a leading separator.
     */
    private String mFileName = "/upgrade/appstore/downloadapp.apk";
    /**
     * Only handed to getThirdDownloadParams.
     */
    private String[] mUriParams;

    public DownloadAPKTask(String fileName, String[] uriParams, TaskListener listener) {
        if (!TextUtils.isEmpty(fileName)) {
            mFileName = fileName;
        }

        mUriParams = uriParams;

        mListener = listener;
    }

    // 创建空的文件，用于保存下载的资源
    private Boolean createFile() {
        Context context = GlobalContext.getInstance().getContext();
        String fileName = getAppStoreApkPath(context) + mFileName;
        mFile = new File(fileName);
        LogUtils.debug(TAG, "createFile fileName = " + fileName + " ,mFile = " + mFile);
        // An existing file is reused here; the FileOutputStream opened later truncates it before
        // writing.
        if (!mFile.exists()) {
            if (mFile.getParentFile().exists() == false) {
                if (mFile.getParentFile().mkdirs() == false) {
                    return false;
                }
            }

            try {
                if (!mFile.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getDownloadFilePath(){
        String filePath = null;
        if (mFile != null) {
            filePath =  mFile.getPath();
            LogUtils.debug(TAG, "getDownloadFilePath() filePath = " + filePath);
        }
        return filePath;
    }

    @AnnoDownloadApk
    public String getAppStoreApkPath(Context context) {
        String path = null;
        File f = context.getExternalFilesDir(null);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && f != null) {
            path = f.getAbsolutePath();
        } else {
            try {
                path = GlobalContext.getInstance().getContext().getFilesDir().getPath();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (path == null) {
            path = "/data/data/com.lanvezo.ott.baseservices.qcxj/files";
        }

        LogUtils.debug(TAG, "getAppStoreApkPath,ret:" + path);
        return path;
    }

    @Override
    public Boolean doInBackground(String... downloadUrl) {
        //从第三方接口获取参数
        Pair<String, String> params = getThirdDownloadParams(mUriParams, downloadUrl);
        if (params != null) {
            // Non-null third-party params replace both the URL and the md5, even if the supplied
            // md5 is null.
            downloadUrl = new String[2];
            downloadUrl[0] = params.first;
            downloadUrl[1] = params.second;
            mMd5Value = downloadUrl[1];
        } else {
            // Without a second argument, mMd5Value stays null, so onPostExecute skips the MD5
            // check.
            if (downloadUrl.length > 1) {
                mMd5Value = downloadUrl[1];
            }
        }

        LogUtils.debug(TAG, "doInBackground,downloadUrl:" + downloadUrl[0]);

        Object urlConnection = null;
        FileOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        boolean result = true;

        if (TextUtils.isEmpty(downloadUrl[0])) {
            return false;
        }

        try {
            URL url = new URL(downloadUrl[0]);
            urlConnection = (HttpURLConnection)url.openConnection();
            ((HttpURLConnection) urlConnection).setRequestMethod("GET");
            ((HttpURLConnection) urlConnection).setConnectTimeout(5000);// 5 seconds
            ((HttpURLConnection) urlConnection).setReadTimeout(20000); // 20 seconds

            // HTTPS connections get the socket factory built by SslSocketClient.
            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(new SslSocketClient().createSslSocketFactory());
            }

            ((HttpURLConnection) urlConnection).connect();

            // Any status other than 200 fails without creating the file.
            if (((HttpURLConnection) urlConnection).getResponseCode() == HttpURLConnection.HTTP_OK) {
                long total = 0;
                // Content-Length must be positive because it is the progress denominator; an
                // unknown length (-1) or zero fails the download.
                long contentLength = ((HttpURLConnection) urlConnection).getContentLength();
                if (contentLength > 0) {
                    inputStream = new BufferedInputStream(((HttpURLConnection) urlConnection).getInputStream());
                    if (createFile()) {
                        outputStream = new FileOutputStream(mFile);

                        byte[] bufferByte = new byte[4096];
                        int count = 0;
                        while ((count = inputStream.read(bufferByte)) != -1) {
                            total += count;
                            // Example: 2048 of 8192 bytes gives 25; the long arithmetic keeps
                            // total*100 from overflowing on large files.
                            publishProgress((int) (total * 100 / contentLength));
                            outputStream.write(bufferByte, 0, count);
                            outputStream.flush();
                        }
                        outputStream.flush();
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        // Cleanup runs after both a normal finish and an IOException.
        if(urlConnection!=null) {
            ((HttpURLConnection) urlConnection).disconnect();
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // When an md5 is set, the hash comparison replaces the download result entirely; the hex
        // is compared case-insensitively.
        boolean checkResult = result;
        String path = getDownloadFilePath();
        // No file path means the file was never created, so the outcome is a failure.
        if (TextUtils.isEmpty(path)) {
            checkResult = false;
        } else if (!TextUtils.isEmpty(mMd5Value)){
            checkResult = mMd5Value.equalsIgnoreCase(HashUtil.getFileMD5(getDownloadFilePath()));
        }

        LogUtils.debug(TAG, "onPostExecute result:" + result);

        if (!checkResult) {
            LogUtils.debug(TAG, "onPostExecute fail");
            Context context = GlobalContext.getInstance().getContext();
            // The failure toast is shown unless a subclass turns it off.
            if (isToastWhenFail()) {
                Toast.makeText(context, context.getString(R.string.apk_install_download_fail), Toast.LENGTH_SHORT).show();
            }
        }

        if (mListener != null) {
            // path is null when the file was never created.
            mListener.onResult(checkResult, path);
        }
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        if (mListener != null) {
            // Each publishProgress call sends a single percentage value.
            mListener.updateProgress(progress[0]);
        }
    }

    /**
     * 从第三方接口获取参数
     */
    public Pair<String,String> getThirdDownloadParams(String[] uriParams, String... downloadUrl) {
        // Returning null makes doInBackground use the execute arguments.
        return null;
    }

    /**
     * 下载失败时候，是否Toast提示下载失败信息
     */
    public boolean isToastWhenFail() {
        return true;
    }

    /**
     * onResult and updateProgress are called on the main thread through onPostExecute and
     * onProgressUpdate.
     */
    public interface TaskListener {
        void onResult(boolean result, String filePath);
        void updateProgress(int progress);
    }

}
