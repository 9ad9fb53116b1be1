/*
 * Keeps a power-on loading image up to date. startQueryLoadingBg runs upgradeRes on an RxJava io
 * thread at most once per update period. upgradeRes asks the upgrade server for the latest image
 * details, and upgradeLoadingImgFile downloads the image with Glide when the server version is
 * newer or the local file is missing. verifyFile checks the download's size and MD5, then copies
 * it to the path from getLoadingBgUrl, and only after that is the new version stored in
 * LauncherPrefs. The shared instance holds the last query time used for throttling.
 */
package com.lanvezo.ott.kit.loadingbg;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.utils.LauncherPrefs;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.bumptech.glide.Glide;

import app.config.ConfigManager;
import http.HttpService;
import app.provider.ServiceLocator;

import java.io.File;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
/**
 * Reached through getInstance; the private constructor keeps the lazily made instance the only
 * one.
 */
public class UpgradeResTask {
    private static final String CLASS = "UpgradeResTask.";
    private static final String UPGRADE_RES = "/OttService/UpgradeRes";
    public static final String FILE_SEPARATOR = "/";
    private static final String TAG = "UpgradeResTask";
    public static String FILE_POWER_ON_LOADING_IMG = "loading_img.jpg";//图片文件名
    /**
     * 2 MiB is 2,097,152 bytes; a declared size equal to this still passes the check in
     * upgradeLoadingImgFile, and only larger sizes are rejected.
     */
    public static long POWERON_IMG_SIZE = 2 * 1024 * 1024;//2M
    /**
     * isFail treats only negative codes as failure, so RC_UN_UPDATE (1) passes, while
     * getHttpResult returns data only for RC_SUCCESS.
     */
    public final static int RC_FAIL = -1;
    public final static int RC_SUCCESS = 0;
    public final static int RC_UN_UPDATE = 1;
    /**
     * This is 7,200,000 ms. It is measured against SystemClock.elapsedRealtime, so the gap counts
     * time since boot, including deep sleep.
     */
    public static final long LOAINDGIMG_PEROIDTIME = 7200000; //2小时，启动2小时后去服务器拉取配置信息
    /**
     * 0 means no query has started yet, and startQueryLoadingBg treats that as always due.
     */
    private long mLastUpdateDatasTime = 0L;
    private static UpgradeResTask mInstance;

    private UpgradeResTask() {

    }

    /**
     * Returns negative, zero or positive like compareTo. For example, "1.10" vs "1.9" compares 1
     * with 1, then 10 with 9 as BigIntegers, so the result is positive; a plain text compare would
     * have ranked "1.10" lower.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "";
            String sb = i < pb.length ? pb[i] : "";
            // A missing part becomes "", which is not all digits, so text comparison is used:
            // "1.0" vs "1" compares "0" with "" and gives a positive result, making "1.0" the
            // newer one.
            int c = (sa.matches("\\d+") && sb.matches("\\d+"))
                    ? new BigInteger(sa).compareTo(new BigInteger(sb))
                    : sa.compareToIgnoreCase(sb);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Only a negative result code counts as failure; the whole result is logged as an error in
     * that case.
     */
    private boolean isFail(BesTVHttpResult hrs) {
        int rc = hrs.getResultCode();
        boolean fail = false;
        if (rc < 0) {
            LogUtils.error(TAG, CLASS + hrs.toString());
            fail = true;
        }
        return fail;
    }

    /**
     * file create
     */
    private final File createWriteFileByUrl(String url) {
        File fileToWrite = null;
        File asFile = new File(url);
        fileToWrite = asFile;
        // create dirs
        File p = new File(fileToWrite.getParent());
        // Creates any missing parent folders; if mkdirs fails, the null result makes verifyFile
        // stop before the old image is deleted.
        if (!p.isDirectory()) {
            if (!p.mkdirs()) {
                return null;
            }
        }

        return fileToWrite;
    }

    /**
     * Casts the payload to String only for RC_SUCCESS; any other code gives "" rather than null.
     */
    public String getHttpResult(BesTVHttpResult srs) {
        int resultCode = srs.getResultCode();
        if (resultCode == RC_SUCCESS) {
            return (String) srs.getObj();
        } else {
            return "";
        }
    }

    /**
     * Created on first call and reused after that, so the last-update time survives between
     * queries.
     */
    public static UpgradeResTask getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeResTask();
        }

        return mInstance;
    }

    public long getLastUpdateDatasTime() {
        return mLastUpdateDatasTime;
    }

    /**
     * 获取背景图全路径
     */
    public String getLoadingBgUrl() {

        // The configured path wins; any Throwable while reading the config leaves it empty so the
        // fallback below can apply.
        String loadingBgUrl = "";
        try {
            loadingBgUrl = ConfigManager.getInstance().getConfig().getSysLoadingBgPath();

        } catch (Throwable e) {
            e.printStackTrace();
            loadingBgUrl = "";
        }

        // The fallback is used only when the config service is ready, giving for example
        // <filesDir>/poweron/loading_img.jpg; otherwise "" is returned.
        if (TextUtils.isEmpty(loadingBgUrl) &&
                ServiceLocator.getInstance().getConfigService().isReady()) {
            Context c = GlobalContext.getInstance().getContext();
            String path = c.getApplicationContext().getFilesDir().getAbsolutePath();
            loadingBgUrl = String.format("%s%spoweron%s%s",
                    path, FILE_SEPARATOR, FILE_SEPARATOR,
                    FILE_POWER_ON_LOADING_IMG);
        }

        LogUtils.debug(
                TAG, String.format("getLoadingBgUrl=%s", loadingBgUrl));

        return loadingBgUrl;
    }

    /**
     * Reads the image details from the server reply and stops early on an empty URL, an oversize
     * file, or a version that is not newer while the local file exists.
     */
    private void upgradeLoadingImgFile(UpgradeRes upgrade) {
        try {
            String fileUrl = upgrade.getLoadingImgFileUrl();
            String version = upgrade.getLoadingImgFileVersion();
            String fileHash = upgrade.getLoadingImgFileHash();
            int updateMode = upgrade.getLoadingImgUpdateMode();
            long fileSize = upgrade.getLoadingImgSize();

            //1.日志信息
            LogUtils.showLog(TAG, "upgradeLoadingImgFile"
                    + " fileUrl: " + fileUrl
                    + ", version: " + version
                    + ", fileHash: " + fileHash
                    + ", updateMode: " + updateMode
                    + ", fileSize" + fileSize);

            //2.地址检查
            if (TextUtils.isEmpty(fileUrl)) {
                LogUtils.showLog(TAG, "upgrade.getLoadingImgFileUrl() is null");
                return;
            }

            //3.检查图片大小是否超标
            if (fileSize > POWERON_IMG_SIZE) {
                LogUtils.showLog(TAG, "upgradeLoadingImgFile fileSize is larger than POWERON_IMG_SIZE"
                        + " fileSize = " + fileSize);
                return;
            }

            //4.版本号比较
            String finalTempFile = getLoadingBgUrl();
            File f = new File(finalTempFile);
            // The stored version is written only after a verified copy succeeds, so it reflects
            // the image actually in place.
            String localVersion = LauncherPrefs.getString2("LoadingImgVersion");
            // "< 1" means equal or older. Versions compare dot-separated parts, numerically when
            // both are digits, otherwise as text ignoring case. The skip applies only while the local file exists, so a missing image
            // is fetched again even at the same version.
            if (compareVersion(version, localVersion) < 1 && f.isFile()) {
                LogUtils.showLog(TAG, "upgradeLoadingImgFile Lower server version. server="
                        + version + "  local=" + localVersion);
                return;
            }

            // The Glide call below asks for the original size (Integer.MIN_VALUE is Glide's
            // SIZE_ORIGINAL), and get() blocks until the download finishes, so this must run off
            // the main thread, as startQueryLoadingBg arranges.
            String tempFile = finalTempFile;

            //5.使用Glide下载图片
            File ft = Glide.with(GlobalContext.getInstance().getContext())
                    .download(fileUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();

            //6.校验文件
            if (ft != null) {
                // The Glide download path is passed as the file to check, and the loading-image
                // path as the copy target.
                if (verifyFile(fileSize, ft.getAbsolutePath(), tempFile, fileHash)) {
                    // The version is saved only on success, so any failed check leaves the old
                    // version and the next query tries again.
                    LauncherPrefs.putString2("LoadingImgVersion", version);
                }
            }

        } catch (Exception ex) {
            // Download or interruption errors from get() land here and are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * 校验文件
     */
    private boolean verifyFile(long fileSize, String tempFile, String finalTempFile, String fileHash) {
        // Checks run in order of cost: existence, exact byte length, then MD5, and any mismatch
        // returns false before the installed image is touched.
        File fileToWrite;
        //1.日志打印
        LogUtils.showLog(TAG, "upgradeLoadingImgFile verifyFile:" + tempFile);

        //2.这里是下载完成，检查下文件是否存在
        File f = new File(tempFile);
        if (!f.isFile()) {
            LogUtils.showLog(TAG, "upgradeLoadingImgFile The download is complete, but the file does not exist.");
            return false;
        }

        //3.校验文件大小
        long length = new File(tempFile).length();
        // Must match the server's declared size exactly; one byte more or less rejects the
        // download.
        if (length != fileSize) {
            LogUtils.showLog(TAG, "upgradeLoadingImgFile filesize does not match! Calculate="
                    + length + ",  get fileSize = " + fileSize);
            return false;
        }

        //4. 校验文件MD5
        String fileHashNew = HashUtil.getFileMD5(tempFile);
        // Compared ignoring case, so an upper- or lower-case hex digest from the server both
        // match.
        if (!fileHashNew.equalsIgnoreCase(fileHash)) {
            LogUtils.showLog(TAG, "upgradeLoadingImgFile md5 does not match! Calculate="
                    + fileHashNew + "  get md5=" + fileHash);
            return false;
        }

        //5. 目标文件path检查，并创建文件对象
        fileToWrite = createWriteFileByUrl(finalTempFile);
        if (fileToWrite == null) {
            return false;
        }

        //6. 删除老的图片
        if (fileToWrite.isFile()) {
            //delete old file
            LogUtils.showLog(TAG, "upgradeLoadingImgFile delete old file:" + finalTempFile);
            // The old image is removed before copying. If the copy then fails, no image remains,
            // and because the file is missing the same version is fetched again on the next query.
            fileToWrite.delete();
        }

        //7.文件复制到目标文件夹
        try {
            FileUtils.copy(tempFile, finalTempFile);
        } catch (Exception ex) {
            LogUtils.showLog(TAG, "upgradeLoadingImgFile file change to formal fail. tempFile=" + tempFile + "   file=" + finalTempFile);
            return false;
        }

        //8.文档下载完成
        LogUtils.showLog(TAG, "upgradeLoadingImgFile download successful" + finalTempFile);
        fileToWrite.isFile();
        return true;
    }

    public void setLastUpdateDatasTime(long mLastUpdateDatasTime) {
        this.mLastUpdateDatasTime = mLastUpdateDatasTime;
    }

    /**
     * 启动时检查
     */
    public void startQueryLoadingBg() {
        LogUtils.debug(TAG, "startQueryLoadingBg start ");
        // Runs when the 2-hour period has passed since the last start, or when no query has ever
        // run.
        if ((SystemClock.elapsedRealtime() > getLastUpdateDatasTime() + LOAINDGIMG_PEROIDTIME)
                || getLastUpdateDatasTime() == 0) {
            // 超过更新周期 或者第一次请求
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // The timestamp is set when the work starts, before the request, so a failed
                    // query still waits a full period before the next try.
                    setLastUpdateDatasTime(SystemClock.elapsedRealtime());
                    upgradeRes();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * 向服务器查询资源升级信息并更新开机图片
     */
    public void upgradeRes() {
        //1.判断是否是全屏模式
        if (OemUtils.isFullMode()) return;

        LogUtils.showLog(TAG, "enter upgradeRes");
        // res is used only for its convert call below, which turns the response into the
        // UpgradeRes given to upgradeLoadingImgFile.
        BesTVResult res = new BesTVResult();
        // Any exception, for example from reading the profile, is printed, and the exit log below
        // still runs.
        try {
            //2.请求参数
            String userID = ServiceLocator.getInstance().getAuthenService().getUserProfile().getUserID();
            String tvID = ConfigManager.getInstance().getConfig().getTvID();
            String tvProfile = ConfigManager.getInstance().getConfig().getTvProfile();
            String userToken = ServiceLocator.getInstance().getAuthenService().getUserProfile().getUserToken();

            //3.网路请求
            BesTVHttpResult rs = upgradeRes(userID, tvID, tvProfile, userToken);

            //4.失败判断
            if (isFail(rs)) return;

            //5.结果处理
            UpgradeRes ru = new UpgradeRes();
            res.convert(rs, ru);

            //6.获取图片文件
            upgradeLoadingImgFile(ru);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.showLog(TAG, "leave upgradeRes");
    }

    /**
     * 请求资源升级信息，失败时返回null
     */
    public BesTVHttpResult upgradeRes(String userID, String tvID, String tvProfile, String userToken) {
        // These request parameters are sent to the upgrade server; the device model and device
        // info go through StringUtils.safeString.
        Map params = new HashMap<>();
        params.put("UserID", userID);
        params.put("TVID", tvID);
        params.put("TVProfile", tvProfile);
        params.put("UserToken", userToken);
        params.put("DeviceModel", StringUtils.safeString(ConfigManager.getInstance().getConfig().getProductModel()));
        params.put("DeviceInfo", StringUtils.safeString(AuthenProxy.getInstance().getUserProfile().getDeviceInfo()));
        // A fixed code string, upper-cased with Locale.ROOT so the result does not depend on the
        // device language.
        params.put("ApkCode", StringUtils.safeString("QCXJ".toUpperCase(Locale.ROOT)));
        BesTVHttpResult rs;
        try {
            // The URL is the profile's upgrade server address with "/OttService/UpgradeRes"
            // appended, and the response object is cast to BesTVHttpResult.
            rs = (BesTVHttpResult) HttpService.INSTANCE.request(
                    ServiceLocator.getInstance().getAuthenService().getUserProfile().getUpgradeSrvAddress()
                            + UPGRADE_RES, params).getObj();
        } catch (Exception e) {
            e.printStackTrace();
            // Any request or cast failure gives null instead of throwing.
            rs = null;
        }
        return rs;
    }
}
