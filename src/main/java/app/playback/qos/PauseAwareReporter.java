/*
 * Adds pause and seek accounting to the playback reporter, writing into its shared stats record. A
 * pause raises the pause count and, when it ends, adds its length to the summed pause time. A seek
 * adds its length to loading time and the loading count. Around each report an open pause is
 * closed and then reopened, so its time is split across report windows.
 */
package app.playback.qos;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

public class PauseAwareReporter extends PlaybackReporter {
    public static final String TAG2 = "d";

    public PauseAwareReporter() {

    }

    @Override
    public void reset() {
        super.reset();
        lastResumeTime = 0L;
        pauseStartTime = 0L;
        paused = false;
    }

    @Override
    public void resetStats() {
        super.resetStats();

        if (paused) {
            // super.sendPlayLog calls this after each report, so a pause that is still open
            // carries on from the report's end time and counts once in the new window.
            pauseStartTime = stats.getEndTime();
            stats.setPauseCount(1);
        }

        if (seeking) {
            // While seeking, totalPlayTime holds the seek start time, so moving it to the report's
            // end time measures the rest of the seek in the new window.
            stats.setTotalPlayTime(stats.getEndTime());
        }

    }

    @Override
    public void sendPlayLog(int reason) {
        if (paused) {
            // Closes the open pause so its time so far goes into this report. For example, paused
            // at 5,000 and reporting at 8,000 adds 3,000. The pause is then reopened from that
            // resume time.
            onDoUnpause();
            paused = true;
            pauseStartTime = lastResumeTime;
        }

        super.sendPlayLog(reason);
    }

    //=======================处理拖动===============================
    public boolean seeking;

    public void onSeekEnd() {
        seeking = false;
        stats.setTotalLoadingTime(AuthenProxy.getInstance().getServerTime());
        // totalLoadingTime holds the seek end time here. A seek from 10,000 to 12,500 adds 2,500
        // ms to loading time.
        long loadTime = stats.getTotalLoadingTime() - stats.getTotalPlayTime();
        loadTime += stats.getLoadingTime();
        stats.setLoadingTime(loadTime);
        stats.setLoadingCount(stats.getLoadingCount() + 1);
    }

    public void onSeekStart() {
        seeking = true;
        stats.setTotalPlayTime(AuthenProxy.getInstance().getServerTime());
    }

    //=========================处理暂停======================================
    public boolean paused;
    public long pauseStartTime;
    public long lastResumeTime;

    public void onDoPause() {
        LogUtils.debug(TAG2, "onDoPause");
        paused = true;
        stats.setPauseCount(stats.getPauseCount() + 1);
        pauseStartTime = AuthenProxy.getInstance().getServerTime();
    }

    public void onDoUnpause() {
        LogUtils.debug(TAG2, "onDoUnpause");
        if (!paused) {
            return;
        }

        paused = false;
        lastResumeTime = AuthenProxy.getInstance().getServerTime();
        long sum = lastResumeTime - pauseStartTime;
        stats.setPauseSumTime(stats.getPauseSumTime() + sum);
    }
}
