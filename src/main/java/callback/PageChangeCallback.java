package callback;

/**
 * Told the new page number when a paged list of a topic page turns its page.
 */
public interface PageChangeCallback {
    void onPageChanged(int pageNo);
}
