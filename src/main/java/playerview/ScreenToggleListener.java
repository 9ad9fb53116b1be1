/*
 * Sets a screen's visibility and its mute state.
 */
package playerview;

public interface ScreenToggleListener {
    void setVisible(boolean visible);

    void setMuted(boolean muted);
}
