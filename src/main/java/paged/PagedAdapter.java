package paged;

import android.widget.BaseAdapter;

import java.util.List;

import app.paging.PageSize;

/**
 * Adapter of a paged item row (LinearPage): the items loaded so far, the page size, the total the
 * server reported (getDataSize) and the selected item.
 */
public abstract class PagedAdapter<T> extends BaseAdapter {
    public final PageSize pageSize;
    public List<T> items;
    public T selectedItem;
    public int totalCount = 0;

    public PagedAdapter(PageSize pageSize, List<T> items) {
        this.pageSize = pageSize;
        this.items = items;
    }

    public PageSize getPageInfo() {
        return pageSize;
    }

    /** All items of the list, loaded or not (the loaded count until a total is known). */
    public int getDataSize() {
        return totalCount > 0 ? totalCount : getCount();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
    }

    /** An item view (tagged with its item) was clicked: that item becomes the selected one. */
    @SuppressWarnings("unchecked")
    public void performItemClick(Object tag) {
        if (tag != null && items != null && items.contains(tag)) {
            setSelectedItem((T) tag);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
