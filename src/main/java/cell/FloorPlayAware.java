package cell;

/**
 * A floor or cell that plays something and must hear when its page becomes visible or hidden and
 * when its activity is resumed or paused.
 */
public interface FloorPlayAware {
    default void onPageVisibilityChanged(boolean visible) {
    }

    default void notifyActivityStateChanged(boolean isResumed) {
    }

    /** The page was shown to or hidden from the user. */
    default void setVisibleToUser(boolean visible) {
        onPageVisibilityChanged(visible);
    }
}
