package adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tabs of the tab-sort screen, one item each. OK on a tab picks it up (selected state); while
 * picked, left/right exchange it with its neighbour and the listener is told the direction and the
 * new position; OK again puts it down. getData returns the current order.
 */
public class TabSortAdapter extends RecyclerView.Adapter<TabSortAdapter.TabHolder> {

    public interface TabExchangeListener {
        void onTabExchange(int direction, int position);
    }

    private final List<NavPageFlowPair> tabs = new ArrayList<>();
    private TabExchangeListener exchangeListener;
    private int pickedPosition = RecyclerView.NO_POSITION;

    public void setOnTabExchangeListener(TabExchangeListener listener) {
        this.exchangeListener = listener;
    }

    public void setData(List<NavPageFlowPair> data) {
        tabs.clear();
        if (data != null) {
            tabs.addAll(data);
        }
        pickedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public List<NavPageFlowPair> getData() {
        return new ArrayList<>(tabs);
    }

    public int getPickedPosition() {
        return pickedPosition;
    }

    /**
     * Moves the tab at position one step left (View.FOCUS_LEFT) or right (View.FOCUS_RIGHT).
     * Returns the new position, or -1 when it is already at that end.
     */
    public int exchange(int position, int direction) {
        int target = direction == View.FOCUS_LEFT ? position - 1 : position + 1;
        if (position < 0 || position >= tabs.size() || target < 0 || target >= tabs.size()) {
            return -1;
        }
        Collections.swap(tabs, position, target);
        if (pickedPosition == position) {
            pickedPosition = target;
        }
        notifyItemMoved(position, target);
        if (exchangeListener != null) {
            exchangeListener.onTabExchange(direction, target);
        }
        return target;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_sort_item_layout, parent, false);
        return new TabHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TabHolder holder, int position) {
        NavPageFlowPair tab = tabs.get(position);
        holder.title.setText(tab.getPageFlow() != null ? tab.getPageFlow().getName() : tab.getPageFlowGroup().getTabGroupName());
        holder.itemView.setSelected(position == pickedPosition);
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    pickedPosition = pickedPosition == current ? RecyclerView.NO_POSITION : current;
                    v.setSelected(pickedPosition == current);
                    return true;
                }
                if (pickedPosition == current && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    exchange(current, keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public static class TabHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public TabHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.sort_item_holder);
        }
    }
}
