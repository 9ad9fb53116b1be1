/*
 * Maps a startup state to the state that should follow it.
 */
package startup.flow;

import app.media.Tracer;

public interface StateResolver {

    Tracer resolveNext(Tracer precursor);
}
