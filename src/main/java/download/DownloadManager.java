/*
 * Downloads an upgrade patch, verifies it against the expected MD5 hash and records timing and
 * speed. downloadPatch prepares a temp file, calls downloadFile, checks the hash, renames the temp
 * file into place and sets permissions. downloadFile loops over
 * FileDownloader.downloadFromBreakpoint and maps its integer codes to result codes. Each path
 * returns a BesTVResult whose code starts as a failure default and becomes success only after
 * every step passes.
 */
package download;

import android.content.Context;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import app.upgrade2.UpgradePaths;
import upgrade.UpgradeErrors;

import java.io.File;

public class DownloadManager {
    private static final String TAG = "DownloadManager";

    public BesTVResult downloadPatch(Context context, String filePath, Upgrade upgrade, int dlTimeOutMS)
    {
        BesTVResult rs = new BesTVResult();
        // This failure default is what gets returned if any step throws, since the catch only
        // logs.
        rs.setResultCode(120200);
        rs.setResultMsg(UpgradeErrors.getErrorMessage(rs.getResultCode()));

        // Checked first because both the path fallback and the URL lookup dereference upgrade.
        if(upgrade == null){
            LogUtils.error(TAG, "downloadPatch upgrade == null ");
            return rs;
        }

        if(StringUtils.isNull(filePath)){
            LogUtils.error(TAG, "downloadPatch filePath is invalid!! ");
            filePath = getDownloadPath(upgrade);
        }

        LogUtils.debug(TAG, "downloadPatch descFile = " + filePath);

        String srcPath = upgrade.getFileURL();

        try {
            String tempFilePath = FileUtils.getTempName(filePath);
            File tempFile = new File(tempFilePath);
            if (!tempFile.isFile()) {
                FileUtils.createDirIfNotExist(tempFilePath);
                tempFile.createNewFile();
            }

            // 记录下载的开始时间
            long startTime = AuthenProxy.getInstance().getServerTime();
            // 下载补丁
            BesTVResult dlRs = downloadFile(context, filePath, srcPath, dlTimeOutMS);
            File normalFile = new File(filePath);
            // 目标文件已存在时，直接校验已有文件
            boolean existed = tempFile.length() == 0 && normalFile.isFile();

            // 下载失败则直接返回下载结果
            if(dlRs.getRetCode() != 0){
                // downloadFile sets ret code 0 only for FILE_OK or FILE_EXISTED; any other outcome
                // is returned unchanged.
                return dlRs;
            }
            // 检查文件是否存在
            else if(!existed && !tempFile.isFile()){
                rs.setResultCode(120206);
                rs.setResultMsg(UpgradeErrors.getErrorMessage(rs.getResultCode()));
                LogUtils.error(TAG, "The download is complete, but the file does not exist. ");
                return rs;
            }

            // 检查文件md5值
            String md5 = HashUtil.getFileMD5(existed ? filePath : tempFilePath);
            // Case-insensitive, so upper or lower case hex both match.
            if (!(md5.equalsIgnoreCase(upgrade.getFileHash()))) {
                LogUtils.error(TAG, "upgrade os md5 does not match! " + "Calculate=" +
                        md5 + "  get md5=" + upgrade.getFileHash());
                rs.setResultCode(120203);
                rs.setResultMsg(UpgradeErrors.getErrorMessage(rs.getResultCode()));
                return rs;
            }

            // 下载的tmp文件转为正常文件
            tempFile = new File(tempFilePath);
            normalFile = new File(filePath);
            if(!existed && !tempFile.renameTo(normalFile)){
                LogUtils.error(TAG, "file change to normal file fail. " + "tempFile="+ tempFilePath + "   file=" + filePath);
                rs.setResultCode(120206);
                rs.setResultMsg(UpgradeErrors.getErrorMessage(rs.getResultCode()));
                return rs;
            }

            // 修改文件权限
            FileUtils.chmod777(normalFile, null);
            // After chmod777, these two calls remove write access for everyone, then restore it
            // for the owner alone.
            normalFile.setWritable(false, false);
            normalFile.setWritable(true, true);

            // Adding 1 keeps the divisor below nonzero when start and end times are equal.
            long endTime = AuthenProxy.getInstance().getServerTime() + 1;
            // Long arithmetic before the int cast; 2,048,000 bytes over an elapsed 1000 gives
            // 2048000 * 1000 / 1024 / 1000 = 2000.
            int dlSpeed = (int) (new File(filePath).length() * 1000 / 1024 / (endTime - startTime));

            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.filePath = filePath;
            downloadInfo.startTime = startTime;
            downloadInfo.endTime = endTime;
            downloadInfo.speed = dlSpeed;
            rs.setSuccessReturn();
            rs.setResultObj(downloadInfo);

        } catch (Throwable e){
            e.printStackTrace();
        }

        return rs;
    }

    /**
     * 文件下载，在超时时间内不断重试
     */
    public final BesTVResult downloadFile(Context context, String descFile, String srcPath, int timeOutMS){
        LogUtils.debug(TAG, "enter downloadFile( desc = " + descFile + ", src = " + srcPath + " )");
        BesTVResult result = new BesTVResult();

        int retryCount = 3; // 首次下载失败后，重试的次数
        result.setResultCode(120200);
        result.setResultMsg(UpgradeErrors.getErrorMessage(result.getResultCode()));

        if (timeOutMS < 0) {    // 超时时间大小检测
            timeOutMS = 30000;
        }

        // With timeOutMS 30000 and repeated failures, retryCount goes 2, 1, 0 and the third
        // failure breaks before sleeping; with 8000, the budget drops to 3000 then -2000, so two
        // attempts run; with 0, one attempt runs and a failure still sleeps 5000 ms.
        do {
            LogUtils.debug(TAG, "downloadFile, call breakpointDownLoad= ");
            int dlResult = FileDownloader.getInstance().downloadFromBreakpoint(context,descFile, srcPath);
            LogUtils.debug(TAG, "downloadFile, dlRet= " + dlResult);
            // 未命名的负值来自FileUtils.randomWriteBigFile
            switch (dlResult) {
                case FileDownloader.FILE_ERROR_SPACE_NOT_ENOUGH:
                    result.setResultCode(120204);
                    result.setResultMsg(UpgradeErrors.getErrorMessage(result.getResultCode()));
                    // Retrying cannot free space, so the loop stops at once.
                    retryCount = 0;
                    break;

                case FileDownloader.FILE_ERROR_CREATE_DIR:
                case -6:
                case -4:
                case -2:
                    result.setResultCode(120206);
                    result.setResultMsg(UpgradeErrors.getErrorMessage(result.getResultCode()));
                    retryCount--;
                    break;

                case -5:
                case FileDownloader.FILE_ERROR_OPEN_CONNECT:
                case -1:
                    LogUtils.debug(TAG, "downloadFile, FILE_ERROR_READ_IO_EXCEPTION,break ");
                    result.setResultCode(120205);
                    result.setResultMsg(UpgradeErrors.getErrorMessage(result.getResultCode()));
                    retryCount--;
                    break;

                case FileDownloader.FILE_OK:
                case FileDownloader.FILE_EXISTED:
                    result.setRetCode(0);
                    retryCount = 0;
                    break;

                // Also reached by -255, which downloadFromBreakpoint returns when it throws.
                default:
                    retryCount--;
                    result.setResultCode(120210);
                    result.setResultMsg(UpgradeErrors.getErrorMessage(result.getResultCode()));
                    break;
            }

            LogUtils.debug(TAG, "downloadFile, tryTime= " + retryCount);
            if (retryCount <= 0) {
                break;
            }

            try {
                final int sleepTime = 5000;
                LogUtils.debug(TAG, "downloadFile, sleep," + "sleepTime= " + sleepTime);
                Thread.sleep(sleepTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Only the sleep is charged against the timeout, not the time spent inside each
            // attempt.
            timeOutMS -= 5000;
            LogUtils.debug(TAG, "downloadFile, doTime= " + timeOutMS);
        } while (timeOutMS > 0);

        LogUtils.debug(TAG, "leave downloadFile, return " + result);
        return result;
    }

    //应用缓存路径
    public  String getCachePath(Upgrade upgrade) {
       // Appends the last segment of the file URL to a base directory; a URL ending in
       // /pkg/patch.bin yields patch.bin.
       return  UpgradePaths.getInstance().getAppStorePath()
                + "/" + (new File(upgrade.getFileURL())).getName();
    }

    // 下载路径
    public String getDownloadPath(Upgrade upgrade) {
        // downloadPatch uses this when it is given no target path.
        return UpgradePaths.getInstance().getUpgradePath()
                + "/" + (new File(upgrade.getFileURL())).getName();
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  Instance
    //
    ///////////////////////////////////////////////////////////////////////////
    public static DownloadManager instance = null;

    /**
     * Created lazily on first call without locking; later calls return the object held in the
     * public field.
     */
    public static DownloadManager getInstance(){
        if(instance == null){
            instance = new DownloadManager();
        }
        return instance;
    }
}
