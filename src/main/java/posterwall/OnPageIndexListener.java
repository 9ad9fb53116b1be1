package posterwall;

/**
 * Told when a poster wall is asked for a page it has not loaded yet: the 1-based page index, the
 * total item count, the count loaded so far and the page size. The listener loads the page.
 */
public interface OnPageIndexListener {
    void onPageChanged(int pageIndex, int totalSize, int loadedCount, int pageSize);
}
