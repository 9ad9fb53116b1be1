package app.playback.qos;

/**
 * Base of the play-quality reporters (PlaybackReporter, PauseAwareReporter); they keep their
 * figures and report them themselves.
 */
public abstract class PlaybackStatsBase {
    public PlaybackStatsBase() {
    }
}
