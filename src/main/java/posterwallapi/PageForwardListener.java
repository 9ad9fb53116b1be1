package posterwallapi;

/**
 * Told when the user moves past the first row of a poster wall page towards the previous page:
 * the 0-based page index, the total item count, the count loaded so far and the page size.
 */
public interface PageForwardListener {
    void onPageForward(int pageIndex, int totalSize, int loadedCount, int pageSize);
}
