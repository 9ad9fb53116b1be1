/*
 * Receives a play outcome: code, error code, observer, measurer source and success flag.
 */
package app.play;

import observer.WeakObserver;
import app.util.FloorMeasurer;

public interface PlayCallback {
    public void onPlayResult(String code, int errCode, WeakObserver weakObserver, FloorMeasurer source, boolean success);
}
