/*
 * Collects quality figures for one playback in a PlayQosRecord and hands them to the stats service
 * as a report. onDoPlay starts a session, and each non-ad onProgressUpdate folds in rate samples
 * and may fire a periodic report. sendPlayLog builds and sends the report, then calls resetStats
 * so the next window starts where this one ended. Both sendPlayLog and the interval check lock on
 * this instance. Subclasses override reset, resetStats and sendPlayLog to add their own fields.
 */
package app.playback.qos;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.config.ConfigManager;
import app.qos.log.VideoPlayEvnoRio;
import app.provider.ServiceLocator;

/**
 * Gathers play quality figures for one playback and reports them as a VideoPlayEvnoRio, both
 * periodically and on demand.
 */
public class PlaybackReporter extends PlaybackStatsBase {
    public static final String TAG = "c";
    public PlayQosRecord stats;

    /**
     * Turns both null and "" into "" so the record never holds null strings.
     */
    public final String orEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public PlaybackReporter() {
        super();
        stats = new PlayQosRecord();
        // Runs after stats is created because a subclass's reset override runs here too.
        reset();

        String min = AuthenProxy.getInstance().getLocalModuleService("TM_TPLAY_POST_INTERVAL");
        // The setting is in minutes. "5" gives 300,000 ms, and a value of 0 or less turns periodic
        // reports off through the check in checkReportInterval.
        reportIntervalMs = StringUtils.stringToLong(min) * 60L * 1000L;
    }

    public long lastReportTime = 0L;

    public long reportIntervalMs;
    public long lastPlayingTime = 0L;

    /**
     * Clears per-session flags only; the figures in the stats record are cleared separately.
     */
    public void reset() {
        initialReport = true;
        sourceType = 3;
        progressReported = false;
        isAd = false;
        lastReportTime = 0L;
        lastPlayingTime = 0L;
    }

    public boolean initialReport;
    public int sourceType;
    public boolean progressReported;
    public boolean isAd;

    public final String generateTaskId() {
        String taskId = "EPG";
        String uid = ConfigManager.getInstance().getAuthConfig().getUserID();
        if (TextUtils.isEmpty(uid)) {
            uid = ConfigManager.getInstance().getConfig().getTvID();
        }
        // The ID is "EPG", then the user ID (or the TV ID when there is no user ID), then a
        // 14-digit local timestamp.
        taskId += uid;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowTime = sdf.format(date);
        taskId += nowTime;

        LogUtils.debug(TAG, "generateTaskId:" + taskId);
        return taskId;
    }

    public void onDoPlay(int sourceType, String assetID, String cdnCategoryCode,
                         String uiManagedPlayUrl, int loadingType, int itemType, int subscribeType, String providerCode,
                         String terminalUserName, String terminalReceiverName, String clipCode, String servedCmsID, String customCode,
                         String contentCode, String categoryCode, String programID, String withCategoryCode, String withAssetID,
                         String TimingWatch, String ts) {
        LogUtils.debug(TAG, "[onDoPlay] " + orEmpty(assetID) + "|" + orEmpty(clipCode));
        // Both the reporter state and the record are reset, so a new play never carries figures
        // over from the last one.
        reset();

        stats.reset();
        minRatesCleared = true;

        // Uses a monotonic clock for the first-loading time, while begin and end times use server
        // time.
        startRealtime = SystemClock.elapsedRealtime();


        // beginTime
        stats.setBeginTime(AuthenProxy.getInstance().getServerTime());

        this.sourceType = sourceType;
        stats.setItemCode(orEmpty(assetID));
        stats.setCategoryCode(orEmpty(cdnCategoryCode));
        stats.setPlayUrl(orEmpty(uiManagedPlayUrl));
        String taskId = stats.getTaskId();
        // A task ID is only generated when the record has none after its reset.
        if (TextUtils.isEmpty(taskId)) {
            stats.setTaskId(generateTaskId());
        }
        stats.setPlayType(loadingType);
        stats.setItemType(itemType);
        stats.setOrderType(subscribeType);
        stats.setPayType(orEmpty(providerCode));
        stats.setPackageName(orEmpty(terminalUserName));
        stats.setChannelName(orEmpty(terminalReceiverName));
        stats.setVideoClipCode(orEmpty(clipCode));
        stats.setProductCode(orEmpty(servedCmsID));

        stats.setRecId(orEmpty(customCode));

        stats.setChannelCode(orEmpty(categoryCode));
        stats.setProgrammeName(orEmpty(programID));
        stats.setProgrammeId(orEmpty(withCategoryCode));
        stats.setStartDurationFirst(orEmpty(withAssetID));
        stats.setStartDurationSecond(orEmpty(TimingWatch));
        stats.setRecommendInfo(orEmpty(contentCode));
        stats.setChannelPackageCode(orEmpty(ts));
    }

    //========================== 统计信息 ===========================//

    public long startRealtime;
    public void updateElapsedTime() {
        // Gives the ms since onDoPlay, floored at 0, as the first-loading time.
        long elapsedMs = SystemClock.elapsedRealtime() - startRealtime;
        if (elapsedMs <= 0) {
            elapsedMs = 0;
        }
        stats.setFirstLoadingTime(elapsedMs);
    }

    public void onProgressUpdate(int playRate, int downRate, int playRateShakeTime,
                                 int downRateShakeTime, boolean isAd, int downSourceId,
                                 ArrayList<Long> aryDuration) {
        this.isAd = isAd;
        // isAd is stored first because sendPlayLog also checks it and skips ad playback.
        if (isAd) {
            // 广告播放时，不需要上报播放质量日志
            return;
        }
        if (playRate > stats.getPlayMaxRate()) {
            stats.setPlayMaxRate(playRate);
        }
        // The flag makes the first sample after a clear become the minimum. Without it, a cleared
        // minimum of 0 would never rise. For example, samples 800 then 600 give a minimum of 800
        // and then 600.
        if (minRatesCleared || playRate < stats.getPlayMinRate()) {
            stats.setPlayMinRate(playRate);
        }
        if (downRate > stats.getDownMaxRate()) {
            stats.setDownMaxRate(downRate);
        }
        if (minRatesCleared || downRate < stats.getDownMinRate()) {
            stats.setDownMinRate(downRate);
        }
        minRatesCleared = false;

        // This is the latest reported value, not a sum.
        stats.setPlayRateShakeCount(playRateShakeTime);

        // The first non-ad update marks the session as started. This clears initialReport, which
        // until now has kept sendPlayLog from reporting.
        if (initialReport) {
            stats.setLoadingType(1);
            stats.setDownMaxShake(downRateShakeTime);
            initialReport = false;
        }

        // The first-loading time is recorded once, at the first update with a positive play-rate
        // shake value.
        if (!progressReported && playRateShakeTime > 0) {
            updateElapsedTime();
            progressReported = true;
        }

        checkReportInterval();
    }

    public void checkReportInterval() {
        // The first call opens the report window.
        if (lastReportTime == 0) {
            lastReportTime = SystemClock.elapsedRealtime();
        }
        synchronized (this) {
            lastPlayingTime = SystemClock.elapsedRealtime();
            // With a 300,000 ms interval and the window opened at 1,000,000, a report with reason
            // 2 goes out at 1,300,000 or later, and the window then restarts at that time.
            if (reportIntervalMs > 0 && lastPlayingTime - lastReportTime >= reportIntervalMs) {
                // X分钟上报一次日志
                LogUtils.debug(TAG, "onPlaying...send ..." + reportIntervalMs);
                sendPlayLog(2);
                lastReportTime = lastPlayingTime;
            }
        }
    }

    // Set when onDoPlay or resetStats clears the minimum rates, so the next update takes its rates as the new minimums.
    private boolean minRatesCleared;

    public void onPrepared() {
        LogUtils.debug(TAG, ">> onPrepared");
        stats.setLoadingType(1);
    }

    public void resetStats() {
        // 重置统计数据，beginTime, endTime是按照日志统计的
        stats.setBeginTime(stats.getEndTime());
        stats.setLoadingCount(0);
        stats.setPauseCount(0);
        stats.setPauseSumTime(0);
        stats.setFirstLoadingTime(0);
        stats.setLoadingTime(0);
        stats.setFirstLoadingTime(0);
        stats.setPlayMaxRate(0);
        stats.setPlayMinRate(0);
        stats.setDownMaxRate(0);
        stats.setDownMinRate(0);
        // The next progress update then sets fresh minimums.
        minRatesCleared = true;
    }

    public synchronized void sendPlayLog(int reason) {
        if (isAd) {
            LogUtils.debug(TAG, "[sendPlayLog] is ad");
            // 广告播放时，不需要上报播放质量日志
            return;
        }
        // Nothing is sent before the first progress update or before onDoPlay has set a begin
        // time.
        if (initialReport || stats.getBeginTime() == 0) {
            LogUtils.debug(TAG, "[sendPlayLog] 未开始播放过程");
            return;
        }
        LogUtils.debug(TAG, "[sendPlayLog] " + sourceType + ":" + reason);

        // 使用服务器时间
        stats.setEndTime(AuthenProxy.getInstance().getServerTime());

        LogUtils.debug(TAG, "[sendPlayLog] mPlayStartTime: " + stats.getBeginTime() + " , " +
                "mPlayEndTime: " + stats.getEndTime());

        // Only reason 1 bypasses the one-second minimum. A skipped window is not reset, so it
        // keeps growing until a later report.
        if (reason != 1 && stats.getEndTime() - stats
                .getBeginTime() < 1000) {
            // 播放时间小于1秒，不上报日志
            LogUtils.error(TAG, "[sendPlayLog] playTime < 1 not send");
            return;
        }

        // The reason string is sourceType, a colon and the reason, for example "3:2".
        String reasonInfo = sourceType + ":" + reason;
        VideoPlayEvnoRio playEvnoRio = stats.buildReport(reasonInfo);
        ServiceLocator.getInstance().getStatsService().report(playEvnoRio);
        LogUtils.error(TAG, "[sendPlayLog]  " + playEvnoRio.toEvnoRioString());

        // Runs only after a successful send; the early returns keep the current figures.
        resetStats();
    }
}
