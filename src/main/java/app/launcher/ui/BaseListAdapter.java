/*
 * Base RecyclerView adapter that keeps its rows in a public items list and relays click and focus
 * events to listeners set from outside. The adapter is itself the click and focus listener. The
 * listener field is read when each event fires, so a listener registered after views are bound
 * still receives the events.
 */
package app.launcher.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<Vh extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<Vh> implements  View.OnFocusChangeListener, View.OnClickListener{

    public List<T> items = new ArrayList<>();
    public View.OnClickListener onItemClickListener;
    public View.OnFocusChangeListener onItemFocusListener;

    /**
     * A null items list counts as empty, so getItemCount returns 0 instead of failing.
     */
    public int getListSize() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(view);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (onItemFocusListener != null) {
            onItemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public int getItemCount() {
        return getListSize();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        this.onItemFocusListener = listener;
    }
}
