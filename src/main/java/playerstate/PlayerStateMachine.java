package playerstate;

import com.lanvezo.playerengine.player.PlayerState;
import com.lanvezo.ott.utils.LogUtils;

import base.BaseControl;
import playstats.PlaybackStats;

/**
 * UI state of the full-screen player. Keys, touches and the player's events come in here and go out as calls on
 * the BaseControl (the player activity). States are also addressed by index, as the player and its views send
 * them: 0 playing, 1 preparing/buffering, 2 paused, 3 stopped, 4 completed, 5 error, 6 idle.
 */
public class PlayerStateMachine {
    private static final String TAG = "PlayerStateMachine";
    private static final PlayerState[] STATES = {
        PlayerState.PLAYING, PlayerState.PREPARING, PlayerState.PAUSED, PlayerState.STOPPED,
        PlayerState.COMPLETED, PlayerState.ERROR, PlayerState.IDLE
    };

    private final BaseControl control;
    private PlayerState current = PlayerState.IDLE;
    private boolean seeking = false;
    private int lastPosition = 0;

    public PlayerStateMachine(BaseControl control) {
        this.control = control;
    }

    public PlayerState getState(int index) {
        if (index < 0 || index >= STATES.length) {
            return PlayerState.IDLE;
        }
        return STATES[index];
    }

    public PlayerState getCurrentState() {
        return current;
    }

    public void setState(PlayerState state) {
        LogUtils.debug(TAG, "setState " + current + " -> " + state);
        current = state;
    }

    public void dispatch(PlayerCommand command) {
        PlayerState state = command.getState();
        LogUtils.debug(TAG, "dispatch " + state + " in " + current);
        switch (state) {
            case PLAYING:
                if (current == PlayerState.PAUSED) {
                    togglePlayback();
                } else {
                    current = PlayerState.PLAYING;
                }
                break;
            case PAUSED:
                if (current == PlayerState.PLAYING) {
                    togglePlayback();
                }
                break;
            case PREPARING:
                onPrepare();
                break;
            case COMPLETED:
                showCompleted();
                break;
            case ERROR:
                Object payload = command.getPayload();
                if (payload instanceof int[] && ((int[]) payload).length >= 2) {
                    showError(((int[]) payload)[0], ((int[]) payload)[1]);
                } else {
                    showError(1, 0);
                }
                break;
            default:
                current = state;
                break;
        }
    }

    /** A new item is being prepared: the loading overlay comes up unless playback starts within a second. */
    public void onPrepare() {
        current = PlayerState.PREPARING;
        seeking = false;
        lastPosition = 0;
        control.scheduleOverlayUpdate();
    }

    /** The player was started: a kept position is offered as "continue from" while it seeks there. */
    public void onStart() {
        if (control.getRecordTime() > 0) {
            control.onShowRecordSeek(false);
        }
    }

    public void onHostResume() {
        seeking = false;
    }

    public void release() {
        current = PlayerState.IDLE;
        seeking = false;
    }

    public void reset() {
        release();
        lastPosition = 0;
    }

    public void handleTouch() {
        togglePlayback();
    }

    public void showBuffering() {
        if (current == PlayerState.PLAYING) {
            current = PlayerState.PREPARING;
            control.scheduleOverlayUpdate();
        }
    }

    public void showCompleted() {
        current = PlayerState.COMPLETED;
        control.onPlaybackEnd();
    }

    public void showError(int what, int extra) {
        current = PlayerState.ERROR;
        control.onError(what, extra);
    }

    /**
     * ENTER/OK: pause when playing, resume when paused. Past the try-see point of an item that is not ordered,
     * resuming is refused and the try-see tip is shown instead.
     */
    public void togglePlayback() {
        if (current == PlayerState.PLAYING || current == PlayerState.PREPARING) {
            control.pausePlayback();
            current = PlayerState.PAUSED;
        } else if (current == PlayerState.PAUSED) {
            if (isTrySeeReached(lastPosition)) {
                control.onShowTrySeeTime();
                return;
            }
            control.resumePlayback();
            current = PlayerState.PLAYING;
        }
    }

    /** D-pad left (backward) or right pressed: each press (and key repeat) moves the bar one step. */
    public void beginSeek(boolean backward) {
        if (current == PlayerState.PLAYING || current == PlayerState.PAUSED || seeking) {
            seeking = true;
            control.onSeekBy(!backward);
        }
    }

    /** D-pad released: the player seeks to the bar's position and plays on. */
    public void endSeek() {
        if (seeking) {
            seeking = false;
            control.onSeekEnd();
            current = PlayerState.PLAYING;
        }
    }

    /**
     * A sample while playing: progress to the bar, ad countdown, and the try-see limit. The player that took the
     * sample is not read: the engine measures no download speed, so the bit-rate line gets 0 for it.
     */
    public void reportStats(PlaybackStats stats, Object player) {
        if (seeking) {
            return;
        }
        if (current == PlayerState.PREPARING || current == PlayerState.STOPPED || current == PlayerState.IDLE) {
            current = PlayerState.PLAYING;
        }
        int total = stats.getTotalDuration();
        if (stats.getRemainingTime() >= 0) {
            control.updatePreAd(stats.getRemainingTime(), total);
            return;
        }
        lastPosition = stats.getCurrentPosition();
        control.updateProgress(lastPosition, total);
        control.updateBitRate(0, stats.getBitRate());
        if (current == PlayerState.PLAYING && isTrySeeReached(lastPosition)) {
            LogUtils.debug(TAG, "try-see time reached at " + lastPosition);
            control.pausePlayback();
            current = PlayerState.PAUSED;
            control.onShowTrySeeTime();
        }
    }

    private boolean isTrySeeReached(int position) {
        int trySeeTime = control.getTrySeeTime();
        return trySeeTime > 0 && position >= trySeeTime;
    }
}
