package base;

import player.InactivityMonitor;

/**
 * What the player views call back on: the full-screen player (BestvBasePlayer) implements it and hands itself to
 * each view through setIBaseControl. State commands go through its PlayerStateMachine.
 */
public interface BaseControl {

    void changeState(int cmd);

    void sendState(int cmd, Object obj);

    void scheduleOverlayUpdate();

    void hideOverlay();

    void resetPlayback();

    void pausePlayback();

    void resumePlayback();

    void onSeekBy(boolean forward);

    void onSeekEnd();

    int getRecordTime();

    int getTrySeeTime();

    void onShowTrySeeTime();

    void onShowRecordSeek(boolean needResetTime);

    void updatePreAd(int currentTime, int remaining);

    void onPreAdDismiss();

    InactivityMonitor getPreAdView();

    void updateBitRate(int downloadRate, int playRate);

    void updateProgress(int curTime, int totalTime);

    void onError(int what, int extra);

    void onPlaybackEnd();

    void onFullScreenChanged(boolean fullScreen);

    /** Record-seek tip: play again from the start. */
    default void replay() {
        resetPlayback();
    }

    /** Try-see tip: the user asked to order; players that sell the item override this. */
    default void showOrder(boolean fromUser) {
    }
}
