/*
 * Callback reporting a new position together with the value it replaced.
 */
package ui.callback;

public interface PositionCallback {
    void onPositionChanged(int position, int previousValue) ;
}
