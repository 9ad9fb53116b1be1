package cell;

/**
 * A floor or cell that plays something and must hear when its page becomes visible or hidden.
 */
public interface FloorPlayAware {
    void onPageVisibilityChanged(boolean visible);
}
