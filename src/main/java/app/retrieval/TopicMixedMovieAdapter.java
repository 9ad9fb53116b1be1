/*
 * Shows AlbumItem entries as poster-and-title cells in an AdapterView and reuses views through a
 * MovieViewHolder kept as the view's tag. updateItems swaps the list and redraws, and getCount
 * reports 0 for a null list. Callers can use MovieViewHolder.setSelectedState to switch a cell's
 * title between a white, endlessly scrolling marquee and a grey, end-ellipsized style. The switch
 * happens only on devices that report marquee support.
 */
package app.retrieval;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import app.action.ImageUrlUtils;
import app.ui.focus.HoverFocusListener;

public class TopicMixedMovieAdapter extends BaseAdapter {
	public final Context context;
	public List<AlbumItem> items;

	public TopicMixedMovieAdapter(Context context, List<AlbumItem> items) {
		this.context = context;
		this.items=items;
	}

	public void updateItems(List<AlbumItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	/**
	 * A position at or past the end returns null instead of throwing.
	 */
	public Object getItem(int position) {
		if (items.size() <= position) {
			return null;
		}
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MovieViewHolder holder;
		if (convertView == null) {
			holder = new MovieViewHolder();
			// Inflated without a parent, so the root layout params from the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_mixed_movie_item, null);
			holder.posterView = (ImageView) convertView.findViewById(R.id.mixed_movie_item_iv);
			holder.titleView = (TextView) convertView.findViewById(R.id.mixed_movie_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (MovieViewHolder) convertView.getTag();
		}
		// Only in-range positions get content; an out-of-range cell keeps whatever it showed
		// before.
		if (position < items.size()) {
			LogUtils.showLog("VideoDetail", "listVideoInfo size=" + items.size()
					+ " showTV view =" + holder.titleView + " showImage=" + holder.posterView,
					new Object[0]);
			holder.titleView.setText(items.get(position).getTitle());
			String bigImage = items.get(position).getBigImage1();
			// When isEmpty2 says the URL is usable, the image loads with the small default picture
			// as placeholder; otherwise that default picture is shown directly.
			if (!ImageUrlUtils.isEmpty2(bigImage)) {
				ImageUtils.loadImageViewWithResource(bigImage, holder.posterView, R.drawable.default_picture_small);
			} else {
				holder.posterView.setImageResource(R.drawable.default_picture_small);
			}
		}
		convertView.setOnHoverListener(new HoverFocusListener(2));

		return convertView;
	}


	//缓存对象
	public static final class MovieViewHolder {
		public ImageView posterView;
		public TextView titleView;
		/**
		 * Returns early without a title view. On devices without marquee support the call changes
		 * nothing, including the selected flag.
		 */
		public void setSelectedState(boolean yes) {
			if (titleView == null) {
				return;
			}
			LogUtils.debug("TopicMixedMovieAdapter  ", "setSelectedState , yes : " + yes ,new Object[0]);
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
