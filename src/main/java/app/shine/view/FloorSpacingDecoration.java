package app.shine.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical floor list decoration: every floor after the first gets `spacing` px above it, the room
 * its floor title takes (137 px at 1920 wide). The first floor sits at the top of the list.
 */
public class FloorSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public FloorSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        outRect.top = pos > 0 ? spacing : 0;
    }
}
