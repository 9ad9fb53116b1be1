/*
 * Builds the row containers and item cells for a video-detail list, plus the RecyclerView adapter
 * that fills one row with its elements. A numeric row code is mapped to a PosterRowType, and that
 * type picks a ScrollRowView or a FixedRowView as the row container. Inside a row, the adapter
 * uses the enum ordinal as its view type and creates a title, star or poster cell from it. It then
 * binds each element and attaches the row's click listener. Recycled holders release their cell
 * only when LowMemoryChecker reports low memory.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.detail.ItemView;
import app.countdown2.LowMemoryChecker;

import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Create UI element components, row container view and item cell view
 * 创建行容器以及单项元素视图
 */
public class RowViewFactory {

    /**
     * Read once when the class loads, through the global context, so GlobalContext must already
     * hold a context before this class is first touched.
     */
    public static final int ROW_SPACING = GlobalContext.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.px30);

    /**
     * 行类型对应的跨度值
     */
    public static int spanOf(PosterRowType viewType) {
        // MIN and MAX have no case and fall through to Integer.MAX_VALUE, the same span given to
        // SPOTLIGHT, STAR and FULLPROGRAM.
        switch (viewType) {
            case TITLE:
                return 1;
            case PROGRAM:
                return 6;
            case SPOTLIGHT:
                return Integer.MAX_VALUE;
            case STAR:
                return Integer.MAX_VALUE;
            case POSITION_1X2:
                return 2;
            case POSITION_1X1:
                return 1;
            case ALBUM:
                return 3;
            case FULLPROGRAM:
                return Integer.MAX_VALUE;
        }
        return Integer.MAX_VALUE;
    }

    public static View createRowView(ViewGroup parent, int type) {
        // A code that matches no enum value, such as 999, yields null, so callers must cope with a
        // null view.
        PosterRowType rowType = fromType(type);
        if (rowType == null) {
            return null;
        }
        // STAR, SPOTLIGHT and FULLPROGRAM get a ScrollRowView. Every other matched type, including
        // MIN and MAX, gets a FixedRowView.
        switch (rowType) {
            case STAR:
            case SPOTLIGHT:
            case FULLPROGRAM:
                return createScrollRowView(parent);
            default:
                return createFixedRowView(parent);
        }
    }

    /**
     * Only TITLE and STAR have dedicated cell classes. Every other type gets a poster cell that is
     * told its row type.
     */
    public static ItemView createItemView(Context context, PosterRowType rowType) {
        ItemView view = null;
        if (rowType == PosterRowType.TITLE) {
            view = new VideoDetailTitleView(context);
        } else if (rowType == PosterRowType.STAR) {
            view = new VideoDetailStarView(context);
        } else {
            view = new VideoDetailPosterView(context,rowType);
        }
        return view;
    }

    public static RecyclerView.Adapter createAdapter(@NonNull VideoDetailRowBean rowBean) {
        return new RowViewFactory.RowAdapter(rowBean);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public void release() {
            LogUtils.debug("ScrollRowItemViewHolder_WANCG", "ScrollRowItemViewHolder clear");
            // Only the three known cell classes are released; any other view is left untouched.
            if(view instanceof VideoDetailTitleView ) {
                ((VideoDetailTitleView)view).release();
            }else if(view instanceof VideoDetailStarView ) {
                ((VideoDetailStarView)view).release();
            }else if(view instanceof VideoDetailPosterView) {
                ((VideoDetailPosterView)view).release();
            }
        }

        /**
         * Holds the same view passed to the constructor, kept so release can test its class.
         */
        public View view = null;
    }

    public static class RowAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        public final VideoDetailRowBean rowBean;

        public RowAdapter(VideoDetailRowBean rowBean) {
            this.rowBean = rowBean;
        }

        @Override
        public void onViewRecycled(@NonNull ItemViewHolder holder) {
            super.onViewRecycled(holder);
            // Cells are released only under low memory; otherwise they keep their content for the
            // next bind.
            if(LowMemoryChecker.isLowMemory()){
                holder.release();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            ItemView itemView = (ItemView) holder.itemView;
            // Binds the element at the adapter position. Every cell in the row shares the row's
            // single click listener, when one is set.
            itemView.setData(rowBean.mElements.get(position));
            if(null != rowBean){
                if(null != rowBean.mOnClickListener) {
                    holder.itemView.setOnClickListener(rowBean.mOnClickListener);
                }
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is the ordinal returned by getItemViewType, so it indexes values()
            // directly. The holder wraps the Android view that ItemView.get supplies.
            ItemView itemView = createItemView(parent.getContext(), PosterRowType.values()[viewType]);
            return new ItemViewHolder(itemView.get());
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports the row's own type, so a single row holds only one kind of
            // cell.
            return rowBean.mType.ordinal();
        }

        @Override
        public int getItemCount() {
            // A null bean or a null element list gives an empty row.
            return (rowBean != null && rowBean.mElements != null) ? rowBean.mElements.size() : 0;
        }
    }

    /**
     * Linear scan by code; for example, 1004 returns STAR.
     */
    public static PosterRowType fromType(int type) {
        for (PosterRowType viewType : PosterRowType.values()) {
            if (viewType.getType() == type) {
                return viewType;
            }
        }
        return null;
    }

    public enum PosterRowType {
        /**
         * MIN and MAX carry the codes 1000 and 2000 but have no case in spanOf.
         */
        MIN(1000),
        TITLE(1001),                // 标题
        PROGRAM(1002),              // 分集列表
        SPOTLIGHT(1003),            // 精彩片段
        STAR(1004),                 // 演职人员
        POSITION_1X2(1005),
        POSITION_1X1(1006),
        ALBUM(1007),                // 专辑
        FULLPROGRAM(1008),          //全集列表
        MAX(2000);

        private final int type;

        PosterRowType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static View createFixedRowView(ViewGroup parent) {
        FixedRowView view = new FixedRowView(parent.getContext());
        // Turning off clipping lets children draw beyond the container's padding and bounds.
        view.setClipToPadding(false);
        view.setClipChildren(false);
        return view;
    }

    public static View createScrollRowView(ViewGroup parent) {
        LinearLayout view = new ScrollRowView(parent.getContext());

        view.setClipToPadding(false);
        view.setClipChildren(false);
        return view;
    }

}
