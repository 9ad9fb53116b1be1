package cell;

/**
 * A floor or cell that must hear when its tab is switched in or out.
 */
public interface FloorCell {
    void onTabChanged(boolean isCurrentTab);
}
