/*
 * Binds album items into rows of a paged list, sizing text and padding in proportion to the screen
 * height against a 720-pixel reference. The height is read from the display on the first getView
 * and cached for later rows. Each bind marks the row that is selectedItem, hides the divider on
 * the first row of each page, and wires focus, hover and marquee behaviour through this adapter
 * and one shared hover listener.
 */
package app.retrieval;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;

import java.util.List;

import app.ui.focus.HoverFocusListener;
import paged.PagedAdapter;
import app.paging.PageSize;

/**
 * 专辑类别列表adapter
 */
public class AlbumItemAdapter extends PagedAdapter<AlbumItem> implements
        OnFocusChangeListener {
    /**
     * A value of -1 leaves each row's own right target alone. Left unset, the field holds 0, which
     * is applied like any other id.
     */
    public int nextFocusRightId;
    /**
     * Display height in pixels; 0 means not yet measured.
     */
    public int screenHeight;
    /**
     * One instance serves every row.
     */
    public final HoverFocusListener hoverListener = new HoverFocusListener(1);

    public AlbumItemAdapter(PageSize pageSize, List<AlbumItem> albumItemList) {
        super(pageSize, albumItemList);
        screenHeight = 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AlbumItem item = items.get(position);

        // Measured here because the constructor has no Context; the parent view supplies one.
        if (0 == screenHeight) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        TextView title;
        ImageView dividerView;
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(),R.layout.album_category_layout, null);
            convertView.setFocusable(true);
            convertView.setFocusableInTouchMode(false);
            title = (TextView) convertView.findViewById(R.id.album_category_title);
            dividerView = (ImageView) convertView.findViewById(R.id.divider_view);
            // On a 1080-pixel-high screen the text is 1080*20/720 = 30 px and the divider padding
            // 12 px; integer division truncates.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 20 / 720);
            dividerView.setPadding(screenHeight * 8 / 720, 0, screenHeight * 8 / 720, 0);
        } else {
            title = (TextView) convertView.findViewById(R.id.album_category_title);
            dividerView = (ImageView) convertView.findViewById(R.id.divider_view);
        }

        title.setText(item.getTitle());
        // Compares by reference, so an equal but distinct AlbumItem is not highlighted.
        if (null != selectedItem && selectedItem == item) {
            title.setTextColor(0xFFFFFFFF);
            ImageUtils.setTintedResource(R.drawable.topic_category_item_selected_selector, convertView);
        } else {
            title.setTextColor(parent.getResources().getColorStateList(R.color.topic_category_text_color));
            ImageUtils.setTintedResource(R.drawable.topic_category_item_unselected_selector, convertView);
        }
        // With a page size of 6, positions 0, 6 and 12 hide the divider. INVISIBLE keeps its
        // space, so rows keep one height.
        if (0 == position % pageSize.getPageSize()) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            ImageUtils.setTintedResource(R.drawable.topic_item_divider, dividerView);
        }
        if (-1 != nextFocusRightId) {
            convertView.setNextFocusRightId(nextFocusRightId);
        }
        convertView.setTag(item);
        convertView.setOnFocusChangeListener(this);
        convertView.setOnHoverListener(hoverListener);
        // Set on every bind; at 1080 px height this gives 63 px left and 36 px right.
        title.setPadding(screenHeight * 42 / 720, 0, screenHeight * 24 / 720, 0);
        return convertView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View titleView = v.findViewById(R.id.album_category_title);
        // A TextView marquee scrolls only while selected, so selection follows focus; without
        // device support the title stays still.
        if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee() && titleView != null && (titleView instanceof TextView)) {
            ((TextView) titleView).setSelected(hasFocus);
        }
    }

}
