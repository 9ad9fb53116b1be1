package cell;

/**
 * A floor or cell that hears when its tab is switched in or out, when its floor is reset and when
 * its floor becomes the selected one. Cells without such state ignore these.
 */
public interface FloorCell {
    default void onTabChanged(boolean isCurrentTab) {
    }

    /** The page's content area was shown or hidden: the same as a tab switch for the cell. */
    default void setContentVisible(boolean visible) {
        onTabChanged(visible);
    }

    default void onReset() {
    }

    default void setSelectedState(boolean selected) {
    }
}
