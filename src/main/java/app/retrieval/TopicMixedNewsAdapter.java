/*
 * Extends AlbumBaseAdapter to show each AlbumItem as a single title row, keeping the title
 * TextView in a NewsViewHolder stored as the row's tag. Each bind gives the title its position as
 * view id and its AlbumItem as tag, so a listener can recover both from the view alone.
 * NewsViewHolder.setSelectedState switches the title between a white marquee and a grey ellipsized
 * style, and only where marquee is supported.
 */
package app.retrieval;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import app.ui.focus.HoverFocusListener;

public class TopicMixedNewsAdapter extends AlbumBaseAdapter {


	public TopicMixedNewsAdapter(Context context, List<AlbumItem> items) {
	  super(context,items);
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		if (convertView == null) {
			holder = new NewsViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_mixed_news_item, null);
			// The tinted background goes on the title once, at inflation, and stays through
			// recycling.
			ImageUtils.setTintedResource(R.drawable.topic_selector_list_mixed_news, convertView.findViewById(R.id.item_tv_name));
			holder.titleView = (TextView) convertView.findViewById(R.id.item_tv_name);
			ImageView lineView = (ImageView) convertView.findViewById(R.id.item_line);

			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();

		}

		// The id equals the position, so row 3's title has id 3.
		holder.titleView.setId(position);
		if (position < items.size()) {
			AlbumItem item = items.get(position);
			holder.titleView.setText(item.getTitle());
			holder.titleView.setTag(item);
		} else {
			holder.titleView.setText("");
			holder.titleView.setTag(null);
		}

		// A new hover listener is created on every bind.
		convertView.setOnHoverListener(new HoverFocusListener(2));

		return convertView;
	}


	//缓存对象
	public static final class NewsViewHolder {
		public TextView titleView;
		/**
		 * Returns early without a title view and does nothing on devices without marquee support.
		 */
		public void setSelectedState(boolean yes) {
			if (titleView == null) {
				return;
			}
            LogUtils.debug("TopicMixedNewsAdapter  ", "setSelectedState , yes : " + yes ,new Object[0]);
			boolean isDeviceSupportMarquee = MarqueeUtils.INSTANCE.isDeviceSupportMarquee();
			if (isDeviceSupportMarquee) {
				if (yes) {
					titleView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
					titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					titleView.setMarqueeRepeatLimit(-1);
					titleView.setSelected(yes);
				} else {
					titleView.setTextColor(Color.rgb(0xa2, 0xa2, 0xa2));
					titleView.setEllipsize(TextUtils.TruncateAt.END);
					titleView.setMarqueeRepeatLimit(0);
					titleView.setSelected(yes);
				}
			}
		}
	}
}
