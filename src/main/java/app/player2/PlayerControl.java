/*
 * Playback commands for a player whose current media is a Tracer.
 */
package app.player2;

import app.media.Tracer;

public interface PlayerControl {
    void play();
    void pause();
    void stop();
    void next();
    void setMedia(Tracer media);

    void release();
}
