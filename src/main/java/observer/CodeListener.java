/*
 * Callback receiving a single integer code.
 */
package observer;

public interface CodeListener {
    void onCode(int code);
}
