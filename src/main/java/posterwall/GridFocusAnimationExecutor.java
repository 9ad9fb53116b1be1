package posterwall;

/**
 * Told when a poster wall shows another page: the 1-based page index, the total item count and the
 * page size, e.g. to update a "page n of m" label.
 */
public interface GridFocusAnimationExecutor {
    void onPageIndexChanged(int pageIndex, int totalSize, int pageSize);
}
