package adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Item adapter of the category lists (LinearCategoryList and its horizontal variant): holds the
 * items and which one is selected; subclasses make the item views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public List<T> items;
    public int selectedPosition = -1;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    public void setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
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

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The selected position (-1: none), as the pages name it. */
    public int getSelectedIndex() {
        return selectedPosition;
    }

    /** The selected position (-1: none), as the poster wall's tab list names it. */
    public int getCheckedId() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSelection(int position) {
        setSelectedPosition(position);
    }

    /** Selects the given item (a tag of an item view); subclasses check its type. */
    public void selectItem(Object item) {
        if (items != null) {
            setSelectedPosition(items.indexOf(item));
        }
    }

    public void setSelectedItem(Object item) {
        selectItem(item);
    }
}
