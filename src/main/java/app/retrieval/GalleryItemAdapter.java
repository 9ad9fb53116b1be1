/*
 * Supplies fixed-width text cells to a Gallery, one per Item, and highlights the cell whose code
 * matches selectedItem. Cells are styled once when created, then only retitled and recoloured on
 * rebind. selectedItem must be set before the first getView, because its code is read for every
 * cell.
 */
package app.retrieval;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.ImageUtils;

import java.util.List;

import app.ui.focus.HoverFocusListener;

public class GalleryItemAdapter extends BaseAdapter {

    public final Context context;
    public List<Item> items;
    public Item selectedItem;
    /**
     * This one LayoutParams object is shared by every cell: px380 wide, full parent height.
     */
    public final Gallery.LayoutParams itemLayoutParams;

    public GalleryItemAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
        itemLayoutParams = new Gallery.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.px380),
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Item getSelectedItem() {
        return selectedItem;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Does not notify the Gallery; the new highlight appears only when cells are rebound.
     */
    public void setSelectedItem(Item selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setItems(List<Item> items) {
        // A null or empty list is ignored and the previous items stay in place.
        if (null == items || items.size() <= 0) {
            return;
        }

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null != items) ? (items.size()) : (0);
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: an out-of-range position throws from List.get.
        return (null != items) ? (items.get(position)) : (null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view;
        final Resources res = context.getResources();
        // Text size, padding, two-line ellipsis and layout are set only on new cells; recycled
        // ones keep them.
        if (null == convertView) {
            view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.px30));
            view.setPadding(res.getDimensionPixelSize(R.dimen.px27), 0,
                    res.getDimensionPixelSize(R.dimen.px27), 0);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setMaxLines(2);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setLayoutParams(itemLayoutParams);
        } else {
            view = (TextView) convertView;
        }
        Item item = items.get(position);
        view.setText(item.getTitle());
        // TextUtils.equals treats two null codes as equal, so an item without a code matches a
        // selected item without one.
        if (TextUtils.equals(item.getCode(), selectedItem.getCode())) {
            view.setTextColor(0xFFFFFFFF);
            ImageUtils.setTintedResource(R.drawable.full_play_item_selected, view);
        } else {
            view.setTextColor(res.getColorStateList(R.color.full_play_tem_color));
            ImageUtils.setTintedResource(R.drawable.full_play_item_bg, view);
        }
        view.setTag(item);
        // A new listener is created on each bind, unlike the shared one in the list adapters.
        view.setOnHoverListener(new HoverFocusListener(2));
        return view;
    }
}
