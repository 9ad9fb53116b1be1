/*
 * Contract that returns a View for position pos, given a layout manager and a view.
 */
package app.shine.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemViewCreator {

    View createView(RecyclerView.LayoutManager layoutManager, View view, int pos);
}
