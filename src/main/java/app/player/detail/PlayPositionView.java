package app.player.detail;

import com.lanvezo.playerengine.player.Player;

import base.BaseControl;

/**
 * Progress display for playback. reset() returns it to its initial state.
 */
public interface PlayPositionView extends BaseControl {

    void setProgress(int progress);

    float getProgressRatio(int progress);

    void reset();

    /** The player whose position is shown (null when none). */
    Player getPlayer();
}
