/*
 * Declares a no-argument hook invoked once an operation completes.
 */
package app.tracker;

public interface Callback {
    void onComplete();
}
