package playerstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvezo.playerengine.player.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import base.BaseControl;
import player.InactivityMonitor;
import playstats.PlaybackStats;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerStateMachineTest {

    /** Records what the state machine asks of the player activity. */
    public static class Control implements BaseControl {
        public final List<String> calls = new ArrayList<>();
        int trySeeTime = -1;
        public void changeState(int cmd) { calls.add("changeState"); }
        public void sendState(int cmd, Object obj) { calls.add("sendState"); }
        public void scheduleOverlayUpdate() { calls.add("overlay"); }
        public void hideOverlay() { calls.add("hideOverlay"); }
        public void resetPlayback() { calls.add("reset"); }
        public void pausePlayback() { calls.add("pause"); }
        public void resumePlayback() { calls.add("resume"); }
        public void onSeekBy(boolean forward) { calls.add(forward ? "seek+" : "seek-"); }
        public void onSeekEnd() { calls.add("seekEnd"); }
        public int getRecordTime() { return 0; }
        public int getTrySeeTime() { return trySeeTime; }
        public void onShowTrySeeTime() { calls.add("trySee"); }
        public void onShowRecordSeek(boolean needResetTime) { calls.add("record"); }
        public void updatePreAd(int currentTime, int remaining) { calls.add("preAd"); }
        public void onPreAdDismiss() { }
        public InactivityMonitor getPreAdView() { return null; }
        public void updateBitRate(int downloadRate, int playRate) { }
        public void updateProgress(int curTime, int totalTime) { calls.add("progress " + curTime + "/" + totalTime); }
        public void onError(int what, int extra) { calls.add("error " + what + "," + extra); }
        public void onPlaybackEnd() { calls.add("end"); }
        public void onFullScreenChanged(boolean fullScreen) { }
    }

    private static PlaybackStats sample(int position, int total) {
        PlaybackStats stats = new PlaybackStats();
        stats.setCurrentPosition(position);
        stats.setTotalDuration(total);
        return stats;
    }

    @Test
    public void enterPausesAndResumesAndDpadSeeks() {
        Control control = new Control();
        PlayerStateMachine machine = new PlayerStateMachine(control);
        machine.onPrepare();
        machine.reportStats(sample(10, 3600), null);
        assertEquals(PlayerState.PLAYING, machine.getCurrentState());

        machine.togglePlayback();
        assertEquals(machine.getState(2), machine.getCurrentState());
        machine.togglePlayback();
        assertEquals(machine.getState(0), machine.getCurrentState());

        machine.beginSeek(false);   // D-pad right, with key repeat
        machine.beginSeek(false);
        machine.endSeek();
        machine.beginSeek(true);    // D-pad left
        machine.endSeek();
        assertEquals(List.of("overlay", "progress 10/3600", "pause", "resume",
                "seek+", "seek+", "seekEnd", "seek-", "seekEnd"), control.calls);
    }

    @Test
    public void trialLimitPausesShowsTheTipAndRefusesToResume() {
        Control control = new Control();
        control.trySeeTime = 300;
        PlayerStateMachine machine = new PlayerStateMachine(control);
        machine.onPrepare();
        machine.reportStats(sample(299, 3600), null);
        assertEquals(PlayerState.PLAYING, machine.getCurrentState());

        machine.reportStats(sample(300, 3600), null);
        assertEquals(PlayerState.PAUSED, machine.getCurrentState());
        assertTrue(control.calls.containsAll(List.of("pause", "trySee")));

        control.calls.clear();
        machine.togglePlayback();
        assertEquals(List.of("trySee"), control.calls);
        assertEquals(PlayerState.PAUSED, machine.getCurrentState());
    }

    @Test
    public void playerErrorAndCompletionReachThePlayer() {
        Control control = new Control();
        PlayerStateMachine machine = new PlayerStateMachine(control);
        machine.onPrepare();
        machine.showError(1, -1004);
        assertEquals(PlayerState.ERROR, machine.getCurrentState());
        machine.showCompleted();
        assertEquals(List.of("overlay", "error 1,-1004", "end"), control.calls);
    }
}
