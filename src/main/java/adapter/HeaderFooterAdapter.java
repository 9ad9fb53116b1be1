package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.list.BaseListAdapter;
import app.ui.holder.RecyclerHolder;

/**
 * Wraps a BaseListAdapter and shows fixed header views before its rows and footer views after them
 * (the channel/program lists use one spacer of each so the first and last rows can be centred).
 * Grid positions include the headers; the inner adapter works in data positions (grid position
 * minus getHeaderCount()).
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerHolder> {
    private static final int TYPE_HEADER_BASE = 100000;
    private static final int TYPE_FOOTER_BASE = 200000;

    private final Context context;
    private final BaseListAdapter<?> innerAdapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(Context context, BaseListAdapter<?> innerAdapter) {
        this.context = context;
        this.innerAdapter = innerAdapter;
        innerAdapter.setHeaderAdapter(this);
        // Changes announced by the inner adapter itself are passed on with the header offset.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public BaseListAdapter<?> getInnerAdapter() {
        return innerAdapter;
    }

    /** Rebinds every row, headers and footers included. */
    public void refreshAll() {
        notifyDataSetChanged();
    }

    /** position is a grid position (header count already added). */
    public void notifyInnerRangeChanged(int position, int count) {
        notifyItemRangeChanged(position, count);
    }

    /**
     * Selection/focus change of the row at grid position: passed to the inner adapter with its data
     * position; headers and footers ignore it.
     */
    public void onItemChecked(RecyclerHolder holder, View view, int position, boolean selected, boolean focused) {
        int innerPosition = position - getHeaderCount();
        if (holder != null && innerPosition >= 0 && innerPosition < innerAdapter.getItemCount()) {
            innerAdapter.handleVoiceClick(holder, view, innerPosition, selected, focused);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerAdapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = headers.size();
        int innerCount = innerAdapter.getItemCount();
        if (position < headerCount) {
            return TYPE_HEADER_BASE + position;
        }
        if (position >= headerCount + innerCount) {
            return TYPE_FOOTER_BASE + (position - headerCount - innerCount);
        }
        return innerAdapter.getItemViewType(position - headerCount);
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER_BASE && viewType - TYPE_FOOTER_BASE < footers.size()) {
            return RecyclerHolder.of(context, detach(footers.get(viewType - TYPE_FOOTER_BASE)));
        }
        if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headers.size()) {
            return RecyclerHolder.of(context, detach(headers.get(viewType - TYPE_HEADER_BASE)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        int innerPosition = position - headers.size();
        if (innerPosition >= 0 && innerPosition < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
