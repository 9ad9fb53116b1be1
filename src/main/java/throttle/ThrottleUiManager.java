package throttle;

/**
 * UI state of throttling: whether the throttle (count-down) prompt is visible, which holds back
 * playback, and whether the screensaver is on screen.
 */
public class ThrottleUiManager {
    private static final ThrottleUiManager INSTANCE = new ThrottleUiManager();
    private volatile boolean visible;
    private volatile boolean screenSaverShowing;

    public static ThrottleUiManager getInstance() {
        return INSTANCE;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Playback is held back while the throttle prompt is up. */
    public boolean isThrottling() {
        return visible;
    }

    public boolean isScreenSaverShowing() {
        return screenSaverShowing;
    }

    public void setScreenSaverShowing(boolean showing) {
        this.screenSaverShowing = showing;
    }
}
