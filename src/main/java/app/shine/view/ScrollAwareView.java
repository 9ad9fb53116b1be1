package app.shine.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A child of a scrolling list that must hear the list's scroll state, e.g. to put off loading
 * images until the list stops.
 */
public interface ScrollAwareView {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
