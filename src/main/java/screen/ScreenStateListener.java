package screen;

/**
 * Told when the screen goes to sleep (isScreenSleep true) or wakes up again.
 */
public interface ScreenStateListener {
    void onScreenStateChanged(boolean isScreenSleep);
}
