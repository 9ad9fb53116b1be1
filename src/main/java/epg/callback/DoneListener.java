/*
 * Callback signalling that some operation has completed, with no result data.
 */
package epg.callback;

public interface DoneListener {
    void onDone();
}
