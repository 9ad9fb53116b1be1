/*
 * Lists news programme Items, each with a title and a wave cursor. The row whose code equals
 * selectedItem's code gets white text, the selected background and a running wave animation. The
 * rest get normal colors and a stopped, hidden wave. getView reads selectedItem on every bind, so
 * setSelectedItem must be called before the list draws. setItems ignores null or empty input and
 * keeps the current list.
 */
package app.retrieval;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.widget.view.SimpleWaveView;

import java.util.List;

import app.ui.focus.HoverFocusListener;

public class NewsProgrammeAdapter extends BaseAdapter {
    public final Context context;
    public List<Item>items;
   public Item  selectedItem;

   public NewsProgrammeAdapter(Context context, List<Item> items){
      this.context=context;
      this.items=items;
   }
    public List<Item> getItems(){
        return  items;
    }
    public void setSelectedItem(Item item){
        this.selectedItem=item;
    }
    public void setItems(List<Item> items){
        // Null or empty input leaves the old list in place and fires no change notice.
        if(items!=null&&items.size()>0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView title;
        SimpleWaveView cursorView;
        Resources resources=context.getResources();
        // The marquee or end-ellipsis choice is made once, at inflation, because the setting stays
        // on the TextView when the row is recycled.
        if(view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.news_programme_list_item_view, parent, false);
            title=view.findViewById(R.id.item_title);
            cursorView=view.findViewById(R.id.item_simple_wave);
            boolean isDeviceSupportMarquee = MarqueeUtils.INSTANCE.isDeviceSupportMarquee();
            if (isDeviceSupportMarquee) {
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of -1 makes the marquee scroll without end.
                title.setMarqueeRepeatLimit(-1);
            }else {
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setMarqueeRepeatLimit(0);
            }
        }else{
            title=view.findViewById(R.id.item_title);
            cursorView=view.findViewById(R.id.item_simple_wave);
        }
        Item item=items.get(position);
        title.setText(item.getTitle());
        // TextUtils.equals treats two null codes as equal, so an item and selectedItem that both
        // lack a code count as selected.
        if(TextUtils.equals(item.getCode(),selectedItem.getCode())){
            title.setTextColor(Color.WHITE);
            ImageUtils.setTintedResource(R.drawable.news_programme_item_selected, view);
            cursorView.setVisibility(View.VISIBLE);
            cursorView.startWaveAnimator();
        }else {
            title.setTextColor(resources.getColorStateList(R.color.category_item_text_color));
            ImageUtils.setTintedResource(R.drawable.news_programme_item_normal, view);
            // The animator is released on unselected rows, so a recycled row that was selected
            // stops animating.
            cursorView.releaseAnimator();
            cursorView.setVisibility(View.GONE);
        }
        view.setTag(item);
        // A new hover listener is created on every bind and replaces the previous one.
        title.setOnHoverListener(new HoverFocusListener(2));

        return view;
    }
}
