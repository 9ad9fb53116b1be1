/*
 * Binds AlbumItem posters into RecyclerView cells that show an image, a title and a score mark
 * that appears only while the cell has focus. Each bind installs fresh focus and click listeners.
 * They do the cell's own work first, then forward to the listeners passed to the constructor,
 * either of which may be null. getItemCount treats a null list as empty.
 */
package app.retrieval;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;

import java.util.List;

import app.countdown2.ScoreUtil;
import app.ui.focus.HoverFocusListener;

public class TopicPlusAdapter extends RecyclerView.Adapter<TopicPlusAdapter.PlusViewHolder> {
    public final List<AlbumItem> items;
    public final View.OnFocusChangeListener focusListener;
    public final View.OnClickListener clickListener;

    public TopicPlusAdapter(List<AlbumItem> items,View.OnFocusChangeListener listener , View.OnClickListener onClickListener) {
        this.items = items;
        this.focusListener = listener;
        this.clickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(PlusViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public PlusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_video_plus_view_item_layout,parent,false);
        return new PlusViewHolder(view);
    }

    @Override
    public int getItemCount() {return items != null ? items.size() : 0; }

    /**
     * Non-static so bindItem can reach the adapter's focusListener and clickListener.
     */
    public class PlusViewHolder extends RecyclerView.ViewHolder {
        public final ImageView posterView;
        public final TextView titleView;
        public final TextView markView;
        public PlusViewHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.img_poster);
            titleView = itemView.findViewById(R.id.tv_title);
            markView = itemView.findViewById(R.id.tv_mark);
        }

        public void bindItem(AlbumItem item) {
            // The small default picture shows until the poster image loads.
            ImageUtils.loadImageViewWithResource(item.getBigImage1(), posterView, R.drawable.default_picture_small);
            titleView.setText(item.getTitle());
            itemView.setOnHoverListener(new HoverFocusListener(1));
            // The item is stored as the tag, so the forwarded click and focus listeners can read
            // it from the view.
            itemView.setTag(item);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus the rating is written into the mark through ScoreUtil; on blur the
                    // mark is hidden. In both cases the title marquee follows the focus state.
                    if (hasFocus ) {
                        ScoreUtil.setScoreText(markView, item.getRatingLevel());
                    } else {
                        markView.setVisibility(View.GONE);
                    }
                    MarqueeUtils.INSTANCE.marquee(titleView, hasFocus);
                    if (focusListener != null) {
                        focusListener.onFocusChange(v, hasFocus);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }
}
