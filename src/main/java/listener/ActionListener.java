/*
 * Callback with a parameterless event and a position-change notification.
 */
package listener;

public interface ActionListener {
    void onEvent();
    void onIndexChanged(int position);
}
