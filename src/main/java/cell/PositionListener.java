package cell;

/**
 * A floor that is told its position in the page's floor list.
 */
public interface PositionListener {
    void notifyPosition(int position);
}
