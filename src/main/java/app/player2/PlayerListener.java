/*
 * Callbacks for a Tracer being prepared, started, finished or changed, and for player errors.
 */
package app.player2;

import app.media.Tracer;

public interface PlayerListener {
    void onMediaPrepared(Tracer media);

    void onMediaStarted(Tracer media);
    void onMediaFinished(Tracer media);
    void onError();

    void onMediaChanged(Tracer media, boolean loop);
}
