/*
 * Drives the in-app upgrade flow. It asks the upgrade service through UpgradeCheck and decides
 * whether a forced upgrade may go ahead on this query. It downloads the package on an RxJava io
 * thread, then either installs the APK silently or launches an upgrade activity with the file's
 * path. Outcomes go to the registered DownloadCallback list: errors through onResult and finished
 * downloads through onFinished, with error QoS also sent to UpgradeReporter. Forced-upgrade
 * bookkeeping is kept in SharedUpgradeData as two strings: a JSON version/time/mode pair that
 * limits how often a forced upgrade is allowed, and the last forced-upgrade state, which
 * reportForceUpgradeStatus checks against the installed versionName.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.kit.forwardUri.DownloadJumpAppUtilBuilder;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.upgrade2.UpgradeContext;
import app.upgrade2.UpgradePaths;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.session.AppSession;
import app.session.AppEvent;
import upgrade.DownloadStats;
import upgrade.UpgradeErrors;
import upgrade.UpgradeReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class InsideUpgradeManager implements AppEvent {
    private static final String TAG = "InsideUpgradeManager";
    /**
     * Lazily created shared instance; the first getInstance call builds it and later calls return
     * the same object.
     */
    public static InsideUpgradeManager instance;
    /**
     * Taken from UpgradeContext when the object is constructed; used to start the upgrade
     * activity, read the installed package version and reach SharedUpgradeData.
     */
    public Context context = null;

    public InsideUpgradeManager() {
        context = UpgradeContext.getInstance().getContext();
    }

    public static InsideUpgradeManager getInstance() {
        if (instance == null)
            instance = new InsideUpgradeManager();
        return instance;
    }

    /**
     * Hands this object to AppSession as the receiver of its events.
     */
    public void register(Context context) {
        AppSession.getInstance().onEvent(this);
    }

    public void unregister(Context context) {
    }

    /**
     * Reports AppSession's enabled state rather than whether register was called on this object.
     */
    public boolean isRegistered() {
        return AppSession.getInstance().isEnabled();
    }

    /**
     * Set to true by upgradeBeansAsync and back to false by installApkSilently, so it tells
     * whether the latest install went through the activity path or the silent path.
     */
    public boolean asyncUpgrade = false;

    /**
     * True while the downloadUpgradeAsync worker runs downLoadUpgradeFile; a finally block clears
     * it whether the download returns or throws.
     */
    public boolean upgrading;

    /**
     * Guarded by synchronizing on the list itself in add, remove and both notify loops, so a
     * callback registered from another thread cannot change the list during iteration.
     */
    public List<DownloadCallback> listeners = new ArrayList<DownloadCallback>();

    /**
     * Rejects null with false; duplicates are not checked, so adding the same callback twice makes
     * it fire twice per event.
     */
    public boolean addListener(DownloadCallback callback) {
        if (callback == null) {
            LogUtils.error(TAG, "regeditListener listener == null ");
            return false;
        }
        synchronized (listeners) {
            listeners.add(callback);
        }
        return true;
    }

    /**
     * List.remove drops only the first matching entry, so a callback that was added twice stays
     * registered once.
     */
    public boolean removeListener(DownloadCallback callback) {
        if (callback == null) {
            LogUtils.error(TAG, "unregeditListener listener == null ");
            return false;
        }

        synchronized (listeners) {
            listeners.remove(callback);
        }
        return true;
    }

    /**
     * Sends the error to UpgradeReporter first, with the code formatted by UpgradeErrors and the
     * result's message, trace id and request URL. It then passes the raw errCode and the result to
     * every listener's onResult on the calling thread.
     */
    public void reportResultError(int errCode, BesTVResult besTVResult) {
        UpgradeReporter.getInstance().reportErrorQos(
                GlobalContext.getInstance().getContext(), UpgradeErrors.formatErrorCode(errCode),
                besTVResult.getResultMsg(), besTVResult.getTraceId(), besTVResult.getRequestUrl());

        LogUtils.debug(TAG, "reportError errCode = " + errCode);
        synchronized (listeners) {
            for (DownloadCallback callback : listeners) {
                callback.onResult(errCode, besTVResult);
            }
        }
    }

    /**
     * Calls onFinished on each listener in registration order on the caller's thread;
     * downLoadUpgradeFile calls this right after a download whose return code is 0.
     */
    public final void notifyDownloaded(BesTVResult besTVResult) {
        synchronized (listeners) {
            for (DownloadCallback callback : listeners) {
                callback.onFinished(besTVResult);
            }
        }
    }

    public boolean isAsyncUpgrade() {
        return asyncUpgrade;
    }

    public void setAsyncUpgrade(boolean asyncUpgrade) {
        this.asyncUpgrade = asyncUpgrade;
    }

    /**
     * Resets asyncUpgrade to false first. The installer runs only when the file name ends in .apk;
     * for any other path it is not called and the empty string is returned as the package name.
     */
    public String installApkSilently(String path, Upgrade upgrade) {
        asyncUpgrade = false;
        String pkgName = "";
        if (isApkFile(path)) {
            pkgName = DownloadJumpAppUtilBuilder.INSTANCE
                    .getDownloadJumpAppUtilInstancs().installApkInSilent(path);
        }
        return pkgName;
    }

    /**
     * Schedules downLoadUpgradeFile on Schedulers.io and returns at once; the observable emits no
     * items and only completes. Any Throwable from the download becomes a failed result with code
     * 120200, which is sent through reportResultError.
     */
    public void downloadUpgradeAsync(final Context context, final String descFile, final Upgrade upgrade, final int downloadNetType) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> subscriber) throws Exception {
                try {
                    upgrading = true;
                    downLoadUpgradeFile(context, descFile, upgrade, downloadNetType);
                } catch (Throwable t) {
                    try {
                        t.printStackTrace();
                        BesTVResult besTVResult = new BesTVResult();
                        besTVResult.setFailedReturn();
                        int retCode = 120200;
                        besTVResult.setResultCode(retCode);
                        besTVResult.setResultMsg(UpgradeErrors.getErrorMessage(retCode));
                        reportResultError(retCode, besTVResult);
                    } finally {
                        upgrading = false;
                    }
                } finally {
                    upgrading = false;
                }
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Sets asyncUpgrade before scheduling, so isAsyncUpgrade already reads true before the io
     * thread runs. On that thread a path ending in .apk launches the upgrade activity. Any other
     * path reports 120302, and a thrown error reports 120000, both through upgradeErrorReport.
     */
    public void upgradeBeansAsync(final String filePath, final Upgrade upgrade) {
        asyncUpgrade = true;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> subscriber) throws Exception {
                try {
                    LogUtils.debug(TAG, "asyncUpgradeBeans, start");
                    boolean isOk = isApkFile(filePath);
                    if (isOk) {
                        startUpgradeActivity(filePath, upgrade);
                    } else {
                        LogUtils.error(TAG, "asyncUpgradeBeans, decompressPatch fail");
                        int retCode = 120302;
                        upgradeErrorReport(retCode);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    upgradeErrorReport(120000);
                }
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Builds a result carrying only the code and its UpgradeErrors message, then sends it to
     * UpgradeReporter and the listeners through reportResultError.
     */
    public final void upgradeErrorReport(int errorCode) {
        LogUtils.showLog(TAG, "upgradeErrorReport errorCode = " + errorCode);
        BesTVResult besTVResult = new BesTVResult();
        besTVResult.setResultCode(errorCode);
        besTVResult.setResultMsg(UpgradeErrors.getErrorMessage(errorCode));
        reportResultError(besTVResult.getResultCode(), besTVResult);
    }

    /**
     * Limits forced upgrades (upgrade mode 1). The stored pair counts how many times the same
     * target version has been seen, and the upgrade is allowed when that count is a multiple of
     * getQueryInterval. With the default interval of 5 and a new version, query 1 finds a
     * different stored version, returns true and stores time 1. Queries 2 to 5 see times 1 to 4
     * and return false. Query 6 sees 5, where 5 % 5 == 0, so it returns true; the pattern repeats
     * at 11, 16 and so on.
     */
    public boolean checkCanDoForceUpgrade(BesTVResult besTVResult) {
        boolean canDo = true;
        // The result object must hold an UpgradeInfo with a non-null upgrade, or the cast or the
        // following call fails.
        UpgradeInfo upgradeInfo = (UpgradeInfo) besTVResult.getResultObj();
        LogUtils.debug(TAG, "checkCanDoForceUpgrade: " + upgradeInfo.upgrade.getUpgradeMode());
        if (1 == upgradeInfo.upgrade.getUpgradeMode()) {
            String pair = getForceUpgradePair(UpgradeContext.getInstance().getContext());
            String lastVersion = getStoredVersion(pair);
            int times = getStoredTimes(pair);
            int newTimes = 1;
            int lastMode = getStoredMode(pair);
            LogUtils.debug(TAG, "checkCanDoForceUpgrade: last version:[" + lastVersion + "] times:{" + times + "} mode:[" + lastMode + "]");
            LogUtils.debug(TAG, "checkCanDoForceUpgrade: now  version:[" + upgradeInfo.upgrade.getLastedVersion() + "]");
            LogUtils.debug(TAG, "checkCanDoForceUpgrade: now  version:[" + (lastVersion.compareTo(upgradeInfo.upgrade.getLastedVersion()) == 0) + "]");
            // An empty stored version, meaning nothing is recorded yet, takes the else branch just
            // like a changed target version, and the count restarts at 1.
            if (!TextUtils.isEmpty(lastVersion) && lastVersion.compareTo(upgradeInfo.upgrade.getLastedVersion()) == 0) {
                canDo = times % getQueryInterval() == 0;
                newTimes = times + 1;
            } else {
                canDo = true;
                newTimes = 1;
            }
            // Written on every forced query, so the count advances even when canDo is false.
            saveForceUpgradePair(UpgradeContext.getInstance().getContext(), upgradeInfo.upgrade.getLastedVersion(),
                    newTimes, 1);
        } else {
            // Any mode other than 1 returns true and resets the pair to an empty version, time 0
            // and mode 0.
            saveForceUpgradePair(UpgradeContext.getInstance().getContext(), "", 0, 0);
        }
        LogUtils.debug(TAG, "checkCanDoForceUpgrade: ret:" + canDo);
        return canDo;
    }

    /**
     * Serializes through buildUpgradeInfoJson and overwrites the single stored pair, so only one
     * target version is tracked at a time.
     */
    public final void saveForceUpgradePair(Context context, String updateInfo, int times, int mode) {
        String pair = buildUpgradeInfoJson(updateInfo, times, mode);
        SharedUpgradeData.saveForceUpgradePair(context, pair);
    }

    public final String getForceUpgradePair(Context context) {
        return SharedUpgradeData.getForceUpgradePair(context);
    }

    /**
     * An empty input, unparsable JSON or a missing key each give the empty string; getStoredMode
     * and getStoredTimes follow the same pattern with 0 as the fallback.
     */
    public final String getStoredVersion(String upgradeInfo) {
        if (!TextUtils.isEmpty(upgradeInfo)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(upgradeInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                if (jsonObject.has("version")) {
                    try {
                        return jsonObject.getString("version");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    public final int getStoredMode(String upgradeInfo) {
        if (!TextUtils.isEmpty(upgradeInfo)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(upgradeInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                if (jsonObject.has("mode")) {
                    try {
                        return jsonObject.getInt("mode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Reads the key "time", which is the name buildUpgradeInfoJson writes the count under.
     */
    public final int getStoredTimes(String upgradeInfo) {
        if (!TextUtils.isEmpty(upgradeInfo)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(upgradeInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                if (jsonObject.has("time")) {
                    try {
                        return jsonObject.getInt("time");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Produces, for example, {"version":"2.1","time":3,"mode":1}, the form that the three
     * getStored readers parse back.
     */
    public final String buildUpgradeInfoJson(String version, int times, int mode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", version);
            jsonObject.put("time", times);
            jsonObject.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Decides only by a case-sensitive .apk suffix on the file name, and the file need not exist:
     * "pkg.APK" fails, while a missing "pkg.apk" passes.
     */
    public final boolean isApkFile(String filePath) {
        File file = new File(filePath);
        if (file.getName().endsWith(".apk")) {
            LogUtils.debug(TAG, "isApkFile endsWith .apk filePath = " + filePath);
            return true;
        }
        return false;
    }

    /**
     * Reads Response.Body.UpgradeMode. If the string is not JSON or any level is missing, the
     * default 1 is returned, which is the value checkCanDoForceUpgrade treats as a forced upgrade.
     */
    public static int extractUpgradeMode(String upgradejson) {
        int s = 1;
        try {
            JSONObject jsonObject = new JSONObject(upgradejson);
            JSONObject responseObject = jsonObject.getJSONObject("Response");
            JSONObject bodyObject = responseObject.getJSONObject("Body");
            s = bodyObject.getInt("UpgradeMode");
        } catch (JSONException e) {
            LogUtils.debug(TAG, "extractUpgradeModeFromJson:" + e.getMessage());
        }

        LogUtils.debug(TAG, "extractUpgradeModeFromJson:" + s + " in-" + upgradejson);
        return s;
    }

    /**
     * Follows the same Response.Body path as extractUpgradeMode but reads LastedVersion, and
     * returns the empty string when anything is missing.
     */
    public static String extractVersionName(String upgradeJson) {
        String s = "";
        try {
            JSONObject jsonObject = new JSONObject(upgradeJson);
            JSONObject responseObject = jsonObject.getJSONObject("Response");
            JSONObject bodyObject = responseObject.getJSONObject("Body");
            s = bodyObject.getString("LastedVersion");
        } catch (JSONException e) {
            LogUtils.debug(TAG, "extractVersionNameFromJson:" + e.getMessage());
        }

        LogUtils.debug(TAG, "extractVersionNameFromJson:" + s + " in-" + upgradeJson);
        return s;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context. The path always
     * goes in as an extra, but upgrade_mode is added only when an Upgrade is given, so the
     * receiving activity may find it absent.
     */
    public void startUpgradeActivity(String filePath, Upgrade upgrade) {
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.inside.upgrade");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", filePath);
        if (upgrade != null) {
            intent.putExtra("upgrade_mode", upgrade.getUpgradeMode());
        }
        uiutils.startActivitySafely(context, intent);
    }

    /**
     * When StringUtils.isNull reports svr as null, the server address from the user profile is
     * used; the query itself is handed to UpgradeCheck.
     */
    public BesTVResult queryUpgradeVersion(String svr, int upgradeMode, int connTimeout) {
        BesTVResult besTVResult = new BesTVResult();
        UpgradeContext upgradeContext = UpgradeContext.getInstance();
        String svrAddress = svr;
        if (StringUtils.isNull(svrAddress)) {
            svrAddress = upgradeContext.getUserProfile().getUpgradeSrvAddress();
        }

        besTVResult = UpgradeCheck.getInstance().queryBeansUpgradeVersion(svrAddress, upgradeMode, connTimeout);
        return besTVResult;
    }

    /**
     * pUpgradeType is used as the directory to clear. Slot 0 of the suffix array gets .temp only
     * when bExceptTemp is false, and slot 1 gets .json only when bExceptUpgradeJSON is false; a
     * slot left unfilled stays null before the array goes to FileUtils.clearDirWithExcept.
     */
    public void clearUpgradeDir(String pUpgradeType, boolean bExceptTemp, boolean bExceptUpgradeJSON) {
        LogUtils.debug(TAG, "enter clearUpgradeDir(" + pUpgradeType + ", " + bExceptTemp + ", " + bExceptUpgradeJSON + ")");
        String[] suffix = new String[2];
        if (!bExceptTemp)
            suffix[0] = ".temp";
        if (!bExceptUpgradeJSON)
            suffix[1] = ".json";

        LogUtils.debug(TAG, "clear upgrade-files : suffix = " + suffix);
        FileUtils.clearDirWithExcept(pUpgradeType, suffix);
        LogUtils.debug(TAG, "leave clearUpgradeDir");
    }

    /**
     * Both calls pass true, true, so both suffix slots are null when the APK and description
     * directories are cleared.
     */
    public void clearUpgradeDirs() {
        String apkDir = UpgradePaths.getInstance().getApksPath();
        String beansDir = UpgradePaths.getInstance().getDescPath();
        clearUpgradeDir(apkDir, true, true);
        clearUpgradeDir(beansDir, true, true);
    }

    /**
     * Compares the installed versionName with LastedVersion in the stored forced-upgrade state,
     * ignoring case. A match clears that state and reports status 2. A mismatch reports -2 only if
     * it was not reported yet, then sets the reported flag so later calls stay silent until
     * clearLastForceUpgradeState resets it. An empty stored state reports nothing.
     */
    public void reportForceUpgradeStatus() {
        LogUtils.debug(TAG, "reportForceUpgradeStatus");
        String lastState = SharedUpgradeData.getLastForceUpgradeState(context);
        if (!TextUtils.isEmpty(lastState)) {
            String currentVersion = getCurrentVersion();
            String expectVersion = extractVersionName(lastState);
            int mode = extractUpgradeMode(lastState);
            LogUtils.debug(TAG, "reportForceUpgradeStatus:expectedVersion-" + expectVersion);
            if (currentVersion.compareToIgnoreCase(expectVersion) == 0) {
                LogUtils.debug(TAG, "reportForceUpgradeStatus-升级成功");
                SharedUpgradeData.clearLastForceUpgradeState(context);
                UpgradeReporter.getInstance().reportUpgradeResult(mode, 2, "", currentVersion, expectVersion);
            } else {
                LogUtils.debug(TAG, "reportForceUpgradeStatus-升级失败");
                if (!SharedUpgradeData.isLastForceUpgradeReported(context)) {
                    SharedUpgradeData.setLastForceUpgradeReported(context, true);
                    UpgradeReporter.getInstance().reportUpgradeResult(mode, -2, "", currentVersion, expectVersion);
                }
            }
        }
    }

    /**
     * Reads configFile as upgrade JSON. The stored state is cleared only when both it and the file
     * carry a non-empty LastedVersion and the two differ, ignoring case: stored 2.0 with file 2.1
     * clears it, while both at 2.0 keeps it.
     */
    public void deleteLastForceUpgradeState(String configFile) {
        String currentVersion = FileUtils.readFile(configFile);
        LogUtils.debug(TAG, "deleteLastForceUpgradeState:currentVersion-" + currentVersion);
        String lastState = SharedUpgradeData.getLastForceUpgradeState(context);
        if (!TextUtils.isEmpty(lastState)) {
            String expectedVersion = extractVersionName(lastState);
            String currentVersionName = extractVersionName(currentVersion);
            if (!TextUtils.isEmpty(currentVersionName) && !TextUtils.isEmpty(expectedVersion)) {
                if (currentVersionName.compareToIgnoreCase(expectedVersion) != 0) {
                    SharedUpgradeData.clearLastForceUpgradeState(context);
                }
            }
        }
    }

    /**
     * Returns the empty string if the package lookup throws.
     */
    public String getCurrentVersion() {
        String currentVersion = "";
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = pkg.versionName;
            LogUtils.debug(TAG, "reportForceUpgradeStatus:currentVersion-" + currentVersion);
        } catch (Exception e) {
        }
        return currentVersion;
    }

    /**
     * Reads the interval from AuthenProxy's local module setting; a null, empty or non-numeric
     * value leaves the default of 5.
     */
    public int getQueryInterval() {
        String pref = AuthenProxy.getInstance().getLocalModuleService("TM_INSIDUPGRADE_QUERY_INTERVAL");
        int interval = 5;
        if (!TextUtils.isEmpty(pref)) {
            try {
                interval = Integer.parseInt(pref);
            } catch (Exception e) {
            }
        }
        return interval;
    }

    /**
     * Runs on the caller's thread. A non-zero return code from DownloadManager clears the upgrade
     * directory and reports the result's own code to listeners. A zero code notifies listeners
     * first and then sends timing and speed stats. Because notifyDownloaded runs first inside the
     * try, a listener that throws also skips the stats report.
     */
    public final void downLoadUpgradeFile(Context context, String fileUrl, Upgrade upgrade, int downloadNetType) {
        LogUtils.debug(TAG, "enter downLoadUpgradeFile  upgrade : " + upgrade);
        BesTVResult besTvResult = new BesTVResult();
        besTvResult = DownloadManager.getInstance().downloadPatch(context, fileUrl, upgrade, downloadNetType);
        /* 下载出错的处理，需要清楚缓存 */
        if (besTvResult.getRetCode() != 0) {
            LogUtils.showLog(TAG, "downLoadUpgradeFile  download result file clear all res !");
            clearUpgradeDir(UpgradePaths.getInstance().getUpgradePath(), true, true);
            reportResultError(besTvResult.getResultCode(), besTvResult);
        } else {
            // The success result must hold a DownloadInfo. This cast sits outside the try, so a
            // wrong type reaches the caller, which in downloadUpgradeAsync becomes error 120200.
            DownloadInfo downloadInfo = (DownloadInfo) besTvResult.getResultObj();
            try {
                notifyDownloaded(besTvResult);
                DownloadStats stats = new DownloadStats();
                stats.beginTime = downloadInfo.startTime;
                stats.endTime = downloadInfo.endTime;
                stats.avgSpeed = downloadInfo.speed;
                stats.result = 1;

                String insideVerison = upgrade.getLastedVersion();
                UpgradeReporter.getInstance().reportDownloadStats(context, stats, upgrade);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        LogUtils.debug(TAG, "leave downLoadUpgradeFile.");
    }
}
