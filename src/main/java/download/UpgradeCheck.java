/*
 * Queries the upgrade service and classifies the answer for InsideUpgradeManager.
 * queryBeansUpgradeVersion builds UpgradeParams from UpgradeContext, sends them through
 * UpgradeRequest and saves the raw response as upgrade.json. It then runs the returned Upgrade
 * through checkUpgradeOsInfo and packs the resulting status, the download path and the temp path
 * into an UpgradeInfo. The result starts as failure code 120100 and is changed only once an
 * Upgrade has been parsed.
 */
package download;

import android.content.Context;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;

import app.upgrade2.UpgradeContext;
import app.upgrade2.UpgradePaths;
import app.upgrade4.UpgradeParams;
import app.upgrade4.UpgradeRequest;
import upgrade.UpgradeErrors;

public class UpgradeCheck {
    private static final String TAG = "UpgradeCheck";
    /**
     * Static, yet overwritten by each constructor run with the TV version from UpgradeContext; it
     * is the fallback when no upgrade_version preference exists.
     */
    public static String defaultVersion;

    public static UpgradeCheck instance;

    public static UpgradeCheck getInstance() {
        if (instance == null) {
            instance = new UpgradeCheck();
        }
        return instance;
    }

    public UpgradeCheck() {
        defaultVersion = UpgradeContext.getInstance().getTVVersion();
    }

    /**
     * 检查安装包
     */
    public final int checkUpgradeOsInfo(Upgrade pUpgradeParams) {
        // Returns 0 when the mode is 0 or the stored upgrade_version equals the package's inside
        // version, ignoring case. Otherwise it returns 8 for an empty file URL, 9 for an invalid
        // URL, 5 when the finished package file exists, 2 when only its temp file exists, and 1
        // when neither exists. The comparison uses the stored preference, not the installed app
        // version.
        int status = 0;
        if (pUpgradeParams.getUpgradeMode().intValue() != 0) {
            Context context = UpgradeContext.getInstance().getContext();
            String verStored = SharedUpgradeData.getPref(context, "upgrade_version", defaultVersion);
            String verUpgrade = pUpgradeParams.getInsideVersion();
            LogUtils.debug(TAG, "checkUpgradeOsInfo version = " + verStored
                    + ", versionNew = " + verUpgrade);
            boolean isCurrentVerSame = isSameVersion(verStored, verUpgrade);
            if (!isCurrentVerSame) {
                status = 1;
            }
        }

        LogUtils.debug(TAG, "checkUpgradeOsInfo result = " + status);
        if (status == 0) {
            return status;
        }

        String fileUrl = pUpgradeParams.getFileURL();
        if (StringUtils.isNull(fileUrl)) {
            status = 8;
        } else {
            if (!HttpUtils.isValidUrl(fileUrl)) {
                status = 9;
            } else {
                String descOSFile = DownloadManager.getInstance().getDownloadPath(pUpgradeParams);
                String tempFile = FileUtils.getTempName(descOSFile);
                LogUtils.debug(TAG, "checkUpgradeOsInfo descOSFile = " + descOSFile);
                File desc = new File(descOSFile);
                // The finished file is checked before the temp file, so the status is 5 when both
                // exist.
                if (desc.isFile()) {
                    status = 5;
                } else {
                    File temp = new File(tempFile);
                    if (temp.isFile()) {
                        status = 2;
                    }
                }
            }
        }

        LogUtils.debug(TAG, "checkUpgradeOsInfo result1 = " + status);
        return status;
    }

    /**
     * 检查升级版本
     */
    public BesTVResult queryBeansUpgradeVersion(String svr, final int upgradeMode, int connTimeout) {
        LogUtils.debug(TAG, "queryBeansUpgradeVersion svr = " + svr
                + ", timeout = " + connTimeout);
        // Starts as a failure with code 120100, so any early return or thrown error reports that
        // code unless it is replaced below.
        BesTVResult besTVResult = new BesTVResult();
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        besTVResult.setFailedReturn();
        besTVResult.setResultCode(120100);
        besTVResult.setResultMsg(UpgradeErrors.getErrorMessage(120100));
        try {
            UpgradeParams reqparams = new UpgradeParams();
            if (StringUtils.isNull(svr)) {
                LogUtils.error(TAG, "queryBeansUpgradeVersion svr == null");
                // With a null server the user profile's address is used, and the path
                // /OttService/UpgradeInsideV2 is appended to it.
                svr = UpgradeContext.getInstance().getUserProfile().getUpgradeSrvAddress();
            }
            String api = svr + "/OttService/UpgradeInsideV2";
            UpgradeContext upgradeContext = UpgradeContext.getInstance();
            String tvProfile = upgradeContext.getTVProfile();
            reqparams.upgradeUrl = api;
            reqparams.tvId = upgradeContext.getTVID();
            reqparams.tvProfile = tvProfile;
            reqparams.extra = "";
            reqparams.mode = upgradeMode;
            reqparams.osProfile = upgradeContext.getOSProfile();
            reqparams.chipType = upgradeContext.getChipType();
            reqparams.productModel = upgradeContext.getProductModel();
            // Only mode 1 is sent as is. Any other mode is sent as 0 and carries the user id and
            // token, which mode 1 requests leave out.
            if (1 != reqparams.mode) {
                reqparams.mode = 0;
                reqparams.userId = upgradeContext.getUserProfile().getUserID();
                reqparams.userToken = upgradeContext.getUserProfile().getUserToken();
            }

            BesTVResult queryResult = UpgradeRequest.queryUpgrade(reqparams, connTimeout);

            BesTVHttpResult besTVHttpResult = queryResult.getHttpResult();
            if (queryResult.getRetCode() != 0) {
                // Reuses the query's result object, so the codes written here also change
                // queryResult. An HTTP result code of -98 maps to 120105. Otherwise the absolute
                // result code is offset by 120100, so -3 becomes 120103. With no HTTP result the
                // code is 120100.
                besTVResult = queryResult;
                try {
                    if (besTVHttpResult != null) {
                        if (-98 == besTVHttpResult.getResultCode()) {
                            besTVResult.setResultCode(120105);
                        } else {
                            besTVResult.setResultCode(Math.abs(besTVResult.getResultCode()) + 120100);
                        }
                    } else {
                        besTVResult.setResultCode(120100);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    besTVResult.setResultCode(120100);
                }
                LogUtils.debug(TAG, "queryBeansUpgradeVersion , return = " + besTVResult);
                return besTVResult;
            }

            try {
                if (besTVHttpResult != null) {
                    // upgradeInfo.version receives the path of the saved upgrade.json, not a
                    // version string; a failed save is printed and ignored.
                    upgradeInfo.version = saveUpgradeJson((String) besTVHttpResult.getObj());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            Upgrade upgrade = null;
            if (queryResult.getResultObj() instanceof Upgrade)
                upgrade = (Upgrade) queryResult.getResultObj();

            // A response without an Upgrade returns the initial 120100 failure.
            if (upgrade == null) {
                LogUtils.error(TAG, "queryBeansUpgradeVersion upgrade == null");
                LogUtils.debug(TAG, "queryBeansUpgradeVersion , return = " + besTVResult);
                return besTVResult;
            }

            int status = checkUpgradeOsInfo(upgrade);
            upgradeInfo.status = status;
            upgradeInfo.mode = upgrade.getUpgradeMode();

            String descBeans = DownloadManager.getInstance().getDownloadPath(upgrade);
            String tempBeans = FileUtils.getTempName(descBeans);
            upgradeInfo.apkPath = descBeans;
            upgradeInfo.tempPath = tempBeans;
            upgradeInfo.upgrade = upgrade;
            besTVResult.setResultObj(upgradeInfo);

            // Statuses 0 and 5 set only the return code to 0, leaving result code 120100 and its
            // message in place. Status 9 keeps the failed return with code 120205. Statuses 1, 2
            // and 8 become a full success return.
            if (0 == status || 5 == status) {
                // 0-无需升级，5-安装包已存在，无需下载
                //直接设置为成功
                besTVResult.setRetCode(0);
            } else if (9 == status) {
                //解析出的URL格式异常
                besTVResult.setResultCode(120205);
                besTVResult.setResultMsg(UpgradeErrors
                        .getErrorMessage(120205));
            } else {
                besTVResult.setSuccessReturn();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            besTVResult.setResultCode(120100);
        }
        LogUtils.debug(TAG, "queryBeansUpgradeVersion , return = " + besTVResult);
        return besTVResult;
    }

    /**
     * 保存网络内容json到本地
     */
    public final String saveUpgradeJson(String content) {
        // Overwrites upgrade.json in the upgrade path, since the append flag is false. On a write
        // error the throwable is printed and the path is still returned; if building the path
        // itself throws, the empty string is returned.
        String fileName = "";
        try {
            fileName = UpgradePaths.getInstance().getUpgradePath() + "/upgrade.json";
            LogUtils.debug(TAG, "saveUpgradeJson " + fileName);
            FileUtils.writeFile(content, fileName, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return fileName;
    }

    /**
     * 判断程序的版本和已经升级到的版本是否一致
     * @param vOld   已经升级到的版本
     * @param vCurr  升级包的版本
     */
    public final boolean isSameVersion(String vOld, String vCurr) {
        boolean result = false;
        try {
            // Calls equalsIgnoreCase on vCurr, so a null vOld gives false, and a null vCurr throws
            // a NullPointerException that is caught and also gives false.
            result = vCurr.equalsIgnoreCase(vOld);
        } catch (Exception e) {
            LogUtils.debug(TAG, "Compare os upgrade version fail.");
        }
        return result;
    }
}
