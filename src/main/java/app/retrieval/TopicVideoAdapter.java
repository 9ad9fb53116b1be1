/*
 * Lays out a grid as RecyclerView rows, where each AlbumGroup becomes a horizontal LinearLayout
 * built in code with one inflated poster cell per item. A row holder keeps its cells across
 * rebinds. It adds a cell only when a group is larger than any it has held, and sets extra cells
 * INVISIBLE so they keep their space. The adapter is also the cells' focus listener: it toggles
 * the title marquee and cell background, then forwards to the listener passed to the constructor.
 */
package app.retrieval;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.online.activity.TopicVideoActivity;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeUtils;

import java.util.List;

import app.ui.focus.HoverFocusListener;

public class TopicVideoAdapter extends RecyclerView.Adapter<TopicVideoAdapter.RowViewHolder>
    implements View.OnFocusChangeListener {

    /**
     * Each entry is one on-screen row; getItemCount treats null as no rows.
     */
    public final List<TopicVideoActivity.AlbumGroup> rows;
    public final View.OnClickListener itemClickListener;
    public final int columns;
    public final View.OnFocusChangeListener focusListener;

    public TopicVideoAdapter(List<TopicVideoActivity.AlbumGroup> rows, int columns,
        View.OnClickListener listener,
        View.OnFocusChangeListener l) {
        this.columns = columns;
        this.rows = rows;
        this.itemClickListener = listener;
        this.focusListener = l;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // The adapter passes itself as the focus listener, so every cell's focus goes through
        // onFocusChange before reaching focusListener. The row count lets applyMargins find the
        // last row.
        holder.bindRow(rows.get(position), position, getItemCount(), itemClickListener, this);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code rather than inflated; RowViewHolder sets its orientation and
        // makes it non-focusable so focus lands on the cells.
        LinearLayout layout = new LinearLayout(parent.getContext());
        return new RowViewHolder(layout, columns);
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The title is looked up on the focused view, and the marquee is toggled only when the
        // device supports it and the view has that title.
        View titleView = v.findViewById(R.id.topic_video_item_title);
        boolean isDeviceSupportMarquee = MarqueeUtils.INSTANCE.isDeviceSupportMarquee();
        if (isDeviceSupportMarquee && titleView != null) {
            TextView tv = (TextView) titleView;
            if (hasFocus) {
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setSelected(true);
                // A repeat limit of -1 keeps the marquee scrolling while focused; 0 on blur stops
                // it.
                tv.setMarqueeRepeatLimit(-1);
            } else {
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSelected(false);
                tv.setMarqueeRepeatLimit(0);
            }
        }
        // The background is transparent on blur and opaque on focus; this runs even without
        // marquee support.
        if (!hasFocus) {
            v.setBackgroundColor(v.getContext().getResources().getColor(R.color.transparent));
        } else {
            v.setBackgroundColor(v.getContext().getResources().getColor(R.color.poster_bg_color_opaque));
        }
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout rowLayout;
        /**
         * Cell size, gap and outer padding are read from dimension resources once per holder and
         * reused for every cell it creates.
         */
        public final int itemWidth, itemHeight, itemSpacing, edgePadding;

        public RowViewHolder(View itemView, int columns) {
            super(itemView);
            rowLayout = (LinearLayout) itemView;
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setFocusable(false);
            rowLayout.setFocusableInTouchMode(false);
            Resources res = rowLayout.getContext().getResources();
            // itemWidth and itemHeight fix each cell's layout size in bindRow.
            itemWidth = res.getDimensionPixelSize(R.dimen.px356);
            itemHeight = res.getDimensionPixelSize(R.dimen.px467);
            itemSpacing = res.getDimensionPixelSize(R.dimen.px26);
            edgePadding = res.getDimensionPixelSize(R.dimen.px170);

        }
        /**
         * 绑定视频item
         * @param root  itemview
         * @param item 数据
         */
        public final void bindItem(View root, AlbumItem item) {
            TextView tvTitle = (TextView) root.findViewById(R.id.topic_video_item_title);
            ImageView bigImageView = (ImageView) root.findViewById(R.id.topic_video_item_imageview);
            TextView tvMark = (TextView) root.findViewById(R.id.topic_video_item_mark);
            tvTitle.setText(item.getTitle());
            ImageUtils.loadImageViewWithResource(item.getBigImage1(), bigImageView, R.drawable.default_picture_small);
            tvMark.setText(item.getRatingLevel());
            if (TextUtils.isEmpty(item.getRatingLevel())) {
               tvMark.setVisibility(View.GONE);
            } else {
               tvMark.setVisibility(View.INVISIBLE);
            }

            root.setOnHoverListener(new HoverFocusListener(1));
            root.setTag(item);
        }

        /**
         * 绑定一行数据item
         * @param pos   所在行的下标
         * @param rowNums 行的个数
         */
        public void bindRow(TopicVideoActivity.AlbumGroup albumGroup, int pos, int rowNums,
            View.OnClickListener clickListener, View.OnFocusChangeListener fListener) {
            // A cell at index i is reused when the row already has one, otherwise inflated and
            // added. Margins are applied again on reuse because the same holder can be bound to a
            // different row position.
            for (int i = 0; i < albumGroup.size(); i++) {
                View childRoot = rowLayout.getChildAt(i);
                if (childRoot == null) {
                    childRoot = View.inflate(rowLayout.getContext(),
                        R.layout.topic_video_view_item_layout, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    // A new cell gets its margins before being added, so the first layout already
                    // uses them.
                    applyMargins(pos, rowNums, lp,i, albumGroup.size());
                    rowLayout.addView(childRoot, lp);
                } else {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)childRoot.getLayoutParams();
                    applyMargins(pos, rowNums, lp,i, albumGroup.size());
                }
                // A cell hidden by an earlier, smaller group is made visible again.
                childRoot.setVisibility(View.VISIBLE);
                AlbumItem item = albumGroup.getItem(i);
                bindItem(childRoot, item);
            }
            // 隐藏本行多余的item
            for (int j = albumGroup.size() ; j < rowLayout.getChildCount(); j++) {
                View child = rowLayout.getChildAt(j);
                child.setVisibility(View.INVISIBLE);
            }
            // Listeners are set on every child, hidden ones included. A null listener leaves a
            // child's earlier listener in place.
            for (int i = 0; i < rowLayout.getChildCount(); i++) {
                View child = rowLayout.getChildAt(i);
                if (clickListener != null) {
                    child.setOnClickListener(clickListener);
                }
                if (fListener != null) {
                    child.setOnFocusChangeListener(fListener);
                }
            }
        }

        /**
         *
         * @param  row  行 index
         * @param  rowNums 行数
         * @param lp   LinearLayout LayoutParams
         * @param  column 列 index
         * @param  columnNums  列数
         */
        public final void applyMargins(int row, int rowNums, LinearLayout.LayoutParams lp,
            int column, int columnNums) {
            // With itemSpacing 10 and edgePadding 50, the first cell of the first row gets margins
            // left 60 and right 10. The last cell of the last row gets left 10 and right 60, and
            // every other cell gets 10 on both sides. With one row of one cell the first branch
            // wins, so that cell gets no extra right padding.
            if (row == 0 && column == 0) {//首行首列
                lp.setMargins(edgePadding + itemSpacing, 0, itemSpacing, 0);
            } else if (row == rowNums - 1 && column == columnNums - 1) {//尾行尾列
                lp.setMargins(itemSpacing, 0, edgePadding + itemSpacing, 0);
            } else {
                lp.setMargins(itemSpacing, 0, itemSpacing, 0);
            }
        }
    }
}
