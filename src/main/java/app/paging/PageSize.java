/*
 * Holds a page size that must be positive; the constructor throws IllegalArgumentException for
 * zero or less.
 */
package app.paging;

public class PageSize {
    public final int pageSize;

    public PageSize(int pageSize) {
        if (pageSize <= 0) {
            throw new IllegalArgumentException("pageSize must be large than 0");
        }
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
