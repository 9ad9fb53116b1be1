/*
 * Keeps a replaceable list of AlbumItem entries for list adapters and leaves getView to
 * subclasses. updateItems swaps the list and redraws, and getCount treats a null list as empty.
 */
package app.retrieval;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public abstract class AlbumBaseAdapter extends BaseAdapter{
	public final Context context;
	public List<AlbumItem> items;

	public AlbumBaseAdapter(Context context, List<AlbumItem> items){
		this.context = context;
		this.items=items;
	}

	public void updateItems(List<AlbumItem> items) {
		LogUtils.debug("TopicBaseNewsAdapter", "enter updateItems" ,new Object[0]);
		LogUtils.debug("TopicBaseNewsAdapter", "listVideoInfo size is : " + items.size() ,new Object[0]);
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		if(items == null){
			return 0;
		}
		return items.size();
	}

	/**
	 * A position at or past the end returns null instead of throwing; with 3 items, position 3
	 * gives null.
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
}
