/*
 * Builds QoS records for the upgrade process and hands each one to the stats service from
 * ServiceLocator. Failures become an ErrorEvnoRio. An UpgradeEvnoRio is built either from a
 * DownloadStats snapshot or, with zeroed timing, for a final result. getInstance creates one
 * shared instance lazily, and the methods keep no state of their own between calls.
 */
package upgrade;

import android.content.Context;

import app.provider.ServiceLocator;
import app.qos.log.ErrorEvnoRio;
import app.qos.log.UpgradeEvnoRio;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.annotation.AnnoBestvUpgradeReport;
import com.lanvezo.ott.utils.ErrorEvnoRioExtUtils;
import com.lanvezo.ott.utils.StringUtils;

import download.InsideUpgradeManager;

public class UpgradeReporter {

    public static UpgradeReporter instance;

    public static UpgradeReporter getInstance() {
        if (instance == null) {
            instance = new UpgradeReporter();
        }

        return instance;
    }

    /**
     * 上报升级Error
     *
     * @param appContext    app context
     * @param errorCode     错误码
     * @param errorDesc     错误描述
     * @param traceId       trace.id
     * @param requestedUrl  请求地址
     */
    public void reportErrorQos(Context appContext, String errorCode, String errorDesc,
                               String traceId, String requestedUrl) {
        // The trace id and URL are set as given, while the code and message first pass through
        // StringUtils.safeString. The package name is read from appContext, so appContext must not
        // be null.
        ErrorEvnoRio errorEvnoRio = ErrorEvnoRioExtUtils.INSTANCE.createErrorEvnoRio();
        errorEvnoRio.setErrorCode(StringUtils.safeString(errorCode));
        errorEvnoRio.setErrorMsg(StringUtils.safeString(errorDesc));
        errorEvnoRio.setTraceId(traceId);
        errorEvnoRio.setUrl(requestedUrl);
        errorEvnoRio.setErrorType(3);
        errorEvnoRio.setPackageName(appContext.getPackageName());
        ServiceLocator.getInstance().getStatsService().report(errorEvnoRio);
    }

    /**
     * 上报升级部分qos日志
     *
     * @param appContext    app context
     * @param downloadStats 下载过程信息
     * @param upgrade       远端升级信息
     */
    public void reportDownloadStats(Context appContext, DownloadStats downloadStats,
                                    Upgrade upgrade) {
        // A null snapshot skips the report entirely. upgrade must not be null, since its fields
        // are read below without a check.
        if (downloadStats == null) {
            return;
        }
        UpgradeEvnoRio upgradeEvnoRio = new UpgradeEvnoRio();
        upgradeEvnoRio.setBeginTime(downloadStats.beginTime);
        upgradeEvnoRio.setEndTime(downloadStats.endTime);
        upgradeEvnoRio.setAvgSpeed(downloadStats.avgSpeed);
        upgradeEvnoRio.setResult(downloadStats.result);
        // The app version comes from InsideUpgradeManager, not from appContext. The package
        // version is turned to text by concatenation with an empty string, so a value 5 gives "5".
        String currentVersion = InsideUpgradeManager.getInstance().getCurrentVersion();
        upgradeEvnoRio.setAppVersion(currentVersion);
        upgradeEvnoRio.setUpgradePackageVersion(upgrade.getLastedVersion() + "");
        upgradeEvnoRio.setUpgradeType(2);
        // The log type is 1 here and 2 in reportUpgradeResult, so the two builders in this class
        // produce records with different values in this field.
        upgradeEvnoRio.setUpLogType(1);
        upgradeEvnoRio.setUpgradeMode(upgrade.getUpgradeMode());
        upgradeEvnoRio.setUpgradeStatus(0);
        ServiceLocator.getInstance().getStatsService().report(upgradeEvnoRio);
    }

    @AnnoBestvUpgradeReport
    public void reportUpgradeResult(int upgradeMode, int upgradeStatus,
                                    String currentVersion, String upgradeType,
                                    String upgradePackageVersion) {

        // Timing and speed are fixed at zero and the result at 1, since no DownloadStats is
        // involved. Unlike reportDownloadStats, no app version is set and the status comes from
        // the caller.
        UpgradeEvnoRio upgradeEvnoRio = new UpgradeEvnoRio();
        upgradeEvnoRio.setBeginTime(0L);
        upgradeEvnoRio.setEndTime(0L);
        upgradeEvnoRio.setAvgSpeed(0);
        upgradeEvnoRio.setResult(1);
        upgradeEvnoRio.setUpgradePackageVersion(upgradePackageVersion);
        upgradeEvnoRio.setUpgradeType(2);
        upgradeEvnoRio.setUpLogType(2);
        upgradeEvnoRio.setUpgradeMode(upgradeMode);
        upgradeEvnoRio.setUpgradeStatus(upgradeStatus);
        ServiceLocator.getInstance().getStatsService().report(upgradeEvnoRio);
    }
}
