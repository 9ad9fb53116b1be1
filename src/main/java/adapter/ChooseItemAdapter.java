package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.List;

import app.rows.RowItem;

/**
 * Item views of one filter row: a focusable frame whose first child is the label showing the
 * item's value.
 */
public class ChooseItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<RowItem> items;

    public ChooseItemAdapter(Context context, List<RowItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RowItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout item;
        TextView label;
        if (convertView instanceof FrameLayout && ((FrameLayout) convertView).getChildAt(0) instanceof TextView) {
            item = (FrameLayout) convertView;
            label = (TextView) item.getChildAt(0);
        } else {
            item = new FrameLayout(context);
            item.setFocusable(true);
            item.setClickable(true);
            item.setBackgroundResource(R.drawable.filter_item_selector);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.px28));
            label.setTextColor(context.getResources().getColorStateList(R.color.filter_item_textcolor_selector));
            int padding = context.getResources().getDimensionPixelSize(R.dimen.px20);
            label.setPadding(padding, 0, padding, 0);
            item.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        label.setText(getItem(position).getValue());
        return item;
    }
}
