/*
 * Binds sub-category names into a list, marking the row at selectedPosition with its own
 * background, colour and the id from setSelectedId so other views can name it as a focus target.
 * Items start null and arrive through the base class.
 */
package app.retrieval;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategory;
import com.lanvezo.ott.ui.utils.ImageUtils;

import adapter.BaseListAdapter;
import app.ui.focus.HoverFocusListener;

/**
 * 子分类列表的适配器
 */
public class SubCategoryAdapter extends BaseListAdapter<AlbumCategory> {
    /**
     * -1 is View.NO_ID, so the selected row has no id until setSelectedId is called.
     */
    public int selectedId = -1;
    /**
     * Applied to every row on each bind; -1 (View.NO_ID) means no explicit right target.
     */
    public int nextFocusRightId = -1;
    public final HoverFocusListener hoverListener = new HoverFocusListener(1);

    public SubCategoryAdapter() {
        super(null);
    }

    public void setNextFocusRightId(int id) {
        nextFocusRightId = id;
    }

    public void setSelectedId(int id) {
        selectedId = id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final AlbumCategory item = items.get(position);
        if (null == view) {
            view = View.inflate(parent.getContext(), R.layout.detail_sub_title_text, null);
            view.setFocusable(true);
            view.setFocusableInTouchMode(false);
        }
        TextView subTitleTextview = (TextView) view;
        if (selectedPosition == position) {
            view.setId(selectedId);
            ImageUtils.setTintedResource(R.drawable.sub_category_checked_text_bg_selector, subTitleTextview);
            subTitleTextview.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_selected));
        } else {
            // Unselected rows drop any id a recycled view carried, so selectedId sits on one row
            // only.
            view.setId(View.NO_ID);
            ImageUtils.setTintedResource(R.drawable.sub_category_unchecked_text_bg_selector, subTitleTextview);
            subTitleTextview.setTextColor(parent.getContext().getResources().getColor(R.color.sub_category_unselected));
        }
        subTitleTextview.setText(item.getName());
        view.setTag(item);
        view.setNextFocusRightId(nextFocusRightId);
        view.setOnHoverListener(hoverListener);
        return view;
    }
}
