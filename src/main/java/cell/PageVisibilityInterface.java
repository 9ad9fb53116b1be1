package cell;

/**
 * Marks the page (or page host) a cell belongs to. Cells keep it to tell whether their page is the
 * one on screen.
 */
public interface PageVisibilityInterface {
}
