package state;

/**
 * Home layout styles: tabs only, the smart (video stream) floor only, or both. The configured
 * value is clamped between SMART_ONLY and DEFAULT_BOTH (LauncherConfig).
 */
public enum LayoutStyle {
    NORMAL_ONLY(1),
    SMART_ONLY(2),
    DEFAULT_BOTH(3);

    private final int style;

    LayoutStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}
