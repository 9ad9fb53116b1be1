/*
 * Binds AlbumItem entries into AlbumViewHolder cells and passes selectedItem and selectedIndex
 * with every bind so the holder can mark the current entry. The anchor index and totalCount are
 * held only for callers to read back. None of the setters notifies observers, so changed selection
 * state shows only after a separate notify call.
 */
package app.retrieval;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.online.model.AlbumViewHolder;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;

import java.util.List;

public class TopicTopAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
    public final List<AlbumItem> items;
    public AlbumItem selectedItem;
    public int selectedIndex = 0;
    public int anchorIndex = 0;
    /** Items of the album on the server (the list may hold fewer). */
    public int totalCount = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getAnchorIndex() {
        return anchorIndex;
    }

    public TopicTopAdapter(List<AlbumItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The holder gets both the selected item and the selected index along with its own
        // position, so it can compare either way.
        holder.bindView(items.get(position), selectedItem, position, selectedIndex);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params from the XML are not applied here.
        View view = View.inflate(parent.getContext(), R.layout.topic_top_view_item_layout, null);
        return new AlbumViewHolder(view);
    }

    public void setSelectedItem(AlbumItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setAnchorIndex(int anchorIndex) {
        this.anchorIndex = anchorIndex;
    }

    @Override
    public int getItemCount() {return items != null ? items.size() : 0; }
}
