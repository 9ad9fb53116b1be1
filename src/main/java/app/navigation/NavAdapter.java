/*
 * Backs a list showing function rows first, then one divider row, then navigation data rows, and
 * maps each list position onto the two lists. getItemViewType picks the row kind from the position
 * and funItems' size, and getCount, getItem, getView and isEnabled follow that split. The divider
 * is the only disabled row, and getItem returns null for it. Setting either list to a non-null
 * value replaces it and refreshes the views; null is ignored.
 */
package app.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.model.NavFunBean;
import com.lanvezo.ott.ui.model.NavItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;

import app.ui.focus.HoverFocusListener;

import java.util.List;

public class NavAdapter extends BaseAdapter {
    /**
     * Null until setNavItems runs; meanwhile getCount counts only function rows and no divider.
     */
    public List<NavItemBean> navItems;
    public List<NavFunBean> funItems;
    /**
     * A position in the whole list, counting function and divider rows, not an index into
     * navItems.
     */
    public int selectedPosition = 0;

    public Context context;
    public LayoutInflater inflater;

    /**
     * One instance shared by every function and data row.
     */
    public HoverFocusListener hoverListener = new HoverFocusListener(2);

    public NavAdapter(Context context, List<NavFunBean> funItems) {
        this.context = context;
        this.funItems = funItems;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * funItems must be non-null here; getCount checks that before calling.
     */
    public final int getFunCount() {
        return funItems.size();
    }

    public final int getNavItemCount() {
        return navItems.size();
    }

    public void setFunItems(List<NavFunBean> funItems) {
        if (funItems != null) {
            this.funItems = funItems;
            notifyDataSetChanged();
        }
    }

    public void setNavItems(List<NavItemBean> navItems) {
        if (navItems != null) {
            this.navItems = navItems;
            notifyDataSetChanged();
        }
    }


    public void setSelectedPosition(int position) {
        // Only data rows can be selected. With 3 function rows, position 2 is ignored and position
        // 4 selects the first data row.
        int type = getItemViewType(position);
        if (type == 1) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * 功能项在前，之后一行分割线，再之后是数据项
     */
    @Override
    public int getCount() {
        // 3 function rows and 5 data rows give 3 + 1 + 5 = 9. With no data list the divider is
        // dropped too, giving 3.
        if (navItems == null && funItems == null) {
            return 0;
        } else if (navItems == null) {
            return getFunCount();
        } else if (funItems == null) {
            return getNavItemCount();
        } else {
            return getFunCount() + 1 + getNavItemCount();
        }
    }

    @Override
    public Object getItem(int position) {
        // With 3 function rows, positions 0 to 2 map to funItems, 3 is the divider's null, and 4
        // maps to navItems index 0 (4 - 3 - 1).
        if (position < getFunCount()) {
            return funItems.get(position);
        } else if (position == getFunCount()) {
            return null;
        } else {
            return navItems.get(position - getFunCount() - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Kinds are 0 function, 1 data and 2 divider, so the list recycles views separately for
        // each.
        return 3;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled per row, which keeps the divider unclickable.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Without function rows every position is a data row, and getView then uses the position
        // as the navItems index.
        if (funItems == null) {
            return 1;
        } else if (position < getFunCount()) {
            return 0;
        } else if (position == getFunCount()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Resources res = context.getResources();
        switch (getItemViewType(position)) {
            case 0:
                // Views are recycled within a row type only, so a reused view here came from this
                // layout; the casts assume its root is a TextView.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.nav_t_news_func_item, null);
                }
                convertView.setId(funItems.get(position).getId());
                ((TextView) convertView).setText(funItems.get(position).getFunName());
                Drawable drawable = funItems.get(position).getLeftIcon();
                // setCompoundDrawables draws with the bounds already on the drawable, so the icon
                // is sized to a px37 square first.
                drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.px37), context.getResources().getDimensionPixelSize(R.dimen.px37));
                ((TextView) convertView).setCompoundDrawables(drawable, null, null, null);
                ((TextView) convertView).setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.px30));
                ((TextView) convertView).setTextColor(res.getColorStateList(R.color.nav_item_text_color));
                ImageUtils.setTintedResource(R.drawable.nav_t_news_item_bg, (TextView) convertView);
                convertView.setOnHoverListener(hoverListener);
                break;
            case 1:

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.nav_t_news_data_item, null);
                }

                // When function rows exist, skips them and the divider to index navItems.
                NavItemBean navItem = navItems.get(funItems == null ? position : position - getFunCount() - 1);
                ((TextView) convertView).setText(navItem.getName());
                convertView.setTag(navItem.getTag());
                ((TextView) convertView).setTextColor(res.getColorStateList(R.color.nav_item_text_color));
                convertView.setOnHoverListener(hoverListener);
                // Colour and background are reset on every bind, so a recycled view that was
                // highlighted loses it unless this is the selected position.
                if (position == selectedPosition) {
                    ((TextView) convertView).setTextColor(res.getColor(R.color.white));
                    ImageUtils.setTintedResource(R.drawable.nav_item_selected_selector, (TextView) convertView);
                }else{
                    ImageUtils.setTintedResource(R.drawable.nav_t_news_item_bg, (TextView)convertView);
                }

                // Marquee repeats without limit (-1) on supporting devices; otherwise long names
                // end in an ellipsis.
                if(MarqueeUtils.INSTANCE.isDeviceSupportMarquee()){
                    ((TextView) convertView).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ((TextView) convertView).setMarqueeRepeatLimit(-1);
                } else {
                    ((TextView) convertView).setEllipsize(TextUtils.TruncateAt.END);
                    ((TextView) convertView).setMarqueeRepeatLimit(0);
                }
                break;
            case 2:
                if (convertView == null) {
                    // The divider has no data, so a recycled divider view is returned as is.
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.nav_t_news_divider_item, null);

                }
                break;
            // Not reached, since getItemViewType only returns 0, 1 or 2.
            default:
                return null;
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        if (getItemViewType(position) != 2) {
            return true;        //非分割线row都设置为可以点打开
        } else {
            return false;
        }
    }

}
