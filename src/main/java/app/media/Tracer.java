/*
 * Contract for one launch stage in a linked chain; each stage runs with a PlayerControl, exposes a
 * result and links to its next stage.
 */
package app.media;

import app.player2.PlayerControl;
import state.LaunchState;

public interface Tracer<T, R> {
    boolean isSkippable();

    Tracer getNext();

    LaunchState getStage();

    void setReady(boolean ready);

    boolean isReady();

    void run(final PlayerControl player, T... args);

    void setNext(Tracer tracer);

    R getResult();

    boolean isRunning();
}
