package page;

/**
 * One display state of the full-screen play page, identified by its index.
 */
public final class PageEntry {
    public final int index;

    public PageEntry(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageEntry && ((PageEntry) o).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return "PageEntry(" + index + ")";
    }
}
